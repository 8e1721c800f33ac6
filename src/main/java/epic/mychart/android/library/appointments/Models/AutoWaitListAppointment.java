/*
 * Holds one auto wait list appointment: its csn, start instant, visit type, providers, a time zone
 * taken from the date text, and an in-home flag. readXml fills these from XML, and the two time
 * zone getters prefer the first provider's department zone. writeToParcel and the Parcel
 * constructor exchange the fields in one fixed order, with sentinel values standing for a null
 * date and a null zone.
 */
package epic.mychart.android.library.appointments.Models;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.customobjects.Category;
import epic.mychart.android.library.sharedmodel.Provider;
import epic.mychart.android.library.utilities.DateUtil;
import epic.mychart.android.library.utilities.TextFormatter;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * @suppress
 * Data class representing the details of an auto wait list appointment
 */
public class AutoWaitListAppointment implements IParcelable {
    public String csn;

    public Date dateTime;

    public Category visitType;

    public final ArrayList<Provider> providers = new ArrayList<>();

    /**
     * Parsed from the offset in the DateTime text by readXml; getAppointmentTimeZone falls back to
     * it when no department zone is available.
     */
    public TimeZone timeZone;

    public boolean inHomeVisit;

    public AutoWaitListAppointment() {
    }

    ///// Getters

    public String getCsn() {
        return csn;
    }

    /**
     * Get the time zone of the first provider available for the aw appointment.
     * (Uses the device default time zone instead if it is a home visit)
     * @return TimeZone
     */
    public TimeZone getDisplayTimeZone() {
        // Returns null when there is no provider or the department has no zone, even for a home
        // visit. Otherwise a home visit gets the device default zone and other visits get the
        // department zone. Unlike getAppointmentTimeZone, it never falls back to the timeZone
        // field.
        Provider provider = getFirstProvider();
        TimeZone timeZone = provider != null ? provider.getDepartment().getTimeZone() : null;

        if (timeZone == null) { return null; }

        return (isInHomeVisit()) ? TimeZone.getDefault() : timeZone;
    }

    /**
     * Returns the first provider, or null if there is none
     */
    public Provider getFirstProvider() {
        if (!providers.isEmpty()) {
            // The first provider is the first one appended by readXml or read from the parcel.
            return providers.get(0);
        }
        return null;
    }

    /**
     * Get the time zone of the first provider available for the aw appointment.
     * @return TimeZone
     */
    public TimeZone getAppointmentTimeZone() {
        Provider provider = getFirstProvider();
        TimeZone timeZone = provider != null ? provider.getDepartment().getTimeZone() : null;
        // With no providers, or a department without a zone, the zone parsed from the DateTime
        // text is returned, which may itself be null.
        return (timeZone == null) ? this.timeZone : timeZone;
    }

    public final void setCsn(String csn) {
        this.csn = csn;
    }

    public Date getDateTime() {
        return dateTime;
    }

    public final void setDateTime(Date dateTime) {
        this.dateTime = dateTime;
    }

    public boolean isInHomeVisit() {
        return inHomeVisit;
    }

    public String getVisitTypeName() {
        // Expects visitType to have been set by readXml or the parcel; it stays null on a new
        // object.
        return visitType.getName();
    }

    @Override
    public void readXml(XmlPullParser xpp, String endTag) throws XmlPullParserException, IOException {
        for (int evtType = xpp.next(); XmlUtils.isInsideElement(xpp, evtType, endTag); evtType = xpp.next()) {
            switch (evtType) {
                case XmlPullParser.START_TAG:
                    String tag = TextFormatter.toLowerSafe(XmlUtils.getLocalName(xpp));
                    switch (tag) {
                        case "csn":
                            setCsn(xpp.nextText());
                            break;
                        case "datetime":
                            // The same raw text feeds both parsers, so dateTime holds the instant
                            // and timeZone keeps the offset the server wrote.
                            String dateTime = xpp.nextText();
                            setDateTime(DateUtil.parseDate(dateTime, DateUtil.DateFormatType.ISO_8601));
                            // store the time zone information
                            timeZone = DateUtil.getTimeZoneFromOffset(dateTime);
                            break;
                        case "providers":
                            // Provider elements up to the closing Providers tag are parsed and
                            // appended to the final list.
                            providers.addAll(XmlUtils.parseList(xpp, "Provider", "Providers", Provider.class).getObjectList());
                            break;
                        case "visittype":
                            visitType = new Category();
                            visitType.readXml(xpp, "VisitType");
                            break;
                        case "isinhomevisit":
                            // Boolean.valueOf gives true only for "true" in any letter case; any
                            // other text gives false.
                            inHomeVisit = Boolean.valueOf(xpp.nextText());
                            break;
                    }
                    break;
            }
        }
    }

    /////// Parcelable Implementation ///////////

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(csn);
        // A null date is written as -1. The reader restores a date only for values above 0, so -1
        // (and the epoch value 0) come back as null.
        dest.writeLong(dateTime == null ? -1 : dateTime.getTime());
        dest.writeParcelable(visitType, flags);
        dest.writeTypedList(providers);
        // A null zone is written as an empty string, which the reader treats as absent.
        dest.writeString(timeZone == null ? "" : timeZone.getID());
        // The flag goes as a one-element array, and the reader must allocate an array of the same
        // length.
        dest.writeBooleanArray(new boolean[]{inHomeVisit});
    }

    public AutoWaitListAppointment(Parcel in) {
        csn = in.readString();
        long timeInMs = in.readLong();
        if (timeInMs > 0) { dateTime = new Date(timeInMs); }
        visitType = in.readParcelable(Category.class.getClassLoader());
        in.readTypedList(providers, Provider.CREATOR);

        String tzId = in.readString();
        if (!TextFormatter.isNullOrEmpty(tzId)) { timeZone = TimeZone.getTimeZone(tzId); }

        boolean[] isInHomeVisit = new boolean[1];
        in.readBooleanArray(isInHomeVisit);
        inHomeVisit = isInHomeVisit[0];
    }

    public static final Creator<AutoWaitListAppointment> CREATOR = new Creator<AutoWaitListAppointment>() {
        @Override
        public AutoWaitListAppointment createFromParcel(Parcel source) {
            return new AutoWaitListAppointment(source);
        }

        @Override
        public AutoWaitListAppointment[] newArray(int size) {
            return new AutoWaitListAppointment[size];
        }
    };
}
