package epic.mychart.android.library.accountsettings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.brivitra.patientengagement.authentication.login.utilities.BiometricUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customobjects.NetworkCallResult;
import epic.mychart.android.library.customobjects.ObjectList;
import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.prelogin.WebServer;
import epic.mychart.android.library.pushnotifications.RegistrationIntentService;
import epic.mychart.android.library.utilities.AsyncCallback;
import epic.mychart.android.library.utilities.CustomAsyncTask;
import epic.mychart.android.library.utilities.DeviceStorage;
import epic.mychart.android.library.utilities.FcmHelper;
import epic.mychart.android.library.utilities.TextFormatter;
import epic.mychart.android.library.utilities.SessionManager;
import epic.mychart.android.library.utilities.XmlUtils;
import epic.mychart.android.library.utilities.XmlWriter;

import java.io.IOException;

import com.google.android.gms.common.GoogleApiAvailability;

/**
 * A class that has methods for handling user account settings
 */
public final class AccountSettingsApi
{
    /**
     * Loads the preferences for the logged in patient asynchronously
     * @param callback The {@link GetPreferencesCallback} to call upon completion or error
     * @return The AsyncTask that was created
     */
    public static AsyncTask getPatientPreferences(final GetPreferencesCallback callback)
    {
        CustomAsyncTask<String> task = new CustomAsyncTask<>(new AsyncCallback<String>()
        {
            @Override
            public void onSuccess(String r) throws Throwable
            {
                if (callback != null)
                {
                    // Parsing runs only when a callback is present, so a null callback leaves the
                    // response unread.
                    GetPatientPreferencesResponse response = XmlUtils.parseObject(r, "GetPrefsResponse", GetPatientPreferencesResponse.class);
                    callback.onPreferencesLoaded(response);
                }
            }

            @Override
            public void onError(NetworkCallResult networkCallResult) throws Throwable
            {
                if (callback != null)
                {
                    callback.onError(networkCallResult);
                }
            }
        });
        // This endpoint uses the 2016 service namespace. Device listing, adding and removal below
        // use the 2015 one.
        task.setNamespace(CustomAsyncTask.Namespace.MyChart_2016_Service);
        task.getRequestWithCount("preferences/getPatientPreferences", -1);
        return task;
    }

    /**
     * Saves the SMS and e-mail contact preferences for notifications to the server
     * @param email The email to save
     * @param phoneNumber The phone number to save
     * @param callback The callback to call upon network error, unexpected server response, or upon success
     */
    public static AsyncTask saveNotificationPreferences(final String email, final String phoneNumber, final SaveNotificationPreferencesCallback callback)
    {
        CustomAsyncTask<String> task = new CustomAsyncTask<>(new AsyncCallback<String>()
        {
            @Override
            public void onSuccess(String r) throws Throwable
            {
                if (callback != null)
                {
                    SaveNotificationPreferencesResponse saveResponse = XmlUtils.parseObject(r, "PreferencesReviewAlertResponse", SaveNotificationPreferencesResponse.class);
                    // onSaveSucceeded and onSaveFailed are exclusive. The phone-valid flag is
                    // passed only on failure, and the mismatch and verification flags only on
                    // success.
                    if (saveResponse.getSuccess())
                    {
                        callback.onSaveSucceeded(saveResponse.getHasMismatchedEmail(), saveResponse.getHasMismatchedPhone(), saveResponse.getContactVerificationDisabled());
                    }
                    else
                    {
                        callback.onSaveFailed(saveResponse.getPhoneValid());
                    }
                }
            }

            @Override
            public void onError(NetworkCallResult networkCallResult) throws Throwable
            {
                if (callback != null)
                {
                    callback.onError(networkCallResult);
                }
            }
        });
        // This must match the namespace that buildPreferencesReviewAlertRequest writes into the
        // request XML; change both together.
        task.setNamespace(CustomAsyncTask.Namespace.MyChart_2016_Service);
        try
        {
            String request = buildPreferencesReviewAlertRequest(email, phoneNumber);
            task.postWithCount("preferences/savePreferencesReview", request, -1);
        }
        catch (IOException e)
        {
            if (callback != null)
            {
                callback.onError(new NetworkCallResult(e));
            }
            // A null return means the request was never sent. onError has already been called with
            // the wrapped IOException, so callers must not wait for a further callback.
            task = null;
        }
        return task;
    }

