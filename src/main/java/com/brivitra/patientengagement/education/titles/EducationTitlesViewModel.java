/*
 * Holds one titles LiveData per view model and fills it from a single request. The first getTitles
 * call, with either context, creates the LiveData and starts the request; later calls return the
 * same LiveData and ignore their context. A successful response posts its title list, and a
 * failure is passed to every registered error listener that is still alive.
 */
package com.brivitra.patientengagement.education.titles;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.session.IPEEncounter;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.webservice.IWebService;
import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener;
import com.brivitra.patientengagement.core.webservice.OnWebServiceErrorListener;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;
import com.brivitra.patientengagement.education.EducationServiceLocator;
import com.brivitra.patientengagement.education.models.EducationTitleList;
import com.brivitra.patientengagement.education.models.TitlesResponse;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The education titles of the activity (EducationTitlesFragment's view model): loaded once from the server and
 * kept while the activity lives. Load errors go to the registered listeners.
 */
public class EducationTitlesViewModel extends ViewModel {

    public interface ErrorListener {
        void onWebServiceFailed(WebServiceFailedException exception);
    }

    private MutableLiveData<EducationTitleList> titles;
    /**
     * Weak references, so registering does not keep a listener alive; cleared entries are skipped
     * but never removed.
     */
    private final List<WeakReference<ErrorListener>> errorListeners = new ArrayList<>();

    public void addErrorListener(ErrorListener listener) {
        errorListeners.add(new WeakReference<>(listener));
    }

    public LiveData<EducationTitleList> getTitles(EncounterContext context) {
        if (titles == null) {
            titles = new MutableLiveData<>();
            IPEEncounter encounter = context.getEncounter();
            // With no encounter no request is made, so the LiveData stays without a value and
            // later calls return it as it is.
            if (encounter != null) {
                load(EducationServiceLocator.getService().getTitlesForEncounter(context, encounter.getIdentifier(), encounter.getUniversalIdentifier()));
            }
        }
        return titles;
    }

    public LiveData<EducationTitleList> getTitles(PatientContext context) {
        if (titles == null) {
            titles = new MutableLiveData<>();
            load(EducationServiceLocator.getService().getTitlesForPatient(context));
        }
        return titles;
    }

    private void load(IWebService<TitlesResponse> service) {
        // Both listeners are attached before run, so neither outcome can arrive unhandled.
        service.setCompleteListener(new OnWebServiceCompleteListener<TitlesResponse>() {
            @Override
            public void onWebServiceComplete(TitlesResponse response) {
                // postValue can be called from any thread, so the callback's thread does not
                // matter; observers receive the value on the main thread.
                titles.postValue(response.getTitles());
            }
        }).setErrorListener(new OnWebServiceErrorListener() {
            @Override
            public void onWebServiceError(WebServiceFailedException exception) {
                // The error is not stored, so listeners registered after the failure are not told
                // about it.
                for (WeakReference<ErrorListener> reference : errorListeners) {
                    ErrorListener listener = reference.get();
                    if (listener != null) {
                        listener.onWebServiceFailed(exception);
                    }
                }
            }
        }).run();
    }
}
