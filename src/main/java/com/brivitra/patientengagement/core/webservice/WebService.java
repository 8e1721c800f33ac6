package com.brivitra.patientengagement.core.webservice;

import android.os.AsyncTask;

import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IAuthenticationComponentAPI;
import com.brivitra.patientengagement.core.model.PEOrganizationInfo;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPEOrganization;
import com.brivitra.patientengagement.core.session.OrganizationContext;
import com.brivitra.patientengagement.core.session.SupportedFeature;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.webservice.processor.IWebRequestProcessor;
import com.brivitra.patientengagement.core.webservice.processor.IWebResponseProcessor;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Default web service implementation
 */
public class  WebService<T> implements IWebService<T>, IWebServiceTaskDescriptor<T>
{
    //region Field declaration
    private String _url;
    private String _userAgent;
    private String _authorization;
    private IWebRequestProcessor _requestProcessor;
    private IWebResponseProcessor<T> _responseProcessor;
    private OnWebServiceCompleteListener<T> _onWebServiceCompleteListener;
    private OnWebServiceErrorListener _onWebServiceErrorListener;
    private HashMap<String, Object> _parameters;
    private HashMap<String, String> _headers;
    private static ThreadPoolExecutor sCustomThreadPoolExecutor;
    private boolean _isThreaded = false;
    private boolean _hasRefreshableOrganizationLink;
    private List<PEOrganizationInfo> _externalOrganizations;

    private final String COMMUNITY_LINK_STATUS_HEADER_KEY = "COMMUNITY_LINK_STATUS";
    private final static String COMMUNITY_DXR_STATUS_HEADER_KEY = "COMMUNITY_HAS_DXR_LINK";
    private final int COMMUNITY_LINK_STATUS_SUCCESS = 1;
    private final String COMMUNITY_LINK_STATUS_ORG_DELIMITER = "~";
    private final String COMMUNITY_LINK_STATUS_PREFIX = "X-Epic-H2G-CommunityLinkHeader";
    private final static String WEBSITE_NAME_HEADER_KEY = "X-Epic-WebsiteName";

    //endregion

    //region Constructors

    public WebService(){
        _parameters = new HashMap<>();
        _headers = new HashMap<>();
        _isThreaded = false;
    }

    public WebService(boolean isThreaded) {
        _parameters = new HashMap<>();
        _headers = new HashMap<>();
        _isThreaded = isThreaded;
    }
    //endregion

    //region IWebServiceTaskDescriptor Implementation

    /**
     * Add a header to this web service
     * @param key The header key
     * @param value The header value
     */
    public IWebService<T> addHeader(String key, String value){
        // A blank key or a null value is ignored. A repeated key replaces the earlier value.
        if (!StringUtils.isNullOrWhiteSpace(key) && value != null){
            _headers.put(key, value);
        }
        return this;
    }

    /**
     * Get all organizations that have a failed link status
     * @return the organizations with a link status indicating an error
     */
    public List<PEOrganizationInfo> getFailedOrganizations(){
        List<PEOrganizationInfo> failedOrganizations = new ArrayList<>();
        // Call this only after handleResponseContent, which creates this list.
        for(PEOrganizationInfo organizationInfo : _externalOrganizations){
            // Any link status other than 1 counts as a failure.
            if (organizationInfo.getLinkStatus() != COMMUNITY_LINK_STATUS_SUCCESS){
                failedOrganizations.add(organizationInfo);
            }
        }
        return failedOrganizations;
    }

    /**
     * Custom headers are copied last, so an addHeader entry with the same name overrides the
     * standard ones. Keys are case-sensitive, so "Content-type" and "Content-Type" would both be
     * sent.
     */
    public HashMap<String, String> getRequestHeaders() {
        HashMap<String, String> result = new HashMap<>();
        if (_requestProcessor != null){
            result.put("Content-type", _requestProcessor.getMimeType());
        }
        if (_responseProcessor != null){
            result.put("Accept", _responseProcessor.getMimeType());
        }
        if (_authorization != null){
            result.put("Authorization", _authorization);
        }
        if (_userAgent != null){
            result.put("User-Agent", _userAgent);
        }
        for (String key : _headers.keySet()){
            result.put(key, _headers.get(key));
        }
        return result;
    }