    /**
     * Implement this to allow for actions upon retrieval of patient preferences.
     */
    public interface GetPreferencesCallback
    {
        /**
         * Called when patient preferences are loaded
         *
         * @param response The response returned from the server
         */
        void onPreferencesLoaded(GetPatientPreferencesResponse response);

        /**
         * Called when an error occurs while retrieving patient preferences
         *
         * @param networkCallResult The error returned from the server
         */
        void onError(NetworkCallResult networkCallResult);
    }

    /**
     * Implement this to allow for actions upon saving notification preferences.
     */
    public interface SaveNotificationPreferencesCallback
    {
        /**
         * Called when an error occurs while saving the notification preferences
         *
         * @param networkCallResult The error returned from the server
         */
        void onError(NetworkCallResult networkCallResult);

        /**
         * Called when the notification preferences were saved successfully
         */
        void onSaveSucceeded(boolean hasMismatchedEmail, boolean hasMismatchedPhone, boolean contactVerificationDisabled);

        /**
         * Called when the notification preferences failed to save
         */
        void onSaveFailed(boolean phoneValid);
    }

    /**
     * Saves the current device to MyChart
     *
     * @param device The device to save
     * @param suppressCreation Whether the server should suppress the creation of a device record
     * @param callback Callback used to handle successful/failed save
     */
    public static void saveDevice(final Device device, final boolean suppressCreation, final SaveDeviceCallback callback)
    {
        CustomAsyncTask<String> task = new CustomAsyncTask<>(new AsyncCallback<String>()
        {
            @Override
            public void onError(NetworkCallResult networkCallResult)
            {
                if (callback != null)
                {
                    callback.OnServerError(networkCallResult);
                }
            }

            @Override
            public void onSuccess(String r)
            {
                if (callback != null)
                {
                    String result = TextFormatter.toLowerSafe(r);
                    // The response is matched as plain text, not parsed as XML. After
                    // lower-casing, any element that closes with success and holds true counts, so
                    // "<Success>True</Success>" becomes "<success>true</success>" and passes. A
                    // missing element, "false", or whitespace around the value is reported as a
                    // failed save.
                    boolean success = result.contains(">true</success>");
                    if (success)
                    {
                        callback.onSave();
                    }
                    else
                    {
                        callback.onFailSave();
                    }
                }
            }
        });
        // buildSaveDeviceRequest also writes the 2016 namespace, unlike the other device requests,
        // which use 2015.
        task.setNamespace(CustomAsyncTask.Namespace.MyChart_2016_Service);
        try
        {
            String request = buildSaveDeviceRequest(device, suppressCreation);
            task.postWithCount("auth/device/save", request, -1);
        }
        catch (IOException e)
        {
            if (callback != null)
            {
                // Only the callback learns that the request could not be built. The method returns
                // nothing and the task is never started.
                callback.OnServerError(new NetworkCallResult(e));
            }
        }
    }

    /**
     * Loads the list of devices
     *
     * @param callback Callback used to handle successful/failed get devices
     */
    public static void loadDevices(final LoadDevicesCallback callback)
    {
        CustomAsyncTask<ObjectList<Device>> task = new CustomAsyncTask<>(new AsyncCallback<ObjectList<Device>>()
        {
            @Override
            public void onError(NetworkCallResult networkCallResult)
            {
                if (callback != null)
                {
                    callback.onDeviceNotLoaded(networkCallResult);
                }
            }

            @Override
            public void onSuccess(ObjectList<Device> r)
            {
                if (callback != null)
                {
                    callback.onDeviceLoaded(r);
                }
            }
        });
        // Each "Device" element in the response becomes one Device in the list passed to
        // onDeviceLoaded.
        task.setNamespace(CustomAsyncTask.Namespace.MyChart_2015_Service);
        task.getListWithCount("auth/device/list", null, Device.class, "Device", -1);
    }

    /**
     * Removes all devices from MyChart
     *
     * @param callback Callback used to handle successful/failed delete devices
     */
    public static void removeAllDevices(final RemoveDeviceCallback callback)
    {
        CustomAsyncTask<String> task = new CustomAsyncTask<>(new AsyncCallback<String>()
        {
            @Override
            public void onError(NetworkCallResult networkCallResult)
            {
                if (callback != null)
                {
                    callback.onError(networkCallResult);
                }
            }

            @Override
            public void onSuccess(String r)
            {
                if (callback != null)
                {
                    String result = TextFormatter.toLowerSafe(r);
                    // This uses the same lower-cased text match as saveDevice. A payload without a
                    // true success element goes to onRemoveFailed, not onError.
                    boolean success = result.contains(">true</success>");
                    if (success)
                    {
                        callback.onRemoveSucceeded();
                    }
                    else
                    {
                        callback.onRemoveFailed();
                    }
                }
            }
        });
        task.setNamespace(CustomAsyncTask.Namespace.MyChart_2015_Service);
        task.getRequestWithCount("auth/device/removeall", -1);
    }

