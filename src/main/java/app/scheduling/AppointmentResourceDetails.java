/*
 * Reads one appointment resource, a department paired with a provider, from a pull parser. readXml
 * walks child events until the terminal tag closes, and hands Department and Provider start tags
 * to those objects' own readXml, which consume their elements. Both holders are created in the
 * constructor, so the getters return objects even when the XML lacks either element.
 */
package app.scheduling;

import epic.mychart.android.library.sharedmodel.Department;
import epic.mychart.android.library.sharedmodel.Provider;
import epic.mychart.android.library.utilities.XmlUtils;

import app.callbacks.XmlReader;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A model object representing a resource for an appointment.
 */
public class AppointmentResourceDetails implements XmlReader
{
    //region Members
    public final Department department;
    public final Provider provider;
    //endregion Members

    public AppointmentResourceDetails()
    {
        this.department = new Department();
        this.provider = new Provider();
    }

    //region Overrides

    @Override
    public void readXml(XmlPullParser pullParser, String terminalTag) throws XmlPullParserException, IOException {
        // Steps off the opening tag so the loop starts at the first child.
        int event = pullParser.next();
        while (XmlUtils.isInsideElement(pullParser, event, terminalTag))
        {
            if (event == XmlPullParser.START_TAG)
            {
                String localName = XmlUtils.getLocalName(pullParser);
                if (localName.equals("Department")) {
                    // Department.readXml is given "Department" as its terminal tag, so it stops at
                    // that element's end and this loop carries on.
                    this.department.readXml(pullParser, "Department");
                } else if (localName.equals("Provider")) {
                    this.provider.readXml(pullParser, "Provider");
                }
            }
            event = pullParser.next();
        }
    }
    //endregion Overrides

    //region Getters and Setters
    public Department getDepartment()
    {
        return department;
    }

    public Provider getProvider()
    {
        return provider;
    }
    //endregion Getters and Setters
}
