/*
 * Holds one appointment within a slot: an index and the pools it can be booked from, moved between
 * XML and a Parcel. readXml collects the Index text and hands Pools to XmlUtils.parseList, which
 * builds SlotAppointmentPool objects. appendXml writes the same nesting, and Slot calls both
 * methods for each entry of its appointments list.
 */
package epic.mychart.android.library.scheduling;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Represents a SlotAppointment object for scheduling
 */
public class SlotAppointment implements IParcelable {
    public ArrayList<SlotAppointmentPool> pools;
    public int index;

    @Override
    public void readXml(XmlPullParser parser, String namespace) throws XmlPullParserException, IOException {
        int e = parser.next();
        String name;
        // Only Index and Pools start tags are acted on; any other child is stepped over until
        // XmlUtils.isInsideElement reports the element has closed.
        while (XmlUtils.isInsideElement(parser, e, namespace)) {
            if (e == XmlPullParser.START_TAG) {
                name = XmlUtils.getLocalName(parser);
                if (name.equals("Index")) {
                    setIndex(parser.nextText());
                } else if (name.equals("Pools")) {
                    pools = XmlUtils.<SlotAppointmentPool>parseList(parser, "SlotAppointmentPool", "Pools", SlotAppointmentPool.class).getObjectList();
                }
            }
            e = parser.next();
        }
        // Makes sure appendXml and getPools see a list, which is empty when the XML had no Pools
        // element.
        if (pools == null) {
            pools = new ArrayList<>(0);
        }
    }

    public void appendXml(StringBuilder builder) {
        builder.append(XmlUtils.openTag("SlotAppointment"));

        builder.append(XmlUtils.buildSimpleElement("Index", Integer.toString(index)));

        builder.append(XmlUtils.openTag("Pools"));
        for (SlotAppointmentPool pool : pools) {
            pool.appendXml(builder);
        }
        builder.append(XmlUtils.closeTag("Pools"));

        builder.append(XmlUtils.closeTag("SlotAppointment"));
    }

    public final void setIndex(String index) {
        // Integer.parseInt throws NumberFormatException for text such as "2.5", and that exception
        // ends readXml.
        this.index = Integer.parseInt(index);
    }
    /*
     * Parcelable implementation
     */
    public static final Parcelable.Creator<SlotAppointment> CREATOR = new Parcelable.Creator<SlotAppointment>() {
        public SlotAppointment createFromParcel(Parcel in) {
            return new SlotAppointment(in);
        }

        public SlotAppointment[] newArray(int size) {
            return new SlotAppointment[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Index is written before pools, the order in which SlotAppointment(Parcel) reads them
        // back.
        out.writeInt(index);
        out.writeTypedList(pools);
    }

    public SlotAppointment(Parcel in) {
        super();
        index = in.readInt();
        pools = new ArrayList<>();
        in.readTypedList(pools, SlotAppointmentPool.CREATOR);
    }

    public SlotAppointment() {
        super();
    }

    public ArrayList<SlotAppointmentPool> getPools() {
        return this.pools;
    }
}
