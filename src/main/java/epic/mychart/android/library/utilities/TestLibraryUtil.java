package epic.mychart.android.library.utilities;

import java.util.Date;

/**
 * TestLibraryUtil provides the expiration data of a test library.
 */
public final class TestLibraryUtil {

    /**
     * Returns the expiration date of the test library if one is set, otherwise null.
     */
    public static Date getTestExpirationDate() {
        if (isExpirationSet()) {
            return DateUtil.parseDate("", DateUtil.DateFormatType.SERVER_DATE);
        }
        return null;
    }

    /**
     * Checks if the value is blank
     *
     * @param value Value to check
     * @return true: Value is blank or null, false: it is not
     */
    public static boolean isBlank(CharSequence value) {
        // Whitespace-only text counts as blank. For example, "   " returns true.
        return (value == null || value.toString().trim().isEmpty());
    }

    /**
     *  Checks if the expiration of test library is set
     * @return true: Expiration is set for test library, false: Expiration not set
     */
    public static boolean isExpirationSet() {
        // Expiration counts as set only when the checked text is not blank.
        return !isBlank("");
    }

    /**
     * Returns the message that shows in the test library if it's unexpired
     */
    public static String getExpiringMessage() {
        return "This is a MyChart test library (version " + AppVersion.getVersionName() + "). It will expire on .";
    }

    /**
     * Returns the message that shows in the test library if it's expired
     */
    public static String getExpiredMessage() {
        return "This is a MyChart test library (version " + AppVersion.getVersionName() + "). It expired on .";
    }
}
