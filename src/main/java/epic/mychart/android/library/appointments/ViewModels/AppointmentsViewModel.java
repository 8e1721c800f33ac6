package epic.mychart.android.library.appointments.ViewModels;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModel;

import com.brivitra.patientengagement.core.mvvmObserver.PEChangeObservable;
import com.brivitra.patientengagement.core.mvvmObserver.PEEventInfoObservable;
import com.brivitra.patientengagement.core.mvvmObserver.PEEventObservable;
import com.brivitra.patientengagement.core.ui.CommunityDataSourceRefreshView;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import app.appointments.ui.AppointmentUtil;
import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.appointments.Models.JustScheduledDetails;
import epic.mychart.android.library.appointments.Models.WaitListEntry;
import epic.mychart.android.library.appointments.Services.AppointmentService;
import epic.mychart.android.library.appointments.Services.RespondToOfferResponse;
import epic.mychart.android.library.customobjects.NetworkCallResult;
import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.sharedmodel.IncrementalLoadingTracker;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.utilities.Session;
import appointmentlists.AppointmentsResponse;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A view model that manages the state of the appointments screen.
 */
public class AppointmentsViewModel extends ViewModel implements VisitGuideViewModel.VisitGuideListener, OffersSectionViewModel.OfferListener,
        UpcomingAppointmentsViewModel.AppointmentActionListener, AppointmentListViewModel.AppointmentListDelegate, PastAppointmentsSectionViewModel.PastAppointmentsListener, CommunityDataSourceRefreshView.IOnRefreshBannerTappedDelegate {
    /**
     * When set, the just scheduled details are cleared on the next banner refresh.
     */
    public boolean bannerReset = false;
    /**
     * The page cursor to use for next page of past appointments.
     */
    public String pageCursor = "-1";

    /**
     * A flag indicating whether appointment scheduling is enabled.
     */
    public final boolean isSchedulingEnabled = AppointmentService.isSchedulingEnabled();

    /**
     * An event that fires when a wait list entry is added.
     */
    public final PEEventInfoObservable<WaitListEntry> waitListAdded = new PEEventInfoObservable<>();
    /**
     * An event that fires when a wait list entry is removed.
     */
    public final PEEventInfoObservable<WaitListEntry> waitListRemoved = new PEEventInfoObservable<>();

    /**
     * An event that fires when responding to an offer fails.
     */
    public final PEEventInfoObservable<NetworkCallResult> errorEvent = new PEEventInfoObservable<>();
    /**
     * An event that fires when an offer has been successfully responded to.
     */
    public final PEEventInfoObservable<RespondToOfferResult> respondResult = new PEEventInfoObservable<>();

    /**
     * An event that fires when an offer is selected.
     */
    public final PEEventInfoObservable<WaitListSelection> offerSelected = new PEEventInfoObservable<>();
    /**
     * An event that fires when an appointment is cancelled.
     */
    public final PEEventInfoObservable<Appointment> appointmentRemoved = new PEEventInfoObservable<>();
    /**
     * An event that fires when a check-in action is selected for an appointment.
     */
    public final PEEventInfoObservable<Appointment> appointmentCheckIn = new PEEventInfoObservable<>();

    /**
     * An event that fires when a direct cancel action is selected for an appointment.
     */
    public final PEEventInfoObservable<Appointment> directCancelEvent = new PEEventInfoObservable<>();

    /**
     * An event that fires when a cancel action is selected for an appointment.
     */
    public final PEEventInfoObservable<Appointment> requestCancelEvent = new PEEventInfoObservable<>();

    /**
     * An event that fires when a call cancel action is selected for an appointment.
     */
    public final PEEventInfoObservable<Appointment> callCancelEvent = new PEEventInfoObservable<>();

    /**
     * An event that fires when a section changes.
     */
    public final PEEventObservable bannerEvent = new PEEventObservable();

    /**
     * An event that fires when calling the provider is requested for an appointment.
     */
    public final PEEventInfoObservable<Appointment> appointmentModified = new PEEventInfoObservable<>();
    /**
     * An event that fires when an appointment is tapped, selected or directions are requested.
     */
    public final PEEventInfoObservable<Appointment> appointmentCanceled = new PEEventInfoObservable<>();

    /**
     * An event that fires with the loading state of past appointments.
     */
    public final PEEventInfoObservable<Boolean> loadingEvent = new PEEventInfoObservable<>();

    /**
     * An event that fires when an appointment is checked in.
     */
    public final PEEventInfoObservable<Appointment> appointmentUpdated = new PEEventInfoObservable<>();

    /**
     * An event that fires when the refresh view is to be launched.
     */
    public final PEEventObservable refreshLaunched = new PEEventObservable();

    /**
     * An event that fires when the visit guide is selected.
     */
    public final PEEventObservable loadedEvent = new PEEventObservable();

    /**
     * Observable loading state, initially false.
     */
    public final PEChangeObservable<Boolean> loadingState = new PEChangeObservable<>(false);

    /**
     * A flag indicating whether reload has been called.
     */
    public boolean isStarted = false;

    /**
     * A flag indicating whether all past appointments have been fetched.
     */
    public boolean isFetchComplete = false;

    /**
     * Built once per view model by reflection, with one instance per section in orderedSections()
     * order. getSectionViewModel looks sections up by index(), so each type's index() must equal
     * its position in that order. A section class without a public no-argument constructor makes
     * construction throw an Error.
     */
    @NonNull
    public final List<BaseAppointmentListViewModel> sectionViewModels = new ArrayList<BaseAppointmentListViewModel>() {{
        for (AppointmentListSectionType sectionType : AppointmentListSectionType.orderedSections()) {
            Class<? extends BaseAppointmentListViewModel> cls = sectionType.getViewModelClass();
            try {
                Constructor<?> ctor = cls.getConstructor();
                Object obj = ctor.newInstance();
                add((BaseAppointmentListViewModel) obj);
            } catch (Exception e) {
                throw new Error("View model manager class does not implement the required constructor with no parameters");
            }

        }
    }};

    /**
     * Returns null when the type's index lies past the end of the list, e.g. index 7 when there
     * are six sections.
     */
    @Nullable
    public final BaseAppointmentListViewModel getSectionViewModel(AppointmentListSectionType sectionType) {
        if (sectionType.index() >= sectionViewModels.size()) {
            return null;
        }

        return sectionViewModels.get(sectionType.index());
    }

    /**
     * The incremental loading trackers for past appointments.
     */
    public final List<IncrementalLoadingTracker> loadingTrackers = new ArrayList<>();

    /**
     * Sections that fetchUpcomingAppointments fills, clears before its request and resets on
     * failure.
     */
    public final List<AppointmentListSectionType> primarySections = new ArrayList<AppointmentListSectionType>() {{
        add(AppointmentListSectionType.PVG);
        add(AppointmentListSectionType.OFFERS);
        add(AppointmentListSectionType.UPCOMING);
        add(AppointmentListSectionType.FUTURE);
        add(AppointmentListSectionType.INPROGRESS);
    }};

    /**
     * Sections that the past-appointment loaders fill, clear and reset.
     */
    public final List<AppointmentListSectionType> pastSections = new ArrayList<AppointmentListSectionType>() {{
        add(AppointmentListSectionType.PAST);
    }};

    /**
     * Read by refreshJustScheduledBanner, which drops it when bannerReset is set.
     */
    public JustScheduledDetails justScheduledDetails = null;

    /**
     * Groups appointments into future, past and pending appointments.
     */
    public class AppointmentGrouper {
        /**
         * Each list keeps the input order. All three stay empty for a null or empty input.
         */
        public List<Appointment> futureAppointments = new ArrayList<>();
        public List<Appointment> pastAppointments = new ArrayList<>();
        public List<Appointment> pendingAppointments = new ArrayList<>();

        public AppointmentGrouper(List<Appointment> appointments) {
            if (appointments == null || appointments.size() == 0) {
                return;
            }

            // The cut-off is read once, so every appointment is compared against the same date.
            // Pending is tested before the date, so an in-progress appointment dated after the
            // cut-off goes to pending, not future. Only dates strictly after the cut-off count as
            // future; an equal date goes to past.
            final Date defaultEndDate = AppointmentService.getDefaultLoadEndDate();
            for (int i = 0; i < appointments.size(); i++) {
                Appointment appointment = appointments.get(i);
                Date appointmentDate = appointment.getAdjustedDateTime();
                if (isPending(appointment)) {
                    pendingAppointments.add(appointment);
                } else if (appointmentDate.after(defaultEndDate)) {
                    futureAppointments.add(appointment);
                } else {
                    pastAppointments.add(appointment);
                }
            }
        }

        /**
         * Checks whether the appointment is an E-Visit, on-demand or in-progress appointment.
         *
         * @param appointment The appointment to check
         * @return True if the appointment is pending, false otherwise
         */
        public Boolean isPending(Appointment appointment) {

            // Any one of the three flags makes an appointment pending. The order of the checks
            // does not change the result.
            if (appointment.isEVisit()) {
                return true;
            } else if (appointment.isOnDemand()) {
                return true;
            } else if (appointment.isInProgress()) {
                return true;
            } else {
                return false;
            }
        }

        public List<Appointment> getFutureAppointments() {
            return futureAppointments;
        }

        public List<Appointment> getPendingAppointments() {
            return pendingAppointments;
        }

        public List<Appointment> getPastAppointments() {
            return pastAppointments;
        }
    }

    /**
     * Sets up AppointmentsViewModel with default settings.
     */
    public AppointmentsViewModel() {
        // The section list is filled by its field initializer before this body runs, so every
        // section gets this object as its delegate.
        for (BaseAppointmentListViewModel viewModel : sectionViewModels) {
            viewModel.addDelegate(this);
        }
    }

    // region Exclude already-tracked organizations

    /**
     * Get rid of organizations (in {@code organizationList}) that are being tracked by loading tracker (in {@code trackerList})
     *
     * @param organizationList The list of organizations from the response
     * @param trackerList      The list of trackers
     * @return The new list of non-duplicated organizations
     */
    public final List<OrganizationInfo> excludeTrackedOrganizations(@Nullable List<OrganizationInfo> organizationList, @NonNull List<IncrementalLoadingTracker> trackerList) {
        // A null or empty organization list yields a new empty list. An empty tracker list returns
        // organizationList itself, not a copy.
        final List<OrganizationInfo> uniqueOrganizations = new ArrayList<>();

        if (organizationList == null || organizationList.size() == 0) {
            return uniqueOrganizations;
        }

        if (trackerList.size() == 0) {
            return organizationList;
        }

        // Ids of the organizations being tracked
        final List<String> trackedOrganizationIds = new ArrayList<>();
        // Only trackers whose isDone() is false add their organization ID to the exclusion list. For
        // example, organizations with IDs A, B and C, with one such tracker whose organization is B,
        // give A and C.
        for (IncrementalLoadingTracker tracker : trackerList) {
            if (!tracker.isDone()) {
                trackedOrganizationIds.add(tracker.getOrganization().getOrganizationId());
            }
        }

        // Iterate through organization responses and only add to unique organizations if org is not being tracked
        for (OrganizationInfo organization : organizationList) {
            if (!trackedOrganizationIds.contains(organization.getOrganizationId())) {
                uniqueOrganizations.add(organization);
            }
        }

        return uniqueOrganizations;
    }
    // endregion

    // region Update View Models
    public final void updatePastSections(List<Appointment> appointments, List<OrganizationInfo> organizations, boolean reset, boolean fetchComplete) {
        //Set organizations to an empty list if null
        if (organizations == null) {
            // Listeners always receive a non-null organization list.
            organizations = new ArrayList<>();
        }

        //Get the size of sectionsViewModels
        int sectionsLength = sectionViewModels.size();

        //Add the past appointments and any organizations that are not being tracked
        for (AppointmentListSectionType section : pastSections) {
            // Section types with no view model are skipped. Hidden sections and sections not
            // implementing AppointmentListListener are skipped too.
            if (section.index() >= sectionsLength) {
                continue;
            }
            BaseAppointmentListViewModel svm = getSectionViewModel(section);
            if (svm == null || !svm.isSectionVisible()) {
                continue;
            }
            if (!(svm instanceof BaseAppointmentListViewModel.AppointmentListListener)) {
                continue;
            }

            BaseAppointmentListViewModel.AppointmentListListener listener = (BaseAppointmentListViewModel.AppointmentListListener) svm;
            // reset selects the refresh callback; otherwise the load callback is used. Both
            // receive the same arguments.
            if (reset) {
                listener.onAppointmentsRefreshed(appointments, fetchComplete, organizations);
            } else {
                listener.onAppointmentsLoaded(appointments, fetchComplete, organizations);
            }
        }
    }
    // endregion

    /**
     * Checks whether all incremental loading trackers have concluded.
     *
     * @param trackerList The list of IncrementalLoadingTrackers
     * @return True - if all trackers have concluded
     */
    public final boolean allTrackersLoaded(@NonNull List<IncrementalLoadingTracker> trackerList) {
        // An empty tracker list counts as fully loaded and returns true.
        for (IncrementalLoadingTracker entry : trackerList) {
            if (!entry.isDone()) {
                return false;
            }
        }
        return true;
    }


    /**
     * Looks sections up by index() directly, so every listed type needs an entry in
     * sectionViewModels. Only visible sections are reset.
     */
    public final void refreshSections(List<AppointmentListSectionType> sectionList) {
        for (AppointmentListSectionType section : sectionList) {
            BaseAppointmentListViewModel svm = sectionViewModels.get(section.index());
            if (!svm.isSectionVisible()) {
                continue;
            }
            svm.reset();
        }
    }

    /**
     * Fetches past appointments using incremental loading trackers.
     *
     * @param isRefresh Whether this is a refresh or a load more.
     */
    public final void loadAppointmentsWithTrackers(final boolean isRefresh) {
        // A refresh drops the old trackers so the fetch starts over. It also re-arms the one-time
        // completion event.
        if (isRefresh) {
            loadingTrackers.clear();
            isFetchComplete = false;
        }

        AppointmentService.fetchPastAppointmentsList(loadingTrackers, new AppointmentService.AppointmentsLoadListener() {
            @Override
            public void onPastAppointmentsLoaded(List<Appointment> appointments, List<IncrementalLoadingTracker> tracker, List<OrganizationInfo> organizationResponses, boolean isLoadComplete) {
                // The trackers are replaced before the checks below, so both checks use the
                // trackers returned by this response.
                loadingTrackers.clear();
                loadingTrackers.addAll(tracker);
                boolean allTrackersFinished = allTrackersLoaded(loadingTrackers);
                List<OrganizationInfo> uniqueOrganizations = excludeTrackedOrganizations(organizationResponses, loadingTrackers);

                updatePastSections(appointments, uniqueOrganizations, isRefresh, allTrackersFinished);
                // isFetchComplete makes loadingEvent fire true only once per refresh cycle, even
                // if later loads also report complete.
                if (!isFetchComplete && isLoadComplete) {
                    isFetchComplete = true;
                    loadingEvent.fire(true);
                }

            }

            @Override
            public void onPastAppointmentsError(NetworkCallResult result) {
                refreshSections(pastSections);
            }
        });
    }

    /**
     * Uses the same index lookup as refreshSections. Visible sections are emptied with clearItems
     * instead of being reset.
     */
    public final void resetSections(List<AppointmentListSectionType> sectionList) {
        for (AppointmentListSectionType section : sectionList) {
            BaseAppointmentListViewModel svm = sectionViewModels.get(section.index());
            if (!svm.isSectionVisible()) {
                continue;
            }
            svm.clearItems();
        }
    }

    /**
     * Retrieves past appointments.
     *
     * @param isRefresh Whether this is a refresh or a new load.
     */
    public final void loadAppointments(final boolean isRefresh) {
        // Do not fetch recent appointments if it is disabled by the server
        if (!AppointmentService.isRecentAppointmentsEnabled()) {
            // When recent appointments are off, listeners still get a false loading event and no
            // request is made.
            loadingEvent.fire(false);
            return;
        }

        // Clear old past appointments on a refresh
        if (isRefresh) {
            // Items are cleared before the request, so old items are gone even if the fetch then
            // fails.
            resetSections(pastSections);
            loadingEvent.fire(false);
        }

        // Retrieve past appointments with incremental loading trackers when H2G is enabled
        if (Session.hasFeature2017(AuthenticateResponse.Available2017Features.H2G_ENABLED)) {
            loadAppointmentsWithTrackers(isRefresh);
        }
        // Otherwise retrieve past appointments page by page
        else {
            loadAppointmentsLegacy(isRefresh);
        }
    }

    /**
     * Retrieves past appointments one page at a time.
     *
     * @param isRefresh Whether this is a refresh or a load more.
     */
    public final void loadAppointmentsLegacy(final boolean isRefresh) {
        if (isRefresh) {
            // "-1" requests the first page. Load-more calls reuse the cursor returned by the
            // previous response.
            pageCursor = "-1";
        }

        AppointmentService.fetchPastAppointments(pageCursor, new AppointmentService.PastAppointmentsListener() {
            @Override
            public void onPastAppointmentListLoaded(List<Appointment> appointments, String nextPage) {
                //  Start position for the next query
                pageCursor = nextPage;
                // A null or whitespace-only next cursor means there are no further pages.
                boolean isLoadComplete = (isBlank(pageCursor));
                // The legacy path has no organization list. updatePastSections replaces the null
                // with an empty list.
                updatePastSections(appointments, null, isRefresh, isLoadComplete);
            }

            @Override
            public void onPastAppointmentListError(NetworkCallResult result) {
                refreshSections(pastSections);
            }
        });
    }

    public final boolean isBlank(String value) {
        return StringUtils.isNullOrWhiteSpace(value);
    }

    @Override
    public void onSectionChanged() {
        bannerEvent.fire();
    }

    @Override
    public void onSelected(Appointment appointment) {
        selectOffer(appointment);
    }

    /**
     * Fetches future appointments and passes them to the primary sections.
     */
    public final void fetchUpcomingAppointments() {
        // With auto wait list disabled, the primary sections are neither cleared nor loaded.
        if (!AppointmentService.isAutoWaitListEnabled()) {
            return;
        }

        // Sections are cleared before the request. On failure they are then reset through
        // refreshSections.
        resetSections(primarySections);

        // Call Future Appointments service
        AppointmentService.fetchAllFutureAppointments(new AppointmentService.FutureAppointmentsListener() {
            @Override
            public void onFutureAppointmentsLoaded(AppointmentsResponse futureAppointments, List<OrganizationInfo> organizations) {
                // Every qualifying primary section receives the same three groups, wait list
                // entries and organizations.
                AppointmentGrouper grouper = new AppointmentGrouper(futureAppointments.getAppointments());

                List<Appointment> upcomingItems = grouper.getFutureAppointments();
                List<Appointment> pastItems = grouper.getPastAppointments();
                List<Appointment> pendingItems = grouper.getPendingAppointments();

                // Pass the grouped appointments to each wait list section
                for (AppointmentListSectionType section : primarySections) {
                    BaseAppointmentListViewModel svm = getSectionViewModel(section);
                    if (svm == null || !svm.isSectionVisible()) {
                        continue;
                    }

                    // Sections not implementing WaitListAppointmentListListener receive nothing.
                    if (!(svm instanceof BaseAppointmentListViewModel.WaitListAppointmentListListener)) {
                        continue;
                    }

                    BaseAppointmentListViewModel.WaitListAppointmentListListener listener = (BaseAppointmentListViewModel.WaitListAppointmentListListener) svm;
                    listener.onAppointmentsAndWaitListLoaded(pastItems, upcomingItems, futureAppointments.getWaitListEntries(), organizations, pendingItems);
                }
            }

            @Override
            public void onFutureAppointmentsError(NetworkCallResult result) {
                refreshSections(primarySections);
            }
        });
    }


    /**
     * Retrieves all items stored in <code>justScheduledDetails</code> and passes them to the
     * view section to display a just-scheduled banner.
     */
    public final void refreshJustScheduledBanner() {
        // The cast assumes the JUST_SCHEDULED_BANNER slot holds a JustScheduledSectionViewModel;
        // any other type throws ClassCastException.
        JustScheduledSectionViewModel svm = (JustScheduledSectionViewModel) getSectionViewModel(AppointmentListSectionType.JUST_SCHEDULED_BANNER);
        if (svm == null) {
            return;
        }

        if (!svm.isSectionVisible()) {
            return;
        }

        // bannerReset is consumed once: the details are dropped for this refresh and the flag is
        // cleared.
        if (bannerReset) {
            justScheduledDetails = null;
            bannerReset = false;
        }

        // The banner always receives a new Appointment, which carries null details after a reset.
        Appointment justScheduledAppointment = new Appointment();
        justScheduledAppointment.setJustScheduledDetails(justScheduledDetails);
        svm.updateJustScheduledBanner(justScheduledAppointment);
    }

    @Override
    public void onReschedule(Appointment appointment) {
        // For a grouped appointment, check-in fires for the first component that has e-check-in
        // available and is not already completed. If no component qualifies, nothing fires.
        if (appointment.hasComponentAppointments()) {
            for (Appointment componentAppointment : appointment.getComponentAppointments()) {
                if (AppointmentUtil.isEcheckinAvailable(componentAppointment)) {
                    if (componentAppointment.getEcheckInStatus() == Appointment.ECheckInStatus.Completed) {
                        continue;
                    }

                    appointmentCheckIn.fire(componentAppointment);
                    return;
                }
            }

            return;
        }

        appointmentCheckIn.fire(appointment);
    }

    /**
     * Fires the cancellation event for the supplied appointment using the passed cancellation type.
     *
     * @param appointment      The appointment to cancel.
     * @param cancellationType The cancellation type to use.
     */
    @Override
    public void onCancel(Appointment appointment, AppointmentService.AppointmentCancellationType cancellationType) {
        switch (cancellationType) {
            case CALL:
                // Without a display location, a call cancel fires no event.
                if (appointment.hasDisplayLocation()) {
                    callCancelEvent.fire(appointment);
                }
                break;
            case DIRECT:
                directCancelEvent.fire(appointment);
                break;
            case REQUEST:
                requestCancelEvent.fire(appointment);
                break;
        }
    }

    /**
     * Fires the <code>offerSelected</code> event with the appointment and its wait list entry, if any.
     *
     * @param appointment The selected appointment.
     */
    public final void selectOffer(final Appointment appointment) {
        BaseAppointmentListViewModel svm = getSectionViewModel(AppointmentListSectionType.OFFERS);

        // entry stays null unless the OFFERS slot holds an OffersSectionViewModel.
        WaitListEntry entry = null;
        if (svm instanceof OffersSectionViewModel) {
            entry = ((OffersSectionViewModel) svm).findWaitListEntry(appointment);
        }

        offerSelected.fire(new WaitListSelection(appointment, entry));
    }

    /**
     * Fires the <code>appointmentCanceled</code> event for the appointment.
     *
     * @param appointment The Appointment.
     */
    @Override
    public void onAppointmentTapped(Appointment appointment) {
        appointmentCanceled.fire(appointment);
    }

    @Override
    public void onSectionRefreshed() {
        // false means load more: the existing past items are kept, and the cursor or trackers
        // carry on.
        loadAppointments(false);
    }

    /**
     * Handles user's choice for a specific {@link WaitListEntry}.
     *
     * @param entry The WaitListEntry to accept or decline.
     */
    public final void respondToOffer(@NonNull final WaitListEntry entry, final boolean accepted) {
        // On success the result event fires before the upcoming sections reload. On failure only
        // errorEvent fires and nothing reloads.
        AppointmentService.respondToOffer(entry, accepted, new AppointmentService.RespondToOfferListener() {
            @Override
            public void onOfferResponded(RespondToOfferResponse response) {
                // Fire event with the response
                respondResult.fire(new RespondToOfferResult(response, accepted));

                reloadUpcomingAppointments();
            }

            @Override
            public void onOfferResponseError(NetworkCallResult result) {
                errorEvent.fire(result);
            }
        });
    }

    // region Getters
    public JustScheduledDetails getJustScheduledDetails() {
        return justScheduledDetails;
    }

    public boolean isStarted() {
        return isStarted;
    }
    // endregion

    /**
     * Reloads the just scheduled banner and all appointment sections.
     */
    public void reload() {
        // isStarted is set before any request starts. Loading order is the banner, then upcoming
        // appointments, then past appointments as a refresh.
        isStarted = true;

        refreshJustScheduledBanner();
        fetchUpcomingAppointments();
        loadAppointments(true);
    }

    /**
     * Processes the user's acceptance for a specific {@link WaitListEntry}.  Fires the <code>waitListAdded</code> event
     * for the parametrized appointment.
     *
     * @param entry The {@link WaitListEntry} to accept.
     */
    @Override
    public void onAccept(@NonNull WaitListEntry entry) {
        // Only fires the event; the server call happens in acceptOffer.
        waitListAdded.fire(entry);
    }

    @Override
    public void onAppointmentCancelled(Appointment appointment) {
        appointmentRemoved.fire(appointment);
    }

    public void acceptOffer(WaitListEntry entry) {
        respondToOffer(entry, true);
    }

    public void setBannerReset(boolean isBannerReset) {
        bannerReset = isBannerReset;
    }

    public void setJustScheduledDetails(JustScheduledDetails justScheduledDet) {
        justScheduledDetails = justScheduledDet;
    }

    /**
     * Processes the user's rejection for a specific {@link WaitListEntry}.  Fires the <code>waitListRemoved</code> event
     * for the parametrized appointment.
     *
     * @param entry The {@link WaitListEntry} to decline.
     */
    @Override
    public void onDecline(@NonNull WaitListEntry entry) {
        // Only fires the event; the server call happens in declineOffer.
        waitListRemoved.fire(entry);
    }

    public void declineOffer(WaitListEntry entry) {
        respondToOffer(entry, false);
    }

    public void reloadUpcomingAppointments() {
        fetchUpcomingAppointments();
    }

    /**
     * Launches the refresh view for the banner to indicate refresh has been triggered.
     */
    @Override
    public void launchRefreshView() {
        refreshLaunched.fire();
    }

    public void reloadAppointments() {
        loadAppointments(true);
    }


    public void refreshBanner() {
        refreshJustScheduledBanner();
    }

    @Override
    public void onVisitGuideSelected() {
        loadedEvent.fire();
    }

    @Override
    public void onAppointmentCheckedIn(Appointment appointment) {
        appointmentUpdated.fire(appointment);
    }

    @Override
    public void onAppointmentActionRequested(Appointment appointment) {
        selectOffer(appointment);
    }

    @Override
    public void onCallProvider(Appointment appointment) {
        appointmentModified.fire(appointment);
    }

    @Override
    public void onAppointmentSelected(Appointment appointment) {
        appointmentCanceled.fire(appointment);
    }

    @Override
    public void onDirections(Appointment appointment) {
        appointmentCanceled.fire(appointment);
    }

    /**
     * An object to store the result of a responding to an offer.
     */
    public static class RespondToOfferResult {
        public RespondToOfferResponse response;
        public boolean isAccepted;

        public RespondToOfferResult(RespondToOfferResponse response, boolean isAccepted) {
            this.response = response;
            this.isAccepted = isAccepted;
        }
    }

    /**
     * A wrapper for a selected wait list entry.
     */
    public static class WaitListSelection {
        @NonNull
        public Appointment appointment;
        public WaitListEntry entry;

        public WaitListSelection(@NonNull Appointment appt, @Nullable WaitListEntry e) {
            appointment = appt;
            entry = e;
        }
    }
}