    public T handleResponseContent(InputStream is, Map<String, List<String>> headers) throws WebServiceFailedException {

        // The list is reset for each response, so it reflects only the latest response.
        _externalOrganizations = new ArrayList<>();
        OrganizationContext organizationContext = ContextProvider.get().getContext();

        IPEOrganization org = organizationContext != null ? organizationContext.getOrganization() : null;
        // If there is no current organization, check for a current restricted access context
        if (org == null){
            // If no organization context exists, the restricted access organization is used. If
            // neither is available, header handling is skipped.
            IAuthenticationComponentAPI authApi = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.Authentication, IAuthenticationComponentAPI.class);
            if (authApi != null) {
                org = authApi.getCurrentRestrictedAccessOrganization();
            }
        }

        if (org != null){
            // If the organization is configure to use happy together, then handle linked organization headers
            if (org.isFeatureAvailable(SupportedFeature.HAPPY_TOGETHER)){
                List<String> linkedCommunityHeader = headers.get(COMMUNITY_LINK_STATUS_HEADER_KEY);
                // Only the first header value is read. "X-Epic-H2G-CommunityLinkHeader~A~B" yields
                // entries parsed from "A" and "B"; the prefix token itself is skipped.
                if (linkedCommunityHeader != null && linkedCommunityHeader.size() > 0) {
                    String headerValue = linkedCommunityHeader.get(0);
                    for (String organizationStatusString : headerValue.split(COMMUNITY_LINK_STATUS_ORG_DELIMITER)){
                        if (!organizationStatusString.equals(COMMUNITY_LINK_STATUS_PREFIX)){
                            _externalOrganizations.add(new PEOrganizationInfo(organizationStatusString));
                        }
                    }
                }
                List<String> dxrStatusValue= headers.get(COMMUNITY_DXR_STATUS_HEADER_KEY);
                // True only when the first value is "true" in any letter case. When the feature is
                // off or there is no organization, the previous value is kept.
                setHasRefreshableOrganizationLink(dxrStatusValue != null && dxrStatusValue.size() > 0 && !StringUtils.isNullOrWhiteSpace(dxrStatusValue.get(0))
                        && dxrStatusValue.get(0).equalsIgnoreCase("true"));
            }
        }
        // The body is parsed only after the headers are handled. A response processor must have
        // been set.
        return _responseProcessor.getResponse(is, headers);
    }

    public void onComplete(T result){
        if(_onWebServiceCompleteListener != null) {
            _onWebServiceCompleteListener.onWebServiceComplete(result);
        }
    }

    public void onError(WebServiceFailedException exception){
        if(_onWebServiceErrorListener != null) {
            _onWebServiceErrorListener.onWebServiceError(exception);
        }
    }

    public void setupRequestProcessor(){
        // Parameters are passed to the request processor only here, just before the task runs, so
        // parameters added later are not sent.
        if (_requestProcessor != null && _parameters != null){
            _requestProcessor.setRequestParameters(_parameters);
        }
    }

    //endregion

    //region IWebService Implementation

    /**
     * Add a parameter to the web service
     * @param key The key for the parameter
     * @param value The value for the parameter
     * @return The web service with the added parameter
     */
    public IWebService<T> addParameter(String key, Object value) {
        _parameters.put(key, value);
        return this;
    }

    /**
     * Get the constructed query parameters for the web service request
     * @return the query parameter string built by the request processor
     */
    public String getQueryParams(){
        // This and the following request-related methods require a request processor to have been
        // set.
        return _requestProcessor.getQueryParams();
    }

    /**
     * Get the length of the request
     * @return the length of the request body
     */
    public long getRequestLength() {
        return _requestProcessor.getRequestLength();
    }

    /**
     * Get the url that this web service targets
     * @return The non-parameterized url for this web service
     */
    public String getUrl(){
        return _url;
    }

    public boolean hasPostBody(){
        return _requestProcessor.hasPostBody();
    }

    /**
     * Get whether the last response reported a refreshable organization link
     * @return whether the response's DXR link header was "true"
     */
    public boolean hasRefreshableOrganizationLink(){
        return _hasRefreshableOrganizationLink;
    }

    /**
     * Populate the configured output stream with any post body content for the web service if it exits.
     * @param outputStream The contents for this web service should be written to
     */
    public void populateRequestContent(OutputStream outputStream) throws WebServiceFailedException {

        _requestProcessor.setPostContent(outputStream);
    }

    /**
     * Set the authorization header for the web service
     * @param authToken The contents of the authorization header
     * @return The service with the configured authentication information
     */
    public IWebService<T> setAuthorization(String authToken){
        _authorization = authToken;
        return this;
    }

    /**
     * Set the listener that will fire when the web service completes with a successful response
     * @param onWebServiceCompleteListener The listener to set
     * @return The service with the listener set
     */
    public IWebService<T> setCompleteListener(OnWebServiceCompleteListener<T> onWebServiceCompleteListener){
        _onWebServiceCompleteListener = onWebServiceCompleteListener;
        return this;
    }

    /**
     * Set the error listener that will fire when the web service completes with an unsuccessful response
     * @param onWebServiceErrorListener The listener to set
     * @return The service with the listener set
     */
    public IWebService<T> setErrorListener(OnWebServiceErrorListener onWebServiceErrorListener){
        _onWebServiceErrorListener = onWebServiceErrorListener;
        return this;
    }

    /**
     * Set the request processor to send a post body request
     * @param requestProcessor The request processor to us for the web service request content
     * @return The service modified with the given request processor
     */
    public IWebService<T> setRequestProcessor(IWebRequestProcessor requestProcessor){
        _requestProcessor = requestProcessor;
        return this;
    }

    /**
     * Set the Response processor for the web service
     * @param responseProcessor The Response processor for the web service
     * @return The WebService with the set Response processor
     */
    public IWebService<T> setResponseProcessor(IWebResponseProcessor<T> responseProcessor){
        _responseProcessor = responseProcessor;
        return this;
    }

    /**
     * Set the non-parameterized Url for this web service
     * @param url The url to use, without any query parameters
     * @return The service initialized with the given url
     */
    public IWebService<T> setUrl(String url){
        _url = url;
        return this;
    }

    /**
     * Initialize the useragent string for this web service
     * @param userAgent The User Agent
     * @return The service initialized with the given user agent
     */
    public IWebService<T> setUserAgent(String userAgent){
        _userAgent = userAgent;
        return this;
    }

    public void run()
    {
        setupRequestProcessor();
        // A new task is created on every call, so the same service can be run more than once.
        AsyncTask<IWebServiceTaskDescriptor<T>, Void, T> _task = new WebServiceTask<>();
        // execute() uses AsyncTask's default executor, which runs tasks one at a time. Threaded
        // services can run in parallel.
        if(_isThreaded){
            _task.executeOnExecutor(getCustomThreadPoolExecutor(), this);
        } else {
            _task.execute(this);
        }
    }

    /**
     * Lazily creates an executor with the default AsyncTask pool settings and an unbounded queue.
     */
    private static Executor getCustomThreadPoolExecutor() {
        // Core size and keep-alive are copied from AsyncTask's pool. Because the queue is
        // unbounded, ThreadPoolExecutor never grows past the core size and never rejects a task.
        if (sCustomThreadPoolExecutor == null) {
            ThreadPoolExecutor defaultThreadPoolExecutor = (ThreadPoolExecutor)AsyncTask.THREAD_POOL_EXECUTOR;
            sCustomThreadPoolExecutor = new ThreadPoolExecutor(
                    defaultThreadPoolExecutor.getCorePoolSize(),
                    defaultThreadPoolExecutor.getMaximumPoolSize(), // unchanged
                    defaultThreadPoolExecutor.getKeepAliveTime(TimeUnit.MILLISECONDS), // unchanged
                    TimeUnit.MILLISECONDS, // unchanged
                    new LinkedBlockingQueue<Runnable>());
        }
        return sCustomThreadPoolExecutor;
    }
    //endregion

    //region getters and setters
    private void setHasRefreshableOrganizationLink(boolean hasRefreshableOrganizationLink){
        _hasRefreshableOrganizationLink = hasRefreshableOrganizationLink;
    }
    //endregion
}
