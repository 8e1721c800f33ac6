/*
 * Builds the push notification details request by hand as a JSON web service. It resolves the
 * Interconnect base URL, appends the 2019 namespace and the details path, then adds the user's
 * MyChart token, the locale, device and website headers, and the notification id. getService
 * creates this default implementation lazily in the shared static field.
 */
package app.pushnotification;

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
 * Container class for our service-based PushNotificationDetailsApi.
 */
public class PushNotificationDetailsServices {

    /**
     * Shared by all callers, and getService fills it only while it is null, so any implementation
     * assigned here first is the one returned.
     */
    public static PushNotificationDetailsApi service;

    //////////////////// WEBSERVICE HOLDER! /////////////////////

    public static class DefaultDetailsService implements PushNotificationDetailsApi {

        @Override
        public IWebService<PushNotificationDetailsResponse> fetchDetails(UserContext userContext, String body) {
            IWebService<PushNotificationDetailsResponse> service  = new WebService<>(false);

            Uri.Builder uri = new Uri.Builder();

            // Stays null unless the context yields a user-specific URL, which triggers the
            // fallback below.
            String baseUrl = null;

            if (userContext != null && StringUtils.isNullOrWhiteSpace(null) && userContext.getUser() != null) {
                baseUrl = userContext.getUser().getWebServiceUrl(UrlType.Interconnect);
            }

            // An empty or blank user URL counts as missing, so the app-wide Interconnect URL from
            // UrlProvider is used instead.
            if (StringUtils.isNullOrWhiteSpace(baseUrl)) {
                baseUrl = UrlProvider.getInstance().getUrlString(UrlType.Interconnect);
            }

            // Build the request URI
            uri.encodedPath(baseUrl + "_2019");

            // For example, a base path X becomes X_2019/pushnotification/pushnotificationDetails.
            uri.appendEncodedPath("pushnotification/pushnotificationDetails");
            service.setUrl(uri.build().toString());
            service.setUserAgent(UserAgentProvider.getInstance()
                    .getUserAgentString());
            // Requires a non-null userContext with a user, because the token and headers below are
            // read from it directly.
            service.setAuthorization("MyChart " + userContext.getUser().getToken(TokenType.MyChart));

            service.addHeader("X-Epic-Locale", userContext.getUser().getLocaleString());
            service.addHeader("X-Epic-DeviceID", userContext.getUser().getDeviceID());
            service.addHeader("X-Epic-WebsiteName", userContext.getOrganization().getWebsiteName());
            service.setRequestProcessor(WebProcessorProvider.getRequestProcessor(RequestFormat.JSON));
            // The JSON response is parsed into PushNotificationDetailsResponse, whose
            // PushNotification field holds the details.
            service.setResponseProcessor(WebProcessorProvider.getResponseProcessor(ResponseFormat.JSON, PushNotificationDetailsResponse.class, userContext));

            service.addParameter("PushNotificationID", body);

            return service;
        }
    }

    public static PushNotificationDetailsApi getService() {
        if (service == null) {
            service = new DefaultDetailsService();
        }
        return service;
    }
}
