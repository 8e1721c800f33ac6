/*
 * Hands out one shared ExploreMoreService, created on the first call to getService, whose
 * implementation assembles each request by hand. Every method runs the same steps in the same
 * order: pick a base URL (patient, then user, then the global UrlProvider, skipping blank values),
 * append the "_2019" suffix, add the homepage path with the patient index or -1, then set the user
 * agent, the token-based authorization, three headers, JSON request and response processors, and
 * finally the payload under "Request". The returned IWebService is only configured here; the
 * caller decides when to run it.
 */
package com.brivitra.patientengagement.homepage.itemfeed.audit;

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
import com.brivitra.patientengagement.homepage.itemfeed.feedmodel.AuditActionPayload;
import com.brivitra.patientengagement.homepage.itemfeed.feedmodel.AuditActionResponse;
import com.brivitra.patientengagement.homepage.itemfeed.feedmodel.AuditViewResponse;
import com.brivitra.patientengagement.homepage.itemfeed.feedmodel.CctIdsPayload;

/**
 * Factory class to supply ExploreMoreService
 */
public class ExploreMoreServiceFactory {

    /**
     * Nothing in this class clears the field once set, so every call after the first returns the
     * same object.
     */
    private static ExploreMoreService instance;

    /**
     * Returns the shared ExploreMoreService, creating it on first use.
     * @return The shared ExploreMoreService
     */
    public static ExploreMoreService getService() {
        if (instance == null) {
            instance = new ExploreMoreServiceImpl();
        }
        return instance;
    }


    /**
     * Implements ExploreMoreService by building the request URLs directly from the UrlProvider
     */
    public static class ExploreMoreServiceImpl implements ExploreMoreService {

        /**
         * Private, so only the enclosing factory can create instances and getService stays the
         * single place they come from.
         */
        private ExploreMoreServiceImpl() {
        }

        @Override
        public IWebService<AuditActionResponse> auditExploreMoreAction(PatientContext patientContext, AuditActionPayload auditActionRequest) {
            // Each call builds its own WebService, so two requests never share URL, headers or
            // payload.
            IWebService<AuditActionResponse> service = new WebService<>(true);
            Uri.Builder uriBuilder = new Uri.Builder();
            // Starts null so that the fallbacks below take over when no context source yields a
            // URL.
            String baseUrl = null;
            if (patientContext != null)
            {
                if (patientContext.getPatient() != null)
                {
                    baseUrl = patientContext.getPatient().getWebServiceUrl(UrlType.Interconnect);
                }

                // A patient URL that is null, empty or only whitespace counts as missing, and the
                // user's URL is tried next.
                if (StringUtils.isNullOrWhiteSpace(baseUrl) && patientContext.getUser() != null)
                {
                    baseUrl = patientContext.getUser().getWebServiceUrl(UrlType.Interconnect);
                }
            }

            // Last resort: the global Interconnect URL from UrlProvider, used when the context is
            // null or neither the patient nor the user gave a non-blank URL.
            if (StringUtils.isNullOrWhiteSpace(baseUrl))
            {
                baseUrl = UrlProvider.getInstance().getUrlString(UrlType.Interconnect);
            }

            // The suffix is joined straight onto the base with no separator, so a base ending in
            // "/api" becomes "/api_2019"; appendEncodedPath below then adds the homepage path as a
            // further segment.
            uriBuilder.encodedPath(baseUrl + "_2019");
            // The index is filled in only when the patient implements IPEPatientIndex: a patient
            // with index 3 gives "homepage/3/AuditExploreMoreAction", while any other case,
            // including a null context, gives "homepage/-1/AuditExploreMoreAction".
            String path = (patientContext != null && patientContext.getPatient() instanceof IPEPatientIndex)
                    ? "homepage/{PatientIndex}/AuditExploreMoreAction".replace("{PatientIndex}", ((IPEPatientIndex) patientContext.getPatient()).getPatientIndex() + "")
                    : "homepage/-1/AuditExploreMoreAction";
            uriBuilder.appendEncodedPath(path);
            // The URL is fixed as a string here, so later changes to the context do not alter this
            // request.
            service.setUrl(uriBuilder.build().toString());
            service.setUserAgent(UserAgentProvider.getInstance().getUserAgentString());
            // The token, locale, device id and website name are read from the context's user and
            // organization, so both must be set on the context when this method runs.
            service.setAuthorization("MyChart " + patientContext.getUser().getToken(TokenType.MyChart));
            service.addHeader("X-Epic-Locale", patientContext.getUser().getLocaleString());
            service.addHeader("X-Epic-DeviceID", patientContext.getUser().getDeviceID());
            service.addHeader("X-Epic-WebsiteName", patientContext.getOrganization().getWebsiteName());
            service.setRequestProcessor(WebProcessorProvider.getRequestProcessor(RequestFormat.JSON));
            // The response processor receives the target class and the same context, and uses them
            // when it parses the JSON reply.
            service.setResponseProcessor(WebProcessorProvider.getResponseProcessor(ResponseFormat.JSON, AuditActionResponse.class, patientContext));
            // The payload is added under "Request", the same name the interface annotation gives
            // this parameter.
            service.addParameter("Request", auditActionRequest);
            return service;
        }

