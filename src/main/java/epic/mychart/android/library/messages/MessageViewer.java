/*
 * Holds one viewer of a message (a name, an object ID and an optional read date), filled either by
 * streaming XML or by rebuilding from a Parcel. readXml walks the children of the starting element
 * and sets fields by case-insensitive tag name. writeToParcel and the Parcel constructor must keep
 * the same field order: name, objectId, then read time. Equality and hashing use the object ID
 * alone, so two viewers with the same ID but different names or read dates compare equal.
 */
package epic.mychart.android.library.messages;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.DateUtil;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MessageViewer implements IParcelable {
    public String name;
    public String objectId;
    public Date readDate;

    // Creator that rebuilds a MessageViewer from a parcel
    public static final Parcelable.Creator<MessageViewer> CREATOR = new Parcelable.Creator<MessageViewer>() {
        @Override
        public MessageViewer createFromParcel(Parcel in) {
            return new MessageViewer(in);
        }

        @Override
        public MessageViewer[] newArray(int size) {
            return new MessageViewer[size];
        }
    };

    public MessageViewer() {

    }
    
    @Override
    public void readXml(XmlPullParser parser, String startingTag) throws XmlPullParserException, IOException {
        // Steps past the starting tag first so the loop sees only its children; unrecognized tags
        // are skipped, and nextText consumes a known element's text up to its end tag.
        int eventType = parser.next();
        while (XmlUtils.isInsideElement(parser, eventType, startingTag)) {
            if (eventType == XmlPullParser.START_TAG) {
                String tagName = XmlUtils.getLocalName(parser);

                if (tagName.equalsIgnoreCase("Name")) {
                    setName(parser.nextText());
                } else if (tagName.equalsIgnoreCase("ObjectID")) {
                    setObjectId(parser.nextText());
                } else if (tagName.equalsIgnoreCase("ReadDate")) {
                    setReadDate(DateUtil.parseServerDate(parser.nextText()));
                }
            }
            
            // Each pass advances exactly one event, so the loop ends when isInsideElement reports
            // that startingTag has closed.
            eventType = parser.next();
        }
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof MessageViewer)) return false;
        final MessageViewer otherMessage = (MessageViewer)other;
        return objectId.equals(otherMessage.getObjectId());
    }

    @Override
    public int hashCode() {
        return objectId == null ? 0 : objectId.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(objectId);
        // A missing read date is written as -1, the marker the Parcel constructor checks to leave
        // readDate null.
        dest.writeLong(readDate == null ? -1 : readDate.getTime());
    }

    public MessageViewer(String name, String objectId) {
        this.name = name;
        this.objectId = objectId;
    }

    // Creates the actual object using the minimal information from the parcel
    public MessageViewer(Parcel in) {
        name = in.readString();
        objectId = in.readString();
        // Reads back in the same order writeToParcel wrote; a -1 here leaves readDate null.
        long readDateTimeLong = in.readLong();
        if (readDateTimeLong != -1) {
            readDate = new Date(readDateTimeLong);
        }
    }
    
    public String getObjectId() {
        return objectId;
    }
    
    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public void setReadDate(Date readDate) {
        this.readDate = readDate;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
