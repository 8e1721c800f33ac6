/*
 * Contract for a row view that fills itself from one medication entry of a medication
 * administration.
 */
package com.brivitra.patientengagement.happeningsoon.medadmin.interfaces;

import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.happeningsoon.model.MedicationsDetails;

/**
 * A row that shows one medication of a medication administration.
 */
public interface MedInfoBinder {
    /**
     * The flags are boxed Booleans, so they can arrive as null; the callback carries provider taps
     * back to the screen.
     */
    void bind(MedicationsDetails.MedicationEntry medication, EncounterContext context, Boolean showInlineEducation,
              IPETheme theme, MedAdminDetailsCallback callback, Boolean isDividerNeeded);
}
