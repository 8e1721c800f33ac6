/*
 * Shows one medication entry as a list row: its name, a marker when it is hidden from proxies, the
 * dose text, the ordering provider, the administration status and the provider who documented it.
 * The constructor looks up every child view once. `bind`, from `MedInfoBinder`, refills those
 * views each time the row is reused. `setInlineEducation` shows the education button, and it has
 * to run after `bind` for the same medication, because `bind` hides that button and clears its tap
 * target. Provider taps go to the `MedAdminDetailsCallback`, and icons are tinted through
 * `TaskStatusViewHolder.setIconTint`.
 */
package com.brivitra.patientengagement.happeningsoon.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.inlineeducation.IInlineEducationSource;
import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.ui.InlineEducationView;
import com.brivitra.patientengagement.core.ui.ProviderImageView;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.happeningsoon.R;
import com.brivitra.patientengagement.happeningsoon.medadmin.interfaces.MedAdminDetailsCallback;
import com.brivitra.patientengagement.happeningsoon.medadmin.interfaces.MedInfoBinder;
import com.brivitra.patientengagement.happeningsoon.model.MedicationsDetails;
import com.brivitra.patientengagement.happeningsoon.model.ProviderInfo;

public class MedicationAdminViewHolder extends RecyclerView.ViewHolder implements MedInfoBinder {
    private View view;
    private TextView medName;
    private TextView doseRouteFrequency;
    private View divider;
    private InlineEducationView infoButton;
    /**
     * Wider area around the education button; `setInlineEducation` gives it a listener so a tap
     * anywhere in it acts like a tap on the button.
     */
    private ConstraintLayout infoContainer;
    private ImageView hiddenMedsIcon;
    private TextView statusText;
    private ImageView statusIcon;
    private ConstraintLayout orderingProviderContainer;
    private TextView orderingProviderName;
    private ProviderImageView orderingProviderImage;
    private ImageView orderingProviderChevron;
    private ConstraintLayout providerDivider;
    /**
     * Whole status area; when a documenting provider exists, a tap on it opens that provider.
     */
    private ConstraintLayout container;
    private TextView statusProvider;
    private ImageView statusProviderChevron;


    public MedicationAdminViewHolder(@NonNull View itemView) {
        super(itemView);
        this.view = itemView;
        bindViews();
    }

    private void bindViews() {
        medName = view.findViewById(R.id.event_details_med_admin_med_name);
        doseRouteFrequency = view.findViewById((R.id.event_details_med_admin_dose_route_frequency));
        divider = view.findViewById(R.id.event_details_med_admin_divider_line);
        infoButton = view.findViewById(R.id.event_details_med_admin_info_button);
        infoContainer = view.findViewById(R.id.event_details_med_info_container);
        hiddenMedsIcon = view.findViewById(R.id.event_details_hidden_medications_icon);
        orderingProviderContainer = view.findViewById(R.id.event_details_med_admin_ordering_provider_container);
        orderingProviderName = view.findViewById(R.id.event_details_med_admin_ordering_provider_name);
        orderingProviderImage = view.findViewById(R.id.event_details_med_admin_ordering_provider_image);
        orderingProviderChevron = view.findViewById(R.id.event_details_med_admin_ordering_provider_chevron);
        providerDivider = view.findViewById(R.id.event_details_med_provider_divider);
        container = view.findViewById(R.id.event_details_med_admin_container);
        statusIcon = view.findViewById(R.id.event_details_med_admin_status_icon);
        statusText = view.findViewById(R.id.event_details_med_admin_status_text);
        statusProvider = view.findViewById(R.id.event_details_med_admin_status_provider);
        statusProviderChevron = view.findViewById(R.id.event_details_med_admin_status_provider_chevron);
    }

