/*
 * Holds the name of the user who answered an offer, read from XML and carried in a Parcel as a
 * single string.
 */
package epic.mychart.android.library.appointments.Models;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.TextFormatter;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * @suppress
 * The portal user (the patient or a proxy) who answered a wait list offer.
 */
public class RespondingMyChartUser implements IParcelable {

    public String name;

    public RespondingMyChartUser() {
    }

    public String getName() {
        return name;
    }

    @Override
    public void readXml(XmlPullParser xpp, String endTag) throws XmlPullParserException, IOException {
        for (int evtType = xpp.next(); XmlUtils.isInsideElement(xpp, evtType, endTag); evtType = xpp.next()) {
            // Only a start tag named name, in any case, is read and entity-converted. Other
            // children are stepped over, and if no name element appears, name stays null.
            if (evtType == XmlPullParser.START_TAG && "name".equals(TextFormatter.toLowerSafe(XmlUtils.getLocalName(xpp)))) {
                name = XmlUtils.convertXmlEntities(xpp.nextText(), true);
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads back this single string, so the two must change together.
        dest.writeString(name);
    }

    public RespondingMyChartUser(Parcel in) {
        name = in.readString();
    }

    public static final Parcelable.Creator<RespondingMyChartUser> CREATOR = new Parcelable.Creator<RespondingMyChartUser>() {
        @Override
        public RespondingMyChartUser createFromParcel(Parcel in) {
            return new RespondingMyChartUser(in);
        }

        @Override
        public RespondingMyChartUser[] newArray(int size) {
            return new RespondingMyChartUser[size];
        }
    };
}
