package com.brivitra.patientengagement.core.webservice;

/**
 * Called on the main thread with the parsed response of a successful web service call.
 */
public interface OnWebServiceCompleteListener<T> {
    void onWebServiceComplete(T result);
}
