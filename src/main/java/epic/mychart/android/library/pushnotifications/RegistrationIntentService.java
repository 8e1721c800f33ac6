package epic.mychart.android.library.pushnotifications;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import com.google.firebase.messaging.FirebaseMessaging;

import com.google.android.gms.tasks.Task;

import com.google.firebase.FirebaseApp;

import epic.mychart.android.library.accountsettings.AccountSettingsApi;
import epic.mychart.android.library.accountsettings.Device;
import epic.mychart.android.library.alerts.AlertFactory;
import epic.mychart.android.library.alerts.AlertManager;
import epic.mychart.android.library.alerts.AlertType;
import epic.mychart.android.library.customobjects.NetworkCallResult;
import epic.mychart.android.library.prelogin.LoginOrganizationHelper;
import epic.mychart.android.library.utilities.DeviceStorage;
import epic.mychart.android.library.utilities.FcmHelper;
import epic.mychart.android.library.utilities.PreferenceStore;
import epic.mychart.android.library.utilities.SessionManager;
import epic.mychart.android.library.utilities.TextFormatter;

/**
 * Background job that handles the registration of the Android device to listen for
 * and receive push notifications.
 */
public class RegistrationIntentService extends JobIntentService {
    /**
     * JobIntentService requires the same job id for every enqueue of this class, so this value
     * must stay fixed.
     */
    public static final int JOB_ID = 1293831120;

    @Override
    public void onHandleWork(Intent intent) {
        // Without a device model nothing is done, not even a result broadcast.
        if (TextFormatter.isNullOrEmpty(DeviceStorage.getDevice().getModel())) {
            return;
        }

        // Restore the saved PnStatus; if it is unknown, store it as "On", so when the Device
        // object is sent to the back-end it is stored to say that notifications will be sent.
        DeviceStorage.getDevice().setPnStatus(Device.getSavedPnStatus());
        // An unknown status is saved as ON, both on the device and in storage, so the back-end
        // records that notifications are enabled.
        if (DeviceStorage.getDevice().getPnStatus() == Device.PnStatus.UNKNOWN) {
            DeviceStorage.getDevice().setPnStatus(Device.PnStatus.ON);
            Device.setSavedPnStatus(Device.PnStatus.ON);
            LoginOrganizationHelper.saveCurrentOrganization();
        }

        // Reset the pnToken to be empty.
        DeviceStorage.getDevice().setPnToken("");

        // A token delivered by onNewToken is sent directly. A missing or empty one falls back to
        // asking Firebase.
        if (intent.hasExtra(CustomFcmListenerService.RECEIVED_FIREBASE_TOKEN)) {
            String fcmToken = intent.getStringExtra(CustomFcmListenerService.RECEIVED_FIREBASE_TOKEN);
            if (!TextFormatter.isNullOrEmpty(fcmToken)) {
                sendTokenToServer(fcmToken);
                // Returning here keeps a second token request from being made.
                return;
            }
        }
        requestFirebaseToken();
    }

    public final void requestFirebaseToken() {
        FirebaseApp fcmApp = FcmHelper.getOrCreateFcmApp(this);
        if (fcmApp == null) {
            // Without a Firebase app, FirebaseMessaging cannot be initialized and no token is available.
            updateTokenSentStatus(false);
            return;
        }

        FirebaseMessaging firebaseMessaging = fcmApp.get(FirebaseMessaging.class);
        if (firebaseMessaging == null) {
            updateTokenSentStatus(false);
            return;
        }

        // The token arrives asynchronously, so onHandleWork may return before handleTokenTask
        // runs.
        firebaseMessaging.getToken().addOnCompleteListener(task -> handleTokenTask(task));
    }

    private void handleTokenTask(Task task) {
        // Only a non-empty token string is sent; any other outcome is recorded as not sent.
        if (task.isSuccessful() && !TextFormatter.isNullOrEmpty((CharSequence) task.getResult())) {
            String firebaseToken = (String) task.getResult();
            sendTokenToServer(firebaseToken);
        } else {
            updateTokenSentStatus(false);
        }
    }

