package epic.mychart.android.library.telemedicine;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Class to store responses from the SetStreamingStatus webservice
 */
public class StreamingStatusResponse implements IParcelable
{
    //region Member Variables

    public VideoStreamStatus streamingStatus = VideoStreamStatus.Undefined;
    /**
     * error is final and always present. streamingStatus defaults to Undefined, so parcelling
     * works before or without parsing.
     */
    public final VideoError error;

    //endregion

    /**
     * Create a new instance of a videovisit StreamingStatus response
     */
    public StreamingStatusResponse()
    {
        error = new VideoError();
    }

    // region Getters/Setters

    /**
     * Sets the streaming status of the video visit
     * @param status The (@link VideoStreamStatus) of the video visit
     */
    public void setStreamingStatus(VideoStreamStatus status)
    {
        this.streamingStatus = status;
    }

    //endregion

    //region WebserviceXmlParser Support Methods

    @Override
    public void readXml(XmlPullParser parser, String parentTag) throws XmlPullParserException, IOException
    {
        // Reads until the end of parentTag. Only StreamingStatus and error are handled, matched
        // case-insensitively. error consumes its own nested elements.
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
                    else if (tagName.equalsIgnoreCase("error"))
                    {
                        error.readXml(parser, tagName);
                    }
                    break;
            }
            eventType = parser.next();
        }
    }

    //endregion


    //region Parcelable Methods
    /**
     * Creates a new instance of an (@link StreamingStatusResponse) from a (@link Parcel)
     * @param in The Parcel containing the (@link StreamingStatusResponse)
     */
    public StreamingStatusResponse(Parcel in)
    {
        // The read order must mirror writeToParcel: status code first, then the error parcelable.
        this.streamingStatus = VideoStreamStatus.getEnum(in.readInt());
        this.error = in.readParcelable(VideoError.class.getClassLoader());
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        // The status is stored by its numeric code and mapped back with VideoStreamStatus.getEnum
        // on read.
        out.writeInt(this.streamingStatus.getValue());
        out.writeParcelable(error, flags);
    }

    public static final Parcelable.Creator<StreamingStatusResponse> CREATOR =
            new Parcelable.Creator<StreamingStatusResponse>()
    {
        @Override
        public StreamingStatusResponse createFromParcel(Parcel in)
        {
            return new StreamingStatusResponse(in);
        }

        @Override
        public StreamingStatusResponse[] newArray(int size)
        {
            return new StreamingStatusResponse[size];
        }
    };

    //endregion

}
