/*
 * Reads a medical-advice XML element into attachment settings and a header string. readXml walks
 * start tags inside the parent element and matches their lower-cased names. The attachmentsettings
 * element goes to a nested reader, and medicaladviceheader takes the element's text.
 */
package epic.mychart.android.library.messages;

import epic.mychart.android.library.utilities.TextFormatter;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import app.callbacks.XmlReader;

public class MedicalAdviceResponse implements XmlReader {

    public AttachmentSettings attachmentSettings = new AttachmentSettings();
    /**
     * Starts empty, so getMedicalAdviceHeader returns "" rather than null when the response has no
     * header element.
     */
    public String medicalAdviceHeader = "";

    public AttachmentSettings getAttachmentSettings() {
        return attachmentSettings;
    }
    public String getMedicalAdviceHeader() {
        return medicalAdviceHeader;
    }

    @Override
    public void readXml(XmlPullParser xpp, String parentNodeName) throws XmlPullParserException, IOException {
        int eventType = xpp.next();
        while (XmlUtils.isInsideElement(xpp, eventType, parentNodeName)) {
            if (eventType != XmlPullParser.START_TAG) {
                eventType = xpp.next();
                continue;
            }

            String nodeName = TextFormatter.toLowerSafe(XmlUtils.getLocalName(xpp));
            switch (nodeName) {
                case "attachmentsettings":
                    // The nested reader is given this element's own name as the name of the
                    // element that ends it.
                    attachmentSettings.readXml(xpp, XmlUtils.getLocalName(xpp));
                    break;
                case "medicaladviceheader":
                    // nextText reads a text-only element and leaves the parser on its end tag,
                    // which the next() below steps past; it throws if the header element contains
                    // child elements.
                    medicalAdviceHeader = xpp.nextText();
                    break;
            }

            eventType = xpp.next();
        }
    }
}
