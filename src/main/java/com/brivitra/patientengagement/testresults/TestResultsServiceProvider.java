/*
 * Builds the web service calls that fetch test result lists for a patient session, each with the
 * same setup. The base URL comes from the patient, the user or the app default, in that order, and
 * gets the namespace suffix. An optional path follows with the patient index filled in, then the
 * session's token, headers and JSON processors. The class keeps one lazily made instance and holds
 * no other state.
 */
package com.brivitra.patientengagement.testresults;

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
import com.brivitra.patientengagement.testresults.model.NextLabEntry;
import com.brivitra.patientengagement.testresults.model.TestResultList;

/**
 * Builds the test result list calls (JSON, namespace 2019), in the form of the generated web service APIs:
 * the patient's results, an encounter's results, and the next page from the server's NextLabLink.
 * Each call is returned configured but not started.
 */
public class TestResultsServiceProvider {
    /**
     * Added straight onto the base URL with no separator, so a base B becomes B_2019.
     */
    private static final String NAMESPACE = "_2019";
    private static TestResultsServiceProvider instance;

    /**
     * Made on the first call; every later call returns that same object.
     */
    public static TestResultsServiceProvider getInstance() {
        if (instance == null) {
            instance = new TestResultsServiceProvider();
        }
        return instance;
    }

    private TestResultsServiceProvider() {
    }

    /**
     * The base of a paged call: the caller appends the NextLabLink that the last page returned.
     */
    public IWebService<TestResultList> createService(PatientContext context) {
        // With an empty path, build skips the path step and ends the URL with a slash. This call
        // is always threaded, unlike the other two.
        return build(context, "", true);
    }

    public IWebService<TestResultList> createPatientService(PatientContext context, NextLabEntry[] nextLabMaps, boolean isThreaded, boolean showExternal) {
        // The nextLabMaps and showExternal go as request parameters; build fills the patient index
        // into the path.
        return build(context, "{PatientIndex}/TestResults/GetTestResultList", isThreaded)
                .addParameter("nextLabMaps", nextLabMaps)
                .addParameter("showExternal", showExternal);
    }

    public IWebService<TestResultList> createEncounterService(EncounterContext context, NextLabEntry[] nextLabMaps, boolean isThreaded, String nowEncounterCSN, String nowEncounterUCI, boolean showExternal) {
        // The same call as the patient list, plus the stay's CSN and UCI, so the request names the
        // one encounter.
        return build(context, "{PatientIndex}/TestResults/GetEncounterTestResultList", isThreaded)
                .addParameter("NowEncounterCSN", nowEncounterCSN)
                .addParameter("NowEncounterUCI", nowEncounterUCI)
                .addParameter("nextLabMaps", nextLabMaps)
                .addParameter("showExternal", showExternal);
    }

    private IWebService<TestResultList> build(PatientContext context, String path, boolean isThreaded) {
        IWebService<TestResultList> webService = new WebService<>(isThreaded);
        String baseUrl = null;
        // The patient's URL comes first; a null or blank one falls through to the user's, then to
        // the app-wide default.
        if (context.getPatient() != null) {
            baseUrl = context.getPatient().getWebServiceUrl(UrlType.Interconnect);
        }
        if (StringUtils.isNullOrWhiteSpace(baseUrl) && context.getUser() != null) {
            baseUrl = context.getUser().getWebServiceUrl(UrlType.Interconnect);
        }
        if (StringUtils.isNullOrWhiteSpace(baseUrl)) {
            baseUrl = UrlProvider.getInstance().getUrlString(UrlType.Interconnect);
        }
        Uri.Builder builder = new Uri.Builder();
        builder.encodedPath(baseUrl + NAMESPACE);
        // A patient without an index gets -1. Example: index 3 turns the path into
        // 3/TestResults/GetTestResultList, which appendEncodedPath adds after B_2019 with a slash
        // between.
        int patientIndex = context.getPatient() instanceof IPEPatientIndex ? ((IPEPatientIndex) context.getPatient()).getPatientIndex() : -1;
        if (!path.isEmpty()) {
            builder.appendEncodedPath(path.replace("{PatientIndex}", String.valueOf(patientIndex)));
        }
        String url = builder.build().toString();
        // With no path the base gets its "/", and the NextLabLink is appended to it.
        webService.setUrl(path.isEmpty() ? url + "/" : url);
        webService.setUserAgent(UserAgentProvider.getInstance().getUserAgentString());
        // The user and organization are read without null checks, so the context must carry both.
        // The token is sent under the MyChart authorization scheme.
        webService.setAuthorization("MyChart " + context.getUser().getToken(TokenType.MyChart));
        webService.addHeader("X-Epic-Locale", context.getUser().getLocaleString());
        webService.addHeader("X-Epic-DeviceID", context.getUser().getDeviceID());
        webService.addHeader("X-Epic-WebsiteName", context.getOrganization().getWebsiteName());
        webService.setRequestProcessor(WebProcessorProvider.getRequestProcessor(RequestFormat.JSON));
        // The context is handed to the response processor along with TestResultList, the type the
        // JSON is parsed into.
        webService.setResponseProcessor(WebProcessorProvider.getResponseProcessor(ResponseFormat.JSON, TestResultList.class, context));
        return webService;
    }
}
