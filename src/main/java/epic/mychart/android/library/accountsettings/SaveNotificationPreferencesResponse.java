/*
 * Holds the five yes/no flags returned when notification preferences are saved: success, phone
 * validity, email and phone mismatches, and whether contact verification is disabled. readXml
 * fills them from the response XML, and any node that is missing leaves its flag false. For
 * parceling, the flags travel as one five-element boolean array in a fixed index order, which the
 * Parcel constructor and writeToParcel must both keep.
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
 * A class to represent SaveNotificationPreferences response.
 * Includes the following node:
 * Success, PhoneValid, hasMismatchedEmail, hasMismatchedPhone, contactVerificationDisabled
 */
public class SaveNotificationPreferencesResponse implements IParcelable {
    /**
     * Rebuilds instances through the Parcel constructor, which expects exactly the array that
     * writeToParcel writes.
     */
    public static final Parcelable.Creator<SaveNotificationPreferencesResponse> CREATOR = new Parcelable.Creator<SaveNotificationPreferencesResponse>() {
        @Override
        public SaveNotificationPreferencesResponse createFromParcel(Parcel in) {
            return new SaveNotificationPreferencesResponse(in);
        }

        @Override
        public SaveNotificationPreferencesResponse[] newArray(int size) {
            return new SaveNotificationPreferencesResponse[size];
        }
    };
    public boolean phoneValid;
    public boolean success;
    public boolean hasMismatchedEmail;
    public boolean hasMismatchedPhone;
    public boolean contactVerificationDisabled;

    /**
     * Creates an empty instance of SaveNotificationPreferencesResponse.
     */
    public SaveNotificationPreferencesResponse() {
    }

    public SaveNotificationPreferencesResponse(Parcel parcel) {
        // The array length and index order, phoneValid, success, hasMismatchedEmail,
        // hasMismatchedPhone, then contactVerificationDisabled, must match writeToParcel exactly,
        // or the flags land in the wrong fields.
        boolean[] values = new boolean[5];
        parcel.readBooleanArray(values);

        phoneValid = values[0];
        success = values[1];
        hasMismatchedEmail = values[2];
        hasMismatchedPhone = values[3];
        contactVerificationDisabled = values[4];
    }

    /**
     * Returns whether the response reported a mismatched email.
     */
    public boolean getHasMismatchedEmail() {
        return hasMismatchedEmail;
    }

    /**
     * Returns whether the response reported a mismatched phone.
     */
    public boolean getHasMismatchedPhone() {
        return hasMismatchedPhone;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns whether contact verification was disabled.
     */
    public boolean getContactVerificationDisabled() {
        return contactVerificationDisabled;
    }

    /**
     * Returns whether the returned phone number was considered valid.
     */
    public boolean getPhoneValid() {
        return phoneValid;
    }

    /**
     * Whether or not the response was successful
     */
    public boolean getSuccess() {
        return success;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Uses the same five slots in the same order that the Parcel constructor reads back.
        boolean[] values = new boolean[5];
        values[0] = getPhoneValid();
        values[1] = getSuccess();
        values[2] = getHasMismatchedEmail();
        values[3] = getHasMismatchedPhone();
        values[4] = getContactVerificationDisabled();

        dest.writeBooleanArray(values);
    }

    @Override
    public void readXml(XmlPullParser parser, String sNodeName) throws XmlPullParserException, IOException {
        // Advances past the current event before the loop starts, unlike
        // PasswordResetResponse.readXml, so the parser is expected to sit on the entered start
        // tag, which is skipped.
        int event = parser.next();
        while (XmlUtils.isInsideElement(parser, event, sNodeName)) {
            if (event == XmlPullParser.START_TAG) {
                // The name is lowercased first, so the equals and equalsIgnoreCase checks below
                // match whatever case the XML uses. The node "isphonevalid" sets phoneValid.
                String currentNode = TextFormatter.toLowerSafe(XmlUtils.getLocalName(parser));
                if (currentNode.equals("isphonevalid")) {
                    String isValidStr = parser.nextText().trim();
                    // Boolean.valueOf gives true only for "true" in any case. "yes", "1" or empty
                    // text all give false.
                    phoneValid = Boolean.valueOf(isValidStr);
                } else if (currentNode.equals("success")) {
                    String isSuccessStr = parser.nextText().trim();
                    success = Boolean.valueOf(isSuccessStr);
                } else if (currentNode.equalsIgnoreCase("hasMismatchedEmail")) {
                    String hasMismatchedEmailString = parser.nextText().trim();
                    hasMismatchedEmail = Boolean.valueOf(hasMismatchedEmailString);
                } else if (currentNode.equalsIgnoreCase("hasMismatchedPhone")) {
                    String hasMismatchedPhoneString = parser.nextText().trim();
                    hasMismatchedPhone = Boolean.valueOf(hasMismatchedPhoneString);
                } else if (currentNode.equalsIgnoreCase("contactVerificationDisabled")) {
                    String contactVerificationDisabledString = parser.nextText().trim();
                    contactVerificationDisabled = Boolean.valueOf(contactVerificationDisabledString);
                }
            }
            // Nodes that are not recognized, along with their contents, are stepped over one event
            // at a time until isInsideElement reports that sNodeName has ended.
            event = parser.next();
        }
    }
}
