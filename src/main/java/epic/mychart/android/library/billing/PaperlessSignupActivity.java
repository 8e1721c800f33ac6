/*
 * Runs the paperless billing screen, which either signs the patient up for electronic bills or
 * cancels an existing signup. fetchData loads PaperlessBillingSignupSettings, records whether the
 * patient is already signed up, sets settingsLoaded and calls showData, which reveals the sections
 * the settings allow and wires the listeners. Every checkbox, focus and text change re-runs
 * canSubmitSignup silently to enable or disable the button. A click re-runs it with messages
 * shown. sendSignupRequest then builds an UpdatePaperlessStatusRequest XML body through
 * addSignupParameters, posts it, and on success returns the new status to the caller and finishes.
 */
package epic.mychart.android.library.billing;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.utilities.UiUtil;

import epic.mychart.android.library.R;
import epic.mychart.android.library.alerts.AlertManager;
import epic.mychart.android.library.customactivities.TitledMyChartActivity;
import epic.mychart.android.library.customobjects.NetworkCallResult;
import epic.mychart.android.library.customviews.CustomButton;
import epic.mychart.android.library.utilities.CustomAsyncTask;
import epic.mychart.android.library.utilities.InputValidator;
import epic.mychart.android.library.utilities.SessionManager;
import epic.mychart.android.library.utilities.ViewUtil;
import epic.mychart.android.library.utilities.XmlWriter;
import springboard.alerts.BaseAlert;

import java.io.IOException;
import java.util.Set;

/**
 * An activity that allows the user to receive bills electronically
 */
public class PaperlessSignupActivity extends TitledMyChartActivity {
    /**
     * Reuses the billing screen's set, so createIntent allows this screen exactly for patients who
     * may open billing accounts.
     */
    public static final Set<String> validStatuses = BillingActivity.billingAccountsSecurityPoints;

    /**
     * Set only in fetchData when the loaded status is SignedUp; it switches showData,
     * setupListeners and addSignupParameters into cancel mode.
     */
    public boolean alreadySignedUp;
    /**
     * Returned by isDataShown; set only by the signup branch of showData, not by the cancel branch
     * or when settings are null.
     */
    public boolean settingsDisplayed;
    /**
     * Returned by isDataLoaded; set after the settings response arrives, even when that response
     * is null.
     */
    public boolean settingsLoaded;

    public View loadingContainer;

    /**
     * Null until fetchData succeeds, and it can stay null if the service returns null, which is
     * why the listeners and checks test it first.
     */
    public PaperlessBillingSignupSettings settings;

    public EditText emailEditText;
    public EditText phoneEditText;
    public CheckBox emailNotifyCheckBox;
    public CheckBox textNotifyCheckBox;
    public CheckBox termsCheckBox;
    public TextView termsText;
    public CustomButton signupButton;

    public View termsView;
    public LinearLayout emailNotifyLayout;
    public LinearLayout textNotifyLayout;

    /**
     * Returns null instead of an intent when the alert's patient index does not match
     * validStatuses, so callers must handle a null result.
     */
    public static Intent createIntent(Context context, BaseAlert alert) {
        if (!SessionManager.patientAtIndexMatches(validStatuses, alert.getPatientIndex())) {
            return null;
        }

        return new Intent(context, PaperlessSignupActivity.class);
    }

    @Override
    public void setupScreen() {
        LayoutInflater layoutInflater = this.getLayoutInflater();
        ViewGroup root = (ViewGroup) findViewById(R.id.PaperlessSignUp_Root);
        // inflate with a non-null root attaches the loading layout to root and returns root, so
        // Loading_Container is looked up inside the whole screen.
        View loadingContainerParent = layoutInflater.inflate(R.layout.wp_loading_dialog, root);
        loadingContainer = loadingContainerParent.findViewById(R.id.Loading_Container);

        setTitle(getString(R.string.wp_paperlessbilling_title));

        termsView = findViewById(R.id.PaperlessBilling_Terms);
        emailEditText = (EditText) findViewById(R.id.PaperlessSignup_Email);
        phoneEditText = (EditText) findViewById(R.id.PaperlessSignup_PhoneNumber);
        emailNotifyLayout = (LinearLayout) findViewById(R.id.PaperlessBilling_EmailNotifyLayout);
        emailNotifyCheckBox = (CheckBox) findViewById(R.id.PaperlessSignup_EmailNotify);
        textNotifyLayout = (LinearLayout) findViewById(R.id.PaperlessBilling_TextNotifyLayout);
        textNotifyCheckBox = (CheckBox) findViewById(R.id.PaperlessSignup_TextNotify);
        termsCheckBox = (CheckBox) findViewById(R.id.PaperlessBilling_TermsAndConditions);
        termsText = (TextView) findViewById(R.id.PaperlessBilling_TermsAndConditionsText);
        signupButton = (CustomButton) findViewById(R.id.PaperlessSignup_SignupButton);

        // Without a theme for the current organization, the layout's default background and
        // checkbox colors stay.
        IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
        if (theme != null) {
            root.setBackgroundColor(theme.getBrandedColor(this, IPETheme.BrandedColor.BACKGROUND_COLOR));
            int tintColor = theme.getBrandedColor(this, IPETheme.BrandedColor.TINT_COLOR);
            UiUtil.applyColorToCheckbox(emailNotifyCheckBox, tintColor);
            UiUtil.applyColorToCheckbox(textNotifyCheckBox, tintColor);
            UiUtil.applyColorToCheckbox(termsCheckBox, tintColor);
        }
    }

