/*
 * Fills a message list response from XML. readXml steps through events until the parent element
 * ends and dispatches on each start tag's lower-cased name. messagelist and nextmessagesmap are
 * read as lists of child objects through XmlUtils.parseList, and loadmore as a boolean. Any tag
 * not matched is stepped past one event at a time.
 */
package epic.mychart.android.library.messages;

import epic.mychart.android.library.sharedmodel.IncrementalLoadingTracker;
import epic.mychart.android.library.utilities.TextFormatter;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import app.callbacks.XmlReader;

/**
 * A parsed message list response: the messages, the incremental loading trackers and whether more can be loaded.
 */
public class MessageListResponse implements XmlReader {

    public List<Message> m_messages = new ArrayList<>();
    public List<IncrementalLoadingTracker> m_incrementalTrackers = new ArrayList<>();
    /**
     * Stays null when no loadmore element is read, so callers must check it before unboxing.
     */
    public Boolean m_loadMore;

    @Override
    public void readXml(XmlPullParser xpp, String parentNodeName) throws XmlPullParserException, IOException {
        int eventType = xpp.next();
        while (XmlUtils.isInsideElement(xpp, eventType, parentNodeName)) {
            if (eventType != XmlPullParser.START_TAG) {
                eventType = xpp.next();
                continue;
            }

            String nodeName = TextFormatter.toLowerSafe(XmlUtils.getLocalName(xpp));
            switch (nodeName) {
                case "messagelist":
                    // Cleared first so a repeated list element replaces the earlier messages
                    // rather than adding to them.
                    m_messages.clear();
                    m_messages.addAll(XmlUtils.parseList(xpp, "Message", "MessageList", Message.class).getObjectList());
                    break;
                case "loadmore":
                    // Boolean.valueOf gives true only for "true" in any letter case; "True" gives
                    // true, while "1" or "yes" give false.
                    m_loadMore = Boolean.valueOf(xpp.nextText());
                    break;
                case "nextmessagesmap":
                    m_incrementalTrackers.clear();
                    m_incrementalTrackers.addAll(XmlUtils.parseList(xpp,
                            "IncrementalLoadingTracker",
                            "nextMessagesMap",
                            IncrementalLoadingTracker.class).getObjectList());
                    break;
            }
            eventType = xpp.next();
        }
    }

    /**
     * May return null; assigning it straight to a boolean would throw a NullPointerException.
     */
    public Boolean getLoadMore() { return m_loadMore; }
    public List<Message> getMessages() {
        return m_messages;
    }
    public List<IncrementalLoadingTracker> getIncrementalTrackers() {
        return m_incrementalTrackers;
    }
}
