/*
 * Holds the server's answer to a set-password or reset-password request: a status code mapped to
 * PasswordStatus, plus the minimum and maximum lengths that PasswordChangeActivity puts into its
 * length error. An instance is filled either by readXml from the response XML or by the Parcel
 * constructor. writeToParcel writes the status value, min and max in the same order the Parcel
 * constructor reads them back.
 */
package epic.mychart.android.library.accountsettings;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.TextFormatter;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A class to represent our password reset response
 * Includes the following nodes:
 * <ul>
 * <li>PasswordStatus</li>
 * <li>MinPasswordLength</li>
 * <li>MaxPasswordLength</li>
 * </ul>
 */

public class PasswordResetResponse implements IParcelable {
    /**
     * Rebuilds instances through the Parcel constructor, so its read order must match
     * writeToParcel.
     */
    public static final Parcelable.Creator<PasswordResetResponse> CREATOR = new Parcelable.Creator<PasswordResetResponse>() {
        @Override
        public PasswordResetResponse createFromParcel(Parcel in) {
            return new PasswordResetResponse(in);
        }

        @Override
        public PasswordResetResponse[] newArray(int size) {
            return new PasswordResetResponse[size];
        }
    };

    // The status of the password
    public PasswordResetResponse.PasswordStatus passwordStatus;

    // The minimum length that the password can be
    public int minPasswordLength = 0;

    // The maximum length that the password can be
    public int maxPasswordLength = 0;

    public PasswordResetResponse() {}

    public PasswordResetResponse(Parcel parcel) {
        // Reads in the same order writeToParcel writes. The stored int goes back through getEnum,
        // so an unknown number becomes PasswordStatusUnknown.
        passwordStatus = PasswordStatus.getEnum(parcel.readInt());
        minPasswordLength = parcel.readInt();
        maxPasswordLength = parcel.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public PasswordResetResponse.PasswordStatus getPasswordStatus() { return passwordStatus; }

    public int getMinPasswordLength() {
        return minPasswordLength;
    }

    public int getMaxPasswordLength() {
        return maxPasswordLength;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // passwordStatus must already be set by readXml or the Parcel constructor, because its
        // getValue call runs on it directly.
        dest.writeInt(passwordStatus.getValue());
        dest.writeInt(minPasswordLength);
        dest.writeInt(maxPasswordLength);
    }

    @Override
    public void readXml(XmlPullParser parser, String sNodeName) throws XmlPullParserException, IOException {
        // Entered node must be a start tag
        int event = parser.getEventType();
        while (XmlUtils.isInsideElement(parser, event, sNodeName)) {
            if (event == XmlPullParser.START_TAG) {
                // Names are lowercased before comparing, so "PasswordStatus" and "passwordstatus"
                // both match.
                String currentNode = TextFormatter.toLowerSafe(XmlUtils.getLocalName(parser));

                if (currentNode.equals("passwordstatus")) {
                    String value = parser.nextText().trim();
                    // Empty text leaves the field at its current value. A non-numeric value throws
                    // NumberFormatException from Integer.valueOf. For example, "3" maps to
                    // PasswordStatusErrorIncorrectLength.
                    if (!value.isEmpty()) {
                        passwordStatus = PasswordResetResponse.PasswordStatus.getEnum(Integer.valueOf(value));
                    }
                } else if (currentNode.equals("minpasswordlength")) {
                    String value = parser.nextText().trim();
                    if (!value.isEmpty()) {
                        minPasswordLength = Integer.valueOf(value);
                    }
                } else if (currentNode.equals("maxpasswordlength")) {
                    String value = parser.nextText().trim();
                    if (!value.isEmpty()) {
                        maxPasswordLength = Integer.valueOf(value);
                    }
                }
            }

            event = parser.next();
        }
    }

    public enum PasswordStatus {
        PasswordStatusUnknown(0),
        PasswordStatusSuccess(1),
        PasswordStatusErrorIncorrectOld(2),
        PasswordStatusErrorIncorrectLength(3),
        PasswordStatusErrorAlphanumeric(4),
        PasswordStatusErrorCase(5),
        PasswordStatusErrorSpecialCharacters(6),
        PasswordStatusErrorID(7),
        PasswordStatusTooManyAttempts(8),
        PasswordStatusExpired(9),
        PasswordStatusErrorReusedTooSoon(10);

        public int mValue;

        private PasswordStatus(int value) { mValue = value; }

        /**
         * A linear scan. A code with no constant, such as 42, returns PasswordStatusUnknown.
         */
        public static PasswordResetResponse.PasswordStatus getEnum(int val) {
            for (PasswordResetResponse.PasswordStatus s : PasswordResetResponse.PasswordStatus.values()) {
                if (s.getValue() == val) {
                    return s;
                }
            }
            return PasswordStatusUnknown;
        }

        public int getValue() { return mValue; }
    }


}
