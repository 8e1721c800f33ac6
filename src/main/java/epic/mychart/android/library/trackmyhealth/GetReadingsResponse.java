package epic.mychart.android.library.trackmyhealth;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.DateUtil;
import epic.mychart.android.library.utilities.TextFormatter;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A container class for the Response from the GetReadings WebService call. It implements the IParcelable interface.
 */
public class GetReadingsResponse implements IParcelable {
    //region Fields
    public final List<String> dates;
    /**
     * Filled from the "Status" element; true only when its text is SUCCESS, ignoring case.
     */
    public boolean succeeded;
    public boolean hasMoreData;
    public final List<String> instants;
    public Date nextEndInstant;
    public final List<FlowsheetReading> readings;
    //endregion

    //region Constructors
    /**
     * Creates a new instance of GetReadingsResponse.
     */
    public GetReadingsResponse() {
        // The lists are final and created here, so parsing fills them in place and callers can
        // hold the same references.
        dates = new ArrayList<>();
        readings = new ArrayList<>();
        instants = new ArrayList<>();
    }

    /**
     * Instantiates this GetReadingsResponse object from the data stored in the given Parcel.
     *
     * @param in An object reference pointing to a Parcel object.
     */
    @SuppressWarnings("ConstantConditions")
    public GetReadingsResponse(Parcel in) {
        // Fields are read in the exact order writeToParcel writes them: dates, the two flags,
        // instants, the end instant, readings.
        dates = new ArrayList<>();
        in.readList(dates, String.class.getClassLoader());
        // Must be length 2, matching the {succeeded, hasMoreData} array written.
        boolean[] boolArray = new boolean[2];
        in.readBooleanArray(boolArray);
        succeeded = boolArray[0];
        hasMoreData = boolArray[1];
        instants = new ArrayList<>();
        in.readList(instants, String.class.getClassLoader());
        nextEndInstant = (Date) in.readSerializable();
        // Restored readings live in a LinkedList, while a freshly built response uses an
        // ArrayList.
        readings = new LinkedList<>();
        in.readList(readings, FlowsheetReading.class.getClassLoader());
    }
    //endregion

    //region Properties

    /**
     * Gets the success
     *
     * @return A boolean value indicating if the Web Service call this is the response for succeeded
     */
    public boolean isSucceeded() {
        return succeeded;
    }

    /**
     * Sets the succeeded
     *
     * @param s A new boolean value indicating whether or not the Web Service call within this Object succeeded
     */
    public final void setSucceeded(boolean s) {
        succeeded = s;
    }

    /**
     * Gets the Readings
     *
     * @return An object reference pointing to the list of FlowsheetReadings this object represents
     */
    public List<FlowsheetReading> getReadings() {
        return readings;
    }

    /**
     * Sets the readings
     *
     * @param list A new list of FlowsheetReadings
     */
    public final void setReadings (List<FlowsheetReading> list){
        // The list is cleared before copying, so passing this object's own readings list leaves it
        // empty.
        readings.clear();
        readings.addAll(list);
    }

    /**
     * Gets the HasMoreData value
     *
     * @return A boolean indicating if there is more data related to this object
     */
    public boolean isHasMoreData(){
        return hasMoreData;
    }

    /**
     * Sets the hasMoreData boolean
     *
     * @param hasMoreData A boolean value indicating if the web service call returned more data.
     */
    public final void setHasMoreData(boolean hasMoreData) {
        this.hasMoreData = hasMoreData;
    }

    /**
     * Gets the new Next end instant.
     *
     * @return An object reference pointing to this GetReadingsResponse's new NextEndInstant.
     */
    public Date getNextEndInstant() {
        return nextEndInstant;
    }

    /**
     * Sets the nextEndInstant Date
     *
     * @param nextEndInstant The next end instant that was returned in this response.
     */
    public final void setNextEndInstant(Date nextEndInstant) {
        this.nextEndInstant = nextEndInstant;
    }
    //endregion

    //region Writable Interface

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any change to this order must be mirrored in the Parcel constructor.
        dest.writeList(dates);
        dest.writeBooleanArray(new boolean[]{succeeded, hasMoreData});
        dest.writeList(instants);
        //noinspection ConstantConditions
        dest.writeSerializable(nextEndInstant);
        dest.writeList(readings);
    }

    public static final Parcelable.Creator<GetReadingsResponse> CREATOR =
            new Parcelable.Creator<GetReadingsResponse>() {
                @Override
                public GetReadingsResponse createFromParcel(Parcel in) {
                    return new GetReadingsResponse(in);
                }

                @Override
                public GetReadingsResponse[] newArray(int size) {
                    return new GetReadingsResponse[size];
                }
            };

    //endregion

    //region Parcelable Interface

    @Override
    public int describeContents() {
        return 0;
    }

    //endregion

    //region Xml Constants
    private static final String XML_READINGS = "Readings";
    private static final String XML_FLOWSHEET_READING = "FlowsheetReading";

    private static final String XML_DATES = "Dates";
    private static final String XML_INSTANTS = "Instants";
    //endregion

    //region Xml parsing
    @Override
    public void readXml(XmlPullParser xpp, String endTag) throws XmlPullParserException, IOException {
        int eventType;
        do {
            eventType = xpp.next();
            if (eventType == XmlPullParser.START_TAG) {
                switch (TextFormatter.toLowerSafe(XmlUtils.getLocalName(xpp))) {
                    case "status":
                        setSucceeded("SUCCESS".equalsIgnoreCase(xpp.nextText()));
                        break;
                    case "dates":
                        XmlUtils.readStrings(xpp, eventType, dates, XML_DATES);
                        break;
                    case "readings":
                        // Each "Readings" element replaces all readings gathered so far.
                        setReadings(XmlUtils.parseList(xpp, XML_FLOWSHEET_READING, XML_READINGS, FlowsheetReading.class).getObjectList());
                        break;
                    case "hasmoredata":
                        // Boolean.valueOf gives true only for "true", ignoring case; any other
                        // text, including empty, gives false.
                        setHasMoreData(Boolean.valueOf(xpp.nextText()));
                        break;
                    case "instants":
                        XmlUtils.readStrings(xpp,eventType, instants, XML_INSTANTS);
                        break;
                    case "nextendinstant":
                        String nextInstant = xpp.nextText();
                        // A blank value leaves nextEndInstant unchanged, which is null unless it
                        // was set earlier.
                        if (!StringUtils.isNullOrWhiteSpace(nextInstant)) {
                            setNextEndInstant(DateUtil.parseServerDate(nextInstant));
                        }
                        break;
                }
            }
        } while (XmlUtils.isInsideElement(xpp, eventType, endTag));

    }
    //endregion
}
