package epic.mychart.android.library.prelogin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brivitra.patientengagement.authentication.login.utilities.BiometricUtils;
import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.ComponentAccessResult;
import com.brivitra.patientengagement.core.component.IApplicationComponentAPI;
import com.brivitra.patientengagement.core.component.IAuthenticationComponentAPI;
import com.brivitra.patientengagement.core.component.IHomePageComponentAPI;
import com.brivitra.patientengagement.core.component.IMyChartNowComponentAPI;
import com.brivitra.patientengagement.core.component.IMyChartRefComponentAPI;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPEOrganization;
import com.brivitra.patientengagement.core.session.IPEUser;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener;
import com.brivitra.patientengagement.core.webservice.OnWebServiceErrorListener;
import com.brivitra.patientengagement.core.webservice.UrlProvider;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;
import com.brivitra.patientengagement.core.webservice.annotation.UrlType;
import com.brivitra.patientengagement.homepage.menu.webservice.MenusLiveModel;

import epic.mychart.android.library.R;
import epic.mychart.android.library.accountsettings.AccountSettingsApi;
import epic.mychart.android.library.accountsettings.PasswordChangeActivity;
import epic.mychart.android.library.customobjects.MyChartManager;
import epic.mychart.android.library.customobjects.NetworkCallResult;
import epic.mychart.android.library.general.AuthRequest;
import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.general.BrandingConfigLoader;
import epic.mychart.android.library.general.CustomStrings;
import epic.mychart.android.library.general.MyChartBrandingConfiguration;
import epic.mychart.android.library.general.PasswordAuthRequest;
import epic.mychart.android.library.pushnotifications.PushNotificationHelper;
import epic.mychart.android.library.utilities.AsyncCallback;
import epic.mychart.android.library.utilities.CustomAsyncTask;
import epic.mychart.android.library.utilities.DeviceStore;
import epic.mychart.android.library.utilities.LocaleUtil;
import epic.mychart.android.library.utilities.MyChartLogger;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.TestLibraryUtil;
import epic.mychart.android.library.utilities.TextFormatter;
import epic.mychart.android.library.utilities.ViewUtils;
import epic.mychart.android.library.utilities.XmlUtils;
import epic.mychart.android.library.utilities.XmlWriter;

import epic.mychart.android.library.utilities.CacheHelper;
import epic.mychart.android.library.utilities.IdleTimer;
import app.dialogs.DialogHelper;
import epic.mychart.android.library.utilities.SessionLaunchHelper;
import app.pushnotification.PushNotificationDetails;
import app.pushnotification.PushNotificationStore;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Authenticates patients against a MyChart server.
 */
public final class AuthenticationService {

    /**
     * Static so a restarted workflow can remove the listener of the earlier run. Each holds at
     * most the last receiver registered for its action.
     */
    public static BroadcastReceiver twoFactorReceiver;
    public static BroadcastReceiver termsReceiver;
    public static BroadcastReceiver passwordChangeReceiver;

    /**
     * Implemented by callers of the {@link AuthenticationService}. Either {@link #getFragment()} or
     * {@link #getFragmentActivity()} should return a non-null object; {@link #getContext()} is used when neither does.
     */
    public interface LoginHost {
        @Nullable FragmentActivity getFragmentActivity();
        @Nullable Fragment getFragment();
        @Deprecated
        default @Nullable Context getContext() {
            // Used only when the host has neither fragment nor activity, which getActivityContext
            // checks first.
            return getFragment() != null ? getFragment().getContext() : getFragmentActivity();
        }
        void startActivityForResult(Intent intent, int reqCode);
        void onActivityResult(int reqCode, int resultCode, Intent data);
    }

