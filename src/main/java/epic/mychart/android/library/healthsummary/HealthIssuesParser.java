/*
 * Reads current health issues out of an XML stream. readXml walks events until endTag, and at each
 * currenthealthissues start tag it parses the CurrentHealthIssue children into HealthIssue objects
 * through XmlUtils.parseList, kept in the list that getHealthIssues returns.
 */
package epic.mychart.android.library.healthsummary;

import java.io.IOException;
import java.util.ArrayList;

import app.callbacks.XmlReader;

import epic.mychart.android.library.utilities.XmlUtils;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A parser for hydrating Health Issues from XML.
 *
 */

public class HealthIssuesParser implements XmlReader {
    public ArrayList<HealthIssue> healthIssues = new ArrayList<>();

    @Override
    public void readXml(XmlPullParser parser, String endTag) throws XmlPullParserException, IOException {
        int event = parser.next();
        while (XmlUtils.isInsideElement(parser, event, endTag)) {
            if (event == XmlPullParser.START_TAG && XmlUtils.getLocalName(parser).equalsIgnoreCase("currenthealthissues")) {
                // The list is cleared before each block, so when several currenthealthissues
                // blocks appear, only the last one is kept.
                healthIssues.clear();
                healthIssues.addAll(XmlUtils.parseList(parser, "CurrentHealthIssue", "CurrentHealthIssues", HealthIssue.class).getObjectList());
            }
            event = parser.next();
        }
    }

    public ArrayList<HealthIssue> getHealthIssues() { return healthIssues; }
}
