package com.brivitra.patientengagement.core.webservice;

/**
 * Why a web service call failed.
 */
public enum WebServiceExceptionType {
    /** The request could not be written. */
    RequestParsingError,
    /** The response could not be read into the response type. */
    ResponseParsingError,
    /** The server answered with an error. */
    WebServerError,
    /** The call failed for another reason. */
    WebUnknownError,
    /** The server's host could not be reached by name: the device has no network connection. */
    NoNetworkConnectionError
}
