/*
 * Caches care team lists as LiveData, keyed by encounter context and by patient context, and
 * starts a web request the first time a context is asked for. getEncounterProviders and
 * getPatientProviders create an empty MutableLiveData for a new key, return it at once and start a
 * load. When the load completes, its listener builds a CareTeamList from the response's providers
 * and stores it through the static store methods, which set the value on that same LiveData so its
 * observers receive it. Failures, including a missing encounter or a response without providers,
 * go to the optional ErrorCallback and leave the LiveData without a value. The patient load also
 * records the organizations the web service reports as failed.
 */
package com.brivitra.patientengagement.careteam.provider;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.brivitra.patientengagement.careteam.CareTeamManager;
import com.brivitra.patientengagement.careteam.CareTeamResponses;
import com.brivitra.patientengagement.core.model.PEOrganizationInfo;
import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.session.SupportedFeature;
import com.brivitra.patientengagement.core.webservice.IWebService;
import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener;
import com.brivitra.patientengagement.core.webservice.OnWebServiceErrorListener;
import com.brivitra.patientengagement.core.webservice.WebService;
import com.brivitra.patientengagement.core.webservice.WebServiceExceptionType;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The model that stores the data for this feature
 */

public class CareTeamViewModel extends ViewModel {

    // The fetched encounter lists associated to each context
    private Map<EncounterContext, MutableLiveData<CareTeamList>> encounterProviderLists;
    // The fetched patient lists associated to each context
    private Map<PatientContext, MutableLiveData<CareTeamList>> patientProviderLists;

    /**
     * Assigned only through storeFailedOrganizations, which only a successful patient load calls
     * here, so it stays null until one succeeds.
     */
    private List<PEOrganizationInfo> failedOrganizations;

    /**
     * Receives every failure from both loads. Callers may pass null, and each call site checks for
     * it, so failures are then dropped without any report.
     */
    public interface ErrorCallback {
        void onFailure(WebServiceFailedException failure);
    }

    /**
     * Store the care team list for the provided encounter context
     */
    public static void storeEncounterList(CareTeamViewModel viewModel, EncounterContext ec, CareTeamList list) {
        // Goes through the same cache path as a completed load, so a list stored here replaces the
        // value that observers of this encounter context currently hold.
        viewModel.cacheEncounterList(ec, list);
    }

    /**
     * Store the care team list for the provided patient context
     */
    public static void storePatientList(CareTeamViewModel viewModel, PatientContext pc, CareTeamList list) {
        viewModel.cachePatientList(pc, list);
    }

    /**
     * Returns the list it was given, so the call can be used inline.
     */
    public static List storeFailedOrganizations(CareTeamViewModel viewModel, List list) {
        viewModel.failedOrganizations = list;
        return list;
    }

    /**
     * Creates the map lazily and reuses any existing LiveData for the key, so observers already
     * attached to it get the new list. LiveData.setValue is the main-thread setter.
     */
    private void cacheEncounterList(EncounterContext context, CareTeamList list) {
        if (encounterProviderLists == null) {
            encounterProviderLists = new HashMap<>();
        }
        // If a list is stored before anyone asks for this context, the LiveData is created here. A
        // later getEncounterProviders then finds the key and returns the stored list without
        // starting a request.
        if (!encounterProviderLists.containsKey(context)) {
            encounterProviderLists.put(context, new MutableLiveData<CareTeamList>());
        }
        encounterProviderLists.get(context).setValue(list);
    }

    private void cachePatientList(PatientContext context, CareTeamList list) {
        if (patientProviderLists == null) {
            patientProviderLists = new HashMap<>();
        }
        if (!patientProviderLists.containsKey(context)) {
            patientProviderLists.put(context, new MutableLiveData<CareTeamList>());
        }
        patientProviderLists.get(context).setValue(list);
    }

    /**
     * Load the encounter list for the provided context
     *
     * @param context     The current application context (the loaded labels depend on this)
     * @param encounterContext The current encounter context
     * @param callback    The callback to invoke if and when the web request fails
     */
    private void loadEncounterList(final Context context, final EncounterContext encounterContext, final ErrorCallback callback) {
        // With no encounter there are no identifiers to send, so the failure is reported as a
        // RequestParsingError and no request starts. The caller's LiveData stays without a value.
        if(encounterContext.getEncounter() == null) {
            if(callback != null) {
                callback.onFailure(new WebServiceFailedException(WebServiceExceptionType.RequestParsingError,
                                                                 "IPEEncounter is required."));
            }
            return;
        }

        IWebService ws;
        // The organization's feature flag chooses between two endpoints; a null organization takes
        // the legacy one. Both branches send the encounter's identifier, its universal identifier
        // and the same true flag.
        if (encounterContext.getOrganization() != null &&
                encounterContext.getOrganization().isFeatureAvailable(SupportedFeature.TREATMENT_TEAM_2019)) {
            ws = CareTeamManager.getInstance().getEncounterCareTeam(encounterContext, encounterContext.getEncounter().getIdentifier(),
                    encounterContext.getEncounter().getUniversalIdentifier(),
                    true).setCompleteListener(new OnWebServiceCompleteListener<CareTeamResponses.EncounterCareTeamResponse>() {
                @Override
                public void onWebServiceComplete(CareTeamResponses.EncounterCareTeamResponse result) {
                    // A null response or a null provider array is reported as WebUnknownError. An
                    // empty array still builds and stores an empty CareTeamList.
                    if (result != null && result.getProviders() != null) {
                        // The context captured when the load started is passed to CareTeamList,
                        // which uses it to load the sort options and their labels.
                        CareTeamViewModel.storeEncounterList(CareTeamViewModel.this,
                                encounterContext,
                                new CareTeamList(context, result.getProviders()));
                    } else if (callback != null) {
                        callback.onFailure(new WebServiceFailedException(WebServiceExceptionType.WebUnknownError));
                    }
                }
            }).setErrorListener(
                    new OnWebServiceErrorListener() {
                        @Override
                        public void onWebServiceError(WebServiceFailedException ex) {
                            if (callback != null) {
                                callback.onFailure(ex);
                            }
                        }
                    }
            );
        } else {
            ws = CareTeamManager.getInstance().getLegacyEncounterCareTeam(encounterContext,
                    encounterContext.getEncounter().getIdentifier(),
                    encounterContext.getEncounter().getUniversalIdentifier(),
                    true).setCompleteListener(
                    new OnWebServiceCompleteListener<CareTeamResponses.LegacyEncounterCareTeamResponse>() {
                        @Override
                        public void onWebServiceComplete(CareTeamResponses.LegacyEncounterCareTeamResponse result) {
                            if (result != null && result.getProviders() != null) {
                                CareTeamViewModel.storeEncounterList(CareTeamViewModel.this,
                                        encounterContext,
                                        new CareTeamList(context, result.getProviders()));
                            } else if (callback != null) {
                                callback.onFailure(new WebServiceFailedException(WebServiceExceptionType.WebUnknownError));
                            }
                        }
                    }).setErrorListener(
                    new OnWebServiceErrorListener() {
                        @Override
                        public void onWebServiceError(WebServiceFailedException ex) {
                            if (callback != null) {
                                callback.onFailure(ex);
                            }
                        }
                    }
            );
        }

        // Both listeners are attached before run(), so a result that arrives at any point after
        // the start still reaches them.
        ws.run();
    }

