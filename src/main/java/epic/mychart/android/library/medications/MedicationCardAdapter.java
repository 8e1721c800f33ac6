/*
 * Binds each Medication in a list to a card showing its name, subtext, refill status or refill
 * action, a warning icon and instruction text. createViewHolder looks up the card's views and
 * styles the refill button once per view. bindViewWithHolder then fills those views for each
 * position, getting nearly all display text from MedicationTextUtil. Patient access is read from
 * Session once, in the constructor; it and the refillDisabled flag together decide how refill text
 * is coloured and whether the refill button shows. Tapping the button stores the whole list in
 * Session and opens the refill screen with the tapped medication.
 */
package epic.mychart.android.library.medications;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.adapters.LayoutArrayAdapter;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.utilities.UiUtil;

import epic.mychart.android.library.R;
import epic.mychart.android.library.general.CustomStrings;
import epic.mychart.android.library.general.PatientAccess;
import epic.mychart.android.library.utilities.DateUtil;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.TextFormatter;
import epic.mychart.android.library.utilities.ViewUtil;
import epic.mychart.android.library.utilities.ViewUtils;

import java.util.Date;
import java.util.List;

public class MedicationCardAdapter extends LayoutArrayAdapter<Medication> {
    /**
     * When false, the refill button stays hidden on every card that has no pending-update or
     * future-start warning, whatever the medication's state.
     */
    public final boolean showRefillButton;
    /**
     * Turns off the refill status binding, greys out any refill summary text, and hides the refill
     * button.
     */
    public final boolean refillDisabled;
    /**
     * Captured once at construction; a null value is treated the same as a patient who is not
     * admitted.
     */
    public PatientAccess patientAccess;
    /**
     * The same list given to the base adapter; it is handed to Session whole when any card's
     * refill button is tapped.
     */
    public List<Medication> medications;

    public MedicationCardAdapter(Context context, List<Medication> list, boolean showRefillButton, boolean refillDisabled) {
        super(context, R.layout.wp_med_card, list);
        this.showRefillButton = showRefillButton;
        this.medications = list;
        // This is a snapshot, so admission changes after construction are not seen here, although
        // bindRefillButton reads Session's patient access again on each call.
        patientAccess = Session.getCurrentPatientAccess();
        this.refillDisabled = refillDisabled;
    }

    @Override
    public Object createViewHolder(View view) {
        // A holder already stored as the view's tag is returned as is, so the lookups and styling
        // below run only for a view that has none.
        MedicationViewHolder viewHolder = (MedicationViewHolder)view.getTag();
        if (viewHolder == null) {
            viewHolder = new MedicationViewHolder();
            viewHolder.infoIcon = (ImageView)view.findViewById(R.id.wp_medicationitem_infoicon);
            viewHolder.medNameView = (TextView)view.findViewById(R.id.wp_medicationitem_mednametext);
            viewHolder.dosageView = (TextView)view.findViewById(R.id.wp_medicationitem_meddosagetext);
            viewHolder.refillView = (TextView)view.findViewById(R.id.wp_medicationitem_medrefilltext);
            viewHolder.instructionView = (TextView)view.findViewById(R.id.wp_medicationitem_instructiontext);
            viewHolder.refillButton = view.findViewById(R.id.wp_medicationitem_button);
            //Set the text for button
            TextView refillButtonText = (TextView)viewHolder.refillButton.findViewById(R.id.wp_medicationitem_buttontext);
            // The label never varies between medications, so it is set once when the holder is
            // built rather than on every bind.
            refillButtonText.setText(CustomStrings.getString(refillButtonText.getContext(), CustomStrings.StringType.RX_REFILL_BUTTON_DESCRIPTION_SINGLE));
            //Themeify the icon with a tintColor
            IPETheme currentTheme = ContextProvider.getThemeForCurrentOrganization();
            // Without a theme for the current organization, the button keeps the colours from the
            // layout.
            if (currentTheme != null){
                refillButtonText.setTextColor(currentTheme.getBrandedColor(getContext(), IPETheme.BrandedColor.TINT_COLOR));
                ImageView refillButtonIcon = viewHolder.refillButton.findViewById(R.id.wp_medicationitem_buttonicon);
                Drawable refillIconDrawable = refillButtonIcon.getDrawable();
                UiUtil.colorifyDrawable(getContext(), refillIconDrawable);
            }
        }

        return viewHolder;
    }

