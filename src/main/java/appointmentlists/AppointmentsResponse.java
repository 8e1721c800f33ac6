/*
 * readXml fills the three lists from the response XML, and the Parcel methods write and read them
 * back in one fixed order. isLoadMoreAvailable reads only the trackers to decide whether another
 * page can be asked for.
 */
package appointmentlists;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.appointments.Models.WaitListEntry;
import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.sharedmodel.IncrementalLoadingTracker;
import epic.mychart.android.library.utilities.TextFormatter;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The body of the Visits/FutureAppointments and Visits/PastAppointments responses
 * (GetFutureAppointmentsResponse, GetPastAppointmentsResponse): the appointments, the wait list
 * entries, and for past appointments the per-organization loading trackers of the next page.
 */
public class AppointmentsResponse implements IParcelable {

    /**
     * The lists are final and start empty; parsing and unparceling add to them rather than replace
     * them, so reading twice appends.
     */
    public final List<Appointment> appointments = new ArrayList<>();
    public final List<WaitListEntry> waitListEntries = new ArrayList<>();
    public final List<IncrementalLoadingTracker> trackers = new ArrayList<>();

    public AppointmentsResponse() {
    }

    public List<Appointment> getAppointments() {
        return appointments;
    }

    public List<WaitListEntry> getWaitListEntries() {
        return waitListEntries;
    }

    public List<IncrementalLoadingTracker> getTrackers() {
        return trackers;
    }

    /**
     * Whether any organization still has appointments to load incrementally.
     */
    public boolean isLoadMoreAvailable() {
        // With no trackers the answer is false; one unfinished tracker is enough for true.
        for (IncrementalLoadingTracker tracker : trackers) {
            if (!tracker.isDone()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void readXml(XmlPullParser xpp, String endTag) throws XmlPullParserException, IOException {
        // Walks parser events until the element named endTag closes; start tags other than the
        // three below are ignored.
        for (int evtType = xpp.next(); XmlUtils.isInsideElement(xpp, evtType, endTag); evtType = xpp.next()) {
            if (evtType == XmlPullParser.START_TAG) {
                // Names are lowercased first, so the match does not depend on the letter case the
                // server uses.
                switch (TextFormatter.toLowerSafe(XmlUtils.getLocalName(xpp))) {
                    case "appointments":
                        appointments.addAll(XmlUtils.parseList(xpp, "Appointment", "Appointments", Appointment.class).getObjectList());
                        break;
                    case "waitlistentries":
                        waitListEntries.addAll(XmlUtils.parseList(xpp, "WaitListEntry", "WaitListEntries", WaitListEntry.class).getObjectList());
                        break;
                    case "nextappointmentmap":
                        // Each parseList call gets the item tag and the enclosing list tag;
                        // trackers come from the nextAppointmentMap element.
                        trackers.addAll(XmlUtils.parseList(xpp, "IncrementalLoadingTracker", "nextAppointmentMap", IncrementalLoadingTracker.class).getObjectList());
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
        // The order appointments, wait list entries, trackers must match the reads in the Parcel
        // constructor, or each list would be read with the wrong CREATOR.
        dest.writeTypedList(appointments);
        dest.writeTypedList(waitListEntries);
        dest.writeTypedList(trackers);
    }

    public AppointmentsResponse(Parcel in) {
        // readTypedList fills the lists created at declaration, so they are never null after
        // unparceling.
        in.readTypedList(appointments, Appointment.CREATOR);
        in.readTypedList(waitListEntries, WaitListEntry.CREATOR);
        in.readTypedList(trackers, IncrementalLoadingTracker.CREATOR);
    }

    /**
     * Required by Parcelable; it rebuilds the response through the Parcel constructor.
     */
    public static final Parcelable.Creator<AppointmentsResponse> CREATOR = new Parcelable.Creator<AppointmentsResponse>() {
        @Override
        public AppointmentsResponse createFromParcel(Parcel in) {
            return new AppointmentsResponse(in);
        }

        @Override
        public AppointmentsResponse[] newArray(int size) {
            return new AppointmentsResponse[size];
        }
    };
}
