/*
 * Drives the appointments-list section for wait-list offers. On each load it rebuilds the header
 * and keeps a sorted copy of all wait-list entries for later lookup. It turns each entry that has
 * an offer into a row: WaitListItemViewModel2 when the offer is not active, OfferCardViewModel for
 * an active offer with a card, and WaitListViewModel otherwise. Accept and decline taps from the
 * rows go to the OfferListener registered through addDelegate. After the rows are built, the
 * loaded entries are passed to AppointmentService to be marked as viewed. The section shows only
 * for patients with the AUTOWAITLIST key.
 */
package epic.mychart.android.library.appointments.ViewModels;

import com.brivitra.patientengagement.core.utilities.ListUtil;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.appointments.Models.AutoWaitListAppointment;
import epic.mychart.android.library.appointments.Models.Offer;
import epic.mychart.android.library.appointments.Models.WaitListEntry;
import epic.mychart.android.library.appointments.Services.AppointmentService;
import uimodels.SectionHeader;
import epic.mychart.android.library.customobjects.StringProvider;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.utilities.Session;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OffersSectionViewModel extends BaseAppointmentListViewModel.WaitListAppointmentListListener
        implements OfferCardViewModel.OfferActionListener,
        WaitListViewModel.WaitListActionListener {
    /**
     * Set only through addDelegate; while it is null, accept and decline taps are dropped.
     */
    public OfferListener listener;
    /**
     * Holds every loaded entry, including entries without an offer, so findWaitListEntry can match
     * appointments that have no row.
     */
    public final List<WaitListEntry> waitList = new ArrayList<>();

    public final int sectionTitle = R.string.wp_appointments_list_offers_section_title;

    public interface OfferListener {
        void onAccept(WaitListEntry waitListEntry);
        void onDecline(WaitListEntry waitListEntry);
    }

    public OffersSectionViewModel() {
        super();
        SectionHeader section = new SectionHeader(
                new StringProvider.FormattedResourceProvider(sectionTitle));
        state.setValue(section);
    }

    @Override
    public <DelegateType extends ViewModelDelegate> void addDelegate(DelegateType delegate) {
        if (delegate instanceof OfferListener) {
            this.listener = (OfferListener) delegate;
        }
    }

    @Override
    public boolean isSectionVisible() {
        return Session.currentPatientHasKey("AUTOWAITLIST");
    }

    /**
     * Both clearing paths empty the rows and the lookup list together, so findWaitListEntry cannot
     * return an entry from an earlier load.
     */
    @Override
    public void clearItems() {
        items.removeAll();
        waitList.clear();
    }

    @Override
    public void reset() {
        items.removeAll();
        waitList.clear();
    }

    @Override
    public void onAppointmentsAndWaitListLoaded(List<Appointment> appointments,
                                                List<Appointment> pastAppointments,
                                                List<WaitListEntry> waitListEntries,
                                                List<OrganizationInfo> notLinkedHappyTogetherOrganizations,
                                                List<Appointment> inProgressAppointments) {
        SectionHeader section = new SectionHeader(
                new StringProvider.FormattedResourceProvider(sectionTitle),
                notLinkedHappyTogetherOrganizations,
                new StringProvider.FormattedResourceProvider(
                        R.string.wp_appointments_list_happy_together_failed_organizations_popup_title));
        state.setValue(section);

        // Cleared before adding so repeated loads do not duplicate entries; the sort relies on
        // WaitListEntry's natural ordering.
        waitList.clear();
        waitList.addAll(waitListEntries);
        Collections.sort(waitList);

        List<ListItemViewModel> viewModels = new ArrayList<>();
        // Rows follow the order of waitListEntries as passed in, and entries without an offer
        // produce no row.
        for (WaitListEntry entry : waitListEntries) {
            Offer offer = entry.getOffer();
            if (offer == null) {
                continue;
            }

            // Any status other than Active gives a WaitListItemViewModel2. An Active offer gives
            // an OfferCardViewModel when the entry has an offer card, and a WaitListViewModel when
            // it does not.
            if (offer.getStatus() != Offer.OfferStatus.Active) {
                viewModels.add(new WaitListItemViewModel2(entry));
            } else if (entry.hasOfferCard()) {
                viewModels.add(new OfferCardViewModel(entry, this));
            } else {
                viewModels.add(new WaitListViewModel(entry, this));
            }
        }

        items.setList(viewModels);
        // Passes the full entry list, including entries that produced no row.
        AppointmentService.markWaitListOffersAsViewed(waitListEntries);
    }

    @Override
    public void onAccept(WaitListEntry waitListEntry) {
        if (listener == null) {
            return;
        }
        listener.onAccept(waitListEntry);
    }

    @Override
    public void onDecline(WaitListEntry waitListEntry) {
        if (listener == null) {
            return;
        }
        listener.onDecline(waitListEntry);
    }

    /**
     * Finds and returns the WaitListEntry in the list associated with the specified Appointment.
     */
    public WaitListEntry findWaitListEntry(final Appointment appointment) {
        // Matching is by contact serial number; a null or blank number on the appointment returns
        // null without searching.
        final String csn = appointment.getContactSerialNumber();
        if (StringUtils.isNullOrWhiteSpace(csn)) {
            return null;
        }
        // Searches the sorted lookup list and returns the first entry whose wait-list appointment
        // has the same serial number. Entries with no appointment or a blank number are skipped.
        return ListUtil.firstWhere(waitList, new ListUtil.IConditionalPredicate<WaitListEntry>() {
            @Override
            public boolean apply(WaitListEntry obj) {
                AutoWaitListAppointment autoWaitListAppointment = obj.getAppointment();
                if (autoWaitListAppointment == null) {
                    return false;
                }
                String wlApptCsn = autoWaitListAppointment.getCsn();
                if (StringUtils.isNullOrWhiteSpace(wlApptCsn)) {
                    return false;
                }
                return wlApptCsn.equals(csn);
            }
        });
    }
}
