/*
 * Holds one cancellation reason (object id and display name), read from XML and passed between
 * components as a Parcelable. toString returns the name, so the object prints as its label.
 * writeToParcel and the Parcel constructor agree on writing the name before the id.
 */
package epic.mychart.android.library.appointments.Models;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * @suppress
 *
 * Data class containing details about a cancellation reason.
 */
public class CancelReason implements IParcelable {
    public String objectId;
    public String name;

    public CancelReason() {
    }

    ///// Getters/Setters

    public String getObjectId() {
        return objectId;
    }
    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        // Returns null when no Name element has been read.
        return getName();
    }

    @Override
    public void readXml(XmlPullParser xpp, String endTag) throws XmlPullParserException, IOException {
        for (int event = xpp.next(); XmlUtils.isInsideElement(xpp, event, endTag); event = xpp.next()) {
            switch (event) {
                case XmlPullParser.START_TAG:
                    String tagName = XmlUtils.getLocalName(xpp);
                    // Name and ObjectID are matched case-insensitively; other elements are
                    // skipped.
                    if (tagName.equalsIgnoreCase("Name")) {
                        setName(xpp.nextText());
                    } else if (tagName.equalsIgnoreCase("ObjectID")) {
                        setObjectId(xpp.nextText());
                    }
                    break;
            }
        }
    }

    /////// Parcelable Implementation ///////////

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is name then objectId, the reverse of the field declarations; the Parcel
        // constructor reads in this same order.
        dest.writeString(getName());
        dest.writeString(getObjectId());
    }

    public CancelReason(Parcel in) {
        // Reads through the setters in the order writeToParcel wrote.
        setName(in.readString());
        setObjectId(in.readString());
    }

    public static final Parcelable.Creator<CancelReason> CREATOR = new Parcelable.Creator<CancelReason>() {
        @Override
        public CancelReason createFromParcel(Parcel source) {
            return new CancelReason(source);
        }

        @Override
        public CancelReason[] newArray(int size) {
            return new CancelReason[size];
        }
    };
}
