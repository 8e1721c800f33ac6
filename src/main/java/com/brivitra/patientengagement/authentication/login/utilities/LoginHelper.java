package com.brivitra.patientengagement.authentication.login.utilities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.MailTo;
import android.net.ParseException;
import android.net.Uri;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brivitra.patientengagement.authentication.IAuthenticationComponentHostingApplication;
import com.brivitra.patientengagement.authentication.R;
import com.brivitra.patientengagement.authentication.login.models.AuthenticateResponse;
import com.brivitra.patientengagement.authentication.login.models.GetPatientAccessesResponse;
import com.brivitra.patientengagement.authentication.login.models.OrganizationLogin;
import com.brivitra.patientengagement.authentication.login.models.PatientAccess;
import com.brivitra.patientengagement.authentication.login.models.options.LoginFeature;
import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IApplicationComponentAPI;
import com.brivitra.patientengagement.core.component.IAuthenticationComponentAPI;
import com.brivitra.patientengagement.core.component.IAuthenticationComponentAPI.LoginRequest;
import com.brivitra.patientengagement.core.component.IMyChartRefComponentAPI;
import com.brivitra.patientengagement.core.images.LocalImageDataSource;
import com.brivitra.patientengagement.core.model.ReportableIssue;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.OrganizationContext;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener;
import com.brivitra.patientengagement.core.webservice.OnWebServiceErrorListener;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Class to handle logging in the user.
 */
public class LoginHelper {

    private static BroadcastReceiver termsReceiver;
    private static BroadcastReceiver twoFactorReceiver;
    private static BroadcastReceiver passwordChangeReceiver;
    private static BroadcastReceiver myChartRefReceiver;

    /**
     * This only replaces the stored reference; LocalBroadcastManager registration is not touched
     * here.
     */
    public static BroadcastReceiver setTwoFactorReceiver(BroadcastReceiver placeholder) {
        twoFactorReceiver = placeholder;
        return twoFactorReceiver;
    }

    /**
     * The _value numbers are sent as int extras under KEY_EVENT_CODE and decoded by fromInt, so
     * they must stay unique and stable.
     */
    public enum LoginEventCode {
        UNKNOWN(-1),
        START_LOGIN(1),
        LOGIN_ERROR(2),
        LOGIN_SUCCESS(3);

        private final int _value;

        LoginEventCode(int value) {
            _value = value;
        }

        /**
         * Unmatched values, including the -1 default for a missing extra, map to UNKNOWN.
         */
        public static LoginEventCode fromInt(int value) {
            for (LoginEventCode event : LoginEventCode.values()) {
                if (event._value == value) {
                    return event;
                }
            }

            return UNKNOWN;
        }
    }

    /**
     * This may return null when no MyChartRef component API is registered.
     */
    public static Context getAppContextForLogin() {
        return getAppContext();
    }

    /**
     * Enum representing the possible results of carrying out a Login attempt
     */
    public enum LoginResultCode {
        /**
         * _value travels as an int extra under KEY_RESULT_CODE and is decoded by fromInt, so every
         * value must stay unique and unchanged. A message resource of 0 means the code has no
         * message.
         */
        UNKNOWN(-1, 0),
        SUCCESS(1, 0),
        EXPIRED_TEST_LIBRARY(2, 0),
        WEBSERVICE_ERROR(3, R.string.wp_login_failed_general),
        GENERIC_ERROR(4, R.string.wp_login_failed_general),
        MAX_ATTEMPTS_EXCEEDED(5, R.string.wp_login_failed_maximum_attampts_exceeded_error),
        /**
         * The message takes the organization's username and password texts as format arguments, in
         * that order.
         */
        MAX_PASSWORD_RESET_TRIES_REACHED(6, new LoginResultMessageProvider() {
            @Override
            public String getErrorMessage2(Context context, OrganizationLogin organizationLogin) {
                return context.getResources().getString(R.string.wp_login_failed_wrong_password_cannotresetpassword,
                        organizationLogin.getUsernameText(context), organizationLogin.getPasswordText(context));
            }
        }),
        READ_ONLY_SERVER(7, R.string.wp_login_failed_readonly),
        PASSWORD_EXPIRED(8, R.string.wp_login_failed_password_expired),
        NO_PATIENT_ACCESS(9, R.string.wp_login_failed_no_access),
        TERMS_AND_CONDITION_FAILED(10, R.string.wp_login_failed_termsconditions),
        TWO_FACTOR_FAILED(11, R.string.wp_login_failed_general),
        PASSWORD_EXPIRED_FAILED(12, R.string.wp_login_failed_general),
        USERNAME_PASSWORD_FAILED(13, new LoginResultMessageProvider() {
            @Override
            public String getErrorMessage2(Context context, OrganizationLogin organizationLogin) {
                return context.getResources().getString(R.string.wp_login_failed_username_password,
                        organizationLogin.getUsernameText(context), organizationLogin.getPasswordText(context));
            }
        }),
        LOGIN_INACTIVE(14, R.string.wp_login_failed_login_inactive),
        LOGIN_DELETED(15, R.string.wp_login_failed_login_deleted_error),
        LOGIN_EXPIRED(16, R.string.wp_login_failed_login_expired_error),
        LOGIN_SERVER_ERROR(17, R.string.wp_generic_failed_servererror),
        PROXY_ONLY(18, R.string.wp_login_failed_proxy_account_only_error),
        /**
         * The message needs the phonebook entry's brand name, so the login must have a phonebook
         * entry.
         */
        APP_VERSION_TOO_LOW(19, new LoginResultMessageProvider() {
            @Override
            public String getErrorTitle2(Context context, OrganizationLogin login) {
                return context.getResources().getString(R.string.wp_login_failed_phonebook_min_version_title);
            }

            @Override
            public String getErrorMessage2(Context context, OrganizationLogin login) {
                return context.getResources().getString(
                    R.string.wp_login_failed_customer_min_version_error,
                    login.getPhonebookEntry().getMyChartBrandName());
            }
        }),
        /**
         * Four secondary-login statuses map here (see getCodeForStatus). The message depends on
         * LoginAttemptType's declaration order, because the switch below uses ordinal values, so
         * reordering that enum changes which text is shown.
         */
        SECONDARY_LOGIN_INVALID_AUTH_TOKEN(20, new LoginResultMessageProvider() {
            @Override
            public String getErrorMessage2(Context context, OrganizationLogin login) {
                // Chooses the message by the ordinal of the last attempt type
                switch (login.getLastAttemptType().ordinal()) {
                    case 1:
                        return context.getResources().getString(R.string.wp_login_failed_biometric_error);
                    case 2:
                        return context.getResources().getString(R.string.wp_login_failed_passcode_login_error);
                    default:
                        return context.getResources().getString(R.string.wp_login_failed_general);
                }
            }
        }),
        /**
         * Biometric and Passcode are set only by loginWithDeviceToken. Any other attempt type gets
         * the general failure text.
         */
        SECONDARY_LOGIN_PASSWORD_CHANGED(21, new LoginResultMessageProvider() {
            @Override
            public String getErrorMessage2(Context context, OrganizationLogin login) {
                switch(login.getLastAttemptType()){
                    case Biometric:
                        return context.getResources().getString(R.string.wp_login_failed_password_changed_biometric,
                            login.getUsernameText(context), login.getPasswordText(context));
                    case Passcode:
                        return context.getResources().getString(R.string.wp_login_failed_password_changed_passcode,
                            login.getUsernameText(context), login.getPasswordText(context));
                    default:
                        return context.getResources().getString(R.string.wp_login_failed_general);
                }
            }
        }),
        MAX_PASSWORD_EXCEEDED_CAN_RESET(22, new LoginResultMessageProvider() {
            @Override
            public String getErrorMessage2(Context context, OrganizationLogin login) {
                return context.getResources().getString(R.string.wp_login_max_attempts_exceeded_can_reset_password,
                    login.getPasswordText(context));
            }
        }),
        MAX_PASSWORD_EXCEEDED_CAN_NOT_RESET(23, new LoginResultMessageProvider() {
            @Override
            public String getErrorMessage2(Context context, OrganizationLogin login) {
                return context.getResources().getString(R.string.wp_login_max_attempts_exceeded_cannot_reset_password,
                    login.getPasswordText(context));
            }
        }),
        NETWORK_NOT_AVAILABLE(24, new LoginResultMessageProvider() {
            @Override
            public String getErrorTitle2(Context context, OrganizationLogin login) {
                return context.getResources().getString(R.string.wp_login_no_network_title);
            }

            @Override
            public String getErrorMessage2(Context context, OrganizationLogin login) {
                return context.getResources().getString(R.string.wp_login_no_network);
            }
        }),
        /**
         * A null provider selects the provider constructor, leaving both resource IDs 0.
         * getErrorMessage therefore returns null and getErrorTitle returns "".
         */
        USER_CANCELED(25, null),
        /**
         * This value breaks the 1–25 sequence on purpose-free grounds of matching only: fromInt
         * matches by value, so a broadcast carrying 7007 decodes to MUST_USE_PASSWORD.
         */
        MUST_USE_PASSWORD(7007, new LoginResultMessageProvider() {
            @Override
            public String getErrorMessage2(Context context, OrganizationLogin organizationLogin) {
                return context.getResources().getString(R.string.wp_login_failed_secondary_login_password_expired,
                        organizationLogin.getUsernameText(context), organizationLogin.getPasswordText(context));
            }
        });

