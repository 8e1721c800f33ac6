/*
 * Supplies the PersonalPreferencesService implementation through a static instance that is created
 * lazily and can be replaced by assigning the public field. The default builds a WebService by
 * hand. The URL comes from the user's Interconnect URL or a global fallback, plus the suffix and
 * the request path. It adds a user agent, token authorization, locale, device and website headers,
 * JSON processors, and the preference list as a parameter. The service is returned without being
 * run, so the caller must attach listeners and call run.
 */
package epic.mychart.android.library.personalize;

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

import java.util.List;

/**
 * Provides services for saving personal preference data.
 */
public class PersonalPreferencesServiceProvider {

    /**
     * Public and mutable so another implementation can be installed; getInstance fills it only
     * when it is null.
     */
    public static PersonalPreferencesService instance;

    public static class DefaultPersonalPreferencesService implements PersonalPreferencesService {
        @Override
        public IWebService<SuccessResult> createSaveService(UserContext userContext,
                                                            List<PersonalizedPerson> personalPreferences) {
            IWebService<SuccessResult> service = new WebService<>(false);
            Uri.Builder uriBuilder = new Uri.Builder();
            // Prefer the user's own Interconnect URL, falling back to the default one.
            String interconnectUrl = null;
            if (userContext != null && userContext.getUser() != null) {
                interconnectUrl = userContext.getUser().getWebServiceUrl(UrlType.Interconnect);
            }
            // A null or whitespace-only user URL falls back to the global one. For a chosen URL U,
            // the path becomes U + "_2019", and the request path is then appended after it.
            uriBuilder.encodedPath((StringUtils.isNullOrWhiteSpace(interconnectUrl)
                    ? UrlProvider.getInstance().getUrlString(UrlType.Interconnect) : interconnectUrl) + "_2019");
            uriBuilder.appendEncodedPath("Preferences/SavePersonalPreferences");

            service.setUrl(uriBuilder.build().toString());
            service.setUserAgent(UserAgentProvider.getInstance().getUserAgentString());
            // These lines read the user and organization from the context without checking for
            // null, so callers must pass a context with both set.
            service.setAuthorization("MyChart " + userContext.getUser().getToken(TokenType.MyChart));
            service.addHeader("X-Epic-Locale", userContext.getUser().getLocaleString());
            service.addHeader("X-Epic-DeviceID", userContext.getUser().getDeviceID());
            service.addHeader("X-Epic-WebsiteName", userContext.getOrganization().getWebsiteName());

            service.setRequestProcessor(WebProcessorProvider.getRequestProcessor(RequestFormat.JSON));
            // The JSON response is parsed into SuccessResult, which savePreferences checks for
            // null and for its success flag.
            service.setResponseProcessor(WebProcessorProvider.getResponseProcessor(ResponseFormat.JSON,
                    SuccessResult.class, userContext));
            // The parameter name matches the @Parameter name on the interface method.
            service.addParameter("UpdatedPersonalPreferencesList", personalPreferences);

            return service;
        }
    }

    public static PersonalPreferencesService getInstance() {
        // Created on first use and reused afterwards unless the field is reassigned.
        if (instance == null) {
            instance = new DefaultPersonalPreferencesService();
        }
        return instance;
    }
}
