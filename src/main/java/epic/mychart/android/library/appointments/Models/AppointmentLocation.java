/*
 * Holds one appointment location read from server XML (id, display name, instruction strings, time
 * zone id and postal address) and passes it between Android components as a Parcelable. readXml
 * fills the fields from the child elements of the current element. getAddressText joins the
 * address lines into one display string. writeToParcel and the Parcel constructor must use the
 * same field order.
 */
package epic.mychart.android.library.appointments.Models;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.sharedmodel.Address;
import epic.mychart.android.library.utilities.TextFormatter;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * @suppress
 * Data class representing the location of a MyChart appointment.
 */
public class AppointmentLocation implements IParcelable {
    /**
     * The string fields start empty, so a location whose XML lacks one of these elements returns
     * "" for it rather than null.
     */
    public String timeZoneId = "";
    public String locationId = "";
    public String name = "";
    /**
     * Final, so readXml and the Parcel constructor both fill this same list instance instead of
     * assigning a new one.
     */
    public final ArrayList<String> instructions = new ArrayList<>();
    public Address address = new Address();

    public AppointmentLocation() {
    }

    @Override
    public void readXml(XmlPullParser xpp, String endTag) throws XmlPullParserException, IOException {
        // Events are read until isInsideElement reports that endTag has closed, and only start
        // tags are acted on.
        for(int evtType = xpp.next(); XmlUtils.isInsideElement(xpp, evtType, endTag); evtType = xpp.next()) {
            switch (evtType) {
                case XmlPullParser.START_TAG:
                    // Lowercasing with Locale.US makes matching case-insensitive and independent
                    // of the device locale, so "TimeZone" reaches the "timezone" case.
                    String tag = XmlUtils.getLocalName(xpp).toLowerCase(Locale.US);
                    switch (tag) {
                        case "id":
                            locationId = xpp.nextText();
                            break;
                        case "name":
                            name = xpp.nextText();
                            break;
                        case "address":
                            // A fresh Address replaces any earlier one before Address.readXml
                            // consumes the element up to its closing Address tag.
                            address = new Address();
                            address.readXml(xpp, "Address");
                            break;
                        case "instructions":
                            XmlUtils.readStrings(xpp, evtType, instructions, "Instructions");
                            break;
                        case "timezone":
                            timeZoneId = xpp.nextText();
                            break;
                    }
                    break;
            }
        }
    }

    public String getName() {
        return name;
    }

    public String getAddressText() {
        if (address == null) { return ""; }
        // API 26 and later join the lines with newlines, earlier releases with ", ": lines "1 Main
        // St" and "Springfield" give "1 Main St\nSpringfield" or "1 Main St, Springfield".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return String.join("\n", address.getLines());
        } else {
            return TextFormatter.joinStrings(address.getLines(), ", ");
        }
    }

    public String getTimeZoneId() {
        return timeZoneId;
    }


    /////// Parcelable Implementation ///////////

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is locationId, name, instructions, timeZoneId, address, and the Parcel
        // constructor reads in exactly this order.
        dest.writeString(locationId);
        dest.writeString(name);
        dest.writeStringList(this.instructions);
        dest.writeString(this.timeZoneId);
        dest.writeParcelable(address, flags);
    }

    public AppointmentLocation(Parcel in) {
        this.locationId = in.readString();
        this.name = in.readString();
        in.readStringList(this.instructions);
        this.timeZoneId = in.readString();
        // Field initializers run before this constructor body, so this.address is still the
        // default Address here and supplies the class loader for the parceled one.
        this.address = in.readParcelable(this.address.getClass().getClassLoader());
    }

    public static final Parcelable.Creator<AppointmentLocation> CREATOR = new Parcelable.Creator<AppointmentLocation>() {
        @Override
        public AppointmentLocation createFromParcel(Parcel source) {
            return new AppointmentLocation(source);
        }

        @Override
        public AppointmentLocation[] newArray(int size) {
            return new AppointmentLocation[size];
        }
    };
}
