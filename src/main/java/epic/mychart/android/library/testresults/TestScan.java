package epic.mychart.android.library.testresults;

import android.os.Parcel;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.DateUtil;
import epic.mychart.android.library.utilities.TextFormatter;
import epic.mychart.android.library.utilities.ViewUtils;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A class representing a scanned file attached to a lab result.
 */
public final class TestScan implements IParcelable {
    public String fileName;
    public String dcsId;
    public String encryptedDcsId;
    public byte[] data;
    public Date scanDateTime;
    public String fileType;

    /**
     * Returns the name of the scanned file.
     *
     * @return The name of the scanned file.
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * Returns the DCS ID of the scanned file.
     *
     * @return The DCS ID of the scanned file.
     */
    public String getDcsId() {
        return dcsId;
    }

    /**
     * Returns the encrypted DCS ID of the scanned file.
     *
     * @return The encrypted DCS ID of the scanned file.
     */
    public String getEncryptedDcsId() {
        return encryptedDcsId;
    }

    /**
     * Returns the raw data of the test scan.
     *
     * @return A byte array representing the test scan.
     */
    public byte[] getData() {
        return data;
    }

    /**
     * Returns the date and time when the file was scanned.
     *
     * @return The date and time when the file was scanned.
     */
    public Date getScanDateTime() {
        return scanDateTime;
    }

    /**
     * Returns the type of file represented by this scan.
     *
     * @return The type of file represented by this scan.
     */
    public String getFileType() {
        return fileType;
    }

    /**
     * Fills fields from child elements until the parser leaves startTag. Unrecognized tags are
     * skipped, and a repeated tag overwrites the earlier value.
     */
    @Override
    public void readXml(XmlPullParser parser, String startTag) throws XmlPullParserException, IOException {
        int eventType = parser.next();
        while (XmlUtils.isInsideElement(parser, eventType, startTag)) {
            if (eventType == XmlPullParser.START_TAG) {
                // Lower-casing the name first lets the switch match tags case-insensitively.
                String tagName = TextFormatter.toLowerSafe(XmlUtils.getLocalName(parser));
                switch (tagName) {
                    case "filename":
                        fileName = parser.nextText();
                        break;
                    case "dcsid":
                        dcsId = parser.nextText();
                        break;
                    case "encrypteddcsid":
                        encryptedDcsId = parser.nextText();
                        break;
                    case "data":
                        data = ViewUtils.decodeBase64(parser.nextText());
                        break;
                    case "scandatetime":
                        scanDateTime = DateUtil.parseServerDate(parser.nextText());
                        break;
                    case "filetype":
                        fileType = parser.nextText();
                        break;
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
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(dcsId == null ? "" : dcsId);
        parcel.writeString(encryptedDcsId == null ? "" : encryptedDcsId);
        parcel.writeString(fileName == null ? "" : fileName);
        parcel.writeString(fileType == null ? "" : fileType);
        parcel.writeLong(scanDateTime == null ? -1 : scanDateTime.getTime());
        parcel.writeByteArray(data == null ? new byte[0] : data);
    }
}
