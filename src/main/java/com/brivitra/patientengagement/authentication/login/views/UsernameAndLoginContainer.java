/*
 * Runs a username and password login form for one OrganizationLogin: labels with optional
 * forgot-username and forgot-password links, a show-password toggle, a remember-username checkbox
 * and a login button. bind must run before the form is usable: it looks up the child views once
 * through getViews, fills in text and colors, and attaches every listener. The button's look
 * tracks whether both fields hold non-blank text. attemptLogin checks the fields again, clears the
 * password and passes the credentials to LoginHelper. A local broadcast receiver clears the
 * password on LoginHelper.loginEventAction. It is registered when the views are fetched,
 * registered again on attach and unregistered on detach.
 */
package com.brivitra.patientengagement.authentication.login.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.CompoundButtonCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brivitra.patientengagement.authentication.IAuthenticationComponentHostingApplication;
import com.brivitra.patientengagement.authentication.R;
import com.brivitra.patientengagement.authentication.login.models.OrganizationLogin;
import com.brivitra.patientengagement.authentication.login.utilities.LoginHelper;
import com.brivitra.patientengagement.core.utilities.LocaleUtil;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.ToastUtil;
import com.brivitra.patientengagement.core.utilities.UiUtil;

import kotlin.Unit;

public class UsernameAndLoginContainer extends LinearLayout {

    private CollapsibleLabels usernameLabels;
    private CollapsibleLabels passwordLabels;

    private EditText usernameField;
    private EditText passwordField;

    private ImageView showPasswordIcon;

    private CheckBox rememberUsernameCheckBox;
    private TextView rememberUsernameText;
    private View rememberUsernameGroup;
    private TextView loginButton;

    /**
     * True while the password is shown as plain text. bind and every login attempt set it back to
     * false.
     */
    private boolean showingPassword = false;
    private OrganizationLogin organizationLogin;
    /**
     * Starts true so the first character typed into an empty username field counts as the change
     * from empty. onUsernameTextChanged keeps it up to date.
     */
    private boolean usernameWasEmpty = true;

    /**
     * Set to the login button or the password field, whichever started the last login attempt.
     * restorePendingFocus uses it once and then clears it.
     */
    private View pendingFocusView = null;

    /**
     * Local receiver that blanks the password field whenever LoginHelper.loginEventAction is
     * broadcast.
     */
    private BroadcastReceiver passwordClearReceiver;

    public UsernameAndLoginContainer(Context context) {
        super(context);
    }

