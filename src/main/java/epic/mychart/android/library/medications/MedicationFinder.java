package epic.mychart.android.library.medications;

import java.util.List;

/**
 * Helper class which allows finding Medication objects from a list
 */
public final class MedicationFinder {

    /**
     * Returns the medication with a certain EID, or null if one with the given eid isn't found
     * @param sEid the eid
     * @param vList the list to search
     * @return the medication if found
     */
    public static Medication findMedicationByEid(String sEid, List<Medication> vList) {
        final int nSize = vList.size();
        for (int i = 0; i < nSize; ++i) {
            Medication m = vList.get(i);
            // Matches on the eid, ignoring case. The first match in list order wins, so later
            // duplicates are never returned.
            if (m.getEid().equalsIgnoreCase(sEid)) {
                return m;
            }
        }

        return null;
    }
}