    /**
     * Removes a device from MyChart
     *
     * @param deviceID The device id of the device to delete
     * @param appID The app id of the device to delete
     * @param callback Callback used to handle successful/failed delete devices
     */
    public static void removeDevice(final String deviceID, final String appID, final RemoveDeviceCallback callback)
    {
        CustomAsyncTask<String> task = new CustomAsyncTask<>(new AsyncCallback<String>()
        {
            @Override
            public void onError(NetworkCallResult networkCallResult)
            {
                if (callback != null)
                {
                    callback.onError(networkCallResult);
                }
            }

            @Override
            public void onSuccess(String r)
            {
                if (callback != null)
                {
                    String result = TextFormatter.toLowerSafe(r);
                    // This uses the same text match. onRemoveFailed covers both an explicit false
                    // and a response with no success element.
                    boolean success = result.contains(">true</success>");
                    if (success)
                    {
                        callback.onRemoveSucceeded();
                    }
                    else
                    {
                        callback.onRemoveFailed();
                    }
                }
            }
        });
        // This is paired with the 2015 namespace that buildRemoveDevicesRequest writes.
        task.setNamespace(CustomAsyncTask.Namespace.MyChart_2015_Service);
        try
        {
            String request = buildRemoveDevicesRequest(deviceID, appID);
            task.postWithCount("auth/device/remove", request, -1);
        }
        catch (IOException e)
        {
            if (callback != null)
            {
                callback.onError(new NetworkCallResult(e));
            }
        }
    }

    /**
     * Adds the current device to MyChart
     *
     * @param username The username for the account
     * @param password The password for the account
     * @param device The device to add
     * @param callback Callback used to handle successful/failed add devices
     */
    public static void addDevice(final String username, final String password, final epic.mychart.android.library.accountsettings.Device device, final AddDeviceCallback callback)
    {
        // The session must already hold an authenticate response, because its SSO username is read
        // before the request is built.
        AuthenticateResponse authResponse = SessionManager.getAuthenticateResponse();
        String ssoUsername = authResponse.getSsoUsername();
        // Null and empty SSO usernames are both sent as an empty SsoUsernameForCache element; the
        // element is never omitted.
        if (TextFormatter.isNullOrEmpty(ssoUsername))
        {
            ssoUsername = "";
        }

        CustomAsyncTask<String> task = new CustomAsyncTask<>(new AsyncCallback<String>()
        {
            @Override
            public void onError(NetworkCallResult networkCallResult)
            {
                if (callback != null)
                {
                    callback.onError(networkCallResult);
                }
            }

            @Override
            public void onSuccess(String r)
            {
                if (callback != null)
                {
                    // The raw response string is passed on unparsed, so callers decide what it
                    // means.
                    callback.onAddSucceeded(r);
                }
            }
        });
        task.setNamespace(CustomAsyncTask.Namespace.MyChart_2015_Service);
        try
        {
            String request = buildAddDeviceRequest(username, password, device, ssoUsername);
            task.postWithCount("auth/device/add", request, -1);
        }
        catch (IOException e)
        {
            if (callback != null)
            {
                callback.onError(new NetworkCallResult(e));
            }
        }
    }

    /**
     * Registers for push notifications
     *
     * @param context The application context.
     * @param showDialog Whether or not to show a dialog if google play services need to be updated.
     * @param listener Callback used to handle play service error
     */
    public static void registerForPushNotifications(Context context, boolean showDialog, PlayServicesListener listener)
    {
        // When the push feature is off, nothing happens and the listener is not called.
        if (isPushNotificationsEnabled())
        {
            String senderID;
            if (FcmHelper.hasBrandingFcmConfig(context))
            {
                senderID = context.getString(R.string.Branding_FCM_Project_ID);
            }
            else
            {
                senderID = "YOUR_FCM_SENDER_ID";
            }

            // The sender ID is stored on the device before Play Services is checked, so it is kept
            // even when registration cannot continue.
            if (!TextFormatter.isNullOrEmpty(senderID))
            {
                DeviceStorage.getDevice().setSenderId(senderID);
                // The listener hears only about a failed Play Services check. A disabled feature
                // or an empty sender ID produces no callback.
                if (checkPlayServices(context, showDialog))
                {
                    Intent intent = new Intent(context, RegistrationIntentService.class);
                    RegistrationIntentService.enqueueWork(context, intent);
                }
                else if (listener != null)
                {
                    listener.onPlayServicesNotFound();
                }
            }
        }
    }