    @Override
    public void showData() {
        // Called from fetchData's success callback, so the spinner hides only once settings have
        // arrived.
        loadingContainer.setVisibility(View.GONE);

        setupListeners();

        // Remove any color filter left on the signup button's background
        signupButton.getBackground().clearColorFilter();

        // Three outcomes: the signup form when settings exist and the patient is not signed up,
        // cancel mode when already signed up, or only the terms and button when settings are null.
        if (settings != null && !alreadySignedUp) {
            if (settings.isEmailEnabled()) {
                View emailSection = findViewById(R.id.PaperlessSignup_EmailSection);
                emailSection.setVisibility(View.VISIBLE);
                // Prefills the email and phone on file so the user only edits them.
                emailEditText.setText(settings.getEmailAddress());
            }

            if (settings.isPhoneEnabled()) {
                View phoneSection = findViewById(R.id.PaperlessSignup_PhoneSection);
                phoneSection.setVisibility(View.VISIBLE);
                SpannableStringBuilder text = new SpannableStringBuilder(settings.getPhoneNumber());

                // Display the phone number using the proper number formatting
                CharSequence phoneNumber = ViewUtil.formatPhoneNumber(text);
                phoneEditText.setText(phoneNumber);
                phoneEditText.setInputType(InputType.TYPE_CLASS_PHONE);
            }

            // The per-channel notification checkboxes appear only when both channels are offered;
            // with one channel, addSignupParameters picks the channel itself.
            if (settings.isEmailEnabled() && settings.isPhoneEnabled()) {
                emailNotifyLayout.setVisibility(View.VISIBLE);
                textNotifyLayout.setVisibility(View.VISIBLE);
            }

            settingsDisplayed = true;
            // Sets the button's first state from the prefilled values without showing any message,
            // because verbose is false.
            setSignupEnabled(canSubmitSignup(false));
        } else if (alreadySignedUp) {
            // In cancel mode the terms row becomes a confirmation text with no checkbox, and the
            // button is always enabled, because the cancel request needs no input.
            termsText.setText(R.string.wp_paperlessbilling_confirmcancelmessage);
            termsCheckBox.setVisibility(View.GONE);
            signupButton.applyStyle(this, CustomButton.ButtonStyle.NEGATIVE);
            signupButton.setText(R.string.wp_paperlessbilling_cancel_button);
            setSignupEnabled(true);
        }

        termsView.setVisibility(View.VISIBLE);
        signupButton.setVisibility(View.VISIBLE);
    }