        /**
         * Providers must supply a message. The title defaults to null here, whereas the resource
         * path returns "" when there is no title.
         */
        public interface LoginResultMessageProvider {
            String getErrorMessage2(Context context, OrganizationLogin organizationLogin);
            default String getErrorTitle2(Context context, OrganizationLogin organizationLogin) {return null;}
        }

        private final int _value;
        private final int _errorTitle;
        private final int _errorMessage;
        private final LoginResultMessageProvider _errorHandle;

        // Static methods
        public static LoginResultCode fromInt(int value) {
            for (LoginResultCode resultCode : LoginResultCode.values()) {
                if (resultCode._value == value) {
                    return resultCode;
                }
            }
            return UNKNOWN;
        }

        
        /**
         * Gets the LoginResultCode for the given LoginStatus response from the Authenticate web service call.
         * @param status The LoginStatus to check
         * @return The corresponding LoginResultCode value
         */
        public static LoginResultCode getCodeForStatus(AuthenticateResponse.LoginStatus status) {
            // Statuses not listed fall through to GENERIC_ERROR. handleLoginStatus calls this only
            // for statuses other than Success and PasswordExpired.
            switch (status) {
                case AppVersionTooLow:
                    return APP_VERSION_TOO_LOW;
                case Failed:
                    return USERNAME_PASSWORD_FAILED;
                case LoginDeleted:
                    return LOGIN_DELETED;
                case LoginExpired:
                    return LOGIN_EXPIRED;
                case LoginInactive:
                    return LOGIN_INACTIVE;
                case LoginServerError:
                // All remote, redirect and website statuses collapse into the single server-error
                // code.
                case NonHomeAccess:
                case PointerMisMatch:
                case ReHomeOrMergeInProgress:
                case RemoteAuthorizationFailed:
                case RemotelyAuthorized:
                case RemoteProxyLogin:
                case RemoteProxySelfLogin:
                case RedirectToHome:
                case UnauthorizedWebsite:
                    return LOGIN_SERVER_ERROR;
                case MaxAttemptsExceeded:
                    return MAX_ATTEMPTS_EXCEEDED;
                case PasswordExpired:
                    return PASSWORD_EXPIRED;
                case ProxyOnly:
                    return PROXY_ONLY;
                case SecondaryLoginInvalidAuthToken:
                case SecondaryLoginDeviceInActive:
                case SecondaryLoginDeviceNotFound:
                case SecondaryLoginUnknownError:
                    return SECONDARY_LOGIN_INVALID_AUTH_TOKEN;
                case SecondaryLoginPasswordChanged:
                    return SECONDARY_LOGIN_PASSWORD_CHANGED;
                case Success:
                    return SUCCESS;
                default:
                    return GENERIC_ERROR;
            }
        }

        // Constructors
        LoginResultCode(int val, int errorMessageResId) {
            _value = val;
            _errorHandle = null;
            _errorMessage = errorMessageResId;
            _errorTitle = 0;
        }

        /**
         * This is the only constructor that sets a title resource. The other resource path leaves
         * _errorTitle at 0.
         */
        LoginResultCode(int val, int errorMessageResId, int errorTitleResId) {
            _value = val;
            _errorHandle = null;
            _errorMessage = errorMessageResId;
            _errorTitle = errorTitleResId;
        }

        /**
         * Both resource IDs are zeroed here so the getters defer entirely to the provider.
         */
        LoginResultCode(int val, LoginResultMessageProvider loginResultMessageProvider) {
            // In the case there is dynamic text/resources in the message
            _value = val;
            _errorHandle = loginResultMessageProvider;
            _errorMessage = 0;
            _errorTitle = 0;
        }

        // Public methods
        /**
         * Gets an optional error message to accompany the error response from a login attempt.
         * @param context The Context to use
         * @return The error message, if applicable; otherwise, null
         */
        public String getErrorMessage(Context context, OrganizationLogin organizationLogin){
            // A provider takes precedence over resource IDs. With neither set (UNKNOWN, SUCCESS,
            // EXPIRED_TEST_LIBRARY, USER_CANCELED), the result is null.
            if(_errorHandle != null){
                return _errorHandle.getErrorMessage2(context, organizationLogin);
            } else {
                if (_errorMessage == 0) {
                    return null;
                } else {
                    return context.getResources().getString(_errorMessage);
                }
            }
        }

        /**
         * Gets an optional error title to accompany the error title from a login attempt.
         * @param context The Context to use
         * @return The error title, if applicable; otherwise, an empty string
         */
        public String getErrorTitle(Context context, OrganizationLogin organizationLogin) {
            // The result can be null from a provider or "" from the resource path, so callers must
            // handle both.
            if (_errorHandle != null){
                return _errorHandle.getErrorTitle2(context, organizationLogin);
            }
            if (_errorTitle == 0) {
                return "";
            } else {
                return context.getResources().getString(_errorTitle);
            }

        }
    }

    public static LoginEventCode getLoginEventCode(Intent intent) {
        // A missing extra falls back to UNKNOWN's value, -1, and so decodes to UNKNOWN.
        return LoginEventCode.fromInt(intent.getIntExtra(KEY_EVENT_CODE, LoginEventCode.UNKNOWN._value));
    }

    /**
     * Gets the last org Id that the login process was performed against.
     * @param context The Context to use
     * @return The org ID of the last organization logged in to; null if no login has occurred yet.
     */
    public static String getLastLoginOrgId(Context context){
        // The result is null both for a null context and when no login has completed yet.
        if (context == null){
            return null;
        } else {
            SharedPreferences sharedPreferences = context.getSharedPreferences(s_loginSharedPrefs, Context.MODE_PRIVATE);
            return sharedPreferences.getString(KEY_LAST_LOGON_ORG_ID, null);
        }
    }


