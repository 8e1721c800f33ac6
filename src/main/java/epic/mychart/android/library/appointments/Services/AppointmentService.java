package epic.mychart.android.library.appointments.Services;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.appointments.Models.Offer;
import epic.mychart.android.library.appointments.Models.PastAppointment;
import epic.mychart.android.library.appointments.Models.SchedulingType;
import epic.mychart.android.library.appointments.Models.WaitListEntry;
import epic.mychart.android.library.customobjects.NetworkCallResult;
import epic.mychart.android.library.customobjects.ObjectList;
import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.sharedmodel.IncrementalLoadingTracker;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.sharedmodel.ServiceResponse;
import epic.mychart.android.library.utilities.AsyncCallback;
import epic.mychart.android.library.utilities.CustomAsyncTask;
import epic.mychart.android.library.utilities.LocaleUtil;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.TextFormatter;
import epic.mychart.android.library.utilities.XmlUtils;
import epic.mychart.android.library.utilities.XmlWriter;
import epic.mychart.android.library.webapp.WebSessionLauncher;
import appointmentlists.AppointmentsResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import org.xmlpull.v1.XmlPullParserException;

/**
 * A simple static service for getting or setting data concerning appointments
 */
@SuppressWarnings({"WeakerAccess", "unused", "JavadocReference", "JavaDoc"})
public final class AppointmentService {

    //region Scheduling Methods

    /**
     * Returns whether this patient is enabled for web scheduling (including embedded web scheduling as well as standalone)
     *
     * @return true if this patient is enabled for embedded or standalone web scheduling, false if it is not
     */
    @SuppressWarnings("WeakerAccess")
    public static boolean isWebSchedulingEnabled() {
        // Any one of the three scheduling keys is enough, but the mobile-optimized web must also
        // be available.
        return (Session.currentPatientHasKey("APPTSCHEDULE") || Session.currentPatientHasKey("MAKEAPPT") || Session.currentPatientHasKey("TKTSCHED")) && WebSessionLauncher.isMobileOptimizedWeb();
    }

    /**
     * Returns whether native scheduling is enabled for the current patient
     *
     * @return true if enabled, false otherwise
     */
    @SuppressWarnings("WeakerAccess")
    public static boolean isNativeSchedulingEnabled() {
        return Session.currentPatientHasKey("MOBSCHED");
    }

    /**
     * Returns whether scheduling is enabled for the current patient
     *
     * @return true if enabled, false otherwise
     */
    @SuppressWarnings("WeakerAccess")
    public static boolean isSchedulingEnabled() {
        // True when either web or native scheduling is enabled, and it has the same precedence as
        // getSchedulingType.
        return isWebSchedulingEnabled() || isNativeSchedulingEnabled();
    }

    // When both are enabled, native scheduling takes precedence over web scheduling.
    public static SchedulingType getSchedulingType() {
        if (isNativeSchedulingEnabled()) {
            return SchedulingType.NATIVE;
        } else if (isWebSchedulingEnabled()) {
            return SchedulingType.WEB;
        } else {
            return SchedulingType.UNALLOWED;
        }
    }

    /**
     * Checks if auto waitlist is enabled for the current patient
     *
     * @return true if enabled, false otherwise
     */
    @SuppressWarnings("WeakerAccess")
    public static boolean isAutoWaitListEnabled() {
        // Either key enables auto waitlist.
        return Session.currentPatientHasKey("AUTOWAITLIST") || Session.currentPatientHasKey("APPTREVIEW");
    }

    /**
     * Checks if recent appointments is enabled for the current patient
     *
     * @return true if enabled, false otherwise
     */
    @SuppressWarnings("WeakerAccess")
    public static boolean isRecentAppointmentsEnabled() {
        // Any one of the three keys enables recent appointments.
        return Session.currentPatientHasKey("RECENTAPPTS") || Session.currentPatientHasKey("RECENTVISITS") ||
                Session.currentPatientHasKey("ADMISSIONS");
    }
    //endregion

    //region Appointment Details Methods

    /**
     * Returns whether or not this appointment can be rescheduled
     * NOTE: If the appointment cancellation is in progress, then you should NOT show the reschedule button
     *
     * @param appt An appointment to check for reschedule
     * @return true if the appointment can be rescheduled, false otherwise
     */
    public static boolean canReschedule(Appointment appt) {
        //Not while a cancellation is in progress
        if (appt.isCancelRequestSent()) {
            return false;
        }
        //RescheduleAppt feature key
        if (!Session.currentPatientHasKey("RESCHEDULEAPPT")) {
            return false;
        }
        //Need to be MOW
        if (!WebSessionLauncher.isMobileOptimizedWeb()) {
            return false;
        }
        //Not for appointments with component appointments
        if (appt.hasComponentAppointments()) {
            return false;
        }
        //Must have H2GActions server version if for external org
        if (appt.isOrgInfoFlagSet() && !Session.hasH2GActions()) {
            return false;
        }
        // The appointment's own reschedule flag is consulted only after every session and
        // appointment gate above has passed.
        return appt.canReschedule();
    }

    // Combines canReschedule and canCancel into one value. When both are false the result is NONE.
    public static CancelRescheduleAvailability getCancelRescheduleAvailability(Appointment appt) {
        boolean canReschedule = canReschedule(appt);
        boolean canCancel = canCancel(appt);
        if (canReschedule && canCancel) {
            return CancelRescheduleAvailability.CANCEL_RESCHEDULE;
        } else if (canReschedule) {
            return CancelRescheduleAvailability.RESCHEDULE;
        } else if (canCancel) {
            return CancelRescheduleAvailability.CANCEL;
        }
        return CancelRescheduleAvailability.NONE;
    }

