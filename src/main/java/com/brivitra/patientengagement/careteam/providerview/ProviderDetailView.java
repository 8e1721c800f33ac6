/*
 * Builds the detail panel for an outpatient care team provider and forwards its button taps to a
 * listener. All the work happens in the constructor. It inflates the layout without a parent and
 * fills the photo, badges, name, role, specialty and external organization names. It then decides
 * which of the message, schedule and hide buttons appear, using the caller's flags, the provider's
 * data and the organization's supported features. Callers take the panel from getView and register
 * a ProviderDetailListener. onClick maps the tapped button's id to the matching listener call,
 * passing the provider given at construction.
 */
package com.brivitra.patientengagement.careteam.providerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivitra.patientengagement.careteam.R;
import com.brivitra.patientengagement.careteam.provider.OutpatientCareTeamProvider;
import com.brivitra.patientengagement.careteam.provider.ProviderOrganization;
import com.brivitra.patientengagement.core.images.ImageLoader;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.session.SupportedFeature;
import com.brivitra.patientengagement.core.ui.ProviderImageView;
import com.brivitra.patientengagement.core.utilities.StringUtils;

public class ProviderDetailView implements View.OnClickListener {
    /**
     * Callback for the three action buttons; each method receives the provider this panel was
     * built for.
     */
    public interface ProviderDetailListener {
        void onMessageClick(OutpatientCareTeamProvider provider);

        void onScheduleClick(OutpatientCareTeamProvider provider);

        void onHideClick(OutpatientCareTeamProvider provider);
    }

    private final OutpatientCareTeamProvider provider;
    private final View rootView;

    /**
     * Stays null until setListener is called. onClick checks for this and drops any tap made
     * before then.
     */
    @SuppressWarnings("NullableProblems")
    private ProviderDetailListener listener;

