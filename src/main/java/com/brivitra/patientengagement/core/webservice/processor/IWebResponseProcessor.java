/*
 * Contract for reading a response stream and its headers into an object of type T; getResponse may
 * fail with WebServiceFailedException, and getMimeType names the format handled.
 */
package com.brivitra.patientengagement.core.webservice.processor;

import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * Reads a web service response into its response type.
 */
public interface IWebResponseProcessor<T> {
    String getMimeType();

    void setResponseType(Class<T> type);

    T getResponse(InputStream response, Map<String, List<String>> headers) throws WebServiceFailedException;
}
