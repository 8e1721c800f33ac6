/*
 * Generic reply carrying an OK status and a VideoError. readXml fills status from a status
 * element, mapping its text through Status.getEnum, and hands an error element to the VideoError's
 * own readXml. Parcelling writes the status's int value and then the error, and the Parcel
 * constructor reads them back in the same order.
 */
package epic.mychart.android.library.telemedicine;

import android.os.Parcel;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Class containing the general response parameters
 */
public class OkResponse implements IParcelable
{
    // region Enum
    public enum Status
    {
        /**
         * Undefined is the fallback for every unknown or unparsable value.
         */
        Undefined(-1),
        OK(1);

        private int value;

        Status(int val)
        {
            value = val;
        }

        public static Status getEnum(String str)
        {
            try
            {
                // Example: "1" gives OK, "2" gives Undefined, and "abc", " 1" or null make
                // Integer.valueOf throw NumberFormatException, which also gives Undefined.
                return getEnum(Integer.valueOf(str));
            }
            catch (NumberFormatException nfe)
            {
                return Status.Undefined;
            }
        }

        public static Status getEnum(int i)
        {
            // Only 1 maps to OK; 0, -1 and every other int give Undefined, so Undefined
            // round-trips through its value -1.
            switch (i)
            {
                case 1:
                    return Status.OK;
                default:
                    return Status.Undefined;
            }
        }

        public int getValue()
        {
            return value;
        }
    }
    // endregion

    //region Member Variables
    public Status status;
    public final VideoError error;
    //endregion

    /**
     * Creates a new OkResponse
     */
    public OkResponse()
    {
        // Starting at Undefined means an object with no parsed status still parcels as -1.
        status = Status.Undefined;
        error = new VideoError();
    }

    // region Getters/Setters
    /**
     * Sets the (@link Status) of the OK request
     * @param status The OK request (@link Status)
     */
    public void setStatus(Status status)
    {
        this.status = status;
    }
    // endregion

    //region WebserviceXmlParser Support Methods
    @Override
    public void readXml(XmlPullParser parser, String parentTag) throws XmlPullParserException, IOException
    {
        int eventType = parser.next();
        while (XmlUtils.isInsideElement(parser, eventType, parentTag))
        {
            switch (eventType)
            {
                case XmlPullParser.START_TAG:
                    String tagName = XmlUtils.getLocalName(parser);

                    // Tag names are matched case-insensitively, and tags other than status and
                    // error are skipped.
                    if (tagName.equalsIgnoreCase("status"))
                    {
                        setStatus(Status.getEnum(parser.nextText()));
                    }
                    else if (tagName.equalsIgnoreCase("error"))
                    {
                        // Delegated to the VideoError instance created in the constructor.
                        error.readXml(parser, tagName);
                    }
                    break;
            }
            eventType = parser.next();
        }
    }
    //endregion

    //region IParcelable Support Methods
    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i)
    {
        // Write order must match the Parcel constructor: status int first, then the error.
        parcel.writeInt(status.getValue());
        parcel.writeParcelable(error, i);
    }

    public OkResponse(Parcel in)
    {
        status = Status.getEnum(in.readInt());
        error = in.readParcelable(VideoError.class.getClassLoader());
    }

    public static final Creator<OkResponse> CREATOR = new Creator<OkResponse>()
    {
        @Override
        public OkResponse createFromParcel(Parcel in)
        {
            return new OkResponse(in);
        }

        @Override
        public OkResponse[] newArray(int size)
        {
            return new OkResponse[size];
        }
    };
    //endregion
}
