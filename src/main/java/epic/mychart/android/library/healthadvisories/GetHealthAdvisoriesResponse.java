/*
 * Holds the advisory list from a server response. readXml fills it from a pull parser, and
 * writeToParcel together with the Parcel constructor carries it across a Parcel. Both directions
 * use the typed-list form with HealthAdvisory.CREATOR, so each element is written and rebuilt
 * through HealthAdvisory's own parcel code.
 */
package epic.mychart.android.library.healthadvisories;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetHealthAdvisoriesResponse implements IParcelable {

    public static final Parcelable.Creator<GetHealthAdvisoriesResponse> CREATOR =
            new Parcelable.Creator<GetHealthAdvisoriesResponse>() {
                @Override
                public GetHealthAdvisoriesResponse createFromParcel(Parcel in) {
                    return new GetHealthAdvisoriesResponse(in);
                }

                @Override
                public GetHealthAdvisoriesResponse[] newArray(int size) {
                    return new GetHealthAdvisoriesResponse[size];
                }
            };
    public List<HealthAdvisory> advisories = new ArrayList<>();

    public GetHealthAdvisoriesResponse() {
    }

    public GetHealthAdvisoriesResponse(Parcel in) {
        advisories = new ArrayList<>();
        // This must read the same typed list that writeToParcel writes. readTypedList builds every
        // element with HealthAdvisory.CREATOR, so elements come back as plain HealthAdvisory
        // objects.
        in.readTypedList(advisories, HealthAdvisory.CREATOR);
    }

    public List<HealthAdvisory> getAdvisories() {
        return advisories;
    }

    @Override
    public void readXml(XmlPullParser parser, String tagName) throws XmlPullParserException, IOException {
        int event = parser.next();
        // Reads events until the closing tagName element, acting only on a HealthAdvisories
        // element. A repeated HealthAdvisories element replaces the earlier list rather than
        // adding to it, because the list is cleared first.
        while (XmlUtils.isInsideElement(parser, event, tagName)) {
            if (event == XmlPullParser.START_TAG) {
                String name = XmlUtils.getLocalName(parser);
                if (name.equalsIgnoreCase("HealthAdvisories")) {
                    advisories.clear();
                    advisories.addAll(XmlUtils.parseList(
                            parser, "HealthAdvisory", "HealthAdvisories", HealthAdvisory.class).getObjectList());
                }
            }
            event = parser.next();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(advisories);
    }
}
