package epic.mychart.android.library.appointments.Models;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.TextFormatter;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * @suppress
 * The patient's place on an auto wait list: the booked appointment the patient wants moved earlier
 * (none for a standalone wait list request) and the current offer of an earlier slot, if any.
 */
public class WaitListEntry implements IParcelable, Comparable<WaitListEntry> {

    public String csn;
    public AutoWaitListAppointment appointment;
    public Offer offer;

    public WaitListEntry() {
    }

    /**
     * The CSN of the wait list entry.
     */
    public String getCsn() {
        return csn;
    }

    /**
     * The booked appointment the entry belongs to, or null for a standalone wait list request.
     */
    public AutoWaitListAppointment getAppointment() {
        return appointment;
    }

    /**
     * The offer of an earlier slot, or null when none has been made.
     */
    public Offer getOffer() {
        return offer;
    }

    /**
     * A standalone offer (no booked appointment to replace) is shown as a card of its own.
     */
    public boolean hasOfferCard() {
        return offer != null && appointment == null;
    }

    /**
     * Entries are ordered by when their offers expire, soonest first; entries without an offer or
     * an expiration come last.
     */
    @Override
    public int compareTo(WaitListEntry other) {
        Date mine = offer == null ? null : offer.getExpirationDate();
        Date theirs = other.offer == null ? null : other.offer.getExpirationDate();
        if (mine == null) {
            return theirs == null ? 0 : 1;
        }
        if (theirs == null) {
            return -1;
        }
        return mine.compareTo(theirs);
    }

    @Override
    public void readXml(XmlPullParser xpp, String endTag) throws XmlPullParserException, IOException {
        for (int evtType = xpp.next(); XmlUtils.isInsideElement(xpp, evtType, endTag); evtType = xpp.next()) {
            if (evtType == XmlPullParser.START_TAG) {
                switch (TextFormatter.toLowerSafe(XmlUtils.getLocalName(xpp))) {
                    case "csn":
                        csn = xpp.nextText();
                        break;
                    case "appointment":
                        appointment = new AutoWaitListAppointment();
                        appointment.readXml(xpp, "Appointment");
                        break;
                    case "offer":
                        offer = new Offer();
                        offer.readXml(xpp, "Offer");
                        offer.setWaitListEntry(this);
                        break;
                }
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(csn);
        dest.writeParcelable(appointment, flags);
        dest.writeParcelable(offer, flags);
    }

    public WaitListEntry(Parcel in) {
        csn = in.readString();
        appointment = in.readParcelable(AutoWaitListAppointment.class.getClassLoader());
        offer = in.readParcelable(Offer.class.getClassLoader());
        if (offer != null) {
            offer.setWaitListEntry(this);
        }
    }

    public static final Parcelable.Creator<WaitListEntry> CREATOR = new Parcelable.Creator<WaitListEntry>() {
        @Override
        public WaitListEntry createFromParcel(Parcel in) {
            return new WaitListEntry(in);
        }

        @Override
        public WaitListEntry[] newArray(int size) {
            return new WaitListEntry[size];
        }
    };
}
