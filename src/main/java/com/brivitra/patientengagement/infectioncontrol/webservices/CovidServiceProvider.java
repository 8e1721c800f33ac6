/*
 * Builds the web service calls behind the COVID screens. The create, update and generate methods
 * are aliases that forward their arguments unchanged to the interface methods. Each interface
 * method names a namespace, a path and a response type, lets build supply the address,
 * authentication headers and JSON handling, then adds its own named parameters. No state is kept
 * besides the lazily created shared instance that getInstance returns.
 */
package com.brivitra.patientengagement.infectioncontrol.webservices;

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
import com.brivitra.patientengagement.infectioncontrol.model.ActionRequest;
import com.brivitra.patientengagement.infectioncontrol.model.BarcodeResponse;
import com.brivitra.patientengagement.infectioncontrol.model.CovidStatus;
import com.brivitra.patientengagement.infectioncontrol.model.HealthCardsResponse;
import com.brivitra.patientengagement.infectioncontrol.model.QueryInfoResponse;
import com.brivitra.patientengagement.infectioncontrol.model.ReconciliationUpdate;
import com.brivitra.patientengagement.infectioncontrol.model.VaccineDose;
import com.brivitra.patientengagement.infectioncontrol.model.VaccinePdfResponse;

import java.util.List;

/**
 * Builds the InfectionControl web services as InfectionControlWebService declares them (path, namespace and
 * parameter names), in the form of the generated web service APIs, and the requests the COVID screens make
 * through them. Each call is returned configured but not started.
 */
public class CovidServiceProvider implements InfectionControlWebService {
    /**
     * Created on the first getInstance call and reused afterwards; the provider has no other
     * fields.
     */
    private static CovidServiceProvider instance;

    public static CovidServiceProvider getInstance() {
        if (instance == null) {
            instance = new CovidServiceProvider();
        }
        return instance;
    }

    /**
     * Private, so getInstance is the only way to get a provider.
     */
    private CovidServiceProvider() {
    }

    /**
     * Same as getCovidStatus; the other public aliases below follow this pattern and pass their
     * arguments in the same order.
     */
    public IWebService<CovidStatus> createCovidStatusRequest(PatientContext context, String platform, boolean supportsExternalVaccines) {
        return getCovidStatus(context, platform, supportsExternalVaccines);
    }

    public IWebService<Void> updateQuickAccess(PatientContext context, boolean shouldHide) {
        return updateCovidDisplayOptions(context, shouldHide);
    }

    /**
     * Narrows the interface type to the concrete WebService class that build creates.
     */
    public WebService<QueryInfoResponse> generateVaccineQueryRequest(PatientContext context, boolean shouldDismiss) {
        return (WebService<QueryInfoResponse>) queryImmunizationRegistry(context, shouldDismiss);
    }

    public IWebService<BarcodeResponse> createBarcodeRequest(PatientContext context, boolean shouldGenerateBarcodes, boolean isVaccineExternal,
                                                             String vaccineOrganizationId, boolean isTestResultExternal, String testResultsOrganizationID) {
        return getCovidBarcode(context, shouldGenerateBarcodes, isVaccineExternal, vaccineOrganizationId, isTestResultExternal, testResultsOrganizationID);
    }

    public IWebService<HealthCardsResponse> createHealthCardsRequest(PatientContext context, boolean isVaccineExternal, String vaccineOrganizationId,
                                                                     boolean isTestResultExternal, String testResultsOrganizationID) {
        return getCovidWalletExport(context, isVaccineExternal, vaccineOrganizationId, isTestResultExternal, testResultsOrganizationID);
    }

    @Override
    public IWebService<CovidStatus> getCovidStatus(PatientContext context, String platform, boolean supportsExternalVaccines) {
        // This call uses namespace _2020, while the rest use _2021. With base B and patient index
        // 2 the URL becomes B + "_2020/2/InfectionControl/GetCovidStatus"; no separator is added
        // before the namespace, so B is expected to end in a slash.
        return build(context, "_2020", "InfectionControl/GetCovidStatus", CovidStatus.class)
                .addParameter("Platform", platform)
                .addParameter("LoadExternal", supportsExternalVaccines);
    }

    @Override
    public IWebService<Void> updateCovidDisplayOptions(PatientContext context, boolean shouldHide) {
        return build(context, "_2021", "InfectionControl/UpdateCovidDisplayOptions", Void.class)
                .addParameter("HideCovidQuickAccess", shouldHide);
    }

    @Override
    public IWebService<VaccinePdfResponse> getCovidPdf(PatientContext context, boolean isExternal, String orgId) {
        return build(context, "_2021", "InfectionControl/GetCovidPDF", VaccinePdfResponse.class)
                .addParameter("IsExternal", isExternal)
                .addParameter("OrganizationID", orgId);
    }

