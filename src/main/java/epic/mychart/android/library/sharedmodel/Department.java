/*
 * Holds one department's contact details, address, specialty, center, time zone, map position,
 * arrival settings and beacon identifiers, filled either from XML through readXml or from a
 * Parcel. readXml lowercases each child element name and hands nested Address and Category
 * elements to their own readers, while coordinates, radius and wait time are parsed and forced
 * into fixed ranges or defaults. writeToParcel and the Parcel constructor must list the fields in
 * the same order and with the same types, because a Parcel carries no field names. Equality and
 * hashing look only at the department ID.
 */
package epic.mychart.android.library.sharedmodel;

import android.os.Parcel;

import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.google.android.gms.maps.model.LatLng;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.customobjects.Category;
import epic.mychart.android.library.utilities.TextFormatter;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;
import java.util.TimeZone;

import com.google.gson.annotations.SerializedName;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Represents a single department; places where appointments are scheduled
 *  
 */
public class Department implements IParcelable{

    /**
     * Gson maps this field to the JSON key ID; it is the only field that equals and hashCode
     * compare.
     */
    @SerializedName("ID")
    private String departmentId = "";
    @SerializedName("Name")
    private String name = "";
    public String phone = "";
    /**
     * getPreferredPhone returns this number instead of phone whenever it holds any non-whitespace
     * text.
     */
    public String schedulingPhone = "";
    public String displayAddress = "";
    @SerializedName("Specialty")
    private final Category specialty;
    public final Address address;
    public final Category center;
    /**
     * Stays null until set; getTimeZone treats null and empty alike and returns null for both.
     */
    public String timeZoneId;
    /**
     * readXml never stores a value below 100 here, but an instance not built from XML keeps the
     * Java default of 0.
     */
    public int radius;
    /**
     * After readXml this lies between -90 and 90, or is 0.0 when the element was out of range or
     * unparseable.
     */
    public double latitude;
    public double longitude;
    public boolean appointmentArrivalDisabled;
    public boolean beaconsAppointmentArrivalExcluded;
    public boolean geolocationAppointmentArrivalExcluded;
    /**
     * The three beacon setters turn null or empty input into "", but the fields stay null if no
     * setter runs.
     */
    public String ibeaconUuid;
    public String ibeaconMajorValue;
    public String ibeaconMinorValue;
    public String arrivalInstructions;
    public String arrivalLocation;
    /**
     * Left at 0 when the XML element is missing or its text is not an integer.
     */
    public int waitTimeSeconds;

    public Department() {
        address = new Address();
        center = new Category();
        specialty = new Category();
    }

    /**
     * Only the ID is set; the instance equals any other Department with the same ID regardless of
     * its other fields.
     */
    public Department(String id) {
        this();
        departmentId = id;
    }

    /**
     * For example, schedulingPhone "   " and phone "555-0100" give "555-0100"; if both are blank,
     * phone is returned as it is.
     */
    public String getPreferredPhone() {
        return !StringUtils.isNullOrWhiteSpace(schedulingPhone) ? schedulingPhone : phone;
    }

    public TimeZone getTimeZone() {
        if (!TextFormatter.isNullOrEmpty(timeZoneId)) {
            // TimeZone.getTimeZone returns GMT for an ID it does not recognize, so a non-null
            // result does not prove the ID was valid.
            return TimeZone.getTimeZone(timeZoneId);
        }
        else {
            return null;
        }
    }

