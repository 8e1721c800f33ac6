/*
 * Reads a compose-options XML element into its attachment settings and three lists: pool
 * recipients, provider recipients and subject categories. readXml steps through parser events
 * until XmlUtils reports the parent element has ended. Each start tag is matched by its
 * lower-cased local name and handed to a nested reader. The getters return the live field objects,
 * so results are only complete once readXml has returned.
 */
package epic.mychart.android.library.messages;

import epic.mychart.android.library.customobjects.Category;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import app.callbacks.XmlReader;

public class ComposeOptionsResponse implements XmlReader {

    /**
     * Final and filled in place by readXml, so a caller holding this object or a list sees the
     * parsed data afterwards.
     */
    public final AttachmentSettings attachmentSettings = new AttachmentSettings();
    public final ArrayList<MessageRecipient> poolRecipients = new ArrayList<>();
    public final ArrayList<MessageRecipient> providerRecipients = new ArrayList<>();
    public final ArrayList<Category> subjectCategories = new ArrayList<>();

    @Override
    public void readXml(XmlPullParser xpp, String parentNodeName) throws XmlPullParserException, IOException {
        // Starts with next(), so the parser is expected to sit on the parent element's start tag
        // when this is called.
        int eventType = xpp.next();
        while (XmlUtils.isInsideElement(xpp, eventType, parentNodeName)) {
            if (eventType != XmlPullParser.START_TAG) {
                eventType = xpp.next();
                continue;
            }

            // Lower-casing with Locale.US makes tag matching case-insensitive without depending on
            // the device locale, where the Turkish rules would turn "I" into a dotless i.
            String nodeName = XmlUtils.getLocalName(xpp).toLowerCase(Locale.US);
            if (nodeName.equals("attachmentsettings")) {
                attachmentSettings.readXml(xpp, "attachmentsettings");
            } else if (nodeName.equals("poollist")) {
                // Clearing first means a repeated poollist element replaces the earlier recipients
                // instead of adding to them.
                poolRecipients.clear();
                poolRecipients.addAll(XmlUtils.parseList(xpp, "wpmessagerecipient", "poollist", MessageRecipient.class).getObjectList());
            } else if (nodeName.equals("providerlist")) {
                providerRecipients.clear();
                providerRecipients.addAll(XmlUtils.parseList(xpp, "wpmessagerecipient", "providerlist", MessageRecipient.class).getObjectList());
            } else if (nodeName.equals("subjectlist")) {
                subjectCategories.clear();
                subjectCategories.addAll(XmlUtils.parseList(xpp, "wpobject", "subjectlist", Category.class).getObjectList());
            }
            // Moves past the event the branch left the parser on before the loop tests again
            // whether it is still inside the parent.
            eventType = xpp.next();
        }
    }

    public AttachmentSettings getAttachmentSettings() {
        return attachmentSettings;
    }

    public ArrayList<MessageRecipient> getPoolRecipients() {
        return poolRecipients;
    }

    public ArrayList<MessageRecipient> getProviderRecipients() { return providerRecipients; }

    public ArrayList<Category> getSubjectCategories() { return subjectCategories; }
}
