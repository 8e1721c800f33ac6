/*
 * Receives the Google Fit account info requested by
 * FlowsheetListFragment.checkGoogleFitConnection, stores it on the fragment and decides how the
 * fragment finishes loading. It removes this device from the linked device list, and unlinks it on
 * the server when the current user has no sync job; when the device is not listed, it cancels the
 * current user's job. When linking is allowed and rows are collected, it may show a relink dialog
 * whose listener later calls finishLoading; otherwise it shows the detail screen directly or
 * reveals the list. directToDetail carries the fragment's showSingle flag.
 */
package epic.mychart.android.library.trackmyhealth;

import android.view.View;

import app.dialogs.DialogHelper;
import epic.mychart.android.library.R;
import epic.mychart.android.library.customobjects.NetworkCallResult;
import epic.mychart.android.library.general.CustomStrings;
import epic.mychart.android.library.googlefit.GoogleFitInfo;
import epic.mychart.android.library.googlefit.GoogleFitRequests;
import epic.mychart.android.library.utilities.DeviceStorage;
import epic.mychart.android.library.utilities.PreferenceStore;
import epic.mychart.android.library.utilities.SessionManager;

public class GoogleFitFetchCallback implements GoogleFitRequests.InfoCallback {
    public final FlowsheetListFragment listFragment;
    public final boolean directToDetail;

    public GoogleFitFetchCallback(FlowsheetListFragment fragment, boolean directToDetail) {
        listFragment = fragment;
        this.directToDetail = directToDetail;
    }

    @Override
    public void onInfoReceived(GoogleFitInfo result) {
        listFragment.googleFitInfo = result;

        boolean relinked = false;
        // Only the first entry with this device id is removed, and the break right after the
        // removal keeps the loop from using shifted indexes.
        for (int i = 0; i < listFragment.googleFitInfo.getLinkedDevices().size(); i++) {
            if (DeviceStorage.getDeviceId().equals(listFragment.googleFitInfo.getLinkedDevices().get(i).getDeviceId())) {
                listFragment.googleFitInfo.getLinkedDevices().remove(i);
                relinked = true;
                if (!listFragment.googleFitManager.isCurrentUserJob()) {
                    GoogleFitRequests.unlinkExternalAccount(DeviceStorage.getDeviceId(), null);
                    PreferenceStore.removePreference("epic.mychart.android.library.trackmyhealth#KEY_GOOGLE_FIT_LINKED_USER");
                }
                break;
            }
        }
        // This device is not in the linked list but still has a job for the current user, so the
        // sync is cancelled.
        if (!relinked && listFragment.googleFitManager.isCurrentUserJob()) {
            listFragment.googleFitManager.cancelSync();
        }

        // collectGoogleFitRows also fills rowTitles and rowUnits, and the short-circuit means rows
        // are only collected when external linking is allowed.
        if (listFragment.googleFitInfo.isAllowExternalLinking() && listFragment.collectGoogleFitRows()) {
            String linkedUser = PreferenceStore.getString("epic.mychart.android.library.trackmyhealth#KEY_GOOGLE_FIT_LINKED_USER", "");
            // The stored value is compared with the org id concatenated with the current account
            // id.
            if (!listFragment.googleFitManager.isCurrentUserJob() && linkedUser.equals(CustomStrings.getOrgId() + SessionManager.getCurrentAccountId())) {
                // The device has a stored link for this user but no sync job, so ask the user
                // whether to relink the device.
                PreferenceStore.removePreference("epic.mychart.android.library.trackmyhealth#KEY_GOOGLE_FIT_LINKED_USER");
                DialogHelper.showConfirmDialog(listFragment.getContext(), 0,
                        R.string.wp_google_fit_upgrade_app_relink,
                        R.string.wp_google_fit_upgrade_app_relink_positive,
                        R.string.wp_google_fit_upgrade_app_relink_negative, new RelinkDialogListener(GoogleFitFetchCallback.this));
            } else {
                listFragment.finishLoading(directToDetail);
            }
        } else if (directToDetail) {
            // This is the same fallback as when Google Fit is disabled: the Host gets no Google
            // Fit data.
            listFragment.listener.showFlowsheetDetail(listFragment.activeFlowsheets.get(0), null, null, null, null, listFragment.reconnectPending);
        } else {
            listFragment.loadingView.setVisibility(View.GONE);
            listFragment.recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onError(NetworkCallResult webServiceError) {
        // A failed fetch finishes loading without Google Fit data, exactly as the no-linking
        // branch does.
        if (directToDetail) {
            listFragment.listener.showFlowsheetDetail(listFragment.activeFlowsheets.get(0), null, null, null, null, listFragment.reconnectPending);
        } else {
            listFragment.loadingView.setVisibility(View.GONE);
            listFragment.recyclerView.setVisibility(View.VISIBLE);
        }
    }
}
