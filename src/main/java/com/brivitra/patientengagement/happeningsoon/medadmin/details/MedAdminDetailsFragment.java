/*
 * Shows the medication administration details for one event. newInstance stores the encounter
 * context and event as parcelable arguments. onAttach keeps the hosting context as the component
 * host, and onViewCreated reads the arguments, finds the views, installs a MedAdminDetailsAdapter
 * with no data yet and starts loadDetails. The web service result flows through succeedLoad into
 * applyResult, which hands the medication list to the adapter and clears the loading and error
 * views. A failure goes through onLoadFailed, where the host can handle it before the generic
 * error is shown. The fragment is also the adapter's callback, so a provider click opens that
 * provider's bio through the care team component.
 */
package com.brivitra.patientengagement.happeningsoon.medadmin.details;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.R;
import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.ICareTeamComponentAPI;
import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.component.NavigationType;
import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener;
import com.brivitra.patientengagement.core.webservice.OnWebServiceErrorListener;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;
import com.brivitra.patientengagement.happeningsoon.HappeningSoonService;
import com.brivitra.patientengagement.happeningsoon.medadmin.interfaces.MedAdminDetailsCallback;
import com.brivitra.patientengagement.happeningsoon.model.HappeningSoonEvent;
import com.brivitra.patientengagement.happeningsoon.model.MedicationListResponse;
import com.brivitra.patientengagement.happeningsoon.model.MedicationsDetails;
import com.brivitra.patientengagement.happeningsoon.model.ProviderInfo;

public class MedAdminDetailsFragment extends Fragment implements MedAdminDetailsCallback {

    /**
     * Argument keys; newInstance writes and onViewCreated reads with these same strings.
     */
    private static final String ARG_ENCOUNTER_CONTEXT = ".happeningSoon.MedAdminDetailsFragment#EncounterContext";
    private static final String ARG_EVENT = ".happeningSoon.MedAdminDetailsFragment#Event";

    private IComponentHost componentHost;
    private View loadingIndicator;
    private RecyclerView recyclerView;
    private TextView errorLabel;

    private EncounterContext encounterContext;
    private HappeningSoonEvent event;

    public static MedAdminDetailsFragment newInstance(EncounterContext encounterContext, HappeningSoonEvent event) {
        MedAdminDetailsFragment fragment = new MedAdminDetailsFragment();

        Bundle args = new Bundle();
        args.putParcelable(ARG_ENCOUNTER_CONTEXT, encounterContext);
        args.putParcelable(ARG_EVENT, event);
        fragment.setArguments(args);

        return fragment;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated (view, savedInstanceState);

        Bundle args = getArguments();

        if(args != null)
        {
            encounterContext = args.getParcelable(ARG_ENCOUNTER_CONTEXT);
            event = args.getParcelable(ARG_EVENT);
            // Requires the encounter context argument to be present, because getOrganization is
            // called on it directly; the branded background is applied only when an organization
            // exists.
            if (encounterContext.getOrganization() != null)
            {
                int backgroundColor = encounterContext.getOrganization().getTheme().getBrandedColor(getContext(), IPETheme.BrandedColor.BACKGROUND_COLOR);
                view.setBackgroundColor(backgroundColor);
            }
        }

        this.loadingIndicator = view.findViewById(com.brivitra.patientengagement.happeningsoon.R.id.timeline_med_admin_details_loading_indicator);
        this.recyclerView = view.findViewById(com.brivitra.patientengagement.happeningsoon.R.id.timeline_med_admin_details_recyclerview);
        this.errorLabel = view.findViewById(com.brivitra.patientengagement.happeningsoon.R.id.timeline_med_admin_details_error_label);

        // With a null med admin the adapter builds only its header section, so the list shows just
        // the header rows until setMedAdmin supplies data. The fragment passes itself both as the
        // click callback and as the fragment used for inline education. componentHost was set in
        // onAttach, which runs earlier in the fragment lifecycle.
        MedAdminDetailsAdapter adapter = new MedAdminDetailsAdapter(encounterContext, null, getContext(), event, this, componentHost, this);
        recyclerView.setAdapter(adapter);

        loadDetails();
    }

