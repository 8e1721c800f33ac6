/*
 * Fills a standard medication card from a MedicationItem: the name, a detail line built from dose,
 * units, route and frequency, an optional confidential badge, and an optional inline education
 * view. The adapter calls bind and then, for medications with an education source,
 * bindEducationSource. Both methods end by rebuilding the container's content description, so the
 * spoken text follows whichever ran last. Tapping the badge, when it is tappable, opens a dialog
 * listing the proxies who cannot see the medication.
 */
package com.brivitra.patientengagement.medications.viewholder;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.inlineeducation.IInlineEducationSource;
import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.ui.InlineEducationView;
import com.brivitra.patientengagement.medications.R;
import com.brivitra.patientengagement.medications.model.Medication;

import java.util.List;
import androidx.core.graphics.drawable.DrawableCompat;

public class MedicationViewHolder extends BaseMedicationViewHolder<MedicationViewHolder.MedicationItem> {

    private final TextView title;
    private final TextView details;
    private final InlineEducationView inlineEducationView;
    private final ConstraintLayout container;
    /**
     * Confidential badge; visible only when highlighting is on and the medication is hidden from
     * proxies.
     */
    private final View confidentialContainer;
    private final TextView confidentialInfoText;
    private final ImageView confidentialInfoIcon;
    /**
     * Used only to format the detail line; the click listener takes its context from the tapped
     * view.
     */
    private final Context context;

    /**
     * Pairs one medication with the list-wide confidential settings the adapter passes in on each
     * bind.
     */
    public static class MedicationItem {

        private final Medication medication;
        private final boolean highlighted;
        private final List<String> proxiesWhoCantAccess;

        public MedicationItem(Medication medication, boolean highlighted, List<String> proxiesWhoCantAccess) {
            this.medication = medication;
            this.highlighted = highlighted;
            this.proxiesWhoCantAccess = proxiesWhoCantAccess;
        }

        public Medication getMedication() {
            return medication;
        }

        public List<String> getProxiesWhoCantAccess() {
            return proxiesWhoCantAccess;
        }

        public boolean isHighlighted() {
            return highlighted;
        }
    }

    /**
     * Shows a dialog whose message lists the given proxy names one per line.
     */
    public static class ConfidentialMedsClickListener implements View.OnClickListener {

        private final List<String> proxyNames;

        public ConfidentialMedsClickListener(List<String> proxyNames) {
            this.proxyNames = proxyNames;
        }

        @Override
        public void onClick(View v) {
            // If the view, its context or the name list is null, the tap does nothing.
            if (v != null && v.getContext() != null && proxyNames != null) {
                Context context = v.getContext();
                Drawable docImage = context.getDrawable(R.drawable.wp_med_encounterspecific_hidden_medications_icon);
                // getDrawable can return null, so tinting is skipped and the dialog is built with
                // a null icon.
                if (docImage != null) {
                    DrawableCompat.setTint(docImage, context.getResources().getColor(R.color.wp_Blue));
                }
                AlertDialog.Builder builder =
                        new AlertDialog.Builder(v.getContext());
                builder.setTitle(R.string.wp_medications_encounterspecific_confidential_meds_dialog_header);
                // Example: a list of "first" and "second" becomes the message "first\nsecond".
                builder.setMessage(TextUtils.join("\n", proxyNames));
                builder.setIcon(docImage);
                // The OK button only closes the dialog.
                builder.setPositiveButton(R.string.wp_generic_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog dialog = builder.create();

                dialog.show();
            }
        }
    }

    public MedicationViewHolder(View view, Context context) {
        super(view);
        title = (TextView) view.findViewById(R.id.wp_standard_cell_title);
        details = (TextView) view.findViewById(R.id.wp_standard_cell_details);
        inlineEducationView = (InlineEducationView) view.findViewById(R.id.wp_medication_cell_inlineeducation);
        container = (ConstraintLayout) view.findViewById(R.id.wp_medication_cell_name_container);
        confidentialContainer = view.findViewById(R.id.wp_medication_confidential_med_container);
        confidentialInfoText = (TextView) view.findViewById(R.id.wp_medication_confidential_med_info_text);
        confidentialInfoIcon = (ImageView) view.findViewById(R.id.wp_medication_confidential_med_info_icon);
        this.context = context;
    }

