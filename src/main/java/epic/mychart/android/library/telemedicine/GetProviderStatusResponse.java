/*
 * Holds whether a provider is connected, filled either from an XML response or from a Parcel.
 * readXml walks the children of parentTag and sets providerConnected from an IsProviderConnected
 * element, ignoring other tags. The Parcel constructor and writeToParcel move the flag as a
 * one-element boolean array, so both must keep that layout.
 */
package epic.mychart.android.library.telemedicine;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Defines the provider status (connected or not connected) for GetProviderStatus.
 */
public class GetProviderStatusResponse implements IParcelable
{
    //region Member Variables
    public boolean providerConnected;
    //endregion

    public GetProviderStatusResponse()
    {
        // No Init Needed
    }

    //region Getters/Setters
    public void setProviderConnected(boolean providerConnected)
    {
        this.providerConnected = providerConnected;
    }

    public boolean isProviderConnected()
    {
        return providerConnected;
    }
    //endregion

    //region WebserviceXmlParser Support Methods
    @Override
    public void readXml(XmlPullParser parser, String parentTag) throws XmlPullParserException, IOException
    {
        // Starts at the event after the parent's start tag, and the loop stops once
        // isInsideElement reports the parent element has closed.
        int eventType = parser.next();
        while (XmlUtils.isInsideElement(parser, eventType, parentTag))
        {
            switch (eventType)
            {
                case XmlPullParser.START_TAG:
                    String tagName = XmlUtils.getLocalName(parser);
                    if (tagName.equalsIgnoreCase("IsProviderConnected"))
                    {
                        // Boolean.parseBoolean gives true only for "true" in any case; "1", "yes"
                        // or empty text give false.
                        setProviderConnected(Boolean.parseBoolean(parser.nextText()));
                    }
                    break;
            }
            eventType = parser.next();
        }
    }
    //endregion

    //region IParcelable Support Methods
    public GetProviderStatusResponse(Parcel in)
    {
        // Reads back the single-element array from writeToParcel; the array length here must match
        // the written one.
        boolean[] bools = new boolean[1];
        in.readBooleanArray(bools);
        providerConnected = bools[0];
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i)
    {
        parcel.writeBooleanArray(new boolean[] {providerConnected});
    }

    /**
     * Required by Parcelable; rebuilds instances through the Parcel constructor.
     */
    public static final Parcelable.Creator<GetProviderStatusResponse> CREATOR = new Parcelable.Creator<GetProviderStatusResponse>()
    {
        @Override
        public GetProviderStatusResponse createFromParcel(Parcel in)
        {
            return new GetProviderStatusResponse(in);
        }

        @Override
        public GetProviderStatusResponse[] newArray(int size)
        {
            return new GetProviderStatusResponse[size];
        }
    };
    //endregion
}
