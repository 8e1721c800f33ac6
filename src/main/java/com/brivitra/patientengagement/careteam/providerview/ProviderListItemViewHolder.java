/*
 * Binds one row of the care team list to either a CareTeamProvider or an
 * OutpatientCareTeamProvider, both reached through CareTeamMember. bind first resets the two badge
 * icons to invisible and fills the role line shared by both types, then styles the row by type.
 * Providers get their background color, dimming when neither current nor last-in-room, and a
 * featured pin. Outpatient providers get a black name, a specialty on the first free role line,
 * and external and hidden badges. The name is set last for any member.
 */
package com.brivitra.patientengagement.careteam.providerview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivitra.patientengagement.careteam.R;
import com.brivitra.patientengagement.careteam.provider.CareTeamMember;
import com.brivitra.patientengagement.careteam.provider.CareTeamProvider;
import com.brivitra.patientengagement.careteam.provider.OutpatientCareTeamProvider;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.ui.CircularBitmapDrawable;
import com.brivitra.patientengagement.core.ui.ProviderImageView;
import com.brivitra.patientengagement.core.utilities.StringUtils;

public class ProviderListItemViewHolder extends CareTeamViewHolder {
    private final ProviderImageView photoView;
    private final ImageView iconView;
    private final TextView nameView;
    private final TextView roleLine1View;
    private final TextView roleLine2View;
    private final TextView learnMoreButton;
    private final ImageView hiddenIconView;

    public ProviderListItemViewHolder(View itemView) {
        super(itemView);
        photoView = itemView.findViewById(R.id.wp_careteam_providerlist_item_image);
        iconView = itemView.findViewById(R.id.wp_careteam_providerlist_item_icon);
        nameView = itemView.findViewById(R.id.wp_careteam_providerlist_item_name);
        roleLine1View = itemView.findViewById(R.id.wp_careteam_providerlist_item_role_line1);
        roleLine2View = itemView.findViewById(R.id.wp_careteam_providerlist_item_role_line2);
        learnMoreButton = itemView.findViewById(R.id.wp_careteam_providerlist_learn_more_button);
        hiddenIconView = itemView.findViewById(R.id.wp_careteam_providerlist_item_hidden_provider_icon);
    }

    @Override
    public void bind(Object item, PatientContext patientContext) {
        // Both badges are reset up front because a recycled holder may still show the previous
        // row's badges, and each type branch only ever turns them on. INVISIBLE keeps their space,
        // so the row does not shift.
        iconView.setVisibility(View.INVISIBLE);
        hiddenIconView.setVisibility(View.INVISIBLE);

        // Items that are not members return right after the reset, leaving the other views as the
        // previous bind left them.
        CareTeamMember member = item instanceof CareTeamMember ? (CareTeamMember) item : null;
        if (member == null) {
            return;
        }

        // Cleared when blank rather than left alone, because the outpatient branch reads this text
        // to place the specialty.
        String rolesText = member.getRolesText(roleLine1View.getContext());
        if (!StringUtils.isNullOrWhiteSpace(rolesText)) {
            roleLine1View.setText(rolesText);
        } else {
            // Cleared rather than left as is, because the OutpatientCareTeamProvider branch reads this text
            // to decide where the specialty goes.
            roleLine1View.setText("");
        }

        if (member instanceof CareTeamProvider) {
            CareTeamProvider provider = (CareTeamProvider) member;

            // This color tints the name and photo and fills the featured pin.
            int color = provider.getBackgroundColor(photoView.getContext());

            nameView.setTextColor(color);

            // Example: a provider that is not current but has a last-in-room value gets black role
            // text and full opacity, while one with neither gets grey text and 0.5 alpha.
            roleLine1View.setTextColor(provider.isCurrent() || provider.getLastInRoom() != null
                    ? roleLine1View.getContext().getResources().getColor(R.color.wp_Black)
                    : roleLine1View.getContext().getResources().getColor(R.color.wp_Grey));
            // This branch never uses the second role line.
            roleLine2View.setVisibility(View.GONE);

            photoView.setProviderImage(provider, provider.getName(), patientContext, color, 3);
            photoView.setAlpha(provider.isCurrent() || provider.getLastInRoom() != null ? 1 : 0.5f);

            if (provider.isFeatured()) {
                Bitmap pinBitmap = BitmapFactory.decodeResource(iconView.getResources(), R.drawable.wp_careteam_featured_provider_pin);
                final CircularBitmapDrawable pinDrawable = new CircularBitmapDrawable(iconView.getContext(), pinBitmap, ' ', color, iconView.getResources().getColor(R.color.wp_White), 2.0f);
                iconView.setImageDrawable(pinDrawable);
                iconView.setContentDescription(iconView.getResources().getString(R.string.wp_care_team_member_featured_accessibility));
                iconView.setVisibility(View.VISIBLE);
            }

            // findViewById returns null when the layout lacks this view, hence the null check in
            // both branches.
            if (learnMoreButton != null) {
                learnMoreButton.setText(R.string.wp_care_team_item_about_me_label);
                learnMoreButton.setContentDescription(learnMoreButton.getResources().getString(R.string.wp_care_team_member_show_bio_accessibility));
            }
        } else if (member instanceof OutpatientCareTeamProvider) {
            OutpatientCareTeamProvider provider2 = (OutpatientCareTeamProvider) member;

            nameView.setTextColor(nameView.getContext().getResources().getColor(R.color.wp_Black));

            String specialty = provider2.getSpecialty();

            // Reads the roles text set above. With roles, the specialty goes on line two; without
            // them, it takes line one and line two is emptied.
            if (!StringUtils.isNullOrWhiteSpace(roleLine1View.getText())) {
                roleLine2View.setText(specialty);
                roleLine2View.setVisibility(View.VISIBLE);
            }
            else {
                roleLine1View.setText(specialty);
                roleLine2View.setText("");
            }

            // Outpatient photos use the overload without a color. Full opacity undoes any dimming
            // left by a provider previously bound here.
            photoView.setProviderImage(provider2, provider2.getName(), patientContext);
            photoView.setAlpha(1);

            if (provider2.isExternalOrganization()) {

                // The external badge drawable comes from the core module's resources, not this
                // module's R.
                iconView.setImageDrawable(iconView.getResources().getDrawable(com.brivitra.patientengagement.core.R.drawable.wp_external_data_badge));
                iconView.setContentDescription(iconView.getResources().getString(R.string.wp_care_team_member_external_accessibility));
                iconView.setVisibility(View.VISIBLE);
            }

            if(provider2.isHidden()) {
                hiddenIconView.setImageDrawable(hiddenIconView.getResources().getDrawable(R.drawable.wp_careteam_hidden_provider_icon));
                hiddenIconView.setVisibility(View.VISIBLE);
            }

            if (learnMoreButton != null) {
                learnMoreButton.setText(R.string.wp_care_team_item_see_more_label);
                // Cleared so a recycled holder does not keep the show-bio description set for
                // providers.
                learnMoreButton.setContentDescription(null);
            }
        }

        nameView.setText(member.getName());

    }
}