    /**
     * Returns an AppointmentCancellationType describing how the appointment for the given patient object should be cancelled
     *
     * @param appt An appointment
     * @return AppointmentCancellationType describing how the appointment should be cancelled
     */
    public static AppointmentCancellationType getCancellationType(Appointment appt) {
        // The CALL option depends only on hasDisplayLocation(), not on any phone number field.
        boolean hasPhoneNumber = appt.hasDisplayLocation();
        boolean hasProviderPhotos = Session.hasProviderPhotos();

        // Appointments at an external org can only be cancelled here with the XORG_TELEHEALTH feature
        // Otherwise only calling remains
        boolean checkCancelFlag = hasProviderPhotos && (Session.hasFeature2018(AuthenticateResponse.Available2018Features.XORG_TELEHEALTH) || !appt.isOrgInfoFlagSet());

        // The checks run strongest first: DIRECT, then REQUEST, then CALL. Once a cancel request
        // has been sent, direct and request cancellation are never offered again, even if the
        // appointment still reports them.
        if (!appt.isCancelRequestSent() && checkCancelFlag) {
            if (appt.canCancelDirect())
                return AppointmentCancellationType.DIRECT;
            if (appt.canCancel())
                return AppointmentCancellationType.REQUEST;
            if (hasPhoneNumber)
                return AppointmentCancellationType.CALL;
            return AppointmentCancellationType.NONE;
        } else {
            if (hasPhoneNumber)
                return AppointmentCancellationType.CALL;
            return AppointmentCancellationType.NONE;
        }
    }

    public static boolean canCancel(Appointment appt) {
        // CALL counts as cancellable. An appointment that can only be cancelled by phone still
        // yields CANCEL or CANCEL_RESCHEDULE from getCancelRescheduleAvailability.
        return getCancellationType(appt) != AppointmentCancellationType.NONE;
    }
    //endregion

    //region Async Service Methods

    /**
     * Sends an async request to get future appointments and calls the listener with the response
     */
    public static void fetchFutureAppointments(int localUserIndex, final StringResponseListener listener) {
        CustomAsyncTask<String> getFutureAppointmentsTask = new CustomAsyncTask<>(new AsyncCallback<String>() {
            @Override
            public void onError(NetworkCallResult error) {
                // Errors flagged skip-report are dropped, so in that case the listener receives no
                // callback at all.
                if (listener != null && !error.isSkipReport()) {
                    listener.onStringResponseError(error);
                }
            }

            @Override
            public void onSuccess(String result) {
                if (listener != null) {
                    listener.onStringResponse(result);
                }
            }
        });

        getFutureAppointmentsTask.setNamespace(CustomAsyncTask.Namespace.MyChart_2017_Service);
        getFutureAppointmentsTask.setUseOfflineCache(true);
        // A negative index means the current local user. Any other value is used unchanged.
        localUserIndex = localUserIndex < 0 ? Session.getLocalUserIndex() : localUserIndex;
        try {
            // This request asks for internal appointments only, with the basic category list
            // "1,2,7,8", as a hello-patient request.
            getFutureAppointmentsTask.postWithCount("Visits/FutureAppointments", buildFutureAppointmentsRequest(false, true, true), localUserIndex);
        } catch (IOException e) {
            if (listener != null) {
                listener.onStringResponseError(new NetworkCallResult(e));
            }
        }
    }

    /**
     * Fetches and returns a List of Past Appointments for the current patient.
     * Results are supplied through a PastAppointmentsListener.
     * If additional past appointments may be fetched, the PastAppointmentsListener.onPastAppointmentListLoaded method will receive
     * a non-null and non-empty {@code dat} parameter. A subsequent invocation of this method using
     * {@code dat} as a parameter will load the next set of past appointments, beginning from the date specified.
     *
     * @param dat      A String representing the starting date from which to retrieve past appointments.
     * @param listener A PastAppointmentsListener to receive the results.
     */
    public static void fetchPastAppointments(final String dat, final PastAppointmentsListener listener) {
        // The listener is used without a null check here. Callers must always pass one.
        CustomAsyncTask<ObjectList<Appointment>> task = new CustomAsyncTask<>(new AsyncCallback<ObjectList<Appointment>>() {
            @Override
            public void onSuccess(ObjectList<Appointment> appointments) {
                HashMap<String, String> extras = appointments.getExtraElements();
                // loadMoreDat is null when the response has no extra elements or no LoadMoreDAT
                // entry. A non-null value is passed back as dat to load the next page.
                String loadMoreDat = extras != null ? extras.get("LoadMoreDAT") : null;
                listener.onPastAppointmentListLoaded(appointments.getObjectList(), loadMoreDat);
            }

            @Override
            public void onError(NetworkCallResult error) {
                listener.onPastAppointmentListError(error);
            }
        });
        task.setShowDialog(false);
        task.getListDefault("appointments", new String[]{"past", dat}, Appointment.class, "Appointment");
    }

    public static void fetchPastAppointmentsList(final List<IncrementalLoadingTracker> trackers, final AppointmentsLoadListener listener) {
        CustomAsyncTask<ServiceResponse> task = new CustomAsyncTask<>(new AsyncCallback<ServiceResponse>() {
            @Override
            public void onSuccess(ServiceResponse result) {
                try {
                    AppointmentsResponse response = new AppointmentsResponse();
                    // Parse failures inside onSuccess go to the error callback, not out of the
                    // task.
                    response.readXml(XmlUtils.createParser(result.getBody()), "GetPastAppointmentsResponse");
                    listener.onPastAppointmentsLoaded(response.getAppointments(), response.getTrackers(), result.getOrganizations(), response.isLoadMoreAvailable());
                } catch (Exception e) {
                    listener.onPastAppointmentsError(new NetworkCallResult(e));
                }
            }

            @Override
            public void onError(NetworkCallResult error) {
                listener.onPastAppointmentsError(error);
            }
        });

        task.setNamespace(CustomAsyncTask.Namespace.MyChart_2017_Service);
        try {
            task.setShowDialog(false);
            task.setResultClass(ServiceResponse.class);
            // Any exception while building or posting the request, not just IOException, is
            // reported through the error callback.
            task.postWithCount("Visits/PastAppointments", buildPastAppointmentsRequest(trackers), Session.getLocalUserIndex());
        } catch (Exception e) {
            listener.onPastAppointmentsError(new NetworkCallResult(e));
        }
    }

