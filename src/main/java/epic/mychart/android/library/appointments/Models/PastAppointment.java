/*
 * Extends Appointment with the after-visit summary of a past visit. readXml takes the base
 * appointment fields from a nested Appointment element and the summary parts from its sibling
 * elements; getSectionTypes then reports which parts have content. When parceling, the base
 * class's data goes first and the summary fields follow, and the Parcel constructor reads them
 * back in that same order. The lists are final and filled in place, so parsing and unparceling add
 * to them rather than replace them.
 */
package epic.mychart.android.library.appointments.Models;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.medications.Medication;
import epic.mychart.android.library.utilities.TextFormatter;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * @suppress
 * A past visit with its after-visit summary (the body of Visits/PastAppointmentDetails and of the
 * legacy encounter call): the Appointment element, then the summary's parts.
 */
public class PastAppointment extends Appointment {

    /**
     * The parts of the visit summary, in the order they are shown.
     */
    public enum SectionType {
        PatientInstructions,
        FollowUp,
        Diagnosis,
        ReasonForVisit,
        Vitals,
        Medications
    }

    /**
     * Final and created here, so readXml and the Parcel constructor both fill these same list
     * instances.
     */
    public final List<AvsPdf> avsPdfs = new ArrayList<>();
    public final List<Diagnosis> diagnoses = new ArrayList<>();
    public final List<String> reasonsForVisit = new ArrayList<>();
    public final List<Medication> medications = new ArrayList<>();
    /**
     * Starts as an empty Vitals, so getSectionTypes can call hasData() before any Vitals element
     * is parsed.
     */
    public Vitals vitals = new Vitals();
    /**
     * These three strings default to empty rather than null, so a missing element counts as no
     * content in getSectionTypes.
     */
    public String patientInstructions = "";
    public String followUpInstructions = "";
    public String visitDetails = "";
    public boolean allDayVisit;

    public PastAppointment() {
        super();
    }

    public List<AvsPdf> getAvsPdfs() {
        return avsPdfs;
    }

    public List<Diagnosis> getDiagnoses() {
        return diagnoses;
    }

    public List<String> getReasonsForVisit() {
        return reasonsForVisit;
    }

    public List<Medication> getMedications() {
        return medications;
    }

    public Vitals getVitals() {
        return vitals;
    }

    public String getPatientInstructions() {
        return patientInstructions;
    }

    public String getFollowUpInstructions() {
        return followUpInstructions;
    }

    /**
     * The unit and dates of a hospital stay.
     */
    public String getVisitDetails() {
        return visitDetails;
    }

    /**
     * The visit has a date but no time of day.
     */
    public boolean isAllDayVisit() {
        return allDayVisit;
    }

    /**
     * The parts of the summary that have content, in display order.
     */
    public List<SectionType> getSectionTypes() {
        // Adds each part in the enum's order only when it has content. For example, with only
        // followUpInstructions set and two diagnoses, the result is [FollowUp, Diagnosis]; an
        // empty summary gives an empty list.
        List<SectionType> sections = new ArrayList<>();
        if (!TextFormatter.isNullOrEmpty(patientInstructions)) {
            sections.add(SectionType.PatientInstructions);
        }
        if (!TextFormatter.isNullOrEmpty(followUpInstructions)) {
            sections.add(SectionType.FollowUp);
        }
        if (!diagnoses.isEmpty()) {
            sections.add(SectionType.Diagnosis);
        }
        if (!reasonsForVisit.isEmpty()) {
            sections.add(SectionType.ReasonForVisit);
        }
        // vitals is public and can be set to null, so it is checked before hasData() is called.
        if (vitals != null && vitals.hasData()) {
            sections.add(SectionType.Vitals);
        }
        if (!medications.isEmpty()) {
            sections.add(SectionType.Medications);
        }
        return sections;
    }

    @Override
    public void readXml(XmlPullParser parser, String endingTag) throws XmlPullParserException, IOException {
        for (int event = parser.next(); XmlUtils.isInsideElement(parser, event, endingTag); event = parser.next()) {
            if (event != XmlPullParser.START_TAG) {
                continue;
            }
            switch (TextFormatter.toLowerSafe(XmlUtils.getLocalName(parser))) {
                // The base fields sit inside a nested Appointment element, so the base reader runs
                // on it with that tag as its end.
                case "appointment":
                    super.readXml(parser, "Appointment");
                    break;
                case "avspdfs":
                    // addAll appends, so a second AvsPdfs element, or a second call to readXml,
                    // adds to the earlier entries; diagnoses and medications behave the same way.
                    avsPdfs.addAll(XmlUtils.parseList(parser, "AvsPdf", "AvsPdfs", AvsPdf.class).getObjectList());
                    break;
                case "diagnoses":
                    diagnoses.addAll(XmlUtils.parseList(parser, "Diagnosis", "Diagnoses", Diagnosis.class).getObjectList());
                    break;
                case "reasonsforvisit":
                    // The list itself is handed to XmlUtils together with the current event, to be
                    // filled in place.
                    XmlUtils.readStrings(parser, event, reasonsForVisit, "ReasonsForVisit");
                    break;
                case "medications":
                    medications.addAll(XmlUtils.parseList(parser, "Medication", "Medications", Medication.class).getObjectList());
                    break;
                case "vitals":
                    // A new Vitals replaces the current one, so only the last Vitals element read
                    // is kept.
                    vitals = new Vitals();
                    vitals.readXml(parser, "Vitals");
                    break;
                case "patientinstructions":
                    // The text goes through XmlUtils.convertXmlEntities before it is stored, as it
                    // does for the follow-up instructions and visit details below.
                    patientInstructions = XmlUtils.convertXmlEntities(parser.nextText(), true);
                    break;
                case "followupinstructions":
                    followUpInstructions = XmlUtils.convertXmlEntities(parser.nextText(), true);
                    break;
                case "visitdetails":
                    visitDetails = XmlUtils.convertXmlEntities(parser.nextText(), true);
                    break;
                case "isalldayvisit":
                    allDayVisit = Boolean.parseBoolean(parser.nextText());
                    break;
            }
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base class writes first, because the Parcel constructor calls super(in) before
        // reading the fields below.
        super.writeToParcel(dest, flags);
        dest.writeTypedList(avsPdfs);
        dest.writeTypedList(diagnoses);
        dest.writeStringList(reasonsForVisit);
        dest.writeTypedList(medications);
        dest.writeParcelable(vitals, flags);
        dest.writeString(patientInstructions);
        dest.writeString(followUpInstructions);
        dest.writeString(visitDetails);
        // Stored as 1 or 0, and read back as true only for 1.
        dest.writeInt(allDayVisit ? 1 : 0);
    }

    public PastAppointment(Parcel in) {
        // The field initializers run after super(in) returns, so the final lists exist before
        // readTypedList fills them.
        super(in);
        in.readTypedList(avsPdfs, AvsPdf.CREATOR);
        in.readTypedList(diagnoses, Diagnosis.CREATOR);
        in.readStringList(reasonsForVisit);
        in.readTypedList(medications, Medication.CREATOR);
        vitals = in.readParcelable(Vitals.class.getClassLoader());
        patientInstructions = in.readString();
        followUpInstructions = in.readString();
        visitDetails = in.readString();
        allDayVisit = in.readInt() == 1;
    }

    public static final Parcelable.Creator<PastAppointment> CREATOR = new Parcelable.Creator<PastAppointment>() {
        @Override
        public PastAppointment createFromParcel(Parcel in) {
            return new PastAppointment(in);
        }

        @Override
        public PastAppointment[] newArray(int size) {
            return new PastAppointment[size];
        }
    };
}