    /**
     * Static accessor used by the container click listener set in bindEducationSource.
     */
    public static InlineEducationView getInlineEducationView(MedicationViewHolder holder) {
        return holder.inlineEducationView;
    }

    /**
     * Returns "" when context is null; otherwise fills the detail label with the four values,
     * trims the ends and shrinks inner gaps. Example: "  oral   daily " becomes "oral daily".
     */
    private String formatDetails(Context context, String dose, String doseUnits, String route, String frequency) {
        if (context == null) {
            return "";
        }
        // empty details leave runs of spaces in the formatted label; collapse them to one
        return context.getString(R.string.wp_medications_encounterspecific_medication_detail_label, dose, doseUnits, route, frequency)
                .trim().replaceAll(" {2,}", " ");
    }

    /**
     * Builds "title, details", then appends the badge text only when the badge shows with its icon
     * gone (the all-proxies case that has no tap target), and appends the education view's
     * accessibility text when that view is visible.
     */
    private void updateContentDescription() {
        String contentDescription = title.getText().toString() + ", " + details.getText().toString();
        if (confidentialContainer.getVisibility() == View.VISIBLE && confidentialInfoIcon.getVisibility() == View.GONE) {
            contentDescription +=  ", " + confidentialInfoText.getText().toString();
        }
        if (inlineEducationView.getVisibility() == View.VISIBLE) {
            contentDescription +=  ", " + inlineEducationView.getAccessibilityText();
        }
        container.setContentDescription(contentDescription);
    }

    public void bindEducationSource(IInlineEducationSource educationSource, IComponentHost componentHost,
                                    EncounterContext encounterContextPassed, Fragment fragment) {

        // The same encounter context fills both context parameters.
        inlineEducationView.setInlineEducationSource(educationSource, componentHost, encounterContextPassed, encounterContextPassed, fragment);
        // A tap anywhere on the name container is forwarded to the education view's own click
        // handler.
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                MedicationViewHolder.getInlineEducationView(MedicationViewHolder.this).onInlineEducationViewClick();
            }
        });
        // The view is made visible before the description is rebuilt, so the education text is
        // included in it.
        inlineEducationView.setVisibility(View.VISIBLE);
        updateContentDescription();
    }

    public void bind(MedicationItem medicationItem) {
        Medication medication = medicationItem.getMedication();
        boolean isHighlighted = medicationItem.isHighlighted();
        List<String> proxiesWhoCantAccess = medicationItem.getProxiesWhoCantAccess();
        // With a null medication the method returns before any view is touched, so the holder
        // keeps whatever an earlier bind set.
        if (medication == null) {
            return;
        }
        title.setText(medication.getName());

        String medicationDetailText = formatDetails(this.context, medication.getDose(), medication.getDoseUnits(), medication.getRoute(), medication.getFrequency());
        details.setText(medicationDetailText);

        // Holders are reused across rows, so any listener from an earlier row is removed before
        // the badge state is decided; setOnClickListener below makes it clickable again.
        confidentialContainer.setOnClickListener(null);
        confidentialContainer.setClickable(false);
        // Three outcomes: no badge; badge with icon, "some" text and dialog when the proxy list is
        // non-empty; or badge with "all" text, no icon and no tap action.
        if (isHighlighted && medication.isHiddenFromProxies()) {
            confidentialContainer.setVisibility(View.VISIBLE);
            if (proxiesWhoCantAccess != null && proxiesWhoCantAccess.size() > 0) {
                confidentialInfoIcon.setVisibility(View.VISIBLE);
                confidentialInfoText.setText(R.string.wp_medications_encounterspecific_confidential_meds_some);
                confidentialContainer.setOnClickListener(new ConfidentialMedsClickListener(proxiesWhoCantAccess));
            } else {
                confidentialInfoIcon.setVisibility(View.GONE);
                confidentialInfoText.setText(R.string.wp_medications_encounterspecific_confidential_meds_all);
            }
        } else {
            confidentialContainer.setVisibility(View.GONE);
        }

        // Rebuilt after the badge visibility changes so the spoken text matches what is shown.
        updateContentDescription();
    }
}
