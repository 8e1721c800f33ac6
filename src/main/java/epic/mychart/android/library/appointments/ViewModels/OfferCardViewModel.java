package epic.mychart.android.library.appointments.ViewModels;

import android.content.Context;

import androidx.annotation.NonNull;

import app.appointments.ui.AppointmentUtil;
import epic.mychart.android.library.appointments.Models.AutoWaitListAppointment;
import epic.mychart.android.library.appointments.Models.Offer;
import epic.mychart.android.library.appointments.Models.WaitListEntry;

import java.util.Date;

/**
 * A view model that represents a wait list appointment offer with accept and decline options.
 */
public class OfferCardViewModel implements ListItemViewModel {
    /**
     * The wait list entry.
     */
    @NonNull
    public final WaitListEntry entry;

    /**
     * The listener that is notified of accept and decline events.
     */
    public OfferActionListener listener;

    /**
     * The offered appointment.
     */
    public WaitListAppointmentViewModel offerItem;

    /**
     * Sets up the view model with the specified wait list entry.
     */
    public OfferCardViewModel(@NonNull WaitListEntry waitListEntry, OfferActionListener offerListener) {
        entry = waitListEntry;
        listener = offerListener;

        // offerItem stays null when getOffer() or its getAppointment() returns null. entry and listener are set either
        // way.
        Offer offer = entry.getOffer();
        if (offer == null) {
            return;
        }

        AutoWaitListAppointment appt = offer.getAppointment();
        if (appt == null) {
            return;
        }

        setOfferItem(new WaitListAppointmentViewModel(appt, false));
    }

    /**
     * Gets the offer date text.
     */
    public String getOfferDateText(Context ctx) {
        Offer offer = entry.getOffer();
        if (offer == null) {
            return null;
        }

        // A null expiration date falls back to the current time.
        Date offerDate = offer.getExpirationDate();
        if (offerDate == null) {
            offerDate = new Date();
        }

        return AppointmentUtil.getOfferExpiryLabel(ctx, offerDate);
    }

    public CharSequence getOfferDateSpan(Context ctx) {
        Offer offer = entry.getOffer();
        if (offer == null) {
            return null;
        }

        Date offerDate = offer.getExpirationDate();
        if (offerDate == null) {
            offerDate = new Date();
        }
        // Passes false where WaitListViewModel passes true to the same call.
        return AppointmentUtil.getOfferExpiryText(ctx, offerDate, false);
    }

    /**
     * Notifies the listener that the user has accepted the offer.
     */
    public void notifyAccept() {
        // Without a listener, the action is ignored.
        if (listener == null) {
            return;
        }

        listener.onAccept(entry);
    }

    /**
     * Notifies the listener that the user has declined the offer.
     */
    public void notifyDecline() {
        if (listener == null) {
            return;
        }

        listener.onDecline(entry);
    }

    public WaitListAppointmentViewModel getOfferItem() {
        return offerItem;
    }

    public void setOfferItem(WaitListAppointmentViewModel offerItem) {
        this.offerItem = offerItem;
    }

    /**
     * Interface for action on the offer appointment.
     */
    public interface OfferActionListener {
        void onAccept(WaitListEntry entry);

        void onDecline(WaitListEntry entry);
    }
}
