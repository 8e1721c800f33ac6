/*
 * Keeps one patient's CovidStatus in LiveData, as a ViewModel that outlives configuration changes.
 * The first getCovidStatus call creates the LiveData and starts a load; later calls return the
 * same holder without reloading. A completed load publishes the parsed status with the service's
 * failed organizations attached. An error publishes null, so observers must treat null as a failed
 * load.
 */
package com.brivitra.patientengagement.infectioncontrol.model;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener;
import com.brivitra.patientengagement.core.webservice.OnWebServiceErrorListener;
import com.brivitra.patientengagement.core.webservice.WebService;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;

public class CovidStatusViewModel extends ViewModel {

    private MutableLiveData<CovidStatus> covidStatusData;

    private void loadCovidStatus(PatientContext patientContext) {
        //Loads the Covid status into LiveData covidStatusData, and sets null if the request fails
        final WebService<CovidStatus> webService = CovidStatus.createRequest(patientContext);
        webService.setCompleteListener(new OnWebServiceCompleteListener<CovidStatus>() {
            @Override
            public void onWebServiceComplete(CovidStatus result) {
                // Copies the failed organizations reported by the web service onto the result
                // before observers see it.
                result.setFailedOrganizations(webService.getFailedOrganizations());
                covidStatusData.setValue(result);
            }
        });
        webService.setErrorListener(new OnWebServiceErrorListener() {
            @Override
            public void onWebServiceError(WebServiceFailedException e) {
                covidStatusData.setValue(null);
            }
        });

        webService.run();
    }

    public LiveData<CovidStatus> getCovidStatus(PatientContext patientContext) {
        if (covidStatusData == null) {
            covidStatusData = new MutableLiveData<>();
            loadCovidStatus(patientContext);
        }
        return covidStatusData;
    }

    /**
     * Needs getCovidStatus to have been called first; until then covidStatusData is null.
     */
    public void updateCovidStatus(CovidStatus covidStatus) {
        covidStatusData.setValue(covidStatus);
    }

    /**
     * Starts a new request that feeds the same LiveData, with the same precondition as
     * updateCovidStatus.
     */
    public void refreshCovidStatus(PatientContext patientContext) { loadCovidStatus(patientContext); }
}
