/*
 * Holds one bookable option within a pool: line number, visit type ID, date, time, length and a
 * Resource, moved between XML and a Parcel. readXml maps each known child tag to a setter and lets
 * the Resource read its own nested element. appendXml writes the fields in a fixed order, followed
 * by the resource's own XML. The resource field is final: the no-arg constructor creates it empty
 * for readXml to fill, and the Parcel constructor takes it from the Parcel.
 */
package epic.mychart.android.library.scheduling;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.DateUtil;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Represents an option SlotAppointmentPool object for a SlotAppointmentPool
 */
public class SlotAppointmentPoolOption implements IParcelable {

    public int line;
    public String visitTypeId;
    public Date date;
    public Date time;
    public int length;
    public final Resource resource;

    public SlotAppointmentPoolOption() {
        super();
        this.resource = new Resource();
    }

    @Override
    public void readXml(XmlPullParser parser, String namespace) throws XmlPullParserException, IOException {
        int e = parser.next();
        String name;
        // No field is defaulted after the loop, so a missing tag leaves line and length at 0 and
        // the visit type ID, date and time null.
        while (XmlUtils.isInsideElement(parser, e, namespace)) {
            if (e == XmlPullParser.START_TAG) {
                name = XmlUtils.getLocalName(parser);
                if (name.equals("Line")) {
                    setLine(parser.nextText());
                } else if (name.equals("VisitTypeID")) {
                    setVisitTypeId(parser.nextText());
                } else if (name.equals("Date")) {
                    setDate(parser.nextText());
                } else if (name.equals("Time")) {
                    setTime(parser.nextText());
                } else if (name.equals("Length")) {
                    setLength(parser.nextText());
                } else if (name.equals("Resource")) {
                    // The existing Resource object reads the nested element itself, so the final
                    // field is filled in place rather than replaced.
                    resource.readXml(parser, "Resource");
                }
            }
            e = parser.next();
        }
    }

    public void appendXml(StringBuilder builder) {
        builder.append(XmlUtils.openTag("SlotAppointmentPoolOption"));

        // Line is written as its parsed int, so a line that fell back to -1 in setLine goes out as
        // -1.
        builder.append(XmlUtils.buildSimpleElement("Line", Integer.toString(line)));
        builder.append(XmlUtils.buildSimpleElement("VisitTypeID", visitTypeId));
        builder.append(XmlUtils.buildSimpleElement("Date", DateUtil.formatDateOfType(null, date, DateUtil.DateFormatType.SERVER_DATE)));
        builder.append(XmlUtils.buildSimpleElement("Time", DateUtil.formatDateOfType(null, time, DateUtil.DateFormatType.SERVER_TIME)));
        builder.append(XmlUtils.buildSimpleElement("Length", Integer.toString(length)));

        resource.appendXml(builder);

        builder.append(XmlUtils.closeTag("SlotAppointmentPoolOption"));
    }

    /**
     * Sets the line
     * @param line
     * the line
     */
    public final void setLine(String line) {
        // Text that is not an int, for example "L3", sets line to -1 instead of throwing; "3"
        // gives 3.
        try {
            this.line = Integer.parseInt(line);
        } catch (NumberFormatException ex) {
            this.line = -1;
        }
    }

    public final void setVisitTypeId(String id) {
        this.visitTypeId = id;
    }
    public final void setDate(String date) {
        this.date = DateUtil.parseDate(date, DateUtil.DateFormatType.SERVER_DATE);
    }

    public final void setTime(String time) {
        this.time = DateUtil.parseDate(time, DateUtil.DateFormatType.SERVER_TIME);
    }

    /**
     * Unlike setLine, a non-numeric length throws NumberFormatException.
     */
    public final void setLength(String length) {
        this.length = Integer.parseInt(length);
    }

    /*
     * Parcelable implementation
     */
    public static final Parcelable.Creator<SlotAppointmentPoolOption> CREATOR = new Parcelable.Creator<SlotAppointmentPoolOption>() {
        public SlotAppointmentPoolOption createFromParcel(Parcel in) {
            return new SlotAppointmentPoolOption(in);
        }
        public SlotAppointmentPoolOption[] newArray(int size) {
            return new SlotAppointmentPoolOption[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(this.line);
        out.writeString(this.visitTypeId);

        // A null date or time is written as -1, the marker that SlotAppointmentPoolOption(Parcel)
        // checks for.
        long date = this.date == null ? -1 : this.date.getTime();
        out.writeLong(date);

        long time = this.time == null ? -1 : this.time.getTime();
        out.writeLong(time);

        out.writeInt(this.length);
        // The Resource goes last as a Parcelable and is read back with Resource's class loader
        // after length.
        out.writeParcelable(this.resource, flags);
    }

    public SlotAppointmentPoolOption(Parcel in) {
        super();

        // Fields are read in exactly the order writeToParcel wrote them: line, visit type ID,
        // date, time, length, resource.
        this.line = in.readInt();
        this.visitTypeId = in.readString();
        long date = in.readLong();
        // Zero and positive dates are restored, so epoch zero survives. Any negative date, not
        // only the -1 written for null, comes back as null. A time comes back as null only for -1.
        if (date >= 0) {
            this.date = new Date(date);
        }
        long time = in.readLong();
        if (time != -1) {
            this.time = new Date(time);
        }
        this.length = in.readInt();
        // This constructor assigns the final resource field from the Parcel instead of creating a
        // new Resource as the no-arg constructor does.
        this.resource = in.readParcelable(Resource.class.getClassLoader());
    }

    public Resource getResource() {
        return resource;
    }
}