    /**
     * Represents the result of a login attempt through any flow (first-time login, secondary authentication via
     * biometrics or passcode, etc.).
     */
    public enum LoginResult {
        Success {
            @Override
            public String getErrorMessage(Context context) {
                return "";
            }

            @Override
            public com.brivitra.patientengagement.authentication.login.models.AuthenticateResponse.LoginStatus getNewStatus() {
                return com.brivitra.patientengagement.authentication.login.models.AuthenticateResponse.LoginStatus.Success;
            }
        },
        Failed {
            @Override
            public String getErrorMessage(Context context) {
                return context.getString(R.string.wp_login_alertloginfailed);
            }

            @Override
            public com.brivitra.patientengagement.authentication.login.models.AuthenticateResponse.LoginStatus getNewStatus() {
                return com.brivitra.patientengagement.authentication.login.models.AuthenticateResponse.LoginStatus.Failed;
            }
        },
        PasswordExpired {
            @Override
            public String getErrorMessage(Context context) {
                return context.getString(R.string.wp_login_alertpasswordexpired);
            }

            @Override
            public com.brivitra.patientengagement.authentication.login.models.AuthenticateResponse.LoginStatus getNewStatus() {
                return com.brivitra.patientengagement.authentication.login.models.AuthenticateResponse.LoginStatus.PasswordExpired;
            }
        },
        LoginInactive {
            @Override
            public String getErrorMessage(Context context) {
                return context.getString(R.string.wp_login_alertlogininactive);
            }

            @Override
            public com.brivitra.patientengagement.authentication.login.models.AuthenticateResponse.LoginStatus getNewStatus() {
                return com.brivitra.patientengagement.authentication.login.models.AuthenticateResponse.LoginStatus.LoginInactive;
            }
        },
        LoginDeleted {
            @Override
            public String getErrorMessage(Context context) {
                return context.getString(R.string.wp_login_alert_login_deleted_error);
            }

            @Override
            public com.brivitra.patientengagement.authentication.login.models.AuthenticateResponse.LoginStatus getNewStatus() {
                return com.brivitra.patientengagement.authentication.login.models.AuthenticateResponse.LoginStatus.LoginDeleted;
            }
        },
        LoginExpired {
            @Override
            public String getErrorMessage(Context context) {
                return context.getString(R.string.wp_login_alert_login_expired_error);
            }

            @Override
            public com.brivitra.patientengagement.authentication.login.models.AuthenticateResponse.LoginStatus getNewStatus() {
                return com.brivitra.patientengagement.authentication.login.models.AuthenticateResponse.LoginStatus.LoginExpired;
            }
        },
        UnauthorizedWebsite {
            @Override
            public String getErrorMessage(Context context) {
                // Constants without a specific message share the generic server error text.
                // Changing LoginServerError's message changes all of them.
                return LoginResult.LoginServerError.getErrorMessage(context);
            }

            @Override
            public com.brivitra.patientengagement.authentication.login.models.AuthenticateResponse.LoginStatus getNewStatus() {
                return com.brivitra.patientengagement.authentication.login.models.AuthenticateResponse.LoginStatus.UnauthorizedWebsite;
            }
        },
        NonHomeAccess {
            @Override
            public String getErrorMessage(Context context) {
                return LoginResult.LoginServerError.getErrorMessage(context);
            }

            @Override
            public com.brivitra.patientengagement.authentication.login.models.AuthenticateResponse.LoginStatus getNewStatus() {
                return com.brivitra.patientengagement.authentication.login.models.AuthenticateResponse.LoginStatus.NonHomeAccess;
            }
        },
        ReHomeOrMergeInProgress {
            @Override
            public String getErrorMessage(Context context) {
                return LoginResult.LoginServerError.getErrorMessage(context);
            }

            @Override
            public com.brivitra.patientengagement.authentication.login.models.AuthenticateResponse.LoginStatus getNewStatus() {
                return com.brivitra.patientengagement.authentication.login.models.AuthenticateResponse.LoginStatus.ReHomeOrMergeInProgress;
            }
        },
        RemotelyAuthorized {
            @Override
            public String getErrorMessage(Context context) {
                return LoginResult.LoginServerError.getErrorMessage(context);
            }

            @Override
            public com.brivitra.patientengagement.authentication.login.models.AuthenticateResponse.LoginStatus getNewStatus() {
                return com.brivitra.patientengagement.authentication.login.models.AuthenticateResponse.LoginStatus.RemotelyAuthorized;
            }
        },
        RemoteAuthorizationFailed {
            @Override
            public String getErrorMessage(Context context) {
                return LoginResult.LoginServerError.getErrorMessage(context);
            }

            @Override
            public com.brivitra.patientengagement.authentication.login.models.AuthenticateResponse.LoginStatus getNewStatus() {
                return com.brivitra.patientengagement.authentication.login.models.AuthenticateResponse.LoginStatus.RemoteAuthorizationFailed;
            }
        },
        RemoteProxyLogin {
            @Override
            public String getErrorMessage(Context context) {
                return LoginResult.LoginServerError.getErrorMessage(context);
            }

            @Override
            public com.brivitra.patientengagement.authentication.login.models.AuthenticateResponse.LoginStatus getNewStatus() {
                return com.brivitra.patientengagement.authentication.login.models.AuthenticateResponse.LoginStatus.RemoteProxyLogin;
            }
        },
        RemoteProxySelfLogin {
            @Override
            public String getErrorMessage(Context context) {
                return LoginResult.LoginServerError.getErrorMessage(context);
            }

            @Override
            public com.brivitra.patientengagement.authentication.login.models.AuthenticateResponse.LoginStatus getNewStatus() {
                return com.brivitra.patientengagement.authentication.login.models.AuthenticateResponse.LoginStatus.RemoteProxySelfLogin;
            }
        },
        PointerMisMatch {
            @Override
            public String getErrorMessage(Context context) {
                return LoginResult.LoginServerError.getErrorMessage(context);
            }

            @Override
            public com.brivitra.patientengagement.authentication.login.models.AuthenticateResponse.LoginStatus getNewStatus() {
                return com.brivitra.patientengagement.authentication.login.models.AuthenticateResponse.LoginStatus.PointerMisMatch;
            }
        },
        ProxyOnly {
            @Override
            public String getErrorMessage(Context context) {
                return context.getString(R.string.wp_login_alert_proxy_account_only_error);
            }

            @Override
            public com.brivitra.patientengagement.authentication.login.models.AuthenticateResponse.LoginStatus getNewStatus() {
                return com.brivitra.patientengagement.authentication.login.models.AuthenticateResponse.LoginStatus.ProxyOnly;
            }
        },
        MaxAttemptsExceeded {
            @Override
            public String getErrorMessage(Context context) {
                return context.getString(R.string.wp_login_alert_maximum_attampts_exceeded_error);
            }

            @Override
            public com.brivitra.patientengagement.authentication.login.models.AuthenticateResponse.LoginStatus getNewStatus() {
                return com.brivitra.patientengagement.authentication.login.models.AuthenticateResponse.LoginStatus.MaxAttemptsExceeded;
            }
        },
        RedirectToHome {
            @Override
            public String getErrorMessage(Context context) {
                return LoginResult.LoginServerError.getErrorMessage(context);
            }

            @Override
            public com.brivitra.patientengagement.authentication.login.models.AuthenticateResponse.LoginStatus getNewStatus() {
                return com.brivitra.patientengagement.authentication.login.models.AuthenticateResponse.LoginStatus.RedirectToHome;
            }
        },
        LoginServerError {
            @Override
            public String getErrorMessage(Context context) {
                return context.getString(R.string.wp_generic_alert_servererror);
            }

            @Override
            public com.brivitra.patientengagement.authentication.login.models.AuthenticateResponse.LoginStatus getNewStatus() {
                return com.brivitra.patientengagement.authentication.login.models.AuthenticateResponse.LoginStatus.LoginServerError;
            }
        },
        AppVersionTooLow {
            @Override
            public String getErrorMessage(Context context) {
                return context.getString(R.string.wp_login_customersetminversionerror);
            }

            @Override
            public String getErrorTitle(Context context) {
                return context.getString(R.string.wp_login_phonebookminversiontitle);
            }

            @Override
            public com.brivitra.patientengagement.authentication.login.models.AuthenticateResponse.LoginStatus getNewStatus() {
                return com.brivitra.patientengagement.authentication.login.models.AuthenticateResponse.LoginStatus.AppVersionTooLow;
            }
        },
        SecondaryLoginUnknownError {
            @Override
            public String getErrorMessage(Context context) {
                // The chain SecondaryLoginDeviceInActive and SecondaryLoginDeviceNotFound, then
                // SecondaryLoginUnknownError, ends here. All of them get the passcode or biometric
                // text chosen by the stored secondary login method.
                return LoginResult.SecondaryLoginInvalidAuthToken.getErrorMessage(context);
            }

            @Override
            public com.brivitra.patientengagement.authentication.login.models.AuthenticateResponse.LoginStatus getNewStatus() {
                return com.brivitra.patientengagement.authentication.login.models.AuthenticateResponse.LoginStatus.SecondaryLoginUnknownError;
            }
        },
        SecondaryLoginInvalidAuthToken {
            @Override
            public String getErrorMessage(Context context) {
                // The method is read at message time, so it depends on the preference not yet
                // having been cleared (see finishWithResult).
                switch (WebServerPreferences.getSecondaryLoginMethod()) {
                    case PASSCODE:
                        return context.getString(R.string.wp_login_alert_passcode_error);
                    case BIOMETRIC:
                        return context.getString(R.string.wp_login_alert_biometric_error);
                    default:
                        return context.getString(R.string.wp_login_alertgeneral);
                }
            }

            @Override
            public com.brivitra.patientengagement.authentication.login.models.AuthenticateResponse.LoginStatus getNewStatus() {
                return com.brivitra.patientengagement.authentication.login.models.AuthenticateResponse.LoginStatus.SecondaryLoginInvalidAuthToken;
            }
        },
        SecondaryLoginPasswordChanged {
            @Override
            public String getErrorMessage(Context context) {
                switch (WebServerPreferences.getSecondaryLoginMethod()) {
                    case PASSCODE:
                        return context.getString(R.string.wp_login_alertpasswordchanged_passcode,
                                MyChartManager.getLoginIdLabel(), MyChartManager.getLoginPasswordLabel());
                    case BIOMETRIC:
                        return context.getString(R.string.wp_login_alertpasswordchanged_biometric,
                                MyChartManager.getLoginIdLabel(), MyChartManager.getLoginPasswordLabel());
                    default:
                        return context.getString(R.string.wp_login_alertgeneral);
                }
            }

            @Override
            public com.brivitra.patientengagement.authentication.login.models.AuthenticateResponse.LoginStatus getNewStatus() {
                return com.brivitra.patientengagement.authentication.login.models.AuthenticateResponse.LoginStatus.SecondaryLoginPasswordChanged;
            }
        },
        SecondaryLoginDeviceInActive {
            @Override
            public String getErrorMessage(Context context) {
                return LoginResult.SecondaryLoginUnknownError.getErrorMessage(context);
            }

            @Override
            public com.brivitra.patientengagement.authentication.login.models.AuthenticateResponse.LoginStatus getNewStatus() {
                return com.brivitra.patientengagement.authentication.login.models.AuthenticateResponse.LoginStatus.SecondaryLoginDeviceInActive;
            }
        },
        SecondaryLoginDeviceNotFound {
            @Override
            public String getErrorMessage(Context context) {
                return LoginResult.SecondaryLoginUnknownError.getErrorMessage(context);
            }

            @Override
            public com.brivitra.patientengagement.authentication.login.models.AuthenticateResponse.LoginStatus getNewStatus() {
                return com.brivitra.patientengagement.authentication.login.models.AuthenticateResponse.LoginStatus.SecondaryLoginDeviceNotFound;
            }
        },
        ServerOverload {
            @Override
            public String getErrorMessage(Context context) {
                return context.getString(R.string.wp_login_alert_server_overload);
            }
        },
        NoPatientAccess {
            @Override
            public String getErrorMessage(Context context) {
                return CustomStrings.getString(context, CustomStrings.StringType.NO_PATIENT_ACCESS);
            }
        },
        ReadOnlyServer {
            @Override
            public String getErrorMessage(Context context) {
                return context.getString(R.string.wp_login_alertreadonly);
            }
        },
        SecurityException {
            @Override
            public String getErrorMessage(Context context) {
                return context.getString(R.string.wp_generic_badsecurityerror);
            }
        },
        /**
         * An empty message tells the host there is nothing to show the patient.
         */
        UserCanceled {
            @Override
            public String getErrorMessage(Context context) {
                return "";
            }
        },
        PatientsLoadFailed {
            @Override
            public String getErrorMessage(Context context) {
                return LoginResult.LoginServerError.getErrorMessage(context);
            }
        },
        TermsConditionsDeclined {
            @Override
            public String getErrorMessage(Context context) {
                return "";
            }
        },
        TermsConditionsLoadFailed {
            @Override
            public String getErrorMessage(Context context) {
                return context.getString(R.string.wp_termsconditions_couldnotload);
            }
        },
        LibraryExpired {
            @Override
            public String getErrorMessage(Context context) {
                return "";
            }
        },
        SecondaryLoginIncorrectPasscode {
            @Override
            public String getErrorMessage(Context context) {
                return "";
            }
        },
        SecondaryLoginIncorrectPasscodeDisabled {
            @Override
            public String getErrorMessage(Context context) {
                return "";
            }
        },
        SecondaryLoginIncorrectBiometricDisabled {
            @Override
            public String getErrorMessage(Context context) {
                return "";
            }
        },
        SecondaryLoginIncorrectBiometric {
            @Override
            public String getErrorMessage(Context context) {
                return "";
            }
        },
        SecondaryLoginPasswordExpired {
            @Override
            public String getErrorMessage(Context context) {
                return context.getString(R.string.wp_login_alertpasswordexpired_secondarylogin,
                        MyChartManager.getLoginIdLabel(), MyChartManager.getLoginPasswordLabel());
            }
        },
        MaxAttemptsExceededCanResetPassword {
            @Override
            public String getErrorMessage(Context context) {
                return context.getString(R.string.wp_login_max_attempts_exceeded_canresetpassword);
            }
        },
        MaxAttemptsExceededCannotResetPassword {
            @Override
            public String getErrorMessage(Context context) {
                return context.getString(R.string.wp_login_max_attempts_exceeded_cannotresetpassword,
                        MyChartManager.getLoginPasswordLabel());
            }
        },
        IncorrectPasswordCannotResetPassword {
            @Override
            public String getErrorMessage(Context context) {
                return context.getString(R.string.wp_login_wrong_password_cannotresetpassword,
                        MyChartManager.getLoginIdLabel(), MyChartManager.getLoginPasswordLabel());
            }
        };

        /**
         * Unknown statuses fall back to Failed. Constants that keep the default null status never
         * match a non-null status. A null status matches the first of them in declaration order,
         * so reordering the constants changes that mapping.
         */
        public static LoginResult fromNewAuth(com.brivitra.patientengagement.authentication.login.models.AuthenticateResponse.LoginStatus newStatus) {
            for (LoginResult result : LoginResult.values()) {
                if (result.getNewStatus() == newStatus) {
                    return result;
                }
            }
            return LoginResult.Failed;
        }

        /**
         * Null means the constant has no counterpart in the authentication component's
         * LoginStatus. fromNewAuth relies on this to skip those constants.
         */
        public com.brivitra.patientengagement.authentication.login.models.AuthenticateResponse.LoginStatus getNewStatus() {
            return null;
        }

        /**
         * This is the error message associated with the {@link LoginResult}. This should be displayed directly to the
         * patient.
         */
        public abstract String getErrorMessage(Context context);
        /**
         * Only AppVersionTooLow has a title; every other constant returns an empty one.
         */
        public String getErrorTitle(Context context) {
            return "";
        }
    }

    /**
     * The listener for the {@link #authenticate(String, String, AuthenticateListener)} request.
     */
    public interface AuthenticateListener {
        void onSucceeded();
        void onLoginFailed(LoginResult loginResult);
    }

    /**
     * The listener for fetching the patient accesses after a successful login.
     */
    public interface PatientAccessListener {
        void onSucceeded();
        void onFailed(LoginResult loginResult);
    }

    /**
     * The listener for the request that accepts the terms and conditions.
     */
    public interface AcceptTermsListener {
        void onSucceeded();
        void onFailed();
    }