        @Override
        public IWebService<AuditViewResponse> auditExploreMoreView(PatientContext patientContext, CctIdsPayload cctIdsPayload) {
            IWebService<AuditViewResponse> service = new WebService<>(true);
            Uri.Builder uriBuilder = new Uri.Builder();
            String baseUrl = null;
            if (patientContext != null)
            {
                if (patientContext.getPatient() != null)
                {
                    baseUrl = patientContext.getPatient().getWebServiceUrl(UrlType.Interconnect);
                }

                if (StringUtils.isNullOrWhiteSpace(baseUrl) && patientContext.getUser() != null)
                {
                    baseUrl = patientContext.getUser().getWebServiceUrl(UrlType.Interconnect);
                }
            }

            if (StringUtils.isNullOrWhiteSpace(baseUrl))
            {
                baseUrl = UrlProvider.getInstance().getUrlString(UrlType.Interconnect);
            }

            uriBuilder.encodedPath(baseUrl + "_2019");
            // Same index rule: without an IPEPatientIndex patient the path becomes
            // "homepage/-1/AuditExploreMoreView".
            String path = (patientContext != null && patientContext.getPatient() instanceof IPEPatientIndex)
                    ? "homepage/{PatientIndex}/AuditExploreMoreView".replace("{PatientIndex}", ((IPEPatientIndex) patientContext.getPatient()).getPatientIndex() + "")
                    : "homepage/-1/AuditExploreMoreView";
            uriBuilder.appendEncodedPath(path);
            service.setUrl(uriBuilder.build().toString());
            service.setUserAgent(UserAgentProvider.getInstance().getUserAgentString());
            service.setAuthorization("MyChart " + patientContext.getUser().getToken(TokenType.MyChart));
            service.addHeader("X-Epic-Locale", patientContext.getUser().getLocaleString());
            service.addHeader("X-Epic-DeviceID", patientContext.getUser().getDeviceID());
            service.addHeader("X-Epic-WebsiteName", patientContext.getOrganization().getWebsiteName());
            service.setRequestProcessor(WebProcessorProvider.getRequestProcessor(RequestFormat.JSON));
            service.setResponseProcessor(WebProcessorProvider.getResponseProcessor(ResponseFormat.JSON, AuditViewResponse.class, patientContext));
            service.addParameter("Request", cctIdsPayload);
            return service;
        }

