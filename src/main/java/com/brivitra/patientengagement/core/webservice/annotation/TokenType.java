package com.brivitra.patientengagement.core.webservice.annotation;

/**
 * The kind of token a user holds for a web service.
 */
public enum TokenType {
    MyChart
}
