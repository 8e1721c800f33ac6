/*
 * Static helpers that turn a Medication into display strings and colours for cards and list items.
 * The name falls back from the first patient-friendly name to the display name, then to the raw
 * name. The subtext falls back from the second friendly name to the common name and dosage. Refill
 * text comes from the expiration date or the refill count, with a separate path for free text.
 * bindRefillButton writes directly into a TextView, choosing among admitted or disabled, pending
 * authorization, existing request and refillable cases, and reports whether any text was set.
 * Several helpers read Session feature flags or patient access, so their results depend on the
 * current session.
 */
package epic.mychart.android.library.medications;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.TextView;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.general.CustomStrings;
import epic.mychart.android.library.general.PatientAccess;
import epic.mychart.android.library.utilities.DateUtil;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.TextFormatter;
import epic.mychart.android.library.utilities.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A class to aid in getting the display text used in different medication
 * cards and list items.
 */
public final class MedicationTextUtil {
    /**
     * Returns a colour resource id, not a colour value: ready-for-dispense and dispensed use the
     * refill colour, and every other status uses dark text.
     */
    public static int getRefillStatusColor(Medication medication) {
        switch (medication.getRefillStatus()) {
            case kWPMedRefillReadyForDispense:
            case kWPMedRefillDispensed:
                return R.color.wp_refilltextcolor;
            default:
                return R.color.wp_general_dark_text_color;
        }
    }

    /**
     * Any delivery type other than these three gives an empty string.
     */
    public static String getDeliveryMethodText(Context context, DeliveryMethod.DeliveryMethodType deliveryMethodType) {
        Resources resources = context.getResources();
        String deliverMethodStr = "";
        switch (deliveryMethodType) {
            case Pickup:
                deliverMethodStr = resources.getString(R.string.wp_medicationrefill_deliveryMethodPickUp);
                break;
            case Mail:
                deliverMethodStr = resources.getString(R.string.wp_medicationrefill_deliveryMethodMailOrder);
                break;
            case Courier:
                deliverMethodStr = resources.getString(R.string.wp_medicationrefill_deliveryMethodCourier);
                break;
        }

        return deliverMethodStr;
    }

    public static String getMedicationDisplayName(Medication med, Context context) {
        String medName = "";
        if (Session.hasFeature2016(AuthenticateResponse.Available2016Features.PATIENT_FRIENDLY_NAME)) {
            // A friendly name is used only when there are at least two; for example, a list with
            // one entry skips straight to the display name.
            if (med.getPatientFriendlyNames().size() > 1) {
                medName = getPatientFriendlyName(med.getPatientFriendlyNames(), 0, context);
            }
        }

        // A whitespace-only name counts as missing, so each fallback also covers blank values.
        if (StringUtils.isNullOrWhiteSpace(medName)) {
            medName = med.getDisplayName();
        }

        if (StringUtils.isNullOrWhiteSpace(medName)) {
            medName = med.getName();
        }

        return medName;
    }

    /**
     * Caption type "1" wraps the text in the common-name format, "2" in the generic-name format,
     * and any other type returns the text alone; an index past the end returns null.
     */
    public static String getPatientFriendlyName(ArrayList<PatientFriendlyName> patientFriendlyNameList, int index, Context context) {
        if (index < patientFriendlyNameList.size()) {
            PatientFriendlyName pfn = patientFriendlyNameList.get(index);
            if (pfn.getCaptionType().equals("1")) {
                return context.getString(R.string.wp_medications_common_name, pfn.getText());
            }
            else if (pfn.getCaptionType().equals("2")) {
                return context.getString(R.string.wp_medications_generic_name, pfn.getText());
            }
            return pfn.getText();
        }
        return null;
    }