    /**
     * Sets the inline education on the provided view holder. If there isn't inline education associated with the view holder, the infoButton will
     * not be visible
     *
     * @param inlineEducationSource The source to be set on the provided view holder's inline education button.
     * @param navigator The navigator to be set on the provided view holder's inline education button.
     * @param encounterContext The encounter context object to be set on the provided view holder's inline education button.
     */
    public void setInlineEducation(@Nullable IInlineEducationSource inlineEducationSource, @NonNull IComponentHost navigator,
                       @Nullable EncounterContext encounterContext, @NonNull Fragment presentingFragment) {

        // The boolean from `setInlineEducationSource` decides everything here: true attaches the
        // wider tap target and shows the button, and false only hides the button.
        if (getInlineEducationView(this).setInlineEducationSource(inlineEducationSource, navigator, encounterContext,
                encounterContext, presentingFragment)) {
            //Allow users to tap on the medication info icon expanding the touch target's area
            infoContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Forwards the tap to the button's own click handling, so the container and
                    // the button open the same education.
                    MedicationAdminViewHolder.getInlineEducationView(MedicationAdminViewHolder.this).onInlineEducationViewClick();
                }
            });

            getInlineEducationView(this).setVisibility(View.VISIBLE);
        }
        else {
            getInlineEducationView(this).setVisibility(View.GONE);
        }
    }

    /**
     * Retrieves the inline education view from the provided medication admin view holder.
     * @param medAdminViewHolder The view holder from the med admin view to get the inline education view from
     * @return The inline education view.
     */
    public static InlineEducationView getInlineEducationView(MedicationAdminViewHolder medAdminViewHolder) {
        // Reads the private field directly; the instance methods use this accessor instead of
        // touching `infoButton`.
        return medAdminViewHolder.infoButton;
    }

    /**
     * Visibility of the hidden marker, dose, ordering provider, status and documenting provider
     * views is set on both branches of each check, so a reused row shows none of those from its
     * previous medication.
     */
    @Override
    public void bind(MedicationsDetails.MedicationEntry medication, EncounterContext context,
                     Boolean showInlineEducation, IPETheme theme, MedAdminDetailsCallback callback, Boolean isDividerNeeded) {
        // A recycled row keeps no education button or tap target of its previous medication;
        // setInlineEducation shows them again for a medication with education.
        getInlineEducationView(this).setVisibility(View.GONE);
        infoContainer.setOnClickListener(null);

        // hide divider line on last row for each section
        if (isDividerNeeded) {
            divider.setVisibility(View.VISIBLE);
        } else {
            divider.setVisibility(View.GONE);
        }

        medName.setText(medication.getName());
        // The name color is reset to black on every bind rather than left from an earlier row.
        medName.setTextColor(view.getContext().getResources().getColor(R.color.wp_Black));

        if (medication.isHiddenFromProxies()) {
            hiddenMedsIcon.setVisibility(View.VISIBLE);
            // The spoken label becomes the name, a comma, then the hidden-medication label, so
            // screen readers announce the marker that is otherwise only an icon.
            medName.setContentDescription(medName.getText().toString() + ", " +
                    view.getContext().getString(R.string.wp_happening_soon_medications_hidden_accessibility_label));
        } else {
            hiddenMedsIcon.setVisibility(View.GONE);
            // A null description makes the screen reader fall back to the name text itself.
            medName.setContentDescription(null);
        }

        String doseDescription = medication.getDoseDescription();
        // A null, empty or whitespace-only dose (for example `"  "`) hides the dose line entirely
        // instead of showing a blank row.
        if (!StringUtils.isNullOrWhiteSpace(doseDescription)) {
            doseRouteFrequency.setText(doseDescription);
            doseRouteFrequency.setVisibility(View.VISIBLE);
            doseRouteFrequency.setTextColor(itemView.getContext().getResources().getColor(R.color.wp_SlightlySubtleTextColor));
        } else {
            doseRouteFrequency.setVisibility(View.GONE);
        }

        //Ordering provider section
        View.OnClickListener orderingOnClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The provider is read from the medication at tap time, not when the listener is
                // built.
                callback.onProviderClicked(medication.getOrderingProvider());
            }

        };

        // Attached even when there is no ordering provider; in that case the container is set to
        // GONE below, so it cannot be tapped.
        orderingProviderContainer.setOnClickListener(orderingOnClick);
        // The chevron is tinted before the null check, so the color is in place whenever the
        // container becomes visible.
        TaskStatusViewHolder.setIconTint(orderingProviderChevron, itemView.getContext().getResources().getColor(R.color.wp_SlightlySubtleTextColor));

        ProviderInfo orderingProvider = medication.getOrderingProvider();
        if (orderingProvider != null) {

            orderingProviderContainer.setVisibility(View.VISIBLE);
            // Takes both the provider and its name, plus the encounter context, to load or build
            // the provider image.
            orderingProviderImage.setProviderImage(orderingProvider, orderingProvider.getName(), context);

            if (view.getContext() != null) {
                // The provider name is the format argument of the "ordered by" string.
                orderingProviderName.setText(view.getContext().getString(R.string.wp_happening_soon_medications_ordered_by, orderingProvider.getName()));
                orderingProviderName.setTextColor(itemView.getContext().getResources().getColor(R.color.wp_SlightlySubtleTextColor));
            }

        } else {
            orderingProviderContainer.setVisibility(View.GONE);
        }

        //Status Section
        TaskStatusViewHolder.setIconTint(statusProviderChevron, itemView.getContext().getResources().getColor(R.color.wp_SlightlySubtleTextColor));
        // The status icon, text and divider appear only for entries that require action; otherwise
        // the icon and text are hidden.
        if (medication.isActionRequired()) {
            statusIcon.setVisibility(View.VISIBLE);
            statusText.setVisibility(View.VISIBLE);
            providerDivider.setVisibility(View.VISIBLE);

            // The icon resource is set before it is tinted below, because `setIconTint` colors
            // whatever drawable the icon holds at that moment.
            statusIcon.setImageResource(medication.getStatusIconResource());
            String statusTextString  = medication.getStatusText(view.getContext());
            statusText.setText(statusTextString);
            // The spoken label wraps the visible status text in a fuller sentence, using the same
            // `statusTextString`.
            String statusAccessibilityLabelString = view.getContext().getString(R.string.wp_happening_soon_acc_medication_status,
                    statusTextString);
            statusText.setContentDescription(statusAccessibilityLabelString);
            //Color the status text and icon by the administration status
            if (theme != null && medication.getAdminStatus() != null) {
                switch (medication.getAdminStatus()) {
                    // `COMPLETED` uses the theme's positive color for both text and icon.
                    case COMPLETED:
                        statusText.setTextColor(theme.getBrandedColor(itemView.getContext(), IPETheme.BrandedColor.POSITIVE_BUTTON_COLOR));
                        TaskStatusViewHolder.setIconTint(statusIcon, theme.getBrandedColor(itemView.getContext(), IPETheme.BrandedColor.POSITIVE_BUTTON_COLOR));
                        break;
                    // Every other administration status uses the negative color.
                    default:
                        statusText.setTextColor(theme.getBrandedColor(itemView.getContext(), IPETheme.BrandedColor.NEGATIVE_BUTTON_COLOR));
                        TaskStatusViewHolder.setIconTint(statusIcon, theme.getBrandedColor(itemView.getContext(), IPETheme.BrandedColor.NEGATIVE_BUTTON_COLOR));
                        break;
                }
            }
        } else {
            statusIcon.setVisibility(View.GONE);
            statusText.setVisibility(View.GONE);
        }

        // The provider text color is set before the check, so it is in place whenever the text
        // shows.
        statusProvider.setTextColor(itemView.getContext().getResources().getColor(R.color.wp_SlightlySubtleTextColor));
        if (medication.getAdministeringProvider() != null) {
            // The visible text uses the "documented by" string, while the spoken description below
            // uses a different "status set by" string with the same name.
            statusProvider.setText(view.getContext().getString(R.string.wp_happening_soon_task_details_documented_by,
                    medication.getAdministeringProvider().getName()));
            statusProvider.setContentDescription(view.getContext().getString(
                    R.string.wp_happening_soon_medication_status_set_by,
                    medication.getAdministeringProvider().getName()));
            statusProvider.setVisibility(View.VISIBLE);
            statusProviderChevron.setVisibility(View.VISIBLE);
            View.OnClickListener onClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onProviderClicked(medication.getAdministeringProvider());
                }
            };
            // The whole status container becomes the tap target for the administering provider,
            // which is read again at tap time.
            container.setOnClickListener(onClick);

        } else {
            statusProvider.setVisibility(View.GONE);
            statusProviderChevron.setVisibility(View.GONE);
            // With no administering provider, the listener is removed so a reused row does not
            // open a previous medication's provider.
            container.setOnClickListener(null);
        }
    }
}
