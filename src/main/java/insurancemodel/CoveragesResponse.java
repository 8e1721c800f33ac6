/*
 * Scans the response element for a Coverages element and hands it to XmlUtils.parseList, which
 * builds one CoverageSummary per Coverage child. The result is kept in the coverages list.
 */
package insurancemodel;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.callbacks.XmlReader;
import epic.mychart.android.library.utilities.TextFormatter;
import epic.mychart.android.library.utilities.XmlUtils;

/**
 * The answer of insurance/getcoverages: the user's coverages.
 */
public class CoveragesResponse implements XmlReader {
    public final List<CoverageSummary> coverages = new ArrayList<>();

    public List<CoverageSummary> getCoverages() {
        return coverages;
    }

    @Override
    public void readXml(XmlPullParser parser, String endTag) throws XmlPullParserException, IOException {
        int eventType = parser.next();
        while (XmlUtils.isInsideElement(parser, eventType, endTag)) {
            if (eventType == XmlPullParser.START_TAG
                    && TextFormatter.toLowerSafe(XmlUtils.getLocalName(parser)).equals("coverages")) {
                // Clearing first means a second Coverages element replaces the list rather than
                // adding to it; with none, the list stays empty.
                coverages.clear();
                coverages.addAll(XmlUtils.parseList(parser, "Coverage", "Coverages", CoverageSummary.class).getObjectList());
            }
            eventType = parser.next();
        }
    }
}
