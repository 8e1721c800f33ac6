package epic.mychart.android.library.springboard;

import epic.mychart.android.library.api.patient.IWPPatient;

/**
 * An interface that specifies a SpringboardEntry that may or not be available for each patient.
 */
public interface PatientSpringboardEntry extends SpringboardEntry {
    /**
     * Returns whether or not this feature should actually be available for the given patient.
     * @param patient The patient to check.
     * @return Whether or not this feature should be available for the patient.
     */
    boolean isAvailableFor(IWPPatient patient);
}
