/*
 * Describes one web service call. Headers, parameters, authorization, URL, user agent, processors
 * and listeners are set through setters that return the same service, so they chain, and run()
 * sends it. getFailedOrganizations and hasRefreshableOrganizationLink report on linked
 * organizations that did not answer.
 */
package com.brivitra.patientengagement.core.webservice;

import com.brivitra.patientengagement.core.model.PEOrganizationInfo;
import com.brivitra.patientengagement.core.webservice.processor.IWebRequestProcessor;
import com.brivitra.patientengagement.core.webservice.processor.IWebResponseProcessor;

import java.util.List;

/**
 * A configured web service call. The setters return the service so calls can be chained; run()
 * sends it.
 */
public interface IWebService<T> {
    IWebService<T> addHeader(String key, String value);

    IWebService<T> addParameter(String key, Object value);

    IWebService<T> setAuthorization(String authToken);

    IWebService<T> setCompleteListener(OnWebServiceCompleteListener<T> onWebServiceCompleteListener);

    IWebService<T> setErrorListener(OnWebServiceErrorListener onWebServiceErrorListener);

    IWebService<T> setRequestProcessor(IWebRequestProcessor requestProcessor);

    IWebService<T> setResponseProcessor(IWebResponseProcessor<T> responseProcessor);

    IWebService<T> setUrl(String url);

    IWebService<T> setUserAgent(String userAgent);

    List<PEOrganizationInfo> getFailedOrganizations();

    boolean hasRefreshableOrganizationLink();

    void run();
}