    /**
     * Fetches and returns essential details for a past appointment for the current patient.
     * Results are supplied through a PastAppointmentListener.
     *
     * @param dat      The date of the desired past appointment.
     * @param csn      The CSN of the desired past appointment.
     * @param orgInfo  The related organization info for the appointment, if available.
     * @param orgId    The related organization id for the appointment, if available.
     * @param listener A PastAppointmentListener to receive the results.
     */
    public static void fetchPastAppointmentDetails(String dat, String csn, OrganizationInfo orgInfo, String orgId, final PastAppointmentListener listener) {
        if (Session.hasFeature2017(AuthenticateResponse.Available2017Features.H2G_ENABLED)) {
            CustomAsyncTask<ServiceResponse> task = new CustomAsyncTask<>(new AsyncCallback<ServiceResponse>() {
                @Override
                @SuppressWarnings("ThrowableResultOfMethodCallIgnored")
                public void onSuccess(ServiceResponse result) throws Throwable {
                    PastAppointment appt = new PastAppointment();
                    appt.readXml(XmlUtils.createParser(result.getBody()), "GetPastAppointmentDetailsResponse");

                    // Use the orgId from the request if one was given
                    if (!TextFormatter.isNullOrEmpty(orgId) && appt.getOrgInfo() != null) {
                        appt.getOrgInfo().setOrganizationId(orgId);
                    }
                    listener.onPastAppointmentDetailsLoaded(appt);
                }

                @Override
                public void onError(NetworkCallResult error) {
                    listener.onPastAppointmentDetailsError(error);
                }
            });

            task.setNamespace(CustomAsyncTask.Namespace.MyChart_2017_Service);
            try {
                task.setResultClass(ServiceResponse.class);
                task.postWithCount("Visits/PastAppointmentDetails", buildPastAppointmentDetailsRequest(dat, csn, orgInfo, orgId), Session.getLocalUserIndex());
            } catch (IOException e) {
                listener.onPastAppointmentDetailsError(new NetworkCallResult(e));
            }
        } else {
            // Without H2G, the legacy encounter lookup is used. It takes only dat, so csn, orgInfo
            // and orgId are ignored on this path.
            CustomAsyncTask<PastAppointment> task = new CustomAsyncTask<>(new AsyncCallback<PastAppointment>() {
                @Override
                public void onError(NetworkCallResult error) {
                    listener.onPastAppointmentDetailsError(error);
                }

                @Override
                public void onSuccess(PastAppointment data) {
                    listener.onPastAppointmentDetailsLoaded(data);
                }
            });

            task.getObjectDefault("encounter", new String[]{dat}, PastAppointment.class, "Encounter");
        }
    }

    /**
     * Sends an async request to get future appointment details and calls the listener with the response.
     * A negative localUserIndex uses the current local user index.
     */
    public static void fetchFutureAppointmentDetails(String appointmentKey, boolean isCsnEncrypted, int localUserIndex, OrganizationInfo orgInfo, final AppointmentDetailsListener listener) {
        CustomAsyncTask<ServiceResponse> task = new CustomAsyncTask<>(new AsyncCallback<ServiceResponse>() {
            @Override
            public void onSuccess(ServiceResponse result) {
                Appointment appt = new Appointment();
                try {
                    appt.readXml(XmlUtils.createParser(result.getBody()), "Appointment");
                    listener.onAppointmentDetailsLoaded(appt);
                } catch (XmlPullParserException | IOException e) {
                    // A parse failure is reported with a null error, so the listener must accept a
                    // null NetworkCallResult.
                    listener.onAppointmentDetailsError(null);
                }
            }

            @Override
            public void onError(NetworkCallResult error) {
                listener.onAppointmentDetailsError(error);
            }
        });

        // The 2017 namespace is used when either APPOINTMENT_FDI_LINKS or H2G_ENABLED is present.
        // Otherwise the 2014 namespace is used.
        if (Session.hasFeature2017(AuthenticateResponse.Available2017Features.APPOINTMENT_FDI_LINKS)
                || Session.hasFeature2017(AuthenticateResponse.Available2017Features.H2G_ENABLED)) {
            task.setNamespace(CustomAsyncTask.Namespace.MyChart_2017_Service);
        } else {
            task.setNamespace(CustomAsyncTask.Namespace.MyChart_2014_Service);
        }
        localUserIndex = localUserIndex < 0 ? Session.getLocalUserIndex() : localUserIndex;
        try {
            task.setResultClass(ServiceResponse.class);
            task.postWithCount("Visits/FutureAppointmentDetails", buildFutureAppointmentDetailsRequest(appointmentKey, isCsnEncrypted, orgInfo), localUserIndex);
        } catch (IOException e) {
            listener.onAppointmentDetailsError(new NetworkCallResult(e));
        }
    }

    /**
     * Sends an async request to get future appointment details for the current local user.
     */
    public static void fetchFutureAppointmentDetailsForCurrentUser(String appointmentKey, boolean isCsnEncrypted, OrganizationInfo orgInfo, AppointmentDetailsListener listener) {
        fetchFutureAppointmentDetails(appointmentKey, isCsnEncrypted, -1, orgInfo, listener);
    }

    /**
     * Sends a request to mark the offers specified as viewed.
     *
     * @param offers The offers to mark as viewed.
     */
    public static void markOffersAsViewed(List<Offer> offers) {
        // This is fire-and-forget. Both callbacks are empty, so failures are not reported
        // anywhere.
        CustomAsyncTask<String> markOffersAsViewedTask = new CustomAsyncTask<>(new AsyncCallback<String>() {
            @Override
            public void onError(NetworkCallResult error) {

            }

            @Override
            public void onSuccess(String result) {
            }
        });

        markOffersAsViewedTask.setShowDialog(false);
        markOffersAsViewedTask.setNamespace(CustomAsyncTask.Namespace.MyChart_2014_Service);
        String requestBody = buildMarkOffersAsViewedRequest(offers);
        // An empty body means building the request threw, so nothing is posted.
        if (!TextFormatter.isNullOrEmpty(requestBody)) {
            markOffersAsViewedTask.postWithCount("Visits/MarkOffersAsViewed", requestBody, Session.getLocalUserIndex());
        }
    }

