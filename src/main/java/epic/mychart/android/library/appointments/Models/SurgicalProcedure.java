/*
 * Models one procedure of a surgical case: its name and the provider. The procedure is read from
 * XML and carried in a Parcel as the name followed by the provider.
 */
package epic.mychart.android.library.appointments.Models;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.sharedmodel.Provider;
import epic.mychart.android.library.utilities.TextFormatter;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * @suppress
 * One procedure of a surgical case and the surgeon who performs it.
 */
public class SurgicalProcedure implements IParcelable {

    public String name;
    public Provider provider;

    public SurgicalProcedure() {
    }

    public String getName() {
        return name;
    }

    /**
     * The surgeon, or null.
     */
    public Provider getProvider() {
        return provider;
    }

    @Override
    public void readXml(XmlPullParser xpp, String endTag) throws XmlPullParserException, IOException {
        // Tag names are lowercased before matching, so Name and name both match; other elements
        // are stepped over.
        for (int event = xpp.next(); XmlUtils.isInsideElement(xpp, event, endTag); event = xpp.next()) {
            if (event != XmlPullParser.START_TAG) {
                continue;
            }
            switch (TextFormatter.toLowerSafe(XmlUtils.getLocalName(xpp))) {
                case "name":
                    // The name text is entity-converted by XmlUtils before it is stored.
                    name = XmlUtils.convertXmlEntities(xpp.nextText(), true);
                    break;
                case "provider":
                    // A new Provider is made for each Provider element and reads up to that
                    // element's closing tag. With no such element, provider stays null.
                    provider = new Provider();
                    provider.readXml(xpp, "Provider");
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
        dest.writeString(name);
        // Written as a parcelable that may be null and read back with Provider's class loader,
        // after the name, in the same order.
        dest.writeParcelable(provider, flags);
    }

    public SurgicalProcedure(Parcel in) {
        name = in.readString();
        provider = in.readParcelable(Provider.class.getClassLoader());
    }

    public static final Parcelable.Creator<SurgicalProcedure> CREATOR = new Parcelable.Creator<SurgicalProcedure>() {
        @Override
        public SurgicalProcedure createFromParcel(Parcel in) {
            return new SurgicalProcedure(in);
        }

        @Override
        public SurgicalProcedure[] newArray(int size) {
            return new SurgicalProcedure[size];
        }
    };
}
