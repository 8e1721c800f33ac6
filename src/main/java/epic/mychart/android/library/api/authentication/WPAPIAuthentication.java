package epic.mychart.android.library.api.authentication;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.brivitra.patientengagement.authentication.login.utilities.SamlSessionManager;
import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IAuthenticationComponentAPI;

import epic.mychart.android.library.R;
import epic.mychart.android.library.accountsettings.AccountSettingsApi;
import epic.mychart.android.library.customobjects.MyChartManager;
import epic.mychart.android.library.general.CustomStrings;
import epic.mychart.android.library.prelogin.AuthenticationService;
import epic.mychart.android.library.prelogin.LoginActivity;
import epic.mychart.android.library.prelogin.WebServer;
import epic.mychart.android.library.utilities.DeviceStore;
import epic.mychart.android.library.utilities.ViewUtils;

/**
 * Class to hold API methods used with authentication.
 */
public final class WPAPIAuthentication {
    /**
     * Result code signalling that the login should continue.
     */
    public static int WP_RESULT_CONTINUE_LOGIN = 10000;

    /**
     * Listener that is notified of logout events.
     */
    public static IWPOnLogoutListener logoutListener = null;

    /**
     * Returns the username that should be used for secondary login (that being passcode or biometrics).
     * @return The username that should be used during secondary login.
     */
    public static String getUsernameForSecondaryLogin(@NonNull Context context) {
        // The branded server is looked up again inside isPasscodeEnabled and isBiometricEnabled,
        // so all three lookups need to resolve to the same server.
        WebServer server = WebServer.getBrandedServer(context);

        String usernameForSecondaryLogin = "";
        // The stored username is returned only while passcode or biometric login is allowed.
        // Otherwise the result is an empty string, never null from this branch.
        if (isPasscodeEnabled(context) || isBiometricEnabled(context)) {
            // The stored username is keyed by the org ID of the branded server, so each
            // organization keeps its own saved username.
            usernameForSecondaryLogin = DeviceStore.getUsernameFor(server.getOrgId());
        }

        return usernameForSecondaryLogin;
    }

    /**
     * Gets whether or not biometric login is enabled by the current server/organization.
     * @param context The context to get biometric status from.
     * @return {@code true} if biometric login is enabled; {@code false} otherwise.
     */
    public static boolean isBiometricEnabled(@NonNull Context context) {
        return AccountSettingsApi.canEnableBiometricLogin(context, WebServer.getBrandedServer(context));
    }

    /**
     * Gets whether or not passcode login is enabled by the current server/organization.
     * @param context The context to get the passcode status from.
     * @return {@code true} if passcode login is enabled; {@code false} otherwise.
     */
    public static boolean isPasscodeEnabled(@NonNull Context context) {
        return AccountSettingsApi.canEnableOrgLogin(WebServer.getBrandedServer(context));
    }

    /**
     * Makes an intent used to begin the sign in service activity.
     * @param context The Context that is currently running.
     * @return An Intent that may be used to begin the sign in service activity.
     */
    public static Intent makeLoginIntent(Context context) {
        // A login class registered with the component provider takes precedence. Only when no
        // authentication component is registered does the intent target LoginActivity.
        IAuthenticationComponentAPI authenticationComponentAPI = ComponentAPIProvider.getComponentAPIProvider()
                .get(ComponentAPIKey.Authentication, IAuthenticationComponentAPI.class);
        Intent intent;

        if (authenticationComponentAPI != null) {
            Class<?> clazz = authenticationComponentAPI.getClassForLogin();
            intent = new Intent(context, clazz);
        } else {
            intent = new Intent(context, LoginActivity.class);
        }

        return intent;
    }

