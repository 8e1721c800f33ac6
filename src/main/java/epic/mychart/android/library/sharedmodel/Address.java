package epic.mychart.android.library.sharedmodel;

import android.os.Parcel;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.customobjects.Category;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Represents an address of a location
 */
public class Address implements IParcelable {
    /**
     * Text fields start as "" rather than null, so toString can call length() and trim() on a
     * default instance.
     */
    public String city = "";
    public String houseNumber = "";
    /**
     * Final because readXml and the Parcel constructor fill this list in place rather than
     * replacing it.
     */
    public final ArrayList<String> lines = new ArrayList<>();
    public final Category country;
    public final Category county;
    public final Category district;
    public final Category state;
    public String zip = "";

    public Address() {
        country = new Category();
        county = new Category();
        district = new Category();
        state = new Category();
    }

    /**
     * Parses an instance of this class from an Xml representation using the specified parser. The instance's element's
     * tag name is specified.
     * @param parser the {@link XmlPullParser}.
     * @param startTag the tag name.
     * @throws XmlPullParserException
     * @throws IOException
     */
    @Override
    public void readXml(XmlPullParser parser, String startTag) throws XmlPullParserException, IOException {
        // The loop runs until the end tag of startTag. Unknown child elements are skipped, and a
        // repeated City, HouseNumber or ZIP element overwrites the earlier value.
        for (int event = parser.next(); XmlUtils.isInsideElement(parser, event, startTag); event = parser.next()) {
            if(event == XmlPullParser.START_TAG){
                String localNameString = XmlUtils.getLocalName(parser);
                if (localNameString.equals("City")) {
                    setCity(parser.nextText());
                } else if (localNameString.equals("HouseNumber")) {
                    setHouseNumber(parser.nextText());
                } else if (localNameString.equals("ZIP")) {
                    setZip(parser.nextText());
                } else if (localNameString.equals("Country")) {
                    country.readXml(parser, "Country");
                } else if (localNameString.equals("County")) {
                    county.readXml(parser, "County");
                } else if (localNameString.equals("District")) {
                    district.readXml(parser, "District");
                } else if (localNameString.equals("State")) {
                    state.readXml(parser, "State");
                } else if (localNameString.equals("Lines")) {
                    XmlUtils.readStrings(parser, event, lines, "Lines");
                }
            }
        }
    }

    /**
     * Returns the lines in this address.
     * @return the list of lines.
     */
    public ArrayList<String> getLines() {
        return lines;
    }

    /**
     * Sets the city associated with this address.
     * @param city a city name.
     */
    public final void setCity( String city ){
        this.city = city;
    }

    /**
     * Sets the house number of this address.
     * @param houseNumber the house number.
     */
    public final void setHouseNumber( String houseNumber ){
        this.houseNumber = houseNumber;
    }

    /**
     *  Sets the zip code of this address.
     * @param zip a zip code.
     */
    public final void setZip( String zip ){
        this.zip = zip;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        StringBuilder cityAndState = new StringBuilder();
        for(String line: lines){
            sb.append(line.trim());
            sb.append("\n");
        }

        String cityString = "";
        // Only cities longer than one character are recased, so "MADISON" becomes "Madison". A
        // one-letter or empty city is kept as is.
        if(city.length() > 1){
            cityString += city.substring(0,1).toUpperCase() + city.substring(1).toLowerCase();
        }
        else{
            cityString += city;
        }

        // This always contains at least ", ", so charAt(0) below cannot fail even when every part
        // is empty.
        cityAndState.append(cityString).append(", ").append(state.getName()).append(" ").append(zip);
        // An empty city leaves a leading ", ". Dropping two characters turns ", WI 53703" into "WI
        // 53703".
        if(cityAndState.charAt(0) == ','){
            cityAndState.delete(0,2);
        }

        String truncatedCityState = cityAndState.toString().trim();
        // With no city, state or zip, the result is just the trimmed lines, or "" when there are
        // none.
        if (StringUtils.isNullOrWhiteSpace(truncatedCityState)) {
            if (StringUtils.isNullOrWhiteSpace(sb.toString())) {
                return "";
            } else {
                //Delete the final newline if there's nothing after because this is now the last line.
                sb.delete(sb.length() - 1, sb.length());
            }
        } else {
            sb.append(truncatedCityState);
        }
        return sb.toString();
    }

    //region Class Creator
    /**
     * A parcelable Creator for creating an instance of this class
     * in the parcel.
     */
    public static final Creator<Address> CREATOR = new Creator<Address>() {
        @Override
        public Address createFromParcel(Parcel parcel) {
            return new Address(parcel);
        }

        @Override
        public Address[] newArray(int i) {
            return new Address[i];
        }
    };

    /*
    * (non-Javadoc)
    *
    * @see android.os.Parcelable#describeContents()
    */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Converts the Address object into a written Parcel.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Parcel carries no field names, so this order must match the Parcel constructor exactly.
        out.writeString(city);
        out.writeParcelable(country, flags);
        out.writeParcelable(county, flags);
        out.writeParcelable(district, flags);
        out.writeString(houseNumber);
        out.writeStringList(lines);
        out.writeParcelable(state, flags);
        out.writeString(zip);
    }

    public Address(Parcel in) {
        // Category's class loader is used to unparcel the four Category fields.
        ClassLoader classLoader = Category.class.getClassLoader();
        city = in.readString();
        country = in.readParcelable(classLoader);
        county = in.readParcelable(classLoader);
        district = in.readParcelable(classLoader);
        houseNumber = in.readString();
        in.readStringList(lines);
        state = in.readParcelable(classLoader);
        zip = in.readString();
    }
    //endregion
}
