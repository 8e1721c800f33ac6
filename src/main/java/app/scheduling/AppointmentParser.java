/*
 * Fills an appointment-slot model from a streaming XML pull parser. readXml steps through events
 * until XmlUtils says the terminal tag has closed, and sends each start tag, by local name, either
 * to a setter fed by nextText or to a nested reader that consumes the child element itself. The
 * two Category fields and the warnings list are built in the constructor and filled in place. The
 * two list fields are replaced whenever their element appears, and after the loop any
 * still-missing list becomes an empty one.
 */
package app.scheduling;

import epic.mychart.android.library.customobjects.Category;
import epic.mychart.android.library.utilities.DateUtil;
import epic.mychart.android.library.utilities.XmlUtils;

import app.callbacks.XmlReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A model object representing details about an appointment for available slot.
 */
public class AppointmentParser implements XmlReader
{
    //region Members
    public boolean commentsRequired;
    public String errorCode;
    /**
     * Final, so ReasonForVisit content is read into this one instance rather than replacing it.
     */
    public final Category reasonForVisit;
    public Date date;
    /**
     * Null until readXml runs; afterwards it holds the parsed list, or an empty list when the XML
     * had no DepartmentInstructions element.
     */
    public ArrayList<SchedulingInstructionsParser> departmentInstructions;
    public ArrayList<AppointmentResourceDetails> resources;
    public String schedulingInstructions;
    public Date time;
    public final Category visitType;
    /**
     * Passed to XmlUtils.readStrings as its target, so Warnings content lands in this same list
     * object.
     */
    public final ArrayList<String> warnings;
    //endregion Members

    public AppointmentParser()
    {
        // Creating the holders here lets readXml hand them to nested readers without null checks.
        this.reasonForVisit = new Category();
        this.visitType = new Category();
        this.warnings = new ArrayList<>();
    }

    //region Overrides
    @Override
    public void readXml(XmlPullParser pullParser, String terminalTag) throws XmlPullParserException, IOException {
        // The first next() moves off the start tag this reader was called on, so the loop sees
        // only its children.
        int event = pullParser.next();
        // Unmatched start tags are not skipped as a subtree; the loop walks into them, so a nested
        // element with a matching name would still be dispatched.
        while (XmlUtils.isInsideElement(pullParser, event, terminalTag))
        {
            if (event == XmlPullParser.START_TAG)
            {
                String localName = XmlUtils.getLocalName(pullParser);
                if(localName.equals("CommentsRequired")) {
                    // nextText returns the element's text and leaves the parser on its end tag,
                    // which the next() at the bottom of the loop then steps past.
                    setCommentsRequired(pullParser.nextText());
                } else if(localName.equals("CopayAmount")) {
                    setCopayAmount(pullParser.nextText());
                } else if(localName.equals("Date")) {
                    setDate(pullParser.nextText());
                } else if(localName.equals("DepartmentInstructions")) {
                    // parseList consumes the whole DepartmentInstructions element and builds one
                    // item per DepartmentInstruction child; a second such element would replace
                    // the first list.
                    this.departmentInstructions = XmlUtils.parseList(
                            pullParser,
                            "DepartmentInstruction",
                            "DepartmentInstructions",
                            SchedulingInstructionsParser.class).getObjectList();
                } else if(localName.equals("ErrorCode")) {
                    setErrorCode(pullParser.nextText());
                } else if(localName.equals("IsRemote")) {
                    setIsRemote(pullParser.nextText());
                } else if(localName.equals("Length")) {
                    setLength(pullParser.nextText());
                } else if(localName.equals("ReasonForVisit")) {
                    // The nested reader stops at the closing ReasonForVisit tag, so this loop
                    // resumes after it.
                    this.reasonForVisit.readXml(pullParser, "ReasonForVisit");
                } else if(localName.equals("Resources"))  {
                    this.resources = XmlUtils.parseList(pullParser,
                            "AppointmentResourceWithDepartmentDetails",
                            "Resources",
                            AppointmentResourceDetails.class).getObjectList();
                } else if(localName.equals("SchedulingInstructions")) {
                    setSchedulingInstructions(pullParser.nextText());
                } else if(localName.equals("Time")) {
                    setTime(pullParser.nextText());
                } else if(localName.equals("VisitType")) {
                    this.visitType.readXml(pullParser, "VisitType");
                } else if(localName.equals("Warnings")) {
                    // readStrings is given the current event as well, and stops at the closing
                    // Warnings tag.
                    XmlUtils.readStrings(pullParser, event, this.warnings, "Warnings");
                }
            }
            event = pullParser.next();
        }

        // Defaults guarantee non-null lists after readXml even when the XML omits them.
        if (this.departmentInstructions == null) {
            this.departmentInstructions = new ArrayList<>();
        }
        if (this.resources == null) {
            this.resources = new ArrayList<>();
        }
    }
    //endregion Overrides

    //region Getters and Setters
    public Date getDate()
    {
        return date;
    }

    public String getErrorCode(){
        return errorCode;
    }

    public Date getTime(){
        return time;
    }

    public ArrayList<String> getWarnings() {
        return warnings;
    }

    public boolean isCommentsRequired() {
        return commentsRequired;
    }

    public Category getReasonForVisit() {
        return reasonForVisit;
    }

    public ArrayList<AppointmentResourceDetails> getResources() {
        // Returns null if readXml has not run yet.
        return resources;
    }

    public String getSchedulingInstructions() {
        return schedulingInstructions;
    }
    //endregion Getters and Setters

    //region Helpers
    public final void setCommentsRequired(String value)
    {
        // parseBoolean yields true only for "true" in any letter case; "yes", "1", empty text or
        // null all give false.
        this.commentsRequired = Boolean.parseBoolean(value);
    }

    public final void setCopayAmount(String value)
    {
    }

    public final void setDate(String value)
    {
        // Date and Time arrive as separate elements and are parsed with different server formats
        // into separate fields; nothing here combines them.
        this.date = DateUtil.parseDate(value,  DateUtil.DateFormatType.SERVER_DATE);
    }

    public final void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public final void setIsRemote(String value)
    {
        boolean isRemote = Boolean.parseBoolean(value);
    }

    public final void setLength(String value)
    {
        try
        {
            int length = Integer.parseInt(value);
        }
        catch (Exception ex) {
        }
    }

    public final void setSchedulingInstructions(String schedulingInstructions) {
        this.schedulingInstructions = schedulingInstructions;
    }

    public final void setTime(String value) {
        // Uses SERVER_TIME, unlike setDate's SERVER_DATE, so the two fields must be read with
        // matching formats.
        this.time = DateUtil.parseDate(value, DateUtil.DateFormatType.SERVER_TIME);
    }
    //endregion Helpers
}