    /**
     * Checks to see if Google Play Services is available
     *
     * @param context The application context
     * @param showDialog Whether or not to show a dialog if play services is not available and can be updated
     * @return True if Google Play Services is available, false otherwise
     */
    public static boolean checkPlayServices(Context context, boolean showDialog)
    {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();

        // Make sure google play is available on this device (0 means available)
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(context);
        // Any nonzero code returns false, whether or not a dialog is shown.
        if (resultCode != 0)
        {

            // A dialog also needs an Activity context and showDialog set. With an application
            // context the check fails without any visible prompt.
            if (apiAvailability.isUserResolvableError(resultCode) && context instanceof Activity && showDialog)
            {
                apiAvailability.getErrorDialog((Activity) context, resultCode, 9000).show();
            }
            return false;
        }
        return true;
    }

    /**
     * A callback used to handle successful/failed save of devices
     */
    public interface SaveDeviceCallback
    {
        /**
         * This is called when the response holds a true success element.
         */
        void onSave();

        /**
         * This is called when the server answered but no true success element was found.
         */
        void onFailSave();

        /**
         * This receives both network errors and failures to build the request XML.
         */
        void OnServerError(NetworkCallResult networkCallResult);
    }

    /**
     * A callback used to handle success/failure to get list of devices
     */
    public interface LoadDevicesCallback
    {
        void onDeviceLoaded(ObjectList<Device> deviceList);

        void onDeviceNotLoaded(NetworkCallResult networkCallResult);
    }

    /**
     * A callback used to handle successful/failure of removing devices
     */
    public interface RemoveDeviceCallback
    {
        void onRemoveSucceeded();

        void onRemoveFailed();

        void onError(NetworkCallResult networkCallResult);
    }

    /**
     * A callback used to handle successful/failure of adding a device
     */
    public interface AddDeviceCallback
    {
        /**
         * The response is the unparsed server string; an empty string is possible.
         */
        void onAddSucceeded(String response);

        void onError(NetworkCallResult networkCallResult);
    }

    /**
     * A callback used to handle Google Play Services errors
     */
    public interface PlayServicesListener
    {
        void onPlayServicesNotFound();
    }

    /**
     * Creates the request XML for saving a device
     * @param device The device to save
     * @param suppressCreation Whether the server should suppress the creation of a device record
     * @return The built request XML
     */
    public static String buildSaveDeviceRequest(Device device, boolean suppressCreation) throws IOException
    {
        XmlWriter xmlWriter = new XmlWriter(CustomAsyncTask.Namespace.MyChart_2016_Service);
        xmlWriter.startDocumentUtf8();
        xmlWriter.startDefaultNamespaceTag("SaveDeviceRequest");
        xmlWriter.writeDefaultElementSimple("ID", device.getId());
        xmlWriter.writeDefaultElementSimple("AppID", device.getAppId());
        xmlWriter.writeDefaultElementSimple("PNToken", device.getPnToken());
        xmlWriter.writeDefaultElementSimple("DeviceName", device.getName());
        // The push status is sent as the integer from getPnStatus, not as a name.
        xmlWriter.writeDefaultElementSimple("PNStatus", Integer.toString(device.getPnStatus().getPnStatus()));
        // This flag is sent as "false" on every save.
        xmlWriter.writeDefaultElementSimple("IsDevBuild", "false");
        xmlWriter.writeDefaultElementSimple("OSVersion", device.getOsVersion());
        xmlWriter.writeDefaultElementSimple("SenderID", device.getSenderId());
        // Boolean.toString writes the flag as "true" or "false".
        xmlWriter.writeDefaultElementSimple("SuppressDeviceCreation", Boolean.toString(suppressCreation));
        xmlWriter.endDefaultNamespaceTag("SaveDeviceRequest");
        xmlWriter.endDocument();
        return xmlWriter.toString();
    }