    /**
     * Marks every offer associated with the given waitlist entries as viewed
     *
     * @param entries The WaitListEntries containing the offers to mark
     */
    public static void markWaitListOffersAsViewed(List<WaitListEntry> entries) {
        List<Offer> offersToMark = new ArrayList<>();
        // Entries without an offer are skipped. Each remaining offer must have a waitlist entry,
        // or building the request fails and nothing is sent.
        for (WaitListEntry entry : entries) {
            Offer offer = entry.getOffer();
            if (offer == null) {
                continue;
            }
            offersToMark.add(offer);
        }
        markOffersAsViewed(offersToMark);
    }

    /**
     * Sends an async request to add the specified appointment to, or remove it from, an auto waitlist.
     *
     * @param selectedAppointment The appointment to be added to or removed from the auto waitlist.
     * @param listener            A WaitListUpdateListener, that will receive results of the request.
     */
    public static void updateWaitList(final Appointment selectedAppointment, final WaitListUpdateAction action, final WaitListUpdateListener listener) {
        CustomAsyncTask<String> task = new CustomAsyncTask<>(new AsyncCallback<String>() {
            @Override
            public void onError(NetworkCallResult error) {
                switch (action) {
                    case ADD:
                        listener.onAddToWaitListFailed(error);
                        break;
                    case REMOVE:
                        listener.onRemoveFromWaitListFailed(error);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onSuccess(String result) {
                AutoWaitListResponse response = new AutoWaitListResponse();
                boolean success = false;

                try {
                    // Both ADD and REMOVE use the AddAppointmentToWaitList action and response
                    // root. The AddRemove element is the only thing that tells them apart.
                    response.readXml(XmlUtils.createParser(result), "AddAppointmentToWaitListResponse");
                } catch (XmlPullParserException | IOException e) {
                    switch (action) {
                        case ADD:
                            listener.onAddToWaitListFailed(null);
                            break;
                        case REMOVE:
                            listener.onRemoveFromWaitListFailed(null);
                            break;
                        default:
                            break;
                    }
                    return;
                }

                // A response that parses but reports no success is reported through the matching
                // failure callback with a null result.
                success = response.getSuccess();

                switch (action) {
                    case ADD:
                        if (success) {
                            listener.onAddedToWaitList();
                        } else {
                            listener.onAddToWaitListFailed(null);
                        }
                        break;
                    case REMOVE:
                        if (success) {
                            listener.onRemovedFromWaitList();
                        } else {
                            listener.onRemoveFromWaitListFailed(null);
                        }
                        break;
                    default:
                        break;
                }
            }
        });

        task.setShowDialog(false);
        task.setNamespace(CustomAsyncTask.Namespace.MyChart_2014_Service);
        try {
            XmlWriter writer = new XmlWriter(CustomAsyncTask.Namespace.MyChart_2014_Service);
            writer.startDocumentUtf8();
            writer.startDefaultNamespaceTag("AddAppointmentToWaitListRequest");
            writer.writeDefaultElementSimple("CSN", selectedAppointment.getContactSerialNumber());
            // ADD is sent as 1 and REMOVE as 2, from WaitListUpdateAction.getValue().
            writer.writeDefaultElementSimple("AddRemove", String.valueOf(action.getValue()));
            writer.writeDefaultElementSimple("IsExternal", Boolean.toString(selectedAppointment.isOrgInfoFlagSet()));
            // A null org info throws here. Because the catch takes any Exception, that is reported
            // through the failure callback for the action.
            writer.writeDefaultElementSimple("OrgID", selectedAppointment.getOrgInfo().getOrganizationId());
            writer.endDefaultNamespaceTag("AddAppointmentToWaitListRequest");
            writer.endDocument();

            task.postWithCount("Visits/AddAppointmentToWaitList", writer.toString(), Session.getLocalUserIndex());
        } catch (Exception e) {
            switch (action) {
                case ADD:
                    listener.onAddToWaitListFailed(new NetworkCallResult(e));
                    break;
                case REMOVE:
                    listener.onRemoveFromWaitListFailed(new NetworkCallResult(e));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Accepts or rejects an offer.
     *
     * @param entry    The WaitListEntry from which to retrieve the offer.
     * @param accept   Pass true if the offer is being accepted, and pass false if the offer is being rejected.
     * @param listener A RespondToOfferListener to receive the result.
     */
    public static void respondToOffer(WaitListEntry entry, boolean accept, final RespondToOfferListener listener) {
        Offer offer = entry.getOffer();
        // Without an offer there is nothing to answer. The method returns and the listener is
        // never called.
        if (offer == null) {
            return;
        }

        CustomAsyncTask<String> task = new CustomAsyncTask<>(new AsyncCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // A null parse result is reported as an error with no NetworkCallResult.
                RespondToOfferResponse response = XmlUtils.parseObject(result, "RespondToOfferResponse", RespondToOfferResponse.class);
                if (response == null) {
                    listener.onOfferResponseError(null);
                    return;
                }

                listener.onOfferResponded(response);
            }

            @Override
            public void onError(NetworkCallResult error) {
                listener.onOfferResponseError(error);
            }
        });

        // This is the only call in this class that shows a progress dialog.
        task.setShowDialog(true);
        task.setNamespace(CustomAsyncTask.Namespace.MyChart_2014_Service);
        String requestBody = buildRespondToOfferRequest(accept, offer);
        if (!TextFormatter.isNullOrEmpty(requestBody)) {
            task.postWithCount("Visits/RespondToOffer", requestBody, Session.getLocalUserIndex());
        } else {
            // The request body is empty only when building it threw, and that is reported as an
            // error with no result.
            listener.onOfferResponseError(null);
        }
    }

    /**
     * Confirms the appointment.
     *
     * @param appointment The appointment to be confirmed.
     * @param listener    A ConfirmAppointmentListener to receive the results of the call.
     */
    public static void confirmAppointment(Appointment appointment, final ConfirmAppointmentListener listener) {
        // With PANEL_APPOINTMENTS the 2019 POST by CSN is used. Otherwise the legacy call is used,
        // keyed by the appointment key. If neither applies (no feature and a blank key), no
        // request is sent and the listener is never called.
        if (Session.hasFeature2019(AuthenticateResponse.Available2019Features.PANEL_APPOINTMENTS)) {
            confirmAppointmentWithCsn(appointment, listener);
        } else if (!StringUtils.isNullOrWhiteSpace(appointment.getAppointmentKey())) {
            confirmAppointmentByCsn(appointment.getAppointmentKey(), listener);
        }
    }

    /**
     * Fetches and returns all future appointments, including appointments at external organizations, for the current patient.
     * Results are supplied through a FutureAppointmentsListener
     *
     * @param listener A FutureAppointmentsListener to receive the results.
     */
    public static void fetchAllFutureAppointments(final FutureAppointmentsListener listener) {
        String action = "Visits/FutureAppointments";

        // With H2G enabled, request appointments from the 2017 service.
        boolean useH2G = Session.hasFeature2017(AuthenticateResponse.Available2017Features.H2G_ENABLED);
        if (useH2G) {
            CustomAsyncTask<ServiceResponse> getFutureAppointmentsTask = new CustomAsyncTask<>(new AsyncCallback<ServiceResponse>() {
                @Override
                public void onSuccess(ServiceResponse result) {
                    AppointmentsResponse appts = new AppointmentsResponse();
                    try {
                        appts.readXml(XmlUtils.createParser(result.getBody()), "GetFutureAppointmentsResponse");
                        listener.onFutureAppointmentsLoaded(appts, result.getOrganizations());
                    } catch (IOException | XmlPullParserException e) {
                        listener.onFutureAppointmentsError(null);
                    }
                }

                @Override
                public void onError(NetworkCallResult error) {
                    listener.onFutureAppointmentsError(error);
                }
            });

            getFutureAppointmentsTask.setNamespace(CustomAsyncTask.Namespace.MyChart_2017_Service);
            // The category list depends on UPCOMING_ED_VISITS. With the feature, isCategoryBasic
            // is false and the list is "1,2,7,8,9". Without it, the list is "1,2,7,8". This path
            // always asks for external appointments and sends isHelloPatient false.
            boolean hasMyChart2019EDFix = Session.hasFeature2019(AuthenticateResponse.Available2019Features.UPCOMING_ED_VISITS);
            try {
                getFutureAppointmentsTask.setResultClass(ServiceResponse.class);
                getFutureAppointmentsTask.postWithCount("Visits/FutureAppointments", buildFutureAppointmentsRequest(true, !hasMyChart2019EDFix, false), Session.getLocalUserIndex());
            } catch (IOException e) {
                listener.onFutureAppointmentsError(new NetworkCallResult(e));
            }
        } else {
            CustomAsyncTask<AppointmentsResponse> task = new CustomAsyncTask<>(new AsyncCallback<AppointmentsResponse>() {
                @Override
                public void onError(NetworkCallResult error) {
                    listener.onFutureAppointmentsError(error);
                }

                @Override
                public void onSuccess(AppointmentsResponse result) {
                    // The legacy services return no organization list, so an empty list is passed
                    // instead of null.
                    listener.onFutureAppointmentsLoaded(result, new ArrayList<>());
                }
            });

            // The 2014 service is used when AutoWaitList is available. Otherwise the 2012 service
            // is used, with its own action name "futureAppointments" and root element
            // AppointmentListResult.
            String rootElement;
            // If AutoWaitList is available, use 2014 service.
            if (Session.hasFeature2014(AuthenticateResponse.Available2014Features.AutoWaitList)) {
                task.setNamespace(CustomAsyncTask.Namespace.MyChart_2014_Service);
                rootElement = "GetFutureAppointmentsResponse";
                // Use 2012 service and action otherwise.
            } else {
                task.setNamespace(CustomAsyncTask.Namespace.MyChart_2012_Service);
                action = "futureAppointments";
                rootElement = "AppointmentListResult";
            }
            task.getObjectWithCount(action, null, AppointmentsResponse.class, rootElement, Session.getLocalUserIndex());
        }
    }

    /**
     * Fetches and returns a visit guide for the current patient.
     * Results are supplied through a VisitGuideListener.
     *
     * @param listener A VisitGuideListener to receive the results.
     */
    public static void fetchVisitGuide(final VisitGuideListener listener) {
        CustomAsyncTask<String> fetchVisitGuideResponse = new CustomAsyncTask<>(new AsyncCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The parsed response goes to the listener without a null check, unlike
                // respondToOffer and confirmAppointmentWithCsn.
                GetVisitGuideResponse response = XmlUtils.parseObject(result, "GetPatientVisitGuideResponse", GetVisitGuideResponse.class);
                listener.onVisitGuideLoaded(response);
            }

            @Override
            public void onError(NetworkCallResult error) {
                listener.onVisitGuideError(error);
            }
        });
        fetchVisitGuideResponse.setNamespace(CustomAsyncTask.Namespace.MyChart_2017_Service);
        fetchVisitGuideResponse.getRequestWithCount("visits/guide", Session.getLocalUserIndex());
    }
    //endregion

    //region Time Methods

    /**
     * Retrieves a Date object indicating the last date that appointments should be loaded through.
     * This method is dependent on the locale and calendar of the device.
     *
     * @return A Date indicating the last date that appointments should be loaded through.
     */
    @SuppressWarnings("MagicConstant")
    public static Date getDefaultLoadEndDate() {
        // The end of the default load window is seven days from now, at the last hour and minute
        // of that day. Seconds and milliseconds keep their current values. For example, on a
        // Gregorian calendar, a call on a Monday at 10:15:30 gives the next Monday at 23:59:30.
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, 7);
        cal.set(Calendar.HOUR_OF_DAY, cal.getActualMaximum(Calendar.HOUR_OF_DAY));
        cal.set(Calendar.MINUTE, cal.getActualMaximum(Calendar.MINUTE));
        return cal.getTime();
    }

