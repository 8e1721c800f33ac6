/*
 * Base type for the entries of a change record, tagged with a ChangeType whose integer codes come
 * from the change data.
 */
package com.brivitra.patientengagement.todo.models;

public abstract class Change {
    public ChangeType type;

    public Change() {

    }

    public Change(ChangeType type) {
        this.type = type;
    }

    public enum ChangeType {
        Unknown(0),
        TASKS_ADDED_CHANGE(1),
        MESSAGE_SENT_CHANGE(2);

        private final int value;

        ChangeType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Linear search over the codes: 1 gives TASKS_ADDED_CHANGE, and a code not listed, such as
         * 7, gives Unknown.
         */
        public static ChangeType fromInt(int i) {
            for (ChangeType b : ChangeType.values()) {
                if (b.getValue() == i)
                    return b;
            }

            return Unknown;
        }
    }
}
