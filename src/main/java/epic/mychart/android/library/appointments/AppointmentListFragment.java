/*
 * Shows the current patient's appointment list as a sticky-header RecyclerView built from the view
 * model's section view models, with a floating schedule button and a community data refresh
 * banner. onCreate gets the AppointmentsViewModel and reads the host activity's intent;
 * onCreateView inflates the layout, creates the adapter and only then binds the view model,
 * because binding hands the rebuilt sections to that adapter. Each view-model event is bound to a
 * handler, mostly static methods that receive this fragment and launch an activity or dialog or
 * call back into the view model. Local broadcasts and activity results lead back to reloads of the
 * upcoming appointments and the banner. The skipNextRefresh and needsRefresh flags carry state
 * from those paths to the next activity result and to onDestroy.
 */
package epic.mychart.android.library.appointments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.component.IH2GManageMyAccountComponentAPI;
import com.brivitra.patientengagement.core.mvvmObserver.PEBindingManager;
import com.brivitra.patientengagement.core.pdfviewer.PdfFragment;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.ui.BottomButton;
import com.brivitra.patientengagement.core.ui.CommunityDataSourceRefreshView;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.alerts.AlertManager;
import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.appointments.Models.JustScheduledDetails;
import epic.mychart.android.library.appointments.Models.SchedulingType;
import epic.mychart.android.library.appointments.Models.WaitListEntry;
import epic.mychart.android.library.appointments.Services.AppointmentService;
import epic.mychart.android.library.appointments.Services.GetVisitGuideResponse;
import epic.mychart.android.library.appointments.ViewModels.AppointmentsViewModel;
import epic.mychart.android.library.appointments.ViewModels.BaseAppointmentListViewModel;
import epic.mychart.android.library.appointments.ViewModels.PastAppointmentsSectionViewModel;
import epic.mychart.android.library.components.ComponentActivity;
import epic.mychart.android.library.customobjects.NetworkCallResult;
import epic.mychart.android.library.fragments.MyChartFragment;
import epic.mychart.android.library.general.PatientAccess;
import epic.mychart.android.library.location.AppointmentLocationManager;
import epic.mychart.android.library.location.activities.AppointmentArrivalCheckInActivity;
import epic.mychart.android.library.location.models.CheckInData;
import epic.mychart.android.library.scheduling.ScheduleStartActivity;
import epic.mychart.android.library.springboard.BaseFeatureType;
import epic.mychart.android.library.utilities.CommunityUtil;
import epic.mychart.android.library.utilities.SessionManager;

