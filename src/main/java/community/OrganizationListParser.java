/*
 * Reads the organization list out of the GetOrganizationsWithAccessToFeatureResponse XML for
 * CommunityUpdateManager. readXml walks the events inside the current element. On each
 * Organizations start tag, it replaces the collected list with the OrganizationInfo items parsed
 * from that element.
 */
package community;

import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.utilities.TextFormatter;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.callbacks.XmlReader;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class OrganizationListParser implements XmlReader {
    public List<OrganizationInfo> organizations;

    public OrganizationListParser() {
        organizations = new ArrayList<>();
    }

    @Override
    public void readXml(XmlPullParser parser, String namespace) throws XmlPullParserException, IOException {
        // Advances past the current start tag before looping, so the enclosing element itself is
        // never matched.
        int eventType = parser.next();
        while (XmlUtils.isInsideElement(parser, eventType, namespace)) {
            if (eventType == XmlPullParser.START_TAG) {
                String localName = TextFormatter.toLowerSafe(XmlUtils.getLocalName(parser));
                // Lowercasing and then comparing ignore-case makes the match case-insensitive. The
                // clear means a repeated Organizations element replaces earlier results rather
                // than appending to them.
                if (localName.equalsIgnoreCase("organizations")) {
                    organizations.clear();
                    organizations.addAll(XmlUtils.parseList(parser,
                            "OrganizationInfo", "CommunityLinks", OrganizationInfo.class).getObjectList());
                }
            }
            eventType = parser.next();
        }
    }

    public List<OrganizationInfo> getOrganizations() {
        return organizations;
    }
}