    /**
     * Method to build formatted text of the issue for the user to submit
     * @param currentContext Context of the current state of the app.
     * @param reportableIssue Object reporting on issue that occurred.
     * @return String formatted for the user to submit.
     */
    public static String buildReportableIssueText(Context currentContext, ReportableIssue reportableIssue) {
        // LinkedHashMap keeps insertion order, so report lines appear in exactly this order.
        LinkedHashMap<String, String> deviceSettings = new LinkedHashMap<>();

        deviceSettings.put(currentContext.getString(R.string.wp_reportable_issue_time), getCurrentTimestamp());
        deviceSettings.put(currentContext.getString(R.string.wp_reportable_issue_orgID), reportableIssue.getOrgID());
        deviceSettings.put(currentContext.getString(R.string.wp_reportable_issue_orgName), reportableIssue.getOrgName());
        // Status codes of -1 or lower become blank and the line is dropped below, e.g. 404 gives
        // "404" while -1 gives no line.
        deviceSettings.put(currentContext.getString(R.string.wp_reportable_issue_httpCode), reportableIssue.getStatusCode() > -1 ? String.valueOf(reportableIssue.getStatusCode()) : "");
        deviceSettings.put(currentContext.getString(R.string.wp_reportable_issue_deviceModel), reportableIssue.getDeviceModel());
        deviceSettings.put(currentContext.getString(R.string.wp_reportable_issue_osVersion), reportableIssue.getOSVersion());
        deviceSettings.put(currentContext.getString(R.string.wp_reportable_issue_appVersion), reportableIssue.getAppVersion());
        // A data type of "NULL", in any case, is treated as empty, so that line is omitted.
        deviceSettings.put(currentContext.getString(R.string.wp_reportable_issue_connectionType), StringUtils.isEqualIgnoreCase(reportableIssue.getDataType(), "NULL") ? "" : reportableIssue.getDataType());
        deviceSettings.put(currentContext.getString(R.string.wp_reportable_issue_url), reportableIssue.getUrl());

        String formattedText = "";

        // Each non-blank value yields "Label: value\n". If every value is blank, the result is "".
        for(Map.Entry<String, String> entry: deviceSettings.entrySet()){
            if(!StringUtils.isNullOrWhiteSpace(entry.getValue())){
                formattedText += entry.getKey() + ": " + entry.getValue() + "\n";
            }
        }

        return formattedText;
    }

    /**
     * Gets the MailTo address within the given string. If MailTo finds no recipient,
     * the text between the first ":" and the first "?" is used.
     * @param mailtoURI The URI with the MailTo intent type.
     * @return The MailTo address if one is found, or an empty string.
     */
    public static String getMailToAddress(String mailtoURI) {
        String address = "";

        try {
            // MailTo.parse throws ParseException when the text does not start with "mailto:",
            // which yields "".
            MailTo mailTo = MailTo.parse(mailtoURI);
            address = mailTo.getTo();

            String uriDetails = mailtoURI.substring(mailtoURI.indexOf(":") + 1);
            if (uriDetails.indexOf("?") > -1) {
                uriDetails = uriDetails.substring(0, uriDetails.indexOf("?"));
            }

            address = address == null ? uriDetails : address;
        } catch (ParseException pe) {
            address = "";
        }

        return address;
    }

    /**
     * Method for checking if the given URL is a FAQ url.
     * @param url The URL to check
     * @return True, if mobile query of "mode=stdfile&option=faq&mobile=1" is found in the query. False otherwise.
     */
    public static Boolean isFaqUrl(String url) {
        // The whole query must equal this string, ignoring case. Extra or reordered parameters
        // give false.
        return Uri.parse(url) != null && Uri.parse(url).getQuery() != null && Uri.parse(url).getQuery().equalsIgnoreCase("mode=stdfile&option=faq&mobile=1");
    }

    /**
     * Fills in some default values for phonebook delivery method information based on a links contents.
     * @param context The Context to use
     * @param deliveryMethod The delivery method object to fill in the defaults to
     * @return The given delivery method
     */
    public static LoginFeature fillDeliveryMethodDefaults(Context context, LoginFeature deliveryMethod) {
        //If there is no link, there is nothing to fill in
        if (StringUtils.isNullOrEmpty(deliveryMethod.getLink())) {
            return deliveryMethod;
        }

        // If there is no description, or no image
        if (StringUtils.isNullOrEmpty(deliveryMethod.getDescription()) ||
                (StringUtils.isNullOrWhiteSpace(deliveryMethod.getImageUrl()) && deliveryMethod.getImageDataSource() == null)) {

            // This drops everything through the first '=' and unescapes a few percent codes, e.g.
            // "x?u=tel%3A555" gives "tel:555". With no '=', indexOf returns -1 and the whole link
            // is kept.
            String link = decodeUrlParam(deliveryMethod.getLink());

            // Phone/SMS, then mailto, then FAQ are tried in that order, and the first match wins.
            if (hasPhoneOrSmsNumber(link)) {
                if (StringUtils.isNullOrEmpty(deliveryMethod.getImageUrl()) && deliveryMethod.getImageDataSource() == null) {
                    // This tests the raw link, not the decoded one. Any occurrence of "sms"
                    // selects the SMS icon; otherwise the call icon is used.
                    if(deliveryMethod.getLink().contains("sms")){
                        deliveryMethod.setImageDataSource(new LocalImageDataSource(context, R.drawable.wp_sms_delivery_method_icon));
                    }
                    else{
                        deliveryMethod.setImageDataSource(new LocalImageDataSource(context, R.drawable.wp_icon_call));
                    }
                }
                if (StringUtils.isNullOrEmpty(deliveryMethod.getDescription())) {
                    String phoneNumber = getPhoneOrSmsHost(link);

                    deliveryMethod.setDescription(phoneNumber);
                }
            }
            else if(hasMailToAddress(link)){
                if (StringUtils.isNullOrEmpty(deliveryMethod.getImageUrl()) && deliveryMethod.getImageDataSource() == null) {
                    deliveryMethod.setImageDataSource(new LocalImageDataSource(context, R.drawable.wp_email_delivery_method_icon));
                }
                if (StringUtils.isNullOrEmpty(deliveryMethod.getDescription())) {
                    String emailAddress = getMailToAddress(link);

                    deliveryMethod.setDescription(emailAddress);
                }
            }
            else if(isFaqUrl(link)){
                if (StringUtils.isNullOrEmpty(deliveryMethod.getDescription())) {
                    deliveryMethod.setDescription(context.getResources().getString(R.string.wp_login_faqs));
                }
            }

            // When no branch supplied an image, the question-mark icon is used. This is reached
            // only when the description or image was missing.
            if (StringUtils.isNullOrEmpty(deliveryMethod.getImageUrl()) && deliveryMethod.getImageDataSource() == null) {
                deliveryMethod.setImageDataSource(new LocalImageDataSource(context, R.drawable.wp_circle_with_question_mark));
            }
        }

        return deliveryMethod;
    }

    /**
     * Gets the host (the phone number) for a phone or SMS URI.
     * @param phoneOrSmsUri The phone or SMS URI to get the host for.
     * @return The host (phone number) in the URI, or an empty string.
     */
    public static String getPhoneOrSmsHost(String phoneOrSmsUri) {

        // The result stays "" for schemes other than tel and sms. getHost can return null when the
        // URI has no host.
        String phoneNumber = "";
        Uri uri = Uri.parse(phoneOrSmsUri);

        if (uri != null && uri.getScheme() != null && (uri.getScheme().equalsIgnoreCase("tel")
            || uri.getScheme().equalsIgnoreCase("sms"))) {
            phoneNumber = uri.getHost();
        }

        return phoneNumber;
    }

    /**
     * Method to check for Phone or SMS Number in given link.
     * @param link URL to check
     * @return Boolean stating whether phone or sms number exists in URL.
     */
    public static Boolean hasPhoneOrSmsNumber(String link) {
        // A null, empty or whitespace host counts as no number.
        return !StringUtils.isNullOrWhiteSpace(LoginHelper.getPhoneOrSmsHost(link));
    }