    /**
     * The listener for fetching push notification details and storing them locally.
     */
    public interface PushNotificationListener {
        void onPushDetails(String pushDeepLinkUrl);
    }

    /**
     * The listener for the result of a login request.
     */
    public interface LoginCallback {
        void onProceed();
        void onLoginFailed(LoginResult loginResult);
    }
    /**
     * The listener for loading the terms and conditions.
     */
    public interface TermsConditionsListener {
        void onTermsLoaded(TermsConditions terms);
        void onFailed();
    }

    // Public Service Methods
    //--------------------------

    /**
     * Performs a login without a secondary login method.
     *
     * @param host      The {@link LoginHost} initiating the login request.
     * @param username  The patient's username.
     * @param password  The patient's password.
     * @param server    The {@link WebServer} reference representing the server the patient is associated with.
     * @param reqCode   The request code to use with the {@link LoginHost}.
     * @return  An {@link AsyncTask} if a network call was made, {@code null} otherwise.
     */
    @Nullable
    public static AsyncTask loginWithoutMethod(@NonNull LoginHost host, String username, String password,
            @NonNull WebServer server, int reqCode, boolean isFingerprintSecondaryAllowed) {
        // This is the only entry point that forwards isFingerprintSecondaryAllowed. With
        // includeDeviceInfo and isProxy both false, execLoginTask sends tokenLogin, the one
        // request that uses the flag.
        return startLoginTask(host, username, password, false, server, false,
                null, reqCode, isFingerprintSecondaryAllowed);
    }

    /**
     * Performs a login that includes the device information.
     *
     * @param host      The {@link LoginHost} initiating the login request.
     * @param username  The patient's username.
     * @param password  The patient's password.
     * @param server    The {@link WebServer} reference representing the server the patient is associated with.
     * @param reqCode   The request code to use with the {@link LoginHost}.
     * @return  An {@link AsyncTask} if a network call was made, {@code null} otherwise.
     */
    @Nullable
    public static AsyncTask loginWithSession(@NonNull LoginHost host, String username, String password,
            @NonNull WebServer server, int reqCode) {
        // includeDeviceInfo = true with no proxy or secondary method makes execLoginTask send a
        // plain login.
        return loginWithOptions(host, username, password, true, server,
                false, null, reqCode);
    }

    /**
     * Performs a login with the given secondary login method.
     *
     * @param host      The {@link LoginHost} initiating the login request.
     * @param username  The patient's username.
     * @param token     The secondary login token.
     * @param server    The {@link WebServer} reference representing the server the patient is associated with.
     * @param reqCode   The request code to use with the {@link LoginHost}.
     * @return  An {@link AsyncTask} if a network call was made, {@code null} otherwise.
     */
    @Nullable
    public static AsyncTask loginWithMethod(@NonNull LoginHost host, String username, String token,
            @NonNull WebServer server, @NonNull LoginActivity.SecondaryLoginMethod secondaryLoginMethod, int reqCode) {
        // isProxy is false, but a BIOMETRIC or PASSCODE method still makes the request a secondary
        // token login.
        return loginWithOptions(host, username, token, false, server,
                false, secondaryLoginMethod, reqCode);
    }

    /**
     * Performs a login with advanced flags enabled.
     *
     * @param host          The {@link LoginHost} initiating the login request.
     * @param username      The patient's username.
     * @param password      The patient's password.
     * @param includeToken  Whether or not to include a security token in the request.
     * @param server        The {@link WebServer} reference representing the server the patient is associated with.
     * @param isProxy       Whether or not the login is a proxy login.
     * @param reqCode       The request code to use with the {@link LoginHost}.
     * @return  An {@link AsyncTask} if a network call was made, {@code null} otherwise.
     */
    @Nullable
    public static AsyncTask loginWithFlags(@NonNull LoginHost host, String username, String password,
            boolean includeToken, @NonNull WebServer server, boolean isProxy,
            @Nullable LoginActivity.SecondaryLoginMethod secondaryLoginType, int reqCode) {
        return loginWithOptions(host, username, password, includeToken,
                server, isProxy, secondaryLoginType, reqCode);
    }

    /**
     * Attempts to log in with the full set of options for logging in.
     *
     * @param host                  The {@link LoginHost} initiating the login request.
     * @param username              The patient's username.
     * @param password              The patient's password.
     * @param includeDeviceInfo     Whether or not to include device info in the request.
     * @param server                The {@link WebServer} reference representing the server the patient is associated with.
     * @param isProxy               Whether or not the login is a proxy login.
     * @param secondaryLoginType    The {@link LoginActivity.SecondaryLoginMethod} used to authenticate the patient, if
     *                              the secondary login method was used.
     * @param reqCode               The request code to use with the {@link LoginHost}.
     * @return  An {@link AsyncTask} if a network call was made, {@code null} otherwise.
     */
    @Nullable
    public static AsyncTask loginWithOptions(@NonNull LoginHost host, String username, String password,
            boolean includeDeviceInfo, @NonNull WebServer server, boolean isProxy,
            @Nullable LoginActivity.SecondaryLoginMethod secondaryLoginType, int reqCode) {
        return startLoginTask(host, username, password, includeDeviceInfo, server,
                isProxy, secondaryLoginType, reqCode, false);
    }

    /**
     * Performs a library login against the branded server of the app.
     *
     * @param host          The {@link LoginHost} initiating the login request.
     * @param username      The patient's username.
     * @param password      The patient's password.
     * @param includeToken  Whether or not to include a security token in the request.
     * @param reqCode       The request code to use with the {@link LoginHost}.
     * @return  An {@link AsyncTask} if a network call was made, {@code null} otherwise.
     */
    @Nullable
    public static AsyncTask libraryLogin(@NonNull LoginHost host, String username, String password,
            boolean includeToken, int reqCode) {
        WebServer server = WebServer.getBrandedServer(getActivityContext(host));
        if (server == null) {
            // A library login requires a branded server; an unbranded app fails immediately
            // instead of sending the request.
            throw new AssertionError("The method libraryLogin must be called in a branded app.");
        }
        // isProxy = true makes execLoginTask send a libraryLogin request and later makes
        // finishLoginWorkflow verify the token account.
        return loginWithOptions(host, username, password, includeToken, server, true, null, reqCode);
    }

    /**
     * Starts the login request with all of its options.
     *
     * @param host          The {@link AuthenticationService.LoginHost} initiating the login request.
     * @param username      The patient's username.
     * @param password      The patient's password.
     * @param rememberMe    Whether or not to include device info in the request.
     * @param server        The {@link WebServer} reference representing the server the patient is associated with.
     * @param isProxy       Whether or not the login is a proxy login.
     * @param secondaryLoginType the {@link LoginActivity.SecondaryLoginMethod} used to authenticate the patient, if
     *                           the secondary login method was used.
     * @param reqCode       The request code to use with the {@link AuthenticationService.LoginHost}.
     *
     * @return  An {@link AsyncTask} if a network call was made, {@code null} otherwise.
     */
    @Nullable
    public static AsyncTask startLoginTask(@NonNull final LoginHost host, String username, String password,
            boolean rememberMe, @NonNull final WebServer server, final boolean isProxy,
            @Nullable LoginActivity.SecondaryLoginMethod secondaryLoginType, int reqCode,
            boolean isFingerprintSecondaryAllowed) {
        // The range is 0 to 65535 (1 << 16 = 65536) because FragmentActivity accepts only request
        // codes that fit in the lower 16 bits. Rejecting a bad code here fails before any session
        // state below has been changed.
        if (reqCode < 0 || reqCode >= 1 << 16) {
            throw new IllegalArgumentException("The request code must be a non-negative integer smaller than 65536");
        }
        final Context context = getActivityContext(host);

        IApplicationComponentAPI applicationComponentAPI = ComponentAPIProvider.getComponentAPIProvider()
                .get(ComponentAPIKey.Application, IApplicationComponentAPI.class);
        // An expired test library stops every login entry point here. The host still receives a
        // result, LibraryExpired, so it is never left waiting.
        if (applicationComponentAPI != null && applicationComponentAPI.isTestLibraryExpired()) {
            DialogHelper.showInfoDialogText(context, "Test Library",
                    TestLibraryUtil.getExpiredMessage());
            host.onActivityResult(reqCode, android.app.Activity.RESULT_CANCELED, createResultIntent(
                    LoginResult.LibraryExpired));
            return null;
        }

        // Passcode and biometric logins are secondary logins.
        final boolean isSecondaryLogin = secondaryLoginType == LoginActivity.SecondaryLoginMethod.BIOMETRIC
                || secondaryLoginType == LoginActivity.SecondaryLoginMethod.PASSCODE;

        // This must run before the request. The error messages of SecondaryLoginInvalidAuthToken
        // and SecondaryLoginPasswordChanged read this preference to choose between passcode and
        // biometric wording. finishWithResult and performLogin clear it again.
        if (isSecondaryLogin) {
            WebServerPreferences.setSecondaryLoginMethod(secondaryLoginType);
        }

        // The server URL, organization, labels, strings and locale are set before the request. The
        // login call and the error messages (which insert the login ID and password labels) depend
        // on them.
        MyChartManager.setServerUrl(server.getUrl());
        MyChartManager.setOrganization(server);
        MyChartManager.setLoginIdLabel(server.getUsernameHint(context));
        MyChartManager.setLoginPasswordLabel(server.getPasswordHint(context));
        CustomStrings.loadForOrganization(server.getOrgId());
        LocaleUtil.loadLocaleFromServer(server, context.getResources());
        return execLoginTask(username, password, rememberMe, server, isProxy, isSecondaryLogin,
                isFingerprintSecondaryAllowed, new LoginCallback() {
            @Override
            public void onProceed() {
                retryLogin(host, username, server, reqCode, isProxy, isSecondaryLogin);
            }

            @Override
            public void onLoginFailed(LoginResult loginResult) {
                // Only the five results in isSecondaryLoginFailure wipe the stored passcode and
                // device state. A wrong password, a server error or an expired password leave the
                // stored secondary login usable.
                if (isSecondaryLogin) {
                    if (isSecondaryLoginFailure(loginResult)) {
                        DeviceStore.clearPasscodeState(context, server.getOrgId());
                        DeviceStore.clearDeviceState(context, server.getOrgId());
                    }

                    // execLoginTask reports a plain Success as a failure when a secondary login
                    // meets an expired password. This turns it into SecondaryLoginPasswordExpired
                    // when the server offers password services. Without password services, a
                    // Success result reaches the host as is, with RESULT_CANCELED.
                    if (loginResult == LoginResult.Success
                            && Session.getLoginResult() == LoginResult.PasswordExpired
                            && Session.hasFeature2017(
                            AuthenticateResponse.Available2017Features.PASSWORD_SERVICES)) {
                        loginResult = LoginResult.SecondaryLoginPasswordExpired;
                    }
                }

                finishWithLoginResult(host, loginResult, reqCode);
                }

        });
    }