import dialogs.OrganizationInfoDialog;
import app.appointments.ui.AppointmentDialogs;
import community.CommunityUpdateManager;
import stickyheader.StickyHeaderAdapter2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class AppointmentListFragment extends MyChartFragment implements VisitGuideLoadingDialog.VisitGuideCallback {
    /**
     * isAllowedSection passes these codes to SessionManager.patientAtIndexMatches, so the whole
     * list's access check depends on this set; it is wrapped as unmodifiable because it is a
     * shared public static.
     */
    public static final Set<String> SECTION_TYPES = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
            "AUTOWAITLIST",
            "APPTREVIEW",
            "RECENTAPPTS",
            "RECENTVISITS",
            "ADMISSIONS")));

    /**
     * Assigned from the inflated layout in onCreateView and used by showScheduleButton, which
     * passes it to the schedule button.
     */
    public RecyclerView appointmentsRecyclerView;
    /**
     * Recreated by setupRecyclerView on every view creation; bindViewModel gives it the rebuilt
     * section list.
     */
    public AppointmentListAdapter adapter;
    /**
     * Obtained once in onCreate and scoped to this fragment, so it outlives view recreation and
     * keeps loaded data.
     */
    public AppointmentsViewModel viewModel;
    public BottomButton scheduleButton;
    public CommunityDataSourceRefreshView refreshBanner;
    /**
     * Holds the last non-null visibility from loadingEvent; updateBanner and the
     * COMMUNITY_REFRESH_BANNER_NEED_UPDATE broadcast read it, so status updates only show while
     * the banner is meant to be visible.
     */
    public boolean bannerVisible = false;
    /**
     * Set by bannerEvent through markNeedsRefresh and only read in onDestroy, which then asks
     * AlertManager to refresh for the current patient.
     */
    public boolean needsRefresh;
    /**
     * Set when a broadcast has already reloaded the upcoming appointments; the next
     * REQUEST_SCHEDULING result clears it instead of reloading a second time.
     */
    public boolean skipNextRefresh = false;

    /**
     * Rebuilds the adapter's sections from the view model and rebinds every event; a null view
     * model leaves the list and bindings as they were.
     */
    public final void bindViewModel(AppointmentsViewModel viewModel) {
        if (viewModel == null) {
            return;
        }

        // Drops earlier bindings held for this fragment first, so calling this again does not make
        // each event fire twice.
        PEBindingManager.removeBindingsFromObserver(this);

        // The sections list is a reused field, so it is cleared before each rebuild to avoid
        // appending duplicate sections.
        sections.clear();
        for (BaseAppointmentListViewModel section : viewModel.sectionViewModels) {
            AppointmentListAdapter.BaseAppointmentSection appointmentSection;
            // Past-appointment section view models get the AppointmentSection subclass; every
            // other section view model uses the base section type.
            if (section instanceof PastAppointmentsSectionViewModel) {
                appointmentSection = new AppointmentListAdapter.AppointmentSection();
            } else {
                appointmentSection = new AppointmentListAdapter.BaseAppointmentSection();
            }
            appointmentSection.setSectionViewModel(section);
            sections.add(appointmentSection);
        }
        // The spacer is always added last so its height reserves blank room below the final row,
        // where the schedule button floats over the list.
        sections.add(spacerItem);
        adapter.setSections(sections);

        // The button's visibility follows the view model's scheduling flag on each bind; hiding it
        // also collapses the spacer to zero.
        if (viewModel.isSchedulingEnabled) {
            showScheduleButton();
        } else {
            hideScheduleButton();
        }

        bindRefresh(viewModel);
        bindSectionObservers(viewModel);
        bindAdapterEvents(viewModel);
        bindBanner(viewModel);
    }

    public final void bindRefresh(AppointmentsViewModel viewModel) {
        // loadedEvent opens the visit guide loading dialog, whose result arrives later in
        // onResult.
        viewModel.loadedEvent.bind(this, AppointmentListFragment::showPvgLoadingDialog);
    }

    public final void bindSectionObservers(AppointmentsViewModel viewModel) {
        viewModel.offerSelected.bind(this, AppointmentListFragment::openFutureAppointment);
        viewModel.appointmentUpdated.bind(this, AppointmentListFragment::openAfterVisitSummary);
        viewModel.appointmentRemoved.bind(this, AppointmentListFragment::startAvsWebView);
        // Bound through an instance reference because it writes this fragment's needsRefresh
        // field; the event's value is ignored.
        viewModel.bannerEvent.bind(this, this::markNeedsRefresh);
        viewModel.directCancelEvent.bind(this, AppointmentListFragment::cancelAppointment);
        viewModel.requestCancelEvent.bind(this, AppointmentListFragment::cancelAppointmentOnly);
        viewModel.callCancelEvent.bind(this, AppointmentListFragment::handleAppointmentAction);
        viewModel.appointmentCheckIn.bind(this, AppointmentListFragment::startWebCheckIn);
        viewModel.appointmentModified.bind(this, AppointmentListFragment::startArrivalCheckIn);
        // Drives the loading dialog from the view model's loading state through
        // updateLoadingState.
        viewModel.loadingState.bindAndFire(this, AppointmentListFragment::updateLoadingState);
    }

    public final void bindAdapterEvents(AppointmentsViewModel viewModel) {
        viewModel.waitListAdded.bind(this, AppointmentListFragment::acceptWaitListEntry);
        viewModel.waitListRemoved.bind(this, AppointmentListFragment::confirmWaitListEntry);
        viewModel.errorEvent.bind(this, AppointmentListFragment::handleCustomObject);
        viewModel.respondResult.bind(this, AppointmentListFragment::processCommunityUpdate);
    }

    public final void bindBanner(AppointmentsViewModel viewModel) {
        // The banner is given the context and view model here, so it needs the fragment to be
        // attached when binding runs.
        refreshBanner.setupBanner(getContext(), viewModel);
        viewModel.appointmentCanceled.bind(this, AppointmentListFragment::showOrganizationInfo);
        // loadingEvent carries the banner's visibility as a Boolean, which onBannerStateChanged
        // stores and applies.
        viewModel.loadingEvent.bind(this, this::onBannerStateChanged);
        viewModel.refreshLaunched.bind(this, AppointmentListFragment::openManageAccount);
    }

    /**
     * Only the native and web scheduling types start anything; any other type returned by the
     * service leaves this as a no-op.
     */
    public final void startScheduling() {
        SchedulingType schedulingType = AppointmentService.getSchedulingType();
        if (schedulingType == SchedulingType.NATIVE) {
            Intent scheduledStartIntent = ScheduleStartActivity.createStartIntent(getContext(), ScheduleStartActivity.Origin.APPOINTMENTS_ACTIVITY);
            startActivity(scheduledStartIntent);
        } else if (schedulingType == SchedulingType.WEB) {
            Intent scheduledStartIntent = WebSchedulingActivity.createLaunchedFromIntent(getContext(), WebSchedulingActivity.SchedulingLaunchedFrom.VISITSLIST);
            // Started for a result with REQUEST_SCHEDULING so onPostLoginActivityResult can reload
            // the upcoming appointments when web scheduling returns.
            startActivityForResult(scheduledStartIntent, FutureAppointmentFragment.REQUEST_SCHEDULING);
        }
    }

    private void onScheduleClick(View view) {
        startScheduling();
    }

    /**
     * Reads the CSN extra that createIntentWithCsn puts on the host intent and opens that
     * appointment's detail; a missing activity, missing intent or blank CSN each return without
     * doing anything.
     */
    public final void openScheduledAppointment() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        Intent intent = activity.getIntent();
        if (intent == null) {
            return;
        }

        String csn = intent.getStringExtra("epic.mychart.android.library.AppointmentsActivity.EXTRAS_CSN");
        if (StringUtils.isNullOrWhiteSpace(csn)) {
            return;
        }

        // The detail opens only while scheduling is enabled; it also receives any just-scheduled
        // details from the same intent.
        if (FutureAppointmentFragment.isSchedulingEnabled()) {
            Intent openFutureApptIntent = FutureAppointmentFragment.createAppointmentIntent(activity, csn, false, null, null, (JustScheduledDetails) intent.getParcelableExtra("justScheduledDetails"));
            startActivity(openFutureApptIntent);
        }
    }

    /**
     * Without a context the adapter is not created and the RecyclerView gets no adapter or layout
     * manager.
     */
    public final void setupRecyclerView() {
        if (getContext() == null) {
            return;
        }

        adapter = new AppointmentListAdapter(getContext());
        appointmentsRecyclerView.setLayoutManager(new AppointmentListLayoutManager(getContext()));
        appointmentsRecyclerView.setAdapter(adapter);
    }

    public final void showScheduleButton() {
        scheduleButton.setVisibility(View.VISIBLE);
        scheduleButton.setOnClickListener(this::onScheduleClick);
        // The button is given the list, which it receives only while it is shown.
        scheduleButton.setRecyclerView(appointmentsRecyclerView);

        // The margin dimension is rounded to whole pixels; it is 0 when the fragment has no
        // context.
        final int scheduleButtonMargin = (getContext() != null) ?
                Math.round(getContext().getResources().getDimension(R.dimen.wp_general_margin)) : 0;

        // The button's height is only known after layout, so the spacer is sized from a global
        // layout callback. For example, a 120px button with a 24px margin gives a 168px spacer
        // (120 + 24 * 2). The callback removes itself first: resizing the spacer lays the list out
        // again, which would call it back on every layout pass.
        scheduleButton.getViewTreeObserver().addOnGlobalLayoutListener(new android.view.ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                scheduleButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                updateSpacer(scheduleButtonMargin);
            }
        });
    }

    /**
     * Zeroing the spacer removes the blank room kept at the end of the list for the button.
     */
    public final void hideScheduleButton() {
        scheduleButton.setVisibility(View.GONE);
        spacerItem.setSpacerHeight(0);
    }

    /**
     * Reserves the button's height plus its margin above and below, so the last row can scroll
     * clear of the button.
     */
    private void updateSpacer(int scheduleButtonMargin) {
        spacerItem.setSpacerHeight(scheduleButton.getHeight() + scheduleButtonMargin * 2);
    }

    /**
     * With async loading enabled, a visible banner hands the refresh to CommunityUpdateManager and
     * gets its text later through the COMMUNITY_REFRESH_BANNER_NEED_UPDATE broadcast; otherwise
     * the title is shown at once with NORMAL status.
     */
    public final void updateBanner() {
        if (bannerVisible) {
            if (CommunityUtil.isAsyncLoadingEnabled()) {
                CommunityUpdateManager.getInstance().setFeature("70");
                CommunityUpdateManager.refresh(getContext());
            } else {
                refreshBanner.updateBannerText(getString(R.string.wp_future_appointment_past_appointments_alert_title), CommunityDataSourceRefreshView.CommunityDataRefreshStatus.NORMAL);
                refreshBanner.setVisibility(View.VISIBLE);
            }
        } else {
            refreshBanner.setVisibility(View.GONE);
        }
    }

    /**
     * Returns false when there is no current patient access; otherwise checks the patient at its
     * index against SECTION_TYPES.
     */
    public static boolean hasAppointmentsAccess() {
        PatientAccess patientAccess = SessionManager.getCurrentPatientAccess();
        if (patientAccess == null) {
            return false;
        }
        return isAllowedSection(patientAccess.getPatientIndex());
    }

    public static Intent createIntent(Context context) {
        return createIntentWithCsn(context, null, null);
    }

    /**
     * Returns null when the current patient lacks access, so callers must check the result before
     * starting it.
     */
    public static Intent createIntentWithCsn(Context context, String csn, JustScheduledDetails justScheduledDetails) {
        if (!hasAppointmentsAccess()) {
            return null;
        }
        AppointmentListFragment fragment = newInstance();
        Intent intent = ComponentActivity.createDefaultFragmentIntent(context, fragment);
        // The CSN is added only when it is non-blank, under the key that openScheduledAppointment
        // reads back on first creation.
        if (!StringUtils.isNullOrWhiteSpace(csn)) {
            intent.putExtra("epic.mychart.android.library.AppointmentsActivity.EXTRAS_CSN", csn);
        }
        if (justScheduledDetails != null) {
            // The same just-scheduled details are read twice later: in onCreate for the view model
            // and in openScheduledAppointment for the detail screen.
            intent.putExtra("justScheduledDetails", justScheduledDetails);
        }
        return intent;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Activity activity = getActivity();
        if (activity != null) {
            // Titles the host activity with the appointments list feature name once the activity
            // exists.
            activity.setTitle(BaseFeatureType.APPOINTMENTS_LIST.getName(activity));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = ViewModelProviders.of(this).get(AppointmentsViewModel.class);

        // Runs only on first creation and reads the host activity's intent. When that intent
        // carries a CSN, the matching appointment detail opens on top of the list.
        if (savedInstanceState == null) {
            openScheduledAppointment();
        }

        // Unlike the CSN check above, this runs on every creation, including recreation, so the
        // view model always gets the intent's just-scheduled details.
        if (getActivity() != null && getActivity().getIntent() != null) {
            Intent intent = getActivity().getIntent();
            JustScheduledDetails justScheduledDetails = intent.getParcelableExtra("justScheduledDetails");
            if (justScheduledDetails != null) {
                viewModel.setJustScheduledDetails(justScheduledDetails);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wp_apt_appointments, container, false);
        appointmentsRecyclerView = view.findViewById(R.id.appointments_list_recycler_view);
        scheduleButton = view.findViewById(R.id.wp_appointment_schedule_bottom_button);
        refreshBanner = view.findViewById(R.id.wp_h2g_refresh_banner);
        setupRecyclerView();

        // A recreated view binds to the retained view model and reloads only if it has never
        // started, which keeps already loaded data instead of fetching it again.
        if (viewModel != null) {
            bindViewModel(viewModel);
            if (!viewModel.isStarted()) {
                viewModel.reload();
            }
        }

        // The receiver is registered with LocalBroadcastManager here and unregistered in
        // onDestroy; each action in the filter has a matching case in refreshReceiver.
        Context context = getContext();
        if (context != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("APPOINTMENT_ARRIVAL_MONITORED_APPOINTMENT_UPDATED");
            filter.addAction("epic.mychart.android.library.AppointmentListFragment.Broadcast_Refresh_Future_Appointments");
            filter.addAction("epic.mychart.android.library.utilities.COMMUNITY_CONNECTION_UPDATE");
            filter.addAction("epic.mychart.android.library.utilities.COMMUNITY_REFRESH_BANNER_NEED_UPDATE");
            filter.addAction("epic.mychart.android.library.WebSchedulingActivity.Broadcast_refresh_just_scheduled");
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).registerReceiver(refreshReceiver, filter);
        }

        // The organization theme, when present, supplies the branded background color for the
        // whole view.
        IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
        if (theme != null) {
            int backgroundColor = theme.getBrandedColor(getContext(), IPETheme.BrandedColor.BACKGROUND_COLOR);
            view.setBackgroundColor(backgroundColor);
        }

        return view;
    }

    @Override
    public void onDestroy() {
        // With no context the receiver is not unregistered and the pending alert refresh is
        // skipped.
        Context context = getContext();
        if (context != null) {
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).unregisterReceiver(refreshReceiver);

            // needsRefresh is set only by bannerEvent, so alerts are refreshed on the way out only
            // when that event has fired.
            if (needsRefresh) {
                AlertManager.getInstance().refresh(context, SessionManager.getCurrentPatientAccess());
            }
        }
        super.onDestroy();
    }

    /**
     * Handles results from the two request codes this fragment starts: REQUEST_SCHEDULING from web
     * scheduling and REQUEST_CANCEL from either cancel flow.
     */
    @Override
    public void onPostLoginActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == FutureAppointmentFragment.REQUEST_SCHEDULING) {
            // If a refresh broadcast arrived while web scheduling was open, the list was already
            // reloaded, so the flag is cleared and no second reload runs.
            if (!skipNextRefresh) {
                if (viewModel != null) {
                    viewModel.reloadUpcomingAppointments();
                    viewModel.refreshBanner();
                }
            } else {
                skipNextRefresh = false;
            }
        } else if (requestCode == FutureAppointmentFragment.REQUEST_CANCEL) {
            // The direct-cancel flag and cancelled list come from the result intent set by the
            // cancel activity.
            boolean isDirectCancel = intent.getBooleanExtra("isDirCancel", false);
            if (isDirectCancel) {
                ArrayList<String> cancelledAppts = intent.getStringArrayListExtra("extras_canceled_appts");
                // Reloads only when at least one appointment was cancelled; an empty or missing
                // list leaves the list as it is.
                if (cancelledAppts != null && cancelledAppts.size() > 0) {
                    if (viewModel != null) {
                        viewModel.reloadUpcomingAppointments();
                        viewModel.refreshBanner();
                    }
                }
                // Arrival monitoring is turned off after any direct cancel, even when the
                // cancelled list was empty.
                AppointmentLocationManager.setMonitoring(false);
            }
        }
    }

    /**
     * Marks the banner for reset before the fragment starts whenever the view model holds details
     * flagged as just scheduled; the just-scheduled broadcast later sets this back to false.
     */
    @Override
    public void onStart() {
        if (viewModel != null
                && viewModel.getJustScheduledDetails() != null
                && viewModel.getJustScheduledDetails().getJustScheduled()) {
            viewModel.setBannerReset(true);
        }
        super.onStart();
    }

    /**
     * The parameter is ignored; this only records that alerts should refresh when the fragment is
     * destroyed.
     */
    private void markNeedsRefresh(AppointmentListFragment o) {
        this.needsRefresh = true;
    }

    /**
     * Returns without acting when the fragment is detached or nothing was selected.
     */
    public static void openFutureAppointment(AppointmentListFragment fragment, AppointmentsViewModel.WaitListSelection selection) {
        if (fragment.getContext() == null || selection == null) {
            return;
        }

        Appointment appointment = selection.appointment;
        // The selected wait-list entry is stored on the appointment object itself before the
        // intent is built from it.
        appointment.setWaitListEntry(selection.entry);
        if (FutureAppointmentFragment.isSchedulingEnabled()) {
            Intent intent = FutureAppointmentFragment.createIntentFor(fragment.getContext(), appointment);
            if (intent == null) {
                return;
            }
            fragment.startActivity(intent);
        }
    }

    /**
     * The fourth argument is true for every AVS type other than MobileOptimized, and the fifth is
     * true only for past admissions.
     */
    public static void startAvsWebView(AppointmentListFragment fragment, Appointment appointment) {
        if (appointment == null) {
            return;
        }

        Intent intent = AppointmentAvsWebViewActivity.makeIntent(
                fragment.getContext(),
                appointment.getContactSerialNumber(),
                appointment.getOrgInfo().getOrganizationId(),
                appointment.getAvsType() != Appointment.AvsType.MobileOptimized,
                appointment.getVisitCategory() == Appointment.VisitCategory.PastAdmission);
        if (intent == null) {
            return;
        }

        fragment.startActivity(intent);
    }

    /**
     * Picks one of three viewers in order: a web AVS when the appointment has one, then the
     * mobile-optimized viewer when the type matches and the CSN is non-blank, then the native AVS
     * screen keyed by the AVS id; for example, a mobile-optimized AVS with a blank CSN falls
     * through to the native screen.
     */
    public static void openAfterVisitSummary(AppointmentListFragment fragment, Appointment appointment) {
        if (appointment == null) {
            return;
        }

        // Launch the AVS
        Intent intent;
        if (appointment.hasWebAvs()) {
            //open web AVS
            intent = AppointmentAvsWebViewActivity.makeWebAvsIntent(
                    fragment.getContext(),
                    appointment.getWebAvsUrl(),
                    appointment.getOrgInfo().getOrganizationId()
            );
        } else if (appointment.getAvsType() == Appointment.AvsType.MobileOptimized && !StringUtils.isNullOrWhiteSpace(appointment.getContactSerialNumber())) {
            intent = AppointmentAvsWebViewActivity.makeMobileOptimizedIntent(
                    fragment.getContext(),
                    appointment.getContactSerialNumber(),
                    appointment.getOrgInfo().getOrganizationId(),
                    appointment.getVisitCategory() == Appointment.VisitCategory.PastAdmission,
                    appointment.getAvsTitle(),
                    null
            );
        } else {
            intent = AppointmentAfterVisitSummaryActivity.makeIntent(fragment.getContext(), appointment.getAvsId(), appointment.getOrgInfo().getOrganizationId(), appointment.getOrgInfo().isExternal());
        }
        if (intent == null) {
            return;
        }
        fragment.startActivity(intent);
    }

    public static AppointmentListFragment newInstance() {
        return new AppointmentListFragment();
    }

    /**
     * Needs an attached fragment and organization info; the context is cast to FragmentActivity to
     * reach its fragment manager for the dialog.
     */
    public static void showOrganizationInfo(AppointmentListFragment fragment, Appointment appt) {
        if (fragment.getContext() == null || appt.getOrgInfo() == null) {
            return;
        }

        Context context = fragment.getContext();
        OrganizationInfoDialog dialog = OrganizationInfoDialog.newInstance(appt.getOrgInfo(), appt.getDisplayText(context), true);
        dialog.show(((FragmentActivity) context).getSupportFragmentManager(), "OrganizationInfoPopup");
    }

    /**
     * A null value is ignored, so the banner keeps its last visibility.
     */
    private void onBannerStateChanged(AppointmentListFragment fragment, Boolean visible) {
        if (visible != null) {
            bannerVisible = visible;
            fragment.updateBanner();
        }
    }

    public static void cancelAppointment(AppointmentListFragment fragment, Appointment appointment) {
        Context context = fragment.getContext();
        if (context == null || appointment == null) {
            return;
        }

        // REQUEST_CANCEL routes the result to the cancellation branch of
        // onPostLoginActivityResult. The true flag sets this apart from cancelAppointmentOnly,
        // which passes false.
        fragment.startActivityForResult(CancelAppointmentActivity.createIntent(context, appointment, true), FutureAppointmentFragment.REQUEST_CANCEL);
    }

    public static void cancelAppointmentOnly(AppointmentListFragment fragment, Appointment appointment) {
        Context context = fragment.getContext();
        if (context == null || appointment == null) {
            return;
        }

        fragment.startActivityForResult(CancelAppointmentActivity.createIntent(context, appointment, false), FutureAppointmentFragment.REQUEST_CANCEL);
    }

    /**
     * Shows the cancel-by-phone alert instead of starting the cancel activity, so no
     * REQUEST_CANCEL result follows.
     */
    public static void handleAppointmentAction(AppointmentListFragment fragment, Appointment appointment) {
        Context context = fragment.getContext();
        if (context == null || appointment == null) {
            return;
        }

        AppointmentDialogs.showCancelByPhoneAlert(
                context,
                appointment);
    }

    /**
     * Confirming the accept dialog runs removeWaitListEntry, which accepts the offer through the
     * view model.
     */
    public static void acceptWaitListEntry(AppointmentListFragment fragment, WaitListEntry waitListEntry) {
        if (fragment.getContext() == null || waitListEntry == null) {
            return;
        }
        AppointmentDialogs.showAcceptWaitListOffer(
                fragment.getContext(),
                waitListEntry,
                () -> removeWaitListEntry(fragment, waitListEntry));
    }

    /**
     * Calls acceptOffer on the view model; the outcome comes back through respondResult to
     * processCommunityUpdate.
     */
    public static void removeWaitListEntry(AppointmentListFragment fragment, WaitListEntry waitListEntry) {
        if (fragment.viewModel != null) {
            fragment.viewModel.acceptOffer(waitListEntry);
        }
    }

    /**
     * Confirming the decline dialog runs addWaitListEntry, which declines the offer through the
     * view model.
     */
    public static void confirmWaitListEntry(AppointmentListFragment fragment, WaitListEntry waitListEntry) {
        if (fragment.getContext() == null || waitListEntry == null) {
            return;
        }
        AppointmentDialogs.showDeclineWaitListOffer(
                fragment.getContext(),
                waitListEntry,
                () -> addWaitListEntry(fragment, waitListEntry));
    }

    /**
     * Calls declineOffer on the view model; like accepting, its outcome arrives through
     * respondResult.
     */
    public static void addWaitListEntry(AppointmentListFragment fragment, WaitListEntry entry) {
        if (fragment.viewModel != null) {
            fragment.viewModel.declineOffer(entry);
        }
    }

    /**
     * Shows the server's response together with whether the offer was accepted, then refreshes
     * alerts so badges reflect the changed offer.
     */
    public static void processCommunityUpdate(AppointmentListFragment fragment, AppointmentsViewModel.RespondToOfferResult response) {
        if (fragment.getContext() == null || response == null) {
            return;
        }

        AppointmentDialogs.showRespondToOfferResult(fragment.getContext(), response.response, response.isAccepted);
        AlertManager.getInstance().refresh(fragment.getContext(), SessionManager.getCurrentPatientAccess());
    }

    /**
     * The network result is not inspected; any errorEvent shows the same scheduling-failed dialog
     * and refreshes alerts.
     */
    public static void handleCustomObject(AppointmentListFragment fragment, NetworkCallResult o) {
        if (fragment.getContext() == null) {
            return;
        }

        AppointmentDialogs.showSchedulingFailed(fragment.getContext());
        AlertManager.getInstance().refresh(fragment.getContext(), SessionManager.getCurrentPatientAccess());
    }

    /**
     * CommunityUtil may return no intent, in which case nothing is launched.
     */
    public static void openManageAccount(AppointmentListFragment fragment) {
        Intent intent = CommunityUtil.getUpdateAccountsIntent(fragment.getContext(), IH2GManageMyAccountComponentAPI.CommunityUpdateContext.APPOINTMENTS);
        if (intent != null) {
            fragment.startActivity(intent);
        }
    }

    /**
     * Reused across binds; bindViewModel clears and refills it and hands it to the adapter.
     */
    public final List<StickyHeaderAdapter2.Section> sections = new ArrayList<>();
    /**
     * Starts at zero height; updateSpacer sizes it once the schedule button is laid out, and
     * hideScheduleButton sets it back to zero.
     */
    public final AppointmentListAdapter.FooterSpacerSection spacerItem = new AppointmentListAdapter.FooterSpacerSection(0);

    /**
     * Inner receiver so each branch can reach this fragment's view model, flags and banner.
     */
    public final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            String intentAction = intent.getAction();
            if (StringUtils.isNullOrWhiteSpace(intentAction)) {
                return;
            }

            switch (intentAction) {
                // Arrival monitoring updates and the explicit refresh action share one branch that
                // reloads only the upcoming appointments.
                case "APPOINTMENT_ARRIVAL_MONITORED_APPOINTMENT_UPDATED":
                case "epic.mychart.android.library.AppointmentListFragment.Broadcast_Refresh_Future_Appointments":
                    if (viewModel == null) {
                        break;
                    }
                    viewModel.reloadUpcomingAppointments();
                    // Tells onPostLoginActivityResult that this reload already happened, so a
                    // scheduling result arriving next does not repeat it.
                    skipNextRefresh = true;
                    //notify alert manager to refresh to update badge
                    if (context != null) {
                        AlertManager.getInstance().refresh(context,
                                SessionManager.getCurrentPatientAccess());
                    }
                    break;
                // A community connection change reloads all appointments rather than only the
                // upcoming ones.
                case "epic.mychart.android.library.utilities.COMMUNITY_CONNECTION_UPDATE":
                    if (viewModel == null) {
                        break;
                    }
                    viewModel.reloadAppointments();
                    break;
                case "epic.mychart.android.library.utilities.COMMUNITY_REFRESH_BANNER_NEED_UPDATE":
                    // The status travels as a serializable extra and is only applied while the
                    // banner is meant to be visible; otherwise the update is dropped.
                    CommunityDataSourceRefreshView.CommunityDataRefreshStatus refreshStatus =
                            (CommunityDataSourceRefreshView.CommunityDataRefreshStatus) intent.getSerializableExtra("epic.mychart.android.library.utilities.COMMUNITY_NOTIFICATION_REFRESH_BANNER_UPDATE_KEY");
                    if (bannerVisible) {
                        refreshBanner.updateBannerText(getString(R.string.wp_future_appointment_past_appointments_alert_title), refreshStatus);
                        refreshBanner.setVisibility(View.VISIBLE);
                    }
                    break;
                case "epic.mychart.android.library.WebSchedulingActivity.Broadcast_refresh_just_scheduled":
                    if (viewModel == null) {
                        break;
                    }
                    JustScheduledDetails justScheduledDetails = (JustScheduledDetails) intent.getParcelableExtra("justScheduledDetails");
                    // Clears the reset flag set in onStart, stores the newly scheduled details,
                    // then refreshes the banner with them.
                    viewModel.setBannerReset(false);
                    viewModel.setJustScheduledDetails(justScheduledDetails);
                    viewModel.refreshBanner();
                    break;
            }
        }
    };

    /**
     * Delegates to the session manager with this class's section codes for the given patient
     * index.
     */
    public static boolean isAllowedSection(int patientIndex) {
        return SessionManager.patientAtIndexMatches(SECTION_TYPES, patientIndex);
    }

    /**
     * Callback from VisitGuideLoadingDialog; the returned guide data is opened in a PdfFragment
     * hosted by the default component activity.
     */
    @Override
    public void onResult(GetVisitGuideResponse response) {
        if (response == null || getContext() == null) {
            return;
        }

        PdfFragment fragment = PdfFragment.newInstance(getContext(), response.getData(), null, true);
        startActivity(ComponentActivity.createDefaultFragmentIntent(getContext(), fragment));
    }

    /**
     * The listener is set before the attachment check, but the dialog is shown only when the
     * fragment has an activity; it is not retained across configuration changes.
     */
    public static void showPvgLoadingDialog(AppointmentListFragment fragment) {
        VisitGuideLoadingDialog dialog = VisitGuideLoadingDialog.newInstance();
        dialog.setListener(fragment);

        FragmentActivity activity = fragment.getActivity();
        if (activity == null) {
            return;
        }

        dialog.setRetainInstance(false);
        dialog.show(activity.getSupportFragmentManager(), "appointments.pvgloading");
    }

    /**
     * Only a true new value with an attached fragment shows the dialog; null, false or a detached
     * fragment all hide it, and the old value is not used.
     */
    public static void updateLoadingState(AppointmentListFragment fragment,
                                          Boolean oldValue,
                                          Boolean newValue) {
        if (fragment.getContext() == null ||
                newValue == null ||
                !newValue) {
            fragment.hideLoadingDialog();
            return;
        }

        fragment.showLoadingDialog(
                fragment.getContext().getString(R.string.wp_generic_loading_info_message));
    }


    /**
     * A missing appointment or blank CSN shows a server-error toast instead of opening check-in.
     */
    public static void startWebCheckIn(AppointmentListFragment fragment, Appointment appointment) {
        Context context = fragment.getContext();
        if (context == null) {
            return;
        }
        if (appointment == null || StringUtils.isNullOrWhiteSpace(appointment.getContactSerialNumber())) {
            Toast.makeText(context, R.string.wp_generic_servererror, Toast.LENGTH_SHORT).show();
            return;
        }

        // Passes the organization's id and external flag plus whether eCheck-In is already
        // complete for this appointment.
        Intent intent = WebCheckInOnlineActivity.makeIntent(context, appointment.getContactSerialNumber(), appointment.getOrgInfo().getOrganizationId(),
                appointment.getOrgInfo().isExternal(), false, appointment.isECheckInComplete());

        fragment.startActivity(intent);
    }


    /**
     * The check-in data is built from the current patient access and this appointment; the
     * activity is started from the context, so no result returns to this fragment.
     */
    public static void startArrivalCheckIn(AppointmentListFragment fragment, Appointment appointment) {
        Context context = fragment.getContext();
        if (context == null || appointment == null) {
            return;
        }

        Intent checkInIntent = AppointmentArrivalCheckInActivity.createIntent(
                context,
                SessionManager.getCurrentPatientContext(),
                new CheckInData(SessionManager.getCurrentPatientAccess(), appointment)
        );

        context.startActivity(checkInIntent);
    }
}
