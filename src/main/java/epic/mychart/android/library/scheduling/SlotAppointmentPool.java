/*
 * Holds one pool of a slot appointment: an index and its list of SlotAppointmentPoolOption
 * entries, moved between XML and a Parcel. It follows the same pattern as SlotAppointment one
 * level down. readXml takes Index and hands Options to XmlUtils.parseList, and appendXml writes
 * Index and then the Options wrapper. In the Parcel form, the index is followed by a typed list.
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
 * Represents a slot appointment pool object for a SlotAppointment
 */
public class SlotAppointmentPool implements IParcelable {
    public ArrayList<SlotAppointmentPoolOption> options;
    public int index;

    @Override
    public void readXml(XmlPullParser parser, String namespace) throws XmlPullParserException, IOException {
        int e = parser.next();
        String name;
        // The loop stops when XmlUtils.isInsideElement reports the pool element has ended;
        // children other than Index and Options are skipped.
        while (XmlUtils.isInsideElement(parser, e, namespace)) {
            if (e == XmlPullParser.START_TAG) {
                name = XmlUtils.getLocalName(parser);
                if (name.equals("Index")) {
                    setIndex(parser.nextText());
                } else if (name.equals("Options")) {
                    options = XmlUtils.<SlotAppointmentPoolOption>parseList(parser, "SlotAppointmentPoolOption", "Options", SlotAppointmentPoolOption.class).getObjectList();
                }
            }
            e = parser.next();
        }
        // A missing Options element leaves the list null, so it is replaced with an empty one
        // before appendXml or getOptions use it.
        if (options == null) {
            options = new ArrayList<>(0);
        }
    }

    public void appendXml(StringBuilder builder) {
        builder.append(XmlUtils.openTag("SlotAppointmentPool"));

        builder.append(XmlUtils.buildSimpleElement("Index", Integer.toString(index)));

        builder.append(XmlUtils.openTag("Options"));
        for (SlotAppointmentPoolOption option : options) {
            option.appendXml(builder);
        }
        builder.append(XmlUtils.closeTag("Options"));

        builder.append(XmlUtils.closeTag("SlotAppointmentPool"));
    }

    public final void setIndex(String index) {
        // Unlike SlotAppointmentPoolOption.setLine, there is no fallback here: text that is not an
        // int throws NumberFormatException.
        this.index = Integer.parseInt(index);
    }

    /*
     * Parcelable implementation
     */
    public static final Parcelable.Creator<SlotAppointmentPool> CREATOR = new Parcelable.Creator<SlotAppointmentPool>() {
        public SlotAppointmentPool createFromParcel(Parcel in) {
            return new SlotAppointmentPool(in);
        }
        public SlotAppointmentPool[] newArray(int size) {
            return new SlotAppointmentPool[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(index);
        out.writeTypedList(options);
    }
    public SlotAppointmentPool(Parcel in) {
        super();
        index = in.readInt();
        // The list must exist before readTypedList fills it; options are read after index, in the
        // order writeToParcel wrote them.
        options = new ArrayList<>();
        in.readTypedList(options, SlotAppointmentPoolOption.CREATOR);
    }

    public SlotAppointmentPool() {
        super();
    }

    public ArrayList<SlotAppointmentPoolOption> getOptions() {
        return this.options;
    }
}
