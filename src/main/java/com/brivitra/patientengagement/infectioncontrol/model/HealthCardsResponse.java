/*
 * Holds the health cards as one JSON-wrapped string from the service reply. createRequest builds
 * the request through CovidServiceProvider with the same filters as the barcode request, but
 * without a JSON flag.
 */
package com.brivitra.patientengagement.infectioncontrol.model;

import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.webservice.WebService;
import com.brivitra.patientengagement.infectioncontrol.webservices.CovidServiceProvider;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class HealthCardsResponse implements Serializable {

    @SerializedName("JsonWrappedHealthCards")
    private String jsonWrappedHealthCards;

    public static WebService<HealthCardsResponse> createRequest(
        PatientContext patientContext,
        boolean includeTestBarcodes,
        String collectionDateUpperBound,
        boolean showCoronatest,
        String coronaTestCertToken
    ) {
        // The raw cast adapts the provider's return type to WebService<HealthCardsResponse>; the
        // arguments pass through unchanged.
        WebService<HealthCardsResponse> webService = (WebService) CovidServiceProvider.getInstance().createHealthCardsRequest(
            patientContext,
            includeTestBarcodes,
            collectionDateUpperBound,
            showCoronatest,
            coronaTestCertToken
        );
        return webService;
    }

    /**
     * Returned as received, and null if the key is absent.
     */
    public String getJsonWrappedHealthCards() { return jsonWrappedHealthCards; }
}
