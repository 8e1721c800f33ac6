package epic.mychart.android.library.telemedicine;

import android.os.Parcel;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Class containing the response parameters of the initiate video visit request
 */
public class InitVideoResponse implements IParcelable
{
    //region Enums
    public enum Status
    {
        /**
         * These values are the codes used in the XML and in the parcel. getEnum maps anything
         * other than 0 or 1 to Undefined, including -1.
         */
        Undefined(-1),
        Unsuccessful(0),
        Successful(1);

        private int value;

        Status(int val)
        {
            value = val;
        }

        public static Status getEnum(String str)
        {
            // Null, empty or non-numeric text throws NumberFormatException and yields Undefined.
            try
            {
                return getEnum(Integer.valueOf(str));
            }
            catch (NumberFormatException nfe)
            {
                return Status.Undefined;
            }
        }

        public static Status getEnum(int i)
        {
            switch (i)
            {
                case 0:
                    return Status.Unsuccessful;
                case 1:
                    return Status.Successful;
                default:
                    return Status.Undefined;
            }
        }

        public int getValue()
        {
            return value;
        }
    }

    /**
     * Codes are matched by a linear scan of values(). Unknown numbers, null and non-numeric text
     * all give UNDEFINED, which is different from NONE (0).
     */
    public enum TelemedicineCannotJoinReason {
        NONE(0),
        OUTSIDE_WINDOW(1),
        ECHECK_IN_INCOMPLETE(2),
        CONFERENCE_FULL(3),
        HAS_DENY_JOINING_VISIT_SECURITY_POINT(4),
        RULE_PREVENTING_JOINING_VIDEO_VISIT(5),
        UNDEFINED(-1);

        private int value;
        TelemedicineCannotJoinReason(int val)
        {
            value = val;
        }

        public static TelemedicineCannotJoinReason getEnum(String str)
        {
            try
            {
                return getEnum(Integer.valueOf(str));
            }
            catch (NumberFormatException nfe)
            {
                return UNDEFINED;
            }
        }

        public static TelemedicineCannotJoinReason getEnum(int i)
        {
            TelemedicineCannotJoinReason[] values = TelemedicineCannotJoinReason.values();
            for (TelemedicineCannotJoinReason reason : values)
            {
                if (reason.getValue() == i )
                {
                    return reason;
                }
            }
            return UNDEFINED;
        }

        public int getValue()
        {
            return value;
        }
    }
    //endregion

    // region Member Variables
    public final VideoVendor vendor;
    public final VideoError error;
    /**
     * There is no default, so status stays null until it is parsed or set. writeToParcel writes
     * a null status as Undefined.
     */
    public Status status;
    public VideoStreamStatus streamingStatus = VideoStreamStatus.Undefined;
    /**
     * This starts empty, so isReadyToJoin is false until a key is parsed.
     */
    public String videoVisitKey = "";
    public boolean canJoinVideoVisit = false;
    /**
     * The default is UNDEFINED, not NONE, so an absent CannotJoinReason tag is distinguishable
     * from "no reason".
     */
    public TelemedicineCannotJoinReason cannotJoinReason = TelemedicineCannotJoinReason.UNDEFINED;
    //endregion

    /**
     * Create a new InitVideoResponse object
     */
    public InitVideoResponse()
    {
        // vendor and error are final and always exist. Their nested XML elements are parsed into
        // them in place.
        vendor = new VideoVendor();
        error = new VideoError();
    }

    // region Getters/Setters
    /**
     * Sets the status of the initiate video visit operation
     * @param status The {@link Status} of the initiate video visit request
     */
    public void setStatus(Status status)
    {
        this.status = status;
    }

    /**
     * Sets the streaming status of the video visit
     * @param status The (@link VideoStreamStatus) of the video visit
     */
    public void setStreamingStatus(VideoStreamStatus status)
    {
        this.streamingStatus = status;
    }

    /**
     * Sets the video visit key associated with the video visit
     * @param key The video visit key
     */
    public void setVideoVisitKey(String key)
    {
        videoVisitKey = key;
    }

    /**
     * Gets the video visit key associated with the video visit
     * @return The video visit key
     */
    public String getVideoVisitKey()
    {
        return videoVisitKey;
    }

    /**
     * Gets the error that occurred, if any
     * @return The (@link VideoError) that occurred, if any
     */
    public VideoError getError()
    {
        return error;
    }

    /**
     * Set whether the Patient can join the video visit
     * @param canJoinVideoVisit If the patient can join the video visit
     */
    public final void setCanJoinVideoVisit(Boolean canJoinVideoVisit)
    {
        // The Boolean is unboxed on assignment, so a null argument throws.
        this.canJoinVideoVisit = canJoinVideoVisit;
    }