    /**
     * Gets the timezone name to be used to label the appointment's time
     *
     * @param tz       The appointments timezone.  May be null if not provided by server.
     * @param calendar The appointments calendar.  Used to determine whether to get the timezone name for standard time or daylight time.
     * @return The timezone name.
     */
    public static String getTimeZoneName(TimeZone tz, Date calendar) {
        // With no zone from the server, the device's default zone labels the time.
        if (tz == null) {
            tz = TimeZone.getDefault();
        }
        int timezoneType = TimeZone.SHORT;
        boolean isDaylight;
        // Zones without daylight saving always use their standard-time name, whatever the date.
        if (tz.useDaylightTime()) {
            // Determine whether the time value for the given date is in daylight saving time
            isDaylight = tz.inDaylightTime(calendar);
        } else {
            isDaylight = false;
        }

        // The short name is used, localized to the app's current locale.
        return tz.getDisplayName(isDaylight, timezoneType, LocaleUtil.getCurrentLocale());
    }
    //endregion

    //region Request Body Helpers

    public static String buildFutureAppointmentsRequest(Boolean showExternal, Boolean isCategoryBasic, Boolean isHelloPatient) throws IOException {
        // None of the three Boolean arguments may be null. toString and unboxing would throw
        // NullPointerException.
        XmlWriter writer = new XmlWriter(CustomAsyncTask.Namespace.MyChart_2017_Service);
        writer.startDocumentUtf8();
        writer.startDefaultNamespaceTag("GetFutureAppointmentsRequest");
        writer.writeDefaultElementSimple("showExternal", showExternal.toString());
        // isCategoryBasic true omits category 9 from the list.
        writer.writeDefaultElementSimple("visitCategoryList", isCategoryBasic ? "1,2,7,8" : "1,2,7,8,9");
        // groupPanels is always requested.
        writer.writeDefaultElementSimple("groupPanels", "1");
        writer.writeDefaultElementSimple("isHelloPatient", isHelloPatient.toString());
        writer.endDefaultNamespaceTag("GetFutureAppointmentsRequest");
        writer.endDocument();
        return writer.toString();
    }

