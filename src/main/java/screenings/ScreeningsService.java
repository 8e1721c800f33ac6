/*
 * Builds a screenings call for one patient. getScreenings picks a base URL, trying the patient
 * first, then the user, then the app-wide provider. It adds the namespaced path with the patient's
 * index, then sets the user agent, the token authorization, three headers and the JSON request and
 * response processors. The lazily created singleton has no instance fields, so each call returns a
 * new web service object that shares nothing with earlier ones.
 */
package screenings;

import android.net.Uri;

import com.brivitra.patientengagement.core.session.IPEPatientIndex;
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

import epic.mychart.android.library.healthsummary.ScreeningsResponse;

/**
 * Builds the health summary's screenings call (JSON, namespace 2019) for a patient, in the form of
 * the components' web service APIs. The call is returned configured but not started.
 */
public class ScreeningsService {
    private static final String NAMESPACE = "_2019";
    /**
     * getScreenings replaces the placeholder with the patient index. The path is appended after
     * the namespaced base, so it has no leading slash.
     */
    private static final String PATH = "{PatientIndex}/HealthSummary/GetScreenings";
    private static ScreeningsService instance;

    /**
     * Created on the first call and reused afterwards.
     */
    public static ScreeningsService getInstance() {
        if (instance == null) {
            instance = new ScreeningsService();
        }
        return instance;
    }

    private ScreeningsService() {
    }

    public IWebService<ScreeningsResponse> getScreenings(PatientContext context) {
        IWebService<ScreeningsResponse> webService = new WebService<>(true);
        String baseUrl = null;
        // The patient's own endpoint is used first. The user's endpoint is used when the patient's
        // is null or blank, and the provider's default is used when both are.
        if (context.getPatient() != null) {
            baseUrl = context.getPatient().getWebServiceUrl(UrlType.Interconnect);
        }
        if (StringUtils.isNullOrWhiteSpace(baseUrl) && context.getUser() != null) {
            baseUrl = context.getUser().getWebServiceUrl(UrlType.Interconnect);
        }
        if (StringUtils.isNullOrWhiteSpace(baseUrl)) {
            baseUrl = UrlProvider.getInstance().getUrlString(UrlType.Interconnect);
        }
        // instanceof is also false for a null patient, so a missing patient, or one without an
        // index, gives -1, and -1 still goes into the path.
        int patientIndex = context.getPatient() instanceof IPEPatientIndex ? ((IPEPatientIndex) context.getPatient()).getPatientIndex() : -1;
        Uri.Builder builder = new Uri.Builder();
        // The base URL goes in as the raw encoded path, so the builder emits it unchanged, and the
        // namespace is joined to it with no separator. appendEncodedPath then adds a slash before
        // the path, so with index 3 the URL ends in _2019/3/HealthSummary/GetScreenings.
        builder.encodedPath(baseUrl + NAMESPACE);
        builder.appendEncodedPath(PATH.replace("{PatientIndex}", String.valueOf(patientIndex)));
        webService.setUrl(builder.build().toString());
        webService.setUserAgent(UserAgentProvider.getInstance().getUserAgentString());
        // From here on the user is read without a null check, so this call expects a user. The
        // authorization value is a fixed scheme word, a space, and the user's token.
        webService.setAuthorization("MyChart " + context.getUser().getToken(TokenType.MyChart));
        webService.addHeader("X-Epic-Locale", context.getUser().getLocaleString());
        webService.addHeader("X-Epic-DeviceID", context.getUser().getDeviceID());
        webService.addHeader("X-Epic-WebsiteName", context.getOrganization().getWebsiteName());
        webService.setRequestProcessor(WebProcessorProvider.getRequestProcessor(RequestFormat.JSON));
        webService.setResponseProcessor(WebProcessorProvider.getResponseProcessor(ResponseFormat.JSON, ScreeningsResponse.class, context));
        return webService;
    }
}
