/*
 * Holds one option of a custom list: an abbreviation, a value and a patient-friendly name. They
 * are filled either from an XML element by readXml or from a Parcel. getName, required by Named,
 * returns the friendly name, or the value when the friendly name is null or blank. All three
 * fields start as empty strings, so an option whose XML has no matching child element still has
 * non-null text. Writing to and reading from a parcel use the same three-string order.
 */
package epic.mychart.android.library.trackmyhealth;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import app.callbacks.Named;
import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.TextFormatter;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * CustomListOption is an individual option in a custom list.
 */
public class CustomListOption implements IParcelable, Named {
    public String abbreviation = "";
    public String value = "";
    public String patientFriendlyName = "";

    public CustomListOption() {
    }

    /**
     * Example: with friendly name "  " and value "5", this returns "5".
     */
    public String getDisplayName() {
        //Fall back to the value when there is no patient friendly name
        return StringUtils.isNullOrWhiteSpace(patientFriendlyName) ? value : patientFriendlyName;
    }

    @Override
    public void readXml(XmlPullParser xpp, String endTag) throws XmlPullParserException, IOException {
        // Reads parser events until XmlUtils reports that the parser has left the element closed
        // by endTag. Tag names are lowercased before matching, so matching ignores case, and
        // unknown tags are skipped.
        while (true) {
            int event = xpp.next();
            if (event == XmlPullParser.START_TAG) {
                switch(TextFormatter.toLowerSafe(XmlUtils.getLocalName(xpp))) {
                    case "abbreviation":
                        // nextText reads the element's text and leaves the parser on its end tag,
                        // so the loop goes on from there.
                        setAbbreviation(XmlUtils.convertXmlEntities(xpp.nextText(), true));
                        break;
                    case "value":
                        setValue(XmlUtils.convertXmlEntities(xpp.nextText(), true));
                        break;
                    case "patientfriendlyname":
                        setPatientFriendlyName(XmlUtils.convertXmlEntities(xpp.nextText(), true));
                        break;
                }
            }

            if (!XmlUtils.isInsideElement(xpp, event, endTag)) {
                break;
            }
        }
    }

    public final void setAbbreviation(String abbreviation){
        this.abbreviation = abbreviation;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setPatientFriendlyName(String patientFriendlyName) {
        this.patientFriendlyName = patientFriendlyName;
    }

    @Override
    public String getName() {
        return getDisplayName();
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////
    //
    //  Parcelable Methods
    //
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // This order must match the reads in the Parcel constructor. Swapping two writes would put
        // values into the wrong fields.
        out.writeString(abbreviation);
        out.writeString(value);
        out.writeString(patientFriendlyName);
    }

    static {
        new HashMap<>();
    }

    public static final Parcelable.Creator<CustomListOption> CREATOR = new Parcelable.Creator<CustomListOption>() {
        @Override
        public CustomListOption createFromParcel(Parcel in) {
            return new CustomListOption(in);
        }

        @Override
        public CustomListOption[] newArray(int size) {
            return new CustomListOption[size];
        }
    };

    /**
     * Unlike the defaults, a field read here can be null if null was written, and getDisplayName
     * then returns value.
     */
    public CustomListOption(Parcel in) {
        abbreviation = in.readString();
        value = in.readString();
        patientFriendlyName = in.readString();
    }
}
