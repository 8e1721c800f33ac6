/*
 * Builds request objects for four endpoints that return a login token or a web URL, each returned
 * as an IWebService typed to its JSON response class. Every method follows the same sequence. It
 * picks a base URL, appends a fixed suffix and an endpoint segment, then sets the user agent,
 * authorization, three custom headers, JSON request and response processors, and the named
 * parameters. For a patient context the base URL comes from the patient, then the user, then the
 * app-wide UrlProvider; for a user context it comes from the user, then UrlProvider. Nothing here
 * sends the request; getApi hands out one shared, lazily created implementation, whose methods
 * return the configured object.
 */
package com.brivitra.patientengagement.core.mychartweb;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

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

import java.util.List;

public class GeneratedWebSessionWebServiceAPI {
    /**
     * Shared implementation, null until the first getApi call creates it.
     */
    private static IWebSessionWebServiceAPI _instance;
    /**
     * Creates the implementation on the first call and returns that same instance on every later
     * call.
     */
    public static IWebSessionWebServiceAPI getApi() {
        if (_instance == null) {
            _instance = new WebSessionWebServiceAPIImpl();
        }
        return _instance;
    }

    /**
     * Holds the four request builders; each call creates and returns a fresh WebService, so no
     * state is kept between calls.
     */
    public static class WebSessionWebServiceAPIImpl implements IWebSessionWebServiceAPI{
        /**
         * Private, so instances come only through getApi on the outer class.
         */
        private WebSessionWebServiceAPIImpl(){

        }
        @NonNull
        @Override
        public IWebService<GetLoginTokenResponse> getLoginTokenForNPP(UserContext userContext, @Nullable String mode, @Nullable List<Parameter> parameters, @Nullable String access, @Nullable String websiteName, boolean isExternal, @Nullable String orgID) {
            WebService<GetLoginTokenResponse> webService = new WebService<GetLoginTokenResponse>(false);
            Uri.Builder uriBuilder = new Uri.Builder();
            String baseUrl = null;
            String interpolatedString;
            if (userContext != null) {
                if (StringUtils.isNullOrWhiteSpace(baseUrl) && userContext.getUser() != null) {
                    baseUrl = userContext.getUser().getWebServiceUrl(UrlType.Interconnect);
                }
            }

            if (StringUtils.isNullOrWhiteSpace(baseUrl)) {
                baseUrl = UrlProvider.getInstance().getUrlString(UrlType.Interconnect);
            }
            // No scheme or authority is set on the builder, so the whole base URL, scheme and host
            // included, is kept as the encoded path and comes back unchanged from toString; the
            // suffix is joined with no separator.
            uriBuilder.encodedPath(baseUrl + "_2018");
            interpolatedString = "GetMyChartLoginTokenForNpp";
            uriBuilder.appendEncodedPath(interpolatedString);
            Uri url = uriBuilder.build();
            webService.setUrl(url.toString());
            webService.setUserAgent(UserAgentProvider.getInstance().getUserAgentString());
            // Authorization sends the token the user holds under TokenType.MyChart, behind a fixed
            // scheme prefix.
            String token = userContext.getUser().getToken(TokenType.MyChart);
            webService.setAuthorization("MyChart " + token);
            // The locale, device ID and website name headers are read from the context's user and
            // organization, so both must be present on the context.
            webService.addHeader("X-Epic-Locale", userContext.getUser().getLocaleString());
            webService.addHeader("X-Epic-DeviceID", userContext.getUser().getDeviceID());
            webService.addHeader("X-Epic-WebsiteName", userContext.getOrganization().getWebsiteName());
            webService.setRequestProcessor(WebProcessorProvider.getRequestProcessor(RequestFormat.JSON));
            // The response processor receives the context as well as the class to parse the JSON
            // into.
            webService.setResponseProcessor(WebProcessorProvider.getResponseProcessor(ResponseFormat.JSON, GetLoginTokenResponse.class, userContext));
            // Each argument is registered under a fixed key in this order; nullable values are
            // passed as given, and isExternal is added as a boolean.
            webService.addParameter("Mode", mode);
            webService.addParameter("Parameters", parameters);
            webService.addParameter("Access", access);
            webService.addParameter("WebsiteName", websiteName);
            webService.addParameter("IsExternal", isExternal);
            webService.addParameter("OrgID", orgID);
            return webService;
        }
        /**
         * Builds the login-token request for a patient. The base URL is tried from the patient,
         * then from the context's user, then from UrlProvider, each step only when the previous
         * result is null or whitespace.
         */
        @NonNull
        @Override
        public IWebService<GetLoginTokenResponse> getLoginTokenForPatient(PatientContext patientContext, @Nullable String mode, @Nullable List<Parameter> parameters, @Nullable String access, @Nullable String websiteName, boolean isExternal, @Nullable String orgID) {
            WebService<GetLoginTokenResponse> webService = new WebService<GetLoginTokenResponse>(false);
            Uri.Builder uriBuilder = new Uri.Builder();
            String baseUrl = null;
            String interpolatedString;
            if (patientContext != null) {
                if (patientContext.getPatient() != null) {
                    baseUrl = patientContext.getPatient().getWebServiceUrl(UrlType.Interconnect);
                }
                if (StringUtils.isNullOrWhiteSpace(baseUrl) && patientContext.getUser() != null) {
                    baseUrl = patientContext.getUser().getWebServiceUrl(UrlType.Interconnect);
                }
            }

            if (StringUtils.isNullOrWhiteSpace(baseUrl)) {
                baseUrl = UrlProvider.getInstance().getUrlString(UrlType.Interconnect);
            }
            // This suffix differs from the one the other three methods append.
            uriBuilder.encodedPath(baseUrl + "_2015");
            interpolatedString = "{PatientIndex}/GetMyChartLoginToken";
            // When the patient implements IPEPatientIndex, the placeholder is replaced by its
            // index converted to a string, so index 3 gives 3/GetMyChartLoginToken after the
            // suffixed base. For any other patient, or a null context, the template is appended
            // with the literal {PatientIndex} text.
            uriBuilder.appendEncodedPath((patientContext != null && patientContext.getPatient() instanceof IPEPatientIndex) ? interpolatedString.replace("{PatientIndex}", ((IPEPatientIndex)patientContext.getPatient()).getPatientIndex() + "") : interpolatedString);
            Uri url = uriBuilder.build();
            webService.setUrl(url.toString());
            webService.setUserAgent(UserAgentProvider.getInstance().getUserAgentString());
            String token = patientContext.getUser().getToken(TokenType.MyChart);
            webService.setAuthorization("MyChart " + token);
            webService.addHeader("X-Epic-Locale", patientContext.getUser().getLocaleString());
            webService.addHeader("X-Epic-DeviceID", patientContext.getUser().getDeviceID());
            webService.addHeader("X-Epic-WebsiteName", patientContext.getOrganization().getWebsiteName());
            webService.setRequestProcessor(WebProcessorProvider.getRequestProcessor(RequestFormat.JSON));
            webService.setResponseProcessor(WebProcessorProvider.getResponseProcessor(ResponseFormat.JSON, GetLoginTokenResponse.class, patientContext));
            webService.addParameter("Mode", mode);
            webService.addParameter("Parameters", parameters);
            webService.addParameter("Access", access);
            webService.addParameter("WebsiteName", websiteName);
            webService.addParameter("IsExternal", isExternal);
            webService.addParameter("OrgID", orgID);
            return webService;
        }
        /**
         * Requests the web URL for a patient, using the same three-step base URL lookup as
         * getLoginTokenForPatient. It takes the suffix shared with the user-level methods and a
         * fixed GetMyChartUrl segment with no patient index.
         */
        @NonNull
        @Override
        public IWebService<GetMyChartUrlResponse> requestMyChartUrlForPatient(PatientContext patientContext, @Nullable String mode, @Nullable String websiteName, @Nullable String access, @Nullable List<Parameter> parameters) {
            WebService<GetMyChartUrlResponse> webService = new WebService<GetMyChartUrlResponse>(false);
            Uri.Builder uriBuilder = new Uri.Builder();
            String baseUrl = null;
            String interpolatedString;
            if (patientContext != null) {
                if (patientContext.getPatient() != null) {
                    baseUrl = patientContext.getPatient().getWebServiceUrl(UrlType.Interconnect);
                }
                if (StringUtils.isNullOrWhiteSpace(baseUrl) && patientContext.getUser() != null) {
                    baseUrl = patientContext.getUser().getWebServiceUrl(UrlType.Interconnect);
                }
            }

            if (StringUtils.isNullOrWhiteSpace(baseUrl)) {
                baseUrl = UrlProvider.getInstance().getUrlString(UrlType.Interconnect);
            }
            uriBuilder.encodedPath(baseUrl + "_2018");
            interpolatedString = "GetMyChartUrl";
            uriBuilder.appendEncodedPath(interpolatedString);
            Uri url = uriBuilder.build();
            webService.setUrl(url.toString());
            webService.setUserAgent(UserAgentProvider.getInstance().getUserAgentString());
            String token = patientContext.getUser().getToken(TokenType.MyChart);
            webService.setAuthorization("MyChart " + token);
            webService.addHeader("X-Epic-Locale", patientContext.getUser().getLocaleString());
            webService.addHeader("X-Epic-DeviceID", patientContext.getUser().getDeviceID());
            webService.addHeader("X-Epic-WebsiteName", patientContext.getOrganization().getWebsiteName());
            webService.setRequestProcessor(WebProcessorProvider.getRequestProcessor(RequestFormat.JSON));
            webService.setResponseProcessor(WebProcessorProvider.getResponseProcessor(ResponseFormat.JSON, GetMyChartUrlResponse.class, patientContext));
            // Parameters go in a different order from the login-token methods, and IsExternal and
            // OrgID are not sent.
            webService.addParameter("Mode", mode);
            webService.addParameter("WebsiteName", websiteName);
            webService.addParameter("Access", access);
            webService.addParameter("Parameters", parameters);
            return webService;
        }
        /**
         * User-level counterpart of requestMyChartUrlForPatient: the base URL comes only from the
         * user or UrlProvider. The URL, headers and parameters are otherwise built the same way,
         * and the response is parsed as GetMyChartUrlResponse.
         */
        @NonNull
        @Override
        public IWebService<GetMyChartUrlResponse> requestMyChartUrlForUser(UserContext userContext, @Nullable String mode, @Nullable String websiteName, @Nullable String access, @Nullable List<Parameter> parameters) {
            WebService<GetMyChartUrlResponse> webService = new WebService<GetMyChartUrlResponse>(false);
            Uri.Builder uriBuilder = new Uri.Builder();
            String baseUrl = null;
            String interpolatedString;
            if (userContext != null) {
                if (StringUtils.isNullOrWhiteSpace(baseUrl) && userContext.getUser() != null) {
                    baseUrl = userContext.getUser().getWebServiceUrl(UrlType.Interconnect);
                }
            }

            if (StringUtils.isNullOrWhiteSpace(baseUrl)) {
                baseUrl = UrlProvider.getInstance().getUrlString(UrlType.Interconnect);
            }
            uriBuilder.encodedPath(baseUrl + "_2018");
            interpolatedString = "GetMyChartUrl";
            uriBuilder.appendEncodedPath(interpolatedString);
            Uri url = uriBuilder.build();
            webService.setUrl(url.toString());
            webService.setUserAgent(UserAgentProvider.getInstance().getUserAgentString());
            String token = userContext.getUser().getToken(TokenType.MyChart);
            webService.setAuthorization("MyChart " + token);
            webService.addHeader("X-Epic-Locale", userContext.getUser().getLocaleString());
            webService.addHeader("X-Epic-DeviceID", userContext.getUser().getDeviceID());
            webService.addHeader("X-Epic-WebsiteName", userContext.getOrganization().getWebsiteName());
            webService.setRequestProcessor(WebProcessorProvider.getRequestProcessor(RequestFormat.JSON));
            webService.setResponseProcessor(WebProcessorProvider.getResponseProcessor(ResponseFormat.JSON, GetMyChartUrlResponse.class, userContext));
            webService.addParameter("Mode", mode);
            webService.addParameter("WebsiteName", websiteName);
            webService.addParameter("Access", access);
            webService.addParameter("Parameters", parameters);
            return webService;
        }
    }
}
