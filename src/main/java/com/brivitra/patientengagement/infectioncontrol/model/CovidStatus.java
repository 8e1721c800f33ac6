/*
 * Models the server's COVID summary for one patient: vaccine doses and status, test results,
 * screening answers, health-card banners, registry query state, PDF info, links and organization
 * data. Gson fills each field from the key named in its SerializedName. createRequest builds the
 * request that fetches it, and CovidStatusViewModel then attaches failedOrganizations. Helper
 * methods scan the dose and test lists to answer yes/no questions. The banner and non-scored
 * screening getters replace null with a default.
 */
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

import com.google.gson.annotations.SerializedName;

public class CovidStatus implements Serializable {

    @SerializedName("TestResultHealthCardAvailable")
    private boolean testResultHealthCardAvailable;

    @SerializedName("VaccinationHealthCardBanner")
    private BannerType vaccinationHealthCardBanner;

    @SerializedName("TestResultHealthCardBanner")
    private BannerType testResultHealthCardBanner;

    @SerializedName("HealthWalletLink")
    private ResourceLink healthWalletLink;

    @SerializedName("QueryInfo")
    private QueryInfo queryInfo;

    @SerializedName("CanReconcileDirectly")
    private boolean canReconcileDirectly;

    @SerializedName("VaccineQuestionnaireEpicHttp")
    private String vaccineQuestionnaireEpicHttp;

    @SerializedName("HasPendingPatientUpdate")
    private boolean hasPendingPatientUpdate;

    @SerializedName("CovidDisplayOptions")
    private CovidDisplayOptions covidDisplayOptions;

    @SerializedName("PatientDisplayName")
    private String patientDisplayName;

    @SerializedName("PatientDOB")
    private String patientDateOfBirth;

    @SerializedName("VaccineStatus")
    private VaccineStatus vaccineStatus;

    /**
     * Both dose counts stay 0 when their keys are absent, because Gson leaves int fields at their
     * default.
     */
    @SerializedName("VaccineDosesAdministered")
    private int vaccineDosesAdministered;

    @SerializedName("VaccineDosesRequired")
    private int vaccineDosesRequired;

    @SerializedName("AdministeredVaccines")
    private List<VaccineDose> administeredVaccines;

    @SerializedName("VaccineStatusOrganizationInfo")
    private PEOrganizationInfo vaccineStatusOrganizationInfo;

    @SerializedName("NextVaccineDueDate")
    private String nextVaccineDueDate;

    @SerializedName("ShowVaccineGreenLight")
    private boolean showVaccineGreenLight;

    @SerializedName("TestingStatus")
    private TestResultStatus testingStatus;

    @SerializedName("SupportingTestResults")
    private List<TestResult> supportingTestResults;

    @SerializedName("HasMoreResults")
    private boolean hasMoreResults;

    @SerializedName("ScreeningStatus")
    private ScreeningStatus screeningStatus;

    @SerializedName("NonScoredScreeningStatus")
    private NonScoredScreeningStatus nonScoredScreeningStatus;

    @SerializedName("ScreeningStatusDescription")
    private String screeningStatusDescription;

    @SerializedName("ScreeningAnswerDateISO")
    private String screeningAnswerDateIso;

    @SerializedName("ScreeningAnswerHoursAgo")
    private int screeningAnswerHoursAgo;

    @SerializedName("ScreeningEpicHttp")
    private String screeningEpicHttp;

    @SerializedName("PreviousScreeningSubmissions")
    private List<ScreeningSubmission> previousScreeningSubmissions;

    @SerializedName("ResourceLinks")
    private List<ResourceLink> resourceLinks;

    @SerializedName("EmergencyPhoneNumber")
    private String emergencyPhoneNumber;

    @SerializedName("OrganizationInfo")
    private PEOrganizationInfo organizationInfo;

    @SerializedName("VaccinePdfInfo")
    private VaccinePdfInfo vaccinePdfInfo;

    @SerializedName("CanDownloadPDF")
    private boolean canDownloadPdf;

    @SerializedName("VaccinationHealthCardAvailable")
    private boolean vaccinationHealthCardAvailable;

