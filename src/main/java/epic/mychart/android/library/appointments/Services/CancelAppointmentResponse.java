/*
 * Turns a cancel reply into one success flag and carries it across a Parcel as a one-element
 * boolean array. readXml looks only at the event right after the current one, so the flag's text
 * has to follow directly after where the caller leaves the parser.
 */
package epic.mychart.android.library.appointments.Services;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CancelAppointmentResponse implements IParcelable
{
    public boolean success;

    public boolean getSuccess()
    {
        return success;
    }

    public final void setSuccess(boolean _success)
    {
        success = _success;
    }

    public CancelAppointmentResponse() {}

    @Override
    public void readXml(XmlPullParser parser, String namespace) throws XmlPullParserException, IOException
    {
        // When the next event is not text, for example an empty element or a nested start tag,
        // success keeps its prior value, which is false for a new instance. Boolean.parseBoolean
        // reads only "true", in any case, as true.
        if(parser.next() == XmlPullParser.TEXT)
            setSuccess(Boolean.parseBoolean(parser.getText()));
    }

    public CancelAppointmentResponse(Parcel in) {
        // Sized to match the single flag that writeToParcel writes.
        boolean[] data = new boolean[1];
        in.readBooleanArray(data);
        success = data[0];
    }

    public static final Parcelable.Creator<CancelAppointmentResponse> CREATOR = new Parcelable.Creator<CancelAppointmentResponse>() {
        @Override
        public CancelAppointmentResponse createFromParcel(Parcel in) {
            return new CancelAppointmentResponse(in);
        }

        @Override
        public CancelAppointmentResponse[] newArray(int size) {
            return new CancelAppointmentResponse[size];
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
