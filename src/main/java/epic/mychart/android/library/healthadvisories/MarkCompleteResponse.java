package epic.mychart.android.library.healthadvisories;

import android.os.Parcel;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Object storing information regarding the back-end processing of a request to mark an Advisory as complete.
 *
 */

class MarkCompleteResponse implements IParcelable {
    public boolean success;
    public List<String> errorCodes;

    //region IParcelable Interface
    //region describeContents
    @Override
    public int describeContents() {
        return 0;
    }
    //endregion describeContents

    //region writeToParcel
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        //Write booleans
        boolean[] booleanParcelable = {success};
        dest.writeBooleanArray(booleanParcelable);

        // The string list is written after the boolean array, so any reader must follow the same
        // order. A null list is written as null.
        dest.writeStringList(errorCodes);
    }
    //endregion writeToParcel
    //endregion IParcelable Interface

    public MarkCompleteResponse() {
    }

    public List<String> getErrorCodes() {
        // Stays null when the response has no ErrorCodes element. The activity relies on that null
        // to skip showing any error dialog.
        return errorCodes;
    }

    public void setErrorCodes(List<String> errorCodes) {
        this.errorCodes = errorCodes;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }

    //region IXmlSerializable Interface
    /**
     * Initializes the object with the data from the XML stream.
     *
     * @param parser The XML parser (that will supply the data).
     * @param outerTag Tag to use in determining when the object does not belong to the current tag
     *                 any more
     * @throws XmlPullParserException If invalid XML is provided
     * @throws IOException If unable to read from the stream
     */
    @Override
    public void readXml(XmlPullParser parser, String outerTag) throws XmlPullParserException, IOException {
        int type = parser.next();
        while (XmlUtils.isInsideElement(parser, type, outerTag)) {
            if (type == XmlPullParser.START_TAG) {
                String localName = XmlUtils.getLocalName(parser);
                // Tag names are matched ignoring case here, unlike HealthAdvisoryUpdateInfo.
                if (localName.equalsIgnoreCase("Success")) {
                    // Any text other than "true", in any case, gives false, so a missing or
                    // unknown Success value reads as failure.
                    setSuccess(Boolean.valueOf(parser.nextText()));
                } else if (localName.equalsIgnoreCase("ErrorCodes")) {
                        // Each ErrorCodes element replaces the list rather than adding to it.
                        ArrayList<String> errorCodes = new ArrayList<>();
                        XmlUtils.readStrings(parser, type, errorCodes, "ErrorCodes");
                        setErrorCodes(errorCodes);
                }
            }
            type = parser.next();
        }
    }
    //endregion IXmlSerializable Interface
}