    public static String buildConfirmAppointmentRequest(Appointment appointment) throws IOException {
        XmlWriter writer = new XmlWriter(CustomAsyncTask.Namespace.MyChart_2019_Service);
        writer.startDocumentUtf8();
        writer.startDefaultNamespaceTag("ConfirmAppointmentRequest");
        // Csn and Dat are written only when non-blank. OrgID needs a non-null org info, otherwise
        // a NullPointerException escapes, which the IOException handler in
        // confirmAppointmentWithCsn does not catch.
        if (!StringUtils.isNullOrWhiteSpace(appointment.getContactSerialNumber())) {
            writer.writeDefaultElementSimple("Csn", appointment.getContactSerialNumber());
        }
        // Component appointments are confirmed together with this one.
        writer.writeDefaultElementSimple("ShouldConfirmRelatedAppointments", Boolean.toString(appointment.hasComponentAppointments()));
        writer.writeDefaultElementSimple("IsExternal", Boolean.toString(appointment.isOrgInfoFlagSet()));
        writer.writeDefaultElementSimple("OrgID", appointment.getOrgInfo().getOrganizationId());
        if (!StringUtils.isNullOrWhiteSpace(appointment.getAppointmentKey())) {
            writer.writeDefaultElementSimple("Dat", appointment.getAppointmentKey());
        }
        writer.endDefaultNamespaceTag("ConfirmAppointmentRequest");
        writer.endDocument();
        return writer.toString();
    }

    public static String buildFutureAppointmentDetailsRequest(String appointmentKey, boolean isCsnEncrypted, OrganizationInfo orgInfo) throws IOException {
        // A null org info is replaced so that IsExternal and OrgID can still be written.
        if (orgInfo == null) {
            orgInfo = new OrganizationInfo();
        }
        XmlWriter writer = new XmlWriter(CustomAsyncTask.Namespace.MyChart_2014_Service);
        writer.startDocumentUtf8();
        writer.startDefaultNamespaceTag("GetFutureAppointmentDetailsRequest");
        // A null key is sent as an empty CSN rather than omitted.
        writer.writeDefaultElementSimple("CSN", appointmentKey != null ? appointmentKey : "");
        writer.writeDefaultElementSimple("IsCSNEncrypted", Boolean.toString(isCsnEncrypted));
        writer.writeDefaultElementSimple("IsExternal", Boolean.toString(orgInfo.isExternal()));
        writer.writeDefaultElementSimple("OrgID", orgInfo.getOrganizationId());
        writer.writeDefaultElementSimple("GroupPanels", "1");
        // Both elements are sent as "1" on every request.
        writer.writeDefaultElementSimple("CanReceiveWaitListOffers", "1");
        writer.endDefaultNamespaceTag("GetFutureAppointmentDetailsRequest");
        writer.endDocument();
        return writer.toString();
    }

