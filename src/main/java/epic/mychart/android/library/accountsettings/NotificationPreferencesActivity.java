/*
 * Lets the user edit the email address and phone number used for notifications and save them
 * through AccountSettingsApi. onCreate reads the starting values from the launch intent into
 * savedEmail and savedPhone, first from a "queryparameters" list and then from plain "email" and
 * "phone" extras. setupScreen fills the fields from those values and wires the save button. A save
 * checks the email locally and sends both values; on success the screen either finishes with the
 * new values or first asks whether to verify the changed contact. Back navigation compares the
 * fields with the starting values and offers save or discard through the retry-dialog callbacks.
 */
package epic.mychart.android.library.accountsettings;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.brivitra.patientengagement.core.mychartweb.WebSessionManager;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import springboard.alerts.NotificationPreferencesAlert;

import app.dialogs.DialogHelper;

import epic.mychart.android.library.R;
import epic.mychart.android.library.alerts.AlertManager;
import epic.mychart.android.library.customactivities.TitledMyChartActivity;
import epic.mychart.android.library.customobjects.NetworkCallResult;
import epic.mychart.android.library.springboard.BaseFeatureType;
import epic.mychart.android.library.utilities.InputValidator;
import epic.mychart.android.library.utilities.SessionManager;
import epic.mychart.android.library.utilities.TextFormatter;
import com.brivitra.patientengagement.core.mychartweb.Parameter;

import java.util.ArrayList;

/**
 * Activity for updating contact information
 */
public class NotificationPreferencesActivity extends TitledMyChartActivity {
    public EditText emailEditText;
    public EditText phoneEditText;

    public Button saveButton;

    /**
     * The values the screen opened with. They are assigned only in onCreate, so after a save they
     * still hold the original values; onBackPressed compares the fields against them to detect
     * unsaved edits.
     */
    public String savedEmail;
    public String savedPhone;

    @Override
    public boolean shouldDecorateTitle() {
        return false;
    }

    @Override
    public boolean isDataLoaded() {
        return false;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.wp_act_notification_preferences_update;
    }

    @Override
    public boolean isDataShown() {
        return false;
    }

    @Override
    public void setupScreen() {
        setTitle(getString(R.string.wp_notification_preferences_title));

        // The branded background is applied only when both the root view and an organization theme
        // exist; otherwise the layout's own background stays.
        View rootLayout = findViewById(R.id.wp_notification_update_root);
        emailEditText = (EditText) findViewById(R.id.wp_email_edittext);
        phoneEditText = (EditText) findViewById(R.id.wp_phone_edittext);
        saveButton = (Button)findViewById(R.id.wp_notification_savebutton);

        IPETheme theme = ContextProvider.getThemeForCurrentOrganization();

        if (rootLayout != null && theme != null) {
            rootLayout.setBackgroundColor(theme.getBrandedColor(this, IPETheme.BrandedColor.BACKGROUND_COLOR));
        }

        final TextView emailHeader = (TextView)findViewById(R.id.wp_email_header);
        // The header's content description is rebuilt from the field's current text each time
        // accessibility node info is created, so a screen reader reads the header followed by the
        // live value. A blank or whitespace-only field is read as the empty-field placeholder
        // string instead.
        emailHeader.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);

