/*
 * Configures the request that posts a batch of home page menu audit events and returns it to the
 * caller. One instance is created on the first getApi call and reused after that. auditMenuActions
 * takes the URL, token, locale, device ID and website name from the user context. It then adds the
 * device source and the events as JSON parameters.
 */
package com.brivitra.patientengagement.homepage.audit;

import android.net.Uri;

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
 * Builds the home page menu audit web service (JSON, homepage/AuditMenuActions in the 2019 namespace): a batch of
 * menu events (searches, opens, closes, selections) with the device they came from.
 */
public class GeneratedHomePageMenuAuditWebServiceAPI {
    private static GeneratedHomePageMenuAuditWebServiceAPI instance;

    public static GeneratedHomePageMenuAuditWebServiceAPI getApi() {
        if (instance == null) {
            instance = new GeneratedHomePageMenuAuditWebServiceAPI();
        }
        return instance;
    }

    private GeneratedHomePageMenuAuditWebServiceAPI() {
    }

    /**
     * Expects a user and an organization in the context, because the token, locale, device ID and
     * website name are read from them.
     */
    public IWebService<Void> auditMenuActions(UserContext context, String deviceSource, HomePageMenuAuditEvent[] events) {
        IWebService<Void> webService = new WebService<>(true);
        // The user's own Interconnect URL wins; a null, empty or blank one falls back to the
        // app-wide URL from UrlProvider.
        String baseUrl = context.getUser() != null ? context.getUser().getWebServiceUrl(UrlType.Interconnect) : null;
        if (StringUtils.isNullOrWhiteSpace(baseUrl)) {
            baseUrl = UrlProvider.getInstance().getUrlString(UrlType.Interconnect);
        }
        Uri.Builder builder = new Uri.Builder();
        // The suffix is glued onto the base path itself: a base ending in Interconnect becomes
        // Interconnect_2019/homepage/AuditMenuActions.
        builder.encodedPath(baseUrl + "_2019");
        builder.appendEncodedPath("homepage/AuditMenuActions");
        webService.setUrl(builder.build().toString());
        webService.setUserAgent(UserAgentProvider.getInstance().getUserAgentString());
        webService.setAuthorization("MyChart " + context.getUser().getToken(TokenType.MyChart));
        webService.addHeader("X-Epic-Locale", context.getUser().getLocaleString());
        webService.addHeader("X-Epic-DeviceID", context.getUser().getDeviceID());
        webService.addHeader("X-Epic-WebsiteName", context.getOrganization().getWebsiteName());
        webService.setRequestProcessor(WebProcessorProvider.getRequestProcessor(RequestFormat.JSON));
        webService.setResponseProcessor(WebProcessorProvider.getResponseProcessor(ResponseFormat.JSON, Void.class, context));
        // Both values are serialized by the JSON request processor set above.
        webService.addParameter("DeviceSource", deviceSource);
        webService.addParameter("Events", events);
        return webService;
    }
}