    /**
     * Creates the request XML for removing a device
     * @param deviceID The device id of the device to delete
     * @param appID The app id of the device to delete
     * @return The built request XML
     */
    public static String buildRemoveDevicesRequest(String deviceID, String appID) throws IOException
    {
        XmlWriter xmlWriter = new XmlWriter(CustomAsyncTask.Namespace.MyChart_2015_Service);
        xmlWriter.startDocumentUtf8();
        xmlWriter.startDefaultNamespaceTag("RemoveDevicesRequest");
        xmlWriter.startDefaultNamespaceTag("DeviceIDs");
        // The device ID is written twice. It appears once as a string in the DeviceIDs array,
        // under its own array namespace, and again with its app ID inside DeviceToDelete.
        xmlWriter.writeElementWithNil("string", deviceID, "http://schemas.microsoft.com/2003/10/Serialization/Arrays", false);
        xmlWriter.endDefaultNamespaceTag("DeviceIDs");
        xmlWriter.startDefaultNamespaceTag("Devices");
        xmlWriter.startDefaultNamespaceTag("DeviceToDelete");
        xmlWriter.writeDefaultElementSimple("ID", deviceID);
        xmlWriter.writeDefaultElementSimple("AppID", appID);
        xmlWriter.endDefaultNamespaceTag("DeviceToDelete");
        xmlWriter.endDefaultNamespaceTag("Devices");
        xmlWriter.endDefaultNamespaceTag("RemoveDevicesRequest");
        xmlWriter.endDocument();
        return xmlWriter.toString();
    }

    /**
     * Creates the request XML for adding a device
     * @param username The username for the account
     * @param password The password for the account
     * @param device The device to add
     * @param ssoUsername The SSO username to cache
     * @return The built request XML
     */
    public static String buildAddDeviceRequest(String username, String password, Device device, String ssoUsername) throws IOException
    {
        XmlWriter xmlWriter = new XmlWriter(CustomAsyncTask.Namespace.MyChart_2015_Service);
        xmlWriter.startDocumentUtf8();
        xmlWriter.startDefaultNamespaceTag("AddDeviceRequest");
        xmlWriter.writeDefaultElementSimple("Username", username);
        xmlWriter.writeDefaultElementSimple("Password", password);
        xmlWriter.startDefaultNamespaceTag("Device");
        xmlWriter.writeDefaultElementSimple("Name", device.getName());
        xmlWriter.writeDefaultElementSimple("ID", device.getId());
        xmlWriter.writeDefaultElementSimple("Model", device.getModel());
        xmlWriter.writeDefaultElementSimple("AppID", device.getAppId());
        xmlWriter.endDefaultNamespaceTag("Device");
        // This element is always present, though it may be empty after the normalization in
        // addDevice.
        xmlWriter.writeDefaultElementSimple("SsoUsernameForCache", ssoUsername);
        xmlWriter.endDefaultNamespaceTag("AddDeviceRequest");
        xmlWriter.endDocument();
        return xmlWriter.toString();
    }

    /**
     * Creates the request XML for saving the e-mail and phone number for notifications
     * @param email The e-mail to build the request with
     * @param phoneNumber The phone number to build the request with
     * @return The built request XML
     */
    public static String buildPreferencesReviewAlertRequest(String email, String phoneNumber) throws IOException
    {
        XmlWriter xmlWriter = new XmlWriter(CustomAsyncTask.Namespace.MyChart_2016_Service);
        xmlWriter.startDocumentUtf8();
        xmlWriter.startDefaultNamespaceTag("PreferencesReviewAlertRequest");
        xmlWriter.writeDefaultElementSimple("Email", email);
        xmlWriter.writeDefaultElementSimple("Phone", phoneNumber);
        // Both bulk notification flags are always sent as false; only the email and phone come
        // from the caller.
        xmlWriter.writeDefaultElementSimple("AllSMTPNotifications", Boolean.toString(false));
        xmlWriter.writeDefaultElementSimple("AllSMSNotifications", Boolean.toString(false));
        xmlWriter.endDefaultNamespaceTag("PreferencesReviewAlertRequest");
        xmlWriter.endDocument();
        return xmlWriter.toString();
    }

    public static boolean isPushAvailable()
    {
        boolean isTrustedDevice = SessionManager.isTrusted();

        boolean pushNotificationsEnabled = isPushNotificationsEnabled();

        // This is true only if all conditions hold: a trusted device, the push feature, and no
        // required secondary login.
        return isTrustedDevice && pushNotificationsEnabled && isOnlineAccess();
    }

