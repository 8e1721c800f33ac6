package com.brivitra.patientengagement.infectioncontrol.model;

import com.brivitra.patientengagement.core.model.PEOrganizationInfo;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.utilities.DateUtil;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.webservice.WebService;
import com.brivitra.patientengagement.infectioncontrol.webservices.CovidServiceProvider;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import ma.c_2;

/**
 * Full infection-control status for one patient. Every field except failedOrganizations comes from
 * the status response. CovidStatusViewModel fills that list in after the request completes, and
 * setters exist only for it, the PDF info and the query info.
 */
public class CovidStatus implements Serializable {

    @c_2("TestResultHealthCardAvailable")
    private boolean testResultHealthCardAvailable;

    @c_2("VaccinationHealthCardBanner")
    private BannerType vaccinationHealthCardBanner;

    @c_2("TestResultHealthCardBanner")
    private BannerType testResultHealthCardBanner;

    @c_2("HealthWalletLink")
    private ResourceLink healthWalletLink;

    @c_2("QueryInfo")
    private QueryInfo queryInfo;

    @c_2("CanReconcileDirectly")
    private boolean canReconcileDirectly;

    @c_2("VaccineQuestionnaireEpicHttp")
    private String vaccineQuestionnaireEpicHttp;

    @c_2("HasPendingPatientUpdate")
    private boolean hasPendingPatientUpdate;

    @c_2("CovidDisplayOptions")
    private CovidDisplayOptions covidDisplayOptions;

    @c_2("PatientDisplayName")
    private String patientDisplayName;

    @c_2("PatientDOB")
    private String patientDateOfBirth;

    @c_2("VaccineStatus")
    private VaccineStatus vaccineStatus;

    @c_2("VaccineDosesAdministered")
    private int vaccineDosesAdministered;

    @c_2("VaccineDosesRequired")
    private int vaccineDosesRequired;

    @c_2("AdministeredVaccines")
    private List<VaccineDose> administeredVaccines;

    @c_2("VaccineStatusOrganizationInfo")
    private PEOrganizationInfo vaccineStatusOrganizationInfo;

    @c_2("NextVaccineDueDate")
    private String nextVaccineDueDate;

    @c_2("ShowVaccineGreenLight")
    private boolean showVaccineGreenLight;

    @c_2("TestingStatus")
    private TestResultStatus testingStatus;

    @c_2("SupportingTestResults")
    private List<TestResult> supportingTestResults;

    @c_2("HasMoreResults")
    private boolean hasMoreResults;

    @c_2("ScreeningStatus")
    private ScreeningStatus screeningStatus;

    @c_2("NonScoredScreeningStatus")
    private NonScoredScreeningStatus nonScoredScreeningStatus;

    @c_2("ScreeningStatusDescription")
    private String screeningStatusDescription;

    @c_2("ScreeningAnswerDateISO")
    private String screeningAnswerDateIso;

    @c_2("ScreeningAnswerHoursAgo")
    private int screeningAnswerHoursAgo;

    @c_2("ScreeningEpicHttp")
    private String screeningEpicHttp;

    @c_2("PreviousScreeningSubmissions")
    private List<ScreeningSubmission> previousScreeningSubmissions;

    @c_2("ResourceLinks")
    private List<ResourceLink> resourceLinks;

    @c_2("EmergencyPhoneNumber")
    private String emergencyPhoneNumber;

    @c_2("OrganizationInfo")
    private PEOrganizationInfo organizationInfo;

    @c_2("VaccinePdfInfo")
    private VaccinePdfInfo vaccinePdfInfo;

    @c_2("CanDownloadPDF")
    private boolean canDownloadPdf;

    @c_2("VaccinationHealthCardAvailable")
    private boolean vaccinationHealthCardAvailable;

    /**
     * Not part of the response body. It stays null until setFailedOrganizations is called.
     */
    private List<PEOrganizationInfo> failedOrganizations;

    public static WebService<CovidStatus> createRequest(PatientContext patientContext) {
        // The platform string is always "Android" for requests built here. The cast is unchecked,
        // so the provider must produce CovidStatus results.
        WebService<CovidStatus> webService = (WebService) CovidServiceProvider.getInstance().createCovidStatusRequest(patientContext, "Android", true);
        return webService;
    }

    public String getVaccineQuestionnaireEpicHttp(){
        return vaccineQuestionnaireEpicHttp;
    }

    public VaccineStatus getVaccineStatus() {
        return vaccineStatus;
    }

    public PEOrganizationInfo getVaccineStatusOrganizationInfo() {
        return vaccineStatusOrganizationInfo;
    }

    /**
     * True only if some supporting test has a final result, Detected or NotDetected. Pending and
     * Unknown do not count. A null or empty list gives false.
     */
    public boolean hasResultedSupportingTest(){
        if (supportingTestResults != null && !supportingTestResults.isEmpty()){
            for(TestResult testResult:supportingTestResults){
                if(testResult.getStatus() == TestResultStatus.Detected || testResult.getStatus() == TestResultStatus.NotDetected){
                    return true;
                }
            }
        }
        return false;
    }

