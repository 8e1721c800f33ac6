package epic.mychart.android.library.pushnotifications;

import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener;
import com.brivitra.patientengagement.core.webservice.OnWebServiceErrorListener;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;

import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.general.DeepLinkManager;
import epic.mychart.android.library.prelogin.WebServer;
import epic.mychart.android.library.utilities.SessionManager;
import epic.mychart.android.library.utilities.TextFormatter;

import app.pushnotification.PushNotificationDetails;
import app.pushnotification.PushNotificationDetailsResponse;
import app.pushnotification.PushNotificationDetailsServices;
import app.pushnotification.PushNotificationStore;

public final class PushNotificationHelper {

    public static interface Callback {
        void onResult(PushNotificationDetails details);
    }

    /**
     * Fetches information about this push notification.
     * Reports null if the deep link feature is not available or there is no message id.
     *
     * @param messageId id of the push notification deep link
     * @param callback PushNotificationHelper.Callback to notify with result
     */
    public static void fetchDeepLinkInfo(String messageId, final Callback callback) {

        // With no callback there is nothing to report to, so no request is made.
        if (callback == null) {
            return;
        }

        // In these cases the callback runs synchronously with null. Otherwise it runs later, from
        // the web service listeners.
        if (!isDeepLinkFeatureEnabled() || TextFormatter.isNullOrEmpty(messageId)) {
            callback.onResult(null);
            return;
        }

        PushNotificationDetailsServices.getService().fetchDetails(SessionManager.getCurrentUserContext(),  messageId)
                .setCompleteListener(new OnWebServiceCompleteListener<PushNotificationDetailsResponse>() {
                    @Override
                    public void onWebServiceComplete(PushNotificationDetailsResponse result) {
                        callback.onResult(result.getPushNotification());
                    }
                })
                .setErrorListener(new OnWebServiceErrorListener() {
                    @Override
                    public void onWebServiceError(WebServiceFailedException exception) {
                        // Errors are reported as null, the same as when the feature is off or
                        // there is no id.
                        callback.onResult(null);
                    }
                })
                .run();

    }

    // returns true if current session is logged in to org that we are trying to deep link into
    public static boolean isCurrentOrgDeepLink() {

        // Without a pending deep link, the result is false regardless of org.
        if (!DeepLinkManager.hasPendingDeepLink()) {
            return false;
        }

        return isOrgMatch(PushNotificationStore.getInstance().getPushNotificationId());
    }

    /**
     * lets mobile clients know if there is a match in current orgId and the orgId of notification.
     * The current orgId matches if it equals the given id or starts with the given id followed by a dash.
     *
     * @param pnidServer contains orgID of PN server
     * @return boolean: true if match, otherwise false
     */
    public static boolean isOrgMatch(String pnidServer) {

        WebServer webServer = SessionManager.getServer();

        // With no current server, nothing can match.
        if (webServer == null) {
            return false;
        }

        String currentOrg = SessionManager.getServer().getOrgId();
        // A current org "ABC-1" matches "ABC", while "ABCD" and "AB-1" do not.
        return (currentOrg.equals(pnidServer) || currentOrg.startsWith(pnidServer + "-"));
    }

    // returns true if the current account is the account we are trying to deep link into
    public static boolean isCurrentAccountMatch() {

        //early out if there is no pending deep link (which has the account id)
        if (!DeepLinkManager.hasPendingDeepLink()) {
            return false;
        }

        if (SessionManager.getCurrentPatientAccess() != null) {
            // The stored WPR id is compared to the current patient's account id; with no current
            // patient the result is false.
            return PushNotificationStore.getInstance().getWprId().equals(SessionManager.getCurrentPatientAccess().getAccountId());
        }

        return false;
    }

    public static boolean isDeepLinkFeatureEnabled() {
        return SessionManager.hasFeature2019(AuthenticateResponse.Available2019Features.PushNotificationDeepLink);
    }

}