    //region XML
    /**
     * Parses an instance of this class from an Xml representation using the specified parser. The instance's element's
     * tag name is specified.
     *
     * @param parser   the {@link XmlPullParser}.
     * @param startTag the tag name.
     * @throws XmlPullParserException
     * @throws IOException
     */
    @Override
    public void readXml(XmlPullParser parser, String startTag) throws XmlPullParserException, IOException {

        // These locals shadow the fields; the setter writes the field and the range check then
        // reads this.latitude or this.longitude.
        double latitude;
        double longitude;
        // Runs until isInsideElement reports the end of the startTag element; each nested readXml
        // consumes its own element, so the loop resumes after it.
        for (int event = parser.next(); XmlUtils.isInsideElement(parser, event, startTag); event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                String localNameString = XmlUtils.getLocalName(parser);
                // Lowercasing makes matching case-insensitive, so "SchedulingPhone" and
                // "schedulingphone" reach the same case; unknown names are skipped.
                localNameString = TextFormatter.toLowerSafe(localNameString);

                switch (localNameString) {
                    case "id":
                    // An ObjectID element also sets the ID; if both appear, the later one wins.
                    case "objectid":
                        setId(parser.nextText());
                        break;
                    case "name":
                        setName(parser.nextText());
                        break;
                    case "phone":
                        setPhone(parser.nextText());
                        break;
                    case "schedulingphone":
                        setSchedulingPhone(parser.nextText());
                        break;
                    case "displayaddress":
                        setDisplayAddress(parser.nextText());
                        break;
                    case "specialty":
                        specialty.readXml(parser, "Specialty");
                        break;
                    case "center":
                        center.readXml(parser, "Center");
                        break;
                    case "address":
                        address.readXml(parser, "Address");
                        break;
                    case "timezone":
                        setTimeZoneId(parser.nextText());
                        break;
                    case "latitude":
                        try {
                            latitude = Double.parseDouble(parser.nextText());
                            setLatitude(latitude);
                            // For example, "95.5" is stored and then reset to 0.0, "-45" is kept,
                            // and "north" throws and also yields 0.0.
                            if (Math.abs(this.latitude) > 90.0) setLatitude(0.0);
                        } catch (NumberFormatException e) {
                            setLatitude(0.0);
                        }
                        break;
                    case "longitude":
                        try {
                            longitude = Double.parseDouble(parser.nextText());
                            setLongitude(longitude);
                            // For example, "200" is reset to 0.0 while "-120" is kept.
                            if (Math.abs(this.longitude) > 180.0) setLongitude(0.0);
                        } catch (NumberFormatException e) {
                            setLongitude(0.0);
                        }
                        break;
                    case "radius":
                        try {
                            int radius = Integer.parseInt(parser.nextText());
                            // Raises small values to 100: "50" becomes 100, "250" stays 250, and
                            // an empty or non-numeric text falls to the catch and also gives 100.
                            radius = Math.max(radius, 100);
                            setRadius(radius);
                        } catch (NumberFormatException nfe) {
                            setRadius(100);
                        }
                        break;
                    case "ibeaconuuid":
                        setIbeaconUuid(parser.nextText());
                        break;
                    case "ibeaconmajorvalue":
                        setIbeaconMajorValue(parser.nextText());
                        break;
                    case "ibeaconminorvalue":
                        setIbeaconMinorValue(parser.nextText());
                        break;
                    case "geolocationappointmentarrivalexcluded":
                        // Boolean.parseBoolean yields true only for "true" in any letter case;
                        // every other text, including empty, gives false.
                        setGeolocationAppointmentArrivalExcluded(Boolean.parseBoolean(parser.nextText()));
                        break;
                    case "beaconsappointmentarrivalexcluded":
                        setBeaconsAppointmentArrivalExcluded(Boolean.parseBoolean(parser.nextText()));
                        break;
                    case "appointmentarrivaldisabled":
                    case "geolocationdisabled":
                        // Both elements set the same flag.
                        setAppointmentArrivalDisabled(Boolean.parseBoolean(parser.nextText()));
                        break;
                    case "arrivalinstructions":
                        // Assigned directly with no setter, so null or empty text is kept as it
                        // is.
                        arrivalInstructions = parser.nextText();
                        break;
                    case "arrivallocation":
                        setArrivalLocation(parser.nextText());
                        break;
                    case "waittimeseconds":
                        try {
                            // Any exception here leaves the wait time at 0.
                            setWaitTimeSeconds(Integer.parseInt(parser.nextText()));
                        } catch (Exception e) {
                            waitTimeSeconds = 0;
                        }
                        break;
                }
            }
        }
    }
    //endregion

    //region Object overrides
    @Override
    public boolean equals(Object obj) {
        // Compares only departmentId, so two departments with different names or addresses but the
        // same ID are equal; the exact class check makes subclasses never equal to this class.
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (Department.class != obj.getClass())
            return false;
        Department other = (Department) obj;
        if (departmentId == null) {
            if (other.departmentId != null)
                return false;
        } else if (!departmentId.equals(other.departmentId))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Hashes only departmentId, matching equals; a null ID gives 31 * 1 + 0 = 31.
        result = prime * result + ((departmentId == null) ? 0
                : departmentId.hashCode());
        return result;
    }
    //endregion

    //region Class Creator
    /**
     * A parcelable Creator for creating an instance of this class
     * in the parcel.
     */
    public static final Creator<Department> CREATOR = new Creator<Department>() {
        @Override
        public Department createFromParcel(Parcel in) {
            return new Department(in);
        }

        @Override
        public Department[] newArray(int size) {
            return new Department[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Converts the Department object into a writable Parcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of writes here is the contract read back by the Parcel constructor; inserting
        // or reordering a field requires the same change there.
        dest.writeParcelable(address, flags);
        dest.writeString(arrivalLocation);
        dest.writeString(arrivalInstructions);
        dest.writeParcelable(center, flags);
        dest.writeString(departmentId);
        dest.writeString(name);
        dest.writeString(phone);
        dest.writeString(schedulingPhone);
        dest.writeParcelable(specialty, flags);
        dest.writeString(displayAddress);
        dest.writeString(timeZoneId);
        dest.writeInt(waitTimeSeconds);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeInt(radius);
        // The three flags travel as one array; the reader allocates length 3, and
        // Parcel.readBooleanArray fails when the written length differs, so adding a flag means
        // changing both sides.
        dest.writeBooleanArray(new boolean[]{appointmentArrivalDisabled, beaconsAppointmentArrivalExcluded, geolocationAppointmentArrivalExcluded});
        dest.writeString(ibeaconUuid);
        dest.writeString(ibeaconMajorValue);
        dest.writeString(ibeaconMinorValue);
    }

    /**
     * Reads every value in exactly the order writeToParcel wrote it, including the final Address
     * and Category fields.
     */
    public Department(Parcel in) {
        // The class loader lets readParcelable locate the Address and Category classes when
        // rebuilding the nested objects.
        ClassLoader classLoader = Address.class.getClassLoader();
        address = in.readParcelable(classLoader);
        arrivalLocation = in.readString();
        arrivalInstructions = in.readString();

        classLoader = Category.class.getClassLoader();
        center = in.readParcelable(classLoader);
        departmentId = in.readString();
        name = in.readString();
        phone = in.readString();
        schedulingPhone = in.readString();

        classLoader = Category.class.getClassLoader();
        specialty = in.readParcelable(classLoader);
        displayAddress = in.readString();
        timeZoneId = in.readString();
        waitTimeSeconds = in.readInt();
        latitude = in.readDouble();
        longitude = in.readDouble();
        radius = in.readInt();
        // Must have the same length as the array written in writeToParcel.
        boolean extras[] = new boolean[3];
        in.readBooleanArray(extras);
        appointmentArrivalDisabled = extras[0];
        beaconsAppointmentArrivalExcluded = extras[1];
        geolocationAppointmentArrivalExcluded =  extras[2];
        ibeaconUuid = in.readString();
        ibeaconMajorValue = in.readString();
        ibeaconMinorValue = in.readString();
    }
    //endregion

    //region Getters and Setters
    public final void setPhone(String phone) {
        this.phone = phone;
    }
    public final void setSchedulingPhone(String phone) {
        this.schedulingPhone = phone;
    }
    public final void setTimeZoneId(String timeZoneId) {
        this.timeZoneId = timeZoneId;
    }

    public String getId() {
        return departmentId;
    }

    public final void setId(String id) {departmentId = id;}

    public String getName() {
        return name;
    }

    public final void setName(String name) {this.name = name;}

    public Address getAddress() {
        return address;
    }

    public Category getCenter() {
        return center;
    }

    public String getDisplayAddress() {
        return displayAddress;
    }

    public final void setDisplayAddress(String displayAddress) {
        this.displayAddress = displayAddress;
    }

    public Category getSpecialty(){
        return specialty;
    }

    public final void setLongitude(double longitude) {this.longitude = longitude;}
    public final void setRadius(int radius) {this.radius = radius;}
    public int getRadius() {return radius;}
    public final void setLatitude(double latitude) {this.latitude = latitude;}
    /**
     * Builds a new LatLng on each call; a department whose coordinates were missing or rejected
     * maps to 0,0.
     */
    public LatLng getLatLng() {return new LatLng(latitude, longitude);}
    public String getArrivalLocation() {return arrivalLocation;}
    public final void setArrivalLocation(String location) {
        this.arrivalLocation = location;
    }
    public boolean isAppointmentArrivalDisabled() {
        return appointmentArrivalDisabled;
    }
    public final void setAppointmentArrivalDisabled(boolean isAppointmentArrivalDisabled) {
        this.appointmentArrivalDisabled = isAppointmentArrivalDisabled;
    }
    public final void setGeolocationAppointmentArrivalExcluded(boolean geolocationAppointmentArrivalExcluded) {
        this.geolocationAppointmentArrivalExcluded = geolocationAppointmentArrivalExcluded;
    }
    public boolean isGeolocationAppointmentArrivalExcluded() {
        return geolocationAppointmentArrivalExcluded;
    }
    public final void setIbeaconUuid(String ibeaconUuid) {
        // Normalizes null or empty input to "", so after this call the getter never returns null.
        this.ibeaconUuid = TextFormatter.isNullOrEmpty(ibeaconUuid) ? "" : ibeaconUuid;
    }
    public String getIbeaconUuid() {
        return ibeaconUuid;
    }
    public final void setIbeaconMajorValue(String ibeaconMajorValue) {
        this.ibeaconMajorValue = TextFormatter.isNullOrEmpty(ibeaconMajorValue) ? "" : ibeaconMajorValue;
    }
    public String getIbeaconMajorValue() {
        return ibeaconMajorValue;
    }
    public final void setIbeaconMinorValue(String ibeaconMinorValue) {
        this.ibeaconMinorValue = TextFormatter.isNullOrEmpty(ibeaconMinorValue) ? "" : ibeaconMinorValue;
    }
    public String getIbeaconMinorValue() {
        return ibeaconMinorValue;
    }
    public String getArrivalInstructions() {
        return arrivalInstructions;
    }
    public final void setBeaconsAppointmentArrivalExcluded(boolean beaconsAppointmentArrivalExcluded) {
        this.beaconsAppointmentArrivalExcluded = beaconsAppointmentArrivalExcluded;
    }
    public boolean isBeaconsAppointmentArrivalExcluded() {
        return beaconsAppointmentArrivalExcluded;
    }
    public final void setWaitTimeSeconds(int seconds) { this.waitTimeSeconds = seconds; }

    //endregion
}
