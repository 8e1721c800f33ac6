package com.brivitra.patientengagement.core.webservice.annotation;

/**
 * Format of a web service response body.
 */
public enum ResponseFormat {
    JSON
}