    /**
     * Load the patient list for the provided context
     *
     * @param context     The current application context (the loaded labels depend on this)
     * @param patientContext The current patient context
     * @param callback    The callback to invoke if and when the web request fails
     */
    private void loadPatientList(final Context context, final PatientContext patientContext, final ErrorCallback callback) {
        // The cast to WebService lets the completion listener read getFailedOrganizations from
        // this same request object. The query sends two empty string arrays and two true flags.
        final WebService ws = (WebService)CareTeamManager.getInstance().getPatientCareTeam(
                patientContext,
                new String[0],
                new String[0],
                true,
                true);
        ws
                .setCompleteListener(
                        new OnWebServiceCompleteListener<CareTeamResponses.PatientCareTeamResponse>() {
                            @Override
                            public void onWebServiceComplete(CareTeamResponses.PatientCareTeamResponse result) {
                                // The same rule as the encounter loads applies: missing providers
                                // become WebUnknownError, and an empty array is stored as an empty
                                // list.
                                if (result != null && result.getProviders() != null) {
                                    // Failed organizations are stored before the list, so an
                                    // observer that reacts to the new list already sees the
                                    // updated getFailedOrganizations.
                                    CareTeamViewModel.storeFailedOrganizations(CareTeamViewModel.this, ws.getFailedOrganizations());
                                    CareTeamViewModel.storePatientList(CareTeamViewModel.this,
                                            patientContext,
                                            new CareTeamList(context, result.getProviders()));
                                } else if (callback != null) {
                                    callback.onFailure(new WebServiceFailedException(WebServiceExceptionType.WebUnknownError));
                                }
                            }

                        })
                .setErrorListener(new OnWebServiceErrorListener() {
                    @Override
                    public void onWebServiceError(WebServiceFailedException ex) {
                        if (callback != null) {
                            callback.onFailure(ex);
                        }
                    }
                })
                .run();
    }

    /**
     * Get the CareTeamList for the given encounter context
     *
     * @param encounterContext the context to use
     * @param callback the callback to invoke if the web request fails
     * @return the relevant LiveData
     */
    public LiveData<CareTeamList> getEncounterProviders(Context context, final EncounterContext encounterContext, ErrorCallback callback) {
        if (encounterProviderLists == null) {
            encounterProviderLists = new HashMap<>();
        }
        // The key check makes each distinct context key trigger a load only once. After a failed
        // load the key stays in the map, so later calls return the same empty LiveData and start
        // no new request. The lookup depends on how the context type defines equality.
        if (!encounterProviderLists.containsKey(encounterContext)) {
            encounterProviderLists.put(encounterContext, new MutableLiveData<CareTeamList>());
            // The entry is inserted before the load starts, so the store called from the
            // completion listener updates the very LiveData returned below.
            loadEncounterList(context, encounterContext, callback);
        }
        return encounterProviderLists.get(encounterContext);
    }

    /**
     * Get the CareTeamList for the given patient context
     *
     * @param patientContext the context to use
     * @param callback the callback to invoke if the web request fails
     * @return the relevant LiveData
     */
    public LiveData<CareTeamList> getPatientProviders(Context context, final PatientContext patientContext, ErrorCallback callback) {
        if (patientProviderLists == null) {
            patientProviderLists = new HashMap<>();
        }
        // This follows the encounter path: one load per patient context key, with the empty
        // LiveData returned right away and filled when the request succeeds.
        if (!patientProviderLists.containsKey(patientContext)) {
            patientProviderLists.put(patientContext, new MutableLiveData<CareTeamList>());
            loadPatientList(context, patientContext, callback);
        }
        return patientProviderLists.get(patientContext);
    }

    /**
     * Returns null until a patient list has loaded successfully, and afterwards the list from the
     * most recent successful patient load.
     */
    public List<PEOrganizationInfo> getFailedOrganizations() { return failedOrganizations; }
}