    /**
     * Uses the passcode to log into MyChart in a branded app. After 5 wrong attempts the passcode is disabled.
     *
     * @param host      The {@link LoginHost} initiating the login request.
     * @param passcode  The patient's passcode.
     * @param reqCode   The request code to use with the {@link LoginHost}.
     * @return  An {@link AsyncTask} if a network call was made, {@code null} otherwise.
     */
    @Nullable
    public static AsyncTask passcodeLogin(@NonNull final LoginHost host, @NonNull String passcode,
            final int reqCode) {
        final Context context = getActivityContext(host);

        WebServer server = WebServer.getBrandedServer(context);
        if (server == null) {
            throw new AssertionError("The method libraryPasscodeLogin must be called in a " +
                    "branded app.");
        }

        String organizationId = server.getOrgId();
        final String username = DeviceStore.getUsernameFor(organizationId);

        // No network call is made when secondary login is switched off for the server, the
        // passcode is not enabled, or no username is stored. The host gets its result
        // synchronously.
        if (server.isSecondaryLoginDisabled()
                || !DeviceStore.hasPasscodeFor(organizationId)
                || TextFormatter.isNullOrEmpty(username)) {
            host.onActivityResult(reqCode, android.app.Activity.RESULT_CANCELED, createResultIntent(
                    LoginResult.SecondaryLoginInvalidAuthToken));
            return null;
        }
        Intent result;

        // A passcode must be exactly 4 characters and matches the stored one ignoring case. A
        // correct entry resets the failure counter before the token login starts.
        if (passcode.length() == 4 && TextFormatter.equalsIgnoreCaseSafe(passcode, DeviceStore.getPasscode(organizationId))) {
            DeviceStore.setPasscodeAttempts(0, organizationId);
            String token = DeviceStore.getTokenFor(organizationId);
            // The isProxy = true flag travels through retryLogin into performLogin. Later it
            // becomes the verifyTokenAccount flag of finishLoginWorkflow, which demands a user
            // context and may load the menus.
            return loginWithOptions(host, username, token, false, server, true,
                    LoginActivity.SecondaryLoginMethod.PASSCODE, reqCode);
        } else {
            CustomStrings.loadForOrganization(organizationId);

            // The counter is stored before it is tested, so it survives the app being closed. For
            // example, four earlier failures leave 4 stored, and the fifth wrong entry stores 5
            // and disables the passcode.
            int attempts = DeviceStore.getPasscodeAttempts(organizationId) + 1;
            DeviceStore.setPasscodeAttempts(attempts, organizationId);

            // At exactly 5 the passcode state is cleared. After that, the check above ends later
            // calls with SecondaryLoginInvalidAuthToken as long as the passcode is no longer
            // enabled.
            if (attempts == 5) {
                result = createResultIntent(LoginResult.SecondaryLoginIncorrectPasscodeDisabled);
                DeviceStore.clearPasscodeState(context, organizationId);
            } else {
                result = createResultIntent(LoginResult.SecondaryLoginIncorrectPasscode);
            }
        }

        // Wrong passcodes are reported synchronously with RESULT_CANCELED and no network call, so
        // the return value is null.
        host.onActivityResult(reqCode, android.app.Activity.RESULT_CANCELED, result);
        return null;
    }

    /**
     * Returns the result of a login request.
     *
     * @param data  The {@link Intent} that was returned in the {@link LoginHost}'s onActivityResult method.
     * @return  The {@link LoginResult} of the request.
     */
    public static LoginResult parseLoginResult(@Nullable Intent data) {
        // A null intent also covers the RESULT_OK path of finishLoginWorkflow, which passes null
        // data. Hosts must check the result code before treating UserCanceled as a cancel.
        if (data == null) {
            return LoginResult.UserCanceled;
        }

        String result = data.getStringExtra("epic.mychart.android.library.prelogin.AuthenticationService#KEY_LOGIN_RESULT");

        if (TextFormatter.isNullOrEmpty(result)) {
            return LoginResult.UserCanceled;
        }

        // Matching is by constant name, the same value createResultIntent writes. Renaming a
        // constant breaks the round trip, and an unknown name is read as UserCanceled rather than
        // as an error.
        for (LoginResult loginResult : LoginResult.values()) {
            if (loginResult.name().equals(result)) {
                return loginResult;
            }
        }

        return LoginResult.UserCanceled;
    }

    /**
     * Fetches the push notification details, stores the deep link URL locally and passes it to the listener.
     */
    public static void fetchPushNotificationDetails(@Nullable final AuthenticationService.PushNotificationListener listener) {
        String focusWpr = PushNotificationStore.getInstance().getFocusWpr();
        String orgId = PushNotificationStore.getInstance().getPushNotificationId();

        // Deep link details are fetched only when a notification target is pending and the
        // notification belongs to the current organization.
        if (!TextFormatter.isNullOrEmpty(focusWpr) && PushNotificationHelper.isOrgMatch(orgId)) {
            PushNotificationHelper.fetchDeepLinkInfo(focusWpr,
                    new PushNotificationHelper.Callback() {
                        @Override
                        public void onResult(PushNotificationDetails result) {
                            MyChartLogger.getInstance().logMessage("getPushNotificationDetails OK!");
                            // A null result gives an empty URL. The listener is still called, so
                            // the caller's chain continues.
                            String deepLinkUrl = result == null ? "" : result.getDeepLinkUrl();

                            if (!TextFormatter.isNullOrEmpty(deepLinkUrl)) {
                                PushNotificationStore.getInstance().setUrl(deepLinkUrl);
                            }

                            // The focus value is cleared even when no URL came back, so the same
                            // notification is not fetched twice.
                            PushNotificationStore.getInstance().clearFocusWpr();

                            if (listener != null) {
                                listener.onPushDetails(deepLinkUrl);
                            }
                        }
                    });
        } else {
            // A URL stored by an earlier fetch is kept; the parameters are dropped only when no
            // URL exists.
            if (TextFormatter.isNullOrEmpty(PushNotificationStore.getInstance().getUrl())) {
                PushNotificationStore.getInstance().clearParams();
            }

            if (listener != null) {
                listener.onPushDetails("");
            }
        }
    }

    /**
     * Sends the request that accepts the terms and conditions.
     *
     * @param listener  Notified whether the server confirmed the acceptance.
     * @return An {@link AsyncTask}.
     */
    public static AsyncTask acceptTermsConditions(@Nullable final AcceptTermsListener listener) {
        CustomAsyncTask task = new CustomAsyncTask<>(new AsyncCallback<String>() {
            @Override
            public void onError(NetworkCallResult errorResult) {
                if (listener != null) {
                    listener.onFailed();
                }
            }

            @Override
            public void onSuccess(String result) {
                // Success is detected by the substring ">true<" in the raw response. Any other
                // body, including an empty one, is reported as a failure.
                if (result.contains(">true<")) {
                    if (listener != null) {
                        listener.onSucceeded();
                    }
                } else {
                    if (listener != null) {
                        listener.onFailed();
                    }
                }
            }
        });
        task.getRequestWithCount("acceptTermsConditions", -1);
        return task;
    }

    /**
     * Fetches the accesses of the logged in patient.
     *
     * @param listener  Notified of the result of the request.
     * @return An {@link AsyncTask}.
     */
    public static AsyncTask getPatientAccesses(@Nullable final PatientAccessListener listener) {
        CustomAsyncTask task = new CustomAsyncTask<>(new AsyncCallback<LoginResult>() {
            @Override
            public void onError(NetworkCallResult errorResult) {
                // A transport error becomes PatientsLoadFailed. A non-Success result from the
                // server reaches the listener unchanged.
                MyChartLogger.getInstance().logError(errorResult, "getPatientAccesses failed");
                if (listener != null) {
                    listener.onFailed(LoginResult.PatientsLoadFailed);
                }
            }

            @Override
            public void onSuccess(LoginResult result) {
                if (result == LoginResult.Success) {
                    MyChartLogger.getInstance().logMessage("getPatientAccesses OK!");
                    if (listener != null) {
                        listener.onSucceeded();
                    }
                } else {
                    MyChartLogger.getInstance().logMessage("getPatientAccesses result " + result.name());
                    if (listener != null) {
                        listener.onFailed(result);
                    }
                }
            }
        });
        task.getPatientAccesses();
        return task;
    }

    /**
     * Sends an authenticate request with the given credentials.
     *
     * @param username  The patient's username.
     * @param password  The patient's password.
     * @param listener  Notified of the result of the request.
     * @return An {@link AsyncTask}.
     */
    public static AsyncTask authenticate(String username, String password, @Nullable final AuthenticateListener listener) {
        CustomAsyncTask task = new CustomAsyncTask<>(new AsyncCallback<String>() {
            @Override
            public void onError(NetworkCallResult errorResult) {
                if (listener != null) {
                    listener.onLoginFailed(LoginResult.LoginServerError);
                }
            }

            @Override
            public void onSuccess(String result) {
                AuthenticateResponse response = XmlUtils.parseObject(result, "AuthenticateResponse",
                        AuthenticateResponse.class);
                if (response.getLoginResult() == LoginResult.Success) {
                    if (listener != null) {
                        listener.onSucceeded();
                    }
                } else {
                    if (listener != null) {
                        listener.onLoginFailed(response.getLoginResult());
                    }
                }
            }
        });
        // Without a session server the website name is null.
        String websiteName = Session.getServer() != null ? Session.getServer().getWebsiteName() : null;
        AuthRequest request = new PasswordAuthRequest(username, password, websiteName);
        try {
            task.postUrl("authenticate", request.buildXml(CustomAsyncTask.Namespace.MyChart_2010_Service));
        } catch (IOException e) {
            if (listener != null) {
                listener.onLoginFailed(LoginResult.LoginServerError);
            }
        }
        return task;
    }

