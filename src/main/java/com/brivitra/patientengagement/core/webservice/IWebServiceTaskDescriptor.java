package com.brivitra.patientengagement.core.webservice;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What WebServiceTask needs from a web service to send it and hand back the result.
 */
public interface IWebServiceTaskDescriptor<T> {
    String getUrl();

    String getQueryParams();

    boolean hasPostBody();

    long getRequestLength();

    HashMap<String, String> getRequestHeaders();

    void populateRequestContent(OutputStream outputStream) throws WebServiceFailedException;

    T handleResponseContent(InputStream is, Map<String, List<String>> headers) throws WebServiceFailedException;

    void onComplete(T result);

    void onError(WebServiceFailedException exception);
}
