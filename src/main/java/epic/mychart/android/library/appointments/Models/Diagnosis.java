/*
 * Holds an appointment diagnosis (display name and object id) read from XML and passed between
 * components as a Parcelable. toString returns the name, and writeToParcel and the Parcel
 * constructor agree on writing the name before the id.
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
 * Data class representing the Diagnosis of a MyChart Appointment (If it exists).
 */
public class Diagnosis implements IParcelable {
    public String name;
    public String objectId;

    public Diagnosis() {
    }

    ///// Getters/Setters

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        // Returns null when no Name element has been read.
        return name;
    }

    @Override
    public void readXml(XmlPullParser xpp, String endTag) throws XmlPullParserException, IOException {
        // Events are read until isInsideElement reports that endTag has closed, and only start
        // tags are acted on.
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
        // The order is name then objectId, and the Parcel constructor below must read in this same
        // order.
        dest.writeString(name);
        dest.writeString(objectId);
    }

    public Diagnosis(Parcel in) {
        name = in.readString();
        objectId = in.readString();
    }

    public static final Parcelable.Creator<Diagnosis> CREATOR = new Parcelable.Creator<Diagnosis>() {
        @Override
        public Diagnosis createFromParcel(Parcel source) {
            return new Diagnosis(source);
        }

        @Override
        public Diagnosis[] newArray(int size) {
            return new Diagnosis[size];
        }
    };
}