    /**
     * Wraps the {@link IWPOnLoginListener} as a {@link AuthenticationService.LoginHost}.
     *
     * @param iwpOnLoginListener The {@link IWPOnLoginListener} that controls UI components for the
     *                           login process.
     *
     * @return The {@link AuthenticationService.LoginHost} wrapping the {@link IWPOnLoginListener}.
     */
    public static AuthenticationService.LoginHost wrapLoginListener(final IWPOnLoginListener iwpOnLoginListener) {
        // Every method forwards straight to the listener. The listener is not checked here, so a
        // null listener fails on the first forwarded call rather than when the wrapper is created.
        return new AuthenticationService.LoginHost() {
            @Nullable
            @Override
            public Context getContext() {
                return iwpOnLoginListener.getContext();
            }

            @Nullable
            @Override
            public Fragment getFragment() {
                return iwpOnLoginListener.getFragment();
            }

            @Nullable
            @Override
            public FragmentActivity getFragmentActivity() {
                return iwpOnLoginListener.getFragmentActivity();
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                iwpOnLoginListener.onActivityResult(requestCode, resultCode, data);
            }

            @Override
            public void startActivityForResult(Intent intent, int requestCode) {
                iwpOnLoginListener.startActivityForResult(intent, requestCode);
            }
        };
    }

    /**
     * Converts a sign in result intent into a login result enum.
     * @param loginResultIntent The intent that stores the login result.
     * @return Login result enum representing the state of the login.
     */
    public static WPLoginResult getLoginResult(Intent loginResultIntent) {
        // The intent is parsed by the service first and then mapped, so the mapping's null rule
        // applies to whatever the parse returns.
        return WPLoginResult.getLoginResult(AuthenticationService.parseLoginResult(loginResultIntent));
    }

    /**
     * Gets the currently assigned OnLogoutListener.
     * @return The currently assigned OnLogoutListener.
     */
    public static IWPOnLogoutListener getOnLogoutListener() {
        // The listener lives in a static field, so it stays referenced until it is removed or
        // replaced.
        return logoutListener;
    }

    /**
     * Determines if the SAML logout process has been completed.
     * @return {@code true} if the user has finished the SAML logout process.
     */
    public static boolean isSAMLLogoutComplete() {
        return !SamlSessionManager.hasSessionToClear();
    }

    /**
     * Logs into the MyChart app using the specified credentials.
     * @param listener Object that listens and reacts to life cycle events of UI components
     *                 involved in the login process.
     * @param username The username to use for the login.
     * @param password The password to use for the login.
     * @param requestCode A code that will be passed onto the activity result listener if the
     *                    activity that started the login service wishes to handle the activity
     *                    result by itself.
     * @return An AsyncTask that is performing the login process. Therefore, it is recommended that
     * you keep a reference to the task.
     */
    public static AsyncTask login(IWPOnLoginListener listener, String username, String password, int requestCode) {
        // This uses the same service entry point as loginWithToken. The only difference is the
        // true flag in place of false, with the password taking the token's position.
        return AuthenticationService.libraryLogin(wrapLoginListener(listener), username, password, true, requestCode);
    }

    /**
     * Starts the login process using biometrics.
     * @param listener Object that listens and reacts to life cycle events of UI components
     *                 involved in the login process.
     * @param requestCode A code that will be passed onto the activity result listener if the
     *                    activity that started the login service wishes to handle the activity
     *                    result by itself.
     */
    @TargetApi(23)
    public static void loginWithBiometric(IWPOnLoginListener listener, int requestCode) {
        // Unlike the password and token logins, this returns no task to the caller.
        AuthenticationService.biometricLogin(wrapLoginListener(listener), requestCode);
    }

    /**
     * Logs into the MyChart app using the specified passcode.
     *
     * @param passcode - The passcode to use for the login.
     * @return AsyncTask - An AsyncTask that is performing the login process.  Therefore, it is
     * recommended that you keep a reference to the task.
     */
    public static AsyncTask loginWithPasscode(IWPOnLoginListener listener, String passcode, int loginActivityRequestCode) {
        return AuthenticationService.passcodeLogin(wrapLoginListener(listener), passcode, loginActivityRequestCode);
    }

