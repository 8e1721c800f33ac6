/*
 * Loads education chapters through the education web service, for either an encounter or a
 * patient, and exposes them as LiveData. The first call to loadForEncounter or loadForPatient
 * creates the shared results holder and starts one request. Later calls to either method return
 * that same holder without fetching again. A successful response is posted into the holder. A
 * failure goes to the listener set through setErrorListener2, which is read only when the failure
 * arrives.
 */
package com.brivitra.patientengagement.education.contents;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.session.IPEEncounter;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.webservice.IWebService;
import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener;
import com.brivitra.patientengagement.core.webservice.OnWebServiceErrorListener;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;
import com.brivitra.patientengagement.education.EducationService;
import com.brivitra.patientengagement.education.EducationServiceLocator;
import com.brivitra.patientengagement.education.models.ChaptersResponse;
import com.brivitra.patientengagement.education.models.EducationChapter;

public class EducationContentViewModel extends ViewModel {


    /**
     * Stays null until the first load call. Its nullness is the guard that limits both load
     * methods to a single fetch per ViewModel.
     */
    private MutableLiveData<EducationChapter> results;


    public interface OnLoadErrorListener {

        void onError(WebServiceFailedException error);

    }

    /**
     * Optional. When it is null, a failed request is dropped, and observers of results never
     * receive a value.
     */
    private OnLoadErrorListener errorListener;

    private void fetchForEncounter(String patientToken, EncounterContext encounterContext){

        IPEEncounter mCurrentEncounter = encounterContext.getEncounter();
        // With no current encounter, no request is made and no error is reported, so the returned
        // LiveData never gets a value.
        if (mCurrentEncounter == null) return;
        EducationService service = EducationServiceLocator.getService();
        IWebService<ChaptersResponse> ws =  service.getChaptersForEncounter(patientToken, encounterContext, mCurrentEncounter.getIdentifier(), mCurrentEncounter.getUniversalIdentifier());
        ws.setCompleteListener(new OnWebServiceCompleteListener<ChaptersResponse>() {
            @Override
            public void onWebServiceComplete(ChaptersResponse item) {
                // Uses postValue rather than setValue because the callback may run off the main
                // thread; LiveData delivers the value on the main thread.
                results.postValue(item.getChapters());
            }
        }).setErrorListener(new OnWebServiceErrorListener() {
            @Override
            public void onWebServiceError(WebServiceFailedException exception) {
                if (errorListener != null){
                    errorListener.onError(exception);
                }
            }
        }).run();

    }

    private void fetchForPatient(String patientToken, PatientContext patientContext){

        EducationService service = EducationServiceLocator.getService();
        IWebService<ChaptersResponse> ws =  service.getChaptersForPatient(patientToken, patientContext);
        ws.setCompleteListener(new OnWebServiceCompleteListener<ChaptersResponse>() {
            @Override
            public void onWebServiceComplete(ChaptersResponse item) {
                results.postValue(item.getChapters());
            }
        }).setErrorListener(new OnWebServiceErrorListener() {
            @Override
            public void onWebServiceError(WebServiceFailedException exception) {
                if (errorListener != null){
                    errorListener.onError(exception);
                }
            }
        }).run();

    }

    public MutableLiveData<EducationChapter> loadForEncounter(String patientToken, EncounterContext context){
        // For example, calling loadForEncounter and then loadForPatient with another context
        // returns the encounter's holder; the second context is ignored.
        if (results == null){
            results = new MutableLiveData<>();
            fetchForEncounter(patientToken, context);
        }

        return results;
    }


    public MutableLiveData<EducationChapter> loadForPatient(String patientToken, PatientContext context){
        if (results == null){
            results = new MutableLiveData<>();
            fetchForPatient(patientToken, context);
        }

        return results;
    }

    public void setErrorListener2(OnLoadErrorListener errorListener) {

        this.errorListener = errorListener;

    }


}