    public boolean hasPendingPatientUpdate(){
        return hasPendingPatientUpdate;
    }

    /**
     * True if any dose can be reconciled. A null or empty list gives false.
     */
    public boolean hasReconcilableVaccine() {
        if (administeredVaccines != null && !administeredVaccines.isEmpty()){
            for (VaccineDose vaccine:administeredVaccines){
                if (vaccine.getCanBeReconciled()){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A link that is null, empty or whitespace only counts as absent.
     */
    public boolean hasScreeningLink(){
        return !(StringUtils.isNullOrWhiteSpace(getScreeningEpicHttp()));
    }

    /**
     * True if any dose is not yet reconciled. A null or empty list gives false.
     */
    public boolean hasUnreconciledVaccine(){
        if (administeredVaccines != null && !administeredVaccines.isEmpty()){
            for (VaccineDose vaccine:administeredVaccines){
                if (!vaccine.getReconciled()){
                    return true;
                }
            }
        }
        return false;
    }

    public boolean hasVaccineStatus() {
        return vaccineStatus != null;
    }

    /**
     * Counts only doses that are both wallet-supported and reconciled. A reconciled but
     * unsupported dose is skipped. For example, three doses with two supported, one of them
     * reconciled, give 1. The list must be non-null here.
     */
    public int countReconciledVaccines(){
        int count = 0;
        for (VaccineDose vaccine:administeredVaccines) {
            if (vaccine.getHealthWalletSupported()) {
                if (vaccine.getReconciled()) {
                    count++;
                }
            }
        }
        return count;
    }

    public boolean getShowVaccineGreenLight() { return showVaccineGreenLight; }

    public boolean getTestResultHealthCardAvailable() { return testResultHealthCardAvailable; }

    public boolean getVaccinationHealthCardAvailable() { return vaccinationHealthCardAvailable; }

    public void setVaccinePdfInfo(VaccinePdfInfo vaccinePdfInfo) {
        this.vaccinePdfInfo = vaccinePdfInfo;
    }

    public void setQueryInfo(QueryInfo queryInfo) {
        this.queryInfo = queryInfo;
    }

    public void setFailedOrganizations(
        List<PEOrganizationInfo> failedOrganizations) {
        this.failedOrganizations = failedOrganizations;
    }

    public boolean getCanDownloadPdf() { return canDownloadPdf; }

    public boolean getCanReconcileDirectly() { return canReconcileDirectly; }

    public List<VaccineDose> getAdministeredVaccines() { return administeredVaccines; }

    public CovidDisplayOptions getCovidDisplayOptions() { return covidDisplayOptions; }

    public String getEmergencyPhoneNumber() { return emergencyPhoneNumber; }

    public List<PEOrganizationInfo> getFailedOrganizations() { return failedOrganizations; }

    public ResourceLink getHealthWalletLink() { return healthWalletLink; }

    /**
     * This getter and the date-of-birth getter parse the stored string on every call.
     */
    public Date getNextVaccineDueDate() { return DateUtil.getDateFromServerDateFormat(nextVaccineDueDate); }

    /**
     * Falls back to ScreenedError when missing, the same rule ScreeningSubmission uses.
     */
    public NonScoredScreeningStatus getNonScoredScreeningStatus() {
        return nonScoredScreeningStatus==null? NonScoredScreeningStatus.ScreenedError: nonScoredScreeningStatus;
    }

    public PEOrganizationInfo getOrganizationInfo() { return organizationInfo; }

    public Date getPatientDateOfBirth() { return DateUtil.getDateFromServerDateFormat(patientDateOfBirth); }

    public String getPatientDisplayName() { return patientDisplayName; }

    public List<ScreeningSubmission> getPreviousScreeningSubmissions() { return previousScreeningSubmissions; }

    public QueryInfo getQueryInfo() { return queryInfo; }

    public List<ResourceLink> getResourceLinks() { return resourceLinks; }

    public int getScreeningAnswerHoursAgo() { return screeningAnswerHoursAgo; }

    public String getScreeningEpicHttp() { return screeningEpicHttp; }

    public ScreeningStatus getScreeningStatus() { return screeningStatus; }

    public String getScreeningStatusDescription() { return screeningStatusDescription; }

    public List<TestResult> getSupportingTestResults() { return supportingTestResults; }

    /**
     * A missing banner reads as NoBanner, so callers can compare without a null check. The
     * vaccination banner below follows the same rule.
     */
    public BannerType getTestResultHealthCardBanner() {
        return testResultHealthCardBanner==null ? BannerType.NoBanner : testResultHealthCardBanner;
    }

    public TestResultStatus getTestingStatus() { return testingStatus; }

    public BannerType getVaccinationHealthCardBanner() {
        return vaccinationHealthCardBanner==null ? BannerType.NoBanner : vaccinationHealthCardBanner;
    }

    public int getVaccineDosesAdministered() { return vaccineDosesAdministered; }

    public int getVaccineDosesRequired() { return vaccineDosesRequired; }

    public VaccinePdfInfo getVaccinePdfInfo() { return vaccinePdfInfo; }
}
