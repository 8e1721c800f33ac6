/*
 * Builds the education web service requests. A lazily created singleton implementation fills in
 * each request's path and parameters. One shared builder resolves the server URL, puts the patient
 * index into the path, and sets the user agent, authorization, headers and JSON processors from
 * the context. Callers receive the request unstarted and run it themselves.
 */
package com.brivitra.patientengagement.education;

import android.net.Uri;

import com.brivitra.patientengagement.core.session.EncounterContext;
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
import com.brivitra.patientengagement.education.models.ChaptersResponse;
import com.brivitra.patientengagement.education.models.TitleStatusItem;
import com.brivitra.patientengagement.education.models.TitlesResponse;

import java.util.List;

/**
 * Hands out the EducationService. Its calls are JSON posts in the 2019 namespace, built like the generated web
 * service APIs, and returned configured but not started.
 */
public class EducationServiceLocator {
    /**
     * Created on the first getService call and reused afterwards; the implementation holds no
     * state, so one instance serves every caller.
     */
    private static EducationService service;

    public static EducationService getService() {
        if (service == null) {
            service = new EducationServiceImpl();
        }
        return service;
    }

    private EducationServiceLocator() {
    }

    private static class EducationServiceImpl implements EducationService {
        @Override
        public IWebService<TitlesResponse> getTitlesForEncounter(EncounterContext context, String nowEncounterCSN, String nowEncounterUCI) {
            // Same endpoint as the patient variant; the request differs only by the two encounter
            // identifier parameters.
            return build(context, "{PatientIndex}/Education/GetEducationTitles", TitlesResponse.class)
                    .addParameter("NowEncounterCSN", nowEncounterCSN)
                    .addParameter("NowEncounterUCI", nowEncounterUCI);
        }

        @Override
        public IWebService<TitlesResponse> getTitlesForPatient(PatientContext context) {
            return build(context, "{PatientIndex}/Education/GetEducationTitles", TitlesResponse.class);
        }

        @Override
        public IWebService<ChaptersResponse> getChaptersForEncounter(String patientToken, EncounterContext context, String nowEncounterCSN, String nowEncounterUCI) {
            return build(context, "{PatientIndex}/Education/GetEducationChapters", ChaptersResponse.class)
                    .addParameter("PatientToken", patientToken)
                    .addParameter("NowEncounterCSN", nowEncounterCSN)
                    .addParameter("NowEncounterUCI", nowEncounterUCI);
        }

        @Override
        public IWebService<ChaptersResponse> getChaptersForPatient(String patientToken, PatientContext context) {
            return build(context, "{PatientIndex}/Education/GetEducationChapters", ChaptersResponse.class)
                    .addParameter("PatientToken", patientToken);
        }

        @Override
        public IWebService<Void> saveStatuses(List<TitleStatusItem> statuses, EncounterContext context, String nowEncounterCSN, String nowEncounterUCI) {
            // The whole status list goes in as a single parameter named Statuses, next to the
            // encounter identifiers.
            return build(context, "{PatientIndex}/Education/SaveEducationStatuses", Void.class)
                    .addParameter("Statuses", statuses)
                    .addParameter("NowEncounterCSN", nowEncounterCSN)
                    .addParameter("NowEncounterUCI", nowEncounterUCI);
        }

        /**
         * Shared by all five requests: an EncounterContext is passed in as a PatientContext, so
         * only patient, user and organization data are read. The base URL is taken from the
         * patient, then the user, then the app-wide provider, using the first that is neither null
         * nor blank.
         */
        private static <T> IWebService<T> build(PatientContext context, String path, Class<T> responseType) {
            IWebService<T> webService = new WebService<>(true);
            String baseUrl = context.getPatient() != null ? context.getPatient().getWebServiceUrl(UrlType.Interconnect) : null;
            if (StringUtils.isNullOrWhiteSpace(baseUrl) && context.getUser() != null) {
                baseUrl = context.getUser().getWebServiceUrl(UrlType.Interconnect);
            }
            if (StringUtils.isNullOrWhiteSpace(baseUrl)) {
                baseUrl = UrlProvider.getInstance().getUrlString(UrlType.Interconnect);
            }
            // A patient that does not implement IPEPatientIndex, including a null patient, gives
            // index -1, which still goes into the path.
            int patientIndex = context.getPatient() instanceof IPEPatientIndex ? ((IPEPatientIndex) context.getPatient()).getPatientIndex() : -1;
            Uri.Builder builder = new Uri.Builder();
            // With no scheme or authority set on the builder, the built string is just the path,
            // so the base URL's own scheme and host pass through. The suffix is joined to the base
            // with no separator, and appendEncodedPath adds the slash: for example, base B and
            // index 2 give B_2019/2/Education/GetEducationTitles.
            builder.encodedPath(baseUrl + "_2019");
            builder.appendEncodedPath(path.replace("{PatientIndex}", String.valueOf(patientIndex)));
            webService.setUrl(builder.build().toString());
            webService.setUserAgent(UserAgentProvider.getInstance().getUserAgentString());
            // From here on the user and organization are read directly, so the context must carry
            // both.
            webService.setAuthorization("MyChart " + context.getUser().getToken(TokenType.MyChart));
            webService.addHeader("X-Epic-Locale", context.getUser().getLocaleString());
            webService.addHeader("X-Epic-DeviceID", context.getUser().getDeviceID());
            webService.addHeader("X-Epic-WebsiteName", context.getOrganization().getWebsiteName());
            // Both request and response are JSON; the response processor is given responseType as
            // the class to build, along with the context.
            webService.setRequestProcessor(WebProcessorProvider.getRequestProcessor(RequestFormat.JSON));
            webService.setResponseProcessor(WebProcessorProvider.getResponseProcessor(ResponseFormat.JSON, responseType, context));
            return webService;
        }
    }
}