    /**
     * Loads the terms and conditions, or the proxy disclaimer.
     *
     * @param isProxy   Whether to load the proxy disclaimer instead of the terms and conditions.
     * @param listener  Notified of the result of the request.
     * @return An {@link AsyncTask}.
     */
    public static AsyncTask getTermsConditions(boolean isProxy, @Nullable final TermsConditionsListener listener) {
        CustomAsyncTask task = new CustomAsyncTask<>(new AsyncCallback<TermsConditions>() {
            @Override
            public void onError(NetworkCallResult errorResult) {
                if (listener != null) {
                    listener.onFailed();
                }
            }

            @Override
            public void onSuccess(TermsConditions terms) {
                // Terms with empty content count as a failed load, so the host never shows a blank
                // page.
                if (terms != null && !TextFormatter.isNullOrEmpty(terms.getTermsText())) {
                    if (listener != null) {
                        listener.onTermsLoaded(terms);
                    }
                } else {
                    if (listener != null) {
                        listener.onFailed();
                    }
                }
            }
        });
        String[] parameters;
        // The locale parameter exists only in the 2011 namespace, so the namespace switch and the
        // parameter go together. Without a locale, the call sends no parameters.
        if (LocaleUtil.isLocaleSet()) {
            task.setNamespace(CustomAsyncTask.Namespace.MyChart_2011_Service);
            parameters = new String[]{LocaleUtil.getLocaleTagDefault()};
        } else {
            parameters = null;
        }
        task.getObjectWithCount(isProxy ? "proxyDisclaimer" : "termsConditions", parameters,
                TermsConditions.class, "string", -1);
        return task;
    }

    // Workflow Methods
    //--------------------------

