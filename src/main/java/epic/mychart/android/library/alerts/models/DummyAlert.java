/*
 * Builds an alert record from an XML element and carries it between Android components as a
 * Parcelable. readXml walks the element's children with a pull parser, fills the public fields and
 * hands the options subtree to the AlertInfo it owns. writeToParcel and the Parcel constructor
 * must read and write fields in the same order, because the parcel stores only values and no field
 * names.
 */
package epic.mychart.android.library.alerts.models;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.alerts.AlertInfo;
import epic.mychart.android.library.alerts.AlertType;
import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.CustomAsyncTask;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.TextFormatter;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Object representing a dummy alert.
 */
public class DummyAlert implements IParcelable {
    public AlertType alertType = AlertType.NONE;
    public int count;
    public int patientIndex;
    public int priority = 0;
    public boolean isPersistent = false;
    public String key;
    /**
     * Final, so it is set once: the no-arg constructor creates it and the Parcel constructor takes
     * it from the parcel. readXml fills it in place.
     */
    public final AlertInfo options;

    public DummyAlert() {
        options = new AlertInfo();
    }

    /**
     * Reads the XML of this dummy alert.
     *
     * @param xpp the pull parser with content
     * @param endTag the name of the end element for this node
     * @throws XmlPullParserException if there's an error parsing the xml
     * @throws IOException if the XML cannot be read
     */
    @Override
    public void readXml(XmlPullParser xpp, String endTag) throws XmlPullParserException, IOException {
        // Advances past this node's own start tag, so the loop only sees child events until
        // isInsideElement reports the end of endTag.
        int eventType = xpp.next();
        while (XmlUtils.isInsideElement(xpp, eventType, endTag)) {
            if (eventType == XmlPullParser.START_TAG) {
                // Lowercasing makes tag matching case-insensitive. Tags not listed in the switch
                // are skipped.
                String sName = TextFormatter.toLowerSafe(XmlUtils.getLocalName(xpp));
                switch (sName) {
                    case "ispersistent":
                        isPersistent = Boolean.valueOf(xpp.nextText());
                        break;
                    case "count":
                        String sCount = xpp.nextText();
                        // A missing or empty count becomes 0. Non-numeric text throws
                        // NumberFormatException.
                        count = TextFormatter.isNullOrEmpty(sCount) ? 0 : Integer.parseInt(sCount);
                        break;
                    case "key":
                        key = xpp.nextText();
                        break;
                    case "patientindex":
                        // The local user's index from Session is the default handed to
                        // parseIntOrDefault.
                        patientIndex = TextFormatter.parseIntOrDefault(xpp.nextText(), Session.getLocalUserIndex());
                        break;
                    case "type":
                        // The namespace is read from the current start tag before nextText moves
                        // the parser on.
                        String namespace = xpp.getNamespace();
                        String sAlertType = xpp.nextText();
                        // Outside the MyChart_2010_Service namespace the type arrives as a number,
                        // for example "3" goes to fromInt(3). Inside it, the type is parsed by
                        // name.
                        if (!namespace.equals(XmlUtils.getNamespaceUri(CustomAsyncTask.Namespace.MyChart_2010_Service))) {
                            alertType = AlertType.fromInt(Integer.valueOf(sAlertType));
                        }
                        else {
                            alertType = AlertType.fromString(sAlertType);
                        }
                        break;
                    case "options":
                        // AlertInfo consumes its own subtree up to the Options end tag, and the
                        // loop then continues with the next sibling.
                        options.readXml(xpp, "Options");
                        break;
                    case "priority":
                        // Unlike count, priority has no empty-text guard, so empty text throws
                        // here.
                        priority = Integer.valueOf(xpp.nextText());
                        break;
                }
            }
            eventType = xpp.next();
        }
    }

    public static final Parcelable.Creator<DummyAlert> CREATOR = new Parcelable.Creator<DummyAlert>() {
        @Override
        public DummyAlert createFromParcel(Parcel in) {
            return new DummyAlert(in);
        }

        @Override
        public DummyAlert[] newArray(int size) {
            return new DummyAlert[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is count, key, type, patientIndex, options, isPersistent, priority.
        // The constructor below must read in exactly this order.
        dest.writeInt(count);
        dest.writeString(key);
        // Only the integer form of the type is stored, and it is rebuilt with fromInt.
        dest.writeInt(alertType.getTypeInt());
        dest.writeInt(patientIndex);
        dest.writeParcelable(options, flags);
        // The boolean is stored as a byte of 1 or 0. Any nonzero byte reads back as true.
        dest.writeByte((byte)(isPersistent ? 1 : 0));
        dest.writeInt(priority);
    }

    public DummyAlert(Parcel in) {
        count = in.readInt();
        key = in.readString();
        alertType = AlertType.fromInt(in.readInt());
        patientIndex = in.readInt();
        // AlertInfo's class loader is passed so the nested Parcelable can be recreated.
        options = in.readParcelable(AlertInfo.class.getClassLoader());
        isPersistent = in.readByte() != 0;
        priority = in.readInt();
    }

    public AlertType getAlertType() { return alertType; }

    public int getCount() { return count; }

    public int getPatientIndex() { return patientIndex; }

    public int getPriority() {
        return priority;
    }

    public AlertInfo getOptions() {
        return options;
    }

    /**
     * This lets a caller replace the patient index taken from the XML.
     */
    public void setPatientIndex(int patientIndex) {
        this.patientIndex = patientIndex;
    }
}
