/*
 * Collects the user's password and, when contact verification is enabled and the workflow is not
 * OptOut, an email and/or phone number, then submits them to the two-factor verify service. Which
 * fields show, and whether Continue is enabled, follow from the workflow and from the delivery
 * methods in the TwoFactorInformation stored in the arguments. After a successful verify it
 * fetches the information again, writes it back into the arguments and drills into
 * ContactVerificationFragment. Failures clear the password and show either a toast or an alert
 * whose OK button finishes the activity with result 10001. While a request runs, a loading overlay
 * covers the screen and swallows touches.
 */
package com.brivitra.patientengagement.authentication.twofactor;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.authentication.AuthWebServiceFactory;
import com.brivitra.patientengagement.authentication.R;
import com.brivitra.patientengagement.authentication.enums.TwoFactorDeliveryMethod;
import com.brivitra.patientengagement.authentication.enums.TwoFactorWorkflow;
import com.brivitra.patientengagement.authentication.models.TwoFactorInformation;
import com.brivitra.patientengagement.authentication.models.TwoFactorVerifyResult;
import com.brivitra.patientengagement.authentication.verification.ContactVerificationFragment;
import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.component.NavigationType;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.ui.BottomButton;
import com.brivitra.patientengagement.core.utilities.AlertUtil;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.ToastUtil;
import com.brivitra.patientengagement.core.webservice.IWebService;
import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener;
import com.brivitra.patientengagement.core.webservice.OnWebServiceErrorListener;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;

import java.util.ArrayList;

/**
 * Fragment that shows the two factor authentication verify information view and handles the two factor verify info.
 */
public class TwoFactorVerifyInformationFragment extends Fragment {
    private TextView m_titleTextView;
    private TextView m_instructionsView;
    private Button m_onboardingButton;
    private TextView m_emailLabel;
    private EditText m_emailEditText;
    private TextView m_phoneLabel;
    private EditText m_phoneEditText;
    private TextView m_promptTextView;
    private TextView m_passwordLabel;
    private EditText m_passwordEditText;
    private BottomButton m_continueButton;
    private View m_loadingView;
    private IComponentHost m_componentHost;

    /**
     * The three keys here are the same ones read by the getters below. onInformationUpdated later
     * overwrites the "twoFactorInformation" entry with refreshed data.
     */
    public static TwoFactorVerifyInformationFragment newInstance(
            UserContext userContext,
            TwoFactorInformation twoFactorInformation,
            TwoFactorWorkflow twoFactorWorkflowType
    ) {
        TwoFactorVerifyInformationFragment verifyInformationFragment = new TwoFactorVerifyInformationFragment();
        Bundle args = new Bundle();
        args.putParcelable("userContext", userContext);
        args.putSerializable("twoFactorInformation", twoFactorInformation);
        args.putSerializable("twoFactorWorkflow", twoFactorWorkflowType);
        verifyInformationFragment.setArguments(args);
        return verifyInformationFragment;
    }

    private UserContext getUserContext() {
        return (getArguments() != null && getArguments().containsKey("userContext"))
                ? (UserContext) getArguments().getParcelable("userContext")
                : null;
    }
    
    /**
     * May return null. In that case onCreateView keeps both contact fields visible, canContinue
     * returns false whenever contact input is required, and launchNextStep does nothing.
     */
    private TwoFactorInformation getTwoFactorInformation() {
        return (getArguments() != null && getArguments().containsKey("twoFactorInformation"))
                ? (TwoFactorInformation) getArguments().getSerializable("twoFactorInformation")
                : null;
    }

    /**
     * Falls back to Unknown when the workflow is missing or null, so == comparisons are always
     * safe to write.
     */
    private TwoFactorWorkflow getWorkflow() {
        if (getArguments() != null && getArguments().containsKey("twoFactorWorkflow")) {
            TwoFactorWorkflow twoFactorWorkflowType = (TwoFactorWorkflow) getArguments().getSerializable("twoFactorWorkflow");
            if (twoFactorWorkflowType != null) {
                return twoFactorWorkflowType;
            }
        }

        return TwoFactorWorkflow.Unknown;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.wp_two_factor_verify_information_fragment, container, false);

