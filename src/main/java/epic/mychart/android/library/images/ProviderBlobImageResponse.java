/*
 * Holds a provider photo read from XML, either as bytes decoded from ProviderPhoto or as Base64
 * text from ProviderPhotoBase64. readXml fills the fields, and getPhotoDrawable picks a source
 * each time a drawable is requested. writeToParcel and the Parcel constructor must use the same
 * order: byte count, bytes, then the Base64 string. Any change to one must be made to the other,
 * or every following value is read wrongly.
 */
package epic.mychart.android.library.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.TextFormatter;
import epic.mychart.android.library.utilities.XmlUtils;
import epic.mychart.android.library.utilities.ViewUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ProviderBlobImageResponse implements IParcelable {
    private byte[] photoBytes;
    private String photoBase64;

    public ProviderBlobImageResponse() {}

    @Override
    public void readXml(XmlPullParser parser, String endTag) throws XmlPullParserException, IOException {
        int eventType = parser.next();
        // Reads events until XmlUtils reports that the endTag element has closed. Other tags are
        // passed over, but their child tags are still checked.
        while (XmlUtils.isInsideElement(parser, eventType, endTag)) {
            if (eventType == XmlPullParser.START_TAG) {
                String tagName = XmlUtils.getLocalName(parser);
                switch (tagName) {
                    case "ProviderPhoto":
                        // ProviderPhoto text is decoded here, while ProviderPhotoBase64 is kept as
                        // text and decoded only in getPhotoDrawable.
                        photoBytes = ViewUtils.decodeBase64(parser.nextText());
                        break;
                    case "ProviderPhotoBase64":
                        photoBase64 = parser.nextText();
                        break;
                }
            }
            eventType = parser.next();
        }
    }

    /**
     * Non-empty Base64 text takes precedence over the raw bytes. BitmapFactory returns null for
     * data it cannot decode, and no data at all gives the same empty drawable.
     */
    public BitmapDrawable getPhotoDrawable(Context context) {
        // This local variable hides the field so the chosen source can be used without changing
        // the stored bytes.
        byte[] photoBytes;
        if (!TextFormatter.isNullOrEmpty(photoBase64)) {
            photoBytes = Base64.decode(photoBase64, Base64.DEFAULT);
        }
        else {
            photoBytes = this.photoBytes;
        }

        Bitmap photoBitmap = photoBytes == null ? null : BitmapFactory.decodeByteArray(photoBytes, 0, photoBytes.length);
        return new BitmapDrawable(context.getResources(), photoBitmap);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null bytes are written as a zero-length array, so the reader can always size its array
        // from the count. After a round trip a null field becomes an empty array, which
        // BitmapFactory cannot decode, so the drawable is the same empty one.
        byte[] bytes = photoBytes != null ? photoBytes : new byte[0];
        dest.writeInt(bytes.length);
        dest.writeByteArray(bytes);
        dest.writeString(photoBase64);
    }

    public ProviderBlobImageResponse(Parcel in) {
        // The count written first sizes the array that readByteArray then fills, and the string is
        // read last, matching writeToParcel.
        photoBytes = new byte[in.readInt()];
        in.readByteArray(photoBytes);
        photoBase64 = in.readString();
    }

    public static final Parcelable.Creator<ProviderBlobImageResponse> CREATOR = new Parcelable.Creator<ProviderBlobImageResponse>() {
        @Override
        public ProviderBlobImageResponse createFromParcel(Parcel in) {
            return new ProviderBlobImageResponse(in);
        }

        @Override
        public ProviderBlobImageResponse[] newArray(int size) {
            return new ProviderBlobImageResponse[size];
        }
    };

    @Override
    public int describeContents() {
        // The parcel holds only bytes and a string, with no file descriptors, so no content flags
        // are reported.
        return 0;
    }
}
