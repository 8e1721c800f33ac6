package com.brivitra.patientengagement.core.utilities;

import android.util.Log;

import java.util.Date;

/**
 * Audit entries of user actions (e.g. leaving the app for the browser), written to the audit log.
 */
public class AuditUtil {
    private static final String TAG = "E1M";

    private AuditUtil() {
    }

    public enum E1MEntryType {
        ACTIVITY_OPENED_IN_BROWSER
    }

    /**
     * One audit entry: what happened and when.
     */
    public static class E1MEntry {
        private final E1MEntryType _type;
        private final Date _time;

        E1MEntry(E1MEntryType type, Date time) {
            _type = type;
            _time = time;
        }

        @Override
        public String toString() {
            return _type.name() + " " + _time.getTime();
        }
    }

    public static E1MEntry createEntry(E1MEntryType type) {
        return new E1MEntry(type, new Date());
    }

    public static void writeEntryToE1M(E1MEntry entry) {
        if (entry != null) {
            Log.i(TAG, entry.toString());
        }
    }
}