    /**
     * Checks if the patient preferences can be retrieved
     * @return True if the preferences feature and access key are available
     */
    public static boolean canGetPreferences()
    {
        boolean getPreferencesAvailable = SessionManager.hasFeature2016(AuthenticateResponse.Available2016Features.GET_PREFERENCES);
        boolean patientPreferencesAvailable = SessionManager.hasAccessKey("PATIENTPREFERENCES", SessionManager.getCurrentPatientAccess());
        // Both the 2016 feature flag and the current patient's PATIENTPREFERENCES access key are
        // required.
        return getPreferencesAvailable && patientPreferencesAvailable;
    }

    /**
     * Checks if the account settings can be shown
     * @return True if we can show the Account Settings, false otherwise
     */
    public static boolean canShowAccountSettings()
    {
        // Each check below hides the settings. They are hidden when secondary login is required,
        // when the alert is suppressed for this account, or when a passcode or fingerprint is
        // already set up.
        if (!isOnlineAccess())
        {
            return false;
        }

        if (DeviceStorage.isAlertSuppressed(SessionManager.getAccountId()))
        {
            return false;
        }
        if (DeviceStorage.hasPasscode() || DeviceStorage.isFingerprintEnabled())
        {
            return false;
        }
        return true;
    }

    /**
     * Checks to see if secondary login without password is enabled
     * @return True if secondary login is available without a password
     */
    public static boolean isSecondaryLoginWithoutPasswordEnabled()
    {
        return SessionManager.hasFeature2018(AuthenticateResponse.Available2018Features.ENABLE_SECONDARY_LOGIN_WITHOUT_PASSWORD);
    }

    /**
     * Checks to see if biometric login should be enabled or not
     *
     * @param context The context to use for checking
     * @param currentServer The current server that we're working with
     * @return True if biometric login should be enabled, false otherwise.
     */
    public static boolean canEnableBiometricLogin(Context context, WebServer currentServer)
    {
        // All four conditions must hold. Secondary login must not be disabled on the server,
        // biometrics must be available, fingerprint must be enabled for this org, and a username
        // must be stored for it.
        return !currentServer.isSecondaryLoginDisabled()
                && BiometricUtils.isBiometricAvailable(context)
                && DeviceStorage.isFingerprintEnabledFor(currentServer.getOrgId())
                && !TextFormatter.isNullOrEmpty(DeviceStorage.getUsernameFor(currentServer.getOrgId()));
    }

    /**
     * Checks to see if secondary login should be enabled or not
     *
     * @param currentServer The current server that we're working with
     * @return True if secondary login should be enabled, false otherwise.
     */
    public static boolean canEnableOrgLogin(WebServer currentServer)
    {
        // This matches canEnableBiometricLogin, except that it requires a stored passcode for the
        // org instead of biometrics.
        return !currentServer.isSecondaryLoginDisabled()
                && DeviceStorage.hasPasscodeFor(currentServer.getOrgId())
                && !TextFormatter.isNullOrEmpty(DeviceStorage.getUsernameFor(currentServer.getOrgId()));
    }

    /**
     * Returns true if a password change is available
     * @return True if the password services feature and the password change access key are available
     */
    public static boolean isPasswordChangeAvailable()
    {
        boolean hasPasswordChangeFeature = SessionManager.hasFeature2017(AuthenticateResponse.Available2017Features.PASSWORD_SERVICES);
        // Both the 2017 password services feature and the current patient's PASSWORDCHANGE key are
        // required.
        return hasPasswordChangeFeature && SessionManager.hasAccessKey("PASSWORDCHANGE", SessionManager.getCurrentPatientAccess());
    }

    /**
     * Checks to see if push notifications feature is enabled
     *
     * @return True if push notifications are enabled, false otherwise.
     */
    public static boolean isPushNotificationsEnabled()
    {
        return SessionManager.hasFeature2016(AuthenticateResponse.Available2016Features.PUSH_NOTIFICATIONS);
    }

    /**
     * Checks if secondary login is not required.
     *
     * @return True if secondary login is not required, false otherwise.
     */
    public static boolean isOnlineAccess()
    {
        // Online access is the inverse of a required secondary login. isPushAvailable and
        // canShowAccountSettings depend on this inversion.
        return !SessionManager.isSecondaryLoginRequired();
    }
}
