/*
 * Reads a scheduling period, its allowed start and end dates and a can-schedule flag, from a pull
 * parser. SchedulingPreferencesParser calls readXml with "VisitType" as the terminal tag. The loop
 * matches each child start tag by local name, reads its text with nextText and passes it to the
 * matching setter; only the two date setters and setCanSchedule store anything in fields. Element
 * order does not matter, and a repeated element overwrites the earlier value.
 */
package app.scheduling;

import epic.mychart.android.library.utilities.DateUtil;
import epic.mychart.android.library.utilities.XmlUtils;

import app.callbacks.XmlReader;

import java.io.IOException;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A model object representing scheduling period attributes.
 */
public class SchedulingPeriodParser implements XmlReader
{
    //region Members
    public Date allowedEndDate;
    /**
     * Null until an AllowedStartDate element is read.
     */
    public Date allowedStartDate;
    /**
     * Stays false when the XML has no CanSchedule element.
     */
    public boolean canSchedule;
    //endregion Members

    public SchedulingPeriodParser()
    {
    }

    //region Overrides
    @Override
    public void readXml(XmlPullParser pullParser, String terminalTag) throws XmlPullParserException, IOException {
        // Steps off the opening tag so the loop sees its children.
        int event = pullParser.next();
        while (XmlUtils.isInsideElement(pullParser, event, terminalTag))
        {
            if (event == XmlPullParser.START_TAG)
            {
                String localName = XmlUtils.getLocalName(pullParser);
                if (localName.equals("ID"))
                {
                    // nextText consumes the element's text and leaves the parser on its end tag,
                    // so the next() below moves on cleanly.
                    setId(pullParser.nextText());
                }
                else if (localName.equals("Name"))
                {
                    setName(pullParser.nextText());
                }
                else if (localName.equals("AllowedEndDate"))
                {
                    // Both allowed dates go through the same date parser, so a start and end of
                    // one window share the SERVER_DATE format.
                    setAllowedEndDate(pullParser.nextText());
                }
                else if (localName.equals("AllowedStartDate"))
                {
                    setAllowedStartDate(pullParser.nextText());
                }
                else if (localName.equals("CanSchedule"))
                {
                    setCanSchedule(pullParser.nextText());
                }
                else if (localName.equals("ExternalID"))
                {
                    setExternalId(pullParser.nextText());
                }
                else if (localName.equals("IsAdvanced"))
                {
                    setIsAdvanced(pullParser.nextText());
                }
                else if (localName.equals("MyChartInstructions"))
                {
                    setMyChartInstructions(pullParser.nextText());
                }
                else if (localName.equals("PreVisitForm"))
                {
                    setPreVisitForm(pullParser.nextText());
                }
                else if (localName.equals("PreVisitLQF"))
                {
                    setPreVisitLqf(pullParser.nextText());
                }
            }
            event = pullParser.next();
        }
    }
    //endregion Overrides

    //region Getters and Setters
    public boolean isCanSchedule()
    {
        // False by default, so callers see "cannot schedule" when the flag was absent.
        return canSchedule;
    }

    public Date getAllowedEndDate()
    {
        // Null if readXml has not run or the XML had no AllowedEndDate.
        return allowedEndDate;
    }

    public Date getAllowedStartDate()
    {
        return allowedStartDate;
    }
    //endregion Getters and Setters

    //region Helpers
    public void setAllowedEndDate(String value)
    {
        // SERVER_DATE format, the same one used for the start date.
        allowedEndDate = DateUtil.parseDate(value, DateUtil.DateFormatType.SERVER_DATE);
    }

    public void setAllowedStartDate(String value)
    {
        allowedStartDate = DateUtil.parseDate(value, DateUtil.DateFormatType.SERVER_DATE);
    }

    public void setCanSchedule(String canSchedule)
    {
        // parseBoolean: "TRUE" or "true" gives true; "yes", empty or null text gives false.
        this.canSchedule = Boolean.parseBoolean(canSchedule);
    }

    public void setExternalId(String value)
    {

    }

    public void setId(String value)
    {
    }

    public void setIsAdvanced(String isdvanced)
    {
        boolean isAdvanced = Boolean.parseBoolean(isdvanced);
    }

    public void setMyChartInstructions(String value)
    {
    }

    public void setName(String value)
    {
    }

    public void setPreVisitForm(String value)
    {
    }

    public void setPreVisitLqf(String value)
    {
    }

    //endregion Helpers
}
