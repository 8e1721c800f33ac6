/*
 * Holds the single success flag of an auto wait list reply, filled either from an XML reply
 * through readXml or from a Parcel through the Parcel constructor and CREATOR. writeToParcel and
 * the Parcel constructor must stay in step, since both carry the flag as a one-element boolean
 * array.
 */
package epic.mychart.android.library.appointments.Services;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AutoWaitListResponse implements IParcelable
{
    public boolean success;
    public boolean getSuccess()
    {
        return success;
    }

    public void setSuccess(boolean success)
    {
        this.success = success;
    }

    public AutoWaitListResponse() {}

    @Override
    public void readXml(XmlPullParser parser, String namespace) throws XmlPullParserException, IOException
    {
        // Moves past the current event before looping, then checks each event for as long as
        // XmlUtils.isInsideElement returns true. Only a start tag named Success, in any letter
        // case, changes the field.
        int eventType = parser.next();
        while (XmlUtils.isInsideElement(parser, eventType, namespace))
        {
            if (eventType == XmlPullParser.START_TAG)
            {
                String localName = XmlUtils.getLocalName(parser);
                if (localName.equalsIgnoreCase("Success"))
                {
                    // Boolean.valueOf gives true only for the text "true" in any case, so "1" or
                    // "yes" give false.
                    setSuccess(Boolean.valueOf(parser.nextText()));
                }
            }
            eventType = parser.next();
        }
    }

    public AutoWaitListResponse(Parcel in) {
        // Sized to the one element that writeToParcel writes.
        boolean[] data = new boolean[1];
        in.readBooleanArray(data);
        success = data[0];
    }

    public static final Parcelable.Creator<AutoWaitListResponse> CREATOR = new Parcelable.Creator<AutoWaitListResponse>() {
        @Override
        public AutoWaitListResponse createFromParcel(Parcel in) {
            return new AutoWaitListResponse(in);
        }

        @Override
        public AutoWaitListResponse[] newArray(int size) {
            return new AutoWaitListResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBooleanArray(new boolean[] {success});
    }
}
