/*
 * Declares the authentication component's contract. It covers the login request data,
 * per-organization phonebook entries, and the broadcast action names, extra keys and result codes
 * exchanged when post-login workflows finish. It also covers two-factor loading, onboarding,
 * opt-in and authentication screens. Restricted-access tokens are keyed by token type and
 * organization id; they are checked, created, recreated, removed and used to log in, and the
 * asynchronous steps report back through listener interfaces.
 */
package com.brivitra.patientengagement.core.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.session.IPEOrganization;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener;
import com.brivitra.patientengagement.core.webservice.OnWebServiceErrorListener;

import java.io.Serializable;
import java.util.Collection;

import com.google.gson.annotations.SerializedName;

public interface IAuthenticationComponentAPI extends IComponentAPI {
    /**
     * Value holder set entirely by its constructor and with no setters, so a request keeps the
     * same values once it is built.
     */
    class LoginRequest {
        private IPhonebookEntry _phonebookEntry;
        private String _username;
        private String _authValue;
        private AuthType _authType;
        private boolean _authValueEncrypted;
        private boolean _saveUsername;

        /**
         * The password argument is stored as the generic auth value, and its meaning is given by
         * the AuthType passed alongside it.
         */
        public LoginRequest(IPhonebookEntry phonebookEntry, String username, String password,
                            AuthType type, boolean isPasswordEncrypted, boolean saveUsername) {
            _phonebookEntry = phonebookEntry;
            _username = username;
            _authValue = password;
            _authType = type;
            _authValueEncrypted = isPasswordEncrypted;
            _saveUsername = saveUsername;
        }

        /**
         * Overload that passes false for saveUsername, so shouldRememberUsername returns false for
         * every request built this way.
         */
        public LoginRequest(IPhonebookEntry phonebookEntry, String username, String password,
                            AuthType type, boolean isPasswordEncrypted) {
            this(phonebookEntry, username, password, type, isPasswordEncrypted, false);
        }

        public IPhonebookEntry getPhonebookEntry() {
            return _phonebookEntry;
        }

        public String getUsername() {
            return _username;
        }

        public String getAuthValue() {
            return _authValue;
        }

        /**
         * Reports the flag the caller gave at construction, telling consumers whether getAuthValue
         * is already encrypted.
         */
        public boolean isAuthValueEncrypted() {
            return _authValueEncrypted;
        }

        public AuthType getAuthType() {
            return _authType;
        }

        public boolean shouldRememberUsername() {
            return _saveUsername;
        }

        /**
         * Selects how the auth value is to be read: as a password, a device token or another
         * token.
         */
        public enum AuthType {
            PASSWORD, DEVICE_TOKEN, TOKEN
        }
    }

    Class<? extends Activity> getClassForLogin();

    /**
     * Per-organization login settings plus storage for a saved username and the remember-username
     * choice. The color getters need a Context to produce their int values.
     */
    interface IPhonebookEntry {
        Collection<? extends String> getAllowedHosts();

        String getOrgLoginLogoUrl();

        String getOrgId();

        String getUrl();

        String getLoginConfigFileUrl();

        String getMyChartBrandName();

        String getFaqUrl();

        String getSupportEmailAddress();

        String getSupportPhoneNumber();

        int getLoginBackgroundColor(Context context);

        int getLoginStatusBarColor(Context context);

        int getNeutralButtonColor(Context context);

        int getNeutralButtonTextColor(Context context);

        String getUsernameText();

        String getPasswordText();

        boolean isUsernamePasswordLoginAllowed();

        String getCustomLoginUrl();

        /**
         * Returns a boxed Boolean, unlike the primitive flags around it, so it can hold null in
         * addition to true and false.
         */
        Boolean hasSupportOptions();

        boolean hasPreloginBuild();

        String getWebsiteBrandingUrl();

        String getWebsiteName();

        boolean hasBiometricsSetUp(Context context);

        boolean hasPasscodeSetUp();

        /**
         * saveUsername, deleteSavedUsername and getSavedUsername manage the stored name, while the
         * remember-username setting is stored and deleted separately below.
         */
        void saveUsername(String username);

        void deleteSavedUsername();

        String getSavedUsername();

        void removeSecondaryLogin(Context context);

        void setRememberUsernameSetting(boolean setting);

        void deleteRememberUserSetting();

        boolean getRememberUsernameSetting();
    }

