/*
 * Builds by hand the IWebService objects that ItemFeedService describes. Each method picks a base
 * Interconnect URL from the context, falling back to the UrlProvider default, and appends "_2019".
 * It then adds the endpoint path with its placeholders filled and sets the user agent, the MyChart
 * token and the locale, device ID and website name headers. JSON request and response processors
 * are attached last. getInstance lazily creates one shared implementation that all callers reuse.
 */
package com.brivitra.patientengagement.homepage.itemfeed.feedmodel;

import android.net.Uri;

import com.brivitra.patientengagement.core.session.IPEPatientIndex;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.webservice.IWebService;
import com.brivitra.patientengagement.core.webservice.UrlProvider;
import com.brivitra.patientengagement.core.webservice.UserAgentProvider;
import com.brivitra.patientengagement.core.webservice.WebProcessorProvider;
import com.brivitra.patientengagement.core.webservice.WebService;
import com.brivitra.patientengagement.core.webservice.annotation.RequestFormat;
import com.brivitra.patientengagement.core.webservice.annotation.ResponseFormat;
import com.brivitra.patientengagement.core.webservice.annotation.TokenType;
import com.brivitra.patientengagement.core.webservice.annotation.UrlType;

public class ItemFeedWebServices {
    private static ItemFeedService instance;
    public static ItemFeedService getInstance() {
        // Created on the first call and returned unchanged on every later one.
        if (instance == null) {
            instance = new ItemFeedServiceImpl();
        }
        return instance;
    }

    public static class ItemFeedServiceImpl implements ItemFeedService {

        /**
         * Only ItemFeedWebServices can create instances, which it does through getInstance.
         */
        private ItemFeedServiceImpl() {
        }

        @Override
        public IWebService<FastPassResponse> getPatientFeedAction(PatientContext patientContext, String actionAndQuerystring) {
            IWebService<FastPassResponse> service = new WebService<>(true);
            Uri.Builder uriBuilder = new Uri.Builder();

            String url = null;
            // The patient's URL takes priority. The user's is tried only when the patient is
            // missing or returns a null or blank URL.
            if (patientContext != null) {
                if (patientContext.getPatient() != null) {
                    url = patientContext.getPatient().getWebServiceUrl(UrlType.Interconnect);
                }
                if (StringUtils.isNullOrWhiteSpace(url) && patientContext.getUser() != null) {
                    url = patientContext.getUser().getWebServiceUrl(UrlType.Interconnect);
                }
            }

            // Uses the app-wide Interconnect URL when the context supplies none, including when
            // patientContext is null.
            if (StringUtils.isNullOrWhiteSpace(url)) {
                url = UrlProvider.getInstance().getUrlString(UrlType.Interconnect);
            }

            // The suffix is added to the base path before the endpoint, so ".../base" becomes
            // ".../base_2019/homepage/...".
            url += "_2019";
            uriBuilder.encodedPath(url);

            // The action is substituted first. If the patient is not an IPEPatientIndex, the
            // {PatientIndex} placeholder is filled with "-1".
            String uriTemplate = "homepage/{PatientIndex}/{actionAndQuerystring}";
            uriTemplate = uriTemplate.replace("{actionAndQuerystring}", actionAndQuerystring);
            if (patientContext != null && patientContext.getPatient() instanceof IPEPatientIndex) {
                uriTemplate = uriTemplate.replace("{PatientIndex}", String.valueOf(((IPEPatientIndex) patientContext.getPatient()).getPatientIndex()));
            }
            // This runs after the patient-index replacement, so it only matters when no index was
            // substituted. For example, with index 3 and action "A?b=1" the path is
            // "homepage/3/A?b=1"; without an index it is "homepage/-1/A?b=1".
            uriTemplate = uriTemplate.replace("{PatientIndex}", "-1");

            // appendEncodedPath adds the template without escaping, so characters such as '?' and
            // '&' in the action reach the URL string unchanged.
            uriBuilder.appendEncodedPath(uriTemplate);
            service.setUrl(uriBuilder.build().toString());

            service.setUserAgent(UserAgentProvider.getInstance().getUserAgentString());
            // Requires a non-null context whose user and organization are set. The null checks
            // above only govern URL selection.
            service.setAuthorization("MyChart "+patientContext.getUser().getToken(TokenType.MyChart));
            service.addHeader("X-Epic-Locale", patientContext.getUser().getLocaleString());

            service.addHeader("X-Epic-DeviceID", patientContext.getUser().getDeviceID());
            service.addHeader("X-Epic-WebsiteName", patientContext.getOrganization().getWebsiteName());

            service.setRequestProcessor(WebProcessorProvider.getRequestProcessor(RequestFormat.JSON));
            service.setResponseProcessor(WebProcessorProvider.getResponseProcessor(ResponseFormat.JSON, FastPassResponse.class, patientContext));

            return service;
        }