    /**
     * Saves the specified registration token to the current Android {@link Device} object (both
     * locally, and by saving to the back-end).
     *
     * @param token The new token that was sent from the Firebase API.
     */
    public final void sendTokenToServer(String token) {
        // Set the registration token for this device.
        DeviceStorage.getDevice().setPnToken(token);

        // Send the saved device
        final boolean deviceSaved = Device.isDeviceSaved();
        // deviceSaved is captured before the call, so the callback knows whether this was the
        // first save and sets the flag only then.
        AccountSettingsApi.saveDevice(DeviceStorage.getDevice(), deviceSaved, new AccountSettingsApi.SaveDeviceCallback() {
            @Override
            public void onSave() {
                if (!deviceSaved) {
                    Device.setDeviceSaved(true);
                }
                // Successfully saved the device to the back-end.
                notifyTokenSaved(RegistrationIntentService.this, true);

            }

            @Override
            public void OnServerError(NetworkCallResult networkCallResult) {
                // When we updated the registration token on the backend, there was a server error.
                notifyTokenSaved(RegistrationIntentService.this, false);
            }

            @Override
            public void onFailSave() {
                // When we updated the registration token on the backend, there was an error.
                notifyTokenSaved(RegistrationIntentService.this, false);
            }
        });
    }

    /**
     * A helper method to update the alert based on if the token was sent to the server or not.
     *
     * @param sentToken True if the token was successfully sent to the server.  False otherwise.
     */
    public final void updateTokenSentStatus(boolean sentToken) {
        // The registration alert is dismissed only on a success while the sent flag is not yet
        // set, so later successes don't repeat it.
        if (sentToken && !PreferenceStore.isBooleanSet("WPSentTokenToServer")) {
            // Remove the Turn on push notifications alert.
            AlertManager.getInstance().dismissAlert(getApplicationContext(), SessionManager.getPatientAccess(0), AlertType.PUSH_NOTIFICATION_REGISTRATION);

            // Add a NoOp alert to the AlertManager cache, to avoid having an empty cache.
            AlertManager.getInstance().addAlert(getApplicationContext(), AlertFactory.createNoOpAlert());
        }

        // Save whether or not we sent the token to the server preference.
        PreferenceStore.saveBoolean("WPSentTokenToServer", sentToken);

        // The broadcast comes after the preference is saved, so receivers that read the preference
        // see the new value.
        broadcastRegistrationResult(sentToken);
    }

    /**
     * Broadcasts whether or not the push token was successfully saved to the back-end, to any
     * view that is registered to listen to this type of message broadcast.
     *
     * @param wasSuccess A  value of true means that the device was successfully saved. False means
     *                   the Android device was not saved to the back-end, in which case the user
     *                   will need to manually enable it.
     */
    public final void broadcastRegistrationResult(boolean wasSuccess) {
        // Send out that it is complete with whether or not it was successful.
        Intent responseIntent = new Intent("WPRegistrationComplete");
        // Receivers read the outcome from this extra on the "WPRegistrationComplete" action.
        responseIntent.putExtra("WPRegistrationCompleteResult", wasSuccess);

        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).sendBroadcast(responseIntent);
    }

    /**
     * @param context The context for this scheduled {@link JobIntentService} work.
     * @param intent  The work to be enqueued.
     */
    public static void enqueueWork(Context context, Intent intent) {
        JobIntentService.enqueueWork(context, RegistrationIntentService.class, JOB_ID, intent);
    }

    /**
     * Called when saving the Android device to the back-end has finished.
     *
     * @param registrationIntentService {@link RegistrationIntentService}
     * @param wasSuccess                True if the device was successfully saved on the back-end. False otherwise.
     */
    public static void notifyTokenSaved(RegistrationIntentService registrationIntentService, boolean wasSuccess) {
        registrationIntentService.updateTokenSentStatus(wasSuccess);
    }
}
