/*
 * Holds a video error read from XML, a description plus a numeric id mapped to an enum, and
 * carries it between Android components as a Parcelable. readXml fills both fields from child
 * elements, while writeToParcel and the Parcel constructor store and restore them in the same
 * order, with the id written as its int value. The enum's getEnum overloads turn raw ints or
 * strings into constants, and anything unmapped becomes Undefined.
 */
package epic.mychart.android.library.telemedicine;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/*
    Video Error Object

    Example:

    <VideoError>
		  <errorDescription></errorDescription>
		  <errorId></errorId>
    </VideoError>

*/

public class VideoError implements IParcelable {

    /**
     * Android looks up this static field to rebuild instances, and createFromParcel hands the
     * parcel to the Parcel constructor.
     */
    public static final Parcelable.Creator<VideoError> CREATOR =
            new Parcelable.Creator<VideoError>() {

                @Override
                public VideoError createFromParcel(Parcel source) {
                    return new VideoError(source);
                }

                @Override
                public VideoError[] newArray(int size) {
                    return new VideoError[size];
                }
            };

    /**
     * These defaults stay in place when the XML lacks either element: an empty description and an
     * Undefined id.
     */
    public String errorDescription = "";
    public VideoErrorID errorId = VideoErrorID.Undefined;


    public VideoError() {
    }

    public enum VideoErrorID {
        Undefined(-1),
        UnknownError(0),
        TelemedError(1),
        DeviceNotFound(2),
        SetConnectionStatusError(3),
        RoomError(4),
        MemberError(5),
        StreamStatusError(6),
        PatientAlreadyConnected(7),
        AppointmentNotAvailableToJoin(8),
        VideoHangupError(9);

        /**
         * This number is what gets written to a parcel, so getEnum(int) must map each value back,
         * for example 7 to PatientAlreadyConnected.
         */
        private int value;

        VideoErrorID(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static VideoErrorID getEnum(String idErrorStr) {
            try {
                // Integer.valueOf also throws NumberFormatException for null, so a null string
                // yields Undefined as well.
                int idErrorInt = Integer.valueOf(idErrorStr);
                return getEnum(idErrorInt);
            } catch (NumberFormatException e) {
                return Undefined;
            }
        }

        /**
         * Any value outside 0 to 9 returns Undefined, which includes Undefined's own value of -1,
         * so it still round-trips through a parcel.
         */
        public static VideoErrorID getEnum(int idError) {
            switch (idError) {
                case 0:
                    return UnknownError;
                case 1:
                    return TelemedError;
                case 2:
                    return DeviceNotFound;
                case 3:
                    return SetConnectionStatusError;
                case 4:
                    return RoomError;
                case 5:
                    return MemberError;
                case 6:
                    return StreamStatusError;
                case 7:
                    return PatientAlreadyConnected;
                case 8:
                    return AppointmentNotAvailableToJoin;
                case 9:
                    return VideoHangupError;
                default:
                    return Undefined;
            }
        }
    }

    @Override
    public void readXml(XmlPullParser xpp, String endTag)
            throws XmlPullParserException, IOException {

        // Stepping past the element's start tag lets the loop examine its children until
        // isInsideElement reports that endTag is reached.
        int eventType = xpp.next();
        while (XmlUtils.isInsideElement(xpp, eventType, endTag)) {
            if (eventType == XmlPullParser.START_TAG) {
                String strName = XmlUtils.getLocalName(xpp);
                // Names are compared without case, so ErrorID also matches, and unrecognized
                // children are skipped.
                if (strName.equalsIgnoreCase("errordescription")) {
                    setErrorDescription(xpp.nextText());
                } else if (strName.equalsIgnoreCase("errorid")) {
                    // An empty or non-numeric errorId gives Undefined through getEnum(String).
                    setErrorId(VideoErrorID.getEnum(xpp.nextText()));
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
        // This order must match the Parcel constructor: the string is read first, then the int.
        out.writeString(errorDescription);
        out.writeInt(errorId.getValue());
    }

    public VideoError(Parcel in) {
        errorDescription = in.readString();
        errorId = VideoErrorID.getEnum(in.readInt());
    }

    public VideoErrorID getErrorId() {
        return errorId;
    }

    public void setErrorId(VideoErrorID errorId) {
        this.errorId = errorId;
    }

    /**
     * The raw int is mapped through getEnum, so 3 becomes SetConnectionStatusError and 42 becomes
     * Undefined.
     */
    public void setErrorIdValue(int errorId) {
        setErrorId(VideoErrorID.getEnum(errorId));
    }

    public void setErrorDescription(String errorDescription) {
        this.errorDescription = errorDescription;
    }

}