        m_titleTextView = rootView.findViewById(R.id.wp_title_text_view);
        m_instructionsView = rootView.findViewById(R.id.wp_instructions_text_view);
        m_onboardingButton = rootView.findViewById(R.id.wp_two_factor_onboarding_button);
        m_promptTextView = rootView.findViewById(R.id.wp_prompt_text_view);
        m_emailLabel = rootView.findViewById(R.id.wp_email_text_view);
        m_emailEditText = rootView.findViewById(R.id.wp_email_edit_text);
        m_phoneLabel = rootView.findViewById(R.id.wp_phone_text_view);
        m_phoneEditText = rootView.findViewById(R.id.wp_phone_edit_text);
        m_passwordLabel = rootView.findViewById(R.id.wp_password_text_view);
        m_passwordEditText = rootView.findViewById(R.id.wp_password_edit_text);
        m_continueButton = rootView.findViewById(R.id.wp_continue_button);
        m_loadingView = rootView.findViewById(R.id.wp_loading_view);

        // populateFields sets the texts first. The visibility rules below then hide fields, and
        // later rules can only hide more, never show again.
        populateFields();
        setupClickListeners();
        setupTextWatchers();
        applyTheme(rootView);

        // Email and phone rows are hidden when their delivery method is not offered. For example,
        // a method list holding only SMS leaves just the phone row.
        if (getTwoFactorInformation() != null) {
            ArrayList<TwoFactorDeliveryMethod> deliveryMethods = getTwoFactorInformation().getDeliveryMethods();
            if (!deliveryMethods.contains(TwoFactorDeliveryMethod.Email)) {
                m_emailLabel.setVisibility(View.GONE);
                m_emailEditText.setVisibility(View.GONE);
            }

            if (!deliveryMethods.contains(TwoFactorDeliveryMethod.SMS)) {
                m_phoneLabel.setVisibility(View.GONE);
                m_phoneEditText.setVisibility(View.GONE);
            }
        }

        if (getWorkflow().isPostLoginWorkflow()) {
            m_titleTextView.setVisibility(View.GONE);
            m_onboardingButton.setVisibility(View.GONE);
        }

        // Hides both contact rows whatever the delivery methods are. canContinue also skips the
        // contact checks under this same condition.
        if (getWorkflow() == TwoFactorWorkflow.OptOut
                || !ContactVerificationFragment.isContactVerificationEnabled(getUserContext())) {
            m_emailLabel.setVisibility(View.GONE);
            m_emailEditText.setVisibility(View.GONE);
            m_phoneLabel.setVisibility(View.GONE);
            m_phoneEditText.setVisibility(View.GONE);
        }

        // Enrollment needs no password, which matches canContinue not asking for one in that
        // workflow.
        if (getWorkflow() == TwoFactorWorkflow.Enrollment) {
            m_passwordLabel.setVisibility(View.GONE);
            m_passwordEditText.setVisibility(View.GONE);
        }


