/*
 * Reads allergies out of an XML stream. readXml walks events until endTag, and at each allergies
 * start tag it hands the block to XmlUtils.parseList to build Allergy objects, collected in the
 * list that getAllergies returns.
 */
package epic.mychart.android.library.healthsummary;

import java.io.IOException;
import java.util.ArrayList;

import app.callbacks.XmlReader;

import epic.mychart.android.library.utilities.XmlUtils;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A parser for hydrating allergies from XML.
 *
 */

public class AllergiesParser implements XmlReader {

    public ArrayList<Allergy> allergies = new ArrayList<>();

    @Override
    public void readXml(XmlPullParser parser, String endTag) throws XmlPullParserException, IOException {
        int event = parser.next();
        while (XmlUtils.isInsideElement(parser, event, endTag)) {
            if (event == XmlPullParser.START_TAG && XmlUtils.getLocalName(parser).equalsIgnoreCase("allergies")) {
                // Clearing first means a later allergies block replaces an earlier one instead of
                // adding to it.
                allergies.clear();
                allergies.addAll(XmlUtils.parseList(parser, "Allergy", "Allergies", Allergy.class).getObjectList());
            }
            event = parser.next();
        }
    }

    public ArrayList<Allergy> getAllergies() { return allergies; }
}