    /**
     * Decides whether signup may go ahead; verbose false is a silent check for enabling the
     * button, verbose true also explains the failure to the user. With terms unchecked in verbose
     * mode, a dialog offers to sign up anyway, and its positive button calls sendSignupRequest
     * directly. The method still returns false, so the click handler disables the button while the
     * dialog is open.
     */
    public final boolean canSubmitSignup(boolean verbose) {
        if (settings == null) {
            return false;
        }
        // When contact details are optional, only the terms checkbox matters, whatever is typed in
        // the fields.
        if (!settings.isContactInfoRequired()) {
            return termsCheckBox.isChecked();
        }

        if (settings.isEmailEnabled() && settings.isPhoneEnabled()) {
            // The user can enter an email and/or a phone number, and choose one or both notifications.
            // Without either of them there is no way to be notified, so signing up is not possible.
            int emailLength = emailEditText.getText().length();
            int phoneLength = phoneEditText.getText().length();
            // Example: empty email and empty phone give lengths 0 and 0, so signup is refused
            // before the notification choices are even looked at.
            if (emailLength <= 0 && phoneLength <= 0) {
                if (verbose) showSimpleMessage(R.string.wp_paperlessbilling_alert_noemailorphone);
                return false;
            }

            boolean emailNotifyChecked = emailNotifyCheckBox.isChecked();
            boolean textNotifyChecked = textNotifyCheckBox.isChecked();

            if (!emailNotifyChecked && !textNotifyChecked) {
                if (verbose) showSimpleMessage(R.string.wp_paperlessbilling_notificationpreference);
                // Example: email empty, phone length 10, only text notify checked; this branch is
                // skipped because emailNotifyChecked is false and emailLength is 0, and the phone
                // check below passes.
                return false;
            } else if (emailNotifyChecked || emailLength > 0) {
                // If an email was entered, the user should not be able to sign up with it being invalid
                // If no email was entered, but they are still receiving email notifications,
                // then it should be validated
                // Note: If no email was entered, but they are not receiving email notifications, then it
                // will not be validated, and that is desired behavior
                if (!validateEmail(true, verbose)) {
                    return false;
                }
            }

            // Text notifications need a phone number; this failure shows no message even in
            // verbose mode.
            if (textNotifyChecked && phoneLength <= 0) {
                return false;
            }
        } else if (settings.isEmailEnabled()) {
            // Only email is offered here, so a valid email is required
            if (!validateEmail(true, verbose)) {
                return false;
            }
        }

        // The silent check stops here; only the verbose path goes on to build the confirmation
        // dialog.
        if (!termsCheckBox.isChecked() && !verbose) return false;

        if (!termsCheckBox.isChecked()) {
            if (verbose) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);

                builder.setTitle(getString(R.string.wp_paperlessbilling_signup_button));
                builder.setMessage(getString(R.string.wp_paperlessbilling_signupterms));
                // Not cancelable, so the dialog closes only through one of its two buttons.
                builder.setCancelable(false);

                builder.setPositiveButton(getString(R.string.wp_paperlessbilling_signupbuttontitle), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        sendSignupRequest();
                    }
                });
                builder.setNegativeButton(getString(R.string.wp_paperlessbilling_cancelbuttontitle), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                builder.show();
            }
            return false;
        }

        return true;
    }

    /**
     * In cancel mode only the button gets a listener, and it sends the request without any check.
     * The field listeners are attached only when settings exist and offer that channel.
     */
    public final void setupListeners() {
        if (alreadySignedUp) {
            signupButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendSignupRequest();
                }
            });
            return;
        }

        // Tapping the whole row toggles its checkbox, which fires that checkbox's change listener,
        // so re-evaluation happens in one place.
        emailNotifyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emailNotifyCheckBox.setChecked(!emailNotifyCheckBox.isChecked());
            }
        });
        textNotifyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textNotifyCheckBox.setChecked(!textNotifyCheckBox.isChecked());
            }
        });
        emailNotifyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // With no settings the box is forced back to unchecked; that setChecked fires this
                // listener once more, lands in the same branch, and stops because the state no
                // longer changes.
                if (settings != null) {
                    setSignupEnabled(canSubmitSignup(false));
                } else {
                    emailNotifyCheckBox.setChecked(false);
                    setSignupEnabled(false);
                }
            }
        });
        textNotifyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (settings != null) {
                    setSignupEnabled(canSubmitSignup(false));
                } else {
                    textNotifyCheckBox.setChecked(false);
                    setSignupEnabled(false);
                }
            }
        });
        termsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                termsCheckBox.setChecked(!termsCheckBox.isChecked());
            }
        });
        termsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (settings != null) {
                    setSignupEnabled(canSubmitSignup(false));
                } else {
                    termsCheckBox.setChecked(false);
                    setSignupEnabled(false);
                }
            }
        });
        signupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A failed verbose check leaves the button disabled until a later change or focus
                // loss re-enables it.
                if (canSubmitSignup(true)) {
                    sendSignupRequest();
                } else {
                    setSignupEnabled(false);
                }
            }
        });

        // Add listener to validate the phone number entered, if applicable
        if (settings != null && settings.isPhoneEnabled()) {
            phoneEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {}

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                @Override
                public void afterTextChanged(Editable s) {
                    // Clears an earlier error marker as soon as any digit is present, without
                    // re-checking the number.
                    if (s.length() > 0) {
                        phoneEditText.setError(null);
                    }
                }
            });
            phoneEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Re-evaluates the button only when the phone field loses focus; the
                    // per-keystroke watcher for the phone is added further down, inside the email
                    // block.
                    if (!hasFocus) setSignupEnabled(canSubmitSignup(false));
                }
            });
        }

        // Add listener to validate the email entered, if applicable
        if (settings != null && settings.isEmailEnabled()) {
            emailEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {}

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                @Override
                public void afterTextChanged(Editable s) {
                    if (s.length() > 0) {
                        emailEditText.setError(null);
                    }
                }
            });
            emailEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // On leaving a non-empty email field, validateEmail(false, false) marks a bad
                    // address with a field error and no dialog, and the button is then
                    // re-evaluated.
                    if (!hasFocus && emailEditText.getText().length() > 0) {
                        validateEmail(false, false);
                        setSignupEnabled(canSubmitSignup(false));
                    } else if (!hasFocus) {
                        setSignupEnabled(canSubmitSignup(false));
                    }
                }
            });

            // Re-evaluates on every keystroke, so the button reflects the email as it is typed.
            emailEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    setSignupEnabled(canSubmitSignup(false));
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                @Override
                public void afterTextChanged(Editable s) {}
            });

            // Sits inside the email-enabled block, so phone keystrokes re-evaluate the button only
            // when email is offered as well.
            phoneEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    setSignupEnabled(canSubmitSignup(false));
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                @Override
                public void afterTextChanged(Editable s) {}
            });
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.wp_bil_paperless_signup;
    }

    /**
     * Returns false and sets a field error for any non-empty address InputValidator rejects.
     * Returns false for an empty field only when required, with a message only if verbose. An
     * empty optional field passes. Example: "abc" fails whatever the flags; "" passes with
     * required false.
     */
    public final boolean validateEmail(boolean required, boolean verbose) {
        String email = emailEditText.getText().toString();
        if (email.length() > 0) {
            if (!InputValidator.isValidEmail(email)) {
                emailEditText.setError(getString(R.string.wp_paperlessbilling_alert_invalidemail));
                return false;
            }
        } else if (required) {
            if (verbose) showSimpleMessage(R.string.wp_paperlessbilling_alert_invalidemail);
            return false;
        }
        return true;
    }

    /**
     * Routes every enable or disable through setPseudoEnabled.
     */
    public final void setSignupEnabled(boolean enabled) {
        signupButton.setPseudoEnabled(enabled);
    }

    /**
     * Writes the request's child elements. The cancel path writes only NewStatus "2"; the signup
     * path writes NewStatus "1", both contact values and both notification flags.
     */
    public final void addSignupParameters(XmlWriter writer) throws IOException {
        if (alreadySignedUp) {
            writer.writeDefaultElementSimple("NewStatus", "2");
        } else {
            // Starts as empty strings so PatientEmail and PatientPhone are always written, even
            // for channels the settings do not offer.
            String emailAddress = "", phoneNumber = "";

            // Check if we were able to retrieve settings, and if it was possible for required fields on the settings
            // screen to exist
            if (settings != null && settings.isEmailEnabled()) {
                emailAddress = emailEditText.getText().toString();
            }

            if (settings != null && settings.isPhoneEnabled()) {
                phoneNumber = phoneEditText.getText().toString();
            }

            boolean emailNotifyChecked = false, textNotifyChecked = false;

            // With contact details required and a single channel offered, that channel's
            // notification is always requested, because the checkboxes are hidden in that case.
            if (settings != null && settings.isContactInfoRequired()) {
                if (settings.isEmailEnabled() && settings.isPhoneEnabled()) {
                    emailNotifyChecked = emailNotifyCheckBox.isChecked();
                    textNotifyChecked = textNotifyCheckBox.isChecked();
                }
                else if (settings.isEmailEnabled()) {
                    emailNotifyChecked = true;
                }
                else if (settings.isPhoneEnabled()){
                    textNotifyChecked = true;
                }
            } else {
                // With contact details optional, a single channel is chosen from what was typed,
                // and email wins. Example: only email offered, address typed, so
                // SignUpForEmailTickler is true and SignUpForSmsTickler false.
                if (settings != null && settings.isEmailEnabled() && settings.isPhoneEnabled()) {
                    emailNotifyChecked = emailNotifyCheckBox.isChecked();
                    textNotifyChecked = textNotifyCheckBox.isChecked();
                }
                else if (emailAddress.length() > 0) {
                    // If any email address was entered, sign up for email notifications
                    emailNotifyChecked = true;
                } else if (phoneNumber.length() > 0) {
                    textNotifyChecked = true;
                }
            }

            writer.writeDefaultElementSimple("NewStatus", "1");
            writer.writeDefaultElementSimple("PatientEmail", emailAddress);
            writer.writeDefaultElementSimple("PatientPhone", phoneNumber);
            // Boolean.toString writes the flags as the text "true" or "false".
            writer.writeDefaultElementSimple("SignUpForEmailTickler", Boolean.toString(emailNotifyChecked));
            writer.writeDefaultElementSimple("SignUpForSmsTickler", Boolean.toString(textNotifyChecked));
        }
    }

    /**
     * Builds the whole XML body first, then hands it to BillingWebService. Any exception while
     * building, such as an IOException from XmlWriter, goes to onDeviceError with false instead of
     * onError's true.
     */
    public final void sendSignupRequest() {
        try {
            XmlWriter writer = new XmlWriter(CustomAsyncTask.Namespace.MyChart_2012_Service);
            writer.startDocumentUtf8();
            writer.startDefaultNamespaceTag("UpdatePaperlessStatusRequest");

            addSignupParameters(writer);

            writer.endDefaultNamespaceTag("UpdatePaperlessStatusRequest");
            writer.endDocument();

            BillingWebService.updatePaperlessStatus(writer.toString(), new BillingWebService.PaperlessStatusCallback() {
                @Override
                public void onSuccess(UpdatePaperlessStatusResponse response) {
                    // Result code 2 = invalid phone number, 3 = no contacts on file
                    if (response.getResultCode() == 2) {
                        showSimpleMessage(R.string.wp_paperlessbilling_alert_invalidphonenumber);
                    } else if (response.getResultCode() == 3) {
                        showSimpleMessage(R.string.wp_paperlessbilling_alert_nocontacts_onfile);
                    } else {
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra("PaperlessUpdateSuccess", true);
                        // Passes the success flag and the new status ID back to the launching
                        // activity through the result intent.
                        resultIntent.putExtra("PaperlessStatus", response.getNewStatus().getID());

                        setResult(100, resultIntent);

                        // Refresh the alerts for the current patient
                        AlertManager.getInstance().refresh(PaperlessSignupActivity.this, SessionManager.getCurrentPatientAccess());

                        // Ask displayed web views to refresh themselves
                        Intent refreshIntent = new Intent("MyChartWebViewFragmentManager.ACTION_REFRESH");
                        LocalBroadcastManager.getInstance(PaperlessSignupActivity.this).sendBroadcast(refreshIntent);

                        // The toast is created with this activity and shown before finish, so it
                        // stays visible after the screen closes.
                        notifyStatusChanged(response.getNewStatus());

                        finish();
                    }
                }

                @Override
                public void onError(NetworkCallResult networkCallStatus) {
                    onDeviceError(networkCallStatus, true);
                }
            });
        } catch (Exception e) {
            NetworkCallResult networkCallStatus = new NetworkCallResult();
            networkCallStatus.setException(e);
            onDeviceError(networkCallStatus, false);
        }
    }

    /**
     * Shows a toast only for SignedUp or Declined; any other status finishes the screen silently.
     */
    public final void notifyStatusChanged(PaperlessStatus newStatus) {
        if (newStatus == PaperlessStatus.SignedUp) {
            Toast.makeText(this, getString(R.string.wp_billing_paperlesssignupsuccessmessage), Toast.LENGTH_LONG).show();
        } else if (newStatus == PaperlessStatus.Declined) {
            Toast.makeText(this, getString(R.string.wp_billing_paperlesssignupcancelmessage), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean isDataLoaded() {
        return settingsLoaded;
    }

    /**
     * The request runs once per fetch; on error, settingsLoaded stays false, so isDataLoaded keeps
     * reporting the data as missing.
     */
    @Override
    public void fetchData() {
        // Settings are fetched here, and showData builds the screen from them.
        // settingsLoaded becomes true even if the response is null; then alreadySignedUp stays
        // false and only the terms and button are shown.
        BillingWebService.getPaperlessSettings(new BillingWebService.PaperlessSettingsCallback() {
            @Override
            public void onSuccess(PaperlessBillingSignupSettings response) {
                settings = response;
                if (settings != null) {
                    alreadySignedUp = (settings.getStatus() == PaperlessStatus.SignedUp);
                }

                settingsLoaded = true;

                showData();
            }

            public void onError(NetworkCallResult networkCallStatus) {
                onDeviceError(networkCallStatus, true);
            }
        });
    }

    @Override
    public boolean isDataShown() {
        return settingsDisplayed;
    }

    /**
     * Nothing is saved or restored here; settings, flags and field contents live only in this
     * instance's fields.
     */
    @Override
    public void saveState(Bundle outState) { }

    @Override
    public Object getRetainedState() {
        return null;
    }

    @Override
    public boolean restoreCustomState(Object state) {
        return false;
    }

    @Override
    public void restoreState(Bundle savedInstanceState) { }
}
