/*
 * Reads a patient's scheduling preferences from a pull parser. readXml walks child elements,
 * reading an Error element into a Category and a VisitType element into a nested
 * SchedulingPeriodParser. Both are created in the constructor and filled in place. Other
 * recognised tags are read as text and passed to setters.
 */
package app.scheduling;

import epic.mychart.android.library.customobjects.Category;
import epic.mychart.android.library.utilities.XmlUtils;

import app.callbacks.XmlReader;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A model object representing scheduling preferences for a patient.
 */
public class SchedulingPreferencesParser implements XmlReader
{
    //region Members
    public final Category error;
    /**
     * Created in the constructor, so getSchedulingPeriod returns an object even when no VisitType
     * element appears; its fields then keep their defaults.
     */
    public final SchedulingPeriodParser schedulingPeriod;
    //endregion Members

    public SchedulingPreferencesParser()
    {
        this.error = new Category();
        this.schedulingPeriod = new SchedulingPeriodParser();
    }

    //region Overrides
    @Override
    public void readXml(XmlPullParser pullParser, String terminalTag) throws XmlPullParserException, IOException {
        // Steps off this element's start tag so the loop sees its children.
        int event = pullParser.next();
        while (XmlUtils.isInsideElement(pullParser, event, terminalTag))
        {
            if (event == XmlPullParser.START_TAG)
            {
                String localName = XmlUtils.getLocalName(pullParser);
                if (localName.equals("Error"))
                {
                    // Category.readXml consumes the Error element up to its closing tag, so this
                    // loop resumes after it.
                    this.error.readXml(pullParser, "Error");
                }
                else if (localName.equals("SchedulingPreferenceLogic"))
                {
                    // nextText leaves the parser on the end tag, which the next() below steps
                    // past.
                    setSchedulingPreferenceLogic(pullParser.nextText());
                }
                else if (localName.equals("VerifyDemographics"))
                {
                    setVerifyDemographics(pullParser.nextText());
                }
                else if (localName.equals("VerifyInsurance"))
                {
                    setVerifyInsurance(pullParser.nextText());
                }
                else if (localName.equals("VerifyREL"))
                {
                    setVerifyRel(pullParser.nextText());
                }
                else if (localName.equals("VisitType"))
                {
                    // The nested reader is given "VisitType" as its terminal tag, so it stops at
                    // that element's end and this loop resumes.
                    this.schedulingPeriod.readXml(pullParser, "VisitType");
                }
            }
            event = pullParser.next();
        }
    }
    //endregion Overrides

    //region Getters and Setters
    public SchedulingPeriodParser getSchedulingPeriod(){
        // Returns the constructor's instance, filled in place by readXml.
        return schedulingPeriod;
    }
    //endregion Getters and Setters

    //region Helpers
    public void setSchedulingPreferenceLogic(String value)
    {
        try {
            long logic = Long.parseLong(value);
        }
        catch (Exception e) {
        }
    }

    public void setVerifyDemographics(String value)
    {
        boolean verifyDemographics = Boolean.parseBoolean(value);
    }

    public void setVerifyInsurance(String value)
    {
        boolean verifyInsurance = Boolean.parseBoolean(value);
    }

    public void setVerifyRel(String value)
    {
        boolean verifyRel = Boolean.parseBoolean(value);
    }
    //endregion Helpers
}