    /**
     * This field has no SerializedName, so Gson maps it only from a key spelled
     * failedOrganizations. CovidStatusViewModel overwrites it with the web service's list after
     * each successful load.
     */
    private List<PEOrganizationInfo> failedOrganizations;

    public static WebService<CovidStatus> createRequest(PatientContext patientContext) {
        // Passes the platform label Android and a fixed true flag to the provider; the raw cast
        // adapts its return type.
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
     * Returns true as soon as one supporting test is Detected or NotDetected. Pending, Unknown and
     * null statuses don't count, and a null or empty list gives false. This is the same rule as
     * TestResultStatus.isResulted.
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
     * Stops at the first dose flagged as reconcilable; a null or empty list gives false.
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
     * A null, empty or whitespace-only screening link counts as no link.
     */
    public boolean hasScreeningLink(){
        return !(StringUtils.isNullOrWhiteSpace(getScreeningEpicHttp()));
    }

    /**
     * True if any dose is not yet reconciled; for example, doses flagged reconciled and not
     * reconciled give true. A null or empty list gives false.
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

    /**
     * vaccineStatus is null when its key is missing, and also when its code matches no
     * VaccineStatus constant, because Gson maps unknown enum names to null.
     */
    public boolean hasVaccineStatus() {
        return vaccineStatus != null;
    }

    /**
     * Counts the doses that are both wallet-supported and reconciled. For example, three doses,
     * two supported and one of those reconciled, give 1. Unlike the has-methods, this one expects
     * a non-null dose list; a null list throws NullPointerException.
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

    /**
     * Only vaccinePdfInfo, queryInfo and failedOrganizations have setters; every other field
     * changes only through Gson parsing.
     */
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
     * Parses the stored string in DateUtil's server format on each call; what a null or malformed
     * string yields is up to DateUtil.
     */
    public Date getNextVaccineDueDate() { return DateUtil.getDateFromServerDateFormat(nextVaccineDueDate); }

    public NonScoredScreeningStatus getNonScoredScreeningStatus() {
        // A missing status comes back as ScreenedError rather than null, so callers can switch on
        // it without a null check.
        return nonScoredScreeningStatus==null? NonScoredScreeningStatus.ScreenedError: nonScoredScreeningStatus;
    }

    public PEOrganizationInfo getOrganizationInfo() { return organizationInfo; }

    public Date getPatientDateOfBirth() { return DateUtil.getDateFromServerDateFormat(patientDateOfBirth); }

    public String getPatientDisplayName() { return patientDisplayName; }

    public List<ScreeningSubmission> getPreviousScreeningSubmissions() { return previousScreeningSubmissions; }

    public QueryInfo getQueryInfo() { return queryInfo; }

    public List<ResourceLink> getResourceLinks() { return resourceLinks; }

    /**
     * Reads 0 when its key is absent, because the field is a primitive int.
     */
    public int getScreeningAnswerHoursAgo() { return screeningAnswerHoursAgo; }

    public String getScreeningEpicHttp() { return screeningEpicHttp; }

    public ScreeningStatus getScreeningStatus() { return screeningStatus; }

    public String getScreeningStatusDescription() { return screeningStatusDescription; }

    public List<TestResult> getSupportingTestResults() { return supportingTestResults; }

    public BannerType getTestResultHealthCardBanner() {
        // Null becomes NoBanner, so this getter and getVaccinationHealthCardBanner never return
        // null.
        return testResultHealthCardBanner==null ? BannerType.NoBanner : testResultHealthCardBanner;
    }

    /**
     * Unlike the banner getters, this one returns null when the value is absent.
     */
    public TestResultStatus getTestingStatus() { return testingStatus; }

    public BannerType getVaccinationHealthCardBanner() {
        return vaccinationHealthCardBanner==null ? BannerType.NoBanner : vaccinationHealthCardBanner;
    }

    public int getVaccineDosesAdministered() { return vaccineDosesAdministered; }

    public int getVaccineDosesRequired() { return vaccineDosesRequired; }

    public VaccinePdfInfo getVaccinePdfInfo() { return vaccinePdfInfo; }
}
