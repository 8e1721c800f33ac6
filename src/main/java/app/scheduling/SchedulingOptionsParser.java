/*
 * Reads the schedulable centers, departments and providers for a patient from a pull parser.
 * readXml dispatches child start tags by local name, sending each list element to
 * XmlUtils.parseList with its item tag, closing tag and item class. After the loop, any list whose
 * element was absent becomes an empty ObjectList, so the three getters return non-null values once
 * readXml has run.
 */
package app.scheduling;

import epic.mychart.android.library.customobjects.Category;
import epic.mychart.android.library.customobjects.ObjectList;
import epic.mychart.android.library.sharedmodel.Department;
import epic.mychart.android.library.sharedmodel.Provider;
import epic.mychart.android.library.utilities.XmlUtils;

import app.callbacks.XmlReader;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A model object representing schedulable centers, departments and providers for a patient.
 */
public class SchedulingOptionsParser implements XmlReader
{
    //region Members
    public ObjectList<Category> centers;
    /**
     * Null before readXml; afterwards either the parsed departments or an empty list.
     */
    public ObjectList<Department> schedulingDepartments;
    public ObjectList<Provider> schedulingProviders;
    //endregion Members

    public SchedulingOptionsParser() {
    }

    //region Overrides
    @Override
    public void readXml(XmlPullParser pullParser, String terminalTag) throws XmlPullParserException, IOException {
        // Moves past this element's start tag before examining children.
        int event = pullParser.next();
        while (XmlUtils.isInsideElement(pullParser, event, terminalTag))
        {
            if (event == XmlPullParser.START_TAG)
            {
                String localName = XmlUtils.getLocalName(pullParser);
                if (localName.equals("CanSchedule"))
                {
                    setCanSchedule(pullParser.nextText());
                }
                else if (localName.equals("Centers"))
                {
                    // parseList takes the tag of each item ("Center") and the tag that ends the
                    // list ("Centers"), building one Category per item.
                    this.centers = XmlUtils.parseList(pullParser, "Center", "Centers", Category.class);
                }
                else if (localName.equals("Error"))
                {
                    setError(pullParser.nextText());
                }
                else if (localName.equals("SchedulingDepartments"))
                {
                    // Same pattern as centers: one Department per SchedulingDepartment child,
                    // ending at the closing SchedulingDepartments tag.
                    this.schedulingDepartments = XmlUtils.parseList(pullParser, "SchedulingDepartment", "SchedulingDepartments", Department.class);
                }
                else if (localName.equals("SchedulingProviders"))
                {
                    // A repeated SchedulingProviders element would replace the earlier list rather
                    // than add to it.
                    this.schedulingProviders = XmlUtils.parseList(pullParser, "SchedulingProvider", "SchedulingProviders", Provider.class);
                }
            }
            event = pullParser.next();
        }

        // Defaults are applied only after the loop, so elements found anywhere in the body take
        // precedence.
        if (this.centers == null) {
            this.centers = new ObjectList<>(0);
        }
        if (this.schedulingDepartments == null) {
            this.schedulingDepartments = new ObjectList<>(0);
        }
        if (this.schedulingProviders == null) {
            this.schedulingProviders = new ObjectList<>(0);
        }
    }
    //endregion Overrides

    //region Getters and Setters
    public ObjectList<Department> getSchedulingDepartments()
    {
        // Returns null if readXml has not been called.
        return this.schedulingDepartments;
    }

    public ObjectList<Provider> getSchedulingProviders()
    {
        return schedulingProviders;
    }

    public ObjectList<Category> getCenters()
    {
        return centers;
    }

    //endregion Getters and Setters

    //region Helpers
    public final void setCanSchedule(String isSchedulable)
    {
        Boolean.parseBoolean(isSchedulable);
    }

    public final void setError(String value)
    {
        try {
            long error = Long.parseLong(value);
        }
        catch (Exception e) {
        }
    }
    //endregion Helpers
}
