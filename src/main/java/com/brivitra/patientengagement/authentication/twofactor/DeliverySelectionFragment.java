package com.brivitra.patientengagement.authentication.twofactor;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.authentication.R;
import com.brivitra.patientengagement.authentication.enums.TwoFactorDeliveryMethod;
import com.brivitra.patientengagement.authentication.enums.TwoFactorWorkflow;
import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.component.NavigationType;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.ui.BottomButton;

/**
 * Lets the user choose whether the two factor code is sent by email or by SMS.
 */
public class DeliverySelectionFragment extends Fragment {
    /**
     * The host reference is set only in onAttach. While it is null, the component title is not set
     * and every button click does nothing.
     */
    private IComponentHost componentHost;
    private TextView titleView, instructionsView, promptView;

    private Button onboardingButton;
    private BottomButton emailButton, smsButton;

    private String emailAddress;
    private String phoneNumber;

    /**
     * The bundle keys here must match those read back in onCreateView and the private getters.
     * Email and phone may be null and are forwarded unchanged to code entry.
     */
    public static DeliverySelectionFragment newInstance(UserContext userContext, boolean canTrustDevice, TwoFactorWorkflow twoFactorWorkflow,
                                                        String emailAddress, String phoneNumber)
    {
        DeliverySelectionFragment fragment = new DeliverySelectionFragment();
        Bundle args = new Bundle();
        args.putParcelable("userContext", userContext);
        args.putBoolean("canTrustDevice", canTrustDevice);
        args.putSerializable("twoFactorWorkflow", twoFactorWorkflow);
        args.putString("emailAddress", emailAddress);
        args.putString("phoneNumber", phoneNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Only an IComponentHost context is kept. Any other context leaves componentHost null, so
        // navigation from this screen is silently skipped.
        if(context instanceof IComponentHost) {
            componentHost = (IComponentHost)context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wp_two_factor_delivery_selection_fragment, container, false);

        titleView = (TextView)view.findViewById(R.id.wp_title_text_view);
        instructionsView = (TextView)view.findViewById(R.id.wp_instructions_text_view);
        onboardingButton = (Button)view.findViewById(R.id.wp_two_factor_onboarding_button);
        promptView = (TextView)view.findViewById(R.id.wp_prompt_text_view);
        emailButton = (BottomButton)view.findViewById(R.id.wp_send_code_email_button);
        smsButton = (BottomButton)view.findViewById(R.id.wp_send_code_sms_button);

        // When a key is absent, the field keeps its earlier value, which is null on first
        // creation.
        if(getArguments() != null && getArguments().containsKey("emailAddress")) {
            emailAddress = getArguments().getString("emailAddress");
        }

        if(getArguments() != null && getArguments().containsKey("phoneNumber")) {
            phoneNumber = getArguments().getString("phoneNumber");
        }

        // This runs after onAttach, so componentHost is already known when the component title is
        // set.
        populateText();
        setClickListeners();

        applyTheme(view);

        // Post-login screens hide the in-page title and the onboarding link. The title text is
        // still set above, but it is not shown.
        if(getTwoFactorWorkflow().isPostLoginWorkflow()) {
            titleView.setVisibility(View.GONE);
            onboardingButton.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        View focusView;

        // In post-login workflows the title is hidden, so the instructions are announced instead.
        if(getTwoFactorWorkflow().isPostLoginWorkflow()) {
            focusView = instructionsView;
        } else {
            focusView = titleView;
        }

        announceFocus(focusView);
    }

    // Populate the text on the screen
    private void populateText()
    {
        // Set the title
        titleView.setText(R.string.wp_two_factor_delivery_selection_title);

        if( this.componentHost!= null) {
            componentHost.setComponentTitle(getString(R.string.wp_two_factor_delivery_selection_title));
        }

        // Set the instructions
        TwoFactorWorkflow workflow = getTwoFactorWorkflow();

        // OptIn and OptOut share the opt-in wording. Every other workflow, including Unknown, gets
        // the login wording.
        if(workflow == TwoFactorWorkflow.OptIn || workflow == TwoFactorWorkflow.OptOut) {
            instructionsView.setText(R.string.wp_two_factor_delivery_selection_instructions_opt_in);
        } else {
            instructionsView.setText(R.string.wp_two_factor_delivery_selection_instructions_login);
        }

        // Set the onboarding button text
        onboardingButton.setText(R.string.wp_two_factor_onboarding_button);

        // Set the prompt text
        promptView.setText(R.string.wp_two_factor_delivery_selection_prompt);

        String emailText = getString(R.string.wp_two_factor_send_code_email_button);

        emailButton.setText(emailText);

        String smsText = getString(R.string.wp_two_factor_send_code_sms_button);

        smsButton.setText(smsText);
    }

    // Sets the onclick listeners that control the navigation
    private void setClickListeners() {
        // When the user clicks the onboarding button, launch onboarding
        onboardingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchOnboarding();
            }
        });

