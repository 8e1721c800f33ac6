package com.brivitra.patientengagement.core.utilities.file;

/**
 * Ways to pick a file for an upload. The value doubles as the activity request code.
 */
public enum FileChooserType {
    ImageTaker(1001),
    ImageChooser(1002),
    VideoTaker(1003),
    VideoChooser(1004),
    FileChooser(1005);

    private final int _value;

    FileChooserType(int value) {
        _value = value;
    }

    public int getValue() {
        return _value;
    }

    /**
     * The type with the value, or null.
     */
    public static FileChooserType fromValue(int value) {
        for (FileChooserType type : values()) {
            if (type._value == value) {
                return type;
            }
        }
        return null;
    }
}
