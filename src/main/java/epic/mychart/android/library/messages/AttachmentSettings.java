/*
 * Holds the server's limits for message attachments: how many may be attached, the largest image
 * and video sizes, and the allowed image and video extensions, all filled in by readXml and passed
 * between components as a Parcelable. Extension checks compare MIME types from Android's
 * MimeTypeMap rather than the extension strings, so an extension is accepted when it maps to the
 * same MIME type as any allowed one. writeToParcel and the Parcel constructor must keep the same
 * field order.
 */
package epic.mychart.android.library.messages;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Keep track of details with regards to file attachments for MyChart messages.
 */
public class AttachmentSettings implements IParcelable {

    /**
     * Set to 0 when the server value is not a valid integer.
     */
    public int maximumAllowed;
    /**
     * Both size limits are set to 0 when the server value is not a valid long.
     */
    public long maximumImageSize;
    public long maximumVideoSize;

    /**
     * Final lists filled in place by readXml; the Parcel constructor instead assigns freshly
     * created lists.
     */
    public final List<String> allowedImageExtensions;
    public final List<String> allowedVideoExtensions;

    public AttachmentSettings() {
        allowedImageExtensions = new ArrayList<>();
        allowedVideoExtensions = new ArrayList<>();
    }

    /**
     * Returns the maximum number of file attachments allowed.
     */
    public int getMaximumAllowed() {
        return maximumAllowed;
    }

    /**
     * Returns the maximum image file size allowed.
     */
    public long getMaximumImageSize() {
        return maximumImageSize;
    }

    /**
     * Returns the maximum video file size allowed.
     */
    public long getMaximumVideoSize() {
        return maximumVideoSize;
    }

    /**
     * Returns the allowed image file extensions.
     */
    public List<String> getAllowedImageExtensions() {
        return allowedImageExtensions;
    }

    /**
     * Returns the allowed video file extensions.
     */
    public List<String> getAllowedVideoExtensions() {
        return allowedVideoExtensions;
    }

    /**
     * Populate allowed extensions, and maximum count and sizes for allowed attachment types.
     *
     * @param parser the xml pull parser
     */
    @Override
    public void readXml(XmlPullParser parser, String endTag) throws XmlPullParserException, IOException {
        // Steps past the opening tag; isInsideElement ends the loop at endTag.
        int eventType = parser.next();
        while (XmlUtils.isInsideElement(parser, eventType, endTag)) {
            if (eventType == XmlPullParser.START_TAG) {
                String tagName = XmlUtils.getLocalName(parser);
                // Tag names are compared ignoring case, so "maximumallowed" matches too.
                if (tagName.equalsIgnoreCase("MaximumAllowed")) {
                    try {
                        // Empty or non-numeric text throws NumberFormatException, caught here so
                        // the limit becomes 0 instead of the whole read failing.
                        setMaximumAllowed(Integer.parseInt(parser.nextText()));
                    } catch (NumberFormatException numberFormatException) {
                        setMaximumAllowed(0);
                    }
                } else if (tagName.equalsIgnoreCase("MaximumImageSize")) {
                    try {
                        setMaximumImageSize(Long.parseLong(parser.nextText()));
                    } catch (NumberFormatException numberFormatException) {
                        setMaximumImageSize(0);
                    }
                } else if (tagName.equalsIgnoreCase("MaximumVideoSize")) {
                    try {
                        setMaximumVideoSize(Long.parseLong(parser.nextText()));
                    } catch (NumberFormatException numberFormatException) {
                        setMaximumVideoSize(0);
                    }
                } else if (tagName.equalsIgnoreCase("AllowedImageExtensions")) {
                    // Passes the final list so readStrings fills it in place up to the closing
                    // tag.
                    XmlUtils.readStrings(parser, eventType, allowedImageExtensions, "AllowedImageExtensions");
                } else if (tagName.equalsIgnoreCase("AllowedVideoExtensions")) {
                    XmlUtils.readStrings(parser, eventType, allowedVideoExtensions, "AllowedVideoExtensions");
                    // lastIndexOf uses equals, so only an exact "3GP" entry triggers this; "3GPP"
                    // is then added so both spellings appear in the list.
                    if (allowedVideoExtensions.lastIndexOf("3GP") > -1) {
                        allowedVideoExtensions.add("3GPP");
                    }
                }
            }
            eventType = parser.next();
        }
    }

    /**
     * Returns true if the given extension has the same mime type as one of the given allowedExtensions.
     */
    public final boolean matchesMimeType(String extension, List<String> allowedExtensions) {
        // Lowercasing with Locale.US lets server values such as "JPG" resolve; an extension with
        // no known MIME type is never allowed, even if its text is in the list.
        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        String extensionMimeType = mimeTypeMap.getMimeTypeFromExtension(extension.toLowerCase(Locale.US));
        if (extensionMimeType != null) {
            for (String allowedExtension : allowedExtensions) {
                // Allowed entries with no known MIME type give null and so cannot match the
                // non-null type above; for example "jpeg" against an allowed "JPG" matches because
                // both map to image/jpeg.
                String allowedExtensionMimeType = mimeTypeMap.getMimeTypeFromExtension(allowedExtension.toLowerCase(Locale.US));
                if (TextUtils.equals(allowedExtensionMimeType, extensionMimeType)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void setMaximumAllowed(int maximumAllowed) {
        this.maximumAllowed = maximumAllowed;
    }

    public void setMaximumImageSize(long maximumImageSize) {
        this.maximumImageSize = maximumImageSize;
    }

    public void setMaximumVideoSize(long maximumVideoSize) {
        this.maximumVideoSize = maximumVideoSize;
    }

    /**
     * True when the server sent at least one allowed image extension.
     */
    public boolean hasAllowedImageExtensions() {
        return allowedImageExtensions.size() > 0;
    }

    public boolean isImageExtensionAllowed(String extension) {
        return matchesMimeType(extension, allowedImageExtensions);
    }

    public boolean hasAllowedVideoExtensions() {
        return allowedVideoExtensions.size() > 0;
    }

    public boolean isVideoExtensionAllowed(String extension) {
        return matchesMimeType(extension, allowedVideoExtensions);
    }

    /**
     * Standard functions to write, and read a parcelable
     */
    public static final Parcelable.Creator<AttachmentSettings> CREATOR = new Parcelable.Creator<AttachmentSettings>() {
        @Override
        public AttachmentSettings createFromParcel(Parcel source) {
            return new AttachmentSettings(source);
        }

        @Override
        public AttachmentSettings[] newArray(int size) {
            return new AttachmentSettings[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Lists first, then count and sizes; the Parcel constructor reads in this same order.
        dest.writeStringList(allowedImageExtensions);
        dest.writeStringList(allowedVideoExtensions);
        dest.writeInt(maximumAllowed);
        dest.writeLong(maximumImageSize);
        dest.writeLong(maximumVideoSize);
    }

    public AttachmentSettings(Parcel src) {
        // createStringArrayList builds new lists, which is why the final fields are assigned here
        // instead of in the no-argument constructor.
        allowedImageExtensions = src.createStringArrayList();
        allowedVideoExtensions = src.createStringArrayList();
        maximumAllowed = src.readInt();
        maximumImageSize = src.readLong();
        maximumVideoSize = src.readLong();
    }

}
