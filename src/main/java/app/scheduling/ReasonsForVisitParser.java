/*
 * Reads a reasons-for-visit response from a pull parser. readXml dispatches child start tags by
 * name, storing the Allowed flag and parsing the ReasonsForVisit element into a list of Category
 * objects through XmlUtils.parseList. If that element never appears, a fresh list is installed
 * after the loop, so getReasonsForVisit returns non-null once readXml has run.
 */
package app.scheduling;

import epic.mychart.android.library.customobjects.Category;
import epic.mychart.android.library.customobjects.ObjectList;
import epic.mychart.android.library.utilities.XmlUtils;

import app.callbacks.XmlReader;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A model object representing Reasons for Visit.
 */
public class ReasonsForVisitParser implements XmlReader
{
    //region Members
    public boolean allowed;
    /**
     * Null until readXml runs; a repeated ReasonsForVisit element replaces the earlier list.
     */
    public ObjectList<Category> reasonsForVisit;
    //endregion Members

    public ReasonsForVisitParser()
    {
    }

    //region Overrides
    @Override
    public void readXml(XmlPullParser pullParser, String terminalTag) throws XmlPullParserException, IOException {
        // Steps off this element's own start tag so the loop sees its children.
        int event = pullParser.next();
        while (XmlUtils.isInsideElement(pullParser, event, terminalTag))
        {
            if (event == XmlPullParser.START_TAG)
            {
                String localName = XmlUtils.getLocalName(pullParser);
                if (localName.equals("Allowed"))
                {
                    setAllowed(pullParser.nextText());
                }
                else if (localName.equals("Reason"))
                {
                    setReason(pullParser.nextText());
                }
                else if (localName.equals("ReasonsForVisit"))
                {
                    // Builds one Category per ReasonForVisit child and stops at the closing
                    // ReasonsForVisit tag.
                    this.reasonsForVisit = XmlUtils.parseList(pullParser, "ReasonForVisit", "ReasonsForVisit", Category.class);
                }
                else if (localName.equals("ShowTeamOptionBeforeSearch"))
                {
                    setShowTeamOptionBeforeSearch(pullParser.nextText());
                }
            }
            event = pullParser.next();
        }

        // Default applied only after the loop, so an element found anywhere in the body takes
        // precedence.
        if (this.reasonsForVisit == null) {
            this.reasonsForVisit = new ObjectList<>(0);
        }
    }
    //endregion Overrides

    //region Getters and Setters
    public boolean isAllowed()
    {
        return allowed;
    }

    public ObjectList<Category> getReasonsForVisit()
    {
        return reasonsForVisit;
    }
    //endregion Getters and Setters

    //region Helpers
    public void setAllowed(String value)
    {
        // Only "true" in any case sets the flag; missing or other text leaves it false.
        this.allowed = Boolean.parseBoolean(value);
    }

    public void setShowTeamOptionBeforeSearch(String value)
    {
        Boolean.parseBoolean(value);
    }

    public void setReason(String value)
    {
    }
    //endregion Helpers
}
