/*
 * Shows a fixed three-step explanation of two factor authentication, with numbered badges tinted
 * in the organization's color; the delivery selection and enrollment screens launch it.
 * newInstance stores the user context and workflow in the arguments Bundle, and the private
 * getters read them back on each call. onCreateView fills the text, applies the theme and hides
 * the title in post-login workflows; onStart then picks a header view for screen readers and
 * announces it after a delay. componentHost is used only to set the host title, which relies on
 * onAttach running before populateText.
 */
package com.brivitra.patientengagement.authentication.twofactor;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.authentication.R;
import com.brivitra.patientengagement.authentication.enums.TwoFactorWorkflow;
import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.UserContext;

/**
 * A simple fragment to onboard patients to 2FA
 */
public class OnboardingFragment extends Fragment {
    /**
     * Filled in onCreateView; populateText and applyTheme expect these views to be set already.
     */
    private TextView titleView, explanationView;

    /**
     * Each step pairs a badge, which gets the tint and a spoken label, with a separate text view
     * that holds the step's wording.
     */
    private TextView stepOneBadge, stepOneText;
    private TextView stepTwoBadge, stepTwoText;
    private TextView stepThreeBadge, stepThreeText;

    /**
     * Null unless the hosting Context implements IComponentHost; in that case the host title is
     * left unchanged.
     */
    private IComponentHost componentHost;

    /**
     * Enrollment passes TwoFactorWorkflow.Enrollment here, and delivery selection passes its own
     * current workflow; a null workflow reads back as Unknown.
     */
    public static OnboardingFragment newInstance(UserContext userContext, TwoFactorWorkflow twoFactorWorkflow) {
        OnboardingFragment fragment = new OnboardingFragment();

        Bundle args = new Bundle();
        args.putParcelable("userContext", userContext);
        args.putSerializable("twoFactorWorkflow", twoFactorWorkflow);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if(context instanceof IComponentHost) {
            componentHost = (IComponentHost)context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wp_two_factor_onboarding_fragment, container, false);

        // Pull in the views
        titleView = (TextView)view.findViewById(R.id.wp_title_text_view);
        explanationView = (TextView)view.findViewById(R.id.wp_explanation_text_view);

        stepOneBadge = (TextView)view.findViewById(R.id.wp_step_one_badge);
        stepOneText = (TextView)view.findViewById(R.id.wp_step_one_text_view);

        stepTwoBadge = (TextView)view.findViewById(R.id.wp_step_two_badge);
        stepTwoText = (TextView)view.findViewById(R.id.wp_step_two_text_view);

        stepThreeBadge = (TextView)view.findViewById(R.id.wp_step_three_badge);
        stepThreeText = (TextView)view.findViewById(R.id.wp_step_three_text_view);

        // Render the text
        populateText();

        // Apply the theme
        applyTheme(view);

        // Runs after applyTheme, so a post-login screen shows the branded background without the
        // in-page title.
        if(getTwoFactorWorkflow().isPostLoginWorkflow()) {
            titleView.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Determine the correct header view for screen readers
        View headerView;

        // OptIn and OptOut announce the explanation instead of the title; every other workflow,
        // Unknown included, announces titleView.
        if(getTwoFactorWorkflow() == TwoFactorWorkflow.OptIn || getTwoFactorWorkflow() == TwoFactorWorkflow.OptOut) {
            headerView = explanationView;
        } else {
            headerView = titleView;
        }

        // Announce the information for screen readers
        announceFocus(headerView);
    }

    // Populate the text views
    private void populateText() {
        // Set the title
        titleView.setText(R.string.wp_two_factor_onboarding_title);

        if( this.componentHost!= null) {
            componentHost.setComponentTitle(getString(R.string.wp_two_factor_onboarding_title));
        }

        // Set the explanation
        explanationView.setText(R.string.wp_two_factor_onboarding_explanation);

        // The badges get content descriptions so screen readers have a spoken label for each step
        // number.
        stepOneBadge.setContentDescription(getString(R.string.wp_two_factor_onboarding_step_one_accessibility_label));
        stepOneText.setText(R.string.wp_two_factor_onboarding_step_one);

        stepTwoBadge.setContentDescription(getString(R.string.wp_two_factor_onboarding_step_two_accessibility_label));
        stepTwoText.setText(R.string.wp_two_factor_onboarding_step_two);

        stepThreeBadge.setContentDescription(getString(R.string.wp_two_factor_onboarding_step_three_accessibility_label));
        stepThreeText.setText(R.string.wp_two_factor_onboarding_step_three);
    }

    // Apply the theme
    private void applyTheme(View rootView) {
        // Without a user context, organization or theme, the badges keep their drawable colors and
        // the background stays as laid out.
        if(getUserContext() == null || getUserContext().getOrganization() == null) { return; }

        IPETheme theme = getUserContext().getOrganization().getTheme();

        if(theme == null) { return; }

        int tintColor = theme.getBrandedColor(getContext(), IPETheme.BrandedColor.TINT_COLOR);

        // SRC_IN keeps each badge background's shape and replaces its color with the tint, so the
        // drawable supplies the shape and the theme supplies the color.
        stepOneBadge.getBackground().setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
        stepTwoBadge.getBackground().setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
        stepThreeBadge.getBackground().setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);

        // Apply background color when it's a post-login workflow
        if(getTwoFactorWorkflow().isPostLoginWorkflow()) {
            // Only post-login workflows get the branded background; all others keep the layout's
            // background.
            int backgroundColor = theme.getBrandedColor(getContext(), IPETheme.BrandedColor.BACKGROUND_COLOR);

            rootView.setBackgroundColor(backgroundColor);
        }
    }

    // Get the two factor workflow we're using
    private TwoFactorWorkflow getTwoFactorWorkflow() {
        // Missing arguments, a missing key or a stored null all give Unknown, so callers never
        // compare against null.
        if(getArguments() == null || !getArguments().containsKey("twoFactorWorkflow")) { return TwoFactorWorkflow.Unknown; }

        TwoFactorWorkflow workflow = (TwoFactorWorkflow)getArguments().getSerializable("twoFactorWorkflow");

        return workflow != null ? workflow : TwoFactorWorkflow.Unknown;
    }

    // Get the userContext for this fragemnt
    private UserContext getUserContext() {
        // Read fresh from the arguments each time; null when the key is absent.
        if(getArguments() == null || !getArguments().containsKey("userContext")) { return null; }

        return getArguments().getParcelable("userContext");
    }

    // Announce the view using an accessibility hint
    private void announceFocus(final View view) {
        // onStart runs after onCreateView, so the root view normally exists; if it does not,
        // nothing is announced.
        if(getView() == null) { return; }

        // Announce it after a delay
        getView().postDelayed(new Runnable() {
            @Override public void run() {
                // Fires 500 milliseconds after posting and sends a focus event so screen readers
                // read the chosen header.
                view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
            }
        }, 500);
    }
}
