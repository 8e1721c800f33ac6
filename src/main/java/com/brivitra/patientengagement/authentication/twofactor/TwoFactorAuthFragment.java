/*
 * Runs the two-factor code entry screen. On first creation, unless the workflow is
 * LoginWithoutDeliverySelection, onStart asks the server to send a code. The screen shows
 * instructions built from the delivery method and destination, and the submit button is enabled
 * only while the code field holds non-blank text. Submitting posts the code through
 * AuthWebServiceFactory, picking the workflow or login service, and then plays a success or
 * failure gif. After success it waits for the animation, then either swaps in an opt-in
 * confirmation screen or notifies the completion listener. User context, workflow and delivery
 * method come only from the arguments bundle, and navigation goes through the host activity
 * captured in onAttach.
 */
package com.brivitra.patientengagement.authentication.twofactor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.authentication.AuthWebServiceFactory;
import com.brivitra.patientengagement.authentication.R;
import com.brivitra.patientengagement.authentication.enums.TwoFactorAuthenticationStatus;
import com.brivitra.patientengagement.authentication.enums.TwoFactorDeliveryMethod;
import com.brivitra.patientengagement.authentication.enums.TwoFactorDeliveryStatus;
import com.brivitra.patientengagement.authentication.enums.TwoFactorWorkflow;
import com.brivitra.patientengagement.authentication.interfaces.TwoFactorCompletionListener;
import com.brivitra.patientengagement.authentication.models.TwoFactorAuthenticationResponse;
import com.brivitra.patientengagement.authentication.models.TwoFactorDeliveryResponse;
import com.brivitra.patientengagement.authentication.models.TwoFactorUserInfo;
import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.component.NavigationType;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.IPEUser;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.ui.BottomButton;
import com.brivitra.patientengagement.core.ui.GifView;
import com.brivitra.patientengagement.core.utilities.AccessibilityUtil;
import com.brivitra.patientengagement.core.utilities.AlertUtil;
import com.brivitra.patientengagement.core.utilities.DeviceUtil;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.ToastUtil;
import com.brivitra.patientengagement.core.utilities.UiUtil;
import com.brivitra.patientengagement.core.webservice.IWebService;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;

/**
 * A fragment that lets a user complete two-factor authentication using a code sent to them by SMS or email.
 */
public class TwoFactorAuthFragment extends Fragment{

    //region Args
    private static final String ARG_USER_CONTEXT = "userContext";
    /**
     * Keys into the arguments bundle written by newInstance. The private getters further down read
     * these back on every call instead of caching them, so the bundle stays the single source for
     * these values.
     */
    private static final String ARG_DELIVERY_METHOD = "deliveryMethod";
    private static final String ARG_CAN_TRUST_DEVICE = "canTrustDevice";
    private static final String ARG_WORKFLOW = "twoFactorWorkflow";
    private static final String ARG_EMAIL_ADDRESS = "emailAddress";
    private static final String ARG_PHONE_NUMBER = "phoneNumber";
    //endregion

    private static final int RESULT_COMPLETE = 10001;

    /**
     * Set only in onCreate on a fresh creation (no saved state), and cleared after the first send
     * in onStart. Later onStart calls, such as returning from a drilldown, therefore do not send
     * another code.
     */
    private boolean shouldSendCodeOnStart;
    /**
     * True while a replacement to the confirmation fragment has been requested but the host could
     * not yet commit fragment transactions. onStart checks it and retries.
     */
    private boolean launchPending;

    //region UI Fields
    private TextView titleText;
    private GifView gifView;
    private TextView instructionsText;
    private Button onboardingButton;
    private TextView promptText;
    private EditText codeEditText;
    private ViewGroup trustDeviceContainer;
    private SwitchCompat trustDeviceSwitch;
    private TextView trustDeviceText;
    private BottomButton authenticateButton;
    private TextView resendCodeText;
    private Button resendCodeButton;
    /**
     * Full-screen overlay shown while a code is being verified. Its touch listener consumes every
     * touch, so the form beneath it cannot be used until it is hidden again.
     */
    private View loadingView;
    //endregion

    private String emailAddress;
    /**
     * Copied from the arguments in onCreateView. It is used both to build the instructions and for
     * the resend confirmation toast, and a null or blank value selects the generic wording in both
     * places.
     */
    private String phoneNumber;

