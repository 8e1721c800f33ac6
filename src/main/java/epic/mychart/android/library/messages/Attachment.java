/*
 * Holds one message attachment, either received from the server (read from XML into a label, raw
 * or base64 bytes, a dcsId and an extension) or picked on the device (built from an AttachmentInfo
 * with its URIs). Setting the file extension is what classifies the attachment as image, video,
 * PDF or unknown, and that type then decides what saveToCacheDir and loadBitmap do. saveToCacheDir
 * writes image or video bytes into a private app directory, records the resulting path and loads a
 * bitmap from it. The isLocal flag picks which fields travel through a Parcel, so the Parcel
 * constructor must read them in exactly the order writeToParcel writes them.
 */
package epic.mychart.android.library.messages;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.customobjects.AttachmentInfo;
import epic.mychart.android.library.utilities.TextFormatter;
import epic.mychart.android.library.utilities.ViewUtils;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import com.google.gson.annotations.SerializedName;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * An object representing a file attachment for a MyChart message.
 */
public class Attachment implements IParcelable {

    /**
     * Used both as the display name and as the file name stem when saveToCacheDir builds the
     * cached file's name.
     */
    @SerializedName("Label")
    private String label;

    /**
     * Bytes already decoded from the "Data" element; getBytes falls back to them only when
     * base64Data is null or empty.
     */
    @SerializedName("Data")
    private byte[] data;

    /**
     * Kept as text and decoded only in getBytes, where it takes priority over data.
     */
    public String base64Data;

    @SerializedName("DcsId")
    private String dcsId;

    @SerializedName("FileExtension")
    private String fileExtension;
    /**
     * Derived from the extension by setFileExtension; the no-argument constructor starts it as
     * UNKNOWN.
     */
    public AttachmentType type;
    public String filePath;
    /**
     * Filled lazily by loadBitmap and reused on later calls.
     */
    public Bitmap bitmap;
    /**
     * Entries are lower case because the is*Extension checks lowercase and trim the input before
     * comparing.
     */
    public static final String[] IMAGE_EXTENSIONS = new String[]{"jpg", "jpeg", "png", "bmp", "bmpf"};
    public static final String[] VIDEO_EXTENSIONS = new String[]{"mov", "mp4", "3gp", "3gpp"};
    public static final String[] PDF_EXTENSIONS = new String[]{"pdf"};

    /**
     * True only for attachments built from an AttachmentInfo, or parceled with the flag set; it
     * selects the URI branch of writeToParcel instead of the byte branch.
     */
    public boolean isLocal = false;
    public Uri originalUri;
    public Uri thumbnailUri;

    /**
     * Integer codes for each type; getEnum maps any unmatched code to UNKNOWN, so getEnum(5)
     * returns UNKNOWN.
     */
    public enum AttachmentType {
        UNKNOWN(-1),
        IMAGE(0),
        VIDEO(1),
        PDF(2);

        private int _value;
        private AttachmentType(int value) {
            _value = value;
        }

        public int getValue() {
            return _value;
        }

        public static AttachmentType getEnum(int i) {
            for (AttachmentType type : AttachmentType.values()) {
                if (type.getValue() == i) {
                    return type;
                }
            }
            return UNKNOWN;
        }
    }

    public Attachment() {
        type = AttachmentType.UNKNOWN;
    }

    /**
     * Reads the attachment fields from the xml parser until the end tag is reached.
     *
     * @param parser the xml pull parser
     * @param endTag the end tag for the parser
     */
    @Override
    public void readXml(XmlPullParser parser, String endTag) throws XmlPullParserException, IOException {
        // Steps past the opening tag so the loop starts on the first child event; isInsideElement
        // ends the loop at endTag.
        int eventType = parser.next();
        while (XmlUtils.isInsideElement(parser, eventType, endTag)) {
            if (eventType == XmlPullParser.START_TAG) {
                // Lowercasing the local name makes the tag match case-insensitive; tags not listed
                // are skipped.
                String tagName = TextFormatter.toLowerSafe(XmlUtils.getLocalName(parser));
                switch (tagName) {
                    case "label":
                        label = parser.nextText();
                        break;
                    case "data":
                        // The "Data" element is decoded right away, while "Base64Data" below is
                        // stored as text and decoded later by getBytes.
                        data = ViewUtils.decodeBase64(parser.nextText());
                        break;
                    case "base64data":
                        base64Data = parser.nextText();
                        break;
                    case "dcsid":
                        dcsId = parser.nextText();
                        break;
                    case "fileextension":
                        // Goes through the setter so the attachment type is recomputed along with
                        // the extension.
                        setFileExtension(parser.nextText());
                        break;
                }
            }
            eventType = parser.next();
        }
    }

