package com.brivitra.patientengagement.authentication.twofactor;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.authentication.R;
import com.brivitra.patientengagement.authentication.enums.TwoFactorWorkflow;
import com.brivitra.patientengagement.authentication.models.TwoFactorInformation;
import com.brivitra.patientengagement.authentication.verification.ContactVerificationFragment;
import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.component.NavigationType;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.ui.BottomButton;
import com.brivitra.patientengagement.core.utilities.AlertUtil;

/**
 * A class to display the two factor enrollment page.
 */
public class EnrollmentFragment extends Fragment {
    /**
     * These views are assigned in onCreateView and must not be used before it runs.
     */
    private TextView titleView, instructionsView;

    private Button onboardingButton;
    private BottomButton beginButton;
    private Button skipButton;

    /**
     * This stays null unless the attached context implements IComponentHost. While it is null, the
     * title is not set, the skip alert is not shown and navigation does nothing.
     */
    private IComponentHost componentHost;

    /**
     * The information object is stored as Serializable and read back by the same key in
     * getTwoFactorInformation.
     */
    public static EnrollmentFragment newInstance(UserContext userContext, TwoFactorInformation twoFactorInformation) {
        EnrollmentFragment fragment = new EnrollmentFragment();
        Bundle args = new Bundle();
        args.putParcelable("userContext", userContext);
        args.putSerializable("twoFactorInformation", twoFactorInformation);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof IComponentHost) {
            this.componentHost = (IComponentHost) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wp_two_factor_enrollment_fragment, container, false);

        // Pull in the views
        titleView = (TextView) view.findViewById(R.id.wp_title_text_view);
        instructionsView = (TextView) view.findViewById(R.id.wp_instructions_text_view);
        onboardingButton = (Button) view.findViewById(R.id.wp_two_factor_onboarding_button);
        beginButton = (BottomButton) view.findViewById(R.id.wp_begin_enrollment_button);
        skipButton = (Button) view.findViewById(R.id.wp_skip_enrollment_button);

        // Render the text
        populateText();

        // Enable the click listeners
        setClickListeners();

        // Apply the theme
        applyTheme();

        // Hide the skip button if enrollment is required
        if(getTwoFactorInformation() != null && !getTwoFactorInformation().allowOptIn()) {
            // The button is hidden only when information is present and disallows opt-in. Without
            // information, the skip button stays visible even though the instructions below show
            // the required wording.
            skipButton.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Announce the header view for screen readers
        announceFocus(titleView);
    }

    // Populate the text views
    private void populateText() {
        // Set the title
        titleView.setText(R.string.wp_two_factor_enrollment_title);

        if( this.componentHost!= null) {
            componentHost.setComponentTitle(getString(R.string.wp_two_factor_enrollment_title));
        }

        // Set the instructions
        if(getTwoFactorInformation() != null && getTwoFactorInformation().allowOptIn()) {
            // Missing information falls through to the required wording.
            instructionsView.setText(R.string.wp_two_factor_enrollment_instructions_optional);
        } else {
            instructionsView.setText(R.string.wp_two_factor_enrollment_instructions_required);
        }

        // Set the onboarding button
        onboardingButton.setText(R.string.wp_two_factor_onboarding_button);

        // Set the begin button
        beginButton.setText(getString(R.string.wp_two_factor_enrollment_begin_button));

        // Set the skip button
        skipButton.setText(R.string.wp_two_factor_enrollment_skip_button);
    }

