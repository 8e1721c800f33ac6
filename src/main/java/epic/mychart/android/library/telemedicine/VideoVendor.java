package epic.mychart.android.library.telemedicine;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/*
    Video Vendor Object

    Example:

    <Vendor>
          <Name></Name>
          <Id></Id>
    </Vendor>

*/

/**
 * The video vendor that hosts a video visit.
 */
public class VideoVendor implements Parcelable {

    /**
     * The vendor whose video visits this app can join (telemedicine/vidyo).
     */
    public static final String VIDYO = "Vidyo";

    public static final Parcelable.Creator<VideoVendor> CREATOR =
            new Parcelable.Creator<VideoVendor>() {

                @Override
                public VideoVendor createFromParcel(Parcel source) {
                    return new VideoVendor(source);
                }

                @Override
                public VideoVendor[] newArray(int size) {
                    return new VideoVendor[size];
                }
            };

    public String name = "";
    public String id = "";

    public VideoVendor() {
    }

    public VideoVendor(Parcel in) {
        name = in.readString();
        id = in.readString();
    }

    /**
     * Whether the vendor named by the server is one whose visits this app can join.
     */
    public static boolean isSupported(String vendorName) {
        return VIDYO.equalsIgnoreCase(StringUtils.isNullOrWhiteSpace(vendorName) ? "" : vendorName.trim());
    }

    /**
     * Whether any of the named vendors is one whose visits this app can join.
     */
    public static boolean isAnyVendorSupported(List<String> vendorNames) {
        if (vendorNames == null) {
            return false;
        }
        for (String vendorName : vendorNames) {
            if (isSupported(vendorName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A vendor is valid once the server has named a supported one.
     */
    public boolean isValid() {
        return isSupported(name);
    }

    public String getName() {
        return name;
    }

    public void parseXml(XmlPullParser parser, String endTag) throws XmlPullParserException, IOException {
        int eventType = parser.next();
        while (XmlUtils.isInsideElement(parser, eventType, endTag)) {
            if (eventType == XmlPullParser.START_TAG) {
                String tagName = XmlUtils.getLocalName(parser);
                if (tagName.equalsIgnoreCase("name")) {
                    name = parser.nextText();
                } else if (tagName.equalsIgnoreCase("id")) {
                    id = parser.nextText();
                }
            }
            eventType = parser.next();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(name);
        out.writeString(id);
    }
}
