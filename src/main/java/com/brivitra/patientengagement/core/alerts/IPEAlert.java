package com.brivitra.patientengagement.core.alerts;

import java.util.List;

/**
 * An alert shown for a patient.
 */
public interface IPEAlert {

    enum PEAlertType {
        ALERT_TYPE_TASK,
        ALERT_TYPE_TASK_CHANGES,
        ALERT_TYPE_HEALTH_REMINDER,
        ALERT_TYPE_NEW_INPATIENT_LAB,
        ALERT_TYPE_NEW_OUTPATIENT_LAB,
        ALERT_TYPE_UNKNOWN;

        /**
         * Sums the encounter alert counts of the alerts whose type is one of the given types.
         */
        public static int getEncounterBadgeCountForAlertTypes(List<? extends IPEEncounterAlert> alerts, List<PEAlertType> alertTypes) {
            int count = 0;
            if (alerts == null || alertTypes == null) {
                return count;
            }
            for (IPEEncounterAlert alert : alerts) {
                if (alertTypes.contains(alert.getType())) {
                    count += alert.getEncounterAlertCount();
                }
            }
            return count;
        }
    }

    PEAlertType getType();
}
