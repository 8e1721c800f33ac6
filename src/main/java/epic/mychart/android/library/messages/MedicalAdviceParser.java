/*
 * Reads the child elements of termTag until that element ends, sending the "settings" subtree to a
 * ComposeOptionsResponse and keeping the text of the "medicaladviceheader" element. Tag names are
 * matched after lowercasing, and other start tags are passed over. The two getters return the
 * results after readXml has run.
 */
package epic.mychart.android.library.messages;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import app.callbacks.XmlReader;
import epic.mychart.android.library.utilities.TextFormatter;
import epic.mychart.android.library.utilities.XmlUtils;

/**
 * Parses the medical advice header and the compose settings.
 */
public class MedicalAdviceParser implements XmlReader {
    private ComposeOptionsResponse settings;
    private String medicalAdviceText;

    /**
     * Defaults mean both getters return a non-null empty value when readXml was never called or
     * either element was absent.
     */
    public MedicalAdviceParser() {
        this.settings = new ComposeOptionsResponse();
        this.medicalAdviceText = "";
    }

    @Override
    public void readXml(XmlPullParser parser, String termTag) throws XmlPullParserException, IOException {
        int eventType = parser.next();
        while(XmlUtils.isInsideElement(parser, eventType, termTag)) {
            if (eventType == XmlPullParser.START_TAG) {
                switch (TextFormatter.toLowerSafe(XmlUtils.getLocalName(parser))) {
                    case "settings":
                        // Hands the parser to the settings object, which reads the nested content
                        // itself before this loop asks for the next event.
                        settings.readXml(parser, "Settings");
                        break;
                    case "medicaladviceheader":
                        // On a START_TAG, nextText returns the element's text and leaves the
                        // parser on the matching END_TAG, so the next() below moves past it.
                        medicalAdviceText = parser.nextText();
                        break;
                }
            }
            eventType = parser.next();
        }
    }

    public String getMedicalAdviceText() { return this.medicalAdviceText; }

    public ComposeOptionsResponse getSettings() { return this.settings; }
}
