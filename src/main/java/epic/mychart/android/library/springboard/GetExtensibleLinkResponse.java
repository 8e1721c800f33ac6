package epic.mychart.android.library.springboard;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.TextFormatter;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Data model returned from a call to GetExtensibleLinkResponse.
 */

public class GetExtensibleLinkResponse implements IParcelable {

    /**
     * Required by Parcelable; rebuilds instances through the parcel constructor.
     */
    public static final Parcelable.Creator<GetExtensibleLinkResponse> CREATOR = new Parcelable.Creator<GetExtensibleLinkResponse>() {
        @Override
        public GetExtensibleLinkResponse createFromParcel(Parcel in) {
            return new GetExtensibleLinkResponse(in);
        }

        @Override
        public GetExtensibleLinkResponse[] newArray(int size) {
            return new GetExtensibleLinkResponse[size];
        }
    };

    //region members
    public String url;
    public LaunchMode launchMode;
    public List<String> allowedDomains;
    public String appStoreUrl;
    //endregion

    //region public methods
    //region public methods - constructors
    /**
     * Constructor for the response object. Object will be uninitialized if you call this
     * costructor without also calling readXml.
     */
    public GetExtensibleLinkResponse() {
    }
    //endregion

    @Override
    public void readXml(XmlPullParser parser, String endTag) throws XmlPullParserException, IOException {
        int event = parser.getEventType();
        // Only start tags are examined, and other events just advance. Names are lowercased, so
        // matching ignores case, and unrecognised elements are stepped through.
        while (XmlUtils.isInsideElement(parser, event, endTag)) {
            if (event != XmlPullParser.START_TAG) {
                event = parser.next();
                continue;
            }

            String name = TextFormatter.toLowerSafe(XmlUtils.getLocalName(parser));
            if (name.equals("url")) {
                this.url = parser.nextText().trim();
            } else if (name.equals("launchmode")) {
                String modeString = parser.nextText().trim();
                // An empty value leaves launchMode null. A non-numeric one throws
                // NumberFormatException, and an unknown number maps to External.
                if(!modeString.isEmpty()) {
                    this.launchMode = LaunchMode.getEnum(Integer.valueOf(modeString));
                }
            } else if (name.equals("whitelisteddomains")) {
                // Both element names fill the same list, so whichever appears last replaces the
                // earlier one.
                this.allowedDomains = new ArrayList<>();
                XmlUtils.readStrings(parser, event, allowedDomains, "whitelistedDomains");
            } else if (name.equals("allowedhosts")) {
                this.allowedDomains = new ArrayList<>();
                XmlUtils.readStrings(parser, event, allowedDomains, "allowedhosts");
            } else if (name.equals("appstoreurl")) {
                this.appStoreUrl = parser.nextText().trim();
            }
            event = parser.next();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Field order must match the parcel constructor. A null launchMode is written as Internal,
        // since it is written as its int value with no null marker.
        out.writeString(url);
        out.writeInt(launchMode != null ? launchMode.getValue() : LaunchMode.Internal.getValue());
        out.writeStringList(allowedDomains);
        out.writeString(appStoreUrl);
    }

    public LaunchMode getLaunchMode() {
        return launchMode;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Gets the list of domains.
     *
     * @return The list of domains.
     */
    public List<String> getAllowedDomains() {
        // Returns a copy so callers cannot change this response's list. A null allowedDomains
        // yields an empty list.
        return allowedDomains != null ? new ArrayList<>(allowedDomains) : new ArrayList<String>();
    }

    /**
     * Gets the app store url.
     *
     * @return The app store url.
     */
    public String getAppStoreUrl() {
        return appStoreUrl;
    }

    //region public methods - parcel constructor
    public GetExtensibleLinkResponse(Parcel in) {
        url = in.readString();
        // An unknown stored value comes back as External.
        launchMode = LaunchMode.getEnum(in.readInt());
        allowedDomains = new ArrayList<>();
        in.readStringList(allowedDomains);
        appStoreUrl = in.readString();
    }
    //endregion
    //endregion

    //region LaunchMode
    public enum LaunchMode {
        Internal(1),
        External(2),
        Popup(3);

        public int mValue;

        LaunchMode(int value) {
            mValue = value;
        }

        public static LaunchMode getEnum(int value) {
            for (LaunchMode mode : LaunchMode.values()) {
                if (mode.getValue() == value) {
                    return mode;
                }
            }
            // Unknown values default to External; for example, 0 and 4 both yield External.
            return External;
        }

        public int getValue() {
            return mValue;
        }
    }
    //endregion
}