        @Override
        public IWebService<AuditFeedItemResponse> auditFeedItem(UserContext userContext, TopicPayload request) {
            IWebService<AuditFeedItemResponse> service = new WebService<>(true);
            Uri.Builder uriBuilder = new Uri.Builder();

            String url = null;
            if (userContext != null) {
                // Only the user's URL is consulted here; unlike getPatientFeedAction, there is no
                // patient-level lookup.
                if (StringUtils.isNullOrWhiteSpace(url) && userContext.getUser() != null) {
                    url = userContext.getUser().getWebServiceUrl(UrlType.Interconnect);
                }
            }

            if (StringUtils.isNullOrWhiteSpace(url)) {
                url = UrlProvider.getInstance().getUrlString(UrlType.Interconnect);
            }

            url += "_2019";
            uriBuilder.encodedPath(url);

            String uriTemplate = "homepage/{PatientIndex}/AuditFeedItemAction";
            // The index is filled only when the UserContext is a PatientContext whose patient is
            // an IPEPatientIndex. Any other context yields "homepage/-1/AuditFeedItemAction".
            if (userContext != null && userContext instanceof PatientContext) {
                PatientContext patientContext = (PatientContext) userContext;
                if (patientContext.getPatient() instanceof IPEPatientIndex) {
                    uriTemplate = uriTemplate.replace("{PatientIndex}", String.valueOf(((IPEPatientIndex) patientContext.getPatient()).getPatientIndex()));
                }
            }
            uriTemplate = uriTemplate.replace("{PatientIndex}", "-1");

            uriBuilder.appendEncodedPath(uriTemplate);
            service.setUrl(uriBuilder.build().toString());

            service.setUserAgent(UserAgentProvider.getInstance().getUserAgentString());
            // Like the other builders, this needs a non-null context with a user and organization,
            // even though URL selection tolerated a null context.
            service.setAuthorization("MyChart " + userContext.getUser().getToken(TokenType.MyChart));
            service.addHeader("X-Epic-Locale", userContext.getUser().getLocaleString());

            service.addHeader("X-Epic-DeviceID", userContext.getUser().getDeviceID());
            service.addHeader("X-Epic-WebsiteName", userContext.getOrganization().getWebsiteName());

            service.setRequestProcessor(WebProcessorProvider.getRequestProcessor(RequestFormat.JSON));
            service.setResponseProcessor(WebProcessorProvider.getResponseProcessor(ResponseFormat.JSON, AuditFeedItemResponse.class, userContext));

            // Attached under "Request", the same name the @Parameter annotation gives this
            // argument on the interface.
            service.addParameter("Request", request);

            return service;
        }

