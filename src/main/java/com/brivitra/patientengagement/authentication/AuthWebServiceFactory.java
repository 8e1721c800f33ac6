/*
 * Every public method goes through build, which sets the URL, headers and JSON processors from the
 * UserContext, then adds that call's named parameters to the returned IWebService. The login calls
 * send a device id and the workflow calls do not; the workflow code check adds an opt-in/opt-out
 * flag.
 */
package com.brivitra.patientengagement.authentication;

import android.net.Uri;

import com.brivitra.patientengagement.authentication.models.TwoFactorAuthenticationResponse;
import com.brivitra.patientengagement.authentication.models.TwoFactorDeliveryResponse;
import com.brivitra.patientengagement.authentication.models.TwoFactorInformation;
import com.brivitra.patientengagement.authentication.models.TwoFactorUserInfo;
import com.brivitra.patientengagement.authentication.models.TwoFactorVerifyResult;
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

/**
 * Builds the two-factor web services of the user (JSON posts in the 2019 namespace, built like the generated web
 * service APIs): sending a code, checking it (at login, or in the opt-in / opt-out / enrollment workflows), the
 * user's two-factor settings and the password check before they change. Each call is returned configured but not
 * started.
 */
public class AuthWebServiceFactory {
    /**
     * Created lazily by the first getInstance call and then reused; the class keeps no other
     * state.
     */
    private static AuthWebServiceFactory instance;

    public static AuthWebServiceFactory getInstance() {
        if (instance == null) {
            instance = new AuthWebServiceFactory();
        }
        return instance;
    }

    private AuthWebServiceFactory() {
    }

    public IWebService<TwoFactorDeliveryResponse> sendCodeForLogin(UserContext context, String deliveryMethod, String userID, String deviceID, boolean isResend) {
        return build(context, "TwoFactor/SendCode", TwoFactorDeliveryResponse.class)
                .addParameter("DeliveryMethod", deliveryMethod)
                .addParameter("UserID", userID)
                .addParameter("DeviceID", deviceID)
                .addParameter("IsResend", isResend);
    }

    /**
     * Unlike the login variant, no DeviceID parameter is sent.
     */
    public IWebService<TwoFactorDeliveryResponse> sendCodeForWorkflow(UserContext context, String deliveryMethod, String userID, boolean isResend) {
        return build(context, "TwoFactor/SendWorkflowCode", TwoFactorDeliveryResponse.class)
                .addParameter("DeliveryMethod", deliveryMethod)
                .addParameter("UserID", userID)
                .addParameter("IsResend", isResend);
    }

    public IWebService<TwoFactorAuthenticationResponse> authenticateCodeForLogin(UserContext context, String code, boolean trustDevice, TwoFactorUserInfo userInfo) {
        return build(context, "TwoFactor/AuthenticateCode", TwoFactorAuthenticationResponse.class)
                .addParameter("Code", code)
                .addParameter("TrustDevice", trustDevice)
                .addParameter("UserInfo", userInfo);
    }

    /**
     * Same parameters as the login check, plus IsOptInOrOut.
     */
    public IWebService<TwoFactorAuthenticationResponse> authenticateCodeForWorkflow(UserContext context, String code, boolean trustDevice, TwoFactorUserInfo userInfo, boolean isOptInOrOut) {
        return build(context, "TwoFactor/AuthenticateWorkflowCode", TwoFactorAuthenticationResponse.class)
                .addParameter("Code", code)
                .addParameter("TrustDevice", trustDevice)
                .addParameter("UserInfo", userInfo)
                .addParameter("IsOptInOrOut", isOptInOrOut);
    }

    public IWebService<TwoFactorInformation> getTwoFactorInformation(UserContext context, boolean includeContactInformation) {
        return build(context, "TwoFactor/GetTwoFactorInformation", TwoFactorInformation.class)
                .addParameter("IncludeContactInformation", includeContactInformation);
    }

    /**
     * Sends the new email and phone together with the password, and marks whether the check
     * belongs to enrollment.
     */
    public IWebService<TwoFactorVerifyResult> verifyTwoFactor(UserContext context, String email, String phone, String password, boolean isEnrollment) {
        return build(context, "TwoFactor/VerifyInformation", TwoFactorVerifyResult.class)
                .addParameter("Email", email)
                .addParameter("Phone", phone)
                .addParameter("Password", password)
                .addParameter("IsEnrollment", isEnrollment);
    }

    /**
     * Tells the server that the user saw the end of an opt-in / opt-out workflow; its answer is the new settings.
     */
    public IWebService<TwoFactorInformation> getWorkflowInfoRequest(UserContext context) {
        // No parameters are added; the request carries only what build sets.
        return build(context, "TwoFactor/GetWorkflowInformation", TwoFactorInformation.class);
    }

    /**
     * Shared by every request. The context must have an organization, since its website name is
     * read without a null check, while a null user only drops the user-specific headers.
     */
    private static <T> IWebService<T> build(UserContext context, String path, Class<T> responseType) {
        IWebService<T> webService = new WebService<>(true);
        // The user's own Interconnect URL wins; a missing user or a blank URL falls back to the
        // app-wide UrlProvider value.
        String baseUrl = context.getUser() != null ? context.getUser().getWebServiceUrl(UrlType.Interconnect) : null;
        if (StringUtils.isNullOrWhiteSpace(baseUrl)) {
            baseUrl = UrlProvider.getInstance().getUrlString(UrlType.Interconnect);
        }
        Uri.Builder builder = new Uri.Builder();
        // The suffix is joined to the base with no slash, and appendEncodedPath then adds a slash
        // before the method path. The builder has no scheme, so the whole base URL stays in its
        // path and toString returns it as text without re-encoding.
        builder.encodedPath(baseUrl + "_2019");
        builder.appendEncodedPath(path);
        webService.setUrl(builder.build().toString());
        webService.setUserAgent(UserAgentProvider.getInstance().getUserAgentString());
        // Without a user, no Authorization, locale or device id header is sent; the website name
        // and user agent still are.
        if (context.getUser() != null) {
            // The token follows a fixed scheme word in the Authorization header.
            webService.setAuthorization("MyChart " + context.getUser().getToken(TokenType.MyChart));
            webService.addHeader("X-Epic-Locale", context.getUser().getLocaleString());
            webService.addHeader("X-Epic-DeviceID", context.getUser().getDeviceID());
        }
        webService.addHeader("X-Epic-WebsiteName", context.getOrganization().getWebsiteName());
        webService.setRequestProcessor(WebProcessorProvider.getRequestProcessor(RequestFormat.JSON));
        // Bodies go out as JSON, and the reply is parsed as JSON into responseType, e.g.
        // TwoFactorDeliveryResponse for the send-code calls.
        webService.setResponseProcessor(WebProcessorProvider.getResponseProcessor(ResponseFormat.JSON, responseType, context));
        return webService;
    }
}
