/*
 * Reads the patient's paperless statement settings from XML into a status, three flags and two
 * contact strings, and carries them through a Parcel. readXml turns the status text into a
 * PaperlessStatus with getEnum, which accepts either the numeric code or the name. In the Parcel
 * the status travels as its code string, then the three flags as one boolean array, then the two
 * contact strings. The Parcel constructor must read them back in that order.
 */
package epic.mychart.android.library.billing;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.TextFormatter;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The patient's paperless statement settings (billing/paperless/signupsettings): the current status,
 * which notices can be sent by e-mail or text, and the contact details on file.
 */
public class PaperlessBillingSignupSettings implements IParcelable {

    /**
     * Null until a recognized PaperlessStatus element is read; getEnum returns null for text that
     * is neither a code ("0" to "2") nor a status name.
     */
    public PaperlessStatus status;
    public boolean emailEnabled;
    public boolean phoneEnabled;
    public boolean contactInfoRequired;
    /**
     * Null rather than empty when the response has no EmailAddress element; the same holds for
     * phoneNumber.
     */
    public String emailAddress;
    public String phoneNumber;

    public PaperlessBillingSignupSettings() {
    }

    public PaperlessStatus getStatus() {
        return status;
    }

    public boolean isEmailEnabled() {
        return emailEnabled;
    }

    public boolean isPhoneEnabled() {
        return phoneEnabled;
    }

    /**
     * Signing up asks for an e-mail address or phone number.
     */
    public boolean isContactInfoRequired() {
        return contactInfoRequired;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    @Override
    public void readXml(XmlPullParser parser, String endTag) throws XmlPullParserException, IOException {
        for (int event = parser.next(); XmlUtils.isInsideElement(parser, event, endTag); event = parser.next()) {
            if (event != XmlPullParser.START_TAG) {
                continue;
            }
            switch (TextFormatter.toLowerSafe(XmlUtils.getLocalName(parser))) {
                case "paperlessstatus":
                    // getEnum trims the text and compares names ignoring case, so " 1 " and
                    // "signedup" both give SignedUp.
                    status = PaperlessStatus.getEnum(parser.nextText());
                    break;
                case "emailenabled":
                    // Boolean.parseBoolean is true only for "true" in any letter case, so "1" or
                    // empty text gives false.
                    emailEnabled = Boolean.parseBoolean(parser.nextText());
                    break;
                case "phoneenabled":
                    phoneEnabled = Boolean.parseBoolean(parser.nextText());
                    break;
                case "contactinforequired":
                    contactInfoRequired = Boolean.parseBoolean(parser.nextText());
                    break;
                case "emailaddress":
                    emailAddress = parser.nextText();
                    break;
                case "phonenumber":
                    phoneNumber = parser.nextText();
                    break;
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null status is written as an empty string, and the Parcel constructor's getEnum call
        // matches that to no code or name and gives null again.
        dest.writeString(status == null ? "" : status.getID());
        // Array index 0, 1 and 2 hold emailEnabled, phoneEnabled and contactInfoRequired, and the
        // constructor unpacks them by the same indexes.
        dest.writeBooleanArray(new boolean[]{emailEnabled, phoneEnabled, contactInfoRequired});
        dest.writeString(emailAddress);
        dest.writeString(phoneNumber);
    }

    public PaperlessBillingSignupSettings(Parcel in) {
        status = PaperlessStatus.getEnum(in.readString());
        // readBooleanArray expects an array whose length matches the one written, three here, so
        // this size has to change together with writeToParcel.
        boolean[] flags = new boolean[3];
        in.readBooleanArray(flags);
        emailEnabled = flags[0];
        phoneEnabled = flags[1];
        contactInfoRequired = flags[2];
        emailAddress = in.readString();
        phoneNumber = in.readString();
    }

    public static final Parcelable.Creator<PaperlessBillingSignupSettings> CREATOR = new Parcelable.Creator<PaperlessBillingSignupSettings>() {
        @Override
        public PaperlessBillingSignupSettings createFromParcel(Parcel in) {
            return new PaperlessBillingSignupSettings(in);
        }

        @Override
        public PaperlessBillingSignupSettings[] newArray(int size) {
            return new PaperlessBillingSignupSettings[size];
        }
    };
}
