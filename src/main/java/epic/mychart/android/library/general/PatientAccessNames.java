/*
 * Builds display names for a patient: a formatted refusal name that exists only when the patient
 * lists allowed service areas, and a name that prefers the legal name.
 */
package epic.mychart.android.library.general;

import android.content.Context;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.utilities.ViewUtils;

public final class PatientAccessNames {

    public static String getRefusalName(final Context context, final PatientAccess patient, boolean useNickname) {
        // With no allowed service areas there is no refusal name, and an empty string signals
        // that.
        if (!patient.hasAllowedServiceAreas()) {
            return "";
        }

        String patientName = "";
        if (useNickname) {
            patientName = patient.getNickname();
        } else {
            patientName = !StringUtils.isNullOrWhiteSpace(patient.getLegalName()) ?
                    patient.getLegalName() : patient.getName();
        }
        // The string resource combines the chosen name with the patient's secondary label.
        return context.getString(R.string.wp_patient_refusal_name, patientName, ViewUtils.getSecondaryLabel(context, patient));
    }

    public static String getLegalNameOrName(final PatientAccess patient) {
        String legalName = patient.getLegalName();

        if (!StringUtils.isNullOrWhiteSpace(legalName)) {
            return  legalName;
        } else {
            return patient.getName();
        }
    }


}
