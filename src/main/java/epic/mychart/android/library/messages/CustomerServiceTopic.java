/*
 * A customer service message topic with a title and an id, read from XML and passed between
 * screens as a Parcelable. Equality looks only at the topic id, and toString returns the title, so
 * anything that renders a topic as text shows its title.
 */
package epic.mychart.android.library.messages;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.utilities.TextFormatter;
import epic.mychart.android.library.utilities.XmlUtils;

import app.callbacks.XmlReader;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Represents a customer services topic
 */
public class CustomerServiceTopic implements Parcelable, XmlReader {
    public String title;
    public String topicId;

    public CustomerServiceTopic() {}

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    /**
     * Reads the Customer Service Topic xml from the parser
     */
    @Override
    public void readXml(XmlPullParser parser, String endTag) throws XmlPullParserException, IOException {
        // Steps past the opening tag; isInsideElement stops the loop at endTag.
        int eventType = parser.next();
        while (XmlUtils.isInsideElement(parser, eventType, endTag)) {
            if (eventType == XmlPullParser.START_TAG) {
                // Lowercasing the local name makes "Title" and "TopicID" match; any other tag is
                // skipped.
                String tagName = TextFormatter.toLowerSafe(XmlUtils.getLocalName(parser));

                switch (tagName) {
                    case "title":
                        setTitle(parser.nextText());
                        break;
                    case "topicid":
                        setTopicId(parser.nextText());
                        break;
                }
            }
            eventType = parser.next();
        }
    }

    /**
     * Compares topic ids only, so two topics with the same id and different titles are equal, and
     * anything not a CustomerServiceTopic is unequal.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof CustomerServiceTopic)) {
            return false;
        }
        CustomerServiceTopic ct = (CustomerServiceTopic) obj;
        return topicId.equals(ct.getTopicId());
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns the title of the topic
     *
     * @return The title
     */
    @Override
    public String toString() {
        return getTitle();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Title then id, the order the Parcel constructor reads them back.
        dest.writeString(title);
        dest.writeString(topicId);
    }

    // construct an object from a parcel object
    public CustomerServiceTopic(Parcel source) {
        title = source.readString();
        topicId = source.readString();
    }

    // parcelable stuff
    public static final Parcelable.Creator<CustomerServiceTopic> CREATOR = new Parcelable.Creator<CustomerServiceTopic>() {
        public CustomerServiceTopic createFromParcel(Parcel in) {
            return new CustomerServiceTopic(in);
        }

        public CustomerServiceTopic[] newArray(int size) {
            return new CustomerServiceTopic[size];
        }
    };

}
