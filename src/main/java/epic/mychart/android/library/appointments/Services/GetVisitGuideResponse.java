/*
 * Holds the result of a visit guide file request: raw bytes decoded from Base64 text, and a
 * FileStatus. readXml fills both from the reply. writeToParcel and the Parcel constructor move
 * them across a Parcel, writing -1 in place of each null value so that nulls survive the round
 * trip. The Parcel constructor must read the length, the bytes and the status in the order
 * writeToParcel writes them.
 */
package epic.mychart.android.library.appointments.Services;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.ViewUtils;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetVisitGuideResponse implements IParcelable
{
    public byte[] data;

    public byte[] getData()
    {
        return data;
    }

    public FileStatus fileStatus;

    public GetVisitGuideResponse.FileStatus getFileStatus()
    {
        return fileStatus;
    }

    public GetVisitGuideResponse() {}

    @Override
    public void readXml(XmlPullParser parser, String namespace) throws XmlPullParserException, IOException
    {
        int eventType = parser.next();
        while (XmlUtils.isInsideElement(parser, eventType, namespace))
        {
            if (eventType == XmlPullParser.START_TAG)
            {
                String localName = XmlUtils.getLocalName(parser);
                if (localName.equalsIgnoreCase("filestatus"))
                {
                    // Integer.valueOf throws NumberFormatException out of readXml for non-numeric
                    // text. A number with no matching constant becomes FAILED.
                    this.fileStatus = FileStatus.toFileStatus(Integer.valueOf(parser.nextText()));
                }
                else if (localName.equalsIgnoreCase("data"))
                {
                    // The element's text is passed to ViewUtils.decodeBase64, and the result is
                    // stored as it is returned.
                    this.data = ViewUtils.decodeBase64(parser.nextText());
                }
            }
            eventType = parser.next();
        }
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        // -1 marks a null array. An empty array writes 0 and comes back as an empty array, not
        // null.
        out.writeInt(data == null ? -1 : data.length);
        if (data != null)
        {
            out.writeByteArray(data);
        }
        out.writeInt(this.fileStatus == null ? -1 : this.fileStatus.getIntValue());
    }

    public GetVisitGuideResponse(Parcel in)
    {
        int length = in.readInt();
        // Reading the length first lets the array be allocated at the written size before
        // readByteArray fills it.
        if (length >= 0)
        {
            data = new byte[length];
            in.readByteArray(data);
        }
        int status = in.readInt();
        // A negative code restores null instead of going through toFileStatus, which would have
        // turned it into FAILED.
        this.fileStatus = status < 0 ? null : FileStatus.toFileStatus(status);
    }

    public static final Parcelable.Creator<GetVisitGuideResponse> CREATOR = new Parcelable.Creator<GetVisitGuideResponse>()
    {
        @Override
        public GetVisitGuideResponse createFromParcel(Parcel in)
        {
            return new GetVisitGuideResponse(in);
        }

        @Override
        public GetVisitGuideResponse[] newArray(int size)
        {
            return new GetVisitGuideResponse[size];
        }
    };

    public enum FileStatus
    {
        FAILED(0),
        SUCCESS(1),
        INPROGRESS(2),
        INVALID(3);

        private int value;

        FileStatus(int newValue)
        {
            this.value = newValue;
        }

        public int getIntValue()
        {
            return this.value;
        }

        /**
         * Linear search; any code that is not listed, for example 4, yields FAILED.
         */
        public static FileStatus toFileStatus(int value)
        {
            for (FileStatus e : FileStatus.values())
            {
                if (value == e.getIntValue())
                {
                    return e;
                }
            }

            return FAILED;
        }
    }
}
