/*
 * Holds the state for a future-appointment detail screen, loads that appointment through
 * AppointmentService, and turns the result into an ordered list of section view models, a banner
 * string, and UI flags. Each section view model is created with this object as its listener, and
 * its callbacks are turned into observable events for the screen to handle. setArguments stores
 * the launch parameters, refresh or loadAppointment calls scheduleAppointment, and each load
 * begins by clearing the current appointment and sections. Offer responses, video-visit state
 * changes and the just-scheduled banner update only the affected sections in place through
 * FutureDetailsSections.refreshSections.
 */
package epic.mychart.android.library.appointments.ViewModels;

import android.Manifest;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModel;

import com.brivitra.patientengagement.core.mvvmObserver.PEChangeObservable;
import com.brivitra.patientengagement.core.mvvmObserver.PEEventInfoObservable;
import com.brivitra.patientengagement.core.mvvmObserver.PEEventObservable;
import com.brivitra.patientengagement.core.mvvmObserver.PEListObservable;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.google.android.gms.maps.model.LatLng;

import app.appointments.ui.AppointmentUtil;
import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.appointments.Models.JustScheduledDetails;
import epic.mychart.android.library.appointments.Models.Offer;
import epic.mychart.android.library.appointments.Models.WaitListEntry;
import epic.mychart.android.library.appointments.Services.AppointmentService;
import epic.mychart.android.library.appointments.Services.RespondToOfferResponse;
import epic.mychart.android.library.customobjects.NetworkCallResult;
import epic.mychart.android.library.customobjects.StringProvider;
import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.location.activities.AppointmentArrivalCheckInActivity;
import epic.mychart.android.library.location.models.CheckInData;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.springboard.ContextEntry;
import epic.mychart.android.library.springboard.CustomFeature;
import epic.mychart.android.library.telemedicine.InitVideoResponse;
import epic.mychart.android.library.telemedicine.TelemedicineUtil;
import epic.mychart.android.library.utilities.LocationUtil;
import epic.mychart.android.library.utilities.PermissionUtil;
import epic.mychart.android.library.utilities.Session;
import app.callbacks.ImagesLoadedListener;

import java.util.ArrayList;
import java.util.List;