    /**
     * Logs into MyChart using the specified authentication token.
     * @param listener Object that listens and reacts to life cycle events of UI components
     *                 involved in the login process.
     * @param username The username to use for the login.
     * @param authToken The authentication token to use to log in to MyChart.
     * @param requestCode A code that will be passed onto the activity result listener if the
     *                    activity that started the login service wishes to handle the activity
     *                    result by itself.
     * @return An AsyncTask that is performing the login process. Therefore, it is recommended that
     * you keep a reference to the task.
     */
    public static AsyncTask loginWithToken(IWPOnLoginListener listener, String username, String authToken, int requestCode) {
        // The token takes the password's position in libraryLogin, and false selects the token
        // form of the call.
        return AuthenticationService.libraryLogin(wrapLoginListener(listener), username, authToken, false, requestCode);
    }

    /**
     * Logs out of MyChart.
     * @param logoutActivity The Activity performing the logout.
     */
    public static void logout(Activity logoutActivity) {
        // Both flags are false for logouts started through this API.
        ViewUtils.logout(logoutActivity, false, false);
    }

    /**
     * Removes the currently assigned OnLogoutListener.
     */
    public static void removeOnLogoutListener() {
        // Clearing the field leaves no logout listener at all, because only one can be assigned at
        // a time.
        logoutListener = null;
    }

    /**
     * Sets an OnLogoutListener to be notified of logout events.
     * @param newListener The OnLogoutListener to listen for logout events.
     */
    public static void setOnLogoutListener(IWPOnLogoutListener newListener) {
        // Setting a listener replaces any earlier one without notifying it.
        logoutListener = newListener;
    }

    /**
     * Listener that understands life cycle events of UI components involved in the login process.
     */
    public interface IWPOnLoginListener {
        /**
         * Gets the context of the activity the user is currently using.
         *
         * @return The context.
         */
        @Nullable
        @Deprecated
        default Context getContext() {
            // Prefers the fragment's context when a fragment is supplied, otherwise falls back to
            // the FragmentActivity. Either path can yield null, for example when the fragment is
            // not attached or no activity is given. getFragment() is called twice, so
            // implementations should return the same fragment on each call.
            return getFragment() != null
                    ? getFragment().getContext()
                    : getFragmentActivity();
        }

        /**
         * Gets the FragmentActivity of the activity the user is currently using.
         *
         * @return The FragmentActivity.
         */
        @Nullable
        FragmentActivity getFragmentActivity();

        /**
         * Gets the Fragment of the fragment the user is currently using.
         *
         * @return The Fragment.
         */
        @Nullable
        Fragment getFragment();

        /**
         * Starts a new activity.
         *
         * @param intent      The activity for which a result is expected.
         * @param requestCode The request code for the activity.
         */
        void startActivityForResult(Intent intent, int requestCode);

        /**
         * Called when activity you started returns a result.
         *
         * @param requestCode The request code that was used to start the activity.
         * @param resultCode  The result code of the activity.
         * @param result      The result.
         */
        void onActivityResult(int requestCode, int resultCode, Intent result);
    }

    /**
     * Listener that understands events that occur on logouts.
     */
    public interface IWPOnLogoutListener {
        /**
         * Called when the logout starts.
         * @param currentActivity The currently visible activity.
         */
        void onLogoutStarted(Activity currentActivity);

        /**
         * Called when logout has completed.
         * @param finishingActivity The activity that is exiting because of the logout that just occurred.
         */
        void onLogoutFinished(Activity finishingActivity);

        /**
         * Determines whether any UI displayed during the logout should be hidden at the end of the logout.
         * @return {@code true} if any UI displayed during the logout should not be hidden at the end;
         * {@code false} if the UI should be hidden.
         */
        boolean shouldUseCustomUI();

        /**
         * Gives the OnLogoutListener permission to call finish on the activity.
         */
        void canDismissUI();
    }

