/*
 * Shows one outpatient provider as an OK-only alert dialog, with schedule, message and hide
 * actions offered by ProviderDetailView. newInstance packs the patient context, provider and hide
 * flag into arguments, and onCreate reads them back. onAttach requires the target fragment to
 * implement Callbacks, and that fragment learns the outcome of a visibility update. onCreateDialog
 * asks the messaging and appointment component APIs whether sending and scheduling are allowed,
 * then passes those flags to the view. Each action handler launches its work and then dismisses
 * the dialog.
 */
package com.brivitra.patientengagement.careteam.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.careteam.CareTeamManager;
import com.brivitra.patientengagement.careteam.CareTeamResponses;
import com.brivitra.patientengagement.careteam.R;
import com.brivitra.patientengagement.careteam.provider.OutpatientCareTeamProvider;
import com.brivitra.patientengagement.careteam.providerview.ProviderDetailView;
import com.brivitra.patientengagement.careteam.visibility.VisibilityStatus;
import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.ComponentAccessResult;
import com.brivitra.patientengagement.core.component.IAppointmentComponentAPI;
import com.brivitra.patientengagement.core.component.IDeepLinkComponentAPI;
import com.brivitra.patientengagement.core.component.IMessagingComponentAPI;
import com.brivitra.patientengagement.core.component.INativeMessagesComponentAPI;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener;
import com.brivitra.patientengagement.core.webservice.OnWebServiceErrorListener;
import com.brivitra.patientengagement.core.webservice.WebService;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * Displays the provider detail view fragment. The view will have options to contact or
 * schedule depending on allowed actions. The provider can also be hidden or
 * unhidden from the care team list.
 */
public class OutpatientProviderDetailFragment extends DialogFragment implements ProviderDetailView.ProviderDetailListener {
    private static final String KEY_PATIENT_CONTEXT = "com.brivitra.patientengagement.careteam.fragments.OutpatientProviderDetailFragment.KEY_PATIENT_CONTEXT";
    private static final String KEY_PROVIDER = "com.brivitra.patientengagement.careteam.fragments.OutpatientProviderDetailFragment.KEY_PROVIDER";
    private static final String KEY_CAN_HIDE_PROVIDER = "com.brivitra.patientengagement.careteam.fragments.OutpatientProviderDetailFragment.KEY_CAN_HIDE_PROVIDER";

    private PatientContext patientContext;
    private OutpatientCareTeamProvider provider;
    private Callbacks callbacks;
    private boolean canHideProvider;

