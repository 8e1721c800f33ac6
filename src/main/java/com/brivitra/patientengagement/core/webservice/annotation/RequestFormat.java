package com.brivitra.patientengagement.core.webservice.annotation;

/**
 * Format of a web service request body.
 */
public enum RequestFormat {
    JSON
}