    /**
     * The request object and the previous dose list go in as parameter values next to the flags,
     * and the reply is parsed as ReconciliationUpdate.
     */
    @Override
    public IWebService<ReconciliationUpdate> reconcileCovidVaccination(PatientContext context, boolean isExternal, String orgId, ActionRequest reconcileRequest,
                                                                      boolean reloadCovidStatus, List<VaccineDose> oldAdministeredVaccines) {
        return build(context, "_2021", "InfectionControl/ReconcileCovidVaccination", ReconciliationUpdate.class)
                .addParameter("IsExternal", isExternal)
                .addParameter("OrganizationID", orgId)
                .addParameter("ReconciledVaccine", reconcileRequest)
                .addParameter("ReloadCovidStatus", reloadCovidStatus)
                .addParameter("OldAdministeredVaccines", oldAdministeredVaccines);
    }

    @Override
    public IWebService<HealthCardsResponse> getCovidWalletExport(PatientContext context, boolean isVaccineExternal, String vaccineOrganizationId,
                                                                 boolean isTestResultExternal, String testResultsOrganizationID) {
        // The wallet export and barcode calls share these four parameters: an external flag and an
        // organization ID for the vaccine, and the same pair for the test results, each passed as
        // given.
        return build(context, "_2021", "InfectionControl/GetCovidWalletExport", HealthCardsResponse.class)
                .addParameter("IsVaccineExternal", isVaccineExternal)
                .addParameter("VaccineOrganizationID", vaccineOrganizationId)
                .addParameter("IsTestResultExternal", isTestResultExternal)
                .addParameter("TestResultsOrganizationID", testResultsOrganizationID);
    }

    @Override
    public IWebService<BarcodeResponse> getCovidBarcode(PatientContext context, boolean shouldGenerateBarcodes, boolean isVaccineExternal,
                                                        String vaccineOrganizationId, boolean isTestResultExternal, String testResultsOrganizationID) {
        // Adds ShouldGenerateBarcodes first, then the same four vaccine and test-result parameters
        // as GetCovidWalletExport.
        return build(context, "_2021", "InfectionControl/GetCovidBarcode", BarcodeResponse.class)
                .addParameter("ShouldGenerateBarcodes", shouldGenerateBarcodes)
                .addParameter("IsVaccineExternal", isVaccineExternal)
                .addParameter("VaccineOrganizationID", vaccineOrganizationId)
                .addParameter("IsTestResultExternal", isTestResultExternal)
                .addParameter("TestResultsOrganizationID", testResultsOrganizationID);
    }

    @Override
    public IWebService<QueryInfoResponse> queryImmunizationRegistry(PatientContext context, boolean shouldDismiss) {
        return build(context, "_2021", "InfectionControl/QueryImmunizationRegistry", QueryInfoResponse.class)
                .addParameter("DismissQueryBanner", shouldDismiss);
    }

    /**
     * The patient's (else the user's, else the app's) Interconnect base, the namespace, then
     * "{PatientIndex}/" + path; the index is -1 when the patient has none.
     */
    private static <T> IWebService<T> build(PatientContext context, String namespace, String path, Class<T> responseType) {
        IWebService<T> webService = new WebService<>(true);
        // Each fallback step treats a null or whitespace-only URL as missing; the user step is
        // skipped when there is no user, so a context with neither patient nor user falls through
        // to the app-wide UrlProvider URL.
        String baseUrl = context.getPatient() != null ? context.getPatient().getWebServiceUrl(UrlType.Interconnect) : null;
        if (StringUtils.isNullOrWhiteSpace(baseUrl) && context.getUser() != null) {
            baseUrl = context.getUser().getWebServiceUrl(UrlType.Interconnect);
        }
        if (StringUtils.isNullOrWhiteSpace(baseUrl)) {
            baseUrl = UrlProvider.getInstance().getUrlString(UrlType.Interconnect);
        }
        // instanceof is false for a null patient as well, so both a missing patient and a patient
        // that is not an IPEPatientIndex yield -1.
        int patientIndex = context.getPatient() instanceof IPEPatientIndex ? ((IPEPatientIndex) context.getPatient()).getPatientIndex() : -1;
        Uri.Builder builder = new Uri.Builder();
        // Uri.Builder keeps the base string as given; appendEncodedPath supplies the slash between
        // namespace and index, giving for example "_2021/-1/InfectionControl/GetCovidPDF" after
        // the base.
        builder.encodedPath(baseUrl + namespace);
        builder.appendEncodedPath(patientIndex + "/" + path);
        webService.setUrl(builder.build().toString());
        webService.setUserAgent(UserAgentProvider.getInstance().getUserAgentString());
        // From here on the user and organization are dereferenced without checks, so every call
        // requires a context that has both set.
        webService.setAuthorization("MyChart " + context.getUser().getToken(TokenType.MyChart));
        webService.addHeader("X-Epic-Locale", context.getUser().getLocaleString());
        webService.addHeader("X-Epic-DeviceID", context.getUser().getDeviceID());
        webService.addHeader("X-Epic-WebsiteName", context.getOrganization().getWebsiteName());
        // Both directions use JSON; the response processor receives the response type and the
        // context, and UpdateCovidDisplayOptions passes Void as its type.
        webService.setRequestProcessor(WebProcessorProvider.getRequestProcessor(RequestFormat.JSON));
        webService.setResponseProcessor(WebProcessorProvider.getResponseProcessor(ResponseFormat.JSON, responseType, context));
        return webService;
    }
}