    /**
     * Method to check for Email address in given link.
     * @param link URL to check
     * @return Boolean stating whether email exists in URL.
     */
    public static Boolean hasMailToAddress(String link) {
        return !StringUtils.isNullOrWhiteSpace(LoginHelper.getMailToAddress(link));
    }

    /**
     * Method to get linked part of url.
     * @param linkHref URL to decode
     * @return Decoded URL.
     */
    public static String decodeUrlParam(String linkHref) { //Trim out the url parameters from link's href to ease parsing
        // Without percent-decoding beyond these five codes, other escapes such as "%40" stay as
        // written.
        String linkContents = linkHref.substring(linkHref.indexOf("=") + 1);
        linkContents = linkContents.replace("%3A", ":")
                .replace("%2F", "/")
                .replace("%3F", "?")
                .replace("%26", "&")
                .replace("%3D", "=");

        return linkContents;

    }

    /**
     * Event fired after password change prompt workflow is finished.
     */
    private static final String EVENT_PASSWORDCHANGE = "passwordChangeFinished";

    /**
     * Event fired after terms and conditions prompt workflow is finished.
     */
    private static final String EVENT_TERMSCONDITIONS = "termsConditionsFinished";

    /**
     * Event fired after two factor prompt workflow is finished.
     */
    private static final String EVENT_TWOFACTOR = "twoFactorFinished";

    /**
     * Event fired after myChartRef async login task is finished.
     */
    private static final String EVENT_MYCHARTREF = "mychartRefTasksFinished";

    /**
     * Extra key telling whether the two factor workflow completed.
     */
    private static final String KEY_TWO_FACTOR_COMPLETE = "twoFactorWorkflowComplete";

    /**
     * Extra key telling whether the user canceled the two factor workflow.
     */
    private static final String KEY_TWO_FACTOR_CANCELED_BY_USER = "twoFactorUserCanceled";

    /**
     * Extra key telling whether the password change workflow completed.
     */
    private static final String KEY_PASSWORD_CHANGE_COMPLETE = "passwordChangeWorkflowComplete";

    /**
     * Extra key telling whether the terms and conditions workflow completed.
     */
    private static final String KEY_TERMS_CONDITIONS_COMPLETE = "termsConditionsWorkflowComplete";

    /**
     * Extra key telling whether the myChartRef async login tasks completed.
     */
    private static final String KEY_MYCHARTREF_ASYNC_LOGIN_COMPLETE = "mychartRefTasksComplete";

    /**
     * Extra key for the {@link LoginHelper.LoginEventCode} attached to the Intent broadcast on the loginEventAction.
     */
    public static final String KEY_EVENT_CODE = "LoginHelper.LoginEventCode";

    /**
     * Extra key for the {@link LoginHelper.LoginResultCode} attached to the Intent broadcast on the loginEventAction.
     */
    public static final String KEY_RESULT_CODE = "LoginHelper.LoginResultCode";

    /**
     * Extra key for the org ID associated with a login event that is broadcast on the loginEventAction.
     */
    public static final String KEY_ORG_ID = "LoginHelper.OrgId";

    /**
     * Extra key for the reportable issue of a login error event that is broadcast on the loginEventAction.
     */
    public static final String KEY_REPORTABLE_ISSUE = "LoginHelper.ReportableIssue";

    /**
     * String constant that the login event is broadcast with locally on.
     */
    public static String loginEventAction = "LoginHelper.LoginEventNotify";

    /**
     * SharedPreferences file for persistent data related to log in
     */
    private static final String s_loginSharedPrefs = "LoginHelper_Prefs";

    /**
     * Key for the org ID that the user last logged in against
     */
    private static final String KEY_LAST_LOGON_ORG_ID = "LastLoginOrgId";

    /**
     * This boolean tracks whether a login is in progress or not.
     */
    private static boolean loginInProgress = false;

    /**
     * Setters for the static broadcast receivers that catch events triggered by workflows.
     */
    public static BroadcastReceiver setPasswordChangeReceiver(BroadcastReceiver placeholder) {
        // This only replaces the stored reference; LocalBroadcastManager registration is not
        // touched here.
        passwordChangeReceiver = placeholder;
        return passwordChangeReceiver;
    }

    public static BroadcastReceiver setTermsReceiver(BroadcastReceiver placeholder) {
        termsReceiver = placeholder;
        return termsReceiver;
    }

    public static BroadcastReceiver setMyChartRefReceiver(BroadcastReceiver placeholder) {
        myChartRefReceiver = placeholder;
        return myChartRefReceiver;
    }


    /**
     * Gets the formatted current timestamp.
     */
    public static String getCurrentTimestamp(){
        // Short date and long time are formatted in the default locale, for reportable issue text.
        DateFormat dateTimeFormat = DateFormat.getDateTimeInstance(
                DateFormat.SHORT, DateFormat.LONG, Locale.getDefault());
        return dateTimeFormat.format(new Date());
    }

    /**
     * Start the Login process, attempting to login with the given username and password against the given org.
     * @param org The Organization to log in to.
     * @param username The username to log in with.
     * @param password The password to log in with.
     */
    public static void loginWithUsernamePassword(OrganizationLogin org, String username, String password, boolean canRememberUsername) {
        // The attempt type is recorded before the request starts, because error message providers
        // read it when the result arrives.
        org.setLastAttemptType(OrganizationLogin.LoginAttemptType.UsernamePassword);
        performLogin(new LoginRequest(org.getPhonebookEntry(), username, password, LoginRequest.AuthType.PASSWORD, false, canRememberUsername));
    }

    /**
     * Start the Login process, attempting to login with the given username and token against the given org.
     * @param org The Organization to log in to.
     * @param username The username to log in with.
     * @param token The token produced from biometric authentication to log in with.
     */
    public static void loginWithToken(OrganizationLogin org, String username, String token, boolean canRememberUsername) {
        org.setLastAttemptType(OrganizationLogin.LoginAttemptType.Token);
        performLogin(new LoginRequest(org.getPhonebookEntry(), username, token, LoginRequest.AuthType.TOKEN, canRememberUsername));
    }

    /**
     * Start the Login process, attempting to login with the given device ID and token against the given org.
     * @param org The Organization to log in to.
     * @param deviceId The deviceId to log in with.
     * @param token The token produced from authentication to log in with.
     */
    public static void loginWithDeviceToken(OrganizationLogin org, String deviceId, String token, boolean isBiometric) {
        // Biometric versus Passcode selects the message text of the secondary-login result codes.
        if (isBiometric) {
            org.setLastAttemptType(OrganizationLogin.LoginAttemptType.Biometric);
        } else {
            org.setLastAttemptType(OrganizationLogin.LoginAttemptType.Passcode);
        }
        performLogin(new LoginRequest(org.getPhonebookEntry(), deviceId, token, LoginRequest.AuthType.DEVICE_TOKEN, false));
    }

