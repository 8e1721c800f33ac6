package epic.mychart.android.library.trackmyhealth;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.TextFormatter;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * This is a container class for the GetFlowsheetInfo web service response containing the {@link Flowsheet} object.
 * It implements the IParcelable interface.
 */
public class GetFlowsheetInfoResponse implements IParcelable {
    //region Fields

    public boolean success;
    /**
     * Never null after the no-argument constructor, so readXml can hand the nested element
     * straight to it.
     */
    public Flowsheet flowsheet;

    //endregion

    //region Constructors

    /**
     * Creates a new instance of {@link GetFlowsheetInfoResponse}
     */
    public GetFlowsheetInfoResponse() {
        flowsheet = new Flowsheet();
    }

    //endregion

    //region Properties

    /**
     * Gets the success
     *
     * @return A boolean value indicating if the web service request was successful
     */
    public boolean isSuccess() {
        return success;
    }

    /**
     * Sets the success
     *
     * @param success An object reference pointing to this GetFlowsheetInfoResponse's new success
     */
    public final void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Gets the flowsheet
     *
     * @return An object reference pointing to this GetFlowsheetInfoResponse's flowsheet
     */
    public Flowsheet getFlowsheet() {
        return flowsheet;
    }

    //endregion

    //region Xml Constants

    private static final String XML_KEY_FLOWSHEET = "Flowsheet";

    //endregion

    //region Xml Parsing

    @Override
    public void readXml(XmlPullParser xpp, String endTag) throws XmlPullParserException, IOException {
        // Tag names are lowercased before matching, so "Status" and "status" are handled alike,
        // and unknown elements are skipped.
        int eventType;
        do {
            eventType = xpp.next();
            if (eventType == XmlPullParser.START_TAG) {
                switch (TextFormatter.toLowerSafe(XmlUtils.getLocalName(xpp))) {
                    case "status":
                        // Only the text SUCCESS, in any case, counts as success; empty or any
                        // other text sets false.
                        setSuccess("SUCCESS".equalsIgnoreCase(xpp.nextText()));
                        break;
                    case "flowsheet":
                        // Passing "Flowsheet" as the end tag lets the nested parse stop at its own
                        // closing element and return control to this loop.
                        flowsheet.readXml(xpp, XML_KEY_FLOWSHEET);
                        break;
                }
            }
        } while (XmlUtils.isInsideElement(xpp, eventType, endTag));
    }

    //endregion

    //region Writable Interface

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor: first a one-element boolean array,
        // then the flowsheet.
        dest.writeBooleanArray(new boolean[]{success});
        dest.writeParcelable(flowsheet, flags);
    }

    public static final Parcelable.Creator<GetFlowsheetInfoResponse> CREATOR =
            new Parcelable.Creator<GetFlowsheetInfoResponse>() {
                @Override
                public GetFlowsheetInfoResponse createFromParcel(Parcel in) {
                    return new GetFlowsheetInfoResponse(in);
                }

                @Override
                public GetFlowsheetInfoResponse[] newArray(int size) {
                    return new GetFlowsheetInfoResponse[size];
                }
            };

    //endregion

    //region Parcelable Interface


    /**
     * Instantiates this GetFlowsheetInfoResponse object from the data stored in the given Parcel.
     *
     * @param in A reference to the Parcel given
     */
    @SuppressWarnings("ConstantConditions")
    public GetFlowsheetInfoResponse(Parcel in) {
        // The array length must equal the one written (one element), or the boolean array read
        // fails.
        boolean[] boolArray = new boolean[1];
        in.readBooleanArray(boolArray);
        success = boolArray[0];
        flowsheet = in.readParcelable(Flowsheet.class.getClassLoader());
    }

    @Override
    @SuppressWarnings("ConstantConditions")
    public int describeContents() {
        return 0;
    }
    //endregion
}