    /**
     * If the patient cannot join the video visit this will return an enum representing the reason
     * @return The enum representing the reason the patient cannot join the video visit
     */
    public TelemedicineCannotJoinReason getCannotJoinReason()
    {
        return cannotJoinReason;
    }

    /**
     * Sets the enum value representing the reason why the patient cannot join the video visit
     * @param cannotJoinReason The reason the patient cannot join the video visit
     */
    public final void setCannotJoinReason(TelemedicineCannotJoinReason cannotJoinReason)
    {
        this.cannotJoinReason = cannotJoinReason;
    }
    // endregion

    /**
     * Determines whether or not the InitVideoVisit response has values or error values that would prevent the Patient from joining the video visit
     * @return Whether the patient is ready to join the video visit
     */
    public boolean isReadyToJoin()
    {
        // All three conditions are required, and canJoinVideoVisit and error are not consulted.
        // For example, status Successful with a valid vendor and key "  " gives false because the
        // key is whitespace.
        return status == Status.Successful && vendor.isValid() && !StringUtils.isNullOrWhiteSpace(videoVisitKey);
    }

    //region WebserviceXmlParser Support Methods
    @Override
    public void readXml(XmlPullParser parser, String parentTag) throws XmlPullParserException, IOException
    {
        // Tags are matched case-insensitively and unknown tags are skipped. vendor and error
        // consume their own nested elements before the loop continues.
        int eventType = parser.next();
        while (XmlUtils.isInsideElement(parser, eventType, parentTag))
        {
            switch (eventType)
            {
                case XmlPullParser.START_TAG:
                    String tagName = XmlUtils.getLocalName(parser);

                    if (tagName.equalsIgnoreCase("StreamingStatus"))
                    {
                        setStreamingStatus(VideoStreamStatus.getEnum(parser.nextText()));
                    }
                    else if (tagName.equalsIgnoreCase("vendor"))
                    {
                        vendor.parseXml(parser, tagName);
                    }
                    else if (tagName.equalsIgnoreCase("VideoVisitKey"))
                    {
                        setVideoVisitKey(parser.nextText());
                    }
                    else if (tagName.equalsIgnoreCase("Status"))
                    {
                        setStatus(Status.getEnum(parser.nextText()));
                    }
                    else if (tagName.equalsIgnoreCase("error"))
                    {
                        error.readXml(parser, tagName);
                    }
                    else if (tagName.equalsIgnoreCase("CanJoinVideoVisit"))
                    {
                        setCanJoinVideoVisit(Boolean.parseBoolean(parser.nextText()));
                    }
                    else if (tagName.equalsIgnoreCase("CannotJoinReason"))
                    {
                        setCannotJoinReason(TelemedicineCannotJoinReason.getEnum(parser.nextText()));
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
        // The write order is the parcel format, and the Parcel constructor reads fields in this
        // same order. Changing either side requires changing the other.
        parcel.writeParcelable(vendor, i);
        parcel.writeString(videoVisitKey);
        parcel.writeInt(status == null ? Status.Undefined.getValue() : status.getValue());
        parcel.writeInt(streamingStatus.getValue());
        parcel.writeParcelable(error, i);
        parcel.writeBooleanArray(new boolean[] {canJoinVideoVisit});
        parcel.writeInt(cannotJoinReason.getValue());
    }

    public InitVideoResponse(Parcel in)
    {
        // The final fields are assigned from the parcel here, replacing the fresh objects the
        // default constructor would build.
        vendor = in.readParcelable(VideoVendor.class.getClassLoader());
        videoVisitKey = in.readString();
        status = Status.getEnum(in.readInt());
        streamingStatus = VideoStreamStatus.getEnum(in.readInt());
        error = in.readParcelable(VideoError.class.getClassLoader());
        // The boolean travels as a one-element array, matching writeBooleanArray above.
        boolean[] bools = new boolean[1];
        in.readBooleanArray(bools);
        canJoinVideoVisit = bools[0];
        cannotJoinReason = TelemedicineCannotJoinReason.getEnum(in.readInt());
    }

    public static final Creator<InitVideoResponse> CREATOR = new Creator<InitVideoResponse>()
    {
        @Override
        public InitVideoResponse createFromParcel(Parcel in)
        {
            return new InitVideoResponse(in);
        }

        @Override
        public InitVideoResponse[] newArray(int size)
        {
            return new InitVideoResponse[size];
        }
    };
    //endregion
}
