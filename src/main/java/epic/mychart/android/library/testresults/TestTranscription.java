package epic.mychart.android.library.testresults;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.TextFormatter;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Class containing the text of a result transcribed from a scanned file.
 */
public class TestTranscription implements IParcelable {
    public String documentId;
    public String text;

    @Override
    public void readXml(XmlPullParser parser, String startTag) throws XmlPullParserException, IOException {
        int eventType = parser.next();
        while (XmlUtils.isInsideElement(parser, eventType, startTag)) {
            if (eventType == XmlPullParser.START_TAG) {
                String tagName = XmlUtils.getLocalName(parser);
                if (tagName.equalsIgnoreCase("DocumentID")) {
                    setDocumentId(parser.nextText());
                } else if (tagName.equalsIgnoreCase("Text")) {
                    // The text is stored after passing through stripCarriageReturns, so getText
                    // and the parcel both carry that form.
                    setText(TextFormatter.stripCarriageReturns(parser.nextText()));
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
        parcel.writeString(documentId);
        parcel.writeString(text);
    }

    public static final Parcelable.Creator<TestTranscription> CREATOR = new Parcelable.Creator<TestTranscription>() {
        @Override
        public TestTranscription createFromParcel(Parcel source) {
            return new TestTranscription(source);
        }

        @Override
        public TestTranscription[] newArray(int size) {
            return new TestTranscription[size];
        }
    };

    /**
     * Creates a transcription from a parcel.
     *
     * @param in The parcel to read from.
     */
    public TestTranscription(Parcel in) {
        documentId = in.readString();
        text = in.readString();
    }

    /**
     * Used on the XML path, where readXml fills the fields afterward.
     */
    public TestTranscription() {
    }

    /**
     * Gets the transcription text.
     *
     * @return The transcription text.
     */
    public String getText() {
        return text;
    }

    /**
     * Sets the ID of document containing this transcription.
     *
     * @param documentId The ID of the document.
     */
    public void setDocumentId(String documentId) {
        this.documentId = documentId;
    }

    /**
     * Sets the text of this transcription.
     *
     * @param text The text of this transcription.
     */
    public void setText(String text) {
        this.text = text;
    }

}
