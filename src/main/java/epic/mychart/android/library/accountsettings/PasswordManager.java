package epic.mychart.android.library.accountsettings;

import android.content.Context;

import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IAuthenticationComponentAPI;
import com.brivitra.patientengagement.core.session.UserContext;

import epic.mychart.android.library.customobjects.NetworkCallResult;
import epic.mychart.android.library.utilities.AsyncCallback;
import epic.mychart.android.library.utilities.CustomAsyncTask;
import epic.mychart.android.library.utilities.DeviceStorage;
import epic.mychart.android.library.utilities.TextFormatter;
import epic.mychart.android.library.utilities.SessionManager;
import epic.mychart.android.library.utilities.XmlUtils;
import epic.mychart.android.library.utilities.XmlWriter;

import java.io.IOException;

/**
 * A class that manages controls and logic for password changes
 */
public class PasswordManager
{

    /**
     * This builds the body for auth/SetNewPassword in the 2017 namespace, which must match the
     * namespace set on the task in setNewPassword.
     */
    public static String buildSetNewPasswordRequest(String password) throws IOException
    {
        XmlWriter xmlWriter = new XmlWriter(CustomAsyncTask.Namespace.MyChart_2017_Service);
        xmlWriter.startDocumentUtf8();
        xmlWriter.startDefaultNamespaceTag("SetNewPasswordRequest");
        xmlWriter.writeDefaultElementSimple("NewPassword", password);
        xmlWriter.endDefaultNamespaceTag("SetNewPasswordRequest");
        xmlWriter.endDocument();
        return xmlWriter.toString();
    }

    /**
     * Old and new passwords travel in one request for auth/ResetPassword, also in the 2017
     * namespace.
     */
    public static String buildResetPasswordRequest(String oldPassword, String newPassword) throws IOException
    {
        XmlWriter xmlWriter = new XmlWriter(CustomAsyncTask.Namespace.MyChart_2017_Service);
        xmlWriter.startDocumentUtf8();
        xmlWriter.startDefaultNamespaceTag("ResetPasswordRequest");
        xmlWriter.writeDefaultElementSimple("OldPassword", oldPassword);
        xmlWriter.writeDefaultElementSimple("NewPassword", newPassword);
        xmlWriter.endDefaultNamespaceTag("ResetPasswordRequest");
        xmlWriter.endDocument();
        return xmlWriter.toString();
    }