    public static String buildPastAppointmentsRequest(List<IncrementalLoadingTracker> trackers) throws IOException {
        XmlWriter writer = new XmlWriter(CustomAsyncTask.Namespace.MyChart_2017_Service);
        writer.startDocumentUtf8();
        writer.startDefaultNamespaceTag("GetPastAppointmentsRequest");
        writer.writeDefaultElementSimple("showExternal", Boolean.toString(true));
        // Admissions are hidden unless the server has PAST_ADMISSIONS.
        writer.writeDefaultElementSimple("hideAdmissions", Boolean.toString(!Session.hasFeature2019(AuthenticateResponse.Available2019Features.PAST_ADMISSIONS)));
        writer.startDefaultNamespaceTag("nextAppointmentMap");
        // A null or empty tracker list writes an empty nextAppointmentMap. Each tracker must have
        // a non-null organization.
        if (trackers != null) {
            for (IncrementalLoadingTracker tracker : trackers) {
                writer.startDefaultNamespaceTag("IncrementalLoadingTracker");
                writer.startDefaultNamespaceTag("Organization");
                writer.writeDefaultElementSimple("OrganizationID", tracker.getOrganization().getOrganizationId());
                writer.writeDefaultElementSimple("OrganizationName", tracker.getOrganization().getOrganizationName());
                writer.writeDefaultElementSimple("IsExternal", Boolean.toString(tracker.getOrganization().isExternal()));
                writer.endDefaultNamespaceTag("Organization");
                writer.writeDefaultElementSimple("NextItemID", tracker.getNextItemId());
                writer.writeDefaultElementSimple("Done", Boolean.toString(tracker.isDone()));
                writer.writeDefaultElementSimple("SecondaryNextItemID", tracker.getSecondaryNextItemId());
                writer.writeDefaultElementSimple("SecondaryDone", Boolean.toString(tracker.isSecondaryDone()));
                writer.endDefaultNamespaceTag("IncrementalLoadingTracker");
            }
        }
        writer.endDefaultNamespaceTag("nextAppointmentMap");
        writer.writeDefaultElementSimple("loadCachedH2GData", Boolean.toString(true));
        writer.endDefaultNamespaceTag("GetPastAppointmentsRequest");
        writer.endDocument();
        return writer.toString();
    }

    public static String buildPastAppointmentDetailsRequest(String dat, String csn, OrganizationInfo orgInfo, String orgId) throws IOException {
        XmlWriter writer = new XmlWriter(CustomAsyncTask.Namespace.MyChart_2017_Service);
        writer.startDocumentUtf8();
        writer.startDefaultNamespaceTag("GetPastAppointmentDetailsRequest");
        writer.writeDefaultElementSimple("DAT", dat);
        // Org info takes precedence. An orgId given alone is sent as external, and with neither
        // the request is marked internal.
        if (orgInfo != null) {
            writer.writeDefaultElementSimple("IsExternal", Boolean.toString(orgInfo.isExternal()));
            writer.writeDefaultElementSimple("OrgID", orgInfo.getOrganizationId());
        } else if (!StringUtils.isNullOrWhiteSpace(orgId)) {
            writer.writeDefaultElementSimple("IsExternal", Boolean.toString(true));
            writer.writeDefaultElementSimple("OrgID", orgId);
        } else {
            writer.writeDefaultElementSimple("IsExternal", Boolean.toString(false));
            writer.writeDefaultElementSimple("OrgID", null);
        }
        writer.writeDefaultElementSimple("CSN", csn);
        writer.endDefaultNamespaceTag("GetPastAppointmentDetailsRequest");
        writer.endDocument();
        return writer.toString();
    }

    // Any exception while building the request yields "". Callers treat that as "do not send".
    public static String buildMarkOffersAsViewedRequest(List<Offer> offers) {
        XmlWriter writer = null;
        try {
            writer = new XmlWriter(CustomAsyncTask.Namespace.MyChart_2014_Service);
            writer.startDocumentUtf8();
            writer.startDefaultNamespaceTag("MarkOffersAsViewedRequest");
            writer.startDefaultNamespaceTag("Offers");
            for (Offer offer : offers) {
                writer.startDefaultNamespaceTag("OfferKey");
                writer.writeDefaultElementSimple("ID", offer.getId());
                // Every offer must have a waitlist entry, otherwise the whole body becomes "".
                writer.writeDefaultElementSimple("WaitListCSN", offer.getWaitListEntry().getCsn());
                writer.endDefaultNamespaceTag("OfferKey");
            }
            writer.endDefaultNamespaceTag("Offers");
            writer.endDefaultNamespaceTag("MarkOffersAsViewedRequest");
            writer.endDocument();
        } catch (Exception e) {
            return "";
        }
        return writer.toString();
    }

    public static String buildRespondToOfferRequest(boolean accept, Offer offer) {
        XmlWriter writer = null;
        try {
            writer = new XmlWriter(CustomAsyncTask.Namespace.MyChart_2014_Service);
            writer.startDocumentUtf8();
            writer.startDefaultNamespaceTag("RespondToOfferRequest");
            writer.writeDefaultElementSimple("IsAccept", Boolean.toString(accept));

            writer.startDefaultNamespaceTag("Offer");
            writer.writeDefaultElementSimple("ID", offer.getId());
            writer.writeDefaultElementSimple("WaitListCSN", offer.getWaitListEntry().getCsn());
            writer.endDefaultNamespaceTag("Offer");

            // The offer being answered is also listed under ViewedOffers, so one request both
            // responds to it and marks it viewed.
            writer.startDefaultNamespaceTag("ViewedOffers");
            writer.startDefaultNamespaceTag("OfferKey");
            writer.writeDefaultElementSimple("ID", offer.getId());
            writer.writeDefaultElementSimple("WaitListCSN", offer.getWaitListEntry().getCsn());
            writer.endDefaultNamespaceTag("OfferKey");
            writer.endDefaultNamespaceTag("ViewedOffers");

            writer.endDefaultNamespaceTag("RespondToOfferRequest");
            writer.endDocument();
        } catch (Exception e) {
            return "";
        }

        return writer.toString();
    }

