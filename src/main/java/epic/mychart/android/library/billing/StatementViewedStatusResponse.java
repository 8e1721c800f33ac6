/*
 * Carries the integer status returned when a statement is marked viewed, read from XML or copied
 * through a Parcel as a single int.
 */
package epic.mychart.android.library.billing;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Represents a Statement viewed response object from the call to mark a statement as viewed.
 */
public class StatementViewedStatusResponse implements IParcelable {

    /**
     * Defaults to 0 and keeps that value when the status tag is absent or not an integer.
     */
    public int status;

    @Override
    public void readXml(XmlPullParser xpp, String tagWrapper) throws XmlPullParserException, IOException {
        // Walks the wrapper's child tags until isInsideElement returns false and acts only on
        // status.
        int eventType = xpp.next();
        while (XmlUtils.isInsideElement(xpp, eventType, tagWrapper)) {
            if (eventType == XmlPullParser.START_TAG) {
                switch (XmlUtils.getLocalName(xpp).toLowerCase(Locale.US)) {
                    case "status":
                        try {
                            // Integer.parseInt rejects text such as "1.0" or a number with spaces
                            // around it. The exception is swallowed, leaving status unchanged.
                            setStatus(Integer.parseInt(xpp.nextText()));
                        }
                        catch(NumberFormatException e) { }
                        break;
                }
            }
            eventType = xpp.next();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // This is the only value written, so the Parcel constructor reads exactly one int back.
        out.writeInt(status);
    }

    public static final Parcelable.Creator<StatementViewedStatusResponse> CREATOR = new Parcelable.Creator<StatementViewedStatusResponse>() {
        public StatementViewedStatusResponse createFromParcel(Parcel in) {
            return new StatementViewedStatusResponse(in);
        }

        public StatementViewedStatusResponse[] newArray(int size) {
            return new StatementViewedStatusResponse[size];
        }
    };

    public StatementViewedStatusResponse(Parcel in)
    {
        status = in.readInt();
    }

    public StatementViewedStatusResponse()
    {
        super();
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
