package com.brivitra.patientengagement.infectioncontrol.webservices;

import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.webservice.IWebService;
import com.brivitra.patientengagement.core.webservice.annotation.Context;
import com.brivitra.patientengagement.core.webservice.annotation.MyChartNamespace;
import com.brivitra.patientengagement.core.webservice.annotation.Parameter;
import com.brivitra.patientengagement.core.webservice.annotation.WebRequest;
import com.brivitra.patientengagement.core.webservice.annotation.WebServiceCategory;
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
 * Web service endpoints for covid status information.
 */
public interface InfectionControlWebService {

    /**
     * Get the covid status of the patient.
     * @param context The patient context associated with the requesting user
     * @param platform the platform string
     * @param supportsExternalVaccines whether or not external vaccines should be loaded
     * @return The covid status response
     */
    @WebRequest(serviceCategory = WebServiceCategory.MyChartMobile,
            uriTemplate="{PatientIndex}/InfectionControl/GetCovidStatus",
            myChartNamespace = MyChartNamespace.Namespace_2020,
            isThreaded = true)
    IWebService<CovidStatus> getCovidStatus(@Context PatientContext context,
                                                                  @Parameter(name = "Platform") String platform,
                                                                  @Parameter(name = "LoadExternal") boolean supportsExternalVaccines);


    /**
     * Update whether or not the covid quick access should be hidden
     * @param context The patient context associated with the requesting user
     * @param shouldHide the value of the hide covid quick access check box
     */
    @WebRequest(serviceCategory = WebServiceCategory.MyChartMobile,
            uriTemplate="{PatientIndex}/InfectionControl/UpdateCovidDisplayOptions",
            myChartNamespace = MyChartNamespace.Namespace_2021,
            isThreaded = true)
    IWebService<Void> updateCovidDisplayOptions(@Context PatientContext context,
                                                   @Parameter(name = "HideCovidQuickAccess") boolean shouldHide);

    /**
     * Get the covid PDF for the given organization
     * @param context The patient context associated with the requesting user
     * @param isExternal true if the vaccine administration is for an external vaccine, false otherwise
     * @param orgId the ID of the organization we're requesting a PDF for
     * @return a VaccinePdfResponse with the PDF contents.
     */
    @WebRequest(serviceCategory = WebServiceCategory.MyChartMobile,
            uriTemplate="{PatientIndex}/InfectionControl/GetCovidPDF",
            myChartNamespace = MyChartNamespace.Namespace_2021,
            isThreaded = true)
    IWebService<VaccinePdfResponse> getCovidPdf(@Context PatientContext context,
                                               @Parameter(name = "IsExternal") boolean isExternal,
                                               @Parameter(name = "OrganizationID") String orgId);


    /**
     * Perform an action to reconcile an external COVID vaccination
     * @param context context The patient context associated with the requesting user
     * @param isExternal true if the vaccine administration is for an external vaccine, false otherwise
     * @param orgId the ID of the organization of the vaccination
     * @param reconcileRequest the vaccine to reconcile
     * @param reloadCovidStatus flag should we reload the user's Covid status
     * @param oldAdministeredVaccines the previously administered vaccines
     * @return the reconciliation update for the user
     */
    @WebRequest(serviceCategory = WebServiceCategory.MyChartMobile,
            uriTemplate="{PatientIndex}/InfectionControl/ReconcileCovidVaccination",
            myChartNamespace = MyChartNamespace.Namespace_2021,
            isThreaded = true)
    IWebService<ReconciliationUpdate>  reconcileCovidVaccination(@Context PatientContext context,
                                                @Parameter(name = "IsExternal") boolean isExternal,
                                                @Parameter(name = "OrganizationID") String orgId,
                                                @Parameter(name = "ReconciledVaccine") ActionRequest reconcileRequest,
                                                @Parameter(name = "ReloadCovidStatus") boolean reloadCovidStatus,
                                                @Parameter(name = "OldAdministeredVaccines") List<VaccineDose> oldAdministeredVaccines);

    /**
     * Gets the health cards for the patient's covid wallet export
     * @param context The patient context associated with the requesting user
     * @param isVaccineExternal true if the vaccine administration is for an external vaccine, false otherwise
     * @param vaccineOrganizationId the ID of the organization we are requesting a vaccine card for
     * @param isTestResultExternal true if the test result is from an external organization, false otherwise
     * @param testResultsOrganizationID the ID of the organization of the test we want the health card for
     * @return the health cards for the patient's covid wallet export
     */
    @WebRequest(serviceCategory = WebServiceCategory.MyChartMobile,
            uriTemplate="{PatientIndex}/InfectionControl/GetCovidWalletExport",
            myChartNamespace = MyChartNamespace.Namespace_2021,
            isThreaded = true)
    IWebService<HealthCardsResponse> getCovidWalletExport(@Context PatientContext context,
                                                            @Parameter(name = "IsVaccineExternal") boolean isVaccineExternal,
                                                            @Parameter(name = "VaccineOrganizationID") String vaccineOrganizationId,
                                                            @Parameter(name = "IsTestResultExternal")boolean isTestResultExternal,
                                                            @Parameter(name = "TestResultsOrganizationID") String testResultsOrganizationID);

    /**
     * Gets the barcodes for the basic covid wallet export.
     * @param context The patient context associated with the requesting user
     * @param shouldGenerateBarcodes If the barcodes should be generated or not
     * @param isVaccineExternal true if an external vaccines barcode is wanted, false otherwise
     * @param vaccineOrganizationId The id of the organization for which to get the vaccine barcode for
     * @param isTestResultExternal true if an external test result barcode is wanted, false otherwise
     * @param testResultsOrganizationID The id of the organization for which to get the test result barcode for
     * @return the barcode response
     */
    @WebRequest(serviceCategory = WebServiceCategory.MyChartMobile,
            uriTemplate="{PatientIndex}/InfectionControl/GetCovidBarcode",
            myChartNamespace = MyChartNamespace.Namespace_2021,
            isThreaded = true)
    IWebService<BarcodeResponse> getCovidBarcode(@Context PatientContext context,
                                                        @Parameter(name = "ShouldGenerateBarcodes") boolean shouldGenerateBarcodes,
                                                        @Parameter(name = "IsVaccineExternal") boolean isVaccineExternal,
                                                        @Parameter(name = "VaccineOrganizationID") String vaccineOrganizationId,
                                                        @Parameter(name = "IsTestResultExternal")boolean isTestResultExternal,
                                                        @Parameter(name = "TestResultsOrganizationID") String testResultsOrganizationID);

    /**
     * Get the Immunization Registry information for the given patient context.
     * @param context the patient context for which to get the immunization registry queries for
     * @param shouldDismiss whether or not the banner from the queries list should be dismissed
     * @return The QueryInfoResponse.
     */
    @WebRequest(serviceCategory = WebServiceCategory.MyChartMobile,
            uriTemplate = "{PatientIndex}/InfectionControl/QueryImmunizationRegistry",
            myChartNamespace = MyChartNamespace.Namespace_2021,
            isThreaded = true)
    IWebService<QueryInfoResponse> queryImmunizationRegistry(@Context PatientContext context,
                                                             @Parameter(name = "DismissQueryBanner") boolean shouldDismiss);
}
