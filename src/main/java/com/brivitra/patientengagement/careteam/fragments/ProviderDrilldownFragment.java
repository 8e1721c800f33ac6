/*
 * Shows one treatment team provider's bio as a list. The bio comes either from a ProviderBio
 * passed in or, when only an ID and a name are given, from a profile fetched through
 * CareTeamManager. Both factories store everything in the arguments bundle. onCreateView reads the
 * arguments, sets up the adapter and the loading view, and sets the host's title. It then either
 * shows the bio at once or starts the load. A loaded bio is written back into the arguments, so a
 * later onCreateView shows it without loading again. Both callbacks check getContext first,
 * because the request can finish after the fragment has detached.
 */
package com.brivitra.patientengagement.careteam.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.careteam.CareTeamManager;
import com.brivitra.patientengagement.careteam.R;
import com.brivitra.patientengagement.careteam.adapter.ProviderBioAdapter;
import com.brivitra.patientengagement.careteam.provider.ProviderBio;
import com.brivitra.patientengagement.careteam.provider.ProviderProfile;
import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.session.IPEEncounter;
import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener;
import com.brivitra.patientengagement.core.webservice.OnWebServiceErrorListener;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;

/**
 * One provider of a hospital stay's treatment team: the bio header and the provider's answers to the bio
 * questions. Given only the provider's ID and name, it loads the profile first.
 */
public class ProviderDrilldownFragment extends Fragment {
    private static final String KEY_ENCOUNTER_CONTEXT = "com.brivitra.patientengagement.careteam.fragments.ProviderDrilldownFragment.KEY_ENCOUNTER_CONTEXT";
    /**
     * Holds either the bio passed to the factory or the one built after a successful load.
     */
    private static final String KEY_BIO = "com.brivitra.patientengagement.careteam.fragments.ProviderDrilldownFragment.KEY_BIO";
    private static final String KEY_PROVIDER_ID = "com.brivitra.patientengagement.careteam.fragments.ProviderDrilldownFragment.KEY_PROVIDER_ID";
    private static final String KEY_PROVIDER_NAME = "com.brivitra.patientengagement.careteam.fragments.ProviderDrilldownFragment.KEY_PROVIDER_NAME";
    private static final String KEY_FEATURED = "com.brivitra.patientengagement.careteam.fragments.ProviderDrilldownFragment.KEY_FEATURED";

    /**
     * These fields are set in onCreateView, and showBio and loadProfile rely on them, so neither
     * method may run before it.
     */
    private EncounterContext encounterContext;
    private ProviderBio bio;
    private ProviderBioAdapter adapter;
    private View loadingView;

    /**
     * Used when the bio is already at hand, so no request is made.
     */
    public static ProviderDrilldownFragment newInstance(EncounterContext encounterContext, ProviderBio bio, boolean isFeatured) {
        ProviderDrilldownFragment fragment = new ProviderDrilldownFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_ENCOUNTER_CONTEXT, encounterContext);
        args.putParcelable(KEY_BIO, bio);
        args.putBoolean(KEY_FEATURED, isFeatured);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Used when only the provider's ID and name are known. The name serves as the screen title,
     * and the profile is loaded once the view is created.
     */
    public static ProviderDrilldownFragment newInstance(EncounterContext encounterContext, String providerId, String providerName, boolean isFeatured) {
        ProviderDrilldownFragment fragment = new ProviderDrilldownFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_ENCOUNTER_CONTEXT, encounterContext);
        args.putString(KEY_PROVIDER_ID, providerId);
        args.putString(KEY_PROVIDER_NAME, providerName);
        args.putBoolean(KEY_FEATURED, isFeatured);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wp_careteam_provider_drilldown_fragment, container, false);
        Bundle args = requireArguments();
        encounterContext = args.getParcelable(KEY_ENCOUNTER_CONTEXT);
        bio = args.getParcelable(KEY_BIO);
        RecyclerView recyclerView = view.findViewById(R.id.wp_careteam_provider_drilldown_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new ProviderBioAdapter(encounterContext);
        recyclerView.setAdapter(adapter);
        loadingView = view.findViewById(R.id.wp_careteam_provider_drilldown_loading);
        // The title comes from the bio when there is one, otherwise from the name argument. A null
        // name, or a host that is not an IComponentHost, leaves the title unchanged.
        String name = bio != null ? bio.getName() : args.getString(KEY_PROVIDER_NAME);
        if (getActivity() instanceof IComponentHost && name != null) {
            ((IComponentHost) getActivity()).setComponentTitle(name);
        }
        // A stored bio takes precedence over the provider ID. This is what lets a bio saved by an
        // earlier load skip a second request.
        if (bio != null) {
            showBio(bio);
        } else {
            loadProfile(args.getString(KEY_PROVIDER_ID));
        }
        return view;
    }

    private void showBio(ProviderBio bio) {
        loadingView.setVisibility(View.GONE);
        // The featured flag is read from the arguments on each call rather than kept in a field.
        adapter.updateBio(getContext(), bio, requireArguments().getBoolean(KEY_FEATURED));
    }

    private void loadProfile(String providerId) {
        // Without an encounter there are no identifiers to send. The spinner is hidden and the
        // list stays empty, with no message shown.
        IPEEncounter encounter = encounterContext != null ? encounterContext.getEncounter() : null;
        if (encounter == null) {
            loadingView.setVisibility(View.GONE);
            return;
        }
        loadingView.setVisibility(View.VISIBLE);
        // The request is built with the encounter's two identifiers and the provider ID, and the
        // run() call at the end starts it.
        CareTeamManager.getInstance().getProviderProfile(encounterContext, encounter.getIdentifier(), encounter.getUniversalIdentifier(), providerId)
                .setCompleteListener(new OnWebServiceCompleteListener<ProviderProfile>() {
                    @Override
                    public void onWebServiceComplete(ProviderProfile profile) {
                        // A null context means the fragment is no longer attached. Returning here
                        // avoids touching its views and resources.
                        if (getContext() == null) {
                            return;
                        }
                        // A null profile is handled as a server error: the spinner is hidden and a
                        // short toast is shown.
                        if (profile == null) {
                            loadingView.setVisibility(View.GONE);
                            Toast.makeText(getContext(), R.string.wp_generic_servererror, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        bio = new ProviderBio(profile);
                        // Saving the bio into the arguments means a later onCreateView finds it
                        // and does not request it again.
                        requireArguments().putParcelable(KEY_BIO, bio);
                        showBio(bio);
                    }
                }).setErrorListener(new OnWebServiceErrorListener() {
                    @Override
                    public void onWebServiceError(WebServiceFailedException exception) {
                        if (getContext() == null) {
                            return;
                        }
                        loadingView.setVisibility(View.GONE);
                        // The host gets the first chance to handle the failure. The generic toast
                        // appears only when there is no IComponentHost, or when the host reports
                        // the failure as unhandled.
                        if (!(getActivity() instanceof IComponentHost) || !((IComponentHost) getActivity()).handleWebServiceTaskFailed(exception)) {
                            Toast.makeText(getContext(), R.string.wp_generic_servererror, Toast.LENGTH_SHORT).show();
                        }
                    }
                }).run();
    }
}