public class AppointmentDetailsViewModel2 extends ViewModel
        implements WaitListViewModel.WaitListActionListener,
        AppointmentDetailViewModel.AppointmentDetailListener,
        AppointmentActionsViewModel2.AppointmentActionsListener,
        AppointmentDetailsViewModel.AppointmentMapListener,
        GetReadyViewModel.GetReadyListener,
        DirectionsListViewModel.DirectionsListener,
        ArrivalBannerViewModel.ArrivalBannerListener,
        BannerViewModel.BannerActionListener {

    /**
     * Launch parameters written by setArguments; refresh uses them only while no appointment is
     * loaded, and after that it uses the loaded appointment's serial number, wait list entry and
     * org info.
     */
    public String appointmentId;
    public boolean isLinkLoad;
    @Nullable public OrganizationInfo organizationInfo;
    @Nullable public WaitListEntry waitListEntry;
    @Nullable public JustScheduledDetails justScheduledDetails;
    /**
     * The loaded appointment, or null before the first load finishes, after a failed load, and
     * after every clearAppointment; scheduleAppointment's callback sets it only when the response
     * carries a serial number or appointment key.
     */
    public Appointment appointment;
    /**
     * Once true, each later successful load clears the just-scheduled flag on
     * justScheduledDetails, so the banner appears on the first load only. scheduleAppointment sets
     * it after attaching a just-scheduled detail, and setJustScheduledBannerShown can also set it.
     */
    public boolean isBannerDismissed;
    public boolean isLinkedAppointment;
    /**
     * isCheckInNeeded requests the arrival check-in activity after a load; isCheckInStarted is set
     * before that activity starts, so later reloads of the same view model do not launch it again.
     */
    public boolean isCheckInNeeded;
    public boolean isCheckInStarted;

    /**
     * Holds the ordered section entries that the screen renders; the constructor sets its owner so
     * that new section view models report their actions to this view model.
     */
    public final FutureDetailsSections
            sectionManager = new FutureDetailsSections();

    public final StartVideoButtonViewModel
            startVideoButtonViewModel = new StartVideoButtonViewModel();
    /**
     * Null means no banner; updateBanner replaces the value on every successful load, and
     * clearAppointment resets it.
     */
    public final PEChangeObservable<StringProvider> bannerObservable =
            new PEChangeObservable<>(null);
    public final PEChangeObservable<Boolean>
            loadingObservable = new PEChangeObservable<>(false),
            linksAvailableObservable = new PEChangeObservable<>(false);

    public final PEEventObservable
            videoVisitEvent = new PEEventObservable(),
            alreadyScheduledEvent = new PEEventObservable();

    public final PEEventInfoObservable<NetworkCallResult>
            scheduleErrorEvent = new PEEventInfoObservable<>();

    public final PEEventInfoObservable<OrganizationInfo> organizationEvent = new PEEventInfoObservable<>();

    public final PEEventInfoObservable<Appointment>
            appointmentScheduledEvent = new PEEventInfoObservable<>();

    /**
     * The listener sent here is called back by the screen once its images have loaded, and that
     * call refreshes the GET_READY section.
     */
    public final PEEventInfoObservable<ImagesLoadedListener>
            sectionsUpdateEvent = new PEEventInfoObservable<>();

    public final PEEventInfoObservable<FeatureSelection>
            featureEvent = new PEEventInfoObservable<>();

    public final PEEventInfoObservable<LocationInfo>
            locationEvent = new PEEventInfoObservable<>();

    public final PEEventInfoObservable<Appointment>
            appointmentUpdateEvent = new PEEventInfoObservable<>();

    public final PEEventInfoObservable<String>
            messageEvent = new PEEventInfoObservable<>();

    public final PEEventInfoObservable<ActionInfo>
            linkEvent = new PEEventInfoObservable<>();

    public final PEEventInfoObservable<NetworkCallResult>
            offerErrorEvent = new PEEventInfoObservable<>();

    public final PEEventInfoObservable<AppointmentsViewModel.RespondToOfferResult>
            offerResponseEvent = new PEEventInfoObservable<>();

    public final PEEventObservable refreshEvent = new PEEventObservable();

    public final PEEventInfoObservable<NetworkCallResult>
            requestErrorEvent = new PEEventInfoObservable<>(),
            errorEvent = new PEEventInfoObservable<>();

    public final PEEventInfoObservable<WaitListEntry>
            waitListOfferEvent = new PEEventInfoObservable<>(),
            waitListRemovedEvent = new PEEventInfoObservable<>();

    public final PEEventObservable checkInEvent = new PEEventObservable();

    public final PEEventInfoObservable<Appointment>
            rescheduleEvent = new PEEventInfoObservable<>(),
            directCancelEvent = new PEEventInfoObservable<>(),
            requestCancelEvent = new PEEventInfoObservable<>(),
            callCancelEvent = new PEEventInfoObservable<>(),
            noCancelEvent = new PEEventInfoObservable<>(),
            detailsEvent = new PEEventInfoObservable<>();

    public final PEEventInfoObservable<Appointment>
            viewEvent = new PEEventInfoObservable<>();

    public final PEEventInfoObservable<NetworkCallResult>
            pendingEvent = new PEEventInfoObservable<>();

    public final PEEventInfoObservable<CopayRequest>
            copayEvent = new PEEventInfoObservable<>();

    public final PEEventInfoObservable<Appointment>
            arrivalEvent = new PEEventInfoObservable<>(),
            videoEvent = new PEEventInfoObservable<>();

    public final PEEventInfoObservable<Appointment>
            appointmentClickEvent = new PEEventInfoObservable<>();

    public final PEEventObservable startEvent = new PEEventObservable();

    public final PEEventInfoObservable<OrganizationSelection>
            organizationChangeEvent = new PEEventInfoObservable<>();

    public final PEEventInfoObservable<Appointment>
            reviewEvent = new PEEventInfoObservable<>();

    public final PEEventObservable noAppointmentEvent = new PEEventObservable();

    /**
     * justScheduledEvent is fired on every successful load, with the appointment when it has
     * component appointments and with null otherwise.
     */
    public final PEEventInfoObservable<Appointment>
            offerEvent = new PEEventInfoObservable<>(),
            justScheduledEvent = new PEEventInfoObservable<>(),
            conflictEvent = new PEEventInfoObservable<>(),
            swapEvent = new PEEventInfoObservable<>();

    /**
     * The owner must be set before updateSections runs, because each section view model it creates
     * attaches that owner as its listener.
     */
    public AppointmentDetailsViewModel2() {
        sectionManager.owner = this;
    }

    /**
     * Keeps one entry for each section type in the configuration's order, including hidden types,
     * whose entries hold a null view model. Because every position stays in the list, later
     * refreshes can swap a single entry in place instead of rebuilding the whole list.
     */
    public static class FutureDetailsSections {

        public AppointmentDetailsViewModel2 owner;
        public final PEListObservable<SectionEntry>
                sections = new PEListObservable<>(new ArrayList<SectionEntry>());
        /**
         * The configuration used for the last full rebuild; updateSections compares it by
         * reference to choose between a rebuild and an in-place refresh.
         */
        public AppointmentDisplayConfiguration configuration;

        /**
         * Returns the view model of the first entry that matches the type and is currently shown.
         * A hidden section and a type that is not in the list both give null, so callers must
         * check for null or use instanceof.
         */
        @Nullable
        public final FutureDetailsSectionViewModel getSectionViewModel(FutureDetailsSectionType sectionType) {
            for (SectionEntry section : sections) {
                if (section.sectionType == sectionType && section.viewModel != null) {
                    return section.viewModel;
                }
            }

            return null;
        }

        /**
         * The same configuration instance refreshes the existing entries in place. A different
         * instance, including the first one after clearSections has set configuration to null,
         * rebuilds the list and publishes it with a single setList.
         */
        public final void updateSections(AppointmentDisplayConfiguration newConfiguration, AppointmentCheckedState checkedState) {

            if (configuration == newConfiguration) {
                refreshSections(newConfiguration.getOrderedFutureAppointmentDetailSections(), checkedState);
            } else {
                configuration = newConfiguration;
                final List<FutureDetailsSectionType> sectionTypes =
                        newConfiguration.getOrderedFutureAppointmentDetailSections();
                List<SectionEntry> updatedSections = new ArrayList<>();

                for (final FutureDetailsSectionType section : sectionTypes) {
                    if (section.shouldDisplaySection(checkedState)) {

                        FutureDetailsSectionViewModel newViewModel;

                        try {
                            // Section view models are created by reflection through a no-argument
                            // constructor; any failure here becomes an Error, not a checked
                            // exception, so a missing constructor stops the app.
                            newViewModel = section.getSectionViewModelClass().newInstance();
                        } catch (Exception ex) {
                            throw new Error("Each FutureDetailSectionViewModel should implement a constructor with no parameters");
                        }

                        // The listener is attached and initial data pushed before the entry goes
                        // into the list, so a newly published section already has its state.
                        newViewModel.attachListener(owner);
                        newViewModel.onDataChanged(checkedState);
                        updatedSections.add(new SectionEntry(section, newViewModel));

                    } else {
                        // Hidden sections still get an entry with a null view model, which keeps
                        // the indices that refreshSections later replaces.
                        updatedSections.add(new SectionEntry(section, null));
                    }
                }

                sections.setList(updatedSections);
            }
        }

        /**
         * Updates only entries whose type is in sectionTypes and leaves the others untouched. A
         * shown section with no view model gets a new one, a shown section with one receives
         * onDataChanged, and a section that should now be hidden is replaced with a null view
         * model. It never adds or removes entries, so a type that is absent from the current list
         * is ignored. For example, passing only GET_READY leaves every other section as it was.
         */
        public final void refreshSections(List<FutureDetailsSectionType> sectionTypes,
                             AppointmentCheckedState checkedState) {

            for (int x = 0; x < sections.size(); x++) {
                final SectionEntry entry = sections.get(x);

                if (entry != null) {
                    final FutureDetailsSectionType sectionType = entry.sectionType;
                    final FutureDetailsSectionViewModel viewModel = entry.viewModel;

                    if (sectionTypes.contains(sectionType)) {
                        if (sectionType.shouldDisplaySection(checkedState)) {
                            if (viewModel == null) {
                                FutureDetailsSectionViewModel newViewModel;

                                try {
                                    newViewModel = sectionType.getSectionViewModelClass().newInstance();
                                } catch (Exception ex) {
                                    throw new Error("Each FutureDetailSectionViewModel should implement a constructor with no parameters");
                                }

                                newViewModel.attachListener(owner);
                                newViewModel.onDataChanged(checkedState);
                                sections.replace(x, new SectionEntry(sectionType, newViewModel));
                            } else {
                                viewModel.onDataChanged(checkedState);
                            }
                        } else {
                            sections.replace(x, new SectionEntry(sectionType, null));
                        }
                    }
                }
            }
        }

        /**
         * Nulling configuration makes the next updateSections take the rebuild path, even when it
         * receives the configuration instance used before.
         */
        public final void clearSections() {
            configuration = null;
            sections.removeAll();
        }

        /**
         * True only after a rebuild has published at least one entry; loadAppointmentLinks uses it
         * to skip refreshing before the first load.
         */
        public final boolean hasSections() {
            return (configuration != null && sections.size() > 0);
        }

        /**
         * Pairs a section type with its view model, which is null when the section is hidden.
         */
        public static class SectionEntry {

            public final FutureDetailsSectionType sectionType;
            public final FutureDetailsSectionViewModel viewModel;

            public SectionEntry(FutureDetailsSectionType sectionType, FutureDetailsSectionViewModel viewModel) {
                this.sectionType = sectionType;
                this.viewModel = viewModel;
            }
        }
    }

    /**
     * The following nested classes bundle the values of single events so that each one can be sent
     * through one PEEventInfoObservable.
     */
    public static class FeatureSelection {

        public final CustomFeature feature;
        public final List<ContextEntry> items;

        public FeatureSelection(CustomFeature feature, List<ContextEntry> items) {
            this.feature = feature;
            this.items = items;
        }
    }

    public static class LocationInfo {

        public final String locationName;
        public final LatLng latLng;

        public LocationInfo(String locationName, LatLng latLng) {
            this.locationName = locationName;
            this.latLng = latLng;
        }
    }

    public static class ActionInfo {

        public final String label, url;

        public ActionInfo(String label, String url) {
            this.label = label;
            this.url = url;
        }
    }

    public static class CopayRequest {

        public final Appointment appointment;
        public final CopayDetailViewModel.CopayWorkflow workflow;

        public CopayRequest(Appointment appointment, CopayDetailViewModel.CopayWorkflow workflow) {
            this.appointment = appointment;
            this.workflow = workflow;
        }
    }

    public static class OrganizationSelection {

        public final String organizationName;
        public final OrganizationInfo organizationInfo;

        public OrganizationSelection(String organizationName, OrganizationInfo organizationInfo) {
            this.organizationName = organizationName;
            this.organizationInfo = organizationInfo;
        }
    }

    public void requestOffer(Context context, WaitListEntry entry) {
        respondToOffer(context, entry, true);
    }

    public void declineOffer(Context context, WaitListEntry entry) {
        respondToOffer(context, entry, false);
    }

    /**
     * Sends the accept or decline to the server and always fires offerResponseEvent first, so the
     * screen reports the result before the appointment is reloaded or the sections change.
     */
    public final void respondToOffer(final Context context, WaitListEntry entry,
                                final boolean accept) {
        AppointmentService.respondToOffer(entry, accept,
                new AppointmentService.RespondToOfferListener() {
                    @Override
                    public void onOfferResponseError(NetworkCallResult networkResult) {
                        offerErrorEvent.fire(networkResult);
                    }

                    @Override
                    public void onOfferResponded(RespondToOfferResponse response) {
                        offerResponseEvent.fire(
                                new AppointmentsViewModel.RespondToOfferResult(response,
                                        accept));

                        // gotNew covers an accept that succeeded. missed covers a failed response
                        // whose offer is already Accepted, for example one that was taken earlier.
                        // In both cases the appointment is reloaded from the serial number in the
                        // response.
                        boolean gotNew = accept &&
                                response.getStatus() == RespondToOfferResponse.OfferResponseStatus.Success;
                        boolean missed = response.getStatus() == RespondToOfferResponse.OfferResponseStatus.Failure &&
                                response.getOfferStatus() == Offer.OfferStatus.Accepted;


                        /*
                            If the offer was accepted (or has already been accepted), reload the appointment.
                            Otherwise, unless the offer is still active, drop the wait list entry
                            from the appointment and refresh the wait list sections.
                         */
                        if (gotNew || missed) {
                            Appointment responseAppointment = response.getAppointment();
                            String serialNumber = responseAppointment != null ? responseAppointment.getContactSerialNumber() : null;
                            // The reload passes isLinkLoad false and no wait list entry, and it
                            // uses the current org info from getOrganizationInfo, which reads the
                            // loaded appointment first.
                            scheduleAppointment(context, serialNumber,
                                    false, null, getOrganizationInfo());
                        } else if (response.getStatus() != RespondToOfferResponse.OfferResponseStatus.Failure ||
                                response.getOfferStatus() != Offer.OfferStatus.Active) {
                            if (appointment != null) {
                                appointment.setWaitListEntry(null);
                                boolean hasLocationAccess = LocationUtil.isLocationServiceEnabled(context) &&
                                        PermissionUtil.isPermissionGranted(context, Manifest.permission.ACCESS_FINE_LOCATION);
                                // Only the two wait-list-related sections are re-evaluated against
                                // the appointment, whose wait list entry has just been cleared, so
                                // they can hide or redraw.
                                sectionManager.refreshSections(
                                        new ArrayList<FutureDetailsSectionType>() {{
                                            add(FutureDetailsSectionType.WAIT_LIST_OFFER);
                                            add(FutureDetailsSectionType.TIME_AND_WAIT_LIST);
                                        }},
                                        new AppointmentCheckedState(appointment, hasLocationAccess));
                            }
                        }
                    }
                }
        );
    }

    /**
     * The listener callbacks below each forward one section action to a single event, with the
     * payload wrapped where needed; the screen observes these events and performs the navigation.
     */
    @Override
    public void onAddToCalendar(Appointment appointment) {
        conflictEvent.fire(appointment);
    }

    @Override
    public void onPrimaryAction(Appointment appointment) {
        videoEvent.fire(appointment);
    }

    @Override
    public void onSecondaryAction(Appointment appointment) {
        videoEvent.fire(appointment);
    }

    @Override
    public void onDirections(Appointment appointment) {
        appointmentClickEvent.fire(appointment);
    }

    @Override
    public void onArrive(Appointment appointment) {
        appointmentUpdateEvent.fire(appointment);
    }

    /**
     * Fires checkInEvent, which has no payload, so the appointment passed in is not forwarded.
     */
    @Override
    public void onCancel(Appointment appointment) {
        checkInEvent.fire();
    }

    @Override
    public void onOrganizationSelected(String organizationName, OrganizationInfo organizationInfo) {
        organizationChangeEvent.fire(
                new OrganizationSelection(organizationName, organizationInfo));
    }

    @Override
    public void onCopayWorkflow(final Appointment appointment, final CopayDetailViewModel.CopayWorkflow workflow) {
        copayEvent.fire(new CopayRequest(appointment, workflow));
    }

    @Override
    public void onUpdateArrival(Appointment appointment) {
        arrivalEvent.fire(appointment);
    }

    @Override
    public void onCheckInRequested(Appointment appointment) {
        // A composite eCheck-in already in progress fires offerEvent. An incomplete one forwards
        // the first component that still allows eCheck-in and is not completed, through
        // onPrimaryAction, which fires videoEvent. If no component matches, nothing is fired.
        if (EcheckinSelectionViewModel.isCompositeInProgress(appointment)) {
            offerEvent.fire(appointment);
        } else if (AppointmentUtil.hasIncompleteEcheckIn(appointment)) {
            for (final Appointment component :
                    appointment.getComponentAppointments()) {
                if (AppointmentUtil.isEcheckinAvailable(component) &&
                        component.getEcheckInStatus() != Appointment.ECheckInStatus.Completed) {
                    onPrimaryAction(component);
                    break;
                }
            }
        } else {
            // Reached when there is no composite eCheck-in in progress and no incomplete
            // eCheck-in; the whole appointment is sent on as a click.
            appointmentClickEvent.fire(appointment);
        }
    }

    @Override
    public void onDecline(WaitListEntry entry) {
        waitListRemovedEvent.fire(entry);
    }

    @Override
    public void onGetReadyOpened() {
        startEvent.fire();
    }

    @Override
    public void onAccept(WaitListEntry entry) {
        waitListOfferEvent.fire(entry);
    }

    @Override
    public void onOpenMap(String locationName, LatLng latLng) {
        locationEvent.fire(new LocationInfo(locationName, latLng));
    }

    @Override
    public void onCall(String message) {
        messageEvent.fire(message);
    }

    @Override
    public void onWaitListUpdated() {
        refreshEvent.fire();
    }

    @Override
    public void onRescheduleOnly(Appointment appointment) {
        swapEvent.fire(appointment);
    }

    @Override
    public void onReschedule(Appointment appointment) {
        rescheduleEvent.fire(appointment);
    }

    @Override
    public void onGetReadyClosed() {
        noAppointmentEvent.fire();
    }

    @Override
    public void onShare(String url, String label) {
        linkEvent.fire(new ActionInfo(label, url));
    }

    @Override
    public void onNetworkResult(NetworkCallResult networkResult) {
        requestErrorEvent.fire(networkResult);
    }

    @Override
    public void onWaitListResult(NetworkCallResult networkResult) {
        errorEvent.fire(networkResult);
    }

    @Override
    public void onEvisitRequested(Appointment appointment) {
        reviewEvent.fire(appointment);
    }

    @Override
    public void onDirectCancel(Appointment appointment) {
        directCancelEvent.fire(appointment);
    }

    @Override
    public void onRequestCancel(Appointment appointment) {
        requestCancelEvent.fire(appointment);
    }

    @Override
    public void onCallCancel(Appointment appointment) {
        callCancelEvent.fire(appointment);
    }

    @Override
    public void onUnavailable(Appointment appointment) {
        noCancelEvent.fire(appointment);
    }

    @Override
    public void onAppointmentDetails(Appointment appointment) {
        detailsEvent.fire(appointment);
    }

    /**
     * Only the network result is forwarded; the appointment argument is not used.
     */
    @Override
    public void onCustomObjectAction(NetworkCallResult networkResult, Appointment appointment) {
        pendingEvent.fire(networkResult);
    }

    @Override
    public void onVisitAction(Appointment appointment) {
        videoEvent.fire(appointment);
    }

    @Override
    public void onCancelRequested(Appointment appointment) {
        viewEvent.fire(appointment);
    }

    @Override
    public void onFeatureSelected(CustomFeature feature, List<ContextEntry> items) {
        featureEvent.fire(new FeatureSelection(feature, items));
    }

    /**
     * Returns without doing anything if the FDI links feature is unavailable or the session
     * already holds the loaded key. Otherwise it asks the screen to load images and refreshes the
     * GET_READY section once they are ready.
     */
    public final void loadAppointmentLinks(final Context context) {
        if (!Session.hasFeature2017(AuthenticateResponse.Available2017Features.APPOINTMENT_FDI_LINKS)) {
            return;
        }
        final String APPT_LINKS_LOADED_KEY = "keep_appointmentLinksLoaded";
        if (Session.containsKey(APPT_LINKS_LOADED_KEY)) {
            return;
        }

        sectionsUpdateEvent.fire(new ImagesLoadedListener() {
            @Override
            public void onImagesLoaded() {
                // Location access is read again when the callback runs, not when the request is
                // sent, so a permission granted in between takes effect.
                boolean hasLocationAccess = LocationUtil.isLocationServiceEnabled(context) &&
                        PermissionUtil.isPermissionGranted(context, Manifest.permission.ACCESS_FINE_LOCATION);
                // The appointment may have been cleared or reloaded before the images finished
                // loading, so both the sections and the appointment are checked again here.
                if (sectionManager.hasSections() && getAppointment() != null) {
                    sectionManager.refreshSections(new ArrayList<FutureDetailsSectionType>() {{
                                                       add(FutureDetailsSectionType.GET_READY);
                                                   }},
                            new AppointmentCheckedState(getAppointment(), hasLocationAccess));

                }
            }
        });
    }

    /**
     * Does nothing for a blank id. Otherwise it clears the current state, shows loading, and
     * fetches the details. Callers that pass values from the current appointment have them
     * evaluated before clearAppointment nulls it, so refresh still receives the old serial number
     * and org info.
     */
    public final void scheduleAppointment(
            final Context context,
            final String appointmentId,
            boolean isLinkLoad,
            @Nullable final WaitListEntry entry,
            @Nullable final OrganizationInfo organizationInfo) {

        if (StringUtils.isNullOrWhiteSpace(appointmentId)) {
            return;
        }

        clearAppointment();
        loadingObservable.setValue(true);

        AppointmentService.fetchFutureAppointmentDetailsForCurrentUser(appointmentId, isLinkLoad, organizationInfo, new AppointmentService.AppointmentDetailsListener() {
            @Override
            public void onAppointmentDetailsError(NetworkCallResult networkResult) {
                loadingObservable.setValue(false);
                appointment = null;
                // A failed load that follows a just-scheduled booking fires alreadyScheduledEvent
                // instead of the generic error, so the screen can treat that case separately.
                if (justScheduledDetails != null && justScheduledDetails.getJustScheduled()) {
                    alreadyScheduledEvent.fire();
                } else {
                    scheduleErrorEvent.fire(networkResult);
                }
            }

            @Override
            public void onAppointmentDetailsLoaded(final Appointment appt) {
                loadingObservable.setValue(false);
                // A response needs either a serial number or an appointment key. If it has
                // neither, the code falls through to organizationEvent and clearAppointment, and
                // nothing else in this callback runs.
                if (!StringUtils.isNullOrWhiteSpace(appt.getContactSerialNumber()) ||
                        !StringUtils.isNullOrWhiteSpace(appt.getAppointmentKey())) {
                    appointment = appt;

                    if (justScheduledDetails != null) {
                        // Example: on the first load the just-scheduled flag is true and
                        // isBannerDismissed is false, so the detail is attached with true and
                        // isBannerDismissed becomes true. On a refresh, the flag is set to false
                        // before the detail is attached, so the banner does not appear again.
                        if (isBannerDismissed) {
                            justScheduledDetails.setJustScheduled(false);
                        }
                        appt.setJustScheduledDetails(justScheduledDetails);
                        if (justScheduledDetails.getJustScheduled()) {
                            isBannerDismissed = true;
                        }
                    }
                    // A wait list entry returned by the server wins; the entry passed in only
                    // fills an empty one.
                    if (appointment.getWaitListEntry() == null) {
                        appt.setWaitListEntry(entry);
                    }

                    // The org info passed in replaces the appointment's own. If the passed org
                    // info has a blank name, it first takes the name from the server copy, and
                    // this changes the caller's object.
                    if (organizationInfo != null) {
                        if(StringUtils.isNullOrWhiteSpace(organizationInfo.getOrganizationName())
                                && appt.getOrgInfo()!=null) {
                            organizationInfo.setOrganizationName(appt.getOrgInfo().getOrganizationName());
                        }
                        appt.setOrgInfo(organizationInfo);
                    }
                    boolean hasLocationAccess = LocationUtil.isLocationServiceEnabled(context) &&
                            PermissionUtil.isPermissionGranted(context, Manifest.permission.ACCESS_FINE_LOCATION);

                    // Runs before updateBanner and the video button so that the sections reflect
                    // the appointment as just loaded. A configuration instance that differs from
                    // the stored one rebuilds the list, and the same instance refreshes the
                    // entries in place.
                    sectionManager.updateSections(
                            AppointmentDisplayConfiguration.displayConfigurationForAppointment(appt),
                            new AppointmentCheckedState(appt, hasLocationAccess));
                    updateBanner(appt);
                    startVideoButtonViewModel.loadButtonState(context, appt);

                    // Links are marked available only for telemedicine visits that are neither
                    // admissions nor upcoming ED visits, and the flag is never set to false here;
                    // clearAppointment resets it at the start of the next load.
                    if (!appt.isAdmissionVisit() && !appt.isUpcomingED() && appt.isTelemedicine()) {
                        linksAvailableObservable.setValue(true);
                    }
                    final String contactSerialNumber = appt.getContactSerialNumber();
                    // An incomplete eCheck-in takes precedence over on-demand video, because the
                    // else-if only fires the video event when the eCheck-in check fails.
                    if (isEcheckInIncomplete(appt) && !StringUtils.isNullOrWhiteSpace(contactSerialNumber)) {
                        appointmentScheduledEvent.fire(appt);
                        isLinkedAppointment = true;
                    } else if (appt.isOnDemand()) {
                            videoVisitEvent.fire();
                    }
                    if (appt.hasComponentAppointments()) {
                        justScheduledEvent.fire(appt);
                    } else {
                        justScheduledEvent.fire(null);
                    }

                    //check if arrive check in is neded
                    if (isCheckInNeeded && !isCheckInStarted) {
                        isCheckInStarted = true;
                        Intent intent = AppointmentArrivalCheckInActivity.createIntent(context, Session.getCurrentPatientContext(),
                                new CheckInData(Session.getCurrentPatientAccess(), appt));
                        context.startActivity(intent);
                    }
                    // The return keeps a loaded appointment from reaching the clearing code below.
                    return;
                }
                organizationEvent.fire(organizationInfo);
                clearAppointment();
            }
        });
    }

    /**
     * True only when all of these hold: not already linked, a telemedicine visit, not joinable
     * now, no org info flag, and the cannot-join reason is ECHECK_IN_INCOMPLETE. clearAppointment
     * resets isLinkedAppointment, so each load starts with the link check open.
     */
    public final boolean isEcheckInIncomplete(Appointment appointment) {
        if (isLinkedAppointment) {
            return false;
        } else if (!appointment.isTelemedicine()) {
            return false;
        } else if (appointment.canJoinVideoVisit()) {
            return false;
        } else if (appointment.isOrgInfoFlagSet()) {
            return false;
        }
        return appointment.getCannotJoinReason() == InitVideoResponse.TelemedicineCannotJoinReason.ECHECK_IN_INCOMPLETE;
    }

    /**
     * A banner appears only without H2G actions, with the org info flag set, and with a non-blank
     * org name. Disabled telehealth gives the unavailable banner, and enabled telehealth gives the
     * partial-actions banner except for on-demand visits. Every other case stores null and clears
     * any earlier banner.
     */
    public final void updateBanner(Appointment appointment) {
        final OrganizationInfo orgInfo = getOrganizationInfo();
        String organizationName = orgInfo == null ? null : orgInfo.getOrganizationName();

        StringProvider banner = null;
        if (!Session.hasH2GActions() &&
                appointment.isOrgInfoFlagSet() &&
                !StringUtils.isNullOrWhiteSpace(organizationName)) {
            if (!TelemedicineUtil.isTelehealthEnabled()) {
                banner = new StringProvider.FormattedResourceProvider(
                        R.string.wp_future_appointment_external_actions_unavailable_banner,
                        organizationName);
            } else if (!appointment.isOnDemand()) {
                banner = new StringProvider.FormattedResourceProvider(
                        R.string.wp_future_appointment_some_actions_available_external_banner,
                        organizationName);
            }
        }

        bannerObservable.setValue(banner);
    }

    /**
     * The loaded appointment's org info takes precedence over the launch argument; the field is
     * returned only while no appointment is loaded.
     */
    public final OrganizationInfo getOrganizationInfo() {
        if (appointment != null) {
            return appointment.getOrgInfo();
        }
        return organizationInfo;
    }

    /**
     * Only stores values and starts no load; refresh must be called afterwards to fetch the
     * appointment.
     */
    public void setArguments(String appointmentId,
                      boolean isLinkLoad,
                      @Nullable OrganizationInfo organizationInfo,
                      @Nullable WaitListEntry waitListEntry,
                      @Nullable JustScheduledDetails justScheduledDetails,
                      boolean isCheckInNeeded,
                      boolean isCheckInStarted) {
        this.appointmentId = appointmentId;
        this.isLinkLoad = isLinkLoad;
        this.organizationInfo = organizationInfo;
        this.justScheduledDetails = justScheduledDetails;
        this.waitListEntry = waitListEntry;
        this.isCheckInNeeded = isCheckInNeeded;
        this.isCheckInStarted = isCheckInStarted;
    }

    /**
     * Reloads from the launch arguments until an appointment exists. After that it reloads by the
     * appointment's serial number with isLinkLoad false. It then starts the link loading, which
     * does not wait for the reload to finish.
     */
    public void refresh(Context context) {
        if (appointment == null) {
            scheduleAppointment(context, appointmentId, isLinkLoad, waitListEntry, organizationInfo);
        } else {
            scheduleAppointment(context, appointment.getContactSerialNumber(), false,
                    appointment.getWaitListEntry(), appointment.getOrgInfo());
        }

        loadAppointmentLinks(context);
    }

    public void loadAppointment(Context context, String appointmentId, boolean isLinkLoad) {
        scheduleAppointment(context, appointmentId, isLinkLoad, null, getOrganizationInfo());
    }

    public Appointment getAppointment() {
        return appointment;
    }

    /**
     * Does nothing unless the TIME_AND_WAIT_LIST section is shown with an
     * AppointmentDetailViewModel.
     */
    public void refreshTimeAndWaitList() {
        FutureDetailsSectionViewModel currentViewModel;
        currentViewModel = sectionManager.getSectionViewModel(
                FutureDetailsSectionType.TIME_AND_WAIT_LIST);
        if (!(currentViewModel instanceof AppointmentDetailViewModel)) {
            return;
        }
        ((AppointmentDetailViewModel)currentViewModel).refreshSubDetail();
    }

    public boolean isBannerDismissedState() {
        return isBannerDismissed;
    }

    public void setJustScheduledBannerShown(boolean value) {
        this.isBannerDismissed = value;
    }

    public void setJustScheduledDetails(JustScheduledDetails justScheduledDetails) {
        this.justScheduledDetails = justScheduledDetails;
    }

    /**
     * With no appointment loaded, an empty Appointment carries the details. With one loaded, the
     * loaded appointment is changed. Only an existing JUST_SCHEDULED_BANNER entry is refreshed,
     * and location access is passed as false.
     */
    public void showJustScheduledBanner() {
        final Appointment appt =
                appointment == null ?
                        new Appointment() :
                        appointment;
        appt.setJustScheduledDetails(justScheduledDetails);
        sectionManager.refreshSections(new ArrayList<FutureDetailsSectionType>() {{
            add(FutureDetailsSectionType.JUST_SCHEDULED_BANNER);
        }}, new AppointmentCheckedState(appt, false));
    }

    /**
     * Ignored until an appointment is loaded; a reschedule fires its event directly, a cancel goes
     * through cancelAppointment, and other types do nothing.
     */
    public void handleChangeAppointment(AppointmentService.ChangeAppointmentType changeType) {
        if (appointment == null) {
            return;
        }

        switch (changeType) {
            case RESCHEDULE:
                rescheduleEvent.fire(appointment);
                break;
            case CANCEL:
                cancelAppointment(appointment);
                break;
            default:
                break;
        }
    }

    /**
     * If the VIDEO_VISIT section is hidden, this returns before the start-button title changes,
     * while onVideoVisitEnd changes its title whether or not the section is shown.
     */
    public void onVideoVisitStart() {
        FutureDetailsSectionViewModel currentViewModel;
        currentViewModel = sectionManager.getSectionViewModel(
                FutureDetailsSectionType.VIDEO_VISIT);
        if (!(currentViewModel instanceof VideoVisitJoinViewModel)) {
            return;
        }
        ((VideoVisitJoinViewModel)currentViewModel).showDefaultMessage();
        startVideoButtonViewModel.setStartTitle();
    }

    public void onVideoVisitEnd() {
        FutureDetailsSectionViewModel currentViewModel;
        currentViewModel = sectionManager.getSectionViewModel(
                FutureDetailsSectionType.VIDEO_VISIT);
        if (currentViewModel instanceof VideoVisitJoinViewModel) {
            ((VideoVisitJoinViewModel)currentViewModel).showConferenceFullMessage();
        }
        startVideoButtonViewModel.setTestTitle();
    }

    /**
     * The service chooses the cancellation path from the appointment. A CALL cancellation fires
     * callCancelEvent only when the appointment has a display location, and fires nothing
     * otherwise.
     */
    public final void cancelAppointment(final Appointment appointment) {
        final AppointmentService.AppointmentCancellationType cancellationType =
                AppointmentService.getCancellationType(appointment);

        switch (cancellationType) {
            case DIRECT:
                directCancelEvent.fire(appointment);
                break;
            case REQUEST:
                requestCancelEvent.fire(appointment);
                break;
            case CALL:
                if (appointment.hasDisplayLocation()) {
                    callCancelEvent.fire(appointment);
                }
                break;
            case NONE:
                noCancelEvent.fire(appointment);
                break;
        }
    }

    public boolean isCheckInFlowStarted() {
        return isCheckInStarted;
    }

    /**
     * Resets all state that depends on the appointment, including the loading flag, so that a load
     * which ends in the no-key branch also leaves the spinner off.
     */
    public final void clearAppointment() {
        appointment = null;
        sectionManager.clearSections();
        startVideoButtonViewModel.hideButton();
        bannerObservable.setValue(null);
        isLinkedAppointment = false;
        loadingObservable.setValue(false);
        linksAvailableObservable.setValue(false);
    }
}
