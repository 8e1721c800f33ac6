/*
 * Holds the result of posting an appointment: a success flag, a timeout flag and a CSN string.
 * readXml fills them from a reply by matching the CSN, DidTimeout and Success tags in any letter
 * case and skipping all other tags. A missing tag leaves its field at false or null. Across a
 * Parcel, the two flags travel in one two-element boolean array with success first, followed by
 * the CSN string.
 */
package epic.mychart.android.library.appointments.Services;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PostAppointmentResponse implements IParcelable {
    public String csn;
    public String getCsn()
    {
        return csn;
    }
    public void setCsn(String queryCsn)
    {
        csn = queryCsn;
    }

    public boolean success;
    public boolean getSuccess()
    {
        return success;
    }

    public void setSuccess(boolean success)
    {
        this.success = success;
    }

    public boolean didTimeout;
    public boolean getDidTimeout()
    {
        return didTimeout;
    }

    public void setDidTimeout(boolean didTimeout)
    {
        this.didTimeout = didTimeout;
    }

    public PostAppointmentResponse() {}

    @Override
    public void readXml(XmlPullParser parser, String namespace) throws XmlPullParserException, IOException
    {
        // Moves past the current event first, then checks each event for as long as
        // XmlUtils.isInsideElement returns true.
        int eventType = parser.next();
        while (XmlUtils.isInsideElement(parser, eventType, namespace))
        {
            if (eventType == XmlPullParser.START_TAG)
            {
                String localName = XmlUtils.getLocalName(parser);
                if (localName.equalsIgnoreCase("CSN"))
                {
                    setCsn(parser.nextText());
                }
                else if (localName.equalsIgnoreCase("DidTimeout"))
                {
                    // Boolean.valueOf gives true only for "true" in any case, so any other text,
                    // such as "1", leaves the flag false.
                    setDidTimeout(Boolean.valueOf(parser.nextText()));
                }
                else if (localName.equalsIgnoreCase("Success"))
                {
                    setSuccess(Boolean.valueOf(parser.nextText()));
                }
            }
            eventType = parser.next();
        }
    }

    public PostAppointmentResponse(Parcel in) {
        // Reads back in writeToParcel's order: data[0] is success, data[1] is didTimeout, and then
        // comes the string. Reordering either side alone would swap the two flags or misread the
        // string.
        boolean[] data = new boolean[2];
        in.readBooleanArray(data);
        success = data[0];
        didTimeout = data[1];
        csn = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The position of each flag in this array fixes which index the Parcel constructor reads
        // it from.
        dest.writeBooleanArray(new boolean[] {success, didTimeout});
        dest.writeString(csn);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<PostAppointmentResponse> CREATOR = new Parcelable.Creator<PostAppointmentResponse>() {
        @Override
        public PostAppointmentResponse createFromParcel(Parcel in) {
            return new PostAppointmentResponse(in);
        }

        @Override
        public PostAppointmentResponse[] newArray(int size) {
            return new PostAppointmentResponse[size];
        }
    };
}