    /**
     * Recreates the prelogin covid token if one exists for the current server
     *
     * @param context The app context
     * @param username The user's username
     * @param preloginCallback listeners for when the covid token has been created (or failed to be created)
     */
    public static void ensurePreloginCovidToken(final Context context, final String username, final PreloginCallback preloginCallback)
    {
        final IAuthenticationComponentAPI AuthAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.Authentication, IAuthenticationComponentAPI.class);
        // A missing context, username or authentication component fails at once, before any token
        // lookup.
        if (context == null || username == null || AuthAPI == null)
        {
            preloginCallback.onFailure();
            return;
        }
        IAuthenticationComponentAPI.RestrictedAccessTokenType preloginCovidTokenType = IAuthenticationComponentAPI.RestrictedAccessTokenType.PreloginCovidStatus;
        // Without a stored prelogin token for this org there is nothing to recreate, so the call
        // falls through to onSuccess.
        if (AuthAPI.hasRestrictedAccessToken(preloginCovidTokenType, SessionManager.getServer().getOrgId()))
        {
            // The current user context
            final UserContext previousPreloginCovidTokenType = SessionManager.getCurrentUserContext();
            // The token is recreated for the current user context, and the same context is used to
            // remove it if recreation fails.
            AuthAPI.recreateRestrictedAccessTokenIfNeeded(context, previousPreloginCovidTokenType, preloginCovidTokenType, username, new IAuthenticationComponentAPI.ICreateRestrictedAccessTokenListener()
            {
                @Override
                public void onSuccess()
                {
                    preloginCallback.onSuccess();
                }

                @Override
                public void onError(String errorMessage)
                {
                    // Remove the old token
                    AuthAPI.removeRestrictedAccessToken(previousPreloginCovidTokenType, IAuthenticationComponentAPI.RestrictedAccessTokenType.PreloginCovidStatus, false);
                    preloginCallback.onFailure();
                }
            });
            return;
        }
        preloginCallback.onSuccess();
    }

    /**
     * Adds the device if needed and makes sure the prelogin covid token is valid.
     *
     * @param context The app context
     * @param username The user's username
     * @param password The user's password
     * @param preloginCallback listeners for when the covid token has been created (or failed to be created)
     */
    public static void verifyCovidStatus(final Context context, final String username, final String password, final PreloginCallback preloginCallback)
    {
        // Both the org ID and the token lookup below need a current server.
        if (SessionManager.getServer() == null)
        {
            preloginCallback.onFailure();
            return;
        }

        String orgId = SessionManager.getServer().getOrgId();
        String potentialUsername = DeviceStorage.getCurrentUsername();

        // Add the device to get the auth token if this user has a passcode or fingerprint set up
        boolean addDeviceLogicRequired = false;
        // The device is added again only when the username matches the stored one, ignoring case,
        // and a passcode or fingerprint is set up.
        if (username.equalsIgnoreCase(potentialUsername) && (DeviceStorage.hasPasscode() || DeviceStorage.isFingerprintEnabled()))
        {
            addDeviceLogicRequired = true;
        }

        // Check for existing token. Required for Prelogin or adding a device
        final IAuthenticationComponentAPI authAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.Authentication, IAuthenticationComponentAPI.class);
        boolean foundValidPreloginToken = false;
        if (authAPI != null)
        {
            IAuthenticationComponentAPI.RestrictedAccessTokenType tokenType = IAuthenticationComponentAPI.RestrictedAccessTokenType.PreloginCovidStatus;
            if (authAPI.hasRestrictedAccessToken(tokenType, orgId))
            {
                IAuthenticationComponentAPI.IRestrictedAccessToken existingToken = authAPI.getRestrictedAccessToken(tokenType);
                // A stored token counts only if it has values and belongs to this username,
                // compared ignoring case.
                if (existingToken.hasValues() && existingToken.getUsername().equalsIgnoreCase(username))
                {
                    foundValidPreloginToken = true;
                }
            }
        }

        // With neither condition, no network call is made.
        if (!addDeviceLogicRequired && !foundValidPreloginToken)
        {
            // Nothing to do
            preloginCallback.onSuccess();
            return;
        }

        if (addDeviceLogicRequired)
        {
            // Use device creds to get the auth token.
            final boolean recreateToken = foundValidPreloginToken;
            final Device device = DeviceStorage.getDevice();
            final String currentUser = username;
            AccountSettingsApi.AddDeviceCallback addDevicesCallback = new AccountSettingsApi.AddDeviceCallback()
            {
                // On Add Devices success, store the token and try running prelogin logic
                @Override
                public void onAddSucceeded(String result)
                {
                    if (TextFormatter.isNullOrEmpty(result))
                    {
                        preloginCallback.onFailure();
                        return;
                    }

                    AddDeviceResponse addDeviceResponse = XmlUtils.parseObject(result, "AddDeviceResponse", AddDeviceResponse.class);

                    if (addDeviceResponse.getStatus() == AddDeviceResponse.Status.ADD_DEVICE_SUCCEEDED)
                    {
                        // The new device token is stored before either branch below runs.
                        DeviceStorage.storeToken(addDeviceResponse.getAuthenticationToken());
                        if (recreateToken)
                        {
                            // good to go, let's try to do the prelogin stuff now
                            ensurePreloginCovidToken(context, currentUser, preloginCallback);
                        }
                        else
                        {
                            preloginCallback.onSuccess();
                        }
                    }
                    else
                    {
                        // Unexpected status, clear the stored device data
                        DeviceStorage.clearCurrentPasscodeState(context);
                        // Any status other than success clears the passcode state and device data,
                        // just as a network error does below.
                        DeviceStorage.clearDeviceData(context);
                        preloginCallback.onFailure();
                    }
                }

                @Override
                public void onError(NetworkCallResult errors)
                {
                    // Clear the stored device data
                    DeviceStorage.clearCurrentPasscodeState(context);
                    DeviceStorage.clearDeviceData(context);
                    preloginCallback.onFailure();
                }
            };

            // The typed username and password are sent with the stored device so the server
            // returns a fresh authentication token.
            AccountSettingsApi.addDevice(username, password, device, addDevicesCallback);
        }
        else
        {
            // Figure out the Prelogin Covid Status
            ensurePreloginCovidToken(context, username, preloginCallback);
        }
    }

    /**
     * Sets a new password for the user.
     * @param newPassword The new password the user wants to set.
     * @param callback The callback to handle the response.
     */
    public static void setNewPassword(final String newPassword, final SetPasswordCallback callback)
    {
        CustomAsyncTask<String> task = new CustomAsyncTask<>(new AsyncCallback<String>()
        {
            @Override
            public void onSuccess(String result)
            {
                if (callback != null)
                {
                    // Both set and reset parse a SetPasswordResponse element into
                    // PasswordResetResponse.
                    PasswordResetResponse response = XmlUtils.parseObject(result, "SetPasswordResponse", PasswordResetResponse.class);
                    callback.onSetPasswordSuccess(response);
                }
            }

            @Override
            public void onError(NetworkCallResult errors)
            {
                if (callback != null)
                {
                    callback.onSetPasswordError(errors);
                }
            }
        });
        task.setNamespace(CustomAsyncTask.Namespace.MyChart_2017_Service);
        try
        {
            String requestXml = buildSetNewPasswordRequest(newPassword);
            // Unlike the account settings calls, the password calls use postUrl rather than
            // postWithCount.
            task.postUrl("auth/SetNewPassword", requestXml);
        }
        catch (IOException e)
        {
            if (callback != null)
            {
                callback.onSetPasswordError(new NetworkCallResult(e));
            }
        }
    }

    /**
     * Resets the user's password with their entered old password, and their entered new password.
     * @param oldPassword The old password that the user entered.
     * @param newPassword The new password that the user wants to set.
     * @param callback The callback used to handle the response.
     */
    public static void resetPassword(final String oldPassword, final String newPassword, final PasswordResetCallback callback)
    {
        CustomAsyncTask<String> task = new CustomAsyncTask<>(new AsyncCallback<String>()
        {
            @Override
            public void onSuccess(String result)
            {
                if (callback != null)
                {
                    PasswordResetResponse response = XmlUtils.parseObject(result, "SetPasswordResponse", PasswordResetResponse.class);
                    callback.onPasswordReset(response);
                }
            }

            @Override
            public void onError(NetworkCallResult errors)
            {
                if (callback != null)
                {
                    callback.onResetPasswordError(errors);
                }
            }
        });
        task.setNamespace(CustomAsyncTask.Namespace.MyChart_2017_Service);
        try
        {
            String requestXml = buildResetPasswordRequest(oldPassword, newPassword);
            task.postUrl("auth/ResetPassword", requestXml);
        }
        catch (IOException e)
        {
            if (callback != null)
            {
                callback.onResetPasswordError(new NetworkCallResult(e));
            }
        }
    }

    /**
     * The server's reply is passed to onPasswordReset, and network or request-building errors to
     * onResetPasswordError.
     */
    public interface PasswordResetCallback
    {
        void onPasswordReset(PasswordResetResponse result);

        /**
         * Called when an error occurs while resetting the password
         *
         * @param errors The error returned from the server
         */
        void onResetPasswordError(NetworkCallResult errors);
    }

    /**
     * The server's reply is passed to onSetPasswordSuccess, and network or request-building errors
     * to onSetPasswordError.
     */
    public interface SetPasswordCallback
    {
        void onSetPasswordSuccess(PasswordResetResponse result);

        /**
         * Called when an error occurs while setting a new password
         *
         * @param errors The error returned from the server
         */
        void onSetPasswordError(NetworkCallResult errors);
    }

    /**
     * This reports whether the prelogin token and device state are ready.
     */
    public interface PreloginCallback {
        void onSuccess();
        void onFailure();
    }
}
