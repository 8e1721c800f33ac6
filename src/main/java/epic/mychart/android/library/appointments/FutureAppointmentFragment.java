/*
 * Shows one upcoming appointment and carries out what its sections ask for. The static intent
 * factories put the appointment id, link flag, organization, wait list entry and just-scheduled
 * details into the fragment's arguments. onCreate reads them, falls back to the "csn" and
 * "h2g_org_id" query parameters of the hosting activity, and hands them to the fragment-scoped
 * AppointmentDetailsViewModel2 only when it holds no appointment yet. onCreateView wires the
 * views, subscribes through bindViewModel and starts the first load. Each view-model event lands
 * in a static handler that takes the fragment and opens a dialog or another screen; most handlers
 * first check that the fragment is still attached. Reschedule and cancel results return through
 * onPostLoginActivityResult and reload the appointment.
 */
package epic.mychart.android.library.appointments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.brivitra.patientengagement.core.model.PEIndexRange;
import com.brivitra.patientengagement.core.mvvmObserver.IPEListEventListener;
import com.brivitra.patientengagement.core.mvvmObserver.PEBindingManager;
import com.brivitra.patientengagement.core.mychartweb.Parameter;
import com.brivitra.patientengagement.core.pdfviewer.PdfFragment;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import app.appointments.ui.AppointmentDialogs;
import app.appointments.ui.AppointmentUtil;
import app.callbacks.ImagesLoadedListener;
import appointments.dialogs.CopayDetailDialog;
import appointments.dialogs.EcheckinDetailDialog;
import appointments.dialogs.QuestionnaireDetailDialog;
import appointments.dialogs.FutureDetailsSectionView;
import epic.mychart.android.library.R;
import epic.mychart.android.library.alerts.AlertManager;
import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.appointments.Models.JustScheduledDetails;
import epic.mychart.android.library.appointments.Models.WaitListEntry;
import epic.mychart.android.library.appointments.Services.GetVisitGuideResponse;
import epic.mychart.android.library.appointments.ViewModels.AppointmentDetailsViewModel2;
import epic.mychart.android.library.appointments.ViewModels.AppointmentsViewModel;
import epic.mychart.android.library.appointments.ViewModels.CopayDetailViewModel;
import epic.mychart.android.library.appointments.Views.StartVideoButton;
import epic.mychart.android.library.billing.BillPaymentActivity;
import epic.mychart.android.library.billing.BillingUtils;
import epic.mychart.android.library.billing.WebBillPaymentActivity;
import epic.mychart.android.library.components.ComponentActivity;
import epic.mychart.android.library.customobjects.NetworkCallResult;
import epic.mychart.android.library.customobjects.StringProvider;
import epic.mychart.android.library.fragments.MyChartFragment;
import epic.mychart.android.library.location.activities.AppointmentArrivalCheckInActivity;
import epic.mychart.android.library.location.models.CheckInData;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.springboard.BaseFeatureType;
import epic.mychart.android.library.telemedicine.TelehealthWaitingRoomActivity;
import epic.mychart.android.library.utilities.AppointmentCalendarHelper;
import epic.mychart.android.library.utilities.SessionManager;
import epic.mychart.android.library.utilities.ViewUtils;

import app.dialogs.DialogHelper;

import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The details of one upcoming appointment: its sections (date, provider and department, get ready,
 * wait list, video visit and more) and the actions they offer. The screen state lives in
 * AppointmentDetailsViewModel2; this fragment shows its sections and carries out the events it
 * fires. It is hosted in a ComponentActivity.
 */
