/*
 * Holds two flags read from the portal's XML and carries them between Android components as a
 * Parcelable. readXml fills them from the child elements of the given start element. writeToParcel
 * and the Parcel constructor must write and read the values in the same order, linked first.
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
 * The state of this device's Google Fit link on the portal: whether a link exists and whether
 * syncing through it is switched on.
 */
public class LinkInformation implements IParcelable {

    /**
     * Both flags default to false, which is what they stay when the XML lacks their element.
     */
    public boolean linked;
    public boolean enabled;

    public LinkInformation() {
    }

    public boolean isLinked() {
        return linked;
    }

    public void setLinked(boolean linked) {
        this.linked = linked;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void readXml(XmlPullParser parser, String startingElement) throws XmlPullParserException, IOException {
        // Reads events until isInsideElement reports that the parser has left startingElement;
        // local names are lowered first, so tag matching ignores case, and other tags have no
        // effect.
        int eventType;
        do {
            eventType = parser.next();
            if (eventType == XmlPullParser.START_TAG) {
                switch (TextFormatter.toLowerSafe(XmlUtils.getLocalName(parser))) {
                    case "islinked":
                        // Boolean.parseBoolean gives true only for the text "true" in any case, so
                        // any other text, including empty, reads as false.
                        linked = Boolean.parseBoolean(parser.nextText());
                        break;
                    case "isenabled":
                        enabled = Boolean.parseBoolean(parser.nextText());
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
        // Booleans go out as the ints 1 or 0, and the Parcel constructor turns them back by
        // comparing with 1.
        out.writeInt(linked ? 1 : 0);
        out.writeInt(enabled ? 1 : 0);
    }

    public LinkInformation(Parcel in) {
        linked = in.readInt() == 1;
        enabled = in.readInt() == 1;
    }

    public static final Parcelable.Creator<LinkInformation> CREATOR = new Parcelable.Creator<LinkInformation>() {
        @Override
        public LinkInformation createFromParcel(Parcel in) {
            return new LinkInformation(in);
        }

        @Override
        public LinkInformation[] newArray(int size) {
            return new LinkInformation[size];
        }
    };
}