    /**
     * To move downloaded file objects from disk to memory to prepare for drawing.
     */
    public Bitmap loadBitmap(Context context) {
        // Only when no bitmap is cached does the type matter; a type other than image or video
        // then returns null and leaves the cache empty.
        if (bitmap == null) {
            switch (type) {
                case IMAGE:
                    bitmap = ViewUtils.loadImage(context, filePath);
                    break;
                case VIDEO:
                    bitmap = ViewUtils.loadVideoThumbnail(filePath);
                    break;
                default:
                    return null;
            }
        }

        return bitmap;
    }

    /**
     * Checks to see if a file extension matches a set of image extensions
     */
    public final boolean isImageExtension(String extension) {
        // For example " JPG " becomes "jpg" and matches the first entry.
        extension = TextFormatter.toLowerSafe(extension).trim();
        for (String i1 : IMAGE_EXTENSIONS) {
            if (extension.equals(i1)) {
                return true;
            }
        }
        return false;
    }

    public void saveToCacheDir(Context context) {

        // Only image and video attachments are cached; other types keep their current file path.
        if (getAttachmentType() == AttachmentType.VIDEO || getAttachmentType() == AttachmentType.IMAGE) {
            // For label "scan" and extension "PNG" the key is "scan.png"; the extension is
            // lowercased with the default locale.
            String key = getLabel() + "." + getFileExtension().toLowerCase();
            ContextWrapper cw = new ContextWrapper(context);
            File directory = cw.getDir("imageDir", Context.MODE_PRIVATE );
            File file = new File(directory, key);
            // If the label resolves to a path outside imageDir, for example through "../"
            // segments, nothing is written and the file path is left unchanged.
            if (!isInsideDirectory(directory, file)) {
                return;
            }

            FileOutputStream outputStream = null;
            try {
                // Exceptions from opening or writing are ignored, and the path and bitmap steps
                // after the finally block run either way.
                outputStream = new FileOutputStream(file);
                byte[] bytes = getBytes();
                outputStream.write(bytes);
                // Cleared only after a full write, so a failed write keeps the bytes. It sets an
                // empty array rather than null, so writeToParcel can still read data.length.
                clearData();
            } catch (Exception ex) {
            } finally {
                ViewUtils.closeQuietly(outputStream);
            }

            // Rebuilds the same name as key, joined to the directory's absolute path with "/".
            setFilePath(directory.getAbsolutePath() + "/" + getLabel() + "." + getFileExtension().toLowerCase());
            // Loaded from the file, so the image stays in memory after the raw bytes are dropped.
            // An already cached bitmap is kept as is.
            loadBitmap(context);
        }

    }