    /**
     * This method sets the text of a TextView to mimic a button.
     *
     * @param buttonTextView Text view to be modified to act as a button.
     * @param med The medication we are creating the button for.
     * @param enableButtonText Whether or not to enable the button text version or its disabled version.
     * @param refillDisabled true if we should disable refill button text.
     * @return whether the text view was given any text
     */
    public static boolean bindRefillButton(TextView buttonTextView, Medication med,
                                        boolean enableButtonText, Context context, boolean refillDisabled) {
        // Starts from empty text and no drawable, so a recycled TextView shows nothing left over
        // from its previous medication.
        int buttonTextColor = R.color.wp_general_dark_text_color;
        String buttonText = "";
        buttonTextView.setText(buttonText);

        // Remove the checkmark drawable.
        buttonTextView.setCompoundDrawablePadding(0);
        buttonTextView.setCompoundDrawablesRelative(null, null, null, null);

        PatientAccess currentPatientAccess = Session.getCurrentPatientAccess();
        // The first matching case wins; the admitted-or-disabled message applies only to
        // medications whose organization is not external.
        if (((currentPatientAccess != null && currentPatientAccess.isAdmitted()) || refillDisabled) && !med.getOrganization().isExternal()) {
            buttonText = CustomStrings.getString(context, CustomStrings.StringType.RX_REFILL_ERROR_ADMITTED);
            buttonTextColor = R.color.wp_DisabledButtonColor;
        } else if (med.isPendingAuthorization()) {
            buttonText = context.getString(R.string.wp_medicationbody_pendAuthorizationStatus);
        } else if (med.hasRefillRequest()) {
            // Only ready-for-dispense and dispensed statuses get the checkmark, sized to the
            // checkmark dimension and placed at the text's start.
            if (med.getRefillStatus() == Medication.WPMedicationRefillStatus.kWPMedRefillReadyForDispense ||
                    med.getRefillStatus() == Medication.WPMedicationRefillStatus.kWPMedRefillDispensed) {
                int checkmarkSize = Math.round(context.getResources().getDimension(R.dimen.wp_med_pickup_checkmark_size));

                Drawable checkMarkDrawable = ViewUtil.getDrawableCompat(context, R.drawable.wp_messagetask_complete);
                checkMarkDrawable.setBounds(0, 0, checkmarkSize, checkmarkSize);
                buttonTextView.setCompoundDrawablePadding(Math.round(context.getResources().getDimension(R.dimen.wp_general_padding_half)));
                buttonTextView.setCompoundDrawablesRelative(checkMarkDrawable, null, null, null);
            }

            buttonText = context.getString(getRefillInfoTextRes(med));
            buttonTextColor = getRefillStatusColor(med);
        } else if (enableButtonText && med.isRefillable() && !med.getOrganization().isExternal()) {
            buttonText = CustomStrings.getString(context, CustomStrings.StringType.RX_REFILL_BUTTON_TEXT_ENABLED);
        }

        // In button mode, a blank result or a pending update falls back to the disabled label, so
        // a blank return there can come only from a blank disabled-label string.
        if (enableButtonText && (StringUtils.isNullOrWhiteSpace(buttonText) || med.isPendingUpdate())) {
            // show disabled message in button (if button supported)
            buttonText = CustomStrings.getString(context, CustomStrings.StringType.RX_REFILL_BUTTON_TEXT_DISABLED);
            buttonTextColor = R.color.wp_DisabledButtonColor;
        }

        // When the text is blank, the view keeps the empty text set at the start and its colour is
        // left unchanged.
        if (!StringUtils.isNullOrWhiteSpace(buttonText)) {
            buttonTextView.setText(buttonText);
            buttonTextView.setTextColor(ViewUtil.getColorOrDefault(context, buttonTextColor));
        }

        return !StringUtils.isNullOrWhiteSpace(buttonText);
    }

    /**
     * Sent maps to waiting for approval, ready-for-dispense and dispensed map to ready for pickup,
     * and every other status maps to fill in progress.
     */
    public static int getRefillInfoTextRes(Medication med) {
        int refillInfoTextRes;
        switch (med.getRefillStatus()) {
            case kWPMedRefillSent:
                refillInfoTextRes = R.string.wp_medicationrefill_refillInfoTextWaitForApproval;
                break;
            case kWPMedRefillReadyForDispense:
            case kWPMedRefillDispensed:
                refillInfoTextRes = R.string.wp_medicationrefill_refillInfoTextReadyForPickup;
                break;
            default:
                refillInfoTextRes = R.string.wp_medicationrefill_refillInfoTextFillInProgress;
                break;
        }

        return refillInfoTextRes;
    }

    /**
     * A null medication or missing instructions gives an empty string; anticoagulation medications
     * have their instructions wrapped in an extra format string.
     */
    public static String getAnticoagulationInstructions(Medication medication, Context context) {
        if (medication == null || TextFormatter.isNullOrEmpty(medication.getInstructions())) {
            return "";
        }

        if (medication.isAnticoagulation()) {
            // Anticoagulation instruction will be added to the prescription instructions.
            String anticoagulationParsedInstruction = context.getString(R.string.wp_medications_anticoagulation_order_instructions,
                    medication.getInstructions());

            return anticoagulationParsedInstruction;
        }

        return medication.getInstructions();
    }

