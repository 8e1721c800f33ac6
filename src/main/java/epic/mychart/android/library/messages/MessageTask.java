/*
 * Holds one task attached to a message, filled from XML by readXml and passed between Android
 * components as a Parcelable. readXml reads child elements until its enclosing element ends.
 * writeToParcel writes five fields that the Parcel constructor reads back in the same order.
 */
package epic.mychart.android.library.messages;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import epic.mychart.android.library.utilities.XmlUtils;
import app.callbacks.XmlReader;

public class MessageTask implements XmlReader, Parcelable {

    /**
     * Lets Android rebuild instances and arrays through the Parcel constructor.
     */
    public static final Parcelable.Creator<MessageTask> CREATOR = new Creator<MessageTask>() {
        @Override
        public MessageTask createFromParcel(Parcel source) {
            return new MessageTask(source);
        }

        @Override
        public MessageTask[] newArray(int size) {
            return new MessageTask[size];
        }
    };

    public String name;
    public String objectId;
    public int type;
    public boolean completed;
    public String ticketId;

    public MessageTask() {
    }

    /**
     * Element names match case-insensitively and unknown elements are skipped. A non-numeric Type
     * such as "abc" leaves type unchanged, which is 0 on a fresh object.
     */
    @Override
    public void readXml(XmlPullParser parser, String elementLocalName) throws XmlPullParserException, IOException {
        int eventType = parser.next();

        while (XmlUtils.isInsideElement(parser, eventType, elementLocalName)) {
            if (eventType == XmlPullParser.START_TAG) {
                String localName = XmlUtils.getLocalName(parser);

                if (localName.equalsIgnoreCase("Name")) {
                    setName(parser.nextText());
                } else if (localName.equalsIgnoreCase("ObjectID")) {
                    setObjectId(parser.nextText());
                } else if (localName.equalsIgnoreCase("IsCompleted")) {
                    // Boolean.valueOf yields true only for "true" in any letter case, so "1" or
                    // "yes" give false.
                    setCompleted(Boolean.valueOf(parser.nextText()));
                } else if (localName.equalsIgnoreCase("Type")) {
                    try {
                        setType(Integer.parseInt(parser.nextText()));
                    } catch (NumberFormatException e) {
                        // if type is not an integer, then just don't set it
                    }
                } else if (localName.equalsIgnoreCase("TicketId")) {
                    setTicketId(parser.nextText());
                }
            }
            eventType = parser.next();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(objectId);
        dest.writeInt(type);
        // The boolean goes through a one-element array, so the Parcel constructor must read it
        // with readBooleanArray into a length-1 array at this same position.
        dest.writeBooleanArray(new boolean[]{completed});
        dest.writeString(ticketId);
    }

    public MessageTask(Parcel source) {
        boolean[] booleanArray = new boolean[1];
        name = source.readString();
        objectId = source.readString();
        type = source.readInt();
        source.readBooleanArray(booleanArray);
        completed = booleanArray[0];
        ticketId = source.readString();
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTicketId() {
        return ticketId;
    }

    public final void setTicketId(String ticketId) {
        this.ticketId = ticketId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