    /**
     * Enum of results that may result from a sign in process.
     */
    public enum WPLoginResult {
        /**
         * Constants that mirror service results delegate to that result's message, so the message
         * text and the mapping in getLoginResult must stay paired.
         */
        SUCCESS {
            @Override
            public String getErrorMessage(Context context) {
                return AuthenticationService.LoginResult.Success.getErrorMessage(context);
            }
        },
        FAILED {
            @Override
            public String getErrorMessage(Context context) {
                return AuthenticationService.LoginResult.Failed.getErrorMessage(context);
            }
        },
        USER_CANCELED {
            @Override
            public String getErrorMessage(Context context) {
                return AuthenticationService.LoginResult.UserCanceled.getErrorMessage(context);
            }
        },
        PASSWORD_EXPIRED {
            @Override
            public String getErrorMessage(Context context) {
                return AuthenticationService.LoginResult.PasswordExpired.getErrorMessage(context);
            }
        },
        ACCOUNT_INACTIVE {
            @Override
            public String getErrorMessage(Context context) {
                return AuthenticationService.LoginResult.LoginInactive.getErrorMessage(context);
            }
        },
        ACCOUNT_DELETED {
            @Override
            public String getErrorMessage(Context context) {
                return AuthenticationService.LoginResult.LoginDeleted.getErrorMessage(context);
            }
        },
        ACCOUNT_EXPIRED {
            @Override
            public String getErrorMessage(Context context) {
                return AuthenticationService.LoginResult.LoginExpired.getErrorMessage(context);
            }
        },
        MAX_ATTEMPTS_EXCEEDED {
            @Override
            public String getErrorMessage(Context context) {
                return AuthenticationService.LoginResult.MaxAttemptsExceeded.getErrorMessage(context);
            }
        },
        APP_VERSION_TOO_LOW {
            @Override
            public String getErrorMessage(Context context) {
                return AuthenticationService.LoginResult.AppVersionTooLow.getErrorMessage(context);
            }
        },
        PROXY_ONLY {
            @Override
            public String getErrorMessage(Context context) {
                return AuthenticationService.LoginResult.ProxyOnly.getErrorMessage(context);
            }
        },
        SERVER_ERROR {
            @Override
            public String getErrorMessage(Context context) {
                return AuthenticationService.LoginResult.LoginServerError.getErrorMessage(context);
            }
        },
        READ_ONLY_SERVER {
            @Override
            public String getErrorMessage(Context context) {
                return AuthenticationService.LoginResult.ReadOnlyServer.getErrorMessage(context);
            }
        },
        NO_PATIENT_ACCESS {
            @Override
            public String getErrorMessage(Context context) {
                return AuthenticationService.LoginResult.NoPatientAccess.getErrorMessage(context);
            }
        },
        SECURITY_EXCEPTION {
            @Override
            public String getErrorMessage(Context context) {
                return AuthenticationService.LoginResult.SecurityException.getErrorMessage(context);
            }
        },
        PATIENTS_LOAD_FAILED {
            @Override
            public String getErrorMessage(Context context) {
                return AuthenticationService.LoginResult.PatientsLoadFailed.getErrorMessage(context);
            }
        },
        TERMS_CONDITIONS_DECLINED {
            @Override
            public String getErrorMessage(Context context) {
                return AuthenticationService.LoginResult.TermsConditionsDeclined.getErrorMessage(context);
            }
        },
        TERMS_CONDITIONS_LOAD_FAILED {
            @Override
            public String getErrorMessage(Context context) {
                return AuthenticationService.LoginResult.TermsConditionsLoadFailed.getErrorMessage(context);
            }
        },
        SECONDARY_LOGIN_INVALID_AUTH_TOKEN {
            @Override
            public String getErrorMessage(Context context) {
                return AuthenticationService.LoginResult.SecondaryLoginInvalidAuthToken.getErrorMessage(context);
            }
        },
        SECONDARY_LOGIN_PASSWORD_CHANGE {
            @Override
            public String getErrorMessage(Context context) {
                return AuthenticationService.LoginResult.SecondaryLoginPasswordChanged.getErrorMessage(context);
            }
        },
        /**
         * The message depends on the attempt count stored at the time it is asked for, not at the
         * time the failure happened.
         */
        SECONDARY_LOGIN_WRONG_PASSCODE {
            @Override
            public String getErrorMessage(Context context) {
                // Five passcode attempts are allowed in total
                int passcodeAttemptsRemaining = 5 - DeviceStore.getPasscodeAttempts(CustomStrings.getOrgId());
                // The remaining count is five minus the attempts stored on the device, so 3
                // recorded attempts give 2 remaining and 4 give 1. The count is read through
                // CustomStrings.getOrgId(), not through the context passed in, which is used
                // only to load the strings.
                final String errorMessage;
                // Exactly one remaining attempt gets its own message. Every other value, including
                // 0 or a negative count, is passed as text into the attempts-remaining format
                // string.
                if (passcodeAttemptsRemaining == 1) {
                    errorMessage = context.getString(R.string.wp_login_alert_passcode_wrong_can_try);
                } else {
                    errorMessage = context.getString(R.string.wp_login_wrongpasscode_attempts_remaining, String.valueOf(passcodeAttemptsRemaining));
                }
                return errorMessage;
            }
        },
        /**
         * The incorrect-passcode-disabled result maps here, and the message uses the no-more-tries
         * wording.
         */
        SECONDARY_LOGIN_PASSCODE_NOT_SET {
            @Override
            public String getErrorMessage(Context context) {
                return context.getString(R.string.wp_login_alert_passcode_wrong_no_try);
            }
        },
        SECONDARY_LOGIN_BIOMETRIC_FAILED {
            @Override
            public String getErrorMessage(Context context) {
                // A failed biometric attempt produces an empty message. Callers that display the
                // text get nothing to show.
                return "";
            }
        },
        /**
         * The incorrect-biometric-disabled result maps here and reports biometric login as
         * disabled.
         */
        SECONDARY_LOGIN_BIOMETRIC_NOT_AVAILABLE {
            @Override
            public String getErrorMessage(Context context) {
                return context.getString(R.string.wp_login_alert_disabled_error);
            }
        },
        SECONDARY_LOGIN_PASSWORD_EXPIRED {
            @Override
            public String getErrorMessage(Context context) {
                // The login ID label is passed before the password label, so the arguments must
                // stay in the order of the resource's placeholders.
                return context.getString(R.string.wp_login_alertpasswordexpired_secondarylogin, MyChartManager.getLoginIdLabel(), MyChartManager.getLoginPasswordLabel());
            }
        },
        MAX_ATTEMPTS_EXCEEDED_CAN_RESET_PASSWORD {
            @Override
            public String getErrorMessage(Context context) {
                return context.getString(R.string.wp_login_max_attempts_exceeded_canresetpassword);
            }
        },
        MAX_ATTEMPTS_EXCEEDED_CANNOT_RESET_PASSWORD {
            @Override
            public String getErrorMessage(Context context) {
                // Only the password label is passed into this format string.
                return context.getString(R.string.wp_login_max_attempts_exceeded_cannotresetpassword, MyChartManager.getLoginPasswordLabel());
            }
        },
        INCORRECT_PASSWORD_CANNOT_RESET_PASSWORD {
            @Override
            public String getErrorMessage(Context context) {
                // The argument order is login ID label, then password label, matching the
                // resource's format arguments.
                return context.getString(R.string.wp_login_wrong_password_cannotresetpassword, MyChartManager.getLoginIdLabel(), MyChartManager.getLoginPasswordLabel());
            }
        },
        /**
         * The ServerOverload result maps here and has its own message, separate from SERVER_ERROR.
         */
        SERVER_OVERLOAD {
            @Override
            public String getErrorMessage(Context context) {
                return context.getString(R.string.wp_login_alert_server_overload);
            }
        };