    /**
     * Helper method for attempting to log in with the given request. The result of this method will be a call to
     * {@link LoginHelper#broadcastLoginEvent(LoginEventCode, Map, LoginRequest, ReportableIssue)}. If the login is successful, then the
     * {@link com.brivitra.patientengagement.core.session.ContextProvider} was initialized with a populated
     * OrganizationContext. Otherwise, the error will be reported to the user
     * from the result code.
     * @param loginRequest The LoginRequest to use
     */
    private static void performLogin(LoginRequest loginRequest) {
        if (loginInProgress) {
            reportLoginError(LoginResultCode.GENERIC_ERROR, loginRequest);
            // Reporting the error clears the flag, but the earlier login is still running.
            loginInProgress = true;
            return;
        }

        // Library expiry is checked before START_LOGIN. For this case listeners receive only a
        // LOGIN_ERROR carrying EXPIRED_TEST_LIBRARY.
        LoginResultCode expirationHelperResponse = checkLibraryExpiration();
        if (expirationHelperResponse != LoginResultCode.SUCCESS) {
            reportLoginError(expirationHelperResponse, loginRequest);
            return;
        }

        // The flag is set just before START_LOGIN is broadcast. It is cleared by
        // broadcastLoginError on any reported error, or at the end of finishLogin on success.
        loginInProgress = true;
        broadcastLoginEvent(LoginEventCode.START_LOGIN, null, loginRequest, null);

        LoginAuthenticator.getInstance().login(
                loginRequest, new OnWebServiceCompleteListener<AuthenticateResponse>() {
                    @Override
                    public void onWebServiceComplete(AuthenticateResponse result) {
                        // This runs for any response the service returns, including Failed
                        // statuses. The username is saved before the status is examined.
                        if (loginRequest.shouldRememberUsername()) {
                            loginRequest.getPhonebookEntry().setRememberUsernameSetting(true);
                            loginRequest.getPhonebookEntry().saveUsername(loginRequest.getUsername());
                        }
                        handleAuthenticateResponse(result, loginRequest);
                    }
                }, new OnWebServiceErrorListener() {
                    @Override
                    public void onWebServiceError(WebServiceFailedException exception) {
                        LoginResultCode resultCode;
                        switch (exception.getType()) {
                            // A missing network connection is reported as NETWORK_NOT_AVAILABLE
                            // without a ReportableIssue.
                            case NoNetworkConnectionError:
                                resultCode = LoginResultCode.NETWORK_NOT_AVAILABLE;
                                break;
                            default:
                                // When the failed connection is available, a ReportableIssue is
                                // built, sent, and attached to the error broadcast. The return
                                // skips the plain report at the end.
                                if(exception.getConnection() != null) {
                                    ReportableIssue reportableIssue = new ReportableIssue(loginRequest.getPhonebookEntry(),
                                            exception.getConnection(), getAppContextForLogin());
                                    reportableIssue.prepareAndSend();
                                    reportLoginResultWithIssue(LoginResultCode.WEBSERVICE_ERROR, loginRequest, reportableIssue);
                                    return;
                                } else {
                                    resultCode = LoginResultCode.WEBSERVICE_ERROR;
                                    break;
                                }
                        }

                        reportLoginResult(resultCode, loginRequest);
                    }
                }
        ).run();
    }

    /**
     * Helper method for handling an LoginResponse given the login request
     * If login was successful, proceed through any remaining login tasks, otherwise
     * reports the appropriate error.
     */

    public static void handleAuthenticateResponse(AuthenticateResponse result, LoginRequest loginRequest){
        handleLoginStatus(result, loginRequest);
    }

    /**
     * Helper method that broadcasts the login event of the given LoginEventCode.
     * @param loginEventCode The code of the login event that has occurred
     * @param loginResultMap Any bundle of additional information to be sent with the broadcast
     * @param loginRequest The LoginRequest that the loginResultMap results are for
     */
    private static void broadcastLoginEvent(LoginEventCode loginEventCode, Map<String, Integer> loginResultMap, LoginRequest loginRequest, ReportableIssue reportableIssue) {
        // The event is dropped when no app context is available. Callers still update
        // loginInProgress afterwards.
        Context appContext = getAppContext();
        if (appContext == null){
            return;
        }

        Intent postLogInIntent = new Intent(loginEventAction);
        postLogInIntent.putExtra(KEY_EVENT_CODE, loginEventCode._value);
        // Every event carries the org ID, so the request must have a phonebook entry.
        postLogInIntent.putExtra(KEY_ORG_ID, loginRequest.getPhonebookEntry().getOrgId());

        if (loginResultMap != null) {
            for (String key : loginResultMap.keySet()) {
                postLogInIntent.putExtra(key, loginResultMap.get(key));
            }
        }

        if(reportableIssue != null) {
            postLogInIntent.putExtra(KEY_REPORTABLE_ISSUE, reportableIssue);
        }

        // Local broadcasts are delivered only within this app process.
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(postLogInIntent);
    }

    /**
     * Generates an error intent for the given LoginResultCode.
     * @param resultCode The result of the login attempt.
     * @param loginRequest The login request that was used to generate this error.
     */
    public static void reportLoginResult(LoginResultCode resultCode, LoginRequest loginRequest) {
        reportLoginError(resultCode, loginRequest);
    }

    /**
     * Generates an error intent for the given LoginResultCode and ReportableIssue.
     * @param resultCode The result of the login attempt.
     * @param loginRequest The login request that was used to generate this error.
     * @param reportableIssue The ReportableIssue associated with this error.
     */
    public static void reportLoginResultWithIssue(LoginResultCode resultCode, LoginRequest loginRequest, ReportableIssue reportableIssue) {
        broadcastLoginError(resultCode, loginRequest, reportableIssue);
    }

    /** Generates an error intent for the given LoginResultCode, and broadcasts it locally.
     * @param resultCode The result of the login attempt.
     * @param loginRequest The login request that was used to generate this error.
     */
    private static void reportLoginError(LoginResultCode resultCode, LoginRequest loginRequest){
        broadcastLoginError(resultCode, loginRequest, null);
    }

    private static void broadcastLoginError(LoginResultCode resultCode, LoginRequest loginRequest, ReportableIssue reportableIssue){
        Map<String, Integer> loginResultMap = new HashMap<>();
        // Only the result code's int value is sent. Listeners decode it with getLoginResultCode.
        loginResultMap.put(KEY_RESULT_CODE, resultCode._value);

        broadcastLoginEvent(LoginEventCode.LOGIN_ERROR, loginResultMap, loginRequest, reportableIssue);
        // The flag is cleared after sendBroadcast returns. LocalBroadcastManager.sendBroadcast
        // delivers later on the main looper, so receivers already see loginInProgress as false.
        loginInProgress = false;
    }

    /**
     * Tries to parse the {@link LoginHelper.LoginResultCode} from the given intent.
     * If the given intent does not have the result code, then {@link LoginHelper.LoginResultCode#UNKNOWN} will be returned.
     * @param intent The intent broadcast by the Login Helper class.
     * @return The Result of the login attempt, or {@link LoginHelper.LoginResultCode#UNKNOWN}.
     */
    public static LoginResultCode getLoginResultCode(Intent intent) {
        LoginResultCode loginResultCode = LoginResultCode.UNKNOWN;

        // START_LOGIN and LOGIN_SUCCESS events carry no result code, so they decode to UNKNOWN.
        if (intent.hasExtra(KEY_RESULT_CODE)) {
            loginResultCode = LoginResultCode.fromInt(intent.getIntExtra(KEY_RESULT_CODE, LoginResultCode.UNKNOWN._value));
        }

        return loginResultCode;
    }

    /**
     * Return the Organization ID of the Organization that was logged in to or attempted to be logged into.
     * @param intent The intent broadcast by the Login Helper class.
     */
    public static String getLoginOrgId(Intent intent) {
        String orgId = null;

        if (intent.hasExtra(KEY_ORG_ID)) {
            orgId = intent.getStringExtra(KEY_ORG_ID);
        }

        return orgId;
    }

    /**
     * Launches the two factor activity with the given intent.
     */
    public static void startTwoFactorFlow(AuthenticateResponse response, Intent twoFactorIntent, LoginRequest loginRequest){
        launchTwoFactorActivity(response, twoFactorIntent, loginRequest);
    }

