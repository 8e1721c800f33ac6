/*
 * Fills one coverage's id, name and member number from the XML element the parser stands in. It
 * reads child elements while XmlUtils.isInsideElement holds for endTag; CoveragesResponse's list
 * parser builds one per Coverage element.
 */
package insurancemodel;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

import app.callbacks.XmlReader;
import epic.mychart.android.library.utilities.TextFormatter;
import epic.mychart.android.library.utilities.XmlUtils;

/**
 * One insurance coverage of the user, as listed by insurance/getcoverages.
 */
public class CoverageSummary implements XmlReader {
    /**
     * Each field starts empty, so a response missing that child element leaves "" rather than
     * null.
     */
    public String coverageId = "";
    public String name = "";
    public String memberNumber = "";

    public String getCoverageId() {
        return coverageId;
    }

    public String getName() {
        return name;
    }

    public String getMemberNumber() {
        return memberNumber;
    }

    @Override
    public void readXml(XmlPullParser parser, String endTag) throws XmlPullParserException, IOException {
        int eventType = parser.next();
        while (XmlUtils.isInsideElement(parser, eventType, endTag)) {
            if (eventType == XmlPullParser.START_TAG) {
                // Tag names are matched lowercased, so MemberNumber and membernumber both hit;
                // other tags are passed over.
                switch (TextFormatter.toLowerSafe(XmlUtils.getLocalName(parser))) {
                    case "id":
                        // nextText leaves the parser on the element's end tag, which the next()
                        // below steps past.
                        coverageId = parser.nextText();
                        break;
                    case "name":
                        name = parser.nextText();
                        break;
                    case "membernumber":
                        memberNumber = parser.nextText();
                        break;
                }
            }
            eventType = parser.next();
        }
    }
}
