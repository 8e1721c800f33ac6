package epic.mychart.android.library.accountsettings;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.utilities.CharacterSetInputFilter;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.TitledMyChartActivity;
import epic.mychart.android.library.prelogin.AuthenticationService;
import epic.mychart.android.library.utilities.SessionManager;

/**
 * An activity that prompts the user for their password and attempts to verify it.
 */
public class VerifyPasswordActivity extends TitledMyChartActivity {

    /**
     * Only createIntent writes this extra and only onCreate reads it.
     */
    private static final String INTENT_TITLE_KEY = ".device.VerifyPasswordActivity#title";

    /**
     * Counts failed verifications. The third failure shows the lockout dialog, and nothing in this
     * class resets the count.
     */
    public int attemptCount = 0;       // Number of times the user has attempted to log in

    public String username;
    public String title;

    public EditText passwordField;
    public TextView promptText;
    public RelativeLayout rootLayout;

    public LinearLayout contentLayout;
    public View loadingView;

    /**
     * The title may be null, in which case setupScreen uses the default verify-password title.
     */
    public static Intent createIntent(Context context, String title) {
        Intent intent = new Intent(context, VerifyPasswordActivity.class);
        intent.putExtra(INTENT_TITLE_KEY, title);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Null when the caller gave no title; setupScreen falls back to the default title.
        title = getIntent().getStringExtra(INTENT_TITLE_KEY);

        // Get the username for the current user.
        username = SessionManager.getPatientUsername();
    }

    @Override
    public void setupScreen() {
        // Use the caller's title if one was given.
        if (title != null) {
            setTitle(title);
        }
        else {
            setTitle(R.string.wp_verifypassword_title);
        }

        // With a non-null root, inflate attaches the loading layout to verify_root and returns
        // that root, so Loading_Container is looked up from there. It stays hidden until a
        // verification starts.
        View loadingView = getLayoutInflater().inflate(R.layout.wp_loading_dialog, (ViewGroup) findViewById(R.id.verify_root));
        this.loadingView = loadingView.findViewById(R.id.Loading_Container);
        this.loadingView.setVisibility(View.GONE);
        rootLayout = findViewById(R.id.verify_root);
        contentLayout = findViewById(R.id.verify_password_content);

        promptText = findViewById(R.id.verify_prompt);
        passwordField = findViewById(R.id.verify_password);

        String hint = getString(R.string.wp_verifypassword_hint);
        hint = String.format(hint, username);
        passwordField.setHint(hint);

        // setFilters replaces any filters declared on the field in the layout, leaving only this
        // one.
        InputFilter filter = new CharacterSetInputFilter(this);
        InputFilter[] arr = new InputFilter[]{filter};
        passwordField.setFilters(arr);
        promptText.setText(R.string.wp_verifypassword_prompt);

        // Handle users submitting by hitting the "done" button on the keyboard.
        passwordField.setImeActionLabel(getString(R.string.wp_settings_password_change_submit_button),
                KeyEvent.KEYCODE_ENTER);
        // Every editor action, whatever its actionId, submits. Returning true consumes the action
        // so the keyboard's default handling does not also run.
        passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                tryVerify(v);
                return true;
            }
        });

        // With no organization theme, the layout's own background is kept.
        IPETheme orgTheme = ContextProvider.getThemeForCurrentOrganization();

        if (orgTheme != null) {
            rootLayout.setBackgroundColor(orgTheme.getBrandedColor(this, IPETheme.BrandedColor.BACKGROUND_COLOR));
        }
    }

    /**
    * Tries to verify the entered password.
    *
    * @param view The view that triggered the verification.
    */
    public void tryVerify(View view) {

        // Get the entered password.
        String password = passwordField.getText().toString();

        // If a password was entered, attempt to verify it.
        if (password.length() != 0) {
            // The form stays hidden while the request runs. A failure restores it, except on the
            // third failure. An empty password only shows a toast and does not count as an
            // attempt.
            loadingView.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
            verifyPassword(username, password);
        }
        else { // Let the user know if the password is empty.
            Toast.makeText(VerifyPasswordActivity.this, getString(R.string.wp_verifypassword_error), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Tries logging in with a provided username and password
     * @param password the password to be verified
     */
    public final void verifyPassword(String username, final String password) {
        // Verifies against the session's username. On success the password goes back to the caller
        // in a RESULT_OK intent and the activity finishes.
        AuthenticationService.authenticate(username, password,
                new AuthenticationService.AuthenticateListener() {
                    @Override
                    public void onSucceeded() {
                        // user successfully authenticated, so pass the password to the
                        // calling activity
                        Intent intent = AccountSettingsActivity.createPasswordIntent(password);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    public void onLoginFailed(AuthenticationService.LoginResult result) {
                        // Increment number of times attempted and show an error message that the
                        // credentials do not match
                        attemptCount++;
                        // On the third failure the loading view stays visible and the form stays
                        // hidden, because only the lockout dialog follows.
                        if (attemptCount == 3) {
                            showLockoutDialog();
                        } else {
                            loadingView.setVisibility(View.GONE);
                            contentLayout.setVisibility(View.VISIBLE);
                            // The field is cleared after every failure that is not a lockout.
                            passwordField.setText("");

                            // Handle accounts with expired passwords.
                            if (result == AuthenticationService.LoginResult.PasswordExpired) {
                                // If password change is supported, tell the user to change it.
                                if (AccountSettingsApi.isPasswordChangeAvailable()) {
                                    showMessage(R.string.wp_verifypassword_expired_change, R.string.wp_verifypassword_dialogtitle, false);
                                }
                                // Otherwise, tell the user to log in again.
                                else {
                                    showMessage(R.string.wp_verifypassword_expired_relogin, R.string.wp_verifypassword_dialogtitle, false);
                                }
                            }
                            else {
                                showMessage(R.string.wp_verifypassword_dialogmessage,
                                        R.string.wp_verifypassword_dialogtitle, false);
                            }
                        }
                    }
                });
    }

    /**
     * Shows an alert dialog about too many attempts that logs the user out when dismissed.
     */
    public final void showLockoutDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle(R.string.wp_verifypassword_dialogtitle)
                .setMessage(getString(R.string.wp_settings_password_error_too_many_attempts))
                .setPositiveButton(R.string.wp_generic_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        logout();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        logout();
                    }
                });
        dialogBuilder.create().show();
    }

    // <editor-fold desc="Overrides">
    @Override
    public int getLayoutResId() {
        return R.layout.wp_act_verify_password;
    }

    @Override
    public void fetchData() {
    }

    @Override
    public void showData() {
    }

    @Override
    public Object getRetainedState() {
        return null;
    }

    @Override
    public boolean restoreCustomState(Object retainedCustomState) {
        return false;
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {

    }

    /**
     * Nothing is saved here, so attemptCount starts again at 0 if the activity is recreated.
     */
    @Override
    public void saveState(Bundle outState) {

    }

    @Override
    public boolean isDataLoaded() {
        return false;
    }

    @Override
    public boolean isDataShown() {
        return false;
    }
    // </editor-fold>

}
