/*
 * Holds an after visit summary PDF: its file name and the raw bytes decoded from base64 text in
 * XML. readXml fills both fields. Only the file name goes through the parcel, so a copy rebuilt
 * from a parcel has a null fileBlob.
 */
package epic.mychart.android.library.appointments.Models;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.ViewUtils;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * @suppress
 * Data class that contains details about a PDF of an after visit summary.
 */
public class AvsPdf implements IParcelable {
    public String fileName;
    public byte[] fileBlob;

    public AvsPdf() {
    }

    ///// Getters/Setters

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileBlob(byte[] blob) {
        this.fileBlob = blob;
    }

    public byte[] getFileBlob() {
        return fileBlob;
    }

    @Override
    public String toString() {
        // Returns null when no FileName element has been read.
        return fileName;
    }

    ///// Parsing logic

    @Override
    public void readXml(XmlPullParser xpp, String endTag) throws XmlPullParserException, IOException {
        // Any exception during parsing is swallowed, so the object keeps whatever fields were set
        // before the failure and the caller gets no error.
        try {
            for (int event = xpp.next(); XmlUtils.isInsideElement(xpp, event, endTag); event = xpp.next()) {
                switch (event) {
                    case XmlPullParser.START_TAG:
                        String tagName = XmlUtils.getLocalName(xpp);
                        // Tag names are compared case-insensitively; other elements are skipped.
                        if (tagName.equalsIgnoreCase("FileBlob")) {
                            // The element text is base64 and is decoded into the PDF bytes.
                            this.setFileBlob(ViewUtils.decodeBase64(xpp.nextText()));
                        } else if (tagName.equalsIgnoreCase("FileName")) {
                            this.setFileName(xpp.nextText());
                        }
                        break;
                }
            }
        } catch (Exception e) {
            // Parsing errors are ignored.
        }
    }

    ///// Parcelable Implementation

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only fileName is written; fileBlob is not carried, so the constructor below reads just
        // this one string.
        dest.writeString(fileName);
    }

    public AvsPdf(Parcel in) {
        fileName = in.readString();
    }

    public static final Parcelable.Creator<AvsPdf> CREATOR = new Parcelable.Creator<AvsPdf>() {
        @Override
        public AvsPdf createFromParcel(Parcel source) {
            return new AvsPdf(source);
        }

        @Override
        public AvsPdf[] newArray(int size) {
            return new AvsPdf[size];
        }
    };
}