        @Override
        public IWebService<MixedFeedResponse> getMixedFeed(UserContext userContext, MixedFeedRequest request) {
            IWebService<MixedFeedResponse> service = new WebService<>(true);
            Uri.Builder uriBuilder = new Uri.Builder();

            String url = null;
            if (userContext != null) {
                if (StringUtils.isNullOrWhiteSpace(url) && userContext.getUser() != null) {
                    url = userContext.getUser().getWebServiceUrl(UrlType.Interconnect);
                }
            }

            if (StringUtils.isNullOrWhiteSpace(url)) {
                url = UrlProvider.getInstance().getUrlString(UrlType.Interconnect);
            }

            url += "_2019";
            uriBuilder.encodedPath(url);
            // This path has no placeholders, so no patient index is substituted and the context
            // type does not affect the URL.
            String uriTemplate = "homepage/getmixeditemfeed";

            uriBuilder.appendEncodedPath(uriTemplate);
            service.setUrl(uriBuilder.build().toString());

            service.setUserAgent(UserAgentProvider.getInstance().getUserAgentString());
            service.setAuthorization("MyChart " + userContext.getUser().getToken(TokenType.MyChart));
            service.addHeader("X-Epic-Locale", userContext.getUser().getLocaleString());

            service.addHeader("X-Epic-DeviceID", userContext.getUser().getDeviceID());
            service.addHeader("X-Epic-WebsiteName", userContext.getOrganization().getWebsiteName());

            service.setRequestProcessor(WebProcessorProvider.getRequestProcessor(RequestFormat.JSON));
            service.setResponseProcessor(WebProcessorProvider.getResponseProcessor(ResponseFormat.JSON, MixedFeedResponse.class, userContext));

            // The mixed feed request object is attached under "Request", matching the interface's
            // @Parameter name.
            service.addParameter("Request", request);

            return service;
        }

        /**
         * Follows the same steps as getPatientFeedAction but with a UserContext. The base URL
         * comes only from the user or the default, and the index comes only from a PatientContext.
         */
        @Override
        public IWebService<FeedActionResponse> getFeedAction(UserContext userContext, String actionAndQuerystring) {
            IWebService<FeedActionResponse> service = new WebService<>(true);
            Uri.Builder uriBuilder = new Uri.Builder();

            String url = null;
            if (userContext != null) {
                if (StringUtils.isNullOrWhiteSpace(url) && userContext.getUser() != null) {
                    url = userContext.getUser().getWebServiceUrl(UrlType.Interconnect);
                }
            }

            if (StringUtils.isNullOrWhiteSpace(url)) {
                url = UrlProvider.getInstance().getUrlString(UrlType.Interconnect);
            }

            url += "_2019";
            uriBuilder.encodedPath(url);

            String uriTemplate = "homepage/{PatientIndex}/{actionAndQuerystring}";
            // The action is substituted before the index, as in getPatientFeedAction.
            uriTemplate = uriTemplate.replace("{actionAndQuerystring}", actionAndQuerystring);

            // For example, action "A?b=1" with a plain UserContext gives "homepage/-1/A?b=1".
            if (userContext != null && userContext instanceof PatientContext) {
                PatientContext patientContext = (PatientContext) userContext;
                if (patientContext.getPatient() instanceof IPEPatientIndex) {
                    uriTemplate = uriTemplate.replace("{PatientIndex}", String.valueOf(((IPEPatientIndex) patientContext.getPatient()).getPatientIndex()));
                }
            }
            uriTemplate = uriTemplate.replace("{PatientIndex}", "-1");

            uriBuilder.appendEncodedPath(uriTemplate);
            service.setUrl(uriBuilder.build().toString());

            service.setUserAgent(UserAgentProvider.getInstance().getUserAgentString());
            service.setAuthorization("MyChart " + userContext.getUser().getToken(TokenType.MyChart));
            service.addHeader("X-Epic-Locale", userContext.getUser().getLocaleString());

            service.addHeader("X-Epic-DeviceID", userContext.getUser().getDeviceID());
            service.addHeader("X-Epic-WebsiteName", userContext.getOrganization().getWebsiteName());

            service.setRequestProcessor(WebProcessorProvider.getRequestProcessor(RequestFormat.JSON));
            service.setResponseProcessor(WebProcessorProvider.getResponseProcessor(ResponseFormat.JSON, FeedActionResponse.class, userContext));

            return service;
        }
    }
}
