/*
 * Collects CustomerServiceTopic objects from the TopicOption entries of a topiclist element found
 * inside outerTag. getTopics returns the parser's own list, so changing it changes the parser's
 * state.
 */
package epic.mychart.android.library.messages;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import app.callbacks.XmlReader;
import epic.mychart.android.library.utilities.XmlUtils;

/**
 * Helper object for parsing a topic list given raw xml data.
 */
public class TopicListParser implements XmlReader {
    private final ArrayList<CustomerServiceTopic> topics = new ArrayList<>();

    @Override
    public void readXml(XmlPullParser parser, String outerTag) throws XmlPullParserException, IOException {
        int eventType = parser.next();
        while (XmlUtils.isInsideElement(parser, eventType, outerTag)) {
            // Lowercasing with Locale.US keeps the match stable under locales with special casing
            // rules, such as Turkish dotted and dotless i.
            if (eventType == XmlPullParser.START_TAG && XmlUtils.getLocalName(parser).toLowerCase(Locale.US).equals("topiclist")) {
                // Clearing first means a later topiclist replaces earlier results instead of
                // adding to them, so the last one wins.
                topics.clear();
                topics.addAll(XmlUtils.parseList(parser, "TopicOption", "topiclist", CustomerServiceTopic.class).getObjectList());
            }
            eventType = parser.next();
        }
    }

    /**
     * Retrieves the parsed topics.
     * @return List of parsed topics.
     */
    public ArrayList<CustomerServiceTopic> getTopics() { return this.topics; }
}
