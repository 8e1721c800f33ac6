package com.brivitra.patientengagement.core.webservice.processor;

import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;

import java.io.OutputStream;
import java.util.HashMap;

/**
 * Turns a web service's parameters into a query string or a request body.
 */
public interface IWebRequestProcessor {
    void setRequestParameters(HashMap<String, Object> parameters);

    String getMimeType();

    String getQueryParams();

    boolean hasPostBody();

    long getRequestLength();

    void setPostContent(OutputStream outstream) throws WebServiceFailedException;
}