        return rootView;
    }

    private void applyTheme(View rootView) {
        if (getUserContext() == null || getUserContext().getOrganization() == null) {
            return;
        }

        IPETheme theme = getUserContext().getOrganization().getTheme();
        if (theme == null) {
            return;
        }

        // The onboarding text always gets the tint color when a theme is present. Post-login
        // workflows also get the branded background, with white field backgrounds so the inputs
        // stand out from it.
        m_onboardingButton.setTextColor(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.TINT_COLOR));

        if (getWorkflow().isPostLoginWorkflow()) {
            rootView.setBackgroundColor(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.BACKGROUND_COLOR));
            m_emailEditText.setBackgroundResource(R.color.wp_White);
            m_phoneEditText.setBackgroundResource(R.color.wp_White);
            m_passwordEditText.setBackgroundResource(R.color.wp_White);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof IComponentHost) {
            m_componentHost = (IComponentHost) context;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        announceView(m_instructionsView);
    }

    /**
     * Clears the password every time the fragment resumes, for example when returning from the
     * next step, and then recomputes whether Continue is allowed.
     */
    @Override
    public void onResume() {
        super.onResume();
        clearPassword();
        updateContinueState();
    }

    private void populateFields() {
        m_titleTextView.setText(R.string.wp_two_factor_verify_info_title);
        String title = getString(R.string.wp_two_factor_verify_info_title);
        if (m_componentHost != null) {
            m_componentHost.setComponentTitle(title);
        }

        TwoFactorInformation twoFactorInformation = getTwoFactorInformation();
        String email = twoFactorInformation != null ? twoFactorInformation.getEmail() : null;
        String phone = twoFactorInformation != null ? twoFactorInformation.getPhone() : null;

        // Uses the same condition, negated, that hides the contact rows in onCreateView, so the
        // password-only texts go with the password-only layout.
        if (getWorkflow() != TwoFactorWorkflow.OptOut && ContactVerificationFragment.isContactVerificationEnabled(getUserContext())) {
            m_instructionsView.setText(R.string.wp_two_factor_verify_info_instructions);
            m_promptTextView.setText(R.string.wp_two_factor_verify_info_prompt);
        } else {
            m_instructionsView.setText(R.string.wp_two_factor_verify_info_instructions_password_only);
            m_promptTextView.setText(R.string.wp_two_factor_verify_info_prompt_password_only);
        }
        m_onboardingButton.setText(R.string.wp_two_factor_onboarding_button);
        m_emailLabel.setText(R.string.wp_two_factor_email_label);
        // The stored email is prefilled. The hint shows that same email, or the generic hint when
        // it is blank, so after the user clears the field the previous value is still visible.
        m_emailEditText.setText(email);
        if (StringUtils.isNullOrWhiteSpace(email)) {
            email = getString(R.string.wp_two_factor_email_hint);
        }
        m_emailEditText.setHint(email);
        m_phoneLabel.setText(R.string.wp_two_factor_phone_label);
        m_phoneEditText.setText(phone);
        if (StringUtils.isNullOrWhiteSpace(phone)) {
            phone =  getString(R.string.wp_two_factor_phone_hint);
        }
        m_phoneEditText.setHint(phone);
        m_passwordLabel.setText(R.string.wp_two_factor_password_label);
        m_passwordEditText.setHint(R.string.wp_two_factor_password_hint);

        String continueButtonTitle = getString(R.string.wp_two_factor_verify_info_continue_button);
        m_continueButton.setText(continueButtonTitle);
    }

    private void setupClickListeners() {
        m_onboardingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchEnrollment();
            }
        });

        m_continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() != null) {
                    // hide the keyboard for continue button
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }

                // Disabling before the submit stops a second tap from sending again. The failure
                // paths turn it back on through updateContinueState, and on success it stays off
                // until onResume recomputes it.
                m_continueButton.setEnabled(false);
                submitVerification();
            }
        });

        // Returning true consumes every touch on the overlay, so the fields and buttons under it
        // cannot be used while it is visible.
        m_loadingView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    private void setupTextWatchers() {
        // A single watcher is shared by all three fields, and any edit recomputes the Continue
        // state.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateContinueState();
            }

            @Override
            public void afterTextChanged(Editable s) { }
        };

        m_emailEditText.addTextChangedListener(textWatcher);
        m_phoneEditText.addTextChangedListener(textWatcher);
        m_passwordEditText.addTextChangedListener(textWatcher);
    }

    private void updateContinueState() {
        boolean canContinue = canContinue(
                m_emailEditText.getText().toString(),
                m_phoneEditText.getText().toString(),
                m_passwordEditText.getText().toString()
        );
        m_continueButton.setEnabled(canContinue);
    }

    private boolean canContinue(String email, String phone, String password) {
        if (StringUtils.isNullOrWhiteSpace(password) && getWorkflow() != TwoFactorWorkflow.Enrollment) {
            return false;
        }

        if (getWorkflow() == TwoFactorWorkflow.OptOut) {
            return true;
        }

        // With contact verification off, the password alone is enough, since the contact rows are
        // hidden.
        if (!ContactVerificationFragment.isContactVerificationEnabled(getUserContext())) {
            // an additional check for no validation
            return true;
        }

        if (getTwoFactorInformation() == null) {
            return false;
        }

        // Require email and/or phone according to available delivery methods.
        ArrayList<TwoFactorDeliveryMethod> methods = getTwoFactorInformation().getDeliveryMethods();
        boolean supportsEmail = methods.contains(TwoFactorDeliveryMethod.Email);
        boolean supportsPhone = methods.contains(TwoFactorDeliveryMethod.SMS);

        // A value already stored in the two-factor information counts as present even when the
        // field is empty.
        boolean hasEmail = !StringUtils.isNullOrWhiteSpace(email) || !StringUtils.isNullOrWhiteSpace(getTwoFactorInformation().getEmail());
        boolean hasPhone = !StringUtils.isNullOrWhiteSpace(phone) || !StringUtils.isNullOrWhiteSpace(getTwoFactorInformation().getPhone());

        // The last branch covers an SMS-only method list and also an empty one, and both require a
        // phone number.
        if (supportsEmail && supportsPhone) {
            return hasEmail || hasPhone;
        } else if (supportsEmail) {
            return hasEmail;
        } else {
            return hasPhone;
        }
    }

    /**
     * Does nothing without a host. Otherwise it drills into onboarding as an Enrollment workflow.
     */
    private void launchEnrollment() {
        if (m_componentHost == null) {
            return;
        }

        OnboardingFragment onboardingFragment = OnboardingFragment.newInstance(
                getUserContext(),
                TwoFactorWorkflow.Enrollment
        );
        m_componentHost.launchComponentFragment(onboardingFragment, NavigationType.DRILLDOWN);
    }

    private void launchNextStep() {
        if (m_componentHost == null || getTwoFactorInformation() == null) {
            return;
        }

        // The flow is intercepted only when two-factor is required and the workflow is not a
        // post-login one.
        boolean interceptFlow = getTwoFactorInformation().isTwoFactorRequired() && !getWorkflow().isPostLoginWorkflow();
        Fragment verificationFragment = ContactVerificationFragment.newInstance(
                getUserContext(),
                getTwoFactorInformation().getDefaultDeliveryMethod(),
                interceptFlow,
                getWorkflow(),
                getTwoFactorInformation().getEmail(),
                getTwoFactorInformation().getPhone()
        );
        m_componentHost.launchComponentFragment(verificationFragment, NavigationType.DRILLDOWN);
    }

    /**
     * Called only after a successful verify. A null result shows the generic error toast, and a
     * service error goes through onVerifyFailed(null), which also shows the generic message. The
     * overlay is shown before the request runs.
     */
    private void fetchInformation() {
        UserContext userContext = getUserContext();
        IWebService webService = AuthWebServiceFactory.getInstance().getTwoFactorInformation(
                userContext,
                true
        );

        webService.setCompleteListener(new OnWebServiceCompleteListener() {
            @Override
            public void onWebServiceComplete(Object o) {
                TwoFactorInformation result = (TwoFactorInformation) o;
                if (result == null) {
                    showUnknownError();
                    return;
                }

                onInformationUpdated(result);
            }
        });
        webService.setErrorListener(new OnWebServiceErrorListener() {
            @Override
            public void onWebServiceError(WebServiceFailedException exception) {
                onVerifyFailed(null);
            }
        });

        m_loadingView.setVisibility(View.VISIBLE);
        webService.run();
    }

    /**
     * When contact verification is disabled, email and phone are sent as empty strings even if the
     * fields hold text. Email and phone are trimmed and the password is not. The last argument is
     * true only for Enrollment.
     */
    private void submitVerification() {
        boolean isContactVerificationEnabled = ContactVerificationFragment.isContactVerificationEnabled(getUserContext());
        String email = isContactVerificationEnabled ? m_emailEditText.getText().toString().trim() : "";
        String phone = isContactVerificationEnabled ? m_phoneEditText.getText().toString().trim() : "";
        String password = m_passwordEditText.getText().toString();

        UserContext userContext = getUserContext();
        IWebService webService = AuthWebServiceFactory.getInstance().verifyTwoFactor(
                userContext,
                email,
                phone,
                password,
                getWorkflow() == TwoFactorWorkflow.Enrollment
        );

        webService.setCompleteListener(new OnWebServiceCompleteListener() {
            @Override
            public void onWebServiceComplete(Object o) {
                TwoFactorVerifyResult result = (TwoFactorVerifyResult) o;
                // A null result is handled like a service error, so it shows the generic message.
                if (result == null) {
                    onVerifyFailed(null);
                    return;
                }

                if (result.isSuccess()) {
                    onVerifySuccess();
                } else {
                    onVerifyFailed(result);
                }
            }
        });
        webService.setErrorListener(new OnWebServiceErrorListener() {
            @Override
            public void onWebServiceError(WebServiceFailedException exception) {
                onVerifyFailed(null);
            }
        });

        m_loadingView.setVisibility(View.VISIBLE);
        webService.run();
    }

    private void onVerifySuccess() {
        // refresh the information before launching the next step
        fetchInformation();
    }

    /**
     * Storing the refreshed information in the arguments means launchNextStep and the getters see
     * the latest email, phone and default delivery method.
     */
    private void onInformationUpdated(TwoFactorInformation twoFactorInformation) {
        // update the latest value from the fetchInformation()
        m_loadingView.setVisibility(View.GONE);
        if (getArguments() != null) {
            getArguments().putSerializable("twoFactorInformation", twoFactorInformation);
        }
        launchNextStep();
    }

    /**
     * Clearing the password before recomputing leaves Continue disabled in every workflow except
     * Enrollment, which does not need a password. The haptic feedback ignores the global setting.
     */
    private void onVerifyFailed(TwoFactorVerifyResult result) {
        clearPassword();
        updateContinueState();
        m_loadingView.setVisibility(View.GONE);

        showVerifyError(result);

        if (getView() != null) {
            getView().performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
        }
    }

    /**
     * Resets the screen the same way as onVerifyFailed, but always shows the generic message as a
     * toast, without the vibration.
     */
    private void showUnknownError() {
        clearPassword();
        updateContinueState();
        m_loadingView.setVisibility(View.GONE);

        String errorMsg = getString(R.string.wp_two_factor_error_unknown);
        ToastUtil.makeErrorText(getContext(), errorMsg, Toast.LENGTH_LONG).show();
    }

    /**
     * A null result gives an empty title and the generic message in a toast. An alert is used only
     * when the result asks for one. Without a host, that alert is never launched and no toast is
     * shown instead.
     */
    private void showVerifyError(TwoFactorVerifyResult result) {
        String title = result != null ? result.getTitle(getContext()) : "";
        String errorMsg = result != null ? result.getMessage(getContext(), getWorkflow()) : getString(R.string.wp_two_factor_error_unknown);

        if (result != null && result.shouldShowAlert()) {
            AlertUtil.AlertDialogFragment alertDialogFragment = AlertUtil.makeAlertFragment(
                    getContext(),
                    getUserContext(),
                    title,
                    errorMsg,
                    false
            );
            alertDialogFragment.addOKButton(getContext(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (getActivity() != null) {
                        // Sets result 10001 on the activity before finishing it, so whatever
                        // started the activity gets this code instead of OK.
                        getActivity().setResult(10001);
                        getActivity().finish();
                    }
                }
            });

            if (m_componentHost != null) {
                m_componentHost.launchComponentFragment(alertDialogFragment, NavigationType.ALERT);
            }
        } else {
            ToastUtil.makeErrorText(getContext(), errorMsg, Toast.LENGTH_LONG).show();
        }
    }

    private void clearPassword() {
        m_passwordEditText.setText("");
    }

    /**
     * The 500 ms delay gives the view time to appear before the focus event is sent, and nothing
     * happens while the fragment has no view.
     */
    private void announceView(final View view) {
        if (getView() == null) {
            return;
        }

        getView().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
            }
        }, 500);
    }
}
