/*
 * Reads the success flag of an appointment confirmation reply and carries it across a Parcel as a
 * one-element boolean array. readXml begins from the parser's current event rather than calling
 * next first. That means the start tag the caller leaves the parser on is itself checked before
 * the loop advances.
 */
package epic.mychart.android.library.appointments.Services;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ConfirmAppointmentResponse implements IParcelable
{
    public boolean success;
    public boolean getSuccess()
    {
        return success;
    }

    public ConfirmAppointmentResponse() {}

    @Override
    public void readXml(XmlPullParser parser, String namespace) throws XmlPullParserException, IOException
    {
        int eventType = parser.getEventType();
        while (XmlUtils.isInsideElement(parser, eventType, namespace))
        {
            if (eventType == XmlPullParser.START_TAG)
            {
                // Lowercasing with Locale.US makes the tag match ignore letter case, whatever the
                // device locale is.
                String localName = XmlUtils.getLocalName(parser).toLowerCase(Locale.US);
                switch (localName)
                {
                    case "success":
                        // Boolean.valueOf gives true only for "true" in any case. A reply with no
                        // success element leaves the field false.
                        success = Boolean.valueOf(parser.nextText());
                        break;
                }
            }
            eventType = parser.next();
        }
    }

    public ConfirmAppointmentResponse(Parcel in) {
        // Sized for the single flag that writeToParcel writes.
        boolean[] data = new boolean[1];
        in.readBooleanArray(data);
        success = data[0];
    }

    public static final Parcelable.Creator<ConfirmAppointmentResponse> CREATOR = new Parcelable.Creator<ConfirmAppointmentResponse>() {
        @Override
        public ConfirmAppointmentResponse createFromParcel(Parcel in) {
            return new ConfirmAppointmentResponse(in);
        }

        @Override
        public ConfirmAppointmentResponse[] newArray(int size) {
            return new ConfirmAppointmentResponse[size];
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
