/*
 * Models one surgical case, parsed from server XML and carried between Android components in a
 * Parcel. readXml fills the scalar fields from child elements and appends procedures and
 * questionnaires through XmlUtils.parseList. getProcedureName then reads from the procedure list.
 * writeToParcel and the Parcel constructor move the same fields in the same order, with a sentinel
 * standing for a missing surgery date.
 */
package epic.mychart.android.library.appointments.Models;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.sharedmodel.Questionnaire;
import epic.mychart.android.library.utilities.DateUtil;
import epic.mychart.android.library.utilities.TextFormatter;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * @suppress
 * A surgical case of an admission: its procedures, when it takes place, the patient's instructions
 * and its questionnaires.
 */
public class SurgicalCase implements IParcelable {

    public String contactSerialNumber;
    public Date surgeryDate;
    public String timeOfDay;
    public String timeNote;
    public String htmlInstructions;
    public String plainTextInstructions;
    /**
     * These lists are final and filled in place by readXml and the Parcel constructor. Parsing
     * appends, so a second Procedures element adds to the first.
     */
    public final List<SurgicalProcedure> surgicalProcedures = new ArrayList<>();
    public final List<Questionnaire> questionnaires = new ArrayList<>();

    public SurgicalCase() {
    }

    public String getContactSerialNumber() {
        return contactSerialNumber;
    }

    public Date getSurgeryDate() {
        return surgeryDate;
    }

    /**
     * The time of day of the surgery as text, when it is known.
     */
    public String getTimeOfDay() {
        return timeOfDay;
    }

    /**
     * A note shown instead of a time when the time is not set yet.
     */
    public String getTimeNote() {
        return timeNote;
    }

    public String getHtmlInstructions() {
        return htmlInstructions;
    }

    public String getPlainTextInstructions() {
        return plainTextInstructions;
    }

    public List<SurgicalProcedure> getSurgicalProcedures() {
        return surgicalProcedures;
    }

    /**
     * The name of the first procedure, or null when there is none.
     */
    public String getProcedureName() {
        // Only the first procedure's name is returned, even when there are several. The empty
        // check keeps get(0) from throwing on a case with no procedures.
        return surgicalProcedures.isEmpty() ? null : surgicalProcedures.get(0).getName();
    }

    public List<Questionnaire> getQuestionnaires() {
        return questionnaires;
    }

    @Override
    public void readXml(XmlPullParser xpp, String endTag) throws XmlPullParserException, IOException {
        for (int event = xpp.next(); XmlUtils.isInsideElement(xpp, event, endTag); event = xpp.next()) {
            if (event != XmlPullParser.START_TAG) {
                continue;
            }
            // Tag names are lowercased before matching, so case does not matter; elements not
            // listed below are skipped.
            switch (TextFormatter.toLowerSafe(XmlUtils.getLocalName(xpp))) {
                case "csn":
                    // The csn and timeofday text is stored as it is. timenote and both instruction
                    // fields are passed through XmlUtils.convertXmlEntities.
                    contactSerialNumber = xpp.nextText();
                    break;
                case "surgerydate":
                    // Parsed by DateUtil as an ISO 8601 date.
                    surgeryDate = DateUtil.parseDate(xpp.nextText(), DateUtil.DateFormatType.ISO_8601);
                    break;
                case "timeofday":
                    timeOfDay = xpp.nextText();
                    break;
                case "timenote":
                    timeNote = XmlUtils.convertXmlEntities(xpp.nextText(), true);
                    break;
                case "htmlinstructions":
                    htmlInstructions = XmlUtils.convertXmlEntities(xpp.nextText(), true);
                    break;
                case "plaintextinstructions":
                    plainTextInstructions = XmlUtils.convertXmlEntities(xpp.nextText(), true);
                    break;
                case "procedures":
                    // Each Procedure element inside Procedures is parsed as a SurgicalProcedure
                    // and appended.
                    surgicalProcedures.addAll(XmlUtils.parseList(xpp, "Procedure", "Procedures", SurgicalProcedure.class).getObjectList());
                    break;
                case "questionnaires":
                    questionnaires.addAll(XmlUtils.parseList(xpp, "Questionnaire", "Questionnaires", Questionnaire.class).getObjectList());
                    break;
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(contactSerialNumber);
        // Long.MIN_VALUE marks a null surgery date; the Parcel constructor turns it back into
        // null.
        dest.writeLong(surgeryDate == null ? Long.MIN_VALUE : surgeryDate.getTime());
        dest.writeString(timeOfDay);
        dest.writeString(timeNote);
        dest.writeString(htmlInstructions);
        dest.writeString(plainTextInstructions);
        dest.writeTypedList(surgicalProcedures);
        dest.writeTypedList(questionnaires);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; a mismatch shifts every
     * later field.
     */
    public SurgicalCase(Parcel in) {
        contactSerialNumber = in.readString();
        long time = in.readLong();
        surgeryDate = time == Long.MIN_VALUE ? null : new Date(time);
        timeOfDay = in.readString();
        timeNote = in.readString();
        htmlInstructions = in.readString();
        plainTextInstructions = in.readString();
        in.readTypedList(surgicalProcedures, SurgicalProcedure.CREATOR);
        in.readTypedList(questionnaires, Questionnaire.CREATOR);
    }

    public static final Parcelable.Creator<SurgicalCase> CREATOR = new Parcelable.Creator<SurgicalCase>() {
        @Override
        public SurgicalCase createFromParcel(Parcel in) {
            return new SurgicalCase(in);
        }

        @Override
        public SurgicalCase[] newArray(int size) {
            return new SurgicalCase[size];
        }
    };
}