    /**
     * Each workflow has one ACTION_ name and one matching EXTRA_ completion key: terms, password
     * change, ref tasks and two-factor. Two-factor also has a user-canceled key.
     */
    String ACTION_TERMS_CONDITIONS_FINISHED = "termsConditionsFinished";
    String ACTION_PASSWORD_CHANGE_FINISHED = "passwordChangeFinished";
    String ACTION_MYCHART_REF_TASKS_FINISHED = "mychartRefTasksFinished";
    String ACTION_TWO_FACTOR_FINISHED = "twoFactorFinished";
    String EXTRA_TERMS_CONDITIONS_WORKFLOW_COMPLETE = "termsConditionsWorkflowComplete";
    String EXTRA_PASSWORD_CHANGE_WORKFLOW_COMPLETE = "passwordChangeWorkflowComplete";
    String EXTRA_MYCHART_REF_TASKS_COMPLETE = "mychartRefTasksComplete";
    String EXTRA_TWO_FACTOR_WORKFLOW_COMPLETE = "twoFactorWorkflowComplete";
    String EXTRA_TWO_FACTOR_USER_CANCELED = "twoFactorUserCanceled";
    String EXTRA_AUTO_START_ORG_SELECTION = "OrgSelectionScreen";
    /**
     * These two result codes are far above the platform's built-in activity result values, so they
     * cannot be confused with OK or canceled.
     */
    int RESULT_CONTINUE_LOGIN = 10000;
    int RESULT_FORCE_LOGOUT = 10001;

    void clearCurrentRestrictedAccessSession();

    IPEOrganization getCurrentRestrictedAccessOrganization();

    boolean hasCurrentRestrictedAccessSession();

    /**
     * Extending Serializable lets this object be placed in an Intent extra or a Bundle, as
     * getIntentForTwoFactorEnrollment's callers may need.
     */
    interface ITwoFactorInformation extends Serializable {
        boolean allowOptIn();

        boolean isOptedIn();
    }

    enum RestrictedAccessTokenType {
        /**
         * Gson writes and reads this constant as the string "2" instead of its name, matching the
         * int passed to the constructor.
         */
        @SerializedName("2")
        PreloginCovidStatus(2);

        private int _value;

        RestrictedAccessTokenType(int value) {
            _value = value;
        }

        public int getValue() {
            return _value;
        }

        /**
         * Linear scan over all constants. For example, fromValue(2) returns PreloginCovidStatus,
         * while any other value, such as 3, finds no match and returns null.
         */
        public static RestrictedAccessTokenType fromValue(int value) {
            for (RestrictedAccessTokenType type : RestrictedAccessTokenType.values()) {
                if (type.getValue() == value) {
                    return type;
                }
            }

            return null;
        }
    }

    interface IRestrictedAccessToken {
        RestrictedAccessTokenType getTokenType();

        String getOrgId();

        String getUsername();

        boolean hasValues();
    }

    interface ICreateRestrictedAccessTokenListener {
        void onSuccess();

        void onError(String message);
    }

    /**
     * The check takes both a token type and an organization id, while getRestrictedAccessToken
     * below looks up by type only.
     */
    boolean hasRestrictedAccessToken(RestrictedAccessTokenType type, String orgId);

    IRestrictedAccessToken getRestrictedAccessToken(RestrictedAccessTokenType type);

    /**
     * didLogout tells the implementation whether removal is happening as part of a logout.
     */
    void removeRestrictedAccessToken(UserContext userContext, RestrictedAccessTokenType tokenType, boolean didLogout);

    /**
     * Completes asynchronously, reporting either onSuccess or onError with a message to the
     * listener.
     */
    void createRestrictedAccessToken(Context context, UserContext userContext, RestrictedAccessTokenType type, String orgId, ICreateRestrictedAccessTokenListener listener);

    /**
     * Same arguments and listener as createRestrictedAccessToken; the implementation decides
     * whether a new token is actually needed.
     */
    void recreateRestrictedAccessTokenIfNeeded(Context context, UserContext userContext, RestrictedAccessTokenType type, String orgId, ICreateRestrictedAccessTokenListener listener);

    interface IRestrictedAccessTokenLoginListener {
        void onLogin(PatientContext context);

        void onError(String errorMessage);
    }

    /**
     * On success the listener receives the PatientContext for the logged-in patient; otherwise it
     * receives an error message.
     */
    void loginWithRestrictedAccessToken(Context context, RestrictedAccessTokenType tokenType, IPhonebookEntry phonebookEntry, IPETheme theme, final IRestrictedAccessTokenLoginListener loginListener);

    /**
     * Asynchronous: the result arrives through onComplete, and failures go to onError.
     */
    void loadTwoFactorInformation(UserContext userContext,
                                  final OnWebServiceCompleteListener<ITwoFactorInformation> onComplete,
                                  final OnWebServiceErrorListener onError);

    Fragment getFragmentForTwoFactorOnboarding(UserContext userContext);

    Fragment getFragmentForTwoFactorOptIn(UserContext userContext, ITwoFactorInformation twoFactorInfo);

    boolean supportsTwoFactorOptIn(UserContext userContext);

    Intent getIntentForTwoFactorEnrollment(Context context, UserContext userContext, ITwoFactorInformation twoFactorInfo);

    /**
     * originalDeepLink and autocompleteOnClose let the two-factor screen carry a pending link and
     * decide how closing it ends the flow. orchestrationId and sessionId are passed through to
     * that screen.
     */
    Intent getIntentForTwoFactorAuthentication(Context context, UserContext userContext, String[] originalDeepLink,
                                               boolean autocompleteOnClose, String orchestrationId, String sessionId);
}