        /**
         * Every constant overrides this. The earlier constants take their text from the matching
         * service result, while the secondary-login and later constants build it from string
         * resources here.
         */
        public abstract String getErrorMessage(Context context);

        public static WPLoginResult getLoginResult(AuthenticationService.LoginResult signInResult) {
            // Translates the service's login result into the public enum. Several service values
            // share one public value, so the mapping cannot be reversed. A null argument throws
            // NullPointerException, because Java cannot switch on a null enum.
            switch(signInResult) {
                case Success:
                    return SUCCESS;
                case Failed:
                    return FAILED;
                case UserCanceled:
                // LibraryExpired is reported to callers as USER_CANCELED and has no public value
                // of its own.
                case LibraryExpired:
                    return USER_CANCELED;
                case PasswordExpired:
                    return PASSWORD_EXPIRED;
                case LoginInactive:
                    return ACCOUNT_INACTIVE;
                case LoginDeleted:
                    return ACCOUNT_DELETED;
                case LoginExpired:
                    return ACCOUNT_EXPIRED;
                case MaxAttemptsExceeded:
                    return MAX_ATTEMPTS_EXCEEDED;
                case ProxyOnly:
                    return PROXY_ONLY;
                case AppVersionTooLow:
                    return APP_VERSION_TOO_LOW;
                case ReadOnlyServer:
                    return READ_ONLY_SERVER;
                case NoPatientAccess:
                    return NO_PATIENT_ACCESS;
                case SecurityException:
                    return SECURITY_EXCEPTION;
                case PatientsLoadFailed:
                    return PATIENTS_LOAD_FAILED;
                case TermsConditionsDeclined:
                    return TERMS_CONDITIONS_DECLINED;
                case TermsConditionsLoadFailed:
                    return TERMS_CONDITIONS_LOAD_FAILED;
                case SecondaryLoginPasswordChanged:
                    return SECONDARY_LOGIN_PASSWORD_CHANGE;
                // A missing device, an inactive device and an invalid auth token all reach callers
                // as SECONDARY_LOGIN_INVALID_AUTH_TOKEN.
                case SecondaryLoginDeviceNotFound:
                case SecondaryLoginDeviceInActive:
                case SecondaryLoginInvalidAuthToken:
                    return SECONDARY_LOGIN_INVALID_AUTH_TOKEN;
                case SecondaryLoginPasswordExpired:
                    return SECONDARY_LOGIN_PASSWORD_EXPIRED;
                case SecondaryLoginIncorrectPasscode:
                    return SECONDARY_LOGIN_WRONG_PASSCODE;
                case SecondaryLoginIncorrectPasscodeDisabled:
                    return SECONDARY_LOGIN_PASSCODE_NOT_SET;
                case SecondaryLoginIncorrectBiometric:
                    return SECONDARY_LOGIN_BIOMETRIC_FAILED;
                case SecondaryLoginIncorrectBiometricDisabled:
                    return SECONDARY_LOGIN_BIOMETRIC_NOT_AVAILABLE;
                case MaxAttemptsExceededCanResetPassword:
                    return MAX_ATTEMPTS_EXCEEDED_CAN_RESET_PASSWORD;
                case MaxAttemptsExceededCannotResetPassword:
                    return MAX_ATTEMPTS_EXCEEDED_CANNOT_RESET_PASSWORD;
                case IncorrectPasswordCannotResetPassword:
                    return INCORRECT_PASSWORD_CANNOT_RESET_PASSWORD;
                case ServerOverload:
                    return SERVER_OVERLOAD;
                // Any service value without its own case lands here as SERVER_ERROR. That includes
                // LoginServerError and any value added to the service enum later, so a new result
                // needs its own case to reach callers under another name.
                default:
                    return SERVER_ERROR;
            }
        }
    }
}
