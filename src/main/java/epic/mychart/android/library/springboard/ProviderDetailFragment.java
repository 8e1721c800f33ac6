/*
 * Shows one provider's details in a dialog and carries out that provider's message and schedule
 * actions. newInstance stores the provider in the arguments, and onCreate reads it back into
 * mProvider. onCreateDialog then wraps a ProviderDetailView in an AlertDialog with an OK button
 * and registers this fragment as the view's listener. When the view calls back, the fragment
 * starts the matching screen or deep link and dismisses itself.
 */
package epic.mychart.android.library.springboard;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.brivitra.patientengagement.careteam.R;
import com.google.gson.Gson;

import epic.mychart.android.library.appointments.WebSchedulingActivity;
import epic.mychart.android.library.general.DeepLinkManager;
import epic.mychart.android.library.messages.ComposeActivity;
import epic.mychart.android.library.sharedmodel.Provider;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * Provider fragment
 */
public class ProviderDetailFragment extends DialogFragment implements ProviderDetailView.ProviderActionListener {

    /**
     * Bundle key that newInstance writes and onCreate reads; both must use this same constant.
     */
    private static final String ARG_PROVIDER = ".springboard.WPProviderDetailFragment#ARG_PROVIDER";

    /**
     * Stays null when the fragment has no arguments. ProviderDetailView reads it straight away, so
     * newInstance is the expected way to create this fragment.
     */
    public Provider mProvider;

    /**
     * Creates a new instance of this class
     */
    public static ProviderDetailFragment newInstance(Provider provider) {
        ProviderDetailFragment fragment = new ProviderDetailFragment();

        //Attach our arguments
        Bundle args = new Bundle();
        args.putParcelable(ARG_PROVIDER, provider);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Get the bundle
        Bundle args = getArguments();

        //If we have a bundle
        if (args != null) {
            //Get the provider
            mProvider = args.getParcelable(ARG_PROVIDER);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Both allow flags are true, so only the provider's own state and the session features
        // decide which buttons appear.
        ProviderDetailView providerView = new ProviderDetailView(getContext(), mProvider, true, true);
        // Without this call ProviderDetailView.onClick ignores button taps, because its listener
        // stays null.
        providerView.setListener(this);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setPositiveButton(R.string.wp_generic_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        //Add view
        builder.setView(providerView.getView());

        return builder.create();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onMessageProvider(Provider provider) {
        // External providers without comm-center access use the compose screen. All other
        // providers go through the "medadvice" deep link, which carries the provider's deep-link
        // model as URL-encoded JSON under "provider".
        if (provider.isExternal() && !provider.hasAccessToCommCenter()) {
            Intent intent = ComposeActivity.createIntentForProvider(getContext(), provider);
            startActivity(intent);
        } else {
            String providerString = new Gson().toJson(provider.getDeepLinkModel());
            HashMap<String, String> params = new HashMap<>();
            try {
                // Encoding keeps the JSON's quotes and braces intact inside the URL parameter.
                params.put("provider", URLEncoder.encode(providerString, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                // do nothing since it can't happen
            }
            DeepLinkManager.launchDeepLink(getActivity(), DeepLinkManager.buildEpicHttpUrl("medadvice", params), null);
        }
        // Runs after either route, so the dialog closes once the next screen has been requested.
        dismiss();
    }

    @Override
    public void onScheduleProvider(Provider provider) {
        startActivity(WebSchedulingActivity.createProviderIntent(getContext(), provider));
        // Closes the dialog after the scheduling activity is started.
        dismiss();
    }
}
