/*
 * Holds a questionnaire's id, name and filled flag. These are read from child elements of an XML
 * element and copied through Android parcels in a fixed id, name, flag order.
 */
package epic.mychart.android.library.sharedmodel;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.TextFormatter;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A questionnaire assigned for a visit or a surgical case, and whether the patient has filled it in.
 */
public class Questionnaire implements IParcelable {

    public String id;
    public String name;
    public boolean filled;

    public Questionnaire() {
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isFilled() {
        return filled;
    }

    @Override
    public void readXml(XmlPullParser xpp, String endTag) throws XmlPullParserException, IOException {
        // Starts after the current start tag and examines only start tags until isInsideElement
        // reports that the endTag element is finished. Unknown child names fall through the switch
        // and are skipped, leaving those fields at their defaults.
        for (int event = xpp.next(); XmlUtils.isInsideElement(xpp, event, endTag); event = xpp.next()) {
            if (event != XmlPullParser.START_TAG) {
                continue;
            }
            // Lowercasing makes tag matching case-insensitive, so ID, Id and id all reach the
            // first case.
            switch (TextFormatter.toLowerSafe(XmlUtils.getLocalName(xpp))) {
                case "id":
                    id = xpp.nextText();
                    break;
                case "name":
                    // Entity conversion is applied only to the name; the id is stored exactly as
                    // read.
                    name = XmlUtils.convertXmlEntities(xpp.nextText(), true);
                    break;
                case "isfilled":
                    // parseBoolean yields true only for the text true in any letter case, so
                    // False, 1 or empty text all leave filled false.
                    filled = Boolean.parseBoolean(xpp.nextText());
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
        dest.writeString(id);
        dest.writeString(name);
        // The flag is sent as 1 or 0 because the Parcel constructor treats exactly 1 as true.
        dest.writeInt(filled ? 1 : 0);
    }

    public Questionnaire(Parcel in) {
        // Reads in the same id, name, filled order that writeToParcel uses; changing one side
        // alone would shift every later field.
        id = in.readString();
        name = in.readString();
        filled = in.readInt() == 1;
    }

    public static final Parcelable.Creator<Questionnaire> CREATOR = new Parcelable.Creator<Questionnaire>() {
        @Override
        public Questionnaire createFromParcel(Parcel in) {
            return new Questionnaire(in);
        }

        @Override
        public Questionnaire[] newArray(int size) {
            return new Questionnaire[size];
        }
    };
}
