/*
 * Shows a screen telling the user that contact details needed for two factor authentication are
 * missing; it has no buttons or navigation of its own. newInstance packs the user context and
 * workflow into the arguments Bundle, and the private getters read them back from there on each
 * call. onAttach runs before onCreateView, so populateText can set the host title; onCreateView
 * then fills the text, applies the theme and hides the title for post-login workflows, and onStart
 * announces the title to screen readers.
 */
package com.brivitra.patientengagement.authentication.twofactor;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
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
 * Tells the user that the contact information needed for two factor authentication is missing.
 */
public class MissingContactInfoFragment extends Fragment {
    /**
     * Stays null when the hosting Context does not implement IComponentHost, and then the host
     * title is simply not set.
     */
    private IComponentHost componentHost;
    private TextView titleView, instructionsView;

    /**
     * These keys must match the ones getUserContext and getTwoFactorWorkflow read back; a null
     * workflow passed here is later read as Unknown.
     */
    public static MissingContactInfoFragment newInstance(UserContext userContext, TwoFactorWorkflow twoFactorWorkflow) {
        MissingContactInfoFragment fragment = new MissingContactInfoFragment();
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
        View view = inflater.inflate(R.layout.wp_two_factor_missing_contact_info_fragment, container, false);

        titleView = (TextView)view.findViewById(R.id.wp_title_text_view);
        instructionsView = (TextView)view.findViewById(R.id.wp_instructions_text_view);

        // Text and theme are applied before the title is hidden; hiding only changes visibility,
        // so the title text stays set on the gone view.
        populateText();
        applyTheme(view);

        if(getTwoFactorWorkflow().isPostLoginWorkflow()) {
            titleView.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Announce the title view for screen readers
        announceFocus(titleView);
    }

    private void populateText() {
        // Set the title
        titleView.setText(R.string.wp_two_factor_missing_contact_info_title);

        if( this.componentHost!= null) {
            // The host title uses the general two factor title, not the missing-contact title
            // shown on the screen.
            componentHost.setComponentTitle(getString(R.string.wp_two_factor_authentication_title));
        }

        // Set the instructions
        String instructions = TextUtils.join("\n\n", new String[]{
                getString(R.string.wp_two_factor_missing_contact_info_instructions_p1),
                getTwoFactorWorkflow().isPostLoginWorkflow() ?
                        getString(R.string.wp_two_factor_missing_contact_info_instructions_p2_postlogin) :
                        getString(R.string.wp_two_factor_missing_contact_info_instructions_p2_prelogin)
        });

        // The instructions are two paragraphs joined by a blank line: paragraph one is fixed, and
        // paragraph two is picked by workflow, so a post-login workflow gives p1 + "\n\n" + the
        // post-login p2.
        instructionsView.setText(instructions);
    }

    private void applyTheme(View rootView) {
        // A missing user context, organization or theme leaves the layout's own background in
        // place.
        if(getUserContext() == null || getUserContext().getOrganization() == null) { return; }

        IPETheme theme = getUserContext().getOrganization().getTheme();

        if(theme == null) { return; }

        // Apply background color when it's a post-login workflow
        if(getTwoFactorWorkflow().isPostLoginWorkflow()) {
            int backgroundColor = theme.getBrandedColor(getContext(), IPETheme.BrandedColor.BACKGROUND_COLOR);

            rootView.setBackgroundColor(backgroundColor);
        }
    }

    // Get the userContext for this fragemnt
    private UserContext getUserContext() {
        // Returns null when the key is absent, so callers check for null before use.
        if(getArguments() == null || !getArguments().containsKey("userContext")) { return null; }

        return getArguments().getParcelable("userContext");
    }

    private void announceFocus(final View view) {
        // With no root view, nothing is announced.
        if(getView() == null) { return; }

        // Announce it after a delay
        getView().postDelayed(new Runnable() {
            @Override public void run() {
                // Runs 500 milliseconds after being posted on the root view's queue and sends a
                // focus event so screen readers read the given view.
                view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
            }
        }, 500);
    }

    // Get the two factor workflow we're using
    private TwoFactorWorkflow getTwoFactorWorkflow() {
        // Missing arguments, a missing key or a stored null all resolve to Unknown, so callers
        // such as isPostLoginWorkflow never get null.
        if(getArguments() == null || !getArguments().containsKey("twoFactorWorkflow")) { return TwoFactorWorkflow.Unknown; }

        TwoFactorWorkflow workflow = (TwoFactorWorkflow)getArguments().getSerializable("twoFactorWorkflow");

        return workflow != null ? workflow : TwoFactorWorkflow.Unknown;
    }
}