public final class FutureAppointmentFragment extends MyChartFragment implements
        VisitGuideLoadingDialog.VisitGuideCallback,
        CopayDetailDialog.CopayDetailListener,
        EcheckinDetailDialog.EcheckinDetailListener,
        QuestionnaireDetailDialog.QuestionnaireDetailListener {

    /**
     * The security points that allow the appointment detail screen, the same ones the
     * FUTURE_APPOINTMENT feature asks for.
     */
    public static final Set<String> DETAIL_TYPES = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
            "APPTDETAILS",
            "PREADMISSION")));

    /**
     * Argument keys carry the class name as a prefix. createAppointmentIntent fills the first
     * five; KEY_START_VIDEO is added later through withVideoFlag.
     */
    public static final String KEY_APPOINTMENT_ID = "FutureAppointmentFragment.appointmentId";
    public static final String KEY_IS_LINK_LOAD = "FutureAppointmentFragment.isLinkLoad";
    public static final String KEY_ORGANIZATION = "FutureAppointmentFragment.organization";
    public static final String KEY_WAIT_LIST_ENTRY = "FutureAppointmentFragment.waitListEntry";
    public static final String KEY_JUST_SCHEDULED = "FutureAppointmentFragment.justScheduledDetails";
    /**
     * This is stored as the string "true", not as a boolean. withVideoFlag writes it with
     * putFragmentArgument and Boolean.TRUE.toString(), and onCreate reads it back with getString
     * and Boolean.parseBoolean.
     */
    public static final String KEY_START_VIDEO = "FutureAppointmentFragment.startVideo";

    /**
     * Request codes of the screens whose result reloads the appointment: 2 web scheduling
     * (reschedule), 4 cancellation.
     */
    public static final int REQUEST_SCHEDULING = 2;
    /**
     * Only this request code is paired with RESULT_APPOINTMENT_CANCELED. A cancel screen that
     * returns RESULT_OK, or that the patient backs out of, leaves the details as they are.
     */
    public static final int REQUEST_CANCEL = 4;
    /**
     * The result code CancelAppointmentActivity sets once a cancellation went through.
     */
    public static final int RESULT_APPOINTMENT_CANCELED = 101;

    /**
     * Assigned in onCreate and kept by the view model store across configuration changes.
     * onCreateView and most handlers read it, so nothing may touch it before onCreate.
     */
    public AppointmentDetailsViewModel2 viewModel;
    /**
     * Holds the section views, which showSections clears and refills. It is null until
     * onCreateView, and both showSections and notifySectionsShown check for that.
     */
    public LinearLayout sectionsLayout;
    public TextView bannerText;
    /**
     * Visible while the view model reports loading; updateLoadingState switches it.
     */
    public View loadingView;
    public StartVideoButton startVideoButton;
    /**
     * Set from the startvideovisit deep link; the video visit starts once, after the first load.
     */
    public boolean startVideoPending;

    //region Intents

    /**
     * The detail screen for the appointment with the given serial number.
     * @param isLinkLoad Whether the serial number came from a link (a push notification, a web
     *                   page or an alert) rather than from a loaded appointment.
     * @param organizationInfo The organization of the appointment, or null for the current one.
     * @param waitListEntry The wait list entry of the appointment, or null.
     * @param justScheduledDetails Set when the appointment was just scheduled, or null.
     */
    public static Intent createAppointmentIntent(Context context, String appointmentId, boolean isLinkLoad,
                                                 OrganizationInfo organizationInfo, WaitListEntry waitListEntry,
                                                 JustScheduledDetails justScheduledDetails) {
        // A null organization, wait list entry or just-scheduled details is stored as a null
        // parcelable and read back as null in onCreate.
        Bundle args = new Bundle();
        args.putString(KEY_APPOINTMENT_ID, appointmentId);
        args.putBoolean(KEY_IS_LINK_LOAD, isLinkLoad);
        args.putParcelable(KEY_ORGANIZATION, organizationInfo);
        args.putParcelable(KEY_WAIT_LIST_ENTRY, waitListEntry);
        args.putParcelable(KEY_JUST_SCHEDULED, justScheduledDetails);
        // The fragment with these arguments is hosted by the default fragment screen of
        // ComponentActivity.
        return ComponentActivity.createDefaultFragmentIntent(context, newInstance(args));
    }

    /**
     * The detail screen of a loaded appointment, with its wait list entry and organization.
     */
    public static Intent createIntentFor(Context context, Appointment appointment) {
        // A null context or appointment yields a null intent, which callers must check before
        // starting it; withVideoFlag passes such a null through.
        if (context == null || appointment == null) {
            return null;
        }
        // This is not a link load, since the serial number comes from an appointment that is
        // already loaded.
        return createAppointmentIntent(context, appointment.getContactSerialNumber(), false,
                appointment.getOrgInfo(), appointment.getWaitListEntry(), appointment.getJustScheduledDetails());
    }

    /**
     * The detail screen as a feature (deep link or push notification): the appointment comes from
     * the "csn" query parameter of the hosting intent.
     */
    public static Intent createIntent(Context context) {
        // The arguments are empty, so onCreate finds no appointment id and falls back to the query
        // parameters of the hosting intent.
        return ComponentActivity.createDefaultFragmentIntent(context, newInstance(new Bundle()));
    }

    /**
     * Marks a detail screen intent so that the video visit starts once the appointment is loaded.
     */
    public static Intent withVideoFlag(Intent intent) {
        if (intent == null) {
            return null;
        }
        // Example: an intent from createIntentFor gains KEY_START_VIDEO set to "true", and the
        // fragment then opens the video waiting room once, when the first load ends.
        return ComponentActivity.putFragmentArgument(intent, KEY_START_VIDEO, Boolean.TRUE.toString());
    }

    /**
     * Every intent factory builds the fragment here and attaches its arguments Bundle.
     */
    public static FutureAppointmentFragment newInstance(Bundle args) {
        FutureAppointmentFragment fragment = new FutureAppointmentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Whether the current patient may open appointment details.
     */
    public static boolean isSchedulingEnabled() {
        // Checks the security of the FUTURE_APPOINTMENT feature for the current patient.
        return BaseFeatureType.FUTURE_APPOINTMENT.isSecurityEnabled();
    }

    /**
     * Whether the patient at the given index may open appointment details.
     */
    public static boolean isReviewType(int patientIndex) {
        // Checks the patient at patientIndex against DETAIL_TYPES through SessionManager.
        return SessionManager.patientAtIndexMatches(DETAIL_TYPES, patientIndex);
    }

    //endregion

    //region Lifecycle

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to this fragment, so the instance and its loaded appointment survive a
        // configuration change; the check further down relies on that.
        viewModel = ViewModelProviders.of(this).get(AppointmentDetailsViewModel2.class);

        // Missing arguments become an empty Bundle, so each read below falls back to null or false
        // instead of throwing.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        String appointmentId = args.getString(KEY_APPOINTMENT_ID);
        boolean isLinkLoad = args.getBoolean(KEY_IS_LINK_LOAD, false);
        OrganizationInfo organizationInfo = args.getParcelable(KEY_ORGANIZATION);

        // A feature intent carries the appointment as query parameters of the hosting activity.
        Activity activity = getActivity();
        // This runs only when the arguments hold no usable id; a null, empty or blank string
        // counts as missing.
        if (StringUtils.isNullOrWhiteSpace(appointmentId) && activity != null && activity.getIntent() != null) {
            ArrayList<Parameter> queryParameters = activity.getIntent().getParcelableArrayListExtra("queryparameters");
            if (queryParameters != null) {
                for (Parameter parameter : queryParameters) {
                    // Names are matched ignoring case. A csn sets the id and marks a link load,
                    // and a later csn overwrites an earlier one. Example: parameters csn=123 and
                    // h2g_org_id=77 give the id "123", isLinkLoad true, and an external
                    // organization with id "77".
                    if ("csn".equalsIgnoreCase(parameter.getName())) {
                        appointmentId = parameter.getValue();
                        isLinkLoad = true;
                    } else if ("h2g_org_id".equalsIgnoreCase(parameter.getName()) && organizationInfo == null) {
                        organizationInfo = new OrganizationInfo();
                        organizationInfo.setOrganizationId(parameter.getValue());
                        organizationInfo.setExternal(true);
                    }
                }
            }
        }

        // True only on a fresh creation whose argument parses as true. After a recreation
        // savedInstanceState is non-null, so the video is not started a second time. A missing key
        // makes getString return null, and Boolean.parseBoolean(null) is false.
        startVideoPending = savedInstanceState == null && Boolean.parseBoolean(args.getString(KEY_START_VIDEO));

        // A retained view model keeps its arguments and its loaded appointment.
        if (viewModel.getAppointment() == null) {
            // Arguments reach the view model only here. A recreated fragment whose view model
            // already holds an appointment keeps the view model's own values.
            viewModel.setArguments(appointmentId, isLinkLoad, organizationInfo,
                    (WaitListEntry) args.getParcelable(KEY_WAIT_LIST_ENTRY),
                    (JustScheduledDetails) args.getParcelable(KEY_JUST_SCHEDULED),
                    false, false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wp_apt_future_appointment, container, false);
        sectionsLayout = view.findViewById(R.id.wp_future_appointment_sections);
        bannerText = view.findViewById(R.id.wp_future_appointment_banner);
        loadingView = view.findViewById(R.id.wp_future_appointment_loading);
        startVideoButton = view.findViewById(R.id.wp_future_appointment_start_video_button);
        // The button's state comes from its own view model; its visibility is bound separately in
        // bindViewModel.
        startVideoButton.setViewModel(viewModel.startVideoButtonViewModel);
        // The click reads the appointment at click time; with none loaded yet, startVideoVisit
        // does nothing.
        startVideoButton.setOnClickListener(this::onStartVideoClick);

        // Bindings are set up before the first refresh starts, so its loading state and events
        // find their handlers attached.
        bindViewModel(viewModel);
        // A recreated view over a view model that already holds the appointment shows it again
        // without a new request.
        if (viewModel.getAppointment() == null && getContext() != null) {
            viewModel.refresh(getContext());
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Activity activity = getActivity();
        if (activity != null) {
            // The screen title is the feature's display name, set once the activity exists.
            activity.setTitle(BaseFeatureType.FUTURE_APPOINTMENT.getName(activity));
        }
    }

    @Override
    public void onDestroyView() {
        // Dropping the bindings first keeps view-model changes from reaching the view fields of
        // the destroyed view.
        PEBindingManager.removeBindingsFromObserver(this);
        super.onDestroyView();
    }

    /**
     * A reschedule hands back the new appointment's serial number, which is then shown here; a
     * completed cancellation (result code 101) reloads the appointment to show its new state.
     */
    @Override
    public void onPostLoginActivityResult(int requestCode, int resultCode, Intent intent) {
        // A result that arrives while the fragment is detached is dropped, together with its
        // reload.
        Context context = getContext();
        if (context == null) {
            return;
        }
        // A successful reschedule returns the new serial number, if there is one, in the "eCSN"
        // extra.
        if (requestCode == REQUEST_SCHEDULING && resultCode == Activity.RESULT_OK) {
            String newAppointmentId = intent != null ? intent.getStringExtra("eCSN") : null;
            // With no new serial number, the same appointment is reloaded.
            if (StringUtils.isNullOrWhiteSpace(newAppointmentId)) {
                viewModel.refresh(context);
            } else {
                // The just-scheduled details are handed over before the new appointment loads.
                // Example: eCSN "456" loads appointment 456 as a load that did not come from a
                // link.
                JustScheduledDetails justScheduledDetails = intent.getParcelableExtra("justScheduledDetails");
                if (justScheduledDetails != null) {
                    viewModel.setJustScheduledDetails(justScheduledDetails);
                }
                viewModel.loadAppointment(context, newAppointmentId, false);
            }
            // Both reschedule branches, like the cancel branch, also refresh the alerts of the
            // current patient.
            AlertManager.getInstance().refresh(context, SessionManager.getCurrentPatientAccess());
        } else if (requestCode == REQUEST_CANCEL && resultCode == RESULT_APPOINTMENT_CANCELED) {
            viewModel.refresh(context);
            AlertManager.getInstance().refresh(context, SessionManager.getCurrentPatientAccess());
        }
    }

    //endregion

    //region Binding

    public final void bindViewModel(AppointmentDetailsViewModel2 viewModel) {
        // The view model outlives the view; earlier bindings are dropped so each handler fires once.
        PEBindingManager.removeBindingsFromObserver(this);

        // State values (loading, banner, button visibility and sections) are bound with
        // bindAndFire; the one-off events below use bind.
        viewModel.loadingObservable.bindAndFire(this, FutureAppointmentFragment::updateLoadingState);
        viewModel.bannerObservable.bindAndFire(this, FutureAppointmentFragment::updateBanner);
        // A null or false value hides the button.
        viewModel.startVideoButtonViewModel.getVisible().bindAndFire(this, (fragment, oldValue, newValue) ->
                fragment.startVideoButton.setVisibility(Boolean.TRUE.equals(newValue) ? View.VISIBLE : View.GONE));
        // Each kind of list change rebuilds all section views from the new list; the index ranges
        // are not used.
        viewModel.sectionManager.sections.bindAndFire(this, new IPEListEventListener<FutureAppointmentFragment, AppointmentDetailsViewModel2.FutureDetailsSections.SectionEntry>() {
            @Override
            public void onChange(FutureAppointmentFragment observer, List<AppointmentDetailsViewModel2.FutureDetailsSections.SectionEntry> oldList, List<AppointmentDetailsViewModel2.FutureDetailsSections.SectionEntry> newList) {
                observer.showSections(newList);
            }

            @Override
            public void onInsert(FutureAppointmentFragment observer, List<AppointmentDetailsViewModel2.FutureDetailsSections.SectionEntry> oldList, List<AppointmentDetailsViewModel2.FutureDetailsSections.SectionEntry> newList, PEIndexRange insertedRows) {
                observer.showSections(newList);
            }

            @Override
            public void onDelete(FutureAppointmentFragment observer, List<AppointmentDetailsViewModel2.FutureDetailsSections.SectionEntry> oldList, List<AppointmentDetailsViewModel2.FutureDetailsSections.SectionEntry> newList, PEIndexRange deletedRows) {
                observer.showSections(newList);
            }

            @Override
            public void onReplace(FutureAppointmentFragment observer, List<AppointmentDetailsViewModel2.FutureDetailsSections.SectionEntry> oldList, List<AppointmentDetailsViewModel2.FutureDetailsSections.SectionEntry> newList, PEIndexRange deletedRows, PEIndexRange insertedRows) {
                observer.showSections(newList);
            }
        });

        // Loading
        viewModel.scheduleErrorEvent.bind(this, FutureAppointmentFragment::showLoadError);
        // Not found, whether in general or in the organization, shows the same generic failure
        // alert as a load error.
        viewModel.alreadyScheduledEvent.bind(this, FutureAppointmentFragment::showNotFound);
        viewModel.organizationEvent.bind(this, FutureAppointmentFragment::showNotFoundInOrganization);
        viewModel.sectionsUpdateEvent.bind(this, FutureAppointmentFragment::notifySectionsShown);
        viewModel.refreshEvent.bind(this, FutureAppointmentFragment::reload);
        // An arrival reloads the current appointment; the appointment carried by the event is not
        // used.
        viewModel.arrivalEvent.bind(this, FutureAppointmentFragment::reloadFor);

        // eCheck-In, eVisit, video
        viewModel.appointmentScheduledEvent.bind(this, FutureAppointmentFragment::promptEcheckin);
        viewModel.videoVisitEvent.bind(this, FutureAppointmentFragment::startCurrentVideoVisit);
        // videoEvent goes through startVisitAction, which may prompt for eCheck-In before any
        // video visit.
        viewModel.videoEvent.bind(this, FutureAppointmentFragment::startVisitAction);
        viewModel.reviewEvent.bind(this, FutureAppointmentFragment::openEVisit);
        // offerEvent and detailsEvent both open the eCheck-In selection dialog.
        viewModel.offerEvent.bind(this, FutureAppointmentFragment::showEcheckinSelection);
        viewModel.detailsEvent.bind(this, FutureAppointmentFragment::showEcheckinSelection);
        viewModel.appointmentClickEvent.bind(this, FutureAppointmentFragment::openAppointmentPage);
        viewModel.appointmentUpdateEvent.bind(this, FutureAppointmentFragment::startArrivalCheckIn);
        viewModel.startEvent.bind(this, FutureAppointmentFragment::showPvgLoadingDialog);

        // Cancel and reschedule
        viewModel.rescheduleEvent.bind(this, FutureAppointmentFragment::reschedule);
        // swapEvent takes the same reschedule path as rescheduleEvent.
        viewModel.swapEvent.bind(this, FutureAppointmentFragment::reschedule);
        // The three cancel events lead to a direct cancel or a cancel request, both in
        // CancelAppointmentActivity, or to a phone-call alert.
        viewModel.directCancelEvent.bind(this, FutureAppointmentFragment::cancelDirect);
        viewModel.requestCancelEvent.bind(this, FutureAppointmentFragment::cancelByRequest);
        viewModel.callCancelEvent.bind(this, FutureAppointmentFragment::cancelByPhone);
        viewModel.noCancelEvent.bind(this, FutureAppointmentFragment::showCancelError);

        // Wait list and offers
        viewModel.waitListOfferEvent.bind(this, FutureAppointmentFragment::acceptOffer);
        // Accepting or declining an offer waits for the patient to confirm in a dialog before the
        // view model sends it.
        viewModel.waitListRemovedEvent.bind(this, FutureAppointmentFragment::declineOffer);
        viewModel.offerResponseEvent.bind(this, FutureAppointmentFragment::showOfferResult);
        viewModel.offerErrorEvent.bind(this, FutureAppointmentFragment::showOfferError);
        viewModel.requestErrorEvent.bind(this, FutureAppointmentFragment::showAddWaitListError);
        viewModel.errorEvent.bind(this, FutureAppointmentFragment::showRemoveWaitListError);
        viewModel.pendingEvent.bind(this, FutureAppointmentFragment::showConfirmError);

        // Copay, questionnaires, features
        viewModel.copayEvent.bind(this, FutureAppointmentFragment::startCopay);
        // checkInEvent opens the copay selection for the loaded appointment; the event carries no
        // appointment of its own.
        viewModel.checkInEvent.bind(this, FutureAppointmentFragment::showCopaySelection);
        viewModel.viewEvent.bind(this, FutureAppointmentFragment::showQuestionnaireSelection);
        // organizationChangeEvent opens the questionnaires for the selected organization.
        viewModel.organizationChangeEvent.bind(this, FutureAppointmentFragment::openQuestionnaire);
        viewModel.featureEvent.bind(this, FutureAppointmentFragment::openFeature);

        // Location, phone, calendar, share
        viewModel.locationEvent.bind(this, FutureAppointmentFragment::openMap);
        viewModel.messageEvent.bind(this, FutureAppointmentFragment::dialPhone);
        // conflictEvent offers to add the appointment to a calendar, and linkEvent shares its
        // text.
        viewModel.conflictEvent.bind(this, FutureAppointmentFragment::addToCalendar);
        viewModel.linkEvent.bind(this, FutureAppointmentFragment::share);
    }

    public static void updateLoadingState(FutureAppointmentFragment fragment, Boolean oldValue, Boolean newValue) {
        // A null value counts as not loading. Each time loading is off, onAppointmentShown gets a
        // chance to start a pending video visit.
        boolean loading = newValue != null && newValue;
        fragment.loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
        if (!loading) {
            fragment.onAppointmentShown();
        }
    }

    public static void updateBanner(FutureAppointmentFragment fragment, StringProvider oldValue, StringProvider newValue) {
        // No text, or a detached fragment, hides the banner instead of leaving old text visible.
        if (newValue == null || fragment.getContext() == null) {
            fragment.bannerText.setVisibility(View.GONE);
            return;
        }
        fragment.bannerText.setText(newValue.getText(fragment.getContext()));
        fragment.bannerText.setVisibility(View.VISIBLE);
    }

    /**
     * Shows one view per displayed section, in the configured order. Each section type names its
     * view class, which is built from a constructor that takes a single Context.
     */
    public final void showSections(List<AppointmentDetailsViewModel2.FutureDetailsSections.SectionEntry> entries) {
        Context context = getContext();
        // Nothing is drawn without a context or before onCreateView.
        if (context == null || sectionsLayout == null) {
            return;
        }
        // The views are cleared before the null check, so a null list leaves the screen empty.
        sectionsLayout.removeAllViews();
        if (entries == null) {
            return;
        }
        for (AppointmentDetailsViewModel2.FutureDetailsSections.SectionEntry entry : entries) {
            // Null entries and entries without a view model are skipped.
            if (entry == null || entry.viewModel == null) {
                continue;
            }
            View sectionView;
            try {
                // The view is built by reflection from the section type's view class. A class
                // without a one-argument Context constructor, or one whose constructor fails, ends
                // in an Error that propagates instead of skipping the section.
                sectionView = (View) entry.sectionType.getSectionViewClass().getDeclaredConstructor(Context.class).newInstance(context);
            } catch (Exception ex) {
                throw new Error("Each future appointment section view must extend View and have a constructor that takes a single Context", ex);
            }
            ((FutureDetailsSectionView) sectionView).setViewModel(entry.viewModel);
            // The cast on the line above needs the view to implement FutureDetailsSectionView and
            // would throw outside the try otherwise. Each section spans the full width, takes its
            // own height, and is stacked in list order.
            sectionsLayout.addView(sectionView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Once the section views are laid out, the view model may refresh the sections that depend on
     * loaded content.
     */
    public static void notifySectionsShown(FutureAppointmentFragment fragment, final ImagesLoadedListener listener) {
        if (listener == null || fragment.sectionsLayout == null) {
            return;
        }
        // The listener is posted to the layout's queue, so it runs after the current pass rather
        // than inside the event dispatch.
        fragment.sectionsLayout.post(listener::onImagesLoaded);
    }

    /**
     * After a load: starts the video visit the deep link asked for, once.
     */
    public final void onAppointmentShown() {
        Appointment appointment = viewModel.getAppointment();
        // The flag is cleared before starting, so a later load does not start the visit again.
        // While no appointment is loaded, the flag stays set for the next load.
        if (startVideoPending && appointment != null) {
            startVideoPending = false;
            startVideoVisit(appointment);
        }
    }

    //endregion

    //region Loading

    public static void showLoadError(FutureAppointmentFragment fragment, NetworkCallResult result) {
        if (fragment.getContext() == null) {
            return;
        }
        // Whatever the result, the alert shows the same generic server-error text.
        fragment.displayOkAlertForFragment(R.string.wp_generic_failure_title, R.string.wp_generic_servererror, true);
    }

    public static void showNotFound(FutureAppointmentFragment fragment) {
        showLoadError(fragment, null);
    }

    public static void showNotFoundInOrganization(FutureAppointmentFragment fragment, OrganizationInfo organizationInfo) {
        showLoadError(fragment, null);
    }

    public static void reload(FutureAppointmentFragment fragment) {
        if (fragment.getContext() != null) {
            // A detached fragment skips the reload.
            fragment.viewModel.refresh(fragment.getContext());
        }
    }

    public static void reloadFor(FutureAppointmentFragment fragment, Appointment appointment) {
        reload(fragment);
    }

    //endregion

    //region eCheck-In, eVisit and video

    public static void promptEcheckin(FutureAppointmentFragment fragment, Appointment appointment) {
        if (fragment.getContext() == null || appointment == null) {
            return;
        }
        // Confirming the prompt calls startEcheckin with the same appointment.
        AppointmentDialogs.showEcheckinPrompt(fragment.getContext(), appointment, fragment::startEcheckin);
    }

    public final void startEcheckin(Appointment appointment) {
        Context context = getContext();
        if (context == null || appointment == null) {
            return;
        }
        // The eCheck-In and eVisit screens use the same intent factory; only the last flag
        // differs, false here and true in openEVisit.
        startActivity(WebCheckInOnlineActivity.createCheckInIntent(context, appointment.getContactSerialNumber(),
                appointment.getOrgInfo(), appointment.isAdmissionVisit(), false, false));
    }

    public static void openEVisit(FutureAppointmentFragment fragment, Appointment appointment) {
        Context context = fragment.getContext();
        if (context == null || appointment == null) {
            return;
        }
        fragment.startActivity(WebCheckInOnlineActivity.createCheckInIntent(context, appointment.getContactSerialNumber(),
                appointment.getOrgInfo(), appointment.isAdmissionVisit(), false, true));
    }

    /**
     * The visit action of an appointment: an unfinished eCheck-In comes first; otherwise a video
     * visit is started.
     */
    public static void startVisitAction(FutureAppointmentFragment fragment, Appointment appointment) {
        if (fragment.getContext() == null || appointment == null) {
            return;
        }
        // Example: an appointment with eCheck-In available but not Completed gets the prompt even
        // if it is a video visit. A completed one that is a video visit opens the waiting room,
        // and any other does nothing.
        if (AppointmentUtil.isEcheckinAvailable(appointment)
                && appointment.getEcheckInStatus() != Appointment.ECheckInStatus.Completed) {
            promptEcheckin(fragment, appointment);
        } else if (AppointmentUtil.isVideoVisit(appointment)) {
            fragment.startVideoVisit(appointment);
        }
    }

    public static void startCurrentVideoVisit(FutureAppointmentFragment fragment) {
        // Uses the loaded appointment; with none, startVideoVisit returns.
        fragment.startVideoVisit(fragment.viewModel.getAppointment());
    }

    private void onStartVideoClick(View view) {
        startVideoVisit(viewModel.getAppointment());
    }

    public final void startVideoVisit(Appointment appointment) {
        Context context = getContext();
        if (context == null || appointment == null) {
            return;
        }
        // Each video start ends here, whether it comes from the button, the deep link flag or an
        // event.
        startActivity(TelehealthWaitingRoomActivity.makeIntent(context, appointment));
    }

    /**
     * A composite appointment: lets the patient pick the visit to check in for.
     */
    public static void showEcheckinSelection(FutureAppointmentFragment fragment, Appointment appointment) {
        FragmentActivity activity = fragment.getActivity();
        if (activity == null || appointment == null) {
            return;
        }
        // The fragment is the dialog's listener, so onCheckinRequested and onDetailsRequested come
        // back here.
        EcheckinDetailDialog.newInstance(appointment, fragment)
                .show(activity.getSupportFragmentManager(), "appointments.echeckinselection");
    }

    /**
     * Opens the web page of the given appointment's details.
     */
    public static void openAppointmentPage(FutureAppointmentFragment fragment, Appointment appointment) {
        Context context = fragment.getContext();
        if (context == null || appointment == null) {
            return;
        }
        Intent intent = WebPostCheckInOnlineActivity.createPostCheckInIntent(context,
                appointment.getContactSerialNumber(), appointment.getOrgInfo());
        // createPostCheckInIntent may return null, in which case nothing opens.
        if (intent != null) {
            fragment.startActivity(intent);
        }
    }

    public static void startArrivalCheckIn(FutureAppointmentFragment fragment, Appointment appointment) {
        Context context = fragment.getContext();
        if (context == null || appointment == null) {
            return;
        }
        // Started from the context, with the current patient's context and a CheckInData built
        // from the current access and this appointment.
        context.startActivity(AppointmentArrivalCheckInActivity.createIntent(
                context,
                SessionManager.getCurrentPatientContext(),
                new CheckInData(SessionManager.getCurrentPatientAccess(), appointment)));
    }

    public static void showPvgLoadingDialog(FutureAppointmentFragment fragment) {
        FragmentActivity activity = fragment.getActivity();
        if (activity == null) {
            return;
        }
        VisitGuideLoadingDialog dialog = VisitGuideLoadingDialog.newInstance();
        dialog.setListener(fragment);
        // The dialog is not retained. The fragment is its listener, and onResult receives the
        // loaded visit guide.
        dialog.setRetainInstance(false);
        dialog.show(activity.getSupportFragmentManager(), "appointments.pvgloading");
    }

    @Override
    public void onResult(GetVisitGuideResponse response) {
        // A null response or a detached fragment opens nothing.
        if (response == null || getContext() == null) {
            return;
        }
        // The visit guide data opens in a PdfFragment hosted in its own ComponentActivity.
        PdfFragment fragment = PdfFragment.newInstance(getContext(), response.getData(), null, true);
        startActivity(ComponentActivity.createDefaultFragmentIntent(getContext(), fragment));
    }

    @Override
    public void onCheckinRequested(Appointment appointment) {
        // Called from EcheckinDetailDialog to check in for the visit the patient picked.
        startEcheckin(appointment);
    }

    @Override
    public void onDetailsRequested(Appointment appointment) {
        // Also called from EcheckinDetailDialog, to open the web page of the picked visit.
        openAppointmentPage(this, appointment);
    }

    //endregion

    //region Cancel and reschedule

    public static void reschedule(FutureAppointmentFragment fragment, Appointment appointment) {
        Context context = fragment.getContext();
        if (context == null || appointment == null) {
            return;
        }
        // The result comes back under REQUEST_SCHEDULING and is read in onPostLoginActivityResult.
        fragment.startActivityForResult(WebSchedulingActivity.createRescheduleIntent(context,
                appointment.getContactSerialNumber(), appointment.getOrgInfo(),
                WebSchedulingActivity.SchedulingLaunchedFrom.VISITDETAILS), REQUEST_SCHEDULING);
    }

    public static void cancelDirect(FutureAppointmentFragment fragment, Appointment appointment) {
        Context context = fragment.getContext();
        if (context == null || appointment == null) {
            return;
        }
        // The boolean is true for a direct cancel and false in cancelByRequest; both paths expect
        // result code 101 under REQUEST_CANCEL.
        fragment.startActivityForResult(CancelAppointmentActivity.createIntent(context, appointment, true), REQUEST_CANCEL);
    }

    public static void cancelByRequest(FutureAppointmentFragment fragment, Appointment appointment) {
        Context context = fragment.getContext();
        if (context == null || appointment == null) {
            return;
        }
        fragment.startActivityForResult(CancelAppointmentActivity.createIntent(context, appointment, false), REQUEST_CANCEL);
    }

    public static void cancelByPhone(FutureAppointmentFragment fragment, Appointment appointment) {
        if (fragment.getContext() == null || appointment == null) {
            return;
        }
        // Canceling by phone only shows an alert, and no screen result follows.
        AppointmentDialogs.showCancelByPhoneAlert(fragment.getContext(), appointment);
    }

    public static void showCancelError(FutureAppointmentFragment fragment, Appointment appointment) {
        if (fragment.getContext() == null || appointment == null) {
            return;
        }
        AppointmentDialogs.showCancelError(fragment.getContext(), appointment);
    }

    //endregion

    //region Wait list and offers

    public static void acceptOffer(FutureAppointmentFragment fragment, WaitListEntry entry) {
        final Context context = fragment.getContext();
        if (context == null || entry == null) {
            return;
        }
        // The view model sends the acceptance only after the patient confirms; the context is
        // captured for that later call.
        AppointmentDialogs.showAcceptWaitListOffer(context, entry, () -> fragment.viewModel.requestOffer(context, entry));
    }

    public static void declineOffer(FutureAppointmentFragment fragment, WaitListEntry entry) {
        final Context context = fragment.getContext();
        if (context == null || entry == null) {
            return;
        }
        // Declining likewise waits for confirmation.
        AppointmentDialogs.showDeclineWaitListOffer(context, entry, () -> fragment.viewModel.declineOffer(context, entry));
    }

    public static void showOfferResult(FutureAppointmentFragment fragment, AppointmentsViewModel.RespondToOfferResult result) {
        if (fragment.getContext() == null || result == null) {
            return;
        }
        AppointmentDialogs.showRespondToOfferResult(fragment.getContext(), result.response, result.isAccepted);
        // After the outcome is shown, the current patient's alerts are refreshed.
        AlertManager.getInstance().refresh(fragment.getContext(), SessionManager.getCurrentPatientAccess());
    }

    public static void showOfferError(FutureAppointmentFragment fragment, NetworkCallResult result) {
        if (fragment.getContext() == null) {
            return;
        }
        // The call's result is not shown; the patient sees a generic scheduling failure.
        AppointmentDialogs.showSchedulingFailed(fragment.getContext());
    }

    public static void showAddWaitListError(FutureAppointmentFragment fragment, NetworkCallResult result) {
        if (fragment.getContext() == null) {
            return;
        }
        // Each wait list error builds its alert from AppointmentUtil and opens it at once.
        AppointmentUtil.addWaitListErrorAlert(fragment.getContext()).open(fragment.getContext());
    }

    public static void showRemoveWaitListError(FutureAppointmentFragment fragment, NetworkCallResult result) {
        if (fragment.getContext() == null) {
            return;
        }
        AppointmentUtil.removeWaitListErrorAlert(fragment.getContext()).open(fragment.getContext());
    }

    public static void showConfirmError(FutureAppointmentFragment fragment, NetworkCallResult result) {
        if (fragment.getContext() == null) {
            return;
        }
        AppointmentUtil.confirmErrorAlert(fragment.getContext()).open(fragment.getContext());
    }

    //endregion

    //region Copay, questionnaires and features

    public static void startCopay(FutureAppointmentFragment fragment, AppointmentDetailsViewModel2.CopayRequest request) {
        // There is no context check here; onCopayWorkflow does it.
        if (request == null) {
            return;
        }
        fragment.onCopayWorkflow(request.appointment, request.workflow);
    }

    /**
     * MOBILE_OPTIMIZED pays on the web billing page; NATIVE pays in the app; CONFIRM_NATIVE asks
     * the patient first and then pays in the app.
     */
    @Override
    public void onCopayWorkflow(final Appointment appointment, CopayDetailViewModel.CopayWorkflow workflow) {
        final Context context = getContext();
        if (context == null || appointment == null || workflow == null) {
            return;
        }
        // There is no default branch, so a workflow outside the three cases does nothing. Example:
        // CONFIRM_NATIVE shows the pay-now dialog, and only its positive button reaches
        // startNativeCopay.
        switch (workflow) {
            case MOBILE_OPTIMIZED:
                // Only the serial number goes to the web payment screen.
                startActivity(WebBillPaymentActivity.createVisitPaymentIntent(context, appointment.getContactSerialNumber()));
                break;
            case CONFIRM_NATIVE:
                AppointmentUtil.CopayAlertInfo alertInfo = AppointmentUtil.buildCopayAlert(context);
                DialogHelper.showConfirmDialogText(context, alertInfo.title, alertInfo.message,
                        alertInfo.payNowActionTitle, alertInfo.cancelActionTitle, new DialogHelper.DialogCallbacks() {
                            @Override
                            public void onPositiveClick(DialogInterface dialog, int which) {
                                // Only the pay-now button starts the in-app payment; cancel and
                                // dismiss do nothing.
                                startNativeCopay(appointment);
                            }

                            @Override
                            public void onNegativeClick(DialogInterface dialog, int which) {
                                // Do nothing
                            }

                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // Do nothing
                            }
                        });
                break;
            case NATIVE:
                startNativeCopay(appointment);
                break;
        }
    }

    public final void startNativeCopay(Appointment appointment) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, BillPaymentActivity.class);
        // The payment context travels as the enum ordinal, so its value depends on the declaration
        // order of PaymentContext.
        intent.putExtra("PaymentContext", BillingUtils.PaymentContext.VISIT_PAYMENT.ordinal());
        intent.putExtra("SelectedAppt", appointment);
        startActivity(intent);
    }

    /**
     * A composite appointment's copays: lets the patient pick the visit to pay for.
     */
    public static void showCopaySelection(FutureAppointmentFragment fragment) {
        FragmentActivity activity = fragment.getActivity();
        // The copay dialog uses the loaded appointment from the view model.
        Appointment appointment = fragment.viewModel.getAppointment();
        if (activity == null || appointment == null) {
            return;
        }
        CopayDetailDialog.newInstance(appointment, fragment)
                .show(activity.getSupportFragmentManager(), "appointments.copayselection");
    }

    public static void showQuestionnaireSelection(FutureAppointmentFragment fragment, Appointment appointment) {
        FragmentActivity activity = fragment.getActivity();
        if (activity == null || appointment == null) {
            return;
        }
        // The fragment is the questionnaire dialog's listener, as with the other selection
        // dialogs.
        QuestionnaireDetailDialog.newInstance(appointment, fragment)
                .show(activity.getSupportFragmentManager(), "appointments.questionnaireselection");
    }

    public static void openQuestionnaire(FutureAppointmentFragment fragment, AppointmentDetailsViewModel2.OrganizationSelection selection) {
        if (selection == null) {
            return;
        }
        // Forwards the selected organization name and info to onQuestionnaireRequested.
        fragment.onQuestionnaireRequested(selection.organizationName, selection.organizationInfo);
    }

    @Override
    public void onQuestionnaireRequested(String orgName, OrganizationInfo orgInfo) {
        Context context = getContext();
        Appointment appointment = viewModel.getAppointment();
        if (context == null || appointment == null) {
            return;
        }
        // A given organization takes precedence over the appointment's own; the organization name
        // is not used.
        startActivity(WebAppointmentQuestionnairesActivity.createIntent(context, appointment.getContactSerialNumber(),
                orgInfo != null ? orgInfo : appointment.getOrgInfo()));
    }

    public static void openFeature(FutureAppointmentFragment fragment, AppointmentDetailsViewModel2.FeatureSelection selection) {
        Activity activity = fragment.getActivity();
        if (activity == null || selection == null || selection.feature == null) {
            return;
        }
        // The feature is launched with its selected items and the view model's organization.
        selection.feature.resolveAndLaunch(activity, selection.items, fragment.viewModel.getOrganizationInfo());
    }

    @Override
    public void onDismissed(appointments.dialogs.AppointmentSelectionDialog dialog) {
        // Nothing to update when a selection dialog closes.
    }

    //endregion

    //region Location, phone, calendar and share

    public static void openMap(FutureAppointmentFragment fragment, AppointmentDetailsViewModel2.LocationInfo location) {
        Context context = fragment.getContext();
        if (context == null || location == null || location.latLng == null) {
            return;
        }
        // A missing name gives an empty label.
        String label = location.locationName == null ? "" : location.locationName;
        // Example: latitude 10.5, longitude -20.25 and the name "Main Clinic" give
        // geo:0,0?q=10.5,-20.25(Main%20Clinic).
        Uri uri = Uri.parse("geo:0,0?q=" + location.latLng.latitude + "," + location.latLng.longitude + "(" + Uri.encode(label) + ")");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Without an app for the geo URI, nothing happens.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            fragment.startActivity(intent);
        }
    }

    public static void dialPhone(FutureAppointmentFragment fragment, String phoneNumber) {
        // A null or blank number is ignored.
        if (fragment.getContext() == null || StringUtils.isNullOrWhiteSpace(phoneNumber)) {
            return;
        }
        ViewUtils.dialPhone(fragment.getContext(), phoneNumber);
    }

    public static void addToCalendar(FutureAppointmentFragment fragment, final Appointment appointment) {
        final Activity activity = fragment.getActivity();
        if (activity == null || appointment == null) {
            return;
        }
        AppointmentCalendarHelper.showAddToCalendarDialog(activity, new AppointmentCalendarHelper.CalendarChoiceListener() {
            @Override
            public void onOptionSelected(boolean isDetailed) {
                // The patient's choice decides whether the calendar entry is detailed.
                Intent intent = AppointmentCalendarHelper.createCalendarIntent(activity, appointment, isDetailed);
                // A null intent, or no calendar app, leaves the choice without effect.
                if (intent != null && intent.resolveActivity(activity.getPackageManager()) != null) {
                    activity.startActivity(intent);
                }
            }

            @Override
            public void onCancel() {
                // Do nothing
            }
        });
    }

    /**
     * Shares the appointment text: the info's url carries the subject and its label the text.
     */
    public static void share(FutureAppointmentFragment fragment, AppointmentDetailsViewModel2.ActionInfo info) {
        if (fragment.getContext() == null || info == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, info.url);
        intent.putExtra(Intent.EXTRA_TEXT, info.label);
        // A chooser with no title lets the patient pick the app each time.
        fragment.startActivity(Intent.createChooser(intent, null));
    }

    //endregion
}