    public UsernameAndLoginContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UsernameAndLoginContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public UsernameAndLoginContainer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Finds the child views by id, so it must run once the children exist. If they are not there
     * yet, findViewById gives null. After the first full run, usernameField is non-null and later
     * calls stop at the guard.
     */
    private void getViews() {
        // If the username field is null we haven't fetched views yet
        if (usernameField != null) {
            return;
        }

        usernameLabels = (CollapsibleLabels) findViewById(R.id.wp_username_labels);
        passwordLabels = (CollapsibleLabels) findViewById(R.id.wp_password_labels);

        usernameField = (EditText) findViewById(R.id.wp_username);
        passwordField = (EditText) findViewById(R.id.wp_password);

        showPasswordIcon = (ImageView) findViewById(R.id.wp_show_password);

        rememberUsernameCheckBox = (CheckBox) findViewById(R.id.wp_remember_username_checkbox);
        rememberUsernameText = (TextView) findViewById(R.id.wp_remember_username_text);
        rememberUsernameGroup = findViewById(R.id.wp_remember_username_group);

        loginButton = (TextView) findViewById(R.id.wp_login_button);
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getContext());
        // Drops any earlier receiver before making a new one, so only one receiver stays
        // registered.
        if (passwordClearReceiver != null) {
            localBroadcastManager.unregisterReceiver(passwordClearReceiver);
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(LoginHelper.loginEventAction);
        passwordClearReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The null check covers a broadcast arriving while the password field is not set.
                if (passwordField != null) {
                    passwordField.setText("");
                }
            }
        };
        localBroadcastManager.registerReceiver(passwordClearReceiver, filter);
    }

    /**
     * Hands the forgot-username link's click to the hosting application, along with this
     * organization's phonebook entry.
     */
    private Unit onForgotUsernameClicked(IAuthenticationComponentHostingApplication authApp, OrganizationLogin organizationLogin) {
        authApp.launchForgotUsernameWorkflow(this.getContext(), organizationLogin.getPhonebookEntry());
        return null;
    }

    private Unit onForgotPasswordClicked(IAuthenticationComponentHostingApplication authApp, OrganizationLogin organizationLogin) {
        authApp.launchForgotPasswordWorkflow(getContext(), organizationLogin.getPhonebookEntry());
        return null;
    }

    /**
     * Saves the remember setting on the phonebook entry. Unchecking also deletes the saved
     * username, so the next bind, which reads the saved username only while the setting is on,
     * shows an empty field.
     */
    private static void onRememberUsernameChanged(OrganizationLogin organizationLogin, CompoundButton btn, boolean isChecked) {
        organizationLogin.getPhonebookEntry().setRememberUsernameSetting(isChecked);
        if (!isChecked) {
            organizationLogin.getPhonebookEntry().deleteSavedUsername();
        }
    }

    private void onLoginButtonClicked(View view) {
        pendingFocusView = loginButton;
        attemptLogin();
    }

    /**
     * Changes the checkbox and the group's accessibility description, which names the action the
     * next tap would take. When checked, it reads "do not remember". The setting is saved by the
     * checkbox's change listener, so the first call in bind, made before that listener exists,
     * does not write to the phonebook entry.
     */
    private void setRememberUsernameChecked(boolean isChecked) {
        rememberUsernameCheckBox.setChecked(isChecked);
        rememberUsernameGroup.setContentDescription(
                getResources().getString(
                        isChecked ? R.string.wp_login_accessibility_do_not_remember_username : R.string.wp_login_accessibility_remember_username,
                        organizationLogin.getUsernameText(getContext())
                )
        );
    }

    private void toggleShowPassword(View view) {
        setShowingPassword(!showingPassword);
    }

    /**
     * Needs organizationLogin for the icon's description, so it can only run after bind has stored
     * it. It also attaches the icon's click listener, so the toggle works only after this method
     * has run once.
     */
    private void setShowingPassword(boolean isShowing) {
        showingPassword = isShowing;

        Drawable drawable = getResources().getDrawable(showingPassword ? R.drawable.wp_eye_crossed_out : R.drawable.wp_eye);
        UiUtil.colorifyDrawable(drawable, getResources().getColor(R.color.wp_Grey));
        showPasswordIcon.setImageDrawable(drawable);
        showPasswordIcon.setContentDescription(
                getResources().getString(
                        isShowing ? R.string.wp_login_accessibility_hide_password : R.string.wp_login_accessibility_show_password,
                        organizationLogin.getPasswordText(getContext())
                )
        );

        // Toggle showing the password
        int cursorPos = passwordField.getSelectionEnd();
        passwordField.setInputType(showingPassword ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // Password input types switch the field to a monospace font. Resetting it keeps both modes
        // in the same font.
        passwordField.setTypeface(Typeface.DEFAULT);

        // Restore the cursor position after re-rendering the edit text
        if (cursorPos >= 0) {
            passwordField.setSelection(cursorPos);
        }

        showPasswordIcon.setOnClickListener(this::toggleShowPassword);
    }

    /**
     * Example: the field goes from "" to "a", so clicked is true and the box gets checked if it
     * was not. Going from "a" to "ab" gives clicked false. Clearing back to "" sets the flag
     * again, so typing into an empty field re-checks a box the user had unchecked.
     */
    private void onUsernameTextChanged() {
        boolean clicked = false;
        // When the first character is entered into the username field,
        // automatically check the "Remember username" checkbox.
        if (usernameField.getText().toString().length() == 0) {
            usernameWasEmpty = true;
        } else {
            clicked = usernameWasEmpty;
            usernameWasEmpty = false;
        }

        if (clicked && !rememberUsernameCheckBox.isChecked()) {
            setRememberUsernameChecked(true);
        }

        // The disabled state of the button changes with the value of username, so update it whenever
        // username is updated
        updateLoginButtonState();
    }

    /**
     * The button is enabled only when both fields have non-blank text. For example, a password of
     * three spaces keeps it disabled. Only the colors change, not the click handling, so
     * attemptLogin checks the fields again itself.
     */
    private void updateLoginButtonState() {
        String username = usernameField.getText().toString();
        String password = passwordField.getText().toString();

        boolean hasUsername = !StringUtils.isNullOrWhiteSpace(username);
        boolean hasPassword = !StringUtils.isNullOrWhiteSpace(password);

        boolean isEnabled = hasUsername && hasPassword;

        Drawable drawable = getContext().getResources().getDrawable(R.drawable.wp_login_button);
        // Mutate this drawable before colorifying so it's not changing the default R.drawable.wp_login_button
        drawable.mutate();

        // Enabled uses the organization's positive button color with white text. Disabled uses the
        // disabled background and a contrasting text color.
        int drawableColor = isEnabled ? organizationLogin.getPositiveButtonColor() : getResources().getColor(R.color.wp_DisabledButtonColor);
        drawable.setTint(drawableColor);

        loginButton.setTextColor(isEnabled ? getResources().getColor(R.color.wp_White) : getResources().getColor(R.color.wp_contrasting_disabled_button_text_color));
        loginButton.setBackground(drawable);
    }

    private void attemptLogin() {
        String username = usernameField.getText().toString();
        String password = passwordField.getText().toString();

        // The username is checked first, so when both fields are blank only the username toast is
        // shown.
        if (StringUtils.isNullOrWhiteSpace(username)) {
            ToastUtil
                    .makeText(
                            this.getContext(),
                            getResources().getString(R.string.wp_login_empty_field, organizationLogin.getUsernameText(getContext())),
                            Toast.LENGTH_SHORT
                    )
                    .show();
            return;
        } else if (StringUtils.isNullOrWhiteSpace(password)) {
            ToastUtil
                    .makeText(
                            this.getContext(),
                            getResources().getString(R.string.wp_login_empty_field, organizationLogin.getPasswordText(getContext())),
                            Toast.LENGTH_SHORT
                    )
                    .show();
            return;
        }

        // The password was already copied into a local variable, so clearing the field here does
        // not change what is sent. Clearing it also fires the password watcher.
        passwordField.setText("");
        setShowingPassword(false);
        updateLoginButtonState();

        // Passes the checkbox state as it is right now, so the login call gets the user's current
        // remember choice.
        LoginHelper.loginWithUsernamePassword(organizationLogin, username, password, rememberUsernameCheckBox.isChecked());
    }

    /**
     * Stores organizationLogin before looking up the hosting application. If there is no instance,
     * it returns at that point and leaves the labels, text and listeners unset.
     */
    public void bind(OrganizationLogin organizationLogin) {
        getViews();

        this.organizationLogin = organizationLogin;

        IAuthenticationComponentHostingApplication authApp = IAuthenticationComponentHostingApplication.getInstance();
        if (authApp == null) {
            return;
        }

        // Connect labels with each other
        usernameLabels.setSisterView(passwordLabels);
        passwordLabels.setSisterView(usernameLabels);

        boolean shouldShowForgotUsername = authApp.canLaunchForgotUsernameWorkflow(this.getContext(), organizationLogin.getPhonebookEntry());
        // When the workflow cannot be launched, the link label is null instead of a formatted
        // string.
        String forgotUsernameLabel = shouldShowForgotUsername ? this.getContext().getResources().getString(R.string.wp_login_forgot_username, organizationLogin.getUsernameText(getContext())) : null;

        usernameLabels.setLabels(
                organizationLogin.getUsernameText(this.getContext()),
                forgotUsernameLabel,
                organizationLogin.getLinkColor(),
                () -> this.onForgotUsernameClicked(authApp, organizationLogin)
        );

        boolean shouldShowForgotPassword = authApp.canLaunchForgotPasswordWorkflow(getContext(), organizationLogin.getPhonebookEntry());
        String forgotPasswordLabel = shouldShowForgotPassword ? this.getContext().getResources().getString(R.string.wp_login_forgot_password, organizationLogin.getPasswordText(getContext())) : null;

        passwordLabels.setLabels(organizationLogin.getPasswordText(getContext()), forgotPasswordLabel, organizationLogin.getLinkColor(), () -> this.onForgotPasswordClicked(authApp, organizationLogin));

        usernameField.setContentDescription(organizationLogin.getUsernameText(getContext()));
        passwordField.setContentDescription(organizationLogin.getPasswordText(getContext()));

        // A white background with 4dp corners and a 1dp stroke in the subtle text color, used for
        // both fields.
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(Color.WHITE);
        gd.setCornerRadius(UiUtil.convertDPtoPX(getContext(), 4));
        gd.setStroke((int) UiUtil.convertDPtoPX(getContext(), 1), usernameField.getContext().getResources().getColor(R.color.wp_SubtleTextColor));
        usernameField.setBackground(gd);
        passwordField.setBackground(gd);

        // Starts the form with the password hidden. This call also sets up the show-password
        // icon's listener.
        setShowingPassword(false);

        rememberUsernameText.setText(getContext().getString(R.string.wp_login_use_remember_username, organizationLogin.getUsernameText(getContext())));

        CompoundButtonCompat.setButtonTintList(rememberUsernameCheckBox, ColorStateList.valueOf(organizationLogin.getPrimaryColor()));

        // The saved username is used only while the remember setting is on. The box starts checked
        // only if that setting is on and the saved username is not blank.
        String username = "";
        if (organizationLogin.getPhonebookEntry().getRememberUsernameSetting()) {
            username = organizationLogin.getPhonebookEntry().getSavedUsername();
        }

        setRememberUsernameChecked(organizationLogin.getPhonebookEntry().getRememberUsernameSetting() && !StringUtils.isNullOrWhiteSpace(username));

        // The text is set before the watchers are added below, so prefilling does not run
        // onUsernameTextChanged. The updateLoginButtonState call further down still shows the
        // prefilled value.
        usernameField.setText(username);

        rememberUsernameCheckBox.setOnCheckedChangeListener((compoundButton, b) -> {
            onRememberUsernameChanged(organizationLogin, compoundButton, b);
        });

        // Tapping anywhere in the group flips the checkbox. Its change listener, attached just
        // above, then saves the new setting.
        rememberUsernameGroup.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setRememberUsernameChecked(!rememberUsernameCheckBox.isChecked());
            }
        });

        loginButton.setOnClickListener(this::onLoginButtonClicked);

        updateLoginButtonState();

        usernameField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                onUsernameTextChanged();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        passwordField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                updateLoginButtonState();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // Fires on the IME Go action or a hardware Enter key-down. The ACTION_DOWN check
                // keeps the matching key-up from starting a second attempt, and returning true
                // consumes the event.
                if (id == EditorInfo.IME_ACTION_GO || (keyEvent != null && keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    pendingFocusView = passwordField;
                    attemptLogin();
                    return true;
                }
                return false;
            }
        });

        // Text direction follows the locale instead of the text content, so the password field
        // stays aligned to the view start when its text is masked.
        usernameField.setTextDirection(LocaleUtil.isRightToLeft(getContext()) ? TEXT_DIRECTION_RTL : TEXT_DIRECTION_LTR);
        passwordField.setTextDirection(LocaleUtil.isRightToLeft(getContext()) ? TEXT_DIRECTION_RTL : TEXT_DIRECTION_LTR);
        passwordField.setTextAlignment(TEXT_ALIGNMENT_VIEW_START);
    }

    /**
     * After 500 ms, focuses whichever view started the last login attempt and announces it. If no
     * attempt was made since the last restore, it does nothing.
     */
    public void requestUsernameFocus() {
        // Restore the pending focus after a short delay
        postDelayed(new Runnable() {
            @Override
            public void run() {
                restorePendingFocus();
            }
        }, 500);
    }

    private void restorePendingFocus() {
        if (pendingFocusView != null) {
            pendingFocusView.requestFocus();
            pendingFocusView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
        }
        // Cleared after use so that one login attempt restores focus only once.
        pendingFocusView = null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The receiver exists only after getViews has run, so an attach before bind registers
        // nothing here. Unregistering first keeps the receiver from being registered twice.
        if (passwordClearReceiver != null) {
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getContext());
            localBroadcastManager.unregisterReceiver(passwordClearReceiver);
            localBroadcastManager.registerReceiver(passwordClearReceiver, new IntentFilter(LoginHelper.loginEventAction));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering on detach stops broadcasts from reaching a view that is off screen. The
        // next attach registers it again.
        if (passwordClearReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(passwordClearReceiver);
        }
        super.onDetachedFromWindow();
    }

    /**
     * Returns null until bind has fetched the views.
     */
    public View getUsernameTextField() {
        return usernameField;
    }
}