        // When the user clicks the email button, launch 2FA for email
        emailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchCodeEntry(TwoFactorDeliveryMethod.Email);
            }
        });

        // When the user clicks the sms button, launch 2FA for sms
        smsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchCodeEntry(TwoFactorDeliveryMethod.SMS);
            }
        });
    }

    private void applyTheme(View rootView) {
        if(getUserContext() != null && getUserContext().getOrganization() != null) {
            IPETheme theme = getUserContext().getOrganization().getTheme();

            // With no theme, the layout's own colors stay and no background is applied.
            if(theme == null) { return; }

            // Apply tint color to the onboarding button
            int tintColor = theme.getBrandedColor(getContext(), IPETheme.BrandedColor.TINT_COLOR);
            onboardingButton.setTextColor(tintColor);

            // Apply background color when it's a post-login workflow
            if(getTwoFactorWorkflow().isPostLoginWorkflow()) {
                // Only post-login screens take the branded background.
                int backgroundColor = theme.getBrandedColor(getContext(), IPETheme.BrandedColor.BACKGROUND_COLOR);
                rootView.setBackgroundColor(backgroundColor);
            }
        }
    }

    // Launches the code entry screen with the correct delivery method
    private void launchCodeEntry(TwoFactorDeliveryMethod deliveryMethod) {
        // Do not allow the navigation to take place if the componentHost isn't defined
        if(componentHost == null) { return; }

        // Both email and phone are forwarded whichever delivery method was chosen.
        TwoFactorAuthFragment fragment = TwoFactorAuthFragment.newInstance(getUserContext(), deliveryMethod, getCanTrustDevice(),
                getTwoFactorWorkflow(), emailAddress, phoneNumber);

        componentHost.launchComponentFragment(fragment, NavigationType.DRILLDOWN);
    }

    // Launches the onboarding workflow
    private void launchOnboarding() {
        // Do not allow the navigation to take place if the componentHost isn't defined
        if(componentHost == null) { return; }

        // Create the onboarding fragment
        OnboardingFragment fragment = OnboardingFragment.newInstance(getUserContext(), getTwoFactorWorkflow());

        // Launch the component fragment
        componentHost.launchComponentFragment(fragment, NavigationType.DRILLDOWN);
    }

    // Get whether or not the user can trust this device
    private boolean getCanTrustDevice() {
        // Missing arguments are treated as an untrusted device.
        if(getArguments() == null || !getArguments().containsKey("canTrustDevice")) { return false; }

        return getArguments().getBoolean("canTrustDevice", false);
    }

    // Get the userContext for this fragemnt
    private UserContext getUserContext() {
        if(getArguments() == null || !getArguments().containsKey("userContext")) { return null; }

        return getArguments().getParcelable("userContext");
    }

    // Get the two factor workflow we're using
    private TwoFactorWorkflow getTwoFactorWorkflow() {
        // This never returns null, so callers can call isPostLoginWorkflow directly. A missing or
        // null workflow becomes Unknown.
        if(getArguments() == null || !getArguments().containsKey("twoFactorWorkflow")) { return TwoFactorWorkflow.Unknown; }

        TwoFactorWorkflow workflow = (TwoFactorWorkflow)getArguments().getSerializable("twoFactorWorkflow");

        return workflow != null ? workflow : TwoFactorWorkflow.Unknown;
    }

    // Announce the view using an accessibility hint
    private void announceFocus(final View view) {
        // With no view there is nothing to post to, so no announcement is made.
        if(getView() == null) { return; }

        // Announce it after a delay
        getView().postDelayed(new Runnable() {
            @Override public void run() {
                // This runs on the UI thread about 500 ms after onStart, for the view captured
                // when it was posted.
                view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
            }
        }, 500);
    }
}