    /**
     * Stays null when the host activity does not implement IComponentHost. In that case the title
     * update, drilldown, replacement and modal alert paths all do nothing or fall back.
     */
    private IComponentHost componentHost;
    /**
     * Stays null when the host does not implement TwoFactorCompletionListener. The login and
     * enrollment outcomes are then dropped silently.
     */
    private TwoFactorCompletionListener listener;

    /**
     * Gets a new instance of the TwoFactorAuthFragment.
     * @param userContext The userContext.
     * @param deliveryMethod The TwoFactorDeliveryMethod to indicate how the code was delivered.
     * @param canTrustDevice True if the user may choose to trust this device.
     * @param workflow The workflow which this fragment is being shown for.
     * @param emailAddress The email address where the code was sent, if delivered via email. Use null or empty string in other cases.
     * @param phoneNumber The phone number where the code was sent, if delivered via SMS. Use null or empty string in other cases.
     * @return A new TwoFactorAuthFragment instance.
     */
    public static TwoFactorAuthFragment newInstance(UserContext userContext, TwoFactorDeliveryMethod deliveryMethod, boolean canTrustDevice,
            TwoFactorWorkflow workflow, String emailAddress, String phoneNumber) {
        TwoFactorAuthFragment fragment = new TwoFactorAuthFragment();
        Bundle args = new Bundle();
        // User context travels as a Parcelable, while the two enums travel as Serializable. The
        // matching getters cast them back and fall back to Unknown or None when they are absent.
        args.putParcelable(ARG_USER_CONTEXT, userContext);
        args.putSerializable(ARG_DELIVERY_METHOD, deliveryMethod);
        args.putBoolean(ARG_CAN_TRUST_DEVICE, canTrustDevice);
        args.putSerializable(ARG_WORKFLOW, workflow);
        args.putString(ARG_EMAIL_ADDRESS, emailAddress);
        args.putString(ARG_PHONE_NUMBER, phoneNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Retries a confirmation-screen launch that was deferred because the host could not commit
        // transactions at the time, for example when success arrived while the fragment was
        // stopped.
        if (launchPending) {
            launchReplacement();
        }
        // The first start after a fresh creation sends the code and moves accessibility focus to
        // the instructions that describe where the code went. Any other start focuses the title
        // instead.
        if (shouldSendCodeOnStart) {
            sendCode(false);
            shouldSendCodeOnStart = false;
            focusViewDelayed(instructionsText);
        } else {
            focusViewDelayed(titleText);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host is expected to implement these interfaces itself. A host that does not is
        // tolerated, and the fields are simply left null.
        if (context instanceof IComponentHost) {
            this.componentHost = (IComponentHost) context;
        }
        if (context instanceof TwoFactorCompletionListener) {
            this.listener = (TwoFactorCompletionListener) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment recreated from saved state returns early, so shouldSendCodeOnStart stays
        // false and no second code is requested.
        if (savedInstanceState != null) {
            return;
        }
        // LoginWithoutDeliverySelection skips the automatic send. Every other workflow, including
        // Unknown, sends a code on the first start.
        if (getWorkflow() != TwoFactorWorkflow.LoginWithoutDeliverySelection) {
            shouldSendCodeOnStart = true;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wp_two_factor_authentication_fragment, container, false);

        //Setup UI
        titleText = view.findViewById(R.id.wp_title_text_view);
        gifView = view.findViewById(R.id.wp_gif_view);
        instructionsText = view.findViewById(R.id.wp_instructions_text_view);
        onboardingButton = view.findViewById(R.id.wp_two_factor_onboarding_button);
        promptText = view.findViewById(R.id.wp_prompt_text_view);
        codeEditText = view.findViewById(R.id.wp_code_edit_text);
        trustDeviceContainer = view.findViewById(R.id.wp_trust_device_switch_container);
        trustDeviceSwitch = view.findViewById(R.id.wp_trust_device_switch);
        trustDeviceText = view.findViewById(R.id.wp_trust_device_text_view);
        authenticateButton = view.findViewById(R.id.wp_authenticate_code_button);
        resendCodeText = view.findViewById(R.id.wp_resend_code_text_view);
        resendCodeButton = view.findViewById(R.id.wp_resend_code_button);
        loadingView = view.findViewById(R.id.wp_loading_view);

        // Absent keys leave the fields null, which the instruction and confirmation logic treats
        // the same as blank.
        if (getArguments() != null && getArguments().containsKey(ARG_EMAIL_ADDRESS)) {
            emailAddress = getArguments().getString(ARG_EMAIL_ADDRESS);
        }
        if (getArguments() != null && getArguments().containsKey(ARG_PHONE_NUMBER)) {
            phoneNumber = getArguments().getString(ARG_PHONE_NUMBER);
        }
        setupText();
        setupClickListeners();
        setupCodeTextWatcher();
        applyTheme(view);
        // Clears the field, sets the small 24dip text size and disables the submit button, so
        // submitting is impossible before anything is typed.
        resetCodeEntry();

        // When the device may be trusted, the switch starts checked. submitCode only sends
        // trust=true when both canTrustDevice() and the switch agree.
        if (!canTrustDevice()) {
            trustDeviceContainer.setVisibility(View.GONE);
        } else {
            trustDeviceSwitch.setChecked(true);
        }

        // isPostLoginWorkflow also drives the background and code-entry styling in applyTheme.
        if (getWorkflow().isPostLoginWorkflow()) {
            //Hide the main title text and onboarding button for post-login workflows, leaving the user only with the code entry.
            titleText.setVisibility(View.GONE);
            onboardingButton.setVisibility(View.GONE);
        }

        //Setup gif view
        int initialStateImage = R.raw.wp_two_factor_icon_initial_state;
        int failureImage = R.raw.wp_two_factor_icon_animated_failure;
        int successImage = R.raw.wp_two_factor_icon_animated_success;
        // All three gifs are preloaded so that the later success or failure animation can start
        // without a load delay. The initial state is then shown with a start offset of 0.
        gifView.preloadGifResources(new int[]{initialStateImage, failureImage, successImage});
        gifView.playGifResource(initialStateImage, 0);

        return view;
    }

    private void setupText() {
        //Set title text and component title
        titleText.setText(R.string.wp_two_factor_authentication_title);
        if (componentHost != null) {
            // The component title is only pushed when a host exists. The on-screen title text is
            // set regardless, even for post-login workflows where that view is later hidden.
            componentHost.setComponentTitle(getString(R.string.wp_two_factor_authentication_title));
        }

        //Set up instructions text
        SpannableStringBuilder builder = new SpannableStringBuilder();
        StyleSpan bold = new StyleSpan(Typeface.BOLD);
        switch (getDeliveryMethod()) {
            case SMS:
                if (StringUtils.isNullOrWhiteSpace(phoneNumber)) {
                    builder.append(getString(R.string.wp_two_factor_authentication_instructions_sms));
                } else {
                    builder.append(getString(R.string.wp_two_factor_authentication_instructions_with_receiving_location, phoneNumber));
                    // The bold span assumes the formatted string ends with the destination
                    // followed by exactly one character. For example, for text of length 21 ending
                    // in "5550100." the span runs from 21-7-1=13 to 20, covering the digits but
                    // not the final period. A delivery method other than SMS or Email leaves the
                    // instructions empty.
                    builder.setSpan(bold, builder.length() - phoneNumber.length() - 1, builder.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                break;
            case Email:
                if (StringUtils.isNullOrWhiteSpace(emailAddress)) {
                    builder.append(getString(R.string.wp_two_factor_authentication_instructions_email));
                } else {
                    builder.append(getString(R.string.wp_two_factor_authentication_instructions_with_receiving_location, emailAddress));
                    builder.setSpan(bold, builder.length() - emailAddress.length() - 1, builder.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                break;
        }
        instructionsText.setText(builder);

        //Set up prompt text
        onboardingButton.setText(R.string.wp_two_factor_onboarding_button);
        promptText.setText(R.string.wp_two_factor_authentication_prompt);

        //Set up code entry field
        codeEditText.setHint(R.string.wp_two_factor_code_entry_hint);

        //Set up trust this box setting text
        trustDeviceText.setText(R.string.wp_two_factor_trust_device_switch_label);

        //Set up authenticate code button
        String authCodeBtnTxt = getString(R.string.wp_two_factor_authenticate_code_button);
        authenticateButton.setText(authCodeBtnTxt);

        //Set up resend code text and button
        resendCodeText.setText(R.string.wp_two_factor_resend_code_label);
        String resendCodeBtnTxt = getString(R.string.wp_two_factor_resend_code_button);
        resendCodeButton.setText(resendCodeBtnTxt);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupClickListeners() {
        // The onboarding button opens OnboardingFragment as a drilldown through onResendClicked.
        // The separate resend button is the one that requests another code.
        onboardingButton.setOnClickListener(this::onResendClicked);
        authenticateButton.setOnClickListener(this::onSubmitClicked);
        resendCodeButton.setOnClickListener(this::onResendCodeClicked);
        //Consume all touches on the loading view so the views beneath it cannot be tapped
        loadingView.setOnTouchListener((view, motionEvent) -> true);
    }

    private void setupCodeTextWatcher() {
        codeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // A whitespace-only entry counts as empty. Typing enlarges the text to 30dip and
                // enables submit, while clearing it shrinks the text back to 24dip and disables
                // submit. The view fields are reached through the public static accessors at the
                // bottom of the class.
                boolean enteredText = !StringUtils.isNullOrWhiteSpace(charSequence);
                getAuthenticateButton(TwoFactorAuthFragment.this).setEnabled(enteredText);
                getCodeEditText(TwoFactorAuthFragment.this).setTextSize(TypedValue.COMPLEX_UNIT_DIP, enteredText ? 30 : 24);
            }

            @Override
            public void afterTextChanged(Editable charSequence) {}
        });
    }

    private void focusViewDelayed(final View view) {
        if (getView() == null) {
            return;
        }
        // Send the accessibility focus event after a short delay
        getView().postDelayed(() -> focusView(view), 500);
    }

    private static void focusView(View view) {
        view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
    }

    private void applyTheme(View rootView) {
        // Theming requires a context with an organization and a theme. If any of these is missing,
        // the layout's default colors stay in place.
        if (getUserContext() != null && getUserContext().getOrganization() != null) {
            IPETheme theme = getUserContext().getOrganization().getTheme();
            if (theme == null) {
                return;
            }
            onboardingButton.setTextColor(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.TINT_COLOR));
            UiUtil.applyColorToSwitch(trustDeviceSwitch, theme.getBrandedColor(getContext(), IPETheme.BrandedColor.TINT_COLOR));
            resendCodeButton.setTextColor(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.TINT_COLOR));

            //Post-login workflows use the branded background color and a white code entry background.
            if (getWorkflow().isPostLoginWorkflow()) {
                rootView.setBackgroundColor(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.BACKGROUND_COLOR));
                // The tinted box around the code field is the EditText's direct parent in the
                // layout, so this cast depends on that layout structure.
                View codeEntryBackground = (View) codeEditText.getParent();
                codeEntryBackground.setBackgroundResource(R.drawable.wp_two_factor_code_entry_background_white);
            }
        }
    }

    private void onResendClicked(View view) {
        launchDrilldown();
    }

    private void onSubmitClicked(View view) {
        if (getActivity() != null) {
            // The soft keyboard is hidden using the tapped button's window token before
            // verification starts, so it does not cover the loading overlay or the result.
            InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        submitCode();
    }

    private void resetCodeEntry() {
        codeEditText.setText("");
        codeEditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
        authenticateButton.setEnabled(false);
    }

    private void submitCode() {
        // Without a user context and user the call does nothing at all: no loading overlay and no
        // request.
        if (codeEditText.getText() != null && getUserContext() != null && getUserContext().getUser() != null) {

            String enteredCode = codeEditText.getText().toString().trim();
            boolean shouldTrustDevice = canTrustDevice() && trustDeviceSwitch.isChecked();
            UserContext userContext = getUserContext();
            IPEUser user = userContext.getUser();

            TwoFactorUserInfo deviceContextProvider = new TwoFactorUserInfo(user);
            IWebService webService;

            // OptIn, OptOut and Enrollment use the workflow endpoint, whose final flag is true for
            // OptIn and OptOut and false for Enrollment. Every other workflow, including Unknown,
            // uses the login endpoint.
            if (getWorkflow() == TwoFactorWorkflow.OptIn || getWorkflow() == TwoFactorWorkflow.OptOut || getWorkflow() == TwoFactorWorkflow.Enrollment) {
                webService = AuthWebServiceFactory.getInstance().authenticateCodeForWorkflow(userContext, enteredCode, shouldTrustDevice, deviceContextProvider,
                        getWorkflow() != TwoFactorWorkflow.Enrollment);
            } else {
                webService = AuthWebServiceFactory.getInstance().authenticateCodeForLogin(userContext, enteredCode, shouldTrustDevice, deviceContextProvider);
            }

            webService.setCompleteListener(rawResult -> onVerifyComplete(rawResult));
            webService.setErrorListener(error -> onVerifyError(error));
            // The overlay is shown before the request runs. It is hidden again by
            // showVerificationResult on failure or by onVerificationSucceeded on success.
            loadingView.setVisibility(View.VISIBLE);
            webService.run();
        }
    }

    private void onVerifyComplete(Object rawResult) {
        // A callback that arrives after the fragment has detached is ignored, so no UI is touched
        // on a dead view.
        if (getContext() == null) {
            return;
        }
        // A null response is treated the same as a service error: it is shown as Unknown, which
        // resets the entry and plays the failure animation.
        TwoFactorAuthenticationResponse result = (TwoFactorAuthenticationResponse) rawResult;
        if (result == null) {
            showVerificationResult(TwoFactorAuthenticationStatus.Unknown);
            return;
        }

        TwoFactorAuthenticationStatus status = result.getStatus();
        if (status == TwoFactorAuthenticationStatus.Success) {
            onVerificationSucceeded(status);
        } else {
            showVerificationResult(status);
        }
    }

    private void onVerifyError(WebServiceFailedException error) {
        if (getContext() == null) {
            return;
        }
        showVerificationResult(TwoFactorAuthenticationStatus.Unknown);
    }

    private void sendCode(final boolean isResend) {
        // No loading overlay is used while sending. The result arrives through onSendCodeComplete
        // or onSendCodeError.
        if (getUserContext() != null && getUserContext().getUser() != null) {
            UserContext userContext = getUserContext();
            IPEUser user = userContext.getUser();
            String deliveryMethod = getDeliveryMethod().getValue();
            String userId = user.getAppID();

            IWebService webService;
            if (getWorkflow() == TwoFactorWorkflow.OptIn || getWorkflow() == TwoFactorWorkflow.OptOut || getWorkflow() == TwoFactorWorkflow.Enrollment) {
                webService = AuthWebServiceFactory.getInstance().sendCodeForWorkflow(userContext, deliveryMethod, userId, isResend);
            } else {
                // Only the login endpoint takes a device identifier derived from the user. The
                // workflow endpoint sends just the delivery method, user id and resend flag.
                String uniqueDeviceId = DeviceUtil.getID(user);
                webService = AuthWebServiceFactory.getInstance().sendCodeForLogin(userContext, deliveryMethod, userId, uniqueDeviceId, isResend);
            }

            webService.setCompleteListener(rawResult -> onSendCodeComplete(isResend, rawResult));
            webService.setErrorListener(error -> onSendCodeError(error));
            webService.run();
        }
    }

    private void onSendCodeComplete(final boolean isResend, Object rawResult) {
        if (getContext() == null) {
            return;
        }
        TwoFactorDeliveryResponse result = (TwoFactorDeliveryResponse) rawResult;
        if (result == null) {
            showSendCodeError();
            return;
        }

        // A successful first send is silent. Only a successful resend shows a confirmation toast,
        // which also re-enables the resend button that onResendCodeClicked disabled.
        if (result.getStatus() == TwoFactorDeliveryStatus.CodeDelivered) {
            if (isResend) {
                showResendConfirmation();
            }
        } else {
            showSendCodeError();
        }
    }

    private void onSendCodeError(WebServiceFailedException error) {
        if (getContext() == null) {
            return;
        }
        showSendCodeError();
    }

    private void launchReplacement() {
        if (componentHost == null) {
            return;
        }
        // Stays set until the host can commit the transaction; onStart retries it.
        launchPending = true;
        TwoFactorOptInConfirmationFragment optInConfirmationFragment = TwoFactorOptInConfirmationFragment.newInstance(getUserContext(), getWorkflow());
        if (componentHost.canCommitFragmentTransactions()) {
            componentHost.launchComponentFragment(optInConfirmationFragment, NavigationType.REPLACEMENT);
            launchPending = false;
        }
    }

    private void launchDrilldown() {
        if (componentHost == null) {
            return;
        }
        // Launched as a drilldown, so this fragment stays on the back stack. Returning from it
        // runs onStart again without resending, because the send flag was already cleared.
        OnboardingFragment fragment = OnboardingFragment.newInstance(getUserContext(), getWorkflow());
        componentHost.launchComponentFragment(fragment, NavigationType.DRILLDOWN);
    }

    private void onResendCodeClicked(View view) {
        // The button stays disabled until a response arrives. showResendConfirmation or
        // showSendCodeError then re-enables it, which prevents overlapping resend requests.
        resendCodeButton.setEnabled(false);
        sendCode(true);
    }

    private void showVerificationResult(TwoFactorAuthenticationStatus status) {
        // This shared failure path clears the typed code, hides the overlay, shows the
        // status-specific error, vibrates regardless of the system haptic setting, and plays the
        // failure gif with no follow-up callback.
        resetCodeEntry();
        loadingView.setVisibility(View.GONE);
        showErrorMessage(status);
        if (getView() != null) {
            getView().performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
        }
        playResultAnimation(status, null);
    }

    private void showErrorMessage(TwoFactorAuthenticationStatus status) {

        final String title = status.getTitleForErrorMessage(getContext());
        final String message = status.getErrorMessage(getContext(), getWorkflow());

        // These two statuses end the flow: dismissing the modal alert calls finishWorkflow. Every
        // other status shows a long error toast and leaves the user on the screen to retry.
        if (status == TwoFactorAuthenticationStatus.AccountDisabled
                || status == TwoFactorAuthenticationStatus.MustLogout) {
            // Display a modal alert dialog for these errors.
            AlertUtil.AlertDialogFragment errorDialogFragment = AlertUtil.makeAlertFragment(getContext(), getUserContext(),
                    title, message, false);
            errorDialogFragment.addOKButton(getContext(), (dialogInterface, i) -> onAlertOkClicked(dialogInterface, i));

            // If the host is missing or cannot commit, the alert is skipped and finishWorkflow
            // runs immediately, so the flow still ends.
            if (componentHost != null && componentHost.canCommitFragmentTransactions()) {
                componentHost.launchComponentFragment(errorDialogFragment, NavigationType.ALERT);
            } else {
                //The dialog cannot be shown, so finish the workflow directly.
                finishWorkflow();
            }
        } else {
            ToastUtil.makeErrorText(getContext(), message, Toast.LENGTH_LONG).show();
        }

    }

    private void onAlertOkClicked(DialogInterface dialog, int which) {
        finishWorkflow();
    }

    private void showResendConfirmation() {
        String body;
        // The destination appears in the message only when it is non-blank. Delivery method None
        // produces an empty toast body.
        switch (getDeliveryMethod()) {
            case SMS:
                if (StringUtils.isNullOrWhiteSpace(phoneNumber)) {
                    body = getString(R.string.wp_two_factor_resend_code_confirmation_sms);
                } else {
                    body = getString(R.string.wp_two_factor_resend_code_confirmation_with_receiving_location, phoneNumber);
                }
                break;
            case Email:
                if (StringUtils.isNullOrWhiteSpace(emailAddress)) {
                    body = getString(R.string.wp_two_factor_resend_code_confirmation_email);
                } else {
                    body = getString(R.string.wp_two_factor_resend_code_confirmation_with_receiving_location, emailAddress);
                }
                break;
            default:
                body = "";
        }
        ToastUtil.makeText(getContext(), body, Toast.LENGTH_LONG).show();
        resendCodeButton.setEnabled(true);
    }

    private void showSendCodeError() {
        focusViewDelayed(resendCodeButton);
        // The error toast is shown only when the organization has a non-blank brand name. In every
        // case the resend button is re-enabled and given accessibility focus after the delay.
        if (getUserContext() != null && getUserContext().getOrganization() != null &&
                !StringUtils.isNullOrWhiteSpace(getUserContext().getOrganization().getMyChartBrandName())) {
            String body = getString(R.string.wp_two_factor_error_send_code_failure);
            ToastUtil.makeErrorText(getContext(), body, Toast.LENGTH_LONG).show();
        }

        resendCodeButton.setEnabled(true);
    }

    private void playResultAnimation(TwoFactorAuthenticationStatus status, final Runnable completeCallback) {
        int gif;
        switch (status) {
            case Success:
                gif = R.raw.wp_two_factor_icon_animated_success;
                break;
            default:
                gif = R.raw.wp_two_factor_icon_animated_failure;
        }
        gifView.playGifResource(gif, 0);
        // The callback is posted on the main looper 1330ms after the gif starts. A null callback,
        // as used on failure, just plays the animation.
        if (completeCallback != null) {
            // Run the callback after the animation has played
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(completeCallback, 1330);
        }
    }

    private void onVerificationSucceeded(TwoFactorAuthenticationStatus status) {
        loadingView.setVisibility(View.GONE);

        if (getContext() != null) {
            AccessibilityUtil.announceWithTalkBack(getContext(),
                    R.string.wp_two_factor_authentication_success_accessibility_announcement);
        }

        if (getView() != null) {
            //Cover the screen with a clickable view to block input while the success animation plays
            View temp = new View(getContext());
            temp.setClickable(true);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ((ViewGroup) getView()).addView(temp, params);
        }

        Runnable runnable = this::proceedAfterSuccess;
        playResultAnimation(status, runnable);
    }

    private boolean canTrustDevice(){
        // A missing key or missing arguments mean the device cannot be trusted, which hides the
        // switch and forces trust=false on submit.
        if (getArguments() != null && getArguments().containsKey(ARG_CAN_TRUST_DEVICE)) {
            return getArguments().getBoolean(ARG_CAN_TRUST_DEVICE, false);
        }
        return false;
    }

    private TwoFactorDeliveryMethod getDeliveryMethod() {
        if (getArguments() != null && getArguments().containsKey(ARG_DELIVERY_METHOD)) {
            TwoFactorDeliveryMethod deliveryMethod = (TwoFactorDeliveryMethod) getArguments().getSerializable(ARG_DELIVERY_METHOD);
            if (deliveryMethod != null) {
                return deliveryMethod;
            }
        }
        // With None, setupText leaves the instructions empty, and sendCode passes None's value to
        // the server.
        return TwoFactorDeliveryMethod.None;
    }

    private UserContext getUserContext() {
        if (getArguments() != null && getArguments().containsKey(ARG_USER_CONTEXT)) {
            // Null when absent. Every caller checks for null before using the user context.
            return getArguments().getParcelable(ARG_USER_CONTEXT);
        }
        return null;
    }

    private TwoFactorWorkflow getWorkflow() {
        if (getArguments() != null && getArguments().containsKey(ARG_WORKFLOW)) {
            TwoFactorWorkflow workflow = (TwoFactorWorkflow) getArguments().getSerializable(ARG_WORKFLOW);
            if (workflow != null) {
                return workflow;
            }
        }
        // Unknown does not match any workflow check here, so it follows the login send and verify
        // paths.
        return TwoFactorWorkflow.Unknown;
    }

    private void proceedAfterSuccess() {
        // OptIn and OptOut move on to the confirmation screen. Login, Enrollment and Unknown
        // report success to the listener as finishWithResult(true, false).
        if (getWorkflow() == TwoFactorWorkflow.OptIn || getWorkflow() == TwoFactorWorkflow.OptOut) {
            launchReplacement();
        } else if (listener != null) {
            listener.finishWithResult(true, false);
        }
    }

    private void finishWorkflow() {
        // OptIn and OptOut end by finishing the host activity with RESULT_COMPLETE (10001). Other
        // workflows report failure to the listener as finishWithResult(false, false).
        if (getWorkflow() == TwoFactorWorkflow.OptIn || getWorkflow() == TwoFactorWorkflow.OptOut) {
            if (getActivity() != null) {
                getActivity().setResult(RESULT_COMPLETE);
                getActivity().finish();
            }
        } else {
            if (listener != null) {
                listener.finishWithResult(false, false);
            }
        }
    }

    /**
     * The code text watcher, an anonymous inner class, reaches the fragment's views through these
     * static accessors rather than through the fields directly.
     */
    public static BottomButton getAuthenticateButton(TwoFactorAuthFragment fragment) {
        return fragment.authenticateButton;
    }

    public static EditText getCodeEditText(TwoFactorAuthFragment fragment) {
        return fragment.codeEditText;
    }

}
