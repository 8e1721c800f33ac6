/*
 * Holds one code attached to a health issue: the code text, a numeric code-system id and a primary
 * flag, all read from XML child elements. isValid requires all three to be usable, and
 * HealthIssue.selectPrimaryCode uses it to choose a code. All three fields are written to and read
 * back from a Parcel in a fixed order.
 */
package epic.mychart.android.library.healthsummary;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class HealthIssueCode implements IParcelable {
    public String code;
    /**
     * Stays 0 when no codesystem element appears. isValid accepts 0, since it rejects only -1.
     */
    public int codeSystemId;
    public boolean primary;

    public HealthIssueCode() {
        super();
    }

    /**
     * Sets the information of this object using the information provided by an xml response.
     *
     * @param parser An XmlPullParser object that will be used to retrieve the information from a response.
     * @param endingTag The ending tag for the information regarding this object.
     */
    @Override
    public void readXml(XmlPullParser parser, String endingTag) throws XmlPullParserException, IOException {
        int event = parser.next();

        while (XmlUtils.isInsideElement(parser, event, endingTag)) {
            if (event == XmlPullParser.START_TAG) {
                // The tag is lowercased so the switch matches regardless of the server's casing.
                String tag = StringUtils.usLowerCase(XmlUtils.getLocalName(parser).toLowerCase(Locale.US));
                //noinspection ConstantConditions
                switch (tag) {
                    case "id":
                        setCode(parser.nextText());
                        break;
                    case "codesystem":
                        setCodeSystemId(parser.nextText());
                        break;
                    case "isprimary":
                        try {
                            // Boolean.valueOf(String) gives true only for "true" in any case; any
                            // other text, including an empty string, gives false. If reading the
                            // text throws, the flag is set to false and parsing continues instead
                            // of stopping.
                            setPrimary(Boolean.valueOf(parser.nextText()));
                        } catch (Exception e) {
                            setPrimary(false);
                        }
                        break;
                }
            }

            event = parser.next();
        }
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCodeSystemId(String codeSystemId) {
        try {
            // Non-numeric or null text becomes -1, which isValid treats as missing. Example: "12"
            // gives 12, and "abc" gives -1.
            this.codeSystemId = Integer.valueOf(codeSystemId);
        } catch (NumberFormatException e) {
            this.codeSystemId = -1;
        }
    }

    public void setPrimary(boolean primary) {
        this.primary = primary;
    }

    public int getCodeSystemId() {
        return codeSystemId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeInt(codeSystemId);
        // The flag travels as a one-element boolean array. The Parcel constructor reads it into an
        // array pre-sized to 1, after reading the code and then the id in the same order.
        dest.writeBooleanArray(new boolean[] {primary});
    }

    public static final Parcelable.Creator<HealthIssueCode> CREATOR = new Parcelable.Creator<HealthIssueCode>() {
        @Override
        public HealthIssueCode createFromParcel(Parcel source) {
            return new HealthIssueCode(source);
        }

        @Override
        public HealthIssueCode[] newArray(int size) {
            return new HealthIssueCode[size];
        }
    };

    public HealthIssueCode(Parcel source) {
        code = source.readString();
        codeSystemId = source.readInt();
        boolean[] primaryArr  = new boolean[1];
        source.readBooleanArray(primaryArr);
        primary = primaryArr[0];
    }

    public boolean isValid() {
        // All three conditions must hold. Example: primary true, code "J45" and codeSystemId 0 is
        // valid. The same code with codeSystemId -1, or with primary false, is not.
        return primary && !StringUtils.isNullOrWhiteSpace(code) && codeSystemId != -1;
    }
}