    /**
     * Canonical paths resolve ".." and links before comparing; the trailing separator keeps a
     * sibling such as "imageDir2" from matching the "imageDir" prefix, and an IOException counts
     * as outside.
     */
    private static boolean isInsideDirectory(File directory, File file) {
        try {
            String basePath = directory.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Checks to see if a file extension matches a set of pdf extensions
     */
    public final boolean isPdfExtension(String extension) {
        extension = TextFormatter.toLowerSafe(extension).trim();
        for (String i1 : PDF_EXTENSIONS) {
            if (extension.equals(i1)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Checks to see if a file extension matches a set of video extensions
     */
    public final boolean isVideoExtension(String extension) {
        extension = TextFormatter.toLowerSafe(extension).trim();
        for (String i1 : VIDEO_EXTENSIONS) {
            if (extension.equals(i1)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Decodes base 64 to byte array
     *
     * @return Byte array with attachment
     */
    public byte[] getBytes() {
        // Non-empty base64Data wins; otherwise the raw data is returned as is, which may be null
        // or, after clearData, an empty array.
        byte[] bytes;
        if (!TextFormatter.isNullOrEmpty(base64Data)) {
            bytes = Base64.decode(base64Data, Base64.DEFAULT);
        } else {
            bytes = data;
        }
        return bytes;
    }

    /**
     * The checks run image, then video, then PDF, and the first match wins; an extension such as
     * "docx" gives UNKNOWN. The extension itself is stored exactly as given.
     */
    public void setFileExtension(String extension) {
        this.fileExtension = extension;
        if (isImageExtension(extension)) {
            this.type = AttachmentType.IMAGE;
        } else if (isVideoExtension(this.fileExtension)) {
            this.type = AttachmentType.VIDEO;
        } else if (isPdfExtension(this.fileExtension)) {
            this.type = AttachmentType.PDF;
        } else {
            this.type = AttachmentType.UNKNOWN;
        }
    }

    /**
     * Returns the file name of the attachment.
     */
    public String getFileName() {
        // Takes the text after the last '/', or the whole path if there is none, so
        // "/data/imageDir/scan.png" gives "scan.png".
        int nameIndex = filePath.lastIndexOf('/');
        String fileName = nameIndex < 0 ? filePath : filePath.substring(nameIndex + 1);
        return fileName;
    }

    /**
     * Standard functions to write, and read a parcelable
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the read order in the Parcel constructor; changing one requires
        // changing the other.
        dest.writeString(label);
        dest.writeString(filePath);
        dest.writeString(fileExtension);
        // The flag is written as a one-element boolean array, and the constructor reads it the
        // same way.
        dest.writeBooleanArray(new boolean[]{isLocal});
        if (isLocal) {
            dest.writeParcelable(originalUri, flags);
            dest.writeParcelable(thumbnailUri, flags);
        } else {
            // The length goes first so the reader can allocate an array of exactly that size
            // before readByteArray; null data is sent as length 0 with an empty array, so the
            // receiver gets an empty array rather than null.
            dest.writeInt(data == null ? 0 : data.length);
            dest.writeByteArray(data == null ? new byte[0] : data);
            // Blank or null base64Data is sent as "", which getBytes treats the same as null.
            dest.writeString(StringUtils.isNullOrWhiteSpace(base64Data) ? "" : base64Data);
            dest.writeString(dcsId);
        }
    }

    public static final Parcelable.Creator<Attachment> CREATOR = new Parcelable.Creator<Attachment>() {
        @Override
        public Attachment createFromParcel(Parcel source) {
            return new Attachment(source);
        }

        @Override
        public Attachment[] newArray(int size) {
            return new Attachment[size];
        }
    };

    /**
     * setFileExtension below recomputes type from the extension, replacing the value copied from
     * info.
     */
    public Attachment(Context context, AttachmentInfo info) {
        isLocal = true;
        type = info.getAttachmentType();
        originalUri = info.getFileUri();
        setThumbnailUri(info.getContentUri(context));
        setFileExtension(info.getExtension());
        label = info.getDisplayName();
        filePath = info.getPath();
    }

    /**
     * Type is not parceled; it is rebuilt from the extension by setFileExtension, and the bitmap
     * is not carried over.
     */
    public Attachment(Parcel src) {
        label = src.readString();
        filePath = src.readString();
        setFileExtension(src.readString());

        boolean[] isLocalArr = new boolean[1];
        src.readBooleanArray(isLocalArr);
        isLocal = isLocalArr[0];
        if (isLocal) {
            originalUri = src.readParcelable(Uri.class.getClassLoader());
            setThumbnailUri(src.readParcelable(Uri.class.getClassLoader()));
        } else {
            int dataLength = src.readInt();
            // Allocated with the parceled length, as readByteArray needs an array of the matching
            // size.
            data = new byte[dataLength];
            src.readByteArray(data);
            base64Data = src.readString();
            dcsId = src.readString();
        }
    }

    public final void clearData() {
        data = new byte[0];
    }


    public final void setThumbnailUri(Uri thumbnailUri) {
        this.thumbnailUri = thumbnailUri;
    }

    public Uri getThumbnailUri() {
        return thumbnailUri;
    }

    public String getDcsId() {
        return dcsId;
    }

    public String getFileExtension() {
        return fileExtension;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public Uri getOriginalUri() {
        return originalUri;
    }

    public String getLabel() {
        return label;
    }

    public String getFilePath() {
        return filePath;
    }

    public AttachmentType getAttachmentType() {
        return type;
    }

}
