/*
 * Supplies a lazily built, shared implementation of CommunityUpdateApi that assembles a JSON web
 * service call by hand. The URL base comes from the patient, then the user, then the global
 * UrlProvider, and is then suffixed with "_2019" and the getCommunityUpdateStatus path. Auth,
 * locale, device and website headers come from the context's user and organization. The service is
 * returned unrun, and the caller attaches listeners and runs it.
 */
package community;

import android.net.Uri;

import com.brivitra.patientengagement.core.session.PatientContext;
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

public class CommunityUpdateProvider {

    public static CommunityUpdateApi api;

    public static CommunityUpdateApi getApi() {
        if (api == null) {
            api = new CommunityUpdateApiImpl();
        }
        return api;
    }

    public static class CommunityUpdateApiImpl implements CommunityUpdateApi {
        @Override
        public IWebService<CommunityUpdateResponse> fetchCommunityUpdateStatus(PatientContext patientContext, List<String> dxoIds, String feature) {
            WebService<CommunityUpdateResponse> service = new WebService<>(false);

            Uri.Builder builder = new Uri.Builder();
            // Lookup order: the patient's Interconnect URL, then the user's if the first is null
            // or blank, then the global default.
            String baseUrlFrag = null;
            if (patientContext != null) {
                if (patientContext.getPatient() != null) {
                    baseUrlFrag = patientContext.getPatient().getWebServiceUrl(UrlType.Interconnect);
                }
                if (StringUtils.isNullOrWhiteSpace(baseUrlFrag) && patientContext.getUser() != null) {
                    baseUrlFrag = patientContext.getUser().getWebServiceUrl(UrlType.Interconnect);
                }
            }

            if (StringUtils.isNullOrWhiteSpace(baseUrlFrag)) {
                baseUrlFrag = UrlProvider.getInstance().getUrlString(UrlType.Interconnect);
            }

            // For example, a base ending in "/Interconnect" becomes ".../Interconnect_2019", and
            // the next line appends "/getCommunityUpdateStatus".
            baseUrlFrag += "_2019";
            builder.encodedPath(baseUrlFrag);
            builder.appendEncodedPath("getCommunityUpdateStatus");
            service.setUrl(builder.build().toString());

            service.setUserAgent(UserAgentProvider.getInstance().getUserAgentString());
            // These header lines need a non-null context with a user and an organization.
            // CommunityUpdateManager returns before calling when the context is null.
            service.setAuthorization("MyChart " + patientContext.getUser().getToken(TokenType.MyChart));

            service.addHeader("X-Epic-Locale", patientContext.getUser().getLocaleString());
            service.addHeader("X-Epic-DeviceID", patientContext.getUser().getDeviceID());

            service.addHeader("X-Epic-WebsiteName", patientContext.getOrganization().getWebsiteName());

            // Both the request body and the response use JSON, and the response is deserialized
            // into CommunityUpdateResponse.
            service.setRequestProcessor(WebProcessorProvider.getRequestProcessor(RequestFormat.JSON));
            service.setResponseProcessor(WebProcessorProvider.getResponseProcessor(ResponseFormat.JSON, CommunityUpdateResponse.class, patientContext));

            // Uses the same keys as the parameter annotations on CommunityUpdateApi.
            service.addParameter("DxoIds", dxoIds);
            service.addParameter("Feature", feature);

            return service;
        }
    }

}