    /**
     * Starts the two-factor workflow using the provided intent.
     * @param context                                   The application context.
     * @param twoFactorWorkflowIntent                   The two-factor intent to launch.
     * @param resultHost                                The host of this activity.
     * @param resultCode                                The result code.
     * @param isSecondaryOrFingerprintForeground         Whether this is a proxy login.
     */
    public static void startTwoFactorWorkflow(@NonNull final Context context,
            @NonNull Intent twoFactorWorkflowIntent,
            @NonNull final LoginHost resultHost, final int resultCode, final boolean isSecondaryOrFingerprintForeground) {
        final LoginHost host = resultHost;
        final boolean isSecondary = isSecondaryOrFingerprintForeground;
        IntentFilter filter = new IntentFilter();
        filter.addAction("twoFactorFinished");
        final LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
        // Only one receiver per action exists at a time. A workflow started again replaces the
        // earlier listener instead of finishing the login twice. Unregistering a receiver that
        // already removed itself does nothing in LocalBroadcastManager.
        if (twoFactorReceiver !=  null) {
            manager.unregisterReceiver(twoFactorReceiver);
        }

        twoFactorReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing extra counts as false, which stops the login chain without a result to
                // the host.
                boolean twoFactorWorkflowComplete = intent.getBooleanExtra("twoFactorWorkflowComplete", false);
                onTwoFactorFinished(context, twoFactorWorkflowComplete, host, resultCode, isSecondary);
                // The receiver removes itself after the first broadcast, so one workflow run
                // triggers the next step only once.
                manager.unregisterReceiver(this);
            }
        };
        // The receiver is registered before the activity starts, so a finish broadcast cannot
        // arrive before anyone listens.
        manager.registerReceiver(twoFactorReceiver, filter);
        host.startActivityForResult(twoFactorWorkflowIntent, resultCode);
        // Restarting the idle timer keeps the session from timing out while the patient works
        // through two-factor.
        IdleTimer.reset();
    }

    /**
     * Starts the workflow to change the user's expired password.
     * @param context   The application context.
     * @param resultHost        The host of the activity.
     * @param resultCode        The result code.
     * @param isSecondaryOrFingerprintForeground         Whether this is a proxy login.
     */
    public static void startPasswordChangeWorkflow(@NonNull final Context context,
            @NonNull final LoginHost resultHost, final int resultCode, final boolean isSecondaryOrFingerprintForeground) {
        Intent passwordChangeIntent = PasswordChangeActivity.createIntent(context,
                PasswordChangeActivity.PasswordChangeType.PasswordExpiry);
        final LoginHost host = resultHost;
        final boolean isSecondary = isSecondaryOrFingerprintForeground;
        IntentFilter filter = new IntentFilter();
        filter.addAction("passwordChangeFinished");
        final LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
        if (passwordChangeReceiver !=  null) {
            manager.unregisterReceiver(passwordChangeReceiver);
        }

        passwordChangeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                boolean passwordChangeWorkflowComplete = intent.getBooleanExtra("passwordChangeWorkflowComplete", false);
                onPasswordChangeComplete(context, passwordChangeWorkflowComplete, host, resultCode, isSecondary);
                manager.unregisterReceiver(this);
            }
        };
        manager.registerReceiver(passwordChangeReceiver, filter);
        host.startActivityForResult(passwordChangeIntent, resultCode);
    }

    /**
     * Returns whether the password is expired and the server allows changing it.
     */
    public static boolean shouldChangePassword() {
        // Both conditions are needed: an expired password can only be changed in the app when the
        // server offers password services.
        boolean passwordExpired = Session.getLoginResult() == LoginResult.PasswordExpired;
        boolean passwordServicesAllowed = Session.hasFeature2017(AuthenticateResponse.Available2017Features.PASSWORD_SERVICES);
        return passwordExpired && passwordServicesAllowed;
    }

    /**
     * Updates the interconnect URL of the library.
     */
    public static void updateInterconnectUrl() {
        String url = MyChartManager.getUrlForWebServices();
        UrlProvider.getInstance().setUrl(UrlType.Interconnect, url);
    }

    /**
     * Sends the website name to the server for affiliate branding. The result is ignored.
     */
    public static void setAffiliateBranding() {
        CustomAsyncTask task = new CustomAsyncTask<>(new AsyncCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Do Nothing.
            }

            @Override
            public void onError(NetworkCallResult errorResult) {
                // Do Nothing.
            }
        });

        try {
            // The writer and the task must use the same 2019 namespace. Every failure, including a
            // thrown exception, is ignored, so branding never blocks the login.
            XmlWriter writer = new XmlWriter(CustomAsyncTask.Namespace.MyChart_2019_Service);
            writer.startDocumentUtf8();
            writer.startDefaultNamespaceTag("SetAffiliateBrandingWebsiteRequest");
            writer.writeDefaultElementSimple("WebsiteName", Session.getWebsiteName());
            writer.endDefaultNamespaceTag("SetAffiliateBrandingWebsiteRequest");
            writer.endDocument();

            String xmlRequest = writer.toString();
            task.setNamespace(CustomAsyncTask.Namespace.MyChart_2019_Service);
            task.postUrl("setaffiliatebranding", xmlRequest);
        } catch (Exception ignored) {
        }
    }

    /**
     * Starts the two factor workflow for either enrollment or authentication based on the flag passed in.
     *
     * @param context           The application context.
     * @param resultHost        The host of the activity.
     * @param resultCode        The result code.
     * @param requiresEnrollment       Whether enrollment is required, as opposed to authentication.
     * @param isSecondary            Whether this is a proxy login.
     */
    public static void startTwoFactor(@NonNull final Context context,
            @NonNull final LoginHost resultHost, final int resultCode, boolean requiresEnrollment,
            final boolean isSecondary) {
        IAuthenticationComponentAPI authenticationComponentAPI =  ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.Authentication, IAuthenticationComponentAPI.class);
        final UserContext userContext = ContextProvider.get().getContext(Session.getServer(), Session.getAuthenticateResponse());
        if (requiresEnrollment) {
            // Enrollment first loads the two-factor information and starts the workflow only once
            // it arrives. A load failure ends the login as LoginServerError.
            OnWebServiceCompleteListener<IAuthenticationComponentAPI.ITwoFactorInformation> onWebServiceCompleteListener = new OnWebServiceCompleteListener<IAuthenticationComponentAPI.ITwoFactorInformation>() {
                @Override
                public void onWebServiceComplete(IAuthenticationComponentAPI.ITwoFactorInformation result) {
                    final Intent enrollIntent = authenticationComponentAPI.getIntentForTwoFactorEnrollment(context, userContext, result);
                    startTwoFactorIntent(context, enrollIntent, resultHost, resultCode, isSecondary);
                }
            };

            OnWebServiceErrorListener onWebServiceErrorListener = new OnWebServiceErrorListener() {
                @Override
                public void onWebServiceError(WebServiceFailedException wsex) {
                    AuthenticationService.finishWithLoginResult(resultHost, LoginResult.LoginServerError, resultCode);
                }
            };

            authenticationComponentAPI.loadTwoFactorInformation(userContext, onWebServiceCompleteListener, onWebServiceErrorListener);
        } else {
            // The allowed methods arrive as one comma-separated string, and Pattern.quote makes
            // the comma literal. For example, "a,b" gives ["a", "b"], and an empty string gives
            // one empty entry.
            String [] options = Session.getAllowed().split(Pattern.quote(","));
            // The trusted-device option is offered only when no password change is pending.
            Intent authenticateIntent = authenticationComponentAPI.getIntentForTwoFactorAuthentication(context, userContext, options, Session.isTrusted() && !AuthenticationService.shouldChangePassword(), Session.getMaskedEmail(), Session.getMaskedPhone());
            startTwoFactorWorkflow(context, authenticateIntent, resultHost, resultCode, isSecondary);
        }
    }

    /**
     * Fetches push notification details and then notifies registered receivers that the tasks have finished.
     *
     * @param context   The application context.
     */
    public static void fetchPushThenNotify(final Context context) {
        fetchPushNotificationDetails(new PushNotificationListener() {
            @Override
            public void onPushDetails(String pushDeepLinkUrl) {
                notifyTasksFinished(context);
            }
        });
    }

    /**
     * Sends the login request that matches the given flags.
     *
     * @param username  The user's username.
     * @param password  The user's password or secondary login token.
     * @param server    The {@link WebServer} reference representing the server the patient is associated with.
     * @param loginCallback  A callback with 2 methods:
     *                       1) {@link LoginCallback#onProceed()} -- This takes place if the login was
     *                       successful.
     *                       2) {@link LoginCallback#onLoginFailed} -- This takes place if there was
     *                       an error in the login request.
     * @return An {@link AsyncTask}.
     */
    public static AsyncTask execLoginTask(String username, String password, boolean includeToken, @NonNull final WebServer server,
            boolean isProxy, final boolean isSecondary, final boolean isFingerprintSecondaryAllowed,
            final LoginCallback loginCallback) {
        CustomAsyncTask task = new CustomAsyncTask<>(new AsyncCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                // An expired password counts as a success only when the server offers password
                // services. Then performLogin can start the password change workflow; otherwise
                // PasswordExpired goes straight to the host as a failure.
                if (result == LoginResult.Success || (result == LoginResult.PasswordExpired
                        && Session.hasFeature2017(AuthenticateResponse.Available2017Features.PASSWORD_SERVICES))) {
                    // This checks the session's status, not the result. A secondary login with an
                    // expired password is stopped here, so the patient cannot continue on a stored
                    // token and must use the password instead.
                    if (Session.getLoginResult() == LoginResult.PasswordExpired
                            && isSecondary) {
                        MyChartLogger.getInstance().logMessage("execLoginTask result " + result.name());
                        loginCallback.onLoginFailed(result);
                    } else {
                        MyChartLogger.getInstance().logMessage("execLoginTask OK result " + result.name());
                        loginCallback.onProceed();
                    }
                } else {
                    MyChartLogger.getInstance().logMessage("execLoginTask result " + result.name());
                    loginCallback.onLoginFailed(result);
                }
            }

            @Override
            public void onError(NetworkCallResult errorResult) {
                MyChartLogger.getInstance().logError(errorResult, "execLoginTask failed");

                // An HTTP 429 (Too Many Requests) gets its own result so the patient sees the
                // server overload message. Every other transport error becomes LoginServerError.
                if (errorResult.getStatusCode() == 429) {
                    loginCallback.onLoginFailed(LoginResult.ServerOverload);
                } else {
                    loginCallback.onLoginFailed(LoginResult.LoginServerError);
                }
            }
        });

        // Precedence matters: a secondary login wins over isProxy, isProxy wins over includeToken,
        // and only the last branch uses isFingerprintSecondaryAllowed. Passcode and biometric
        // logins also pass isProxy = true, but they still send secondaryTokenLogin.
        if (isSecondary) {
            task.secondaryTokenLogin(username, password, server.getOrgId(), server.getWebsiteName());
        } else if (isProxy) {
            task.libraryLogin(username, password, includeToken, server.getOrgId(), server.getWebsiteName());
        } else if (includeToken) {
            task.login(username, password, server.getOrgId(), server.getWebsiteName());
        } else {
            task.tokenLogin(username, password, server.getOrgId(), server.getWebsiteName(),
                    isFingerprintSecondaryAllowed);
        }
        return task;
    }

    /**
     * Continues a successful login: stores the server settings and then runs the two-factor, password change and
     * terms and conditions workflows as needed.
     *
     * @param host                  The {@link LoginHost} initiating the login request.
     * @param username              The user's username.
     * @param organization          The {@link WebServer} reference for the organization the patient is associated with.
     * @param isProxy               Whether the login is a proxy login.
     * @param isSecondaryLogin      Whether the login used a secondary login method.
     */
    public static void performLogin(@NonNull final AuthenticationService.LoginHost host, String username,
            WebServer organization, int reqCode, boolean isProxy, boolean isSecondaryLogin) {
        final Context context = getActivityContext(host);
        IMyChartRefComponentAPI myChartRefComponentAPI = ComponentAPIProvider.getComponentAPIProvider()
                .get(ComponentAPIKey.MyChartRef, IMyChartRefComponentAPI.class);
        if (myChartRefComponentAPI != null) {
            myChartRefComponentAPI.incrementLoginCounter();
        }

        if (MyChartManager.isSelfSubmittedApp()
                && TestLibraryUtil.isExpirationSet()) {
            Toast.makeText(context, TestLibraryUtil.getExpiringMessage(),
                    Toast.LENGTH_LONG).show();
        }

        // Secondary logins reset the passcode attempts; other logins store the username.
        if (isSecondaryLogin) {
            DeviceStore.setPasscodeAttempts(0, organization.getOrgId());
        } else {
            organization.saveUsername(username);
        }

        // The method was needed only for error messages; after a successful login it must not
        // colour later messages.
        WebServerPreferences.clearSecondaryLoginMethod();
        final AuthenticateResponse response = Session.getAuthenticateResponse();

        // Allowed hosts are copied onto the server before saveServerSettings, so the stored server
        // includes them.
        if (response != null) {
            organization.setOrganizationAllowedHosts(response.getAllowedHosts());
        }

        // The organization and user must be in the ContextProvider before two-factor, because
        // startTwoFactor builds its UserContext from the session server and response.
        saveServerSettings(context, organization);
        updateContextOrganizationAndUser(organization, response);

        // Set up library data.
        updateInterconnectUrl();
        if (Session.hasFeature2019(AuthenticateResponse.Available2019Features.H2GAffiliateBranding)) {
            setAffiliateBranding();
        }

        // Verify if two-factor is needed or not.
        AuthenticateResponse.TwoFactorAuthenticationStatus twoFactorStatus = Session.getTwoFactorStatus();
        // A null status skips two-factor entirely. Unknown passes only when the server sent no
        // allowed methods; Unknown with allowed methods is treated as a server error.
        if (twoFactorStatus != null) {
            switch (twoFactorStatus) {
                case Unknown:
                    if (Session.getAllowed() == null) {
                        break;
                    }
                    finishWithResult(host, LoginResult.LoginServerError, reqCode);
                    return;

                case Disabled:
                case NotRequired:
                    break;
                // EnrollmentRequired and any other status not listed start two-factor. Each
                // returns here, and the rest of the chain continues from the workflow's broadcast.
                default:
                    boolean requiresEnrollment = twoFactorStatus == AuthenticateResponse.TwoFactorAuthenticationStatus.EnrollmentRequired;
                    startTwoFactor(context, host, reqCode, requiresEnrollment, isProxy);
                    return;
            }
        }

        // Reached only when two-factor was skipped; after two-factor the same check runs in
        // proceedAfterTwoFactor.
        if (AuthenticationService.shouldChangePassword()) {
            startPasswordChangeWorkflow(context, host, reqCode, isProxy);
            return;
        }

        getPatientAccesses(new PatientAccessListener() {
            @Override
            public void onSucceeded() {
                // Check if terms and conditions have been accepted before finishing.
                startTermsWorkflow(context, host, reqCode, isProxy);
            }

            @Override
            public void onFailed(LoginResult loginResult) {
                AuthenticationService.finishWithLoginResult(host, loginResult, reqCode);
            }
        });
    }

    /**
     * Forwards to {@link #performLogin(LoginHost, String, WebServer, int, boolean, boolean)}.
     */
    public static void retryLogin(@NonNull final AuthenticationService.LoginHost host, String username,
            WebServer organization, int reqCode, boolean isProxy, boolean isSecondaryLogin) {
        performLogin(host, username, organization, reqCode, isProxy, isSecondaryLogin);
    }

    /**
     * Shows the terms and conditions if they have to be accepted; otherwise fetches the push notification details
     * and finishes the login workflow.
     */
    public static void startTermsConditionsWorkflow(@NonNull final Context context,
            @NonNull final LoginHost resultHost, final int resultCode, final boolean isProxyOrSecondary) {
        // When the terms do not need accepting, push details are fetched first and the workflow
        // finishes as accepted. When they do, TermsConditionsActivity's broadcast continues the
        // chain.
        if (WebServerPreferences.requiresTermsAcceptance()) {
            Intent acceptTermsIntent = new Intent(context, TermsConditionsActivity.class);
            final LoginHost host = resultHost;
            final boolean isProxy = isProxyOrSecondary;
            IntentFilter filter = new IntentFilter();
            filter.addAction("termsConditionsFinished");
            final LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
            if (termsReceiver != null) {
                manager.unregisterReceiver(termsReceiver);
            }

            termsReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // A missing extra counts as not accepted.
                    boolean termsConditionsWorkflowComplete = intent.getBooleanExtra("termsConditionsWorkflowComplete", false);
                    onTermsFinished(context, termsConditionsWorkflowComplete, host, resultCode, isProxy);
                    manager.unregisterReceiver(this);
                }
            };
            manager.registerReceiver(termsReceiver, filter);
            resultHost.startActivityForResult(acceptTermsIntent, resultCode);
        } else {
            fetchPushNotificationDetails(new PushNotificationListener() {
                @Override
                public void onPushDetails(String pushDeepLinkUrl) {
                    onTermsFinished(context, true, resultHost, resultCode, isProxyOrSecondary);
                }
            });
        }
    }

    /**
     * Registers for push notifications, launches the session and marks the authentication response as cached.
     *
     * @param context            The application context.
     */
    public static void finalizeLogin(@NonNull Context context) {
        // Push registration and the session launch come before the idle timer reset and cache
        // clear, which then apply to the new session.
        AccountSettingsApi.registerForPushNotifications(context, false, null);
        // The session is launched for the local user index stored in the session.
        SessionLaunchHelper.launchSession(context, Session.getLocalUserIndex());
        // This requires an authenticate response in the session; null throws here.
        Session.getAuthenticateResponse().setCachedLocally(true);

        IdleTimer.reset();
        CacheHelper.clear();
    }

    /**
     * Loads the branding configuration from the URL in the {@link AuthenticateResponse} unless there is none or it
     * is already configured, and then refreshes the context.
     *
     * @param context           The application context.
     */
    public static void updateBranding(final Context context) {
        AuthenticateResponse response = Session.getAuthenticateResponse();
        final String brandingUrl = response.getBrandingConfigurationUrl();

        // If the branding URL is not available, standard branding will be used.
        if (StringUtils.isNullOrWhiteSpace(brandingUrl)) {
            refreshContextAndLoad(context);
            return;
        }

        MyChartBrandingConfiguration branding = Session.getServer().getBranding();
        // Branding that is already configured is reused instead of being loaded again.
        if (branding != null && branding.isConfigured()) {
            refreshContextAndLoad(context);
        } else {
            BrandingConfigLoader.BrandingCallback callback = new BrandingConfigLoader.BrandingCallback() {
                @Override
                public void onSuccess(MyChartBrandingConfiguration brandingConfig) {
                    Session.getServer().setBranding(brandingConfig);
                    refreshLoginContext(context);
                }

                @Override
                public void onFailure() {
                    // On failure a fallback configuration with the URL and current locale is
                    // stored. Both outcomes continue to refreshLoginContext, so a branding error
                    // does not stop the chain.
                    Session.getServer().setBranding(new MyChartBrandingConfiguration(brandingUrl,
                            LocaleUtil.getLocaleTagDefault(), null, null));
                    refreshLoginContext(context);
                }
            };

            boolean brandingPathLookupAvailable = Session.hasFeature2020(AuthenticateResponse.Available2020Features.BRANDING_PATHS_LOOKUP);
            BrandingConfigLoader.loadAsync(brandingUrl, brandingPathLookupAvailable, LocaleUtil.getLocaleTagDefault(), callback);
        }
    }

    /**
     * Gets the context for the current organization and first user, then loads the organization data.
     *
     * @param context           The current {@link Context}.
     */
    public static void refreshContextAndLoad(Context context) {
        final WebServer organization = Session.getServer();

        if (organization != null) {
            // The return value is not used.
            Session.getServer().shouldLoadMenus();
        }

        // This requires the current context to hold at least one user; get(0) throws on an empty
        // list. The returned context is not kept.
        ContextProvider.get().getContext(
                ContextProvider.get().getContext().getOrganization(),
                ContextProvider.get().getContext().getUsers().get(0)
        );
        loadOrganizationData(context);
    }

    /**
     * Continues after the organization data has been loaded.
     *
     * @param context       The current {@link Context}.
     */
    public static void onOrganizationDataLoaded(Context context) {
        fetchPushThenNotify(context);
    }

    /**
     * Loads the data of the current organization and notifies registered receivers of the outcome.
     *
     * @param context           The current {@link Context}.
     */
    public static void loadOrganizationData(final Context context) {
        String organizationId = Session.getServer().getOrgId();
        // The downloaded strings themselves are not handled here. Success continues to the push
        // fetch and the "finished" broadcast; failure broadcasts "not complete", so listeners
        // always hear one outcome.
        CustomAsyncTask<String> task = new CustomAsyncTask<>(new AsyncCallback<String>() {
            @Override
            public void onSuccess(String result) {
                onOrganizationDataLoaded(context);
            }

            @Override
            public void onError(NetworkCallResult errorResult) {
                sendTasksIncomplete(context);
            }
        });

        task.getCustomStrings(organizationId);
    }

    /**
     * Returns the {@link Context} associated with the {@link LoginHost}.
     *
     * @param resultHost    The originating activity.
     * @return              The {@link Context}.
     */
    public static Context getActivityContext(LoginHost resultHost) {
        Context context;
        // A fragment takes precedence over its activity. Fragment.getContext() is null while the
        // fragment is detached, so callers can receive null.
        if (resultHost.getFragment() != null) {
            context = resultHost.getFragment().getContext();
        } else if (resultHost.getFragmentActivity() != null) {
            context = resultHost.getFragmentActivity();
        } else {
            context = resultHost.getContext();
        }
        return context;
    }

    /**
     * Updates the organization and user in the {@link ContextProvider}.
     *
     * @param server            The organization.
     * @param authenticateResponse  The user.
     */
    public static void updateContextOrganizationAndUser(IPEOrganization server, IPEUser authenticateResponse) {
        // A null server leaves the ContextProvider untouched. A null response updates only the
        // organization and sends no patient-changed event.
        if (server == null) {
            return;
        }

        ContextProvider.get().updateOrganization(server);

        if (authenticateResponse == null){
            return;
        }

        // The context always holds exactly this one user after the update.
        List<IPEUser> users = new ArrayList<>();
        users.add(authenticateResponse);
        ContextProvider.get().updateUser(server, users);
        // Send event to subscribers that the patient context has changed
        IMyChartNowComponentAPI myChartNowComponentAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.MyChartNow, IMyChartNowComponentAPI.class);
        if (myChartNowComponentAPI != null) {
            myChartNowComponentAPI.onPatientContextChanged();
            // The patient changed, so the MyChartNow flag is reset and it may show again for the
            // new patient.
            myChartNowComponentAPI.setMyChartNowHasShownForCurrPatient(false);
        }
    }

    /**
     * Returns whether the login result means that the stored secondary login state is no longer valid.
     *
     * @param loginResult   The results of the login request.
     * @return              Whether the secondary login state should be cleared.
     */
    public static boolean isSecondaryLoginFailure(LoginResult loginResult) {
        // These are the results after which the stored token can no longer work.
        // SecondaryLoginIncorrect* results and SecondaryLoginPasswordExpired are deliberately
        // absent, so those keep the device state.
        switch (loginResult) {
            case SecondaryLoginUnknownError:
            case SecondaryLoginInvalidAuthToken:
            case SecondaryLoginPasswordChanged:
            case SecondaryLoginDeviceInActive:
            case SecondaryLoginDeviceNotFound:
                return true;
            default:
                return false;
        }
    }

    /**
     * Notifies registered receivers that the tasks have finished.
     *
     * @param context           The application context.
     */
    public static void notifyTasksFinished(@NonNull final Context context) {
        sendTasksFinishedTrue(context);
    }

    /**
     * Sends out an intent to registered receivers that all the tasks have finished.
     *
     * @param context           The application context.
     */
    public static void sendTasksFinishedTrue(@NonNull final Context context) {
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
        Intent intent = new Intent();
        // Both broadcasts use the same action; only the "mychartRefTasksComplete" extra tells
        // success from failure.
        intent.setAction("mychartRefTasksFinished");
        intent.putExtra("mychartRefTasksComplete", true);
        manager.sendBroadcast(intent);
    }

    /**
     * Sends out an intent to registered receivers that the tasks have not completed.
     *
     * @param context           The application context.
     */
    public static void sendTasksFinishedFalse(Context context) {
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
        Intent intent = new Intent();
        intent.setAction("mychartRefTasksFinished");
        intent.putExtra("mychartRefTasksComplete", false);
        manager.sendBroadcast(intent);
    }

    /**
     * Saves the {@link WebServer} associated with the patient to the device.
     *
     * @param context           The application context.
     * @param organization  The server to save.
     */
    public static void saveServerSettings(Context context, @NonNull WebServer organization) {
        // These keys are written on every successful login; their values come straight from the
        // server reference.
        Session.put("keep_defaultcolor", organization.getDefaultColor());
        Session.put("keep_mychartbrandname", organization.getMyChartBrandName());
        Session.put("keep_websitename", organization.getWebsiteName());
        Session.put("keep_secondarylogindisabled",
                organization.isSecondaryLoginDisabled());
        // Store the Org
        Session.storeServer(context, organization);
        ContextProvider.get().updateOrganization(organization);
    }

    /**
     * Dismisses the loading indicator and passes the failed result back to the host.
     *
     * @param resultHost    The originator activity.
     * @param result        The result of the authentication request.
     * @param resultCode    The result code from the request.
     */
    public static void finishWithResult(@NonNull final AuthenticationService.LoginHost resultHost,
            LoginResult result, final int resultCode) {
        // Dismiss loading dialog and pass the result back to the caller.
        Context context = getActivityContext(resultHost);
        ViewUtils.dismissLoading(context);
        // The host is called before the secondary login method is cleared on the next line. A host
        // that builds the error message inside onActivityResult still gets the passcode or
        // biometric wording; one that builds it later gets the general message.
        resultHost.onActivityResult(resultCode, android.app.Activity.RESULT_CANCELED, createResultIntent(result));
        WebServerPreferences.clearSecondaryLoginMethod();
    }

    /**
     * Forwards to {@link #finishWithResult(LoginHost, LoginResult, int)}.
     */
    public static void finishWithLoginResult(@NonNull final AuthenticationService.LoginHost resultHost,
            LoginResult result, final int resultCode) {
        finishWithResult(resultHost, result, resultCode);
    }

    /**
     * Attempts to log in with biometric authentication in a branded app.
     *
     * @param host          The current activity or fragment.
     * @param resultCode    The result code.
     */
    public static void biometricLogin(@NonNull final AuthenticationService.LoginHost host, final int resultCode) {
        Context context = getActivityContext(host);

        WebServer server = WebServer.getBrandedServer(context);

        if (server == null) {
            throw new AssertionError("The method libraryBiometricLogin must be called in a " +
                    "branded app.");
        }

        final String organizationId = server.getOrgId();
        final String username = DeviceStore.getUsernameFor(organizationId);

        // If secondary login is not available, return the appropriate error.
        if (server.isSecondaryLoginDisabled()
                || !DeviceStore.isFingerprintEnabledFor(organizationId)
                || TextFormatter.isNullOrEmpty(username)) {
            host.onActivityResult(resultCode, android.app.Activity.RESULT_CANCELED,
                    createResultIntent(LoginResult.SecondaryLoginIncorrectBiometricDisabled));
            return;
        }

        final WebServer myServer = server;

        BiometricUtils.IOnBiometricLogin biometricCancelListener = new BiometricUtils.IOnBiometricLogin() {

            @Override
            public void onSuccess() {
                // The token is read only after the prompt succeeds, so it is the one stored at
                // that moment.
                String token = DeviceStore.getTokenFor(organizationId);
                // isProxy = true sends the result through the verifyTokenAccount checks of
                // finishLoginWorkflow.
                loginWithFlags(host, username, token, false, myServer, true,
                        LoginActivity.SecondaryLoginMethod.BIOMETRIC, resultCode);
            }

            @Override
            public void onCancel() {
                Intent result = createResultIntent(LoginResult.UserCanceled);
                host.onActivityResult(resultCode, android.app.Activity.RESULT_CANCELED, result);
            }

            @Override
            public void onMaxAttempts() {
                // Too many failed biometric attempts wipe the stored device state, so biometric
                // login stays off until it is set up again.
                DeviceStore.clearDeviceState(context, organizationId);
                Intent result = createResultIntent(LoginResult.SecondaryLoginIncorrectBiometricDisabled);
                host.onActivityResult(resultCode, android.app.Activity.RESULT_CANCELED, result);
            }
        };

        // The prompt is attached to the fragment when there is one, otherwise to the activity.
        if (host.getFragment() != null) {
            BiometricUtils.showBiometricPrompt(host.getFragment(),
                    context.getString(R.string.app_name), biometricCancelListener);
        } else {
            BiometricUtils.showBiometricPrompt(host.getFragmentActivity(),
                    context.getString(R.string.app_name), biometricCancelListener);
        }
    }

    /**
     * Handles the termination of the flow controlled by the {@link #startPasswordChangeWorkflow(Context, LoginHost, int, boolean)}
     * method.
     *
     * @param context               The application context.
     * @param wasSuccess            A boolean indicating success or failure.
     * @param resultHost            The current host.
     * @param resultCode            The result code.
     */
    public static void onPasswordChangeComplete(@NonNull final Context context, Boolean wasSuccess,
            @NonNull final LoginHost resultHost, final int resultCode, final boolean isSecondaryOrFingerprintForeground) {
        proceedIfConfirmed(context, wasSuccess, resultHost, resultCode, isSecondaryOrFingerprintForeground);
    }

    /**
     * Proceeds to the {@link #startTermsConditionsWorkflow(Context, LoginHost, int, boolean)} method
     * if a confirmation is supplied.
     *
     * @param context               The application context.
     * @param confirmation          Whether a confirmation flow has been completed.
     * @param resultHost            The current host.
     * @param resultCode            The result code.
     * @param isProxy               Whether the login is a proxy login.
     */
    public static void proceedIfConfirmed(@NonNull final Context context, Boolean confirmation,
            @NonNull final LoginHost resultHost, final int resultCode, final boolean isProxy) {
        // A false or missing confirmation ends the chain here. The host receives no result from
        // this path.
        if (confirmation) {
            startTermsConditionsWorkflow(context, resultHost, resultCode, isProxy);
        }
    }

    /**
     * Handles the two-factor completion events from the {@link #startTwoFactorWorkflow(Context, Intent, LoginHost, int, boolean)}
     * method.
     *
     * @param context               The application context.
     * @param wasSuccess            A boolean indicating success or failure.
     * @param resultHost            The current host.
     * @param resultCode            The result code.
     * @param isSecondary            Whether this is a proxy login.
     */
    public static void onTwoFactorFinished(@NonNull final Context context, Boolean wasSuccess,
            @NonNull final LoginHost resultHost, final int resultCode, final boolean isSecondary) {
        proceedAfterTwoFactor(context, wasSuccess, resultHost, resultCode, isSecondary);
    }

    /**
     * Proceeds to either terms or password change depending on the state of the authenticated patient.
     *
     * @param context               The application context.
     * @param wasSuccess            Whether the two-factor flow was successful.
     * @param resultHost            The current host.
     * @param resultCode            The result code.
     * @param isSecondary            Whether this is a proxy login.
     */
    public static void proceedAfterTwoFactor(@NonNull final Context context, Boolean wasSuccess,
            @NonNull final LoginHost resultHost, final int resultCode, final boolean isSecondary) {
        // Two-factor comes before the password change, which comes before patient accesses and
        // terms. This matches the order in performLogin, because two-factor can finish before or
        // after either step.
        if (wasSuccess) {
            boolean shouldChangePassword = AuthenticationService.shouldChangePassword();
            if (shouldChangePassword) {
                startPasswordChangeWorkflow(context, resultHost, resultCode, isSecondary);
            } else {
                getPatientAccesses(new PatientAccessListener() {
                    @Override
                    public void onSucceeded() {
                        // Check if terms and conditions have been accepted before finishing.
                        startTermsWorkflow(context, resultHost, resultCode, isSecondary);
                    }

                    @Override
                    public void onFailed(LoginResult loginResult) {
                        AuthenticationService.finishWithLoginResult(resultHost, loginResult, resultCode);
                    }
                });
            }
        }
    }

    /**
     * Handles the completion events of the terms and conditions workflow.
     *
     * @param context               The application context.
     * @param wasSuccess            A boolean indicating success or failure.
     * @param resultHost            The current host.
     * @param resultCode            The result code.
     * @param isProxyOrSecondary    Whether this is a proxy login.
     */
    public static void onTermsFinished(@NonNull final Context context, boolean wasSuccess,
            @NonNull final LoginHost resultHost, final int resultCode, final boolean isProxyOrSecondary) {
        finishLoginWorkflow(context, wasSuccess, resultHost, resultCode, isProxyOrSecondary);
    }

    /**
     * Refreshes the context of the app and loads the organization data.
     *
     * @param context               The application context.
     */
    public static void refreshLoginContext(@NonNull final Context context) {
        refreshContextAndLoad(context);
    }

    /**
     * Forwards to {@link #updateBranding(Context)}.
     *
     * @param context               The application context.
     */
    public static void refreshBranding(@NonNull final Context context) {
        updateBranding(context);
    }

    /**
     * Finishes the login workflow. For proxy logins with home page access and menus enabled, the menus are loaded
     * first.
     *
     * @param context               The application context.
     * @param wasSuccess            Whether the previous workflow was successful.
     * @param resultHost            The current host.
     * @param resultCode            The result code.
     * @param verifyTokenAccount    Whether this is a proxy login.
     */
    public static void finishLoginWorkflow(@NonNull final Context context, boolean wasSuccess,
            @NonNull final LoginHost resultHost, final int resultCode, final boolean verifyTokenAccount) {

        // A failed or declined earlier step ends the workflow silently. The host gets no result
        // from this method.
        if (!wasSuccess) {
            return;
        }

        final UserContext userContext = Session.getCurrentUserContext();

        // A verified token account needs a user context for the home page and menu checks below.
        // Without one the login fails as a server error.
        if (verifyTokenAccount && userContext == null) {
            finishWithResult(resultHost, LoginResult.LoginServerError, resultCode);
            return;
        }

        IHomePageComponentAPI homePageComponentAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.HomePage, IHomePageComponentAPI.class);
        ComponentAccessResult homePageAccess = null;

        if (homePageComponentAPI != null) {
            homePageAccess = homePageComponentAPI.hasAccessForHomePage(userContext);
        }

        boolean hasHomePageAccess = homePageAccess == ComponentAccessResult.ACCESS_ALLOWED;
        boolean featuresAvailable = Session.getServer() != null && Session.getServer().shouldLoadMenus();
        // Menus are loaded before the session is launched only when all three hold. A failed menu
        // load fails the login, and finalizeLogin is then never called.
        if (verifyTokenAccount && hasHomePageAccess && featuresAvailable) {
            new MenusLiveModel() {
                @Override
                public void onMenuLoadSucceeded() {
                    finalizeLogin(context);
                    // The data is null here; see parseLoginResult for how a null intent is read.
                    resultHost.onActivityResult(resultCode, android.app.Activity.RESULT_OK, null);
                }

                @Override
                public void onMenuLoadFailed() {
                    finishWithLoginResult(resultHost, LoginResult.LoginServerError, resultCode);
                }
            }.getMenus(context, userContext);
        } else {
            // finalizeLogin runs before the host hears RESULT_OK, so the session is launched and
            // cached by the time the host reacts.
            finalizeLogin(context);
            resultHost.onActivityResult(resultCode, android.app.Activity.RESULT_OK, null);
        }
    }

    /**
     * Forwards to {@link #startTwoFactorWorkflow(Context, Intent, LoginHost, int, boolean)}.
     *
     * @param context               The application context.
     * @param twoFactorIntent       The two-factor intent to launch.
     * @param resultHost            The current host.
     * @param resultCode            The result code.
     * @param isProxy               Whether this is a proxy login.
     */
    public static void startTwoFactorIntent(@NonNull final Context context,
            @NonNull Intent twoFactorIntent, @NonNull final LoginHost resultHost, final int resultCode,
            final boolean isProxy) {
        startTwoFactorWorkflow(context, twoFactorIntent, resultHost, resultCode, isProxy);
    }

    /**
     * Forwards to {@link #startTermsConditionsWorkflow(Context, LoginHost, int, boolean)}.
     *
     * @param context               The application context.
     * @param resultHost        The host of the activity.
     * @param resultCode        The result code.
     * @param isProxy  Whether this is a proxy login.
     */
    public static void startTermsWorkflow(@NonNull final Context context,
            @NonNull final LoginHost resultHost, final int resultCode, final boolean isProxy) {
        startTermsConditionsWorkflow(context, resultHost, resultCode, isProxy);
    }

    /**
     * Notifies registered receivers that the tasks have not completed.
     *
     * @param context           The application context.
     */
    public static void sendTasksIncomplete(@NonNull final Context context) {
        sendTasksFinishedFalse(context);
    }

    /**
     * Returns the {@link Intent} result that the {@link LoginHost} will utilize.
     *
     * @param result    The {@link LoginResult} indicating success or failure.
     * @return          An {@link Intent} containing the {@link LoginResult}.
     */
    public static Intent createResultIntent(LoginResult result) {
        Intent intent = new Intent();
        // The key must stay identical to the one read in parseLoginResult.
        intent.putExtra("epic.mychart.android.library.prelogin.AuthenticationService#KEY_LOGIN_RESULT", result.name());
        return intent;
    }
}