    /**
     * The flags gate messaging, scheduling and the can't-hide text, and each of these also needs
     * the provider and organization checks below. The hide button ignores all three flags.
     */
    public ProviderDetailView(Context context, OutpatientCareTeamProvider currProvider, PatientContext patientContext, boolean shouldShowMessaging, boolean shouldShowScheduling, boolean shouldShowHideRestriction) {
        provider = currProvider;
        // A null parent inflates the layout detached, so the root's layout parameters are not
        // applied and whoever shows getView decides where it goes.
        rootView = LayoutInflater.from(context).inflate(R.layout.wp_careteam_outpatient_providerdetail_fragment,null);
        ProviderImageView photoView = rootView.findViewById(R.id.wp_fragment_pt_providers_photo);

        //Load provider photo
        if(ImageLoader.canLoadImage(currProvider, patientContext)) {
            photoView.setProviderImage(currProvider, currProvider.getName(), patientContext);
        } else {
            photoView.setVisibility(View.GONE);
        }

        //For HappyTogether add icon onto photo if provider is external
        if(patientContext.getOrganization() != null
        && patientContext.getOrganization().isFeatureAvailable(SupportedFeature.HAPPY_TOGETHER)) {
            // Looked up only when the HAPPY_TOGETHER feature is on. For internal providers the
            // badge keeps its layout visibility.
            ImageView externalBadge = rootView.findViewById(R.id.wp_careteam_outpatient_providerdetail_fragment_external_data_badge);
            if (currProvider.isExternalOrganization()) {
                // The end padding set next converts 8dp to pixels, rounding to the nearest value:
                // at density 1.33, 10.64 + 0.5 = 11.14, which truncates to 11 px.
                RelativeLayout photoLayout = rootView.findViewById(R.id.wp_careteam_outpatient_providerdetail_fragment_photo_group);

                //Increase padding to move photo from center (8dp converted to pixels)
                photoLayout.setPaddingRelative(0,0, (int) (context.getResources().getDisplayMetrics().density * 8.0F + 0.5F),0);
                externalBadge.setVisibility(View.VISIBLE);
            }
        }

        //Add icon onto photo if provider is hidden
        ImageView hiddenIcon = rootView.findViewById(R.id.wp_careteam_providerlist_item_hidden_provider_icon);
        // The hidden icon is set in both directions, so the result does not depend on its layout
        // default.
        if(currProvider.isHidden()) {
            hiddenIcon.setVisibility(View.VISIBLE);
        } else {
            hiddenIcon.setVisibility(View.GONE);
        }

        TextView nameView = rootView.findViewById(R.id.wp_careteam_outpatient_providerdetail_fragment_name);
        nameView.setText(currProvider.getName());

        TextView roleView = rootView.findViewById(R.id.wp_careteam_outpatient_providerdetail_fragment_role);
        String rolesText = currProvider.getRolesText(roleView.getContext());
        // Roles and specialty each collapse their view when blank. The layout is freshly inflated,
        // so no VISIBLE reset is needed in the other branch.
        if (!StringUtils.isNullOrWhiteSpace(rolesText)) {
            roleView.setText(rolesText);
        } else {
            roleView.setVisibility(View.GONE);
        }

        TextView specialtyView = rootView.findViewById(R.id.wp_careteam_outpatient_providerdetail_fragment_specialty);
        String specialty = currProvider.getSpecialty();
        if (!StringUtils.isNullOrWhiteSpace(specialty)) {
            specialtyView.setText(specialty);
        } else {
            specialtyView.setVisibility(View.GONE);
        }

        // Organization names and the can't-hide text appear only for providers from an external
        // organization.
        if(currProvider.isExternalOrganization()) {
            LinearLayout externalOrgList = rootView.findViewById(R.id.wp_careteam_outpatient_providerdetail_fragment_external_org_list);

            // A null organization array adds no rows. Each organization gets its own text view,
            // inflated against the list for its layout params and then added explicitly, which is
            // why attachToRoot is false.
            if (currProvider.getOrganizations() != null) {
                for (ProviderOrganization org : currProvider.getOrganizations()) {
                    TextView orgNameTV = (TextView) LayoutInflater.from(context).inflate(R.layout.wp_empty_text_view, externalOrgList, false);
                    orgNameTV.setText(org.getOrganizationName());
                    // Applied after inflation, so the style's text attributes override those from
                    // the inflated layout.
                    orgNameTV.setTextAppearance(context,R.style.WP_Text_Subhead_Secondary);
                    orgNameTV.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                    externalOrgList.addView(orgNameTV);
                }
            }

            if(shouldShowHideRestriction) {
                TextView cantHideTV = rootView.findViewById(R.id.wp_careteam_outpatient_providerdetail_fragment_cant_hide_provider);

                String cantHideText;
                // The text is chosen in layers. The default says the organization does not support
                // hiding. When the provider allows hiding, it is replaced by a can't-unhide or
                // can't-hide message, depending on the hidden state. Each message has a form that
                // names an organization, used when more than one is listed. For example, a hidden
                // provider that allows hiding and has three organizations gets the can't-unhide
                // text with an organization name.
                if (currProvider.getOrganizations() != null && currProvider.getOrganizations().length > 1) {
                    cantHideText = context.getResources().getString(R.string.wp_care_team_popup_org_not_support_hide_provider_with_org_name, currProvider.getOrganization().getOrganizationName());
                } else {
                    cantHideText = context.getResources().getString(R.string.wp_care_team_popup_org_not_support_hide_provider);
                }

                if (currProvider.canHideProvider()) {
                    if (currProvider.isHidden()) {
                        if (currProvider.getOrganizations() != null && currProvider.getOrganizations().length > 1) {
                            cantHideText = context.getResources().getString(R.string.wp_care_team_popup_cant_unhide_provider_with_org_name, currProvider.getOrganization().getOrganizationName());
                        } else {
                            cantHideText = context.getResources().getString(R.string.wp_care_team_popup_cant_unhide_provider);
                        }
                    } else {
                        if (currProvider.getOrganizations() != null && currProvider.getOrganizations().length > 1) {
                            cantHideText = context.getResources().getString(R.string.wp_care_team_popup_cant_hide_provider_with_org_name, currProvider.getOrganization().getOrganizationName());
                        } else {
                            cantHideText = context.getResources().getString(R.string.wp_care_team_popup_cant_hide_provider);
                        }
                    }
                }

                // Blank only if the chosen string resource resolves to blank text, in which case
                // the view is removed from the layout.
                if (!StringUtils.isNullOrWhiteSpace(cantHideText)) {
                    cantHideTV.setText(cantHideText);
                } else {
                    cantHideTV.setVisibility(View.GONE);
                }
            }
        }

        Button messageButton = rootView.findViewById(R.id.wp_careteam_outpatient_providerdetail_fragment_messagebutton);
        // Messaging needs the caller flag and at least one messaging organization. An external
        // provider also needs H2G_ACTIONS on a non-null organization. For example, an external
        // provider with the flag set and message organizations present still gets a hidden button
        // when the context has no organization.
        if (shouldShowMessaging && currProvider.hasMessageOrgs() &&
                (!currProvider.isExternalOrganization() || (patientContext.getOrganization() != null && patientContext.getOrganization().isFeatureAvailable(SupportedFeature.H2G_ACTIONS)))) {
            messageButton.setOnClickListener(this);
        } else {
            messageButton.setVisibility(View.GONE);
        }
        Button scheduleButton = rootView.findViewById(R.id.wp_careteam_outpatient_providerdetail_fragment_schedulebutton);

        // Scheduling needs the flag, a direct-schedule or request-appointment organization, a
        // non-null organization with CARETEAM_SCHEDULING, and the provider's new-scheduling flag.
        // The non-null check here is what the H2G_ACTIONS test below relies on when it calls
        // getOrganization without its own check.
        if (shouldShowScheduling && (currProvider.hasDirectScheduleOrgs() // if schedule appt button should be shown
            || currProvider.hasRequestAppointmentOrgs()) // if request appt button should be shown
            && patientContext.getOrganization() != null
            && patientContext.getOrganization().isFeatureAvailable(SupportedFeature.CARETEAM_SCHEDULING)
            && currProvider.isNewSchedulingEnabledFlag()) {
            // set the proper button text
            if(currProvider.hasDirectScheduleOrgs()) {
                // Direct scheduling wins when both kinds exist. The outer condition guarantees
                // that at least one of the two texts is applied.
                scheduleButton.setText(R.string.wp_care_team_popup_schedule_appointment);
            }
            else if(currProvider.hasRequestAppointmentOrgs()) {
                scheduleButton.setText(R.string.wp_care_team_popup_request_appointment);
            }

            if (!currProvider.isExternalOrganization() || patientContext.getOrganization().isFeatureAvailable(SupportedFeature.H2G_ACTIONS)) {
                scheduleButton.setOnClickListener(this);
            } else {
                scheduleButton.setVisibility(View.GONE);
            }
        } else {
            scheduleButton.setVisibility(View.GONE);
        }

        Button hideButton = rootView.findViewById(R.id.wp_careteam_outpatient_providerdetail_fragment_hidebutton);
        // Only for non-external providers that allow hiding. The label flips between hide and
        // unhide based on the current hidden state.
        if (!currProvider.isExternalOrganization() && currProvider.canHideProvider()) {
            hideButton.setOnClickListener(this);
            hideButton.setText(currProvider.isHidden() ? R.string.wp_care_team_popup_unhide_provider : R.string.wp_care_team_popup_hide_provider);
        } else {
            hideButton.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the subview which includes the provider information and associated actions.
     */
    public View getView() {
        return rootView;
    }

    /**
     * Sets the click listener.
     * @param listener The click listener to set.
     */
    public void setListener(ProviderDetailListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // Dispatch goes by view id because one listener instance serves all three buttons; any
            // other id falls through without a call.
            if (v.getId() == R.id.wp_careteam_outpatient_providerdetail_fragment_messagebutton) {
                listener.onMessageClick(provider);
            } else if (v.getId() == R.id.wp_careteam_outpatient_providerdetail_fragment_schedulebutton) {
                listener.onScheduleClick(provider);
            } else if (v.getId() == R.id.wp_careteam_outpatient_providerdetail_fragment_hidebutton) {
                listener.onHideClick(provider);
            }
        }
    }
}
