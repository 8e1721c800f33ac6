package epic.mychart.android.library.appointments.ViewModels;

import android.content.Context;

import androidx.annotation.Nullable;

import com.brivitra.patientengagement.core.mvvmObserver.PEChangeObservable;

import app.appointments.ui.AppointmentUtil;
import epic.mychart.android.library.appointments.Models.AutoWaitListAppointment;
import epic.mychart.android.library.appointments.Models.Offer;
import epic.mychart.android.library.appointments.Models.WaitListEntry;

import java.util.Date;

/**
 * A view model that represents a wait list appointment with accept and decline options.
 */
public class WaitListViewModel implements FutureDetailsSectionViewModel, ListItemViewModel {

    /**
     * The wait list entry.
     */
    public WaitListEntry entry;

    /**
     * The listener that is notified of accept and decline events.
     */
    public WaitListActionListener listener;

    /**
     * Both start null and stay null until an entry with an active offer arrives.
     */
    public final PEChangeObservable<WaitListAppointmentViewModel> offerItems = new PEChangeObservable<>(null);
    public final PEChangeObservable<WaitListAppointmentViewModel> waitListItems = new PEChangeObservable<>(null);

    /**
     * Leaves entry and listener null. attachListener and onDataChanged can fill them in later.
     */
    public WaitListViewModel() {
    }

    /**
     * Sets up the view model with the specified wait list entry.
     */
    public WaitListViewModel(WaitListEntry waitListEntry, WaitListActionListener listener) {
        this.listener = listener;
        updateFromEntry(waitListEntry);
    }

    /**
     * Gets whether the offer for this wait list entry is still active.
     *
     * @param waitListEntry the entry to check
     */
    public static boolean isOfferActive(@Nullable WaitListEntry waitListEntry) {
        // A null entry, a null offer or any status other than Active all count as inactive.
        if (waitListEntry == null) {
            return false;
        }

        Offer offer = waitListEntry.getOffer();
        if (offer == null) {
            return false;
        }

        return offer.getStatus() == Offer.OfferStatus.Active;
    }

    /**
     * Gets whether the wait list entry of the appointment has an active offer.
     */
    public static boolean hasActiveOffer(AppointmentCheckedState data) {
        // data and its appointment must be non-null.
        return isOfferActive(data.appointment.getWaitListEntry());
    }

    /**
     * Updates the items from the wait list entry.
     */
    public final void updateFromEntry(WaitListEntry waitListEntry) {
        // An inactive entry changes nothing: the previous entry and both items are kept.
        if (!isOfferActive(waitListEntry)) {
            return;
        }

        entry = waitListEntry;
        Offer offer = waitListEntry.getOffer();
        if (offer != null) {
            AutoWaitListAppointment offerAppt = offer.getAppointment();
            if (offerAppt != null) {
                // The offer item is built with false, while the wait list item is built with true.
                offerItems.setValue(new WaitListAppointmentViewModel(offerAppt, false));
            } else {
                offerItems.setValue(null);
            }
        } else {
            offerItems.setValue(null);
        }

        // A null getAppointment() clears the wait list item.
        AutoWaitListAppointment waitListAppt = waitListEntry.getAppointment();
        if (waitListAppt != null) {
            waitListItems.setValue(new WaitListAppointmentViewModel(waitListAppt, true));
        } else {
            waitListItems.setValue(null);
        }
    }

    /**
     * Gets the offer date text.
     */
    public String getOfferDateText(Context ctx) {
        Offer offer = entry == null ? null : entry.getOffer();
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
        Offer offer = entry == null ? null : entry.getOffer();
        if (offer == null) {
            return null;
        }

        Date offerDate = offer.getExpirationDate();
        if (offerDate == null) {
            offerDate = new Date();
        }
        return AppointmentUtil.getOfferExpiryText(ctx, offerDate, true);
    }

    /**
     * Notifies the listener that the user has accepted the offer.
     */
    public void notifyAccept() {
        // Ignored until both a listener and an active entry are set.
        if (listener == null || entry == null) {
            return;
        }

        listener.onAccept(entry);
    }

    /**
     * Notifies the listener that the user has declined the offer.
     */
    public void notifyDecline() {
        if (listener == null || entry == null) {
            return;
        }

        listener.onDecline(entry);
    }

    // region ViewModel and SectionViewModel contract

    @Override
    public void onDataChanged(AppointmentCheckedState data) {
        updateFromEntry(data.appointment.getWaitListEntry());
    }

    @Override
    public void attachListener(Object listener) {
        // Other listener types are ignored, and the current listener is kept.
        if (listener instanceof WaitListActionListener) {
            this.listener = (WaitListActionListener) listener;
        }
    }
    // endregion

    /**
     * Interface for action on the offer appointment.
     */
    public interface WaitListActionListener {
        void onAccept(WaitListEntry entry);

        void onDecline(WaitListEntry entry);
    }
}
