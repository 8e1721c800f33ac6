/*
 * Holds the result of a paperless-status update: an integer result code and the new
 * PaperlessStatus. readXml maps the newstatus text through PaperlessStatus.getEnum. The Parcel
 * round trip uses the enum constant name and valueOf instead, writing the status first and the
 * code second.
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
 * Represents the response from the call to update the paperless status.
 */
public class UpdatePaperlessStatusResponse implements IParcelable {

    /**
     * Stays 0 until a parsable resultcode tag is read.
     */
    public int resultCode;
    public PaperlessStatus newStatus;

    @Override
    public void readXml(XmlPullParser xpp, String tagWrapper) throws XmlPullParserException, IOException {
        int eventType = xpp.next();
        while (XmlUtils.isInsideElement(xpp, eventType, tagWrapper)) {
            if (eventType == XmlPullParser.START_TAG) {
                switch (XmlUtils.getLocalName(xpp).toLowerCase(Locale.US)) {
                    case "newstatus":
                        // Whatever getEnum returns for the text is stored without a check.
                        setNewStatus(PaperlessStatus.getEnum(xpp.nextText()));
                        break;
                    case "resultcode":
                        try {
                            // Unparsable text is ignored and resultCode keeps its current value.
                            setResultCode(Integer.parseInt(xpp.nextText()));
                        } catch (NumberFormatException e) {
                        }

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
        // A null status is written as an empty string, which no enum constant name can match, so
        // the reader turns it back into null.
        out.writeString(newStatus == null ? "" : newStatus.name());
        out.writeInt(resultCode);
    }

    public static final Parcelable.Creator<UpdatePaperlessStatusResponse> CREATOR = new Parcelable.Creator<UpdatePaperlessStatusResponse>() {
        public UpdatePaperlessStatusResponse createFromParcel(Parcel in) {
            return new UpdatePaperlessStatusResponse(in);
        }

        public UpdatePaperlessStatusResponse[] newArray(int size) {
            return new UpdatePaperlessStatusResponse[size];
        }
    };

    public UpdatePaperlessStatusResponse(Parcel in) {
        try {
            // valueOf needs the exact constant name that writeToParcel wrote. An
            // IllegalArgumentException, as for the empty string, yields null.
            newStatus = PaperlessStatus.valueOf(in.readString());
        } catch (IllegalArgumentException e) {
            newStatus = null;
        }

        // Read after the status string, matching the write order.
        resultCode = in.readInt();
    }

    public UpdatePaperlessStatusResponse()
    {
        super();
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public PaperlessStatus getNewStatus() {
        return newStatus;
    }

    public void setNewStatus(PaperlessStatus newStatus) {
        this.newStatus = newStatus;
    }
}
