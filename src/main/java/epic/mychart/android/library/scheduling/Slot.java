/*
 * Holds one bookable time slot: its start date, start time, length and the appointments it
 * contains. It moves the slot between server XML, an XML string built in a StringBuilder, and an
 * Android Parcel. readXml walks the current element's children and hands Appointments to
 * XmlUtils.parseList, which builds SlotAppointment objects that read their own Pools in turn;
 * appendXml writes the same nesting back out. Date and time are kept as two separate Date fields,
 * each parsed and formatted with its own server format type.
 */
package epic.mychart.android.library.scheduling;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.DateUtil;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 *  Represents a single Slot for an appointment
 */
public class Slot implements IParcelable {
    /**
     * The no-arg constructor leaves this null; readXml and the Parcel constructor both leave it as
     * a list, empty when there are no appointments.
     */
    public ArrayList<SlotAppointment> appointments;
    public Date startTime;
    public Date startDate;
    public int length;

    @Override
    public void readXml(XmlPullParser parser, String namespace) throws XmlPullParserException, IOException {
        // Reading starts at the event after the current start tag and ends once
        // XmlUtils.isInsideElement reports the element has closed; child tags other than the four
        // named ones are passed over.
        int e = parser.next();
        String name;
        while (XmlUtils.isInsideElement(parser, e, namespace)) {
            if (e == XmlPullParser.START_TAG) {
                name = XmlUtils.getLocalName(parser);
                if (name.equals("Date")) {
                    setDate(parser.nextText());
                } else if (name.equals("Time")) {
                    setTime(parser.nextText());
                } else if (name.equals("Length")) {
                    setLength(parser.nextText());
                } else if (name.equals("Appointments")) {
                    appointments = XmlUtils.<SlotAppointment>parseList(parser, "SlotAppointment", "Appointments", SlotAppointment.class).getObjectList();
                }
            }
            e = parser.next();
        }
        // When the XML has no Appointments element the list would stay null, and appendXml
        // iterates it, so an empty list is put in.
        if (this.appointments == null) {
            this.appointments = new ArrayList<>(0);
        }
    }

    public void appendXml(StringBuilder builder) {
        builder.append(XmlUtils.openTag("Slot"));

        // Date and time go out as separate elements, matching the separate Date and Time tags
        // readXml reads.
        builder.append(XmlUtils.buildSimpleElement("Date", DateUtil.formatDateOfType(null, startDate, DateUtil.DateFormatType.SERVER_DATE)));
        builder.append(XmlUtils.buildSimpleElement("Time", DateUtil.formatDateOfType(null, startTime, DateUtil.DateFormatType.SERVER_TIME)));
        builder.append(XmlUtils.buildSimpleElement("Length", Integer.toString(length)));

        builder.append(XmlUtils.openTag("Appointments"));
        for (SlotAppointment appointment : appointments) {
            appointment.appendXml(builder);
        }
        builder.append(XmlUtils.closeTag("Appointments"));

        builder.append(XmlUtils.closeTag("Slot"));
    }

    public final void setDate(String date) {
        this.startDate = DateUtil.parseDate(date, DateUtil.DateFormatType.SERVER_DATE);
    }

    public final void setTime(String time) {
        this.startTime = DateUtil.parseDate(time, DateUtil.DateFormatType.SERVER_TIME);
    }
    /**
     * Integer.parseInt throws NumberFormatException for text such as "2.5", and that exception
     * ends readXml.
     */
    public final void setLength(String length) {   this.length = Integer.parseInt(length); }

    /*
     * Parcelable implementation
     */
    public static final Parcelable.Creator<Slot> CREATOR = new Parcelable.Creator<Slot>() {
        public Slot createFromParcel(Parcel in) {
            return new Slot(in);
        }
        public Slot[] newArray(int size) {
            return new Slot[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order (start date, start time, length, appointments) must match the read order
        // in Slot(Parcel); a null date or time is written as -1.
        dest.writeLong(startDate == null ? -1 : startDate.getTime());
        dest.writeLong(startTime == null ? -1 : startTime.getTime());
        dest.writeInt(this.length);
        dest.writeTypedList(appointments);
    }
    public Slot(Parcel in) {
        super();
        long date = in.readLong();
        // Only positive dates are restored. The -1 written for null, epoch zero and any earlier
        // time all come back as null.
        if (date > 0) {
            this.startDate = new Date(date);
        }
        long time = in.readLong();
        if (time != -1) {
            this.startTime = new Date(time);
        }
        this.length = in.readInt();

        this.appointments = new ArrayList<>();
        // SlotAppointment.CREATOR rebuilds each entry that writeTypedList wrote.
        in.readTypedList(this.appointments, SlotAppointment.CREATOR);
    }

    public Slot() {
        super();
    }

    public ArrayList<SlotAppointment> getAppointments() {
        return this.appointments;
    }

    public Date getTime() {
        return startTime;
    }
}
