package epic.mychart.android.library.api.accountsettings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import epic.mychart.android.library.accountsettings.AccountSettingsActivity;
import epic.mychart.android.library.accountsettings.AccountSettingsApi;
import epic.mychart.android.library.accountsettings.Device;
import epic.mychart.android.library.api.general.WPAccessResult;
import epic.mychart.android.library.customobjects.NetworkCallResult;
import epic.mychart.android.library.customobjects.ObjectList;
import epic.mychart.android.library.springboard.BaseFeatureType;
import epic.mychart.android.library.utilities.DeviceStorage;
import epic.mychart.android.library.utilities.ViewUtils;

/**
 * Provides an access point for accessing account settings
 */
@SuppressWarnings("unused")
public final class WPAPIAccountSettings {
    public static final String COMMUNITY_CONNECTION_UPDATE = "epic.mychart.android.library.utilities.COMMUNITY_CONNECTION_UPDATE";

    /**
     * Returns the access level the current logged in user has to account settings
     * @return
     *        <br>{@value WPAccessResult#ACCESS_ALLOWED} if the user has access to account settings.
     *        <br>{@value WPAccessResult#NOT_AUTHENTICATED} if the user is not logged in.
     *        <br>{@value WPAccessResult#MISSING_SECURITY} the current user (or one of their proxy users) does not
     *           have security access for account settings
     *        <br>{@value WPAccessResult#MISSING_SERVER_UPDATE} if the server version does not support
     *         account settings
     */
    @Deprecated
    public static WPAccessResult accessResultForAccountSettings() {
        // Checks run in a fixed order: login, then server support, then security. Only the first
        // failure is reported. For example, a logged-out user gets NOT_AUTHENTICATED even if the
        // server lacks support.
        if (!ViewUtils.isLoggedIn()) {
            return WPAccessResult.NOT_AUTHENTICATED;
        }
        else if (!BaseFeatureType.ACCOUNT_SETTINGS.isServerSupported()) {
            return WPAccessResult.MISSING_SERVER_UPDATE;
        }
        else if (!BaseFeatureType.ACCOUNT_SETTINGS.isSecurityEnabled()) {
            return WPAccessResult.MISSING_SECURITY;
        }
        return WPAccessResult.ACCESS_ALLOWED;
    }

    /**
     * Returns the status of push notifications
     *
     * @param listener A listener with a method to get the push notifications status
     */
    public static void getPushNotificationsStatus(final WPAPIPushNotificationsListener listener) {
        // When push notifications are not enabled, the listener is called synchronously and
        // nothing is loaded.
        if (!AccountSettingsApi.isPushNotificationsEnabled()) {
            listener.onPushNotificationsStatusReturned(WPPushNotificationsStatus.NOT_SUPPORTED);
            return;
        }

        AccountSettingsApi.loadDevices(new AccountSettingsApi.LoadDevicesCallback() {
            @Override
            public void onDeviceLoaded(ObjectList<Device> objectList) {
                // ON or OFF reflects only the current device's entry in the loaded list.
                if (AccountSettingsActivity.isPushEnabledForCurrentDevice(objectList.getObjectList())) {
                    listener.onPushNotificationsStatusReturned(WPPushNotificationsStatus.ON);
                } else {
                    listener.onPushNotificationsStatusReturned(WPPushNotificationsStatus.OFF);
                }
            }

            @Override
            public void onDeviceNotLoaded(NetworkCallResult result) {
                // A load failure is reported as OFF, not as an error, so callers cannot tell it
                // apart from a device that is switched off.
                listener.onPushNotificationsStatusReturned(WPPushNotificationsStatus.OFF);
            }
        });
    }

    /**
     * Creates an intent that can take the user to the AccountSettingsActivity
     * @param context The application context used to create the activity intent
     * @return An intent that can be called to take the user to the account settings activity. Or
     * null if the user does not have access to account settings
     */
    @Deprecated
    public static Intent makeAccountSettingsIntent(Context context) {
        // Any result other than ACCESS_ALLOWED yields null, including a missing server update.
        if (accessResultForAccountSettings() != WPAccessResult.ACCESS_ALLOWED) {
            return null;
        }
        return AccountSettingsActivity.createIntent(context);
    }