    private void loadDetails(){

        // The indicator is shown before the check below, and the request is sent only when the
        // encounter context, its encounter and the event are all present.
        showLoading();

        if(encounterContext != null && event != null && encounterContext.getEncounter() != null) {
            // The encounter's identifier and universal identifier go out as the order CSN and
            // contact serial, and the event id goes out as the order id.
            final String orderCsn = encounterContext.getEncounter().getIdentifier();
            final String orderContactSerial = encounterContext.getEncounter().getUniversalIdentifier();
            final String orderId = event.getEventId();
            HappeningSoonService.getWebServiceAPI().getMedAdminDetails(encounterContext, orderCsn, orderContactSerial, orderId)
                    .setCompleteListener(new OnWebServiceCompleteListener<MedicationListResponse>() {
                        @Override
                        public void onWebServiceComplete(MedicationListResponse response) {

                            // A null response, or one without a medication list, is treated as a
                            // failed load rather than an empty one.
                            if (response == null || response.getMedicationList() == null)
                            {
                                // Nothing to show once the fragment is detached.
                                if (getContext() == null)
                                {
                                    return;
                                }
                                failLoad(MedAdminDetailsFragment.this);
                                return;
                            }

                            succeedLoad(MedAdminDetailsFragment.this, response);
                        }
                    }).setErrorListener(new OnWebServiceErrorListener() {
                @Override
                public void onWebServiceError(WebServiceFailedException wse) {
                    // Transport failures pass their exception on, so the host can decide how to
                    // handle it; failLoad instead passes null.
                    onLoadFailed(wse);
                }
            }).run();
        }

    }

    /**
     * These static helpers take the fragment explicitly; the complete listener calls them with
     * MedAdminDetailsFragment.this.
     */
    public static void succeedLoad(MedAdminDetailsFragment medAdminDetailsFragment, MedicationListResponse result) {
        medAdminDetailsFragment.applyResult(result);
    }

    public static void failLoad(MedAdminDetailsFragment medAdminDetailsFragment) {
        medAdminDetailsFragment.onLoadFailed();
    }

    /**
     * setMedAdmin rebuilds the adapter's sections and notifies a full data change. The loading and
     * error views are hidden even when result is null.
     */
    private void applyResult(MedicationListResponse result) {
        if (result != null) {
            MedicationsDetails medAdmin = result.getMedicationList();
            if (recyclerView.getAdapter() != null && recyclerView.getAdapter() instanceof MedAdminDetailsAdapter) {
                ((MedAdminDetailsAdapter) (recyclerView.getAdapter())).setMedAdmin(medAdmin);
            }
        }
        hideLoading();
        hideErrorLabel();
    }


    private void onLoadFailed() {
        onLoadFailed(null);
    }

    /**
     * The error label is shown only when the host's handleWebServiceTaskFailed returns false for
     * this exception (or for null).
     */
    private void onLoadFailed(WebServiceFailedException wse) {
        hideLoading();

        if(!componentHost.handleWebServiceTaskFailed(wse))
        {
            showError();
        }
    }

    private void showLoading() {
        loadingIndicator.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        loadingIndicator.setVisibility(View.GONE);
    }

    private void showError () {
        errorLabel.setVisibility(View.VISIBLE);

        if (getContext() != null) {
            // The label becomes visible even without a context, but its text is set only when one
            // is available.
            errorLabel.setText(getContext().getString(R.string.wp_generic_servererror));
        }
    }

    private void hideErrorLabel () {
        errorLabel.setVisibility(View.GONE);
    }

    @Override
    public void onProviderClicked(ProviderInfo providerInfo)
    {
        openProviderBio(providerInfo);
    }

    private void openProviderBio(ProviderInfo providerInfo)
    {
        // The care team API is looked up on every click; if it is absent or returns no fragment,
        // the click does nothing. Otherwise the bio is launched as an information popover.
        ICareTeamComponentAPI careTeam = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.CareTeam, ICareTeamComponentAPI.class);
        if (careTeam != null) {

            Fragment providerBioFragment = careTeam.getProviderBioFragment(encounterContext, providerInfo.getProviderID(), providerInfo.getName());

            if (providerBioFragment != null)
            {
                componentHost.launchComponentFragment(providerBioFragment, NavigationType.INFORMATION_POPOVER);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Any host activity must implement IComponentHost, or attaching fails at once.
        if(context instanceof IComponentHost)
        {
            componentHost = (IComponentHost)context;
        }
        else
        {
            throw new IllegalStateException("MedAdminDetailsFragment requires a component host");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(com.brivitra.patientengagement.happeningsoon.R.layout.timeline_med_admin_details_fragment, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The title is set on every resume, so it is restored when the user comes back to this
        // screen.
        if (componentHost != null && getContext() != null) {
            String title = getContext().getString(com.brivitra.patientengagement.happeningsoon.R.string.wp_happening_soon_details_view_title);
            componentHost.setComponentTitle(title);
        }
    }
}
