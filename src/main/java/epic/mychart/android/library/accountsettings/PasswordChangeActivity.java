/*
 * Runs the screen where a signed-in user sets a new password, either for an expired password (new
 * and confirm fields only) or for a reset (old, new and confirm fields), based on the
 * PasswordChangeType passed in the launching intent. setupScreen looks up the views and wires the
 * submit button and the keyboard action, and both lead to submitPasswordChange. That method
 * validates the fields and calls PasswordManager with this activity as the callback. Every
 * callback hides the loading view, and showPasswordResetResult then either shows an error dialog
 * or continues to showMessageAndProceed. For an expired password the flow ends in
 * finishWithResult, which broadcasts and sets the activity result; for a reset it refreshes alerts
 * and finishes.
 */
package epic.mychart.android.library.accountsettings;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.alerts.AlertManager;
import epic.mychart.android.library.customactivities.MyChartActivity;
import epic.mychart.android.library.customobjects.MyChartManager;
import epic.mychart.android.library.customobjects.NetworkCallResult;
import epic.mychart.android.library.general.CustomStrings;
import epic.mychart.android.library.general.PatientAccess;
import epic.mychart.android.library.prelogin.AuthenticationService;
import epic.mychart.android.library.utilities.LocaleUtil;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.ViewUtil;
import epic.mychart.android.library.utilities.ViewUtils;

import epic.mychart.android.library.utilities.IdleTimer;

/**
 * Implements both PasswordManager callback interfaces, so one instance receives the results of
 * setNewPassword and of resetPassword.
 */
public class PasswordChangeActivity extends MyChartActivity implements PasswordManager.SetPasswordCallback, PasswordManager.PasswordResetCallback {

    public NestedScrollView rootScrollView;
    public LinearLayout oldPasswordSection;
    public TextView subtitleView;
    public EditText oldPasswordField;
    public EditText newPasswordField;
    public EditText confirmPasswordField;
    public Button submitButton;
    /**
     * Read once in onCreate and then checked by setupScreen, submitPasswordChange,
     * validatePasswordFields and showMessageAndProceed to choose between the expiry and reset
     * branches.
     */
    public PasswordChangeType passwordChangeType;
    /**
     * Made visible just before each PasswordManager request and hidden again in each of the four
     * callbacks.
     */
    public View loadingView;

    public enum PasswordChangeType {
        Unknown(0),
        PasswordExpiry(1),
        PasswordReset(2);

        private final int _value;

        PasswordChangeType(int value) {_value = value;}

        /**
         * Linear scan over the constants. For example, getEnum(2) returns PasswordReset, and a
         * value with no match, such as 5, falls back to Unknown instead of throwing.
         */
        public static PasswordChangeType getEnum(int val) {
            for (PasswordChangeType type : PasswordChangeType.values()) {
                if (type.getValue() == val) {
                    return type;
                }
            }
            return Unknown;
        }

        public int getValue() { return _value; }
    }

    /**
     * Returns the intent to start the PasswordChangeActivity with the type of password change
     * @param context       Context to use to create the intent from.
     * @param changeType    The type of PasswordChange flow
     * @return              The intent used to start the PasswordChangeActivity.
     */
    public static Intent createIntent(Context context, PasswordChangeType changeType) {
        Intent intent = new Intent(context, PasswordChangeActivity.class);
        // The extra is stored as a Serializable enum under the same key that onCreate reads, so
        // the two keys must stay identical.
        intent.putExtra("PASSWORDCHANGETYPE", changeType);
        return intent;
    }

    /**
     * Put the PasswordChangeType in the given intent
     */
    public static void putPasswordChangeType(Intent intent, PasswordChangeType passwordChangeType) {
        intent.putExtra("PASSWORDCHANGETYPE", passwordChangeType);
    }

    /**
     * Returns no retained state.
     */
    @Override
    public Object getRetainedState() {
        return null;
    }

    /**
     * Nothing needs saving here, because onCreate reads the change type again from the launching
     * intent every time the activity is created.
     */
    @Override
    public void saveState(Bundle outState) {
        // No-op
    }

