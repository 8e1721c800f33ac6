/*
 * Walks one department-instruction element in a pull parser, sending ID and SchedulingInstructions
 * text to their setters. AppointmentParser passes this class to XmlUtils.parseList, once for each
 * DepartmentInstruction child.
 */
package app.scheduling;

import epic.mychart.android.library.utilities.XmlUtils;

import app.callbacks.XmlReader;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A model object representing scheduling instructions for a department.
 */
public class SchedulingInstructionsParser implements XmlReader
{
    /**
     * Public no-argument constructor; XmlUtils.parseList receives this class as a Class object and
     * builds list items from it.
     */
    public SchedulingInstructionsParser()
    {
    }

    //region Overrides
    @Override
    public void readXml(XmlPullParser pullParser, String terminalTag) throws XmlPullParserException, IOException {
        // Steps off the opening tag so the loop sees the children.
        int event = pullParser.next();
        while (XmlUtils.isInsideElement(pullParser, event, terminalTag))
        {
            if (event == XmlPullParser.START_TAG)
            {
                String localName = XmlUtils.getLocalName(pullParser);
                if (localName.equals("ID")) {
                    // nextText leaves the parser on the ID end tag, and the next() below moves
                    // past it.
                    setId(pullParser.nextText());
                } else if (localName.equals("SchedulingInstructions")) {
                    setSchedulingInstructions(pullParser.nextText());
                }
            }
            event = pullParser.next();
        }
    }
    //endregion Overrides

    //region Getters and Setters
    public final void setSchedulingInstructions(String schedulingInstructions)
    {
    }
    //endregion Getters and Setters

    //region Helpers
    public final void setId(String value)
    {
    }
    //endregion Helpers
}