    public static String getMedicationSubtext(Medication medication, Context context) {
        if (medication == null || context == null) {
            return "";
        }

        String medsubText = "";

        if (Session.hasFeature2016(AuthenticateResponse.Available2016Features.PATIENT_FRIENDLY_NAME)) {
            // Index 1 pairs with index 0 used for the name, so the second friendly name becomes
            // the subtext; with fewer than two names the result is null and the fallback below
            // runs.
            medsubText = getPatientFriendlyName(medication.getPatientFriendlyNames(), 1, context);
        }
        if (StringUtils.isNullOrWhiteSpace(medsubText)) {
            String commonName = medication.getCommonName();
            String dosage = medication.getDosage();
            // For example, a common name and a dosage use the combined format, a dosage alone is
            // used as is, and neither gives an empty string.
            if (!StringUtils.isNullOrWhiteSpace(commonName)) {
                if (!StringUtils.isNullOrWhiteSpace(dosage)) {
                    medsubText = String.format(context.getString(R.string.wp_medications_subtext_commonnamewithdosage), commonName, dosage);
                } else {
                    medsubText = String.format(context.getString(R.string.wp_medications_subtext_commonname), commonName);
                }
            } else if (!StringUtils.isNullOrWhiteSpace(dosage)) {
                medsubText = dosage;
            }
        }

        return medsubText;
    }

    /**
     * True only for digit-only text that parses to zero, so "0" and "00" are true; "PRN" is false,
     * and a digit string too long for an int fails parsing and is false.
     */
    public static boolean isZeroRefills(Medication medication) {
        String refillText = medication.getRefillText();
        if (StringUtils.isNullOrWhiteSpace(refillText)) {
            return false;
        }

        //refill count is a number
        if (TextUtils.isDigitsOnly(refillText)) {
            try {
                int refillCount = Integer.parseInt(refillText);
                return refillCount == 0;
            } catch(NumberFormatException ignore){}
        }

        return false;
    }

    public static String getRefillStatusText(Medication medication, Context context) {
        if (medication == null || context == null) {
            return "";
        }

        String refillText;
        String formattedPrefix;
        String formattedDate;

        refillText = medication.getRefillText();
        // An expiration notice takes priority over any refill count; an expired medication with no
        // date falls through to the refill text.
        if (medication.isExpired() && medication.getExpirationDate() != null) {
            formattedDate = DateUtil.formatDateOfType(context, medication.getExpirationDate(), DateUtil.DateFormatType.LONG);
            formattedPrefix = context.getString(R.string.wp_medicationbody_prescription_expired, formattedDate);

            return formattedPrefix;
        }

        if (StringUtils.isNullOrWhiteSpace(refillText)) {
            return "";
        }

        //refill count is a number
        if (TextUtils.isDigitsOnly(refillText)) {
            try {
                int refillCount = Integer.parseInt(refillText);
                // For example, "0" gives the no-refills string, "1" the one-refill string, and "3"
                // the multiple string with NumberOfRefills set to "3".
                if (refillCount == 0) {
                    formattedPrefix = CustomStrings.getString(context, CustomStrings.StringType.RX_REFILL_BODY_NO_REFILLS_REMAINING);
                } else if (refillCount == 1) {
                    formattedPrefix = CustomStrings.getString(context, CustomStrings.StringType.RX_REFILL_BODY_ONE_REFILL_REMAINING);
                } else {
                    Map<String, String> replacementValues = new HashMap<>();
                    replacementValues.put("NumberOfRefills", String.valueOf(refillCount));
                    formattedPrefix = CustomStrings.getFormattedString(context, CustomStrings.StringType.RX_REFILL_BODY_MULTIPLE_REFILL_REMAINING, replacementValues);
                }
            } catch (NumberFormatException ignore) {
                /*
                    refillCount is most likely a free text, but it still might contain a number in it
                    (Example: Prn, 6 refills, etc)
                 */

                Map<String, String> replacementValues = new HashMap<>();
                // This path is reached when a digit-only string cannot be parsed as an int, for
                // example "12345678901", which overflows.
                replacementValues.put("RefillText", refillText);

                // With matches(), the pattern requires at least one ASCII digit somewhere in the
                // text, and "." does not cross line breaks.
                Pattern regex = Pattern.compile(".*\\d+.*");
                Matcher matcher = regex.matcher(refillText);
                if (matcher.matches()) {
                    formattedPrefix = context.getString(R.string.wp_medicationbody_freetext_refills, refillText);
                } else {
                    formattedPrefix = TextFormatter.getCustomStringRtl(context, CustomStrings.StringType.RX_REFILL_BODY_REFILL_PREFIX, replacementValues);
                }
            }
        } else {
            // Text that is not digits only, such as "PRN", is substituted as RefillText into the
            // right-to-left-aware prefix string.
            Map<String, String> replacementValues = new HashMap<>();
            replacementValues.put("RefillText", refillText);

            formattedPrefix = TextFormatter.getCustomStringRtl(context, CustomStrings.StringType.RX_REFILL_BODY_REFILL_PREFIX, replacementValues);
        }

        return formattedPrefix;
    }
}