    /**
     * Starts the two factor enrollment or authentication workflow.
     */
    private static void startTwoFactorActivity(AuthenticateResponse response, boolean isEnrollment, boolean isConfirmationLink, final LoginRequest loginRequest) {
        // This requires the Authentication component API, and an org context in ContextProvider
        // with at least one user. The first user's context is used.
        final IAuthenticationComponentAPI authApi = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.Authentication, IAuthenticationComponentAPI.class);

        final UserContext userContext = ContextProvider.get().getContext(
            ContextProvider.get().getContext().getOrganization(),
            ContextProvider.get().getContext().getUsers().get(0));
        final Context context = getAppContext();

        if (isEnrollment) {
            // Enrollment first loads the two-factor information, then launches through
            // startTwoFactorFlow. A load failure is reported as WEBSERVICE_ERROR.
            authApi.loadTwoFactorInformation(userContext, new OnWebServiceCompleteListener<IAuthenticationComponentAPI.ITwoFactorInformation>() {
                @Override
                public void onWebServiceComplete(IAuthenticationComponentAPI.ITwoFactorInformation result) {
                    Intent twoFactorIntent = authApi.getIntentForTwoFactorEnrollment(context, userContext, result);
                    LoginHelper.startTwoFactorFlow(response, twoFactorIntent, loginRequest);
                }
            }, new OnWebServiceErrorListener() {
                @Override
                public void onWebServiceError(WebServiceFailedException e) {
                    LoginHelper.reportLoginResult(LoginResultCode.WEBSERVICE_ERROR, loginRequest);
                }
            });

        } else {
            // The allowed destinations must be non-null here and are split on literal commas, e.g.
            // "a,b" gives two entries. Trusted devices are offered only when the response allows
            // them and no expired password remains without the feature bit.
            Intent twoFactorActivityLaunchIntent = authApi.getIntentForTwoFactorAuthentication(
                context, userContext,
                response.getTwoFactorAllowedDestinations().split(Pattern.quote(",")),
                response.isAllowTrustedDevices() && !needsPasswordChange(response),
                response.getMaskedEmail(), response.getMaskedPhone());
            launchTwoFactorActivity(response, twoFactorActivityLaunchIntent, loginRequest);
        }
    }

    /**
     * Whether the response has the 2017 feature flag (bit 6) available.
     */
    private static boolean hasAvailable2017Feature(AuthenticateResponse response) {
        // 1L << 6 is 64, so this tests that single bit of the 2017 features value.
        return response.hasAvailableFeaturesHelper(response.getAvailable2017Features(), 1L << 6);
    }

    /**
     * Whether the password is expired and the 2017 feature is not available.
     */
    private static boolean needsPasswordChange(AuthenticateResponse response) {
        // This is true only for PasswordExpired responses that lack the feature bit.
        return response.getStatus() == AuthenticateResponse.LoginStatus.PasswordExpired && !hasAvailable2017Feature(response);
    }

    /**
     * Launches the two factor activity and proceeds with login once it reports success.
     */
    private static void launchTwoFactorActivity(final AuthenticateResponse response, Intent intent, final LoginRequest loginRequest) {
        final Context context = getAppContext();
        IntentFilter messageReceivedIntent = new IntentFilter();
        messageReceivedIntent.addAction(EVENT_TWOFACTOR);
        final LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
        // Only one two-factor receiver is registered at a time. A repeated launch unregisters the
        // earlier attempt's receiver before registering the new one.
        if (twoFactorReceiver != null) {
            localBroadcastManager.unregisterReceiver(twoFactorReceiver);
        }
        twoFactorReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context broadcastContext, Intent intent) {
                // This receiver fires once: it unregisters itself before doing anything else. It
                // clears the static field only if the field still points to this instance, so a
                // newer receiver registered in the meantime is kept.
                localBroadcastManager.unregisterReceiver(this);
                if(twoFactorReceiver == this){
                    twoFactorReceiver = null;
                }
                boolean wasSuccessful = intent.getBooleanExtra(KEY_TWO_FACTOR_COMPLETE, false);
                boolean wasCanceled = intent.getBooleanExtra(KEY_TWO_FACTOR_CANCELED_BY_USER, false);
                // Missing extras read as false, so a finish event without KEY_TWO_FACTOR_COMPLETE
                // counts as a failure. KEY_TWO_FACTOR_CANCELED_BY_USER only selects USER_CANCELED
                // over TWO_FACTOR_FAILED.
                if (wasSuccessful) {
                    response.setTwoFactorSuccessful(true);
                    LoginHelper.proceedAfterAuthentication(response, loginRequest);
                } else {
                    LoginHelper.reportLoginResult(wasCanceled ? LoginResultCode.USER_CANCELED : LoginResultCode.TWO_FACTOR_FAILED, loginRequest);
                }
            }
        };
        // The receiver is registered before the activity starts, so the finish event cannot arrive
        // unobserved.
        localBroadcastManager.registerReceiver(twoFactorReceiver, messageReceivedIntent);

        // The activity is started from the app context rather than an Activity, so
        // FLAG_ACTIVITY_NEW_TASK is required.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

    }

    public static BroadcastReceiver getTwoFactorReceiver(){
        return twoFactorReceiver;
    }

    /**
     * Continues the login workflow with the remaining login tasks.
     */

    public static void proceedAfterAuthentication(AuthenticateResponse response, LoginRequest loginRequest){
        // Every resumed step comes back through here. finishLogin re-runs all checks from the
        // first one, so each check must stay idempotent once its flag is set on the response.
        finishLogin(response, loginRequest);
    }


    /**
     * Checks if the user had successfully change password or not
     * If successful and there is no terms and condition activity in workflow
     * carries on to log into MyChart.
     */

    private static boolean checkPasswordExpiration(final AuthenticateResponse response, final LoginRequest loginRequest) {
        // Only the expired case with the feature bit set is handled here. handleLoginStatus
        // already turned an expired password without the bit into an error, so finishLogin does
        // not reach this point in that case.
        if (response.getStatus() == AuthenticateResponse.LoginStatus.PasswordExpired
                && hasAvailable2017Feature(response)) {
            if (!response.isPasswordExpiredSuccessful()) {
                final Context context = getAppContext();

                Intent passwordChangeIntent = IAuthenticationComponentHostingApplication.getInstance().getPasswordChangeExpireActivity(context);
                IntentFilter messageReceivedIntent = new IntentFilter();
                messageReceivedIntent.addAction(EVENT_PASSWORDCHANGE);
                final LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
                if (passwordChangeReceiver != null) {
                    localBroadcastManager.unregisterReceiver(passwordChangeReceiver);
                }
                passwordChangeReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        localBroadcastManager.unregisterReceiver(this);
                        if(passwordChangeReceiver == this){
                            passwordChangeReceiver = null;
                        }
                        boolean wasSuccessful = intent.getBooleanExtra(KEY_PASSWORD_CHANGE_COMPLETE, false);
                        if (wasSuccessful) {
                            response.setPasswordExpiredSuccessful(true);
                            proceedAfterAuthentication(response,loginRequest);
                        } else {
                            reportLoginResult(LoginResultCode.PASSWORD_EXPIRED_FAILED, loginRequest);
                        }
                    }
                };
                localBroadcastManager.registerReceiver(passwordChangeReceiver, messageReceivedIntent);

                passwordChangeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(passwordChangeIntent);
                // Returning false pauses finishLogin. The receiver resumes or fails the login when
                // the change screen reports back.
                return false;
            }
        }
        return true;
    }

    public static BroadcastReceiver getPasswordChangeReceiver(){
        return passwordChangeReceiver;
    }
    /**
     * Checks if the Terms and Conditions were completed
     *
     * @param response The response of the login attempt, which tracks the state of the login flow.
     */
    private static boolean checkTermsAndConditions(final AuthenticateResponse response, final LoginRequest loginRequest) {
        // Every TermsStatus other than DoNotShow requires acceptance before the login can finish.
        if (response.getShowTerms() != AuthenticateResponse.TermsStatus.DoNotShow) {
            if (!response.isTermsAndConditionsSuccessful()) {
                Intent tCActivityIntent = IAuthenticationComponentHostingApplication.getInstance().getTermsAndConditionsActivity(getAppContext());

                IntentFilter messageReceivedIntent = new IntentFilter();
                messageReceivedIntent.addAction(EVENT_TERMSCONDITIONS);
                final LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getAppContext());
                if (termsReceiver != null) {
                    localBroadcastManager.unregisterReceiver(termsReceiver);
                }
                termsReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        localBroadcastManager.unregisterReceiver(this);
                        if(termsReceiver == this){
                            termsReceiver = null;
                        }
                        boolean wasSuccessful = intent.getBooleanExtra(KEY_TERMS_CONDITIONS_COMPLETE, false);
                        if (wasSuccessful) {
                            response.setTermsAndConditionsSuccessful(true);
                            proceedAfterAuthentication(response, loginRequest);
                        } else {
                            reportLoginResult(LoginResultCode.TERMS_AND_CONDITION_FAILED, loginRequest);
                        }
                    }
                };
                localBroadcastManager.registerReceiver(termsReceiver, messageReceivedIntent);

                tCActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getAppContext().startActivity(tCActivityIntent);
                return false;
            }
        }
        return true;
    }

    /**
     * Checks if the MyChartRef async login tasks were completed
     *
     * @param response The myChartRef async login work after performing the login sequence.
     *                 This object will be passed around to know more about the state of the MyChart login flow.
     */
    private static boolean checkMyChartRefAsyncLogin(final AuthenticateResponse response, final LoginRequest loginRequest){
        if(response.isMyChartRefAsyncLoginDone()){
            // Report success and continue with MyChart login
            return true;
        }

        IntentFilter messageReceivedIntent = new IntentFilter();
        messageReceivedIntent.addAction(EVENT_MYCHARTREF);

        final LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getAppContext());
        if(myChartRefReceiver != null){
            localBroadcastManager.unregisterReceiver(myChartRefReceiver);
        }
        myChartRefReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                localBroadcastManager.unregisterReceiver(this);
                if(myChartRefReceiver == this){
                    myChartRefReceiver = null;
                }

                boolean wasSuccessful = intent.getBooleanExtra(KEY_MYCHARTREF_ASYNC_LOGIN_COMPLETE, false);
                if(wasSuccessful){
                    response.setMyChartRefAsyncLoginDone(true);
                    proceedAfterAuthentication(response, loginRequest);
                } else {
                    reportLoginResult(LoginResultCode.GENERIC_ERROR, loginRequest);
                }
            }
        };

        // The receiver is registered before the async tasks start, so their completion event is
        // caught.
        localBroadcastManager.registerReceiver(myChartRefReceiver, messageReceivedIntent);
        // Perform the login tasks
        IAuthenticationComponentHostingApplication.getInstance().performAsyncLoginTasks(getAppContext());

        return false;
    }

    public static BroadcastReceiver getTermsReceiver(){
        return termsReceiver;
    }
    public static BroadcastReceiver getMyChartRefReceiver() { return myChartRefReceiver; }

    private static boolean loadPatientAccesses(final AuthenticateResponse response, final LoginRequest loginRequest) {

        // A non-null list means accesses were already loaded, so re-entries skip the request.
        // setPatientAccesses is only ever called with a non-empty list.
        if (response.getPatientAccesses() != null) {
            return true; //no need to load these again
        } else {
            final List<PatientAccess> patientAccesses = new ArrayList<>();

            // The user's own patient access, when present, comes first. Proxy accesses are
            // appended after it.
            if (response.isPatient()) {
                patientAccesses.add(new PatientAccess(response));
            }

            // With PROXYACCESS enabled, the accesses come from a web request. This requires
            // ContextProvider to hold an organization context with at least one user, and the
            // first user is taken.
            if (response.getFeatureInformation().getEnabledFeatures().contains("PROXYACCESS")) {
                final OrganizationContext context = ContextProvider.get().getContext();
                final UserContext userContext = ContextProvider.get().getContext(context.getOrganization(), context.getUsers().get(0));

                LoginAuthenticator.getInstance()
                        .getPatientAccesses(userContext)
                        .setCompleteListener(new OnWebServiceCompleteListener<GetPatientAccessesResponse>() {
                            @Override
                            public void onWebServiceComplete(GetPatientAccessesResponse result) {
                                patientAccesses.addAll(result);
                                // The check covers self and proxy accesses together. An empty
                                // combined list fails with NO_PATIENT_ACCESS.
                                if (patientAccesses.size() == 0) {
                                    reportLoginResult(LoginResultCode.NO_PATIENT_ACCESS, loginRequest);
                                } else {

                                    response.setPatientAccesses(patientAccesses);
                                    IAuthenticationComponentHostingApplication app = IAuthenticationComponentHostingApplication.getInstance();
                                    if (app != null) {
                                        app.onPatientsLoaded(patientAccesses);
                                    }

                                    //If successful, now go ahead and proceed with log in
                                    proceedAfterAuthentication(response, loginRequest);

                                }
                            }
                        }).setErrorListener(new OnWebServiceErrorListener() {
                            @Override
                            public void onWebServiceError(WebServiceFailedException ex) {
                                reportLoginResult(LoginResultCode.WEBSERVICE_ERROR, loginRequest);
                            }
                        }).run();

                // Returning false pauses finishLogin until the request's listener resumes it or
                // reports an error.
                return false;
            } else {
                // Without the proxy feature, a user who is not a patient has no accesses and
                // cannot log in.
                if (patientAccesses.size() == 0) {
                    reportLoginError(LoginResultCode.NO_PATIENT_ACCESS, loginRequest);
                    return false;
                } else {

                    response.setPatientAccesses(patientAccesses);
                    IAuthenticationComponentHostingApplication app = IAuthenticationComponentHostingApplication.getInstance();
                    if (app != null) {
                        app.onPatientsLoaded(patientAccesses);
                    }

                    return true;
                }
            }
        }
    }

    private static Context getAppContext(){
        // The result is null when no MyChartRef component API is registered.
        IMyChartRefComponentAPI myChartRefComponentAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.MyChartRef, IMyChartRefComponentAPI.class);

        if(myChartRefComponentAPI != null){
            return myChartRefComponentAPI.getAppContext();
        } else {
            return null;
        }
    }

    private static boolean checkTwoFactor(final AuthenticateResponse response, final LoginRequest loginRequest) {
        AuthenticateResponse.TwoFactorAuthenticationStatus authStatus = response.getTwoFactorStatus();
        // Switching on a null status throws NullPointerException, so the response must always
        // carry a two-factor status.
        switch(authStatus) {
            case Disabled:
            case NotRequired:
                break;
            // An Unknown status blocks the login only when allowed destinations are present. With
            // none, the login proceeds.
            case Unknown:
                // Unknown status with allowed destinations: do not proceed
                if (response.getTwoFactorAllowedDestinations() != null) {
                    reportLoginError(LoginResultCode.GENERIC_ERROR, loginRequest);
                    return false;
                }
                break;
            // Every other status, including EnrollmentRequired, needs two-factor unless it already
            // succeeded on this response. Enrollment is selected only for EnrollmentRequired.
            default:
                if (!response.isTwoFactorSuccessful()) {
                    startTwoFactorActivity(
                            response,
                            response.getTwoFactorStatus() ==
                                    AuthenticateResponse.TwoFactorAuthenticationStatus.EnrollmentRequired,
                            false,
                            loginRequest);
                    return false;
                }
        }
        return true;
    }

    /**
     * Checks whether everything required to proceed with a log in has been met.
     * If so, then proceed with log in. Otherwise, start the process required to
     * fulfill the requirements (e.g. prompting user to change password).
     */
    private static void finishLogin(AuthenticateResponse response, LoginRequest loginRequest) {
        // The steps run in a fixed order: two-factor, password expiry, patient accesses, terms,
        // then MyChartRef async tasks. Any step may start an asynchronous screen or request and
        // return false. Its completion calls proceedAfterAuthentication, which starts again from
        // the top. Earlier steps then pass because their success flag is already set on the same
        // response object. Reordering the calls changes which prompts the user sees first.
        if (!checkTwoFactor(response, loginRequest)) {
            return;
        }

        if (!checkPasswordExpiration(response, loginRequest)) {
            return;
        }

        if (!loadPatientAccesses(response, loginRequest)) {
            return;
        }

        if (!checkTermsAndConditions(response, loginRequest)) {
            return;
        }

        if(!checkMyChartRefAsyncLogin(response, loginRequest)){
            return;
        }

        // Finally, we're done with the login workflow; let the hosting app know
        IAuthenticationComponentHostingApplication app = IAuthenticationComponentHostingApplication.getInstance();
        if (app != null) {
            app.onLoginCompleted(getAppContext());
        }
        // The org ID is taken from ContextProvider's current organization, not from the request.
        saveLastLoginOrgId(getAppContext());

        // The success event carries the org ID but no result code.
        broadcastLoginEvent(LoginEventCode.LOGIN_SUCCESS, null, loginRequest, null);
        loginInProgress = false;
    }

    /**
     * Saves the org that the login process completed for as the last organization that was logged into.
     * No-op if no org context exists at time of call.
     * @param context The Context to use
     */
    private static void saveLastLoginOrgId(Context context) {
        if (context == null) {
            return;
        }

        OrganizationContext orgContext = ContextProvider.get().getContext(); //Get the current org context that was set in login process
        if(orgContext == null || orgContext.getOrganization() == null) {
            return;
        }

        SharedPreferences sessionPrefs = context.getSharedPreferences(
                s_loginSharedPrefs,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sessionPrefs.edit();

        editor.putString(KEY_LAST_LOGON_ORG_ID, orgContext.getOrganization().getIdentifier());
        // commit writes synchronously on the calling thread.
        editor.commit();
    }

    /**
     * Checks whether the test library has expired.
     * @return EXPIRED_TEST_LIBRARY if it has expired; otherwise SUCCESS.
     */
    private static LoginResultCode checkLibraryExpiration(){
        IApplicationComponentAPI appAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.Application, IApplicationComponentAPI.class);
        // A missing Application API counts as not expired.
        if(appAPI != null && appAPI.isTestLibraryExpired()){
            return LoginResultCode.EXPIRED_TEST_LIBRARY;
        } else {
            // Library is not expired
            return LoginResultCode.SUCCESS;
        }
    }

    /**
     * Confirms whether the login status was successful, and if so continues with the remaining login workflow;
     * otherwise reports the matching error.
     */
    private static void handleLoginStatus(AuthenticateResponse response, LoginRequest loginRequest) {
        LoginResultCode loginResultCode;
        boolean isLoginCompleted = false;

        // Handle the different possible successful login statuses
        if (response.getStatus() == AuthenticateResponse.LoginStatus.Success || response.getStatus() == AuthenticateResponse.LoginStatus.PasswordExpired) {
            if (response.isReadOnlyServer()) {
                // Authenticates against a read only server
                loginResultCode = LoginResultCode.READ_ONLY_SERVER;
            } else if (response.getStatus() == AuthenticateResponse.LoginStatus.PasswordExpired) {
                boolean forcePasswordChange = hasAvailable2017Feature(response);

                // Device-token logins cannot go through the password change screen. With the
                // feature bit set, the user must sign in with a password. Otherwise the phonebook
                // entry's secondary login is removed before SECONDARY_LOGIN_PASSWORD_CHANGED is
                // reported.
                if(loginRequest.getAuthType() == LoginRequest.AuthType.DEVICE_TOKEN) {
                    // Device token logins cannot change the password
                    if (forcePasswordChange){
                        loginResultCode = LoginResultCode.MUST_USE_PASSWORD;
                    } else {
                        loginRequest.getPhonebookEntry().removeSecondaryLogin(getAppContext());
                        loginResultCode = LoginResultCode.SECONDARY_LOGIN_PASSWORD_CHANGED;
                    }
                } else{
                    // A password or token login with an expired password proceeds only when the
                    // feature bit is set. checkPasswordExpiration then shows the change screen
                    // inside finishLogin.
                    if (!forcePasswordChange) {
                        loginResultCode = LoginResultCode.GENERIC_ERROR;
                    } else {
                        // The password change is handled later in the workflow. Proceed below.
                        loginResultCode = LoginResultCode.SUCCESS;
                        isLoginCompleted = true;
                    }
                }
            } else {
                // There is no other reason preventing the user from logging in
                loginResultCode = LoginResultCode.SUCCESS;
                isLoginCompleted = true;
            }
        } else {
            // If there is an account specific error then generate an error with the update of the Login Status
            if (response.getStatus() == AuthenticateResponse.LoginStatus.Failed) {
                    // Failed is split three ways. If a reset redirect is possible, the hosting app
                    // decides between the can-reset and cannot-reset messages. If reset tries are
                    // exhausted, MAX_PASSWORD_RESET_TRIES_REACHED is used. Otherwise the status
                    // maps to USERNAME_PASSWORD_FAILED through getCodeForStatus.
                    if (response.canRedirectToPasswordReset()) {
                        loginResultCode = LoginResultCode.MAX_ATTEMPTS_EXCEEDED;
                        IAuthenticationComponentHostingApplication app = IAuthenticationComponentHostingApplication.getInstance();
                        if (app == null) {
                            return;
                        } else if (app.canLaunchResetPasswordWorkflow(getAppContext(), loginRequest.getPhonebookEntry())) {
                            loginResultCode = LoginResultCode.MAX_PASSWORD_EXCEEDED_CAN_RESET;
                        } else {
                            loginResultCode = LoginResultCode.MAX_PASSWORD_EXCEEDED_CAN_NOT_RESET;
                        }
                    } else if (response.isMaxPasswordResetTriesReached()) {
                        loginResultCode = LoginResultCode.MAX_PASSWORD_RESET_TRIES_REACHED;
                    } else {
                        loginResultCode = LoginResultCode.getCodeForStatus(response.getStatus());
                    }
            } else {
                loginResultCode = LoginResultCode.getCodeForStatus(response.getStatus());
            }
        }

        if (isLoginCompleted) {
            // If no authUsername was returned, it is set to the username used to login
            if (StringUtils.isNullOrWhiteSpace(response.getAuthUsername()) && !StringUtils.isNullOrWhiteSpace(loginRequest.getUsername())) {
                response.setAuthUsername(loginRequest.getUsername());
            }

            // Let the hosting app know that the initial login completed for this organization
            IAuthenticationComponentHostingApplication app = IAuthenticationComponentHostingApplication.getInstance();
            if (app != null) {
                // This is called once per authentication response, before the follow-up checks.
                // Re-entries through proceedAfterAuthentication do not repeat it.
                app.onInitialLoginCompleted(getAppContext(), response, loginRequest.getPhonebookEntry(), loginRequest.getAuthType());
            }

            // Login was successful, proceed!
            finishLogin(response, loginRequest);
        } else {
            // Here the login result code will always be an error, display to the user
            reportLoginError(loginResultCode, loginRequest);
        }
    }
}
