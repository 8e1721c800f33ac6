package epic.mychart.android.library.api.campaigns;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import epic.mychart.android.library.api.general.WPAccessResult;
import epic.mychart.android.library.api.general.WPError;
import epic.mychart.android.library.api.patient.IWPPatient;
import epic.mychart.android.library.campaigns.CampaignCard;
import epic.mychart.android.library.campaigns.CampaignsListFragment;
import epic.mychart.android.library.campaigns.CampaignsService;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.ViewUtils;

import java.util.List;

/**
 * Contains methods related to Campaigns
 */
//This class is deprecated, please do not add to it.
@Deprecated
@SuppressWarnings("unused")
public class WPAPICampaigns {
    /**
     * Interface that will callback to WebPath with the fragment when created
     */
    public interface IWPCreateCampaignsFragmentListener {
        /**
         * onCreated may receive null when loading succeeded but the patient has no campaigns; that
         * is not a failure.
         */
        void onCreated(Fragment fragment);
        void onFailed(WPError error);
    }

    /**
     * Interface that will callback to WebPath after interaction with the campaigns fragment
     */
    public interface IWPCampaignsEventListener{
        /**
         * Callback function when all campaigns have been dismissed by user
         */
        void onAllCampaignsDismissed();
    }


    /**
     * Broadcast to notify when Patient Access Campaigns should be refreshed
     */
    public static final String PATIENT_CAMPAIGNS_REFRESH = "WPCampaigns.PatientCampaignsRefresh";


    /**
     * Determines whether Campaigns are available to patient
     *
     * @return Access result for Campaigns
     */
    @NonNull
    public static WPAccessResult accessResultForCampaigns() {
        // Login is checked first, so a logged-out user reports NOT_AUTHENTICATED whatever the
        // server supports. No security check applies to campaigns.
        if (!ViewUtils.isLoggedIn()) {
            return WPAccessResult.NOT_AUTHENTICATED;
        }
        else if (!CampaignsService.isCampaignsFeatureAvailable()) {
            return WPAccessResult.MISSING_SERVER_UPDATE;
        }
        return WPAccessResult.ACCESS_ALLOWED;
    }

    /**
     * Gets Patient from broadcast passed to WPCampaigns.PatientCampaignsRefresh.
     *
     * @param intent Intent received from a sendBroadcast.
     * @return specified by the broadcast, or null if something went wrong.
     */
    @Nullable
    public static IWPPatient getPatientFromCampaignsRefreshBroadcast(Intent intent) {
        IWPPatient patient = null;
        // The extra is an index into the session's patients. Without the extra the result is null,
        // and the default of 0 is never used because presence is checked first.
        if (intent.hasExtra("patient_intent_index_key")) {
            int patientIndex = intent.getIntExtra("patient_intent_index_key", 0);
            patient = Session.getPatientAccess(patientIndex);
        }
        return patient;
    }

    /**
     * Sends audit logging to mark that campaigns are displayed
     *
     * @param frag Fragment containing one or more WPAPICampaignCards
     */
    public static void auditVisibleCampaigns(@Nullable Fragment frag) {
        // Any other fragment type, including null, is ignored.
        if (frag instanceof CampaignsListFragment) {
            ((CampaignsListFragment) frag).markCardsViewed();
        }
    }

    /**
     * Set the listener for the fragment to callback after user interaction with the campaigns fragment<br/>
     * NOTE: must be called after WPCreateCampaignsFragmentListener.onCreated is called
     * @param fragment the fragment showing the campaigns (returned in the create callback)
     * @param listener The class that will receive the result
     *
     * Example implementation:<br/>
     * <code><pre>
     * btnLoad.setOnClickListener(new View.OnClickListener()) {
     *     @Override
     *     public void onClick(View v) {
     *         WPAPICampaigns.getCampaignsController(mCreateCampaignsFragmentListener);
     *     }
     * }
     *
     * private WPAPICampaigns.IWPCreateCampaignsFragmentListener mCreateCampaignsFragmentListener = new WPAPICampaigns.IWPCreateCampaignsFragmentListener() {...}
     * </pre></code>
     */
    public static void setCampaignsEventListener(@Nullable Fragment fragment, IWPCampaignsEventListener listener) {
        // Only a CampaignsListFragment takes a listener, and null or other fragments are skipped,
        // so pass the fragment delivered to onCreated.
        if(fragment instanceof CampaignsListFragment) {
            ((CampaignsListFragment)fragment).setListener(new CampaignsListFragment.CampaignsListener() {
                @Override
                public void onAllCampaignsDismissed() {
                    listener.onAllCampaignsDismissed();
                }
            });
        }
    }

    /**
     * Creates the fragment which will load and display the campaigns.
     * This method will asynchronously create the fragment, and will
     * callback into the provided listener once loading has completed.
     * @param createFragmentListener the listener that receives the fragment. It can be
     *                               used to determine the success status of the
     *                               creation call, or any errors which may have occurred.
     */
    public static void getCampaignsController(final IWPCreateCampaignsFragmentListener createFragmentListener) {
        // Access is evaluated once, before loading. Allowed, not-authenticated and missing-update
        // results each lead to exactly one listener callback.
        final WPAccessResult accessResult = accessResultForCampaigns();
        switch (accessResult) {
            case ACCESS_ALLOWED:
                // Loading is asynchronous and keyed by the local user index, so the callbacks fire
                // after this method returns.
                CampaignsService.loadCampaigns(Session.getLocalUserIndex(), new CampaignsService.CampaignsListCallback() {
                    @Override
                    public void onLoadCampaignsCompleted(List<CampaignCard> list) {
                        if (list.isEmpty()) {
                            // There are no campaigns for the patient to view
                            createFragmentListener.onCreated(null);
                        }
                        else {
                            // The fragment takes the patient selected when loading finished, not
                            // when the request started.
                            CampaignsListFragment fragment = CampaignsListFragment.newInstance(Session.getCurrentPatientAccess(), list);
                            createFragmentListener.onCreated(fragment);
                        }
                    }

                    @Override
                    public void onLoadCampaignsFailed() {
                        // Every load failure maps to GENERIC_FAILURE with the same message; no
                        // server detail is passed on.
                        createFragmentListener.onFailed(new WPError("Server error occurred while loading campaigns", WPError.WPErrorType.GENERIC_FAILURE));
                    }
                });
                break;
            case NOT_AUTHENTICATED:
                createFragmentListener.onFailed(new WPError("User not logged in", WPError.WPErrorType.NOT_AUTHENTICATED));
                break;
            case MISSING_SERVER_UPDATE:
                createFragmentListener.onFailed(new WPError("Server not updated to use the Campaigns feature", WPError.WPErrorType.MISSING_SERVER_UPDATE));
                break;
            case UNKNOWN_ERROR:
            default:
                break;
        }
    }
}