        @Override
        public IWebService<AuditActionResponse> auditExploreMoreAction(UserContext userContext, AuditActionPayload auditActionRequest) {
            IWebService<AuditActionResponse> service = new WebService<>(true);
            Uri.Builder uriBuilder = new Uri.Builder();
            String baseUrl = null;
            if (userContext != null)
            {
                if (StringUtils.isNullOrWhiteSpace(baseUrl) && userContext.getUser() != null)
                {
                    baseUrl = userContext.getUser().getWebServiceUrl(UrlType.Interconnect);
                }
            }

            if (StringUtils.isNullOrWhiteSpace(baseUrl))
            {
                baseUrl = UrlProvider.getInstance().getUrlString(UrlType.Interconnect);
            }

            uriBuilder.encodedPath(baseUrl + "_2019");
            // The template is kept in a variable so that a known index and the -1 fallback can be
            // filled in two separate passes.
            String szTemplate = "homepage/{PatientIndex}/AuditExploreMoreAction";
            // Only a UserContext that is also a PatientContext holding an IPEPatientIndex patient
            // supplies an index; index 5 turns the template into
            // "homepage/5/AuditExploreMoreAction", after which the -1 replacement below finds no
            // placeholder and leaves it unchanged.
            if (userContext != null && userContext instanceof PatientContext && ((PatientContext)userContext).getPatient() instanceof IPEPatientIndex)
            {
                szTemplate = szTemplate.replace("{PatientIndex}", ((IPEPatientIndex)((PatientContext)userContext).getPatient()).getPatientIndex() + "");
            }
            // Without a patient index the placeholder falls back to -1
            uriBuilder.appendEncodedPath(szTemplate.replace("{PatientIndex}", "-1"));
            service.setUrl(uriBuilder.build().toString());
            service.setUserAgent(UserAgentProvider.getInstance().getUserAgentString());
            // Credentials and the three headers come from the user context itself, with its
            // organization supplying the website name, so its user and organization must be set.
            service.setAuthorization("MyChart " + userContext.getUser().getToken(TokenType.MyChart));
            service.addHeader("X-Epic-Locale", userContext.getUser().getLocaleString());
            service.addHeader("X-Epic-DeviceID", userContext.getUser().getDeviceID());
            service.addHeader("X-Epic-WebsiteName", userContext.getOrganization().getWebsiteName());
            service.setRequestProcessor(WebProcessorProvider.getRequestProcessor(RequestFormat.JSON));
            // The user context is what goes to the response processor here, in place of a patient
            // context.
            service.setResponseProcessor(WebProcessorProvider.getResponseProcessor(ResponseFormat.JSON, AuditActionResponse.class, userContext));
            service.addParameter("Request", auditActionRequest);
            return service;
        }

        @Override
        public IWebService<AuditViewResponse> auditExploreMoreView(UserContext userContext, CctIdsPayload cctIdsPayload) {
            IWebService<AuditViewResponse> service = new WebService<>(true);
            Uri.Builder uriBuilder = new Uri.Builder();
            String baseUrl = null;
            if (userContext != null)
            {
                if (StringUtils.isNullOrWhiteSpace(baseUrl) && userContext.getUser() != null)
                {
                    baseUrl = userContext.getUser().getWebServiceUrl(UrlType.Interconnect);
                }
            }

            if (StringUtils.isNullOrWhiteSpace(baseUrl))
            {
                baseUrl = UrlProvider.getInstance().getUrlString(UrlType.Interconnect);
            }

            uriBuilder.encodedPath(baseUrl + "_2019");
            String szTemplate = "homepage/{PatientIndex}/AuditExploreMoreView";
            // As in the action method, a plain UserContext, or one whose patient lacks an index,
            // ends up with "homepage/-1/AuditExploreMoreView".
            if (userContext != null && userContext instanceof PatientContext && ((PatientContext)userContext).getPatient() instanceof IPEPatientIndex)
            {
                szTemplate = szTemplate.replace("{PatientIndex}", ((IPEPatientIndex)((PatientContext)userContext).getPatient()).getPatientIndex() + "");
            }
            // Without a patient index the placeholder falls back to -1
            uriBuilder.appendEncodedPath(szTemplate.replace("{PatientIndex}", "-1"));
            service.setUrl(uriBuilder.build().toString());
            service.setUserAgent(UserAgentProvider.getInstance().getUserAgentString());
            service.setAuthorization("MyChart " + userContext.getUser().getToken(TokenType.MyChart));
            service.addHeader("X-Epic-Locale", userContext.getUser().getLocaleString());
            service.addHeader("X-Epic-DeviceID", userContext.getUser().getDeviceID());
            service.addHeader("X-Epic-WebsiteName", userContext.getOrganization().getWebsiteName());
            service.setRequestProcessor(WebProcessorProvider.getRequestProcessor(RequestFormat.JSON));
            service.setResponseProcessor(WebProcessorProvider.getResponseProcessor(ResponseFormat.JSON, AuditViewResponse.class, userContext));
            // The view payload goes out under the same "Request" key as the action payload does.
            service.addParameter("Request", cctIdsPayload);
            return service;
        }
    }
}