                String emailText = emailEditText.getText().toString();
                emailText = (!StringUtils.isNullOrWhiteSpace(emailText)) ? emailText :
                        getString(R.string.wp_account_settings_empty_field_accessibility_text);
                info.setContentDescription(emailHeader.getText() + "\n" + emailText);
            }
        });

        final TextView phoneHeader = (TextView)findViewById(R.id.wp_phone_header);
        phoneHeader.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);

                String phoneText = phoneEditText.getText().toString();
                phoneText = (!StringUtils.isNullOrWhiteSpace(phoneText)) ? phoneText :
                        getString(R.string.wp_account_settings_empty_field_accessibility_text);
                info.setContentDescription(phoneHeader.getText() + "\n" + phoneText);
            }
        });

        // With no starting value the field shows a hint rather than text, so an untouched field
        // stays empty and matches a null savedEmail in onBackPressed.
        if (TextFormatter.isNullOrEmpty(savedEmail)) {
            emailEditText.setHint(R.string.wp_notificationpreferences_email);
        }
        else { //write out the current value
            emailEditText.setText(savedEmail);
        }

        if (TextFormatter.isNullOrEmpty(savedPhone)) {
            phoneEditText.setHint(R.string.wp_notificationpreferences_phone);
        }
        else { //write out the current value
            phoneEditText.setText(savedPhone);
        }

        // Save button
        saveButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The button stays disabled while the request is in flight to block duplicate
                // saves. Every failure path (local email check, onSaveFailed, onError) re-enables
                // it; the success paths finish the activity instead.
                saveButton.setEnabled(false);
                final String newEmail = TextFormatter.trimSafe(emailEditText.getText().toString());

                // An empty email skips validation and is sent as is, so clearing the field is
                // allowed. Only a non-empty email must pass InputValidator.isValidEmail.
                boolean emailEmpty = TextFormatter.isNullOrEmpty(newEmail);
                if (!emailEmpty && !InputValidator.isValidEmail(newEmail)) { //fail if local email validation fails
                    DialogHelper.showInfoDialogText(
                            NotificationPreferencesActivity.this,
                            getString(R.string.wp_generic_alert_title),
                            getString(R.string.wp_notificationpreferences_alert_validemail)
                    );
                    saveButton.setEnabled(true);
                    return;
                }

                // The phone number gets no local check. It is validated by the save call, which
                // reports an invalid phone through onSaveFailed(false).
                final String newPhone = TextFormatter.trimSafe(phoneEditText.getText().toString());

                AccountSettingsApi.saveNotificationPreferences(newEmail, newPhone, new AccountSettingsApi.SaveNotificationPreferencesCallback() {
                    @Override
                    public void onSaveFailed(boolean isPhoneValid) {
                        // isPhoneValid picks the message: true means a generic save failure, false
                        // means the phone was rejected and the user is told to enter a valid
                        // number.
                        if (isPhoneValid) {
                            DialogHelper.showMessage(NotificationPreferencesActivity.this, getString(R.string.wp_notificationpreferences_failed_to_save));
                        } else {
                            DialogHelper.showInfoDialogText(
                                    NotificationPreferencesActivity.this,
                                    getString(R.string.wp_generic_alert_title),
                                    getString(R.string.wp_notificationpreferences_alert_validphone)
                            );
                        }
                        saveButton.setEnabled(true);
                    }

                    @Override
                    public void onSaveSucceeded(final boolean isEmailChanged, final boolean isPhoneChanged, final boolean doNotLaunchVerify) {
                        // Changes were saved; refresh alerts
                        AlertManager.getInstance().refresh(NotificationPreferencesActivity.this, SessionManager.getPatientAccess(0));

                        final Intent userExtras = new Intent();

                        // When the server does not support contact verification, or the response
                        // says not to launch it, the trimmed values go back to the caller under
                        // "email" and "phone" and the screen closes with RESULT_OK.
                        if (!BaseFeatureType.CONTACT_VERIFICATION.isServerSupported() ||
                                doNotLaunchVerify) {
                            userExtras.putExtra("email", newEmail);
                            userExtras.putExtra("phone", newPhone);
                            setResult(Activity.RESULT_OK, userExtras);
                            finish();
                            return;
                        }

                        // verify contact email or phone number
                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                NotificationPreferencesActivity.this);

                        String message = null;
                        // The order of the checks matters: when both values changed, only the
                        // combined contact-verification flag is set, not the separate email or
                        // mobile flags. Exactly one launch flag is set per message chosen.
                        if(isEmailChanged && isPhoneChanged) {
                            //both changed. Launch Contact Verify activity
                            message = getString(R.string.wp_contact_verification_popup_both);
                            userExtras.putExtra("launch_contact_verification", true);

                        } else if(isEmailChanged) {
                            //Email has changed. Launch Verify Email Activity
                            message = getString(R.string.wp_contact_verification_popup_email);
                            userExtras.putExtra("launch_email_verification", true);

                        } else if(isPhoneChanged) {
                            //Phone has changed. Launch Verify Mobile Activity
                            message = getString(R.string.wp_contact_verification_popup_mobile);
                            userExtras.putExtra("launch_mobile_verification", true);
                        }

                        // No message means neither value changed even though the save succeeded,
                        // so the new values are returned the same way as the no-verification path.
                        if (TextFormatter.isNullOrEmpty(message)) {
                            // nothing to verify; return the new values
                            userExtras.putExtra("email", newEmail);
                            userExtras.putExtra("phone", newPhone);
                            setResult(Activity.RESULT_OK, userExtras);
                            finish();
                            return;
                        }

                        // Choosing Verify returns RESULT_OK with only the launch flag in the
                        // extras; this path does not add "email" and "phone". Choosing Later or
                        // cancelling finishes without setResult, so the caller gets Android's
                        // default RESULT_CANCELED.
                        builder.setMessage(message)
                        .setPositiveButton(getString(R.string.wp_contact_verification_verify_button), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                WebSessionManager.getSessionPatientContext();

                                setResult(Activity.RESULT_OK, userExtras);
                                finish();
                            }
                        })
                        .setNegativeButton(getString(R.string.wp_contact_verification_later_button), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                finish();
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                // same as choosing later: leave without launching verification
                                finish();
                            }
                        });

                        AlertDialog alert = builder.create();
                        alert.show();

                    }

                    //show dialog with error, enable everything
                    @Override
                    public void onError(NetworkCallResult error) {
                        DialogHelper.showMessage(NotificationPreferencesActivity.this, getString(R.string.wp_notificationpreferences_failed_to_save));
                        saveButton.setEnabled(true);
                    }

                });
            }
        });
    }

    @Override
    public Object getRetainedState() {
        return null;
    }

    /**
     * Nothing is written to or read from the bundle. savedEmail and savedPhone come from the
     * launch intent again in onCreate.
     */
    @Override
    public void restoreState(Bundle savedInstanceState) {

    }

    @Override
    public boolean restoreCustomState(Object state) {
        return false;
    }

    @Override
    public void saveState(Bundle state) {

    }

    @Override
    public void onRetryConfirmed() {
        // Invoked when the user picks save in the unsaved-changes dialog from onBackPressed; it
        // runs the same click handler, including email validation, rather than a separate save
        // path.
        saveButton.callOnClick();
    }

    @Override
    public void onRetryCancelled() {
        // Calls the base back handling directly, so the unsaved-changes check in this class's
        // onBackPressed is not repeated and the discarded edits are dropped.
        super.onBackPressed();
    }

    /**
     * Dismissing the dialog does nothing, leaving the user on the screen with their edits.
     */
    @Override
    public void onRetryDismissed() {

    }

    @Override
    public void showData() {

    }

    @Override
    public void fetchData() {

    }

    @Override
    public boolean isProxyAccess() {
        return true;
    }

    /**
     * Both extras are always put, even when null; onCreate reads them back with getStringExtra
     * only if the query parameters gave no value.
     */
    public static Intent createIntent(Context context, String email, String phone) {
        Intent intent = new Intent(context, NotificationPreferencesActivity.class);

        intent.putExtra("email", email);
        intent.putExtra("phone", phone);
        return intent;
    }

    @Override
    public void onBackPressed() {
        String emailText = emailEditText.getText().toString();
        String phoneText = phoneEditText.getText().toString();
        boolean sameEmail = savedEmail == null ? emailText.isEmpty() : TextFormatter.equalsIgnoreCaseSafe(savedEmail, emailText);
        boolean samePhone = savedPhone == null ? phoneText.isEmpty() : TextFormatter.equalsIgnoreCaseSafe(savedPhone, phoneText);
        if (sameEmail && samePhone) {
            super.onBackPressed();
        }
        else {
            // When the text differs, the user is asked to save or discard. The answer returns
            // through onRetryConfirmed or onRetryCancelled instead of finishing here.
            showRetryDialog(
                    R.string.wp_personalize_unsaved_updates_message,
                    R.string.wp_activity_preferences_alert_title_unsaved_changes,
                    R.string.wp_personalize_unsaved_updates_save_button,
                    R.string.wp_personalize_unsaved_updates_discard_button);
        }
    }


    public static Intent createIntentFromContact(Context context, NotificationPreferencesAlert alert) {
        Intent intent = new Intent(context, NotificationPreferencesActivity.class);
        // A blank email or phone on the alert is left out of the intent, so onCreate ends up with
        // null for that value and the field shows its hint.
        if (!StringUtils.isNullOrWhiteSpace(alert.getEmail())) {
            intent.putExtra("email", alert.getEmail());
        }

        if (!StringUtils.isNullOrWhiteSpace(alert.getPhoneNumber())) {
            intent.putExtra("phone", alert.getPhoneNumber());
        }
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent parent = getIntent();
        if (parent != null) {
            // Query parameter names match without regard to case. If a name repeats, the last
            // matching entry wins.
            ArrayList<Parameter> queryParams = parent.getParcelableArrayListExtra("queryparameters");
            if (queryParams != null) {
                for (Parameter param : queryParams) {
                    if ("email".equalsIgnoreCase(param.getName())) {
                        savedEmail = param.getValue();
                    }
                    if ("phone".equalsIgnoreCase(param.getName())) {
                        savedPhone = param.getValue();
                    }
                }
            }
            // Plain extras are only a fallback: they apply when the query parameters gave no value
            // or an empty one, and they may still be null.
            if (TextFormatter.isNullOrEmpty(savedEmail)) {
                savedEmail = parent.getStringExtra("email");
            }
            if (TextFormatter.isNullOrEmpty(savedPhone)) {
                savedPhone = parent.getStringExtra("phone");
            }
        }
    }
}