    /**
     * A pending update takes precedence over a future start date; when neither applies, for
     * example for a possible duplicate alone, the result is an empty string.
     */
    public final String getPendingDescription(boolean isCurrentDateBeforeStart, boolean isPendingUpdate, Date startDate){
        if (isPendingUpdate){
            return context.getString(R.string.wp_medications_pendinghhupatecondesc);
        }
        else if (isCurrentDateBeforeStart){
            String formattedStartDate = DateUtil.formatDateOfType(context, startDate, DateUtil.DateFormatType.LONG);
            return context.getString(R.string.wp_medications_futurestartdatecondesc, formattedStartDate);
        }
        return "";
    }

    @Override
    public void bindViewWithHolder(int position, final Medication medication, Object holder, final Context context) {
        MedicationViewHolder viewHolder = (MedicationViewHolder)holder;

        /*
         * Set interactability of refill button
         */

        viewHolder.refillButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The refill screen gets the full list through Session and the tapped medication
                // as the "SelectMedication" extra.
                Session.setMedicationList(medications);
                Intent intent = new Intent(context, MedRefillListActivity.class);
                intent.putExtra("SelectMedication", medication);
                context.startActivity(intent);
            }
        });

        /*
         * Set medication name
         */
        viewHolder.medNameView.setText(MedicationTextUtil.getMedicationDisplayName(medication, context));

        // Check the med start date.
        boolean startDateAfterCurrentDate = false;
        // An ignored or missing start date leaves the flag false, and a start date at or before
        // now also leaves it false.
        if (!medication.isStartDateIgnored() && medication.getStartDate() != null){
            Date medStartDate = medication.getStartDate();
            Date currentDate = new Date();
            startDateAfterCurrentDate = medStartDate.after(currentDate);
        }

        /*
         * Set subtext with Community Name or Dosage
         */
        String medSubtext = MedicationTextUtil.getMedicationSubtext(medication, this.context);
        // An empty subtext hides the row, so a recycled card does not keep the previous
        // medication's dosage.
        if (!TextFormatter.isNullOrEmpty(medSubtext)) {
            viewHolder.dosageView.setText(medSubtext);
            viewHolder.dosageView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.dosageView.setVisibility(View.GONE);
        }

        // Set refill button if refill status not already known, patient not admitted, and refills are enabled.
        // Otherwise, set refill status text instead.
        boolean refillButton = false;
        // bindRefillButton is called with enableButtonText false, so it never writes an
        // enabled-button label; it returns true only when it wrote status text, such as pending
        // authorization or an existing refill request.
        if ((patientAccess == null || !patientAccess.isAdmitted()) && !refillDisabled) {
            refillButton = MedicationTextUtil.bindRefillButton(viewHolder.refillView, medication, false, context, refillDisabled);
        }

        // Either modify the refillView to act as a button, or display the status instead of a button.
        if (!refillButton) {
            // Show the refill status summary.
            String medRefillText = MedicationTextUtil.getRefillStatusText(medication, this.context);

            // With no status written, the card falls back to the summary from getRefillStatusText,
            // which gives an expiration notice or the remaining-refill count.
            if (!TextFormatter.isNullOrEmpty(medRefillText)) {
                viewHolder.refillView.setText(medRefillText);
                // An admitted patient or disabled refills takes the dosage text's current colour,
                // so the summary reads as plain information.
                if ((patientAccess != null && patientAccess.isAdmitted()) || refillDisabled) {
                    viewHolder.refillView.setTextColor(viewHolder.dosageView.getCurrentTextColor());
                }
                else {
                    // Zero refills (refill text "0") or an expired prescription with a known date
                    // uses the notification colour; for example, "2" uses the normal refill
                    // colour.
                    if (MedicationTextUtil.isZeroRefills(medication) || (medication.isExpired() && medication.getExpirationDate() != null)) {
                        viewHolder.refillView.setTextColor(ViewUtil.getColorOrDefault(this.context, R.color.wp_notification));

                    } else {
                        viewHolder.refillView.setTextColor(ViewUtil.getColorOrDefault(this.context, R.color.wp_refilltextcolor));
                    }
                }
                viewHolder.refillView.setVisibility(View.VISIBLE);
            }
            else {
                viewHolder.refillView.setVisibility(View.GONE);
            }
        }
        else {
            viewHolder.refillView.setVisibility(View.VISIBLE);
        }

        // The instruction row is hidden first, and each branch below shows it again only when it
        // has text.
        viewHolder.instructionView.setVisibility(View.GONE);

        StringBuilder instructionText;
        // Set warning icon
        if (medication.isPendingUpdate() || startDateAfterCurrentDate || medication.isPossibleDuplicate()) {
            // The warning layout is used when the medication has a pending update, a future start
            // date or a possible duplicate.
            instructionText = new StringBuilder();
            viewHolder.infoIcon.setImageResource(R.drawable.wp_icon_warning);
            viewHolder.infoIcon.setVisibility(View.VISIBLE);
            // The description shares its priority with the instruction text, so the icon's spoken
            // label matches the first warning shown.
            String pendingIconDescription = getPendingDescription(startDateAfterCurrentDate, medication.isPendingUpdate(), medication.getStartDate());
            viewHolder.infoIcon.setContentDescription(pendingIconDescription);

        // Add pending and future start date message
            viewHolder.instructionView.setVisibility(View.VISIBLE);
            // Priority runs pending update, then future start, then duplicate alone; in the first
            // two cases the duplicate warning is added after a blank line and the refill button is
            // hidden.
            if (medication.isPendingUpdate()) {
                viewHolder.refillButton.setVisibility(View.GONE);
                instructionText.append(context.getString(R.string.wp_medicationbody_pendUpdateWarning));
                if (medication.isPossibleDuplicate()) {
                    instructionText.append("\n\n");
                    instructionText.append(context.getString(R.string.wp_medicationbody_possibleduplicate_warning));
                }
            } else if (startDateAfterCurrentDate) {
                viewHolder.refillButton.setVisibility(View.GONE);

                String formattedDateString = DateUtil.formatDateOfType(context, medication.getStartDate(), DateUtil.DateFormatType.LONG);
                instructionText.append(context.getString(R.string.wp_medicationbody_futureStartDateWarning, formattedDateString));
                if (medication.isPossibleDuplicate()) {
                        instructionText.append("\n\n");
                    instructionText.append(context.getString(R.string.wp_medicationbody_possibleduplicate_warning));
                }
            } else if (medication.isPossibleDuplicate()) {
                    // The duplicate warning comes first, followed by a blank line and then any
                    // anticoagulation-aware instructions.
                    instructionText.append(context.getString(R.string.wp_medicationbody_possibleduplicate_warning));
                instructionText.append("\n\n");
                // This is the same gate as in the no-warning branch: the adapter allows the
                // button, the medication is refillable, the patient is not known to be admitted,
                // and refills are not disabled.
                if (this.showRefillButton && medication.isRefillable() && (patientAccess == null || !patientAccess.isAdmitted()) && !refillDisabled) {
                    viewHolder.refillButton.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.refillButton.setVisibility(View.GONE);
                }
                String instructions = MedicationTextUtil.getAnticoagulationInstructions(medication, getContext());
                if (!TextFormatter.isNullOrEmpty(instructions)) {
                    instructionText.append(instructions);
                }
            }
            // trim drops the trailing blank line that is left when no instructions follow the
            // duplicate warning.
            viewHolder.instructionView.setText(instructionText.toString().trim());
        } else {
            viewHolder.infoIcon.setVisibility(View.GONE);
            // The result is an empty string when the medication has no instructions.
            String instructions = MedicationTextUtil.getAnticoagulationInstructions(medication, getContext());
            ViewUtils.setTextOrHide(viewHolder.instructionView, instructions);
            if (this.showRefillButton && medication.isRefillable() && (patientAccess == null || !patientAccess.isAdmitted())  && !refillDisabled) {
                viewHolder.refillButton.setVisibility(View.VISIBLE);
            } else {
                viewHolder.refillButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Caches the card's views so binding does not search the view tree on each pass.
     */
    public class MedicationViewHolder {
        public ImageView infoIcon;
        public TextView medNameView, dosageView, refillView, instructionView;
        public View refillButton;
    }
}
