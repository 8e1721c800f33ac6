/*
 * Describes one device linked to the patient's account, filled by readXml from a Device element of
 * the account information XML and passed between Android components as a Parcelable. Text fields
 * start as empty strings, so they stay non-null when readXml finds no matching element. The Parcel
 * constructor reads the values in the order writeToParcel writes them: deviceId, name,
 * description, then the flag; changing one side alone would shift every later field.
 */
package epic.mychart.android.library.googlefit;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.TextFormatter;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A device linked to the patient's account for syncing readings, read from a Device element of the
 * external account information.
 */
public class LinkedDevice implements IParcelable {

    public String deviceId = "";
    public String name = "";
    public String description = "";
    public boolean android;

    public LinkedDevice() {
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    /**
     * True for devices that sync through Google Fit on Android.
     */
    public boolean isAndroid() {
        return android;
    }

    @Override
    public void readXml(XmlPullParser parser, String startingElement) throws XmlPullParserException, IOException {
        int eventType;
        // Runs until isInsideElement reports that the parser has left startingElement; local names
        // are lowered before the switch, so matching ignores case, and other tags are passed over.
        do {
            eventType = parser.next();
            if (eventType == XmlPullParser.START_TAG) {
                switch (TextFormatter.toLowerSafe(XmlUtils.getLocalName(parser))) {
                    case "deviceid":
                        // The ID is kept as sent, while name and description pass through
                        // convertXmlEntities with its flag set to true.
                        deviceId = parser.nextText();
                        break;
                    case "name":
                        name = XmlUtils.convertXmlEntities(parser.nextText(), true);
                        break;
                    case "description":
                        description = XmlUtils.convertXmlEntities(parser.nextText(), true);
                        break;
                    case "isandroid":
                        // parseBoolean yields true only for the text "true", ignoring case;
                        // anything else, including empty text, means false.
                        android = Boolean.parseBoolean(parser.nextText());
                        break;
                }
            }
        } while (XmlUtils.isInsideElement(parser, eventType, startingElement));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(deviceId);
        out.writeString(name);
        out.writeString(description);
        // The flag goes out as the int 1 or 0, and the Parcel constructor reads it back with a
        // comparison to 1.
        out.writeInt(android ? 1 : 0);
    }

    public LinkedDevice(Parcel in) {
        deviceId = in.readString();
        name = in.readString();
        description = in.readString();
        android = in.readInt() == 1;
    }

    public static final Parcelable.Creator<LinkedDevice> CREATOR = new Parcelable.Creator<LinkedDevice>() {
        @Override
        public LinkedDevice createFromParcel(Parcel in) {
            return new LinkedDevice(in);
        }

        @Override
        public LinkedDevice[] newArray(int size) {
            return new LinkedDevice[size];
        }
    };
}
