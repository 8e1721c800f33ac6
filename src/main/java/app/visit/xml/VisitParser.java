/*
 * Builds an EVisit from a pull parser. parseVisit creates the object, steps past the opening tag,
 * and until XmlUtils reports that the terminal tag has closed, matches each start tag's
 * lower-cased local name against known fields and reads its text into the visit. Unmatched tags
 * are walked through without effect.
 */
package app.visit.xml;

import com.brivitra.patientengagement.todo.models.EVisit;

import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses xml for Visit.
 */
public class VisitParser {
    /**
     * Iterates through the XML and parses the Visit.
     * @param parser The XmlPullParser parsing the stream
     * @param tag The tag which ends the element being parsed
     * @return The Visit found in the stream
     */
    public static EVisit parseVisit(final XmlPullParser parser, final String tag) throws XmlPullParserException, IOException {

        // A fresh visit per call; fields with no element in the XML keep EVisit's defaults.
        EVisit visit = new EVisit();

        // The first next() moves off the element's own start tag.
        int event = parser.next();
        while (XmlUtils.isInsideElement(parser, event, tag)) {
            if (event == XmlPullParser.START_TAG) {
                String name = XmlUtils.getLocalName(parser).toLowerCase(Locale.US);
                if (name.equals("reasonforvisit")) {
                    visit.setReasonForVisit(parser.nextText());
                } else if (name.equals("reasonforvisitid")) {
                    visit.setReasonForVisitId(parser.nextText());
                } else if (name.equals("hasresponsibleprovider")) {
                    // Boolean.valueOf gives TRUE only for "true" in any case; empty or other text
                    // gives FALSE.
                    visit.setHasResponsibleProvider(Boolean.valueOf(parser.nextText()));
                } else if (name.equals("hasunreadresponse")) {
                    visit.setHasUnreadResponse(Boolean.valueOf(parser.nextText()));
                } else if (name.equals("hasanyresponse")) {
                    visit.setHasAnyResponse(Boolean.valueOf(parser.nextText()));
                } else if (name.equals("hasdeletedresponse")) {
                    visit.setHasDeletedResponse(Boolean.valueOf(parser.nextText()));
                } else if (name.equals("isproviderinitiated")) {
                    visit.setIsProviderInitiated(Boolean.valueOf(parser.nextText()));
                }
            }
            event = parser.next();
        }

        // Returned even when no known child was found.
        return visit;
    }
}