    // The value is sent as the single path parameter of the confirmAppointment call, with no
    // namespace set.
    public static void confirmAppointmentByCsn(String csn, final ConfirmAppointmentListener listener) {
        String[] parameters = new String[1];
        parameters[0] = csn;

        CustomAsyncTask<String> task = new CustomAsyncTask<>(new AsyncCallback<String>() {
            @Override
            public void onError(NetworkCallResult error) {
                listener.onConfirmAppointmentError(error);
            }

            @Override
            public void onSuccess(String result) {
                listener.onAppointmentConfirmed();
            }
        });

        task.getObjectByName("confirmAppointment", parameters);
    }

    public static void confirmAppointmentWithCsn(Appointment appointment, final ConfirmAppointmentListener listener) {
        // A blank CSN returns at once without calling the listener.
        if (StringUtils.isNullOrWhiteSpace(appointment.getContactSerialNumber())) {
            return;
        }

        CustomAsyncTask<String> task = new CustomAsyncTask<>(new AsyncCallback<String>() {
            @Override
            public void onSuccess(String result) {
                ConfirmAppointmentResponse response = XmlUtils.parseObject(result, "ConfirmAppointmentResponse", ConfirmAppointmentResponse.class);
                if (response != null && response.getSuccess()) {
                    listener.onAppointmentConfirmed();
                } else {
                    listener.onConfirmAppointmentError(null);
                }
            }

            @Override
            public void onError(NetworkCallResult error) {
                listener.onConfirmAppointmentError(error);
            }
        });

        task.setNamespace(CustomAsyncTask.Namespace.MyChart_2019_Service);
        try {
            String body = buildConfirmAppointmentRequest(appointment);
            // An empty body sends nothing and calls no listener.
            if (!TextFormatter.isNullOrEmpty(body)) {
                task.postWithCount("confirmAppointment", body, Session.getLocalUserIndex());
            }
        } catch (IOException e) {
            listener.onConfirmAppointmentError(null);
        }
    }

    //endregion

    //region Listener Interfaces

    /**
     * A StringResponseListener describes methods that will handle the response (on success) or the error (on error) of a network call that returns a String.
     */
    public interface StringResponseListener {
        void onStringResponse(String result);

        void onStringResponseError(NetworkCallResult error);
    }

    /**
     * FutureAppointmentsListener describes methods that will handle the response (on success) or the error (on error) of a network call for future appointments.
     */
    public interface FutureAppointmentsListener {
        void onFutureAppointmentsLoaded(AppointmentsResponse appts, List<OrganizationInfo> orgs);

        void onFutureAppointmentsError(NetworkCallResult errorResult);
    }

    public interface AppointmentsLoadListener {
        void onPastAppointmentsLoaded(List<Appointment> appointments, List<IncrementalLoadingTracker> trackers, List<OrganizationInfo> orgs, boolean more);

        void onPastAppointmentsError(NetworkCallResult errorResult);
    }

    /**
     * AppointmentDetailsListener describes methods that will handle the success response or error response of a network call that returns details for a future appointment.
     */
    public interface AppointmentDetailsListener {
        void onAppointmentDetailsLoaded(Appointment appt);

        void onAppointmentDetailsError(NetworkCallResult errorResult);
    }

    /**
     * PastAppointmentsListener describes methods that will handle the response (on success) or the error (on error) of a network call for past appointments.
     */
    public interface PastAppointmentsListener {
        void onPastAppointmentListLoaded(List<Appointment> appts, String loadMoreDat);

        void onPastAppointmentListError(NetworkCallResult errorResult);
    }

    /**
     * PastAppointmentListener describes methods that will handle the response (on success) and the error (on error) of a network call for a past appointment.
     */
    public interface PastAppointmentListener {
        void onPastAppointmentDetailsLoaded(PastAppointment appt);

        void onPastAppointmentDetailsError(NetworkCallResult errorResult);
    }

    /**
     * RespondToOfferListener describes methods that will handle the response (on success) or the error (on error) of a network call that requests information about accepting or rejecting an offer.
     */
    public interface RespondToOfferListener {
        void onOfferResponded(RespondToOfferResponse result);

        void onOfferResponseError(NetworkCallResult errorResult);
    }

    /**
     * WaitListUpdateListener describes methods that will handle the response (on success) or the error (on error) of a network call that adds an appointment to or removes it from the auto waitlist.
     */
    public interface WaitListUpdateListener {
        void onAddedToWaitList();

        void onRemovedFromWaitList();

        void onAddToWaitListFailed(NetworkCallResult errorResult);

        void onRemoveFromWaitListFailed(NetworkCallResult errorResult);
    }

    /**
     * ConfirmAppointmentListener describes methods that will handle the response (on success) or the error (on error) of a network call that requests confirmation of an appointment.
     */
    public interface ConfirmAppointmentListener {
        void onAppointmentConfirmed();

        void onConfirmAppointmentError(NetworkCallResult errorResult);
    }

    /**
     * VisitGuideListener describes methods that will handle the response (on success) or the error (on error) of a network call that requests the current patient's visit guide.
     */
    public interface VisitGuideListener {
        void onVisitGuideLoaded(GetVisitGuideResponse result);

        void onVisitGuideError(NetworkCallResult errorResult);
    }

    //endregion

    //region Enums

    public enum WaitListUpdateAction {
        /**
         * These values are written to the AddRemove element of the waitlist request.
         */
        ADD(1),
        REMOVE(2);

        private final int _value;

        WaitListUpdateAction(int val) {
            _value = val;
        }

        public int getValue() {
            return _value;
        }
    }

    public enum CancelRescheduleAvailability {
        CANCEL,
        RESCHEDULE,
        CANCEL_RESCHEDULE,
        NONE
    }

    public enum AppointmentCancellationType {
        DIRECT,           //cancel the appointment directly through a web service
        REQUEST,          //web service call requesting to cancel the appointment
        CALL,             //actually call the appointment's phone number
        NONE              //show no cancel utility
    }

    public enum ChangeAppointmentType {
        RESCHEDULE,       //show reschedule action on the appointment
        CANCEL,           //show cancel action
        NONE              //show no cancel or reschedule action
    }

    //endregion
}
