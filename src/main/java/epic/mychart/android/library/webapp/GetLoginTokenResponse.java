package epic.mychart.android.library.webapp;

import app.callbacks.XmlReader;

import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.utilities.TextFormatter;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The answer of GetMyChartLoginToken (root GetMyChartLoginTokenResponse): the portal page to open
 * with its one-time login token, the hosts that page may go to, and, for a single sign-on post,
 * the form data to post to it.
 */
public class GetLoginTokenResponse implements XmlReader {
    private String url = "";
    private final List<String> allowedHosts = new ArrayList<>();
    private boolean ssoPost;
    private String ssoParams = "";
    private OrganizationInfo organizationInfo;

    @Override
    public void readXml(XmlPullParser parser, String tag) throws XmlPullParserException, IOException {
        for (int type = parser.next(); XmlUtils.isInsideElement(parser, type, tag); type = parser.next()) {
            if (type != XmlPullParser.START_TAG) {
                continue;
            }
            switch (TextFormatter.toLowerSafe(XmlUtils.getLocalName(parser))) {
                case "redirecturl":
                case "url":
                    url = parser.nextText();
                    break;
                case "allowedhosts":
                    XmlUtils.readStrings(parser, type, allowedHosts, "allowedhosts");
                    break;
                case "isssopost":
                    ssoPost = Boolean.parseBoolean(parser.nextText());
                    break;
                case "ssoparams":
                    ssoParams = parser.nextText();
                    break;
                case "organizationid":
                    organizationInfo = new OrganizationInfo(parser.nextText(), "", false);
                    break;
                default:
                    break;
            }
        }
    }

    public String getUrl() {
        return url;
    }

    public List<String> getAllowedHosts() {
        return allowedHosts;
    }

    public boolean isSsoPost() {
        return ssoPost;
    }

    public String getUriEncodedSsoPostData() {
        return ssoParams;
    }

    /**
     * @return the linked organization the page belongs to, or null for the user's own
     */
    public OrganizationInfo getOrganizationInfo() {
        return organizationInfo;
    }
}
