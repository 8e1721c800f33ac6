/*
 * Takes the ID card HTML from the text of the response's html child element, matching the tag name
 * without regard to case.
 */
package insurancemodel;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

import app.callbacks.XmlReader;
import epic.mychart.android.library.utilities.TextFormatter;
import epic.mychart.android.library.utilities.XmlUtils;

/**
 * The answer of insurance/getidcard: the coverage's ID card as HTML, empty when it has none.
 */
public class IdCardInfo implements XmlReader {
    public String htmlContent = "";

    public String getHtmlContent() {
        return htmlContent;
    }

    @Override
    public void readXml(XmlPullParser parser, String endTag) throws XmlPullParserException, IOException {
        int eventType = parser.next();
        while (XmlUtils.isInsideElement(parser, eventType, endTag)) {
            if (eventType == XmlPullParser.START_TAG
                    && TextFormatter.toLowerSafe(XmlUtils.getLocalName(parser)).equals("html")) {
                // Each match overwrites the field, so if html appears twice the last one's text is
                // kept.
                htmlContent = parser.nextText();
            }
            eventType = parser.next();
        }
    }
}
