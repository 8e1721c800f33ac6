/*
 * Models one wait list offer, read from the server's XML and carried between Android components in
 * a Parcel. readXml fills the fields from child elements and hands the nested appointment and
 * responding user to their own readers. writeToParcel and the Parcel constructor must keep the
 * same field order. The link to the owning entry is held only in memory and is not written to the
 * parcel.
 */
package epic.mychart.android.library.appointments.Models;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.DateUtil;
import epic.mychart.android.library.utilities.TextFormatter;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * @suppress
 * An offer of an earlier slot made to a wait list entry: the offered appointment, until when it
 * can be accepted, and what became of it.
 */
public class Offer implements IParcelable {

    /**
     * The status of an offer, as the server sends it (a number).
     */
    public enum OfferStatus {
        Error(-1),
        Active(1),
        Accepted(2),
        Declined(3),
        Expired(4),
        Deleted(5),
        Unavailable(6);

        private final int value;

        OfferStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * The status with the given number; Error for an unknown number.
         */
        public static OfferStatus valueOf(int value) {
            for (OfferStatus status : values()) {
                if (status.value == value) {
                    return status;
                }
            }
            return Error;
        }
    }

    public String id;
    public OfferStatus status;
    public Date expirationDate;
    public AutoWaitListAppointment appointment;
    public RespondingMyChartUser respondingUser;
    /**
     * The entry the offer was made to; set by the entry that holds the offer.
     */
    public WaitListEntry waitListEntry;

    public Offer() {
    }

    public String getId() {
        return id;
    }

    public OfferStatus getStatus() {
        return status;
    }

    /**
     * Until when the offer can be accepted.
     */
    public Date getExpirationDate() {
        return expirationDate;
    }

    /**
     * The offered appointment.
     */
    public AutoWaitListAppointment getAppointment() {
        return appointment;
    }

    /**
     * The portal user who accepted or declined the offer, if any.
     */
    public RespondingMyChartUser getRespondingUser() {
        return respondingUser;
    }

    public WaitListEntry getWaitListEntry() {
        return waitListEntry;
    }

    /**
     * writeToParcel does not write this link, so an Offer rebuilt from a Parcel has a null entry
     * until this is called again.
     */
    public void setWaitListEntry(WaitListEntry waitListEntry) {
        this.waitListEntry = waitListEntry;
    }

    @Override
    public void readXml(XmlPullParser xpp, String endTag) throws XmlPullParserException, IOException {
        // Tag names are lowercased before matching, so case in the XML does not matter; elements
        // other than the five below are stepped over.
        for (int evtType = xpp.next(); XmlUtils.isInsideElement(xpp, evtType, endTag); evtType = xpp.next()) {
            if (evtType == XmlPullParser.START_TAG) {
                switch (TextFormatter.toLowerSafe(XmlUtils.getLocalName(xpp))) {
                    case "id":
                        id = xpp.nextText();
                        break;
                    case "status":
                        try {
                            // Surrounding whitespace is trimmed, so " 2 " gives Accepted.
                            // Non-numeric or empty text lands in the catch and becomes Error, so a
                            // read Status element always leaves a non-null status.
                            status = OfferStatus.valueOf(Integer.parseInt(xpp.nextText().trim()));
                        } catch (NumberFormatException e) {
                            status = OfferStatus.Error;
                        }
                        break;
                    case "expirationdate":
                        expirationDate = DateUtil.parseDate(xpp.nextText(), DateUtil.DateFormatType.ISO_8601);
                        break;
                    case "appointment":
                        appointment = new AutoWaitListAppointment();
                        // The element's own name is passed as the end tag, so the nested reader
                        // stops at that element's closing tag.
                        appointment.readXml(xpp, "Appointment");
                        break;
                    case "respondinguser":
                        respondingUser = new RespondingMyChartUser();
                        respondingUser.readXml(xpp, "RespondingUser");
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
        dest.writeString(id);
        // Integer.MIN_VALUE marks a null status and matches no status number. Error is written as
        // -1 and read back as Error.
        dest.writeInt(status == null ? Integer.MIN_VALUE : status.getValue());
        // Long.MIN_VALUE marks a null expiration date; the Parcel constructor turns it back into
        // null.
        dest.writeLong(expirationDate == null ? Long.MIN_VALUE : expirationDate.getTime());
        dest.writeParcelable(appointment, flags);
        dest.writeParcelable(respondingUser, flags);
    }

    /**
     * Reads in exactly the order writeToParcel wrote. Changing one side without the other shifts
     * every later field.
     */
    public Offer(Parcel in) {
        id = in.readString();
        int statusValue = in.readInt();
        status = statusValue == Integer.MIN_VALUE ? null : OfferStatus.valueOf(statusValue);
        long time = in.readLong();
        expirationDate = time == Long.MIN_VALUE ? null : new Date(time);
        // Each nested parcelable is read with its own class's loader, in the same order it was
        // written.
        appointment = in.readParcelable(AutoWaitListAppointment.class.getClassLoader());
        respondingUser = in.readParcelable(RespondingMyChartUser.class.getClassLoader());
    }

    public static final Parcelable.Creator<Offer> CREATOR = new Parcelable.Creator<Offer>() {
        @Override
        public Offer createFromParcel(Parcel in) {
            return new Offer(in);
        }

        @Override
        public Offer[] newArray(int size) {
            return new Offer[size];
        }
    };
}