    // Set the click listeners for this fragment
    private void setClickListeners() {
        // When the user clicks the onboarding button, launch onboarding
        onboardingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchOnboarding();
            }
        });

        beginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Complete contact info goes straight to confirming the details. Otherwise contact
                // verification is shown first.
                if(ContactVerificationFragment.isContactInfoComplete(getUserContext())) {
                    launchEnrollment();
                } else {
                    launchVerification();
                }
            }
        });

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String title = getString(R.string.wp_two_factor_enrollment_warning_title);
                String message = getString(R.string.wp_two_factor_enrollment_warning_message);
                AlertUtil.AlertDialogFragment dialogFragment = AlertUtil.makeAlertFragment(getContext(), getUserContext(), title, message, true);
                // The positive button is the cancel choice and has no action of its own. The
                // negative button confirms the skip.
                dialogFragment.addPositiveButton(getString(R.string.wp_two_factor_enrollment_warning_cancel_button), null);
                dialogFragment.addNegativeButton(getString(R.string.wp_two_factor_enrollment_warning_confirm_button), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        launchSkipFragment();
                    }
                });

                // The alert is shown through the host, so without one the skip click has no
                // visible effect.
                if (componentHost != null) {
                    componentHost.launchComponentFragment(dialogFragment, NavigationType.ALERT);
                }
            }
        });
    }

    // Apply the theme to the fragment
    private void applyTheme() {
        // Theming needs the context, its organization and a theme. If any is missing, the layout's
        // default colors are kept.
        if (getUserContext() == null || getUserContext().getOrganization() == null) { return; }

        IPETheme theme = getUserContext().getOrganization().getTheme();

        if(theme == null) { return; }

        // Tint the onboarding button to the tint color
        int tintColor = theme.getBrandedColor(getContext(), IPETheme.BrandedColor.TINT_COLOR);
        onboardingButton.setTextColor(tintColor);

        // Tint the skip button to the cancel color
        int cancelColor = theme.getBrandedColor(getContext(), IPETheme.BrandedColor.NEGATIVE_TEXT_COLOR);
        // The skip button uses the negative text color to set it apart from the begin action.
        skipButton.setTextColor(cancelColor);
    }

    // Launch the onboarding fragment
    private void launchOnboarding() {
        // Do not go anywhere if the componentHost is undefined
        if(componentHost == null) { return; }

        // Create the instance of the onboarding fragment
        OnboardingFragment fragment = OnboardingFragment.newInstance(getUserContext(), TwoFactorWorkflow.Enrollment);

        // Launch the fragment
        componentHost.launchComponentFragment(fragment, NavigationType.DRILLDOWN);
    }

    // Launch the contact verification fragment
    private void launchVerification() {
        // Do not go anywhere if the componentHost is undefined
        if(componentHost == null || getTwoFactorInformation() == null) { return; }

        // Create and launch a contact verification fragment
        Fragment fragment = ContactVerificationFragment.newInstance(getUserContext(), getTwoFactorInformation().isEmailVerified(), getTwoFactorInformation().isPhoneVerified(),
                TwoFactorWorkflow.Enrollment, getTwoFactorInformation().getEmailAddress(), getTwoFactorInformation().getPhoneNumber());

        // The verified flags and the contact values all come from the same TwoFactorInformation.
        // The workflow is always Enrollment.
        componentHost.launchComponentFragment(fragment, NavigationType.DRILLDOWN);
    }

    // Launch the skip fragment
    private void launchSkipFragment() {
        // Do not go anywhere if the componentHost is undefined
        if(componentHost == null || getTwoFactorInformation() == null) { return; }

        // Launch the confirmation fragment
        Fragment fragment = TwoFactorOptInConfirmationFragment.newInstance(getUserContext(),
                TwoFactorWorkflow.Enrollment);

        // Skipping also requires the information to be present. It uses REPLACEMENT, unlike the
        // DRILLDOWN navigation used elsewhere on this screen.
        componentHost.launchComponentFragment(fragment, NavigationType.REPLACEMENT);
    }

    // Launch the enrollment fragment
    private void launchEnrollment() {
        // Do not go anywhere if the componentHost is undefined
        if(componentHost == null || getTwoFactorInformation() == null) { return; }

        // Launch the TwoFactorVerifyInformationFragment
        TwoFactorVerifyInformationFragment fragment = TwoFactorVerifyInformationFragment.newInstance(getUserContext(), getTwoFactorInformation(),
                TwoFactorWorkflow.Enrollment);

        // The whole information object is passed on, together with the Enrollment workflow.
        componentHost.launchComponentFragment(fragment, NavigationType.DRILLDOWN);
    }

    private void announceFocus(final View view) {
        // No view means no announcement. The posted runnable fires about 500 ms later on the UI
        // thread.
        if(getView() == null) { return; }

        // Announce it after a delay
        getView().postDelayed(new Runnable() {
            @Override public void run() {
                view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
            }
        }, 500);
    }

    // Get the userContext for this fragment
    private UserContext getUserContext() {
        if(getArguments() == null || !getArguments().containsKey("userContext")) { return null; }

        return getArguments().getParcelable("userContext");
    }

    // Get the two factor information object that we are using
    private TwoFactorInformation getTwoFactorInformation() {
        // This returns null when the key is absent, and every caller checks for null before use.
        if(getArguments() == null || !getArguments().containsKey("twoFactorInformation")) { return  null; }

        return (TwoFactorInformation)getArguments().getSerializable("twoFactorInformation");
    }
}