    /**
     * Implemented to return whether or not the retained state was successfully restored.
     *
     * @param object the object that was retained.
     */
    @Override
    public boolean restoreCustomState(Object object) {
        return false;
    }

    /**
     * The screen loads no data, so showData and fetchData do nothing and isDataShown and
     * isDataLoaded always report false.
     */
    @Override
    public void showData() {
        // No-op
    }

    @Override
    public void fetchData() {
        // No-op
    }

    @Override
    public boolean usesCustomActionBar() {
        return true;
    }

    @Override
    public boolean isDataShown() {
        return false;
    }

    @Override
    public boolean isDataLoaded() {
        return false;
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Grab the passed in variables
        Intent intent = getIntent();
        if (intent != null) {
            // This stays null if the extra is missing. setupScreen switches on this value, so
            // callers must always put a type.
            passwordChangeType = (PasswordChangeType) intent.getSerializableExtra("PASSWORDCHANGETYPE");
        }

        setContentView(R.layout.wp_act_password_change_activity);

        // The toolbar is set up only when MyChartManager.shouldHideToolBar returns false.
        if (!MyChartManager.shouldHideToolBar()) {
            setupToolbarViews();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The findItem check keeps a second logout item from being inflated if the menu already
        // has one. The item is added only when the branding flag enables it.
        if (menu.findItem(R.id.myc_postloginmenu_logout) == null &&
                getResources().getBoolean(R.bool.Branding_Enable_Logout_Button)) {
            getMenuInflater().inflate(R.menu.wp_post_login, menu);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.myc_postloginmenu_logout) {
            // After logout starts, the item is still passed on to super.
            logout();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The state is not refreshed while the activity is finishing.
        if (!isFinishing()) {
            refreshState();
        }
    }

    @Override
    public void setupScreen() {

        // Views are looked up here, not in onCreate. The listeners below and submitPasswordChange
        // rely on setupScreen having run first.
        loadingView = findViewById(R.id.password_loading);
        rootScrollView = (NestedScrollView) findViewById(R.id.wp_password_change_root_view);
        oldPasswordSection = (LinearLayout) findViewById(R.id.wp_old_password_section);
        subtitleView = (TextView) findViewById(R.id.wp_password_change_password_subtitle);
        TextView oldPasswordTitle = (TextView) findViewById(R.id.wp_old_password_header);
        TextView newPasswordTitle = (TextView) findViewById(R.id.wp_new_password_header);
        TextView confirmPasswordTitle = (TextView) findViewById(R.id.wp_confirm_password_header);
        oldPasswordField = (EditText) findViewById(R.id.wp_old_password_edittext);
        newPasswordField = (EditText) findViewById(R.id.wp_new_password_edittext);
        confirmPasswordField = (EditText) findViewById(R.id.wp_confirm_password_edittext);
        submitButton = (android.widget.Button) findViewById(R.id.wp_password_change_submit_button);

        IPETheme currentTheme = ContextProvider.getThemeForCurrentOrganization();

        // With no organization theme, the layout's own background is kept.
        if (currentTheme != null) {
            rootScrollView.setBackgroundColor(currentTheme.getBrandedColor(this, IPETheme.BrandedColor.BACKGROUND_COLOR));
        }

        // Set the titles and headers
        switch (passwordChangeType) {
            // Only the expiry flow hides the old-password section, since setNewPassword sends just
            // the new password. Unknown matches no case, so the title stays unchanged and the
            // section stays visible.
            case PasswordExpiry:
                setTitle(CustomStrings.getString(this, CustomStrings.StringType.EXPIRED_PASSWORD_TITLE));
                oldPasswordSection.setVisibility(View.GONE);
                break;
            case PasswordReset:
                setTitle(CustomStrings.getString(this, CustomStrings.StringType.PASSWORD_RESET_TITLE));
                break;
        }

        updateIcon(new PatientAccess(Session.getAuthenticateResponse()), Session.getAuthenticateResponse());

        // Set the subtitle
        subtitleView.setText(CustomStrings.getString(this, CustomStrings.StringType.PASSWORD_REQUIREMENTS));

        // Set the submit button label to match hitting the submit button
        confirmPasswordField.setImeActionLabel(getString(R.string.wp_settings_password_change_submit_button), KeyEvent.KEYCODE_ENTER);

        // Trigger the submit from the keyboard's action key
        confirmPasswordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Soft-keyboard IME actions arrive with a null event and submit straight away. A
                // hardware Enter submits only on ACTION_DOWN, but the listener returns true for
                // both down and up so the release is also consumed. Any other key returns false
                // and is left to default handling.
                if (event == null || event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                        triggerSubmit(PasswordChangeActivity.this);
                    }
                    return true;
                }

                return false;
            }
        });

        confirmPasswordField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {

                // Reset background to white once the user edits the field
                getConfirmEditText(PasswordChangeActivity.this).setBackgroundColor(ViewUtil.getColorOrDefault(PasswordChangeActivity.this, R.color.wp_White));
            }

        });

        // Setup the submit button
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the confirm field is checked here. A blank one shows the verify-password
                // toast and skips validation entirely. The keyboard path has no such pre-check and
                // goes straight to submitPasswordChange.
                if (!StringUtils.isNullOrWhiteSpace(getConfirmEditText(PasswordChangeActivity.this).getText())) {
                    triggerSubmit(PasswordChangeActivity.this);
                }
                else {
                    Toast.makeText(PasswordChangeActivity.this, getString(R.string.wp_verifypassword_error), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Start the idle timer
        IdleTimer.start();
    }

    /**
     * The static forwarders below let the anonymous listeners and callbacks reach instance methods
     * through an explicit activity reference.
     */
    public static void triggerSubmit(PasswordChangeActivity passwordChangeActivity) {
        passwordChangeActivity.submitPasswordChange();
    }

    //  Attempts to submit a password change for the type of workflow.
    public final void submitPasswordChange() {
        // Nothing is sent if validation fails. A type other than PasswordExpiry or PasswordReset
        // also sends nothing and leaves the loading view hidden.
        if (validatePasswordFields()) {
            if (passwordChangeType == PasswordChangeType.PasswordExpiry) {
                loadingView.setVisibility(View.VISIBLE);
                // The expiry flow sends only the new password, while the reset flow also sends the
                // old one for the server to check.
                PasswordManager.setNewPassword(newPasswordField.getText().toString(), PasswordChangeActivity.this);
            } else if (passwordChangeType == PasswordChangeType.PasswordReset) {
                loadingView.setVisibility(View.VISIBLE);
                PasswordManager.resetPassword(oldPasswordField.getText().toString(), newPasswordField.getText().toString(), PasswordChangeActivity.this);
            }
        }
    }

    public static EditText getConfirmEditText(PasswordChangeActivity passwordChangeActivity) {
        return passwordChangeActivity.confirmPasswordField;
    }

    /**
     * Hides the loading view and shows the error.
     */
    @Override
    public void onSetPasswordError(NetworkCallResult result) {
        loadingView.setVisibility(View.GONE);
        onDeviceError(result, true);
    }

    /**
     * Hides the loading view and handles the response to the request.
     */
    @Override
    public void onSetPasswordSuccess(PasswordResetResponse response) {
        loadingView.setVisibility(View.GONE);
        this.showPasswordResetResult(response);
    }

    @Override
    public void onPasswordReset(PasswordResetResponse response) {
        loadingView.setVisibility(View.GONE);
        this.showPasswordResetResult(response);
    }

    /**
     * Hides the loading view and shows the error.
     */
    @Override
    public void onResetPasswordError(NetworkCallResult result) {
        // onSetPasswordError and onResetPasswordError come from the two PasswordManager callback interfaces and end the
        // same way.
        loadingView.setVisibility(View.GONE);
        onDeviceError(result, true);
    }

    /**
     * The checks run in a fixed order: match first, then blanks by type, then old versus new. So
     * new "abc" with an empty confirm reports a mismatch rather than blank fields, while two empty
     * or two whitespace-only values pass the match check and are caught by the blank check. For a
     * type that is neither expiry nor reset, only the match check applies.
     */
    public final boolean validatePasswordFields() {
        // Ensure match
        if (!newPasswordField.getText().toString().equals(confirmPasswordField.getText().toString())) {
            Toast.makeText(PasswordChangeActivity.this, getString(R.string.wp_settings_password_confirm_not_same), Toast.LENGTH_SHORT).show();
            final IPETheme currentTheme = ContextProvider.getThemeForCurrentOrganization();

            // Set background colour to warning
            if (currentTheme != null) {

                // Without a theme the toast is still shown, but the field keeps its colour.
                confirmPasswordField.setBackgroundColor(currentTheme.getBrandedColor(
                        this,
                        IPETheme.BrandedColor.WARNING_BACKGROUND_COLOR));
            }

            return false;
        }

        // Check for specific required fields by type
        if (passwordChangeType == PasswordChangeType.PasswordExpiry) {
            if (StringUtils.isNullOrWhiteSpace(newPasswordField.getText().toString()) ||
                    StringUtils.isNullOrWhiteSpace(confirmPasswordField.getText().toString())) {
                Toast.makeText(PasswordChangeActivity.this, getString(R.string.wp_settings_password_fields_blank), Toast.LENGTH_SHORT).show();
                return false;
            }
        } else if (passwordChangeType == PasswordChangeType.PasswordReset) {
            // Ensure fields not empty
            if (StringUtils.isNullOrWhiteSpace(oldPasswordField.getText().toString()) ||
                    StringUtils.isNullOrWhiteSpace(newPasswordField.getText().toString()) ||
                    StringUtils.isNullOrWhiteSpace(confirmPasswordField.getText().toString())) {
                Toast.makeText(PasswordChangeActivity.this, getString(R.string.wp_settings_password_fields_blank), Toast.LENGTH_SHORT).show();
                return false;
            }

            // Ensure old password does not match the new one
            if (oldPasswordField.getText().toString().equals(newPasswordField.getText().toString())) {
                Toast.makeText(PasswordChangeActivity.this, getString(R.string.wp_settings_password_fields_same), Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        return true;
    }

    // Displays messages and navigates the user as appropriate based on the response from the set password request
    public final void showPasswordResetResult(final PasswordResetResponse response) {
        String errorMessage;
        // Success returns early with no dialog. Every other status, including
        // PasswordStatusUnknown and any status not listed, picks a message and falls through to
        // the shared error dialog below.
        switch (response.getPasswordStatus()) {
            case PasswordStatusSuccess:
                // On success, the username and the new password, which is still in its field, go
                // to PasswordManager.verifyCovidStatus. Both outcomes continue through
                // showMessageAndProceed and differ only in the message shown.
                PasswordManager.verifyCovidStatus(this, Session.getPatientUsername(), newPasswordField.getText().toString(), new PasswordManager.PreloginCallback() {
                    @Override
                    public void onFailure() {
                        showMessageOnUi(PasswordChangeActivity.this, getString(R.string.wp_password_update_issue_updating_auth_tokens));
                    }

                    @Override
                    public void onSuccess() {
                        showMessageOnUi(PasswordChangeActivity.this, getString(R.string.wp_settings_password_change_success_message));
                    }
                });
                return;
            case PasswordStatusErrorIncorrectOld:
                errorMessage = getString(R.string.wp_settings_password_error_incorrect_old);
                break;
            case PasswordStatusErrorIncorrectLength:
                // The limits come from the response and are passed to the format as strings; for
                // example, a min of 8 and a max of 20 fill the string's two arguments in that
                // order.
                errorMessage = getString(R.string.wp_settings_password_error_length,
                        String.valueOf(response.getMinPasswordLength()),
                        String.valueOf(response.getMaxPasswordLength()));
                break;
            case PasswordStatusErrorAlphanumeric:
                errorMessage = getString(R.string.wp_settings_password_error_alphanumeric);
                break;
            case PasswordStatusErrorCase:
                errorMessage = getString(R.string.wp_settings_password_error_case);
                break;
            case PasswordStatusErrorSpecialCharacters:
                errorMessage = getString(R.string.wp_settings_password_error_special_character);
                break;
            case PasswordStatusErrorID:
                errorMessage = getString(R.string.wp_settings_password_error_id);
                break;
            case PasswordStatusTooManyAttempts:
                errorMessage = getString(R.string.wp_settings_password_error_too_many_attempts);
                break;
            case PasswordStatusExpired:
                errorMessage = getString(R.string.wp_settings_password_expired);
                break;
            case PasswordStatusErrorReusedTooSoon:
                errorMessage = getString(R.string.wp_settings_password_reused_too_soon);
                break;
            default:
                errorMessage = getString(R.string.wp_settings_password_error_unknown);
                break;
        }

        AlertDialog dialog = new AlertDialog.Builder(PasswordChangeActivity.this).create();
        // Touching outside the dialog won't close it, and OK has no click listener of its own, so
        // it only dismisses the dialog. The dismiss listener is the one place that acts after the
        // dialog closes.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setTitle(getString(R.string.wp_settings_password_error_title));
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.wp_generic_ok), (DialogInterface.OnClickListener) null);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Only too many attempts ends the session. For other errors the user stays on the
                // screen to try again.
                if (response.getPasswordStatus() == PasswordResetResponse.PasswordStatus.PasswordStatusTooManyAttempts) {
                    logoutFromDialog(PasswordChangeActivity.this);
                }
            }
        });
        dialog.setMessage(errorMessage);
        dialog.show();
    }

    // Display the message in a toast and takes the user to Home or Login as appropriate.
    public final void showMessageAndProceed(String message) {
        Toast.makeText(PasswordChangeActivity.this, message, Toast.LENGTH_LONG).show();
        // An expired password ends by reloading patient accesses and returning a result. A reset
        // instead refreshes alerts through AlertManager and simply finishes.
        if (passwordChangeType == PasswordChangeType.PasswordExpiry) {
            navigateToLogin();
        }
        else {
            AlertManager.getInstance().refreshAll(this);
            PasswordChangeActivity.this.finish();
        }
    }

    public void navigateToLogin() {
        AuthenticationService.getPatientAccesses(new AuthenticationService.PatientAccessListener() {
            @Override
            public void onFailed(AuthenticationService.LoginResult result) {
                // The locale is reapplied to the resources before the failure result is built and
                // the activity finishes.
                LocaleUtil.applyLocaleToResources(getResources());
                finishWithResultFor(PasswordChangeActivity.this, false, result);
            }

            @Override
            public void onSucceeded() {
                finishWithResultFor(PasswordChangeActivity.this, true, null);
            }
        });
    }

    public final void logout() {
        ViewUtils.logout(PasswordChangeActivity.this, false, false);
    }

    public static void logoutFromDialog(PasswordChangeActivity passwordChangeActivity) {
        passwordChangeActivity.logout();
    }

    public static void showMessageOnUi(PasswordChangeActivity passwordChangeActivity, String message) {
        passwordChangeActivity.showMessageAndProceed(message);
    }

    public static void finishWithResultFor(PasswordChangeActivity passwordChangeActivity, boolean b, AuthenticationService.LoginResult result) {
        passwordChangeActivity.finishWithResult(b, result);
    }

    public final void finishWithResult(boolean success, AuthenticationService.LoginResult result) {
        Intent intent;

        // The same intent is both broadcast locally with action "passwordChangeFinished" and set
        // as the activity result. On failure it starts from
        // AuthenticationService.createResultIntent so that it carries the login result; on success
        // it starts empty.
        LocalBroadcastManager broadcastMgr = LocalBroadcastManager.getInstance(this);
        if (success) {
            intent = new Intent();
        }
        else {
            intent = AuthenticationService.createResultIntent(result);
        }

        intent.setAction("passwordChangeFinished");
        intent.putExtra("passwordChangeWorkflowComplete", success);
        broadcastMgr.sendBroadcast(intent);

        // The progress dialog is dismissed before setResult and finish.
        dismissProgressDialog();
        if (success){
            // Success uses the result code 10000 rather than RESULT_OK, while failure uses
            // RESULT_CANCELED.
            setResult(10000, intent);
        }
        else {
            setResult(RESULT_CANCELED, intent);
        }
        finish();
    }
}
