/*
 * Builds, without starting them, the web-service objects for logging in and for fetching a proxy's
 * patient accesses; callers get the IWebService back and run it themselves. login picks a path and
 * a credential parameter name from the request's auth type, then sets the URL, headers, JSON
 * processors, form parameters and listeners. getPatientAccesses uses the signed-in user's URL and
 * token. The lazily created singleton holds no other state.
 */
package com.brivitra.patientengagement.authentication.login.utilities;

import com.brivitra.patientengagement.authentication.IAuthenticationComponentHostingApplication;
import com.brivitra.patientengagement.authentication.login.models.AuthenticateResponse;
import com.brivitra.patientengagement.authentication.login.models.GetPatientAccessesResponse;
import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IApplicationComponentAPI;
import com.brivitra.patientengagement.core.component.IAuthenticationComponentAPI.LoginRequest;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.webservice.IWebService;
import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener;
import com.brivitra.patientengagement.core.webservice.OnWebServiceErrorListener;
import com.brivitra.patientengagement.core.webservice.UrlProvider;
import com.brivitra.patientengagement.core.webservice.UserAgentProvider;
import com.brivitra.patientengagement.core.webservice.WebProcessorProvider;
import com.brivitra.patientengagement.core.webservice.WebService;
import com.brivitra.patientengagement.core.webservice.annotation.RequestFormat;
import com.brivitra.patientengagement.core.webservice.annotation.ResponseFormat;
import com.brivitra.patientengagement.core.webservice.annotation.TokenType;
import com.brivitra.patientengagement.core.webservice.annotation.UrlType;

/**
 * The login web-service calls of the authentication component, in JSON against the organization's
 * web-service URL (the phonebook entry's URL): password login posts to "authenticate", device-token
 * (passcode / biometric) login to "_2015/auth/device/authenticate", token login to "_2016/token/authenticate"
 * ("_2021/token/authenticate" when no username is known); the patient accesses of a proxy come from
 * "patientAccesses".
 */
public class LoginAuthenticator {

    /**
     * Only created through getInstance.
     */
    private static LoginAuthenticator s_instance;

    /**
     * The lock makes two threads calling at once get the same instance.
     */
    public static synchronized LoginAuthenticator getInstance() {
        if (s_instance == null) {
            s_instance = new LoginAuthenticator();
        }
        return s_instance;
    }

    private LoginAuthenticator() {
    }

    public IWebService<AuthenticateResponse> login(LoginRequest request,
                                                   OnWebServiceCompleteListener<AuthenticateResponse> completeListener,
                                                   OnWebServiceErrorListener errorListener) {
        String path;
        String credentialName;
        // Example: a TOKEN request with username " " is blank and goes to the 2021 path; with
        // username "user1" it goes to the 2016 path. Any type other than DEVICE_TOKEN or TOKEN is
        // treated as a password login.
        switch (request.getAuthType()) {
            case DEVICE_TOKEN:
                path = "_2015/auth/device/authenticate";
                // getAuthValue is always sent; only the name of its parameter depends on the auth
                // type.
                credentialName = "AuthenticationToken";
                break;
            case TOKEN:
                path = StringUtils.isNullOrWhiteSpace(request.getUsername()) ? "_2021/token/authenticate" : "_2016/token/authenticate";
                credentialName = "Token";
                break;
            default:
                path = "authenticate";
                credentialName = "Password";
                break;
        }

        IWebService<AuthenticateResponse> webService = new WebService<>(true);
        // Example: base "srv/api" and path "authenticate" give "srv/api/authenticate"; base
        // "srv/api/" gives the same, with no doubled slash.
        webService.setUrl(joinUrl(request.getPhonebookEntry().getUrl(), path));
        webService.setUserAgent(UserAgentProvider.getInstance().getUserAgentString());
        webService.addHeader("X-Epic-WebsiteName", request.getPhonebookEntry().getWebsiteName());
        webService.setRequestProcessor(WebProcessorProvider.getRequestProcessor(RequestFormat.JSON));
        webService.setResponseProcessor(WebProcessorProvider.getResponseProcessor(ResponseFormat.JSON, AuthenticateResponse.class, null));

        IAuthenticationComponentHostingApplication app = IAuthenticationComponentHostingApplication.getInstance();
        // With no hosting application there is no device ID, and the device header is left out.
        String deviceId = app != null ? app.getDeviceId() : null;
        if (deviceId != null) {
            webService.addHeader("X-Epic-DeviceID", deviceId);
        }
        // AppID is sent as null when the Application component API is not registered.
        IApplicationComponentAPI applicationAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.Application, IApplicationComponentAPI.class);

        webService.addParameter("Username", request.getUsername());
        webService.addParameter(credentialName, request.getAuthValue());
        webService.addParameter("DeviceID", deviceId);
        webService.addParameter("AppID", applicationAPI != null ? applicationAPI.getApplicationId() : null);
        webService.addParameter("WebsiteName", request.getPhonebookEntry().getWebsiteName());
        // The request's encryption flag goes out under the UsernameEncrypted parameter.
        webService.addParameter("UsernameEncrypted", request.isAuthValueEncrypted());
        // Nothing is sent here; the listeners fire only once the caller runs the returned service.
        webService.setCompleteListener(completeListener);
        webService.setErrorListener(errorListener);
        return webService;
    }

    public IWebService<GetPatientAccessesResponse> getPatientAccesses(UserContext context) {
        IWebService<GetPatientAccessesResponse> webService = new WebService<>(true);
        // Prefers the signed-in user's Interconnect URL and falls back to the global one from
        // UrlProvider when there is no user or the URL is blank.
        String baseUrl = context.getUser() != null ? context.getUser().getWebServiceUrl(UrlType.Interconnect) : null;
        if (StringUtils.isNullOrWhiteSpace(baseUrl)) {
            baseUrl = UrlProvider.getInstance().getUrlString(UrlType.Interconnect);
        }
        webService.setUrl(joinUrl(baseUrl, "patientAccesses"));
        webService.setUserAgent(UserAgentProvider.getInstance().getUserAgentString());
        // Without a user, the authorization, locale and device-ID headers are all left out; the
        // website-name header below is still added from the organization.
        if (context.getUser() != null) {
            webService.setAuthorization("MyChart " + context.getUser().getToken(TokenType.MyChart));
            webService.addHeader("X-Epic-Locale", context.getUser().getLocaleString());
            webService.addHeader("X-Epic-DeviceID", context.getUser().getDeviceID());
        }
        webService.addHeader("X-Epic-WebsiteName", context.getOrganization().getWebsiteName());
        webService.setRequestProcessor(WebProcessorProvider.getRequestProcessor(RequestFormat.JSON));
        // The user context goes to the response processor here, whereas login passes null.
        webService.setResponseProcessor(WebProcessorProvider.getResponseProcessor(ResponseFormat.JSON, GetPatientAccessesResponse.class, context));
        return webService;
    }

    /**
     * A null base becomes "", so joinUrl(null, "patientAccesses") returns "/patientAccesses".
     */
    private static String joinUrl(String base, String path) {
        if (base == null) {
            base = "";
        }
        return base.endsWith("/") ? base + path : base + "/" + path;
    }
}
