package epic.mychart.android.library.googlefit;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.trackmyhealth.FlowsheetDataType;
import epic.mychart.android.library.utilities.TextFormatter;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * This class holds information about allowed Google Fit data type (row type)
 */

public class AllowedRowInformation implements IParcelable {
    //region Members
    public FlowsheetDataType dataType;

    /** This represents the unit associated with the data type */
    public String unit;
    //endregion

    public AllowedRowInformation() {
        // Defaults are kept when the XML lacks a unit or type element.
        dataType = FlowsheetDataType.UNKNOWN;
        unit = "";
    }

    //region Xml Methods
    @Override
    public void readXml(XmlPullParser parser, String startingElement) throws XmlPullParserException, IOException {
        // Reads child elements until the parser leaves startingElement. Tag names are compared in
        // lower case, and unknown tags are ignored.
        while(true) {
            int event = parser.next();
            if (event == XmlPullParser.START_TAG) {
                switch (TextFormatter.toLowerSafe(XmlUtils.getLocalName(parser))) {
                    case "unit":
                        unit = parser.nextText();
                        break;
                    case "type":
                        try {
                            // A non-numeric type leaves the previous value, UNKNOWN by default.
                            dataType = FlowsheetDataType.toDataType(Integer.parseInt(parser.nextText()));
                        } catch (NumberFormatException ignored) {
                        }
                        break;
                }
            }

            if(!XmlUtils.isInsideElement(parser, event, startingElement)) {
                break;
            }
        }
    }
    //endregion

    //region Parcelling
    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Writes the type int, then the unit string. The Parcel constructor reads in this same
        // order, so any change here must be matched there.
        out.writeInt(dataType.getValue());
        out.writeString(unit);
    }

    /**
     * Creator used to create an instance of {@link AllowedRowInformation} from {@link Parcel}.
     */
    public static final Parcelable.Creator<AllowedRowInformation> CREATOR = new Parcelable.Creator<AllowedRowInformation>() {
        @Override
        public AllowedRowInformation createFromParcel(Parcel in) {
            return new AllowedRowInformation(in);
        }

        @Override
        public AllowedRowInformation[] newArray(int size) {
            return new AllowedRowInformation[size];
        }
    };

    public AllowedRowInformation(Parcel parcel) {
        dataType = FlowsheetDataType.toDataType(parcel.readInt());
        unit = parcel.readString();
    }
    //endregion

    //region Getters

    /**
     * @return Returns the data type in the allowed row
     */
    public FlowsheetDataType getDataType() {
        return dataType;
    }

    /**
     * @return Returns the unit associated with the allowed row
     */
    public String getUnit() {
        return unit;
    }
    //endregion

    /**
     * Describe the kinds of special objects contained in this Parcelable instance's marshaled representation.
     * Maps to the describeContents() method of Parcelable
     * @return a bitmask that contains the flag of the Parcelable currently used in Android
     */
    @Override
    public int describeContents() {
        // Zero because no file descriptors are written.
        return 0;
    }
}