    /**
     * Creates the care team provider detail fragment.
     *
     * @param patientContext Patient context provided to get the API for sending message
     * @param selectedProvider Provider to populate detail view
     * @param canHideProvider Should user be able to hide provider
     * @return Provider detail view fragment to display
     */
    public static OutpatientProviderDetailFragment newInstance(PatientContext patientContext, OutpatientCareTeamProvider selectedProvider, boolean canHideProvider) {
        OutpatientProviderDetailFragment fragment = new OutpatientProviderDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_PATIENT_CONTEXT, patientContext);
        args.putParcelable(KEY_PROVIDER, selectedProvider);
        args.putBoolean(KEY_CAN_HIDE_PROVIDER, canHideProvider);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Converts the provider to its scheduling form before building the intent. If no appointment
     * component is registered, the dialog only closes.
     */
    @Override
    public void onScheduleClick(OutpatientCareTeamProvider provider) {
        IAppointmentComponentAPI appointmentComponentAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.Appointment, IAppointmentComponentAPI.class);
        provider = provider.toSchedulingProvider();
        if (appointmentComponentAPI != null) {
            startActivity(appointmentComponentAPI.getCareTeamSchedulingIntent(getContext(), provider));
        }
        dismiss();
    }

    @Override
    public void onHideClick(final OutpatientCareTeamProvider selectedProvider) {
        // Toggles visibility: any status other than Hidden becomes Hidden, and Hidden becomes
        // NoStatus.
        final VisibilityStatus status = selectedProvider.getCareTeamStatus() != VisibilityStatus.Hidden ? VisibilityStatus.Hidden : VisibilityStatus.NoStatus;
        ((WebService<CareTeamResponses.ProviderUpdateResponse>) CareTeamManager.getInstance().updateProviderVisibility(patientContext, selectedProvider.getProviderID(), status))
                .setCompleteListener(new OnWebServiceCompleteListener<CareTeamResponses.ProviderUpdateResponse>() {
                    @Override
                    public void onWebServiceComplete(CareTeamResponses.ProviderUpdateResponse response) {
                        // The local provider status changes only after the server confirms it, so
                        // a failed request leaves the provider as it was.
                        selectedProvider.setCareTeamStatus(status);
                        if(callbacks != null) {
                            callbacks.onUpdateSucceeded();
                        }
                    }
                }).setErrorListener(new OnWebServiceErrorListener() {
            @Override
            public void onWebServiceError(WebServiceFailedException exception) {
                if(callbacks != null) {
                    callbacks.onUpdateFailed();
                }
            }
        }).run();
        // Called right after run(). The listeners report to callbacks, the target fragment, rather
        // than to this dialog.
        dismiss();
    }

    @Override
    public void onMessageClick(OutpatientCareTeamProvider provider) {
        // External providers without CommCenter access go through the native messages component.
        // All other providers go through a deep link.
        if (provider.isExternalOrganization() && !provider.hasCommCenterAccess()) {
            INativeMessagesComponentAPI nativeMessagesComponentAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.NativeMessages, INativeMessagesComponentAPI.class);
            if (nativeMessagesComponentAPI != null) {
                startActivity(nativeMessagesComponentAPI.getNativeProviderMessageIntent(patientContext, getContext(), provider));
            }
        } else {
            // The provider is serialized to JSON with Gson and URL-encoded as UTF-8 for the
            // "provider" link variable. If encoding throws, the map is left without that variable.
            String providerDetail = new Gson().toJson(provider.toMessageProvider());
            HashMap<String, String> linkVariables = new HashMap<>();
            try {
                linkVariables.put("provider", URLEncoder.encode(providerDetail, "UTF-8"));
            } catch (UnsupportedEncodingException e) {

            }
            IDeepLinkComponentAPI deepLinkComponentAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.Application, IDeepLinkComponentAPI.class);
            if (deepLinkComponentAPI != null) {
                deepLinkComponentAPI.launchActivity(getActivity(),
                        patientContext.getPatient(),
                        deepLinkComponentAPI.constructEpicHttpDeepLinkUrl("medadvice", linkVariables),
                        null);
            }
        }

        dismiss();
    }

    /**
     * Provides callbacks for hide confirmation
     */
    public interface Callbacks {
        void onUpdateSucceeded();
        void onUpdateFailed();
    }

    /**
     * Precondition: setTargetFragment must name a fragment that implements Callbacks before this
     * dialog attaches; otherwise attaching throws IllegalArgumentException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        Fragment callbacksFragment = getTargetFragment();
        if (!(callbacksFragment instanceof Callbacks)) {
            throw new IllegalArgumentException(callbacksFragment.toString() + " must implement " + Callbacks.class.getName());
        }
        callbacks = (Callbacks) callbacksFragment;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, all three fields keep their defaults, so onCreateDialog builds a
        // dialog with no content.
        Bundle arguments = getArguments();
        if (arguments != null) {
            patientContext = arguments.getParcelable(KEY_PATIENT_CONTEXT);
            provider = arguments.getParcelable(KEY_PROVIDER);
            canHideProvider = arguments.getBoolean(KEY_CAN_HIDE_PROVIDER);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        if (getContext() != null && provider != null && patientContext != null) {
            IMessagingComponentAPI messagingComponentAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.Messages, IMessagingComponentAPI.class);
            // Messaging counts as allowed only when the component exists and returns
            // ACCESS_ALLOWED; any other result hides the option.
            boolean canSendMessage = messagingComponentAPI != null && messagingComponentAPI.hasAccessForSendingMedicalAdviceMessage(patientContext) == ComponentAccessResult.ACCESS_ALLOWED;
            IAppointmentComponentAPI appointmentComponentAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.Appointment, IAppointmentComponentAPI.class);
            boolean canScheduleAccess = appointmentComponentAPI != null && appointmentComponentAPI.hasAccessForWebScheduling() == ComponentAccessResult.ACCESS_ALLOWED;
            ProviderDetailView providerDetailView = new ProviderDetailView(getContext(), provider, patientContext, canSendMessage, canScheduleAccess, canHideProvider);
            providerDetailView.setListener(this);
            // The OK button only dismisses the dialog. The actions come from the view's listener,
            // which is this fragment.
            builder.setPositiveButton(R.string.wp_generic_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.setView(providerDetailView.getView());
        }
        return builder.create();
    }
}