    /**
     * Sets the status of push notifications
     *
     * @param context The application context
     * @param listener A listener with a method to get the result when setting push notification status
     * @param turnPushNotificationsOn True if you want push notifications on, false if you want them off
     */
    public static void setPushNotificationsStatus(final Context context, final WPAPIPushNotificationsListener listener, boolean turnPushNotificationsOn) {
        if (!AccountSettingsApi.isPushNotificationsEnabled()) {
            listener.onSetPushNotificationsStatusResultReturned(WPSetPushNotificationsStatusResult.NOT_SUPPORTED);
            return;
        }
        final Device device = DeviceStorage.getDevice();
        // Captured before any change, so every failure path can restore the device's prior status.
        final Device.PnStatus previousStatus = device.getPnStatus();
        if (turnPushNotificationsOn) {
            device.setPnStatus(Device.PnStatus.ON);
            // The saved status and the device-saved flag are updated before registration finishes.
            // The failure paths restore only the device status, not these values.
            Device.setSavedPnStatus(device.getPnStatus());
            Device.setDeviceSaved(false);

            // The registration outcome arrives as a local broadcast named
            // "WPRegistrationComplete". Its boolean extra "WPRegistrationCompleteResult" defaults
            // to false, so a missing extra counts as a failure.
            IntentFilter registrationCompleteFilter = new IntentFilter();
            registrationCompleteFilter.addAction("WPRegistrationComplete");
            final LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
            final BroadcastReceiver registrationCompleteReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // A null intent is ignored and leaves the receiver registered.
                    if (intent != null) {
                        if (intent.getBooleanExtra("WPRegistrationCompleteResult", false)) {
                            listener.onSetPushNotificationsStatusResultReturned(WPSetPushNotificationsStatusResult.TURNED_ON);
                        } else {
                            device.setPnStatus(previousStatus);
                            listener.onSetPushNotificationsStatusResultReturned(WPSetPushNotificationsStatusResult.FAILED_TO_TURN_ON);
                        }
                        // One-shot receiver: it unregisters after the first non-null broadcast, so
                        // the listener hears one outcome per call.
                        localBroadcastManager.unregisterReceiver(this);
                    }
                }
            };
            localBroadcastManager.registerReceiver(registrationCompleteReceiver, registrationCompleteFilter);

            // If Play Services is missing, failure is reported from this callback, which also
            // removes the receiver above.
            AccountSettingsApi.registerForPushNotifications(context, false, new AccountSettingsApi.PlayServicesListener() {
                @Override
                public void onPlayServicesNotFound() {
                    localBroadcastManager.unregisterReceiver(registrationCompleteReceiver);
                    device.setPnStatus(previousStatus);
                    listener.onSetPushNotificationsStatusResultReturned(WPSetPushNotificationsStatusResult.FAILED_TO_TURN_ON);
                }
            });
        }
        else {
            // The status is changed locally before the save. Both failure callbacks revert it to
            // previousStatus.
            device.setPnStatus(Device.PnStatus.OFF);
            AccountSettingsApi.saveDevice(device, false, new AccountSettingsApi.SaveDeviceCallback() {
                @Override
                public void onSave() {
                    // The device is marked saved only after the server accepts the change.
                    Device.setDeviceSaved(true);
                    listener.onSetPushNotificationsStatusResultReturned(WPSetPushNotificationsStatusResult.TURNED_OFF);
                }

                @Override
                public void OnServerError(NetworkCallResult result) {
                    device.setPnStatus(previousStatus);
                    listener.onSetPushNotificationsStatusResultReturned(WPSetPushNotificationsStatusResult.FAILED_TO_TURN_OFF);
                }

                @Override
                public void onFailSave() {
                    device.setPnStatus(previousStatus);
                    listener.onSetPushNotificationsStatusResultReturned(WPSetPushNotificationsStatusResult.FAILED_TO_TURN_OFF);
                }
            });
        }
    }

    /**
     * An interface the caller can use to provide callback methods that will be called when
     * either getting push notifications status or setting push notifications status
     */
    public interface WPAPIPushNotificationsListener {

        /**
         * Called when the push notifications status has successfully been checked
         *
         * @param status Whether the push notifications status is ON or OFF
         */
        void onPushNotificationsStatusReturned(WPPushNotificationsStatus status);

        /**
         * Called when an attempt to set the push notifications status has returned a result
         *
         * @param result The result from setting push notification status
         */
        void onSetPushNotificationsStatusResultReturned(WPSetPushNotificationsStatusResult result);
    }

    public enum WPPushNotificationsStatus {
        ON,
        OFF,
        NOT_SUPPORTED
    }

    public enum WPSetPushNotificationsStatusResult {
        TURNED_ON,
        FAILED_TO_TURN_ON,
        TURNED_OFF,
        FAILED_TO_TURN_OFF,
        NOT_SUPPORTED
    }
}
