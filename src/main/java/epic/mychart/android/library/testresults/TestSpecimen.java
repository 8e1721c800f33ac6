package epic.mychart.android.library.testresults;

import android.os.Parcel;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.DateUtil;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A class representing a specimen obtained to run the lab tests detailed herein.
 */
public class TestSpecimen implements IParcelable {
    /**
     * Strings default to empty, so a specimen whose XML lacks one of these tags reports "" instead
     * of null.
     */
    public String id = "";
    public String type = "";
    public String source = "";
    public Date collectionInstant;

    @Override
    public void readXml(XmlPullParser parser, String startTag) throws XmlPullParserException, IOException {
        // Reads child elements until the parser leaves startTag. Names match case-insensitively;
        // other tags are skipped and a repeated tag overwrites the earlier value.
        int eventType = parser.next();
        while (XmlUtils.isInsideElement(parser, eventType, startTag)) {
            if (eventType == XmlPullParser.START_TAG) {
                String tagName = XmlUtils.getLocalName(parser);
                if (tagName.equalsIgnoreCase("ID")) {
                    id = parser.nextText();
                } else if (tagName.equalsIgnoreCase("Type")) {
                    type = parser.nextText();
                } else if (tagName.equalsIgnoreCase("Source")) {
                    source = parser.nextText();
                } else if (tagName.equalsIgnoreCase("CollectionInstantISO")) {
                    collectionInstant = DateUtil.parseServerDate(parser.nextText());
                }
            }
            eventType = parser.next();
        }
    }

    /**
     * Gets when the specimen was taken.
     *
     * @return Date and time when the specimen was taken.
     */
    public Date getCollectionInstant() {
        return collectionInstant;
    }

    /**
     * Gets the location on the body from which specimen related to the test was obtained.
     *
     * @return The body location from which specimen related to the test was obtained.
     */
    public String getSource() {
        return source;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(id);
        parcel.writeString(type);
        parcel.writeString(source);
        // -1 marks a missing collection instant. The order id, type, source, time is what a reader
        // must follow.
        parcel.writeLong(collectionInstant == null ? -1 : collectionInstant.getTime());
    }

    /**
     * Gets the description of the type of specimen.
     *
     * @return The description of the type of specimen.
     */
    public String getType() {
        return type;
    }
}
