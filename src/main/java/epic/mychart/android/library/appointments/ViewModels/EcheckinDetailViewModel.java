/*
 * Drives the e-check-in card on an upcoming appointment's detail screen. loadItem picks the
 * composite, e-visit or single-appointment path. Each path stores the appointment, clears the
 * inherited header, detail and state through reset and endLoading, then stops if
 * AppointmentUtil.canCheckIn rejects it. Paths that continue fill the header and detail
 * observables, mostly with suppliers resolved against a Context at display time. They then pick a
 * button through setButtonStatus, which either swaps in a new ActionButton2 or marks the action
 * complete. On a tap, navigateToDetails reads the stored appointment and calls at most one
 * EcheckinNavigator method, so setListener must supply the navigator first.
 */
package epic.mychart.android.library.appointments.ViewModels;

import android.content.Context;

import com.brivitra.patientengagement.core.utilities.ListUtil;
import com.brivitra.patientengagement.todo.models.EVisit;

import uimodels.ActionButton2;
import app.appointments.ui.AppointmentUtil;
import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.customobjects.StringProvider;
import epic.mychart.android.library.general.CustomStrings;

import java.util.List;

/**
 * Keeps its display state in the observables of FutureDetailItemViewModel; its own fields are only
 * the navigator and the last appointment passed in.
 */
public class EcheckinDetailViewModel extends FutureDetailItemViewModel implements GetReadyItemViewModel {

    /**
     * Button modes for setButtonStatus. Five of them replace the button with a title and icon.
     * COMPLETE instead switches the base state to ACTION_COMPLETE and keeps whatever button was
     * already set.
     */
    public enum EcheckinButtonStatus {
        BEGIN, IN_PROGRESS, ADDITIONAL_STEPS, COMPLETE, NEW_EVISIT_MESSAGE, IN_PROGRESS_EVISIT
    }

    /**
     * Tap callbacks; navigateToDetails calls one of them per tap, chosen by the stored
     * appointment's shape and check-in status, or none if the appointment or navigator is null.
     */
    public interface EcheckinNavigator {
        void openVideoVisit(Appointment appointment);
        void openCheckin(Appointment appointment);
        void openCheckinComplete(Appointment appointment);
        void openEVisit(Appointment appointment);
    }

    /**
     * loadAppointment and every show method test this right after resetting, so an appointment
     * that fails it leaves header and detail null.
     */
    public static boolean isEcheckinEligible(Appointment appointment) {
        return AppointmentUtil.canCheckIn(appointment);
    }

    /**
     * Passes selection.appointment through without a null check of its own.
     */
    public static boolean isEligible(AppointmentSelection selection) {
        return isEcheckinEligible(selection.appointment);
    }

    /**
     * Public, and also set by setListener; while it is null, navigateToDetails returns without
     * navigating.
     */
    public EcheckinNavigator navigator;

    /**
     * Written before the eligibility check in every load path, so it holds the last appointment
     * passed in even when nothing is shown. After a composite with a single available component,
     * it holds that child rather than the composite.
     */
    public Appointment appointment;

    /**
     * Lighter loader than loadItem: the header comes from the visit type text and the button from
     * the plain check-in status, and no detail text is set.
     */
    public void loadAppointment(Appointment appointment) {
        this.appointment = appointment;
        reset();
        endLoading();

        if (!isEcheckinEligible(appointment)) {
            return;
        }
        setHeader(appointment.getVisitTypeText());
        // There is no default branch, and reset does not clear the button. A status outside these
        // three therefore leaves the button as it was before this call.
        switch (appointment.getEcheckInStatus()) {
            case Completed:
                setButtonStatus(EcheckinButtonStatus.COMPLETE);
                break;
            case InProgress:
                setButtonStatus(EcheckinButtonStatus.IN_PROGRESS);
                break;
            case NotStarted:
                setButtonStatus(EcheckinButtonStatus.BEGIN);
        }
    }

    /**
     * Every non-COMPLETE branch calls resetButtonState before setButton so that an earlier
     * COMPLETE is undone. actionComplete goes back to false, and state becomes LOADING or
     * DISPLAYING_BUTTON depending on loadRequested. The show paths run endLoading first, which
     * clears loadRequested, so there the state ends as DISPLAYING_BUTTON.
     */
    public final void setButtonStatus(EcheckinButtonStatus status) {
        switch (status) {
            case BEGIN:
                resetButtonState();
                setButton(new ActionButton2(new StringProvider.FormattedResourceProvider(R.string.wp_future_appointment_start_echeckin_button_title),
                        R.drawable.wp_icon_check_in_online));
                break;
            case IN_PROGRESS:
                resetButtonState();
                setButton(new ActionButton2(new StringProvider.FormattedResourceProvider(R.string.wp_future_appointment_echeckin_continue_button_title),
                        R.drawable.wp_icon_check_in_online));
                break;
            case ADDITIONAL_STEPS:
                resetButtonState();
                setButton(new ActionButton2(new StringProvider.FormattedResourceProvider(R.string.wp_future_appointment_echeckin_additional_steps_required_button_title),
                        R.drawable.wp_icon_more_info));
                break;
            case NEW_EVISIT_MESSAGE:
                resetButtonState();
                setButton(new ActionButton2(new StringProvider.FormattedResourceProvider(R.string.wp_future_appointment_evisit_new_message_button_title),
                        R.drawable.wp_inbox_messages));
                break;
            case IN_PROGRESS_EVISIT:
                resetButtonState();
                // Reuses the IN_PROGRESS continue title with a questionnaire icon, so these two
                // modes differ only in the icon.
                setButton(new ActionButton2(new StringProvider.FormattedResourceProvider(R.string.wp_future_appointment_echeckin_continue_button_title),
                        R.drawable.wp_icon_questionnaire));
                break;
            // No setButton call here: the button observable keeps its previous value while state
            // becomes ACTION_COMPLETE and actionComplete becomes true.
            case COMPLETE:
                markActionComplete();
                break;
        }
    }

    /**
     * Summarizes check-in progress for a parent appointment over only those components whose
     * e-check-in is available. Components filtered out count neither as done nor as pending.
     */
    public void showCompositeAppointment(final Appointment appointment) {
        this.appointment = appointment;
        reset();
        endLoading();

        if (!isEcheckinEligible(appointment)) {
            return;
        }

        // childAppts is captured by the detail supplier below, so it must stay effectively final
        // and is never reassigned.
        List<Appointment> childAppts = ListUtil.filter(appointment.getComponentAppointments(), new ListUtil.IConditionalPredicate<Appointment>() {
            @Override
            public boolean apply(Appointment item) {
                return AppointmentUtil.isEcheckinAvailable(item);
            }
        });

        // A null result or no available components returns with header and detail left null by
        // reset.
        if (childAppts == null || childAppts.size() <= 0) {
            return;
        }
        // A single available component is shown as a plain appointment. That call also replaces
        // this.appointment with the child, so later taps navigate on the child.
        if (childAppts.size() == 1) {
            showSingleAppointment(childAppts.get(0));
            return;
        }

        boolean childrenRequireResponses = false;
        int completedCount = 0;
        boolean hasVideoVisitLink = false;
        // This loop walks only the filtered list, the same components counted in
        // childAppts.size(). The additional-steps and video-link flags come only
        // from completed components.
        for (Appointment item: childAppts) {
            if (item.getEcheckInStatus() == Appointment.ECheckInStatus.Completed) {
                completedCount++;
                if (item.isAdditionalStepsRequired()) {
                    childrenRequireResponses = true;
                }
                if (AppointmentUtil.hasVideoLink(item)) {
                    hasVideoVisitLink = true;
                }
            }
        }
        // Example: three available components with one completed gives completedCount 1 < 3. The
        // detail is then formatted with the title, "1" and "3", and the button is IN_PROGRESS.
        // With none completed, the button is BEGIN instead.
        if (completedCount < childAppts.size()) {
            setHeader(new StringProvider.StringSupplierProvider(new StringProvider.StringSupplierProvider.StringSource() {
                @Override
                public String getString(Context context) {
                    return AppointmentUtil.getEcheckInTitle(context, appointment);
                }
            }));
            // Copy needed because completedCount changes inside the loop, and an anonymous class
            // can capture only effectively final locals.
            final int finalCompletedCount = completedCount;
            setDetail(new StringProvider.StringSupplierProvider(new StringProvider.StringSupplierProvider.StringSource() {
                @Override
                public String getString(Context context) {
                    // Resolved at display time; the format resource receives the e-check-in title,
                    // then the completed count and the total, both counts passed as strings.
                    return context.getString(R.string.wp_appointment_echeckin_composite_number_completed_title,
                            AppointmentUtil.getEcheckInTitle(context, appointment), Integer.toString(finalCompletedCount), Integer.toString(childAppts.size()));
                }
            }));
            if (completedCount == 0) {
                setButtonStatus(EcheckinButtonStatus.BEGIN);
            } else {
                setButtonStatus(EcheckinButtonStatus.IN_PROGRESS);
            }
        } else {
            // Reached only when every available component is completed. Additional steps take
            // priority over the video-link message, in the same order as the completed branch of
            // showSingleAppointment.
            setHeader(new StringProvider.StringSupplierProvider(new StringProvider.StringSupplierProvider.StringSource() {
                @Override
                public String getString(Context context) {
                    return AppointmentUtil.getEcheckInHeader(context, appointment);
                }
            }));
            if (childrenRequireResponses) { //echeckin incomplete
                setDetail(new StringProvider.FormattedResourceProvider(R.string.wp_future_appointment_echeckin_additional_steps_required_message));
                setButtonStatus(EcheckinButtonStatus.ADDITIONAL_STEPS);
            } else {
                if (hasVideoVisitLink) {
                    setDetail(new StringProvider.FormattedResourceProvider(R.string.wp_future_appointment_echeckin_complete_scan_barcode_message));
                } else {
                    setDetail(new StringProvider.StringSupplierProvider(new StringProvider.StringSupplierProvider.StringSource() {
                        @Override
                        public String getString(Context context) {
                            return AppointmentUtil.getEcheckInCompleteDetails(context, appointment);
                        }
                    }));
                }
                setButtonStatus(EcheckinButtonStatus.COMPLETE);
            }
        }
    }

    /**
     * Expects appointment.getEVisit() to be non-null. loadItem routes here only when
     * isEVisit() is true.
     */
    public void showEVisitAppointment(Appointment appointment) {
        this.appointment = appointment;
        reset();
        endLoading();

        if (!isEcheckinEligible(appointment)) {
            return;
        }

        EVisit visit = appointment.getEVisit();
        // Both resource ids are assigned in every branch, default included, so they are definitely
        // assigned after the switch.
        int messageText;
        int titleText;
        // The e-visit status is derived with a flag saying whether check-in itself is completed.
        // READ_MESSAGE reuses the under-review title but keeps the new-message button. Any status
        // not listed falls to default, which treats the e-visit as not yet submitted and offers to
        // continue.
        switch (visit.getEVisitStatus(appointment.getEcheckInStatus() == Appointment.ECheckInStatus.Completed)) {
            case DELETED_RESPONSE:
                messageText = R.string.wp_appointment_evisit_has_deleted_response;
                titleText = R.string.wp_appointment_evisit_under_review_section_title;
                setButtonStatus(EcheckinButtonStatus.COMPLETE);
                break;
            case NEW_MESSAGE:
                messageText = R.string.wp_appointment_new_evisit_message;
                titleText = R.string.wp_appointment_new_evisit_message_section_title;
                setButtonStatus(EcheckinButtonStatus.NEW_EVISIT_MESSAGE);
                break;
            case READ_MESSAGE:
                messageText = R.string.wp_appointment_evisit_has_read_response;
                titleText = R.string.wp_appointment_evisit_under_review_section_title;
                setButtonStatus(EcheckinButtonStatus.NEW_EVISIT_MESSAGE);
                break;
            case UNDER_REVIEW:
                messageText = R.string.wp_appointment_evisit_under_review;
                titleText = R.string.wp_appointment_evisit_under_review_section_title;
                setButtonStatus(EcheckinButtonStatus.COMPLETE);
                break;
            case SUBMITTED:
                messageText = R.string.wp_appointment_evisit_submitted;
                titleText = R.string.wp_appointment_evisit_submitted_section_title;
                setButtonStatus(EcheckinButtonStatus.COMPLETE);
                break;
            default:
                messageText = R.string.wp_appointment_evisit_not_yet_submitted;
                titleText = R.string.wp_appointment_evisit_not_yet_submitted_section_title;
                setButtonStatus(EcheckinButtonStatus.IN_PROGRESS_EVISIT);
                break;
        }
        // Final copies for capture by the suppliers. Each resource is formatted with the
        // CustomStrings e-visit title as its argument when the text is displayed.
        final int finalMessageText = messageText;
        setDetail(new StringProvider.StringSupplierProvider(new StringProvider.StringSupplierProvider.StringSource() {
            @Override
            public String getString(Context context) {
                return context.getString(finalMessageText, CustomStrings.getString(context, CustomStrings.StringType.EVISIT_TITLE));
            }
        }));
        final int finalTitleText = titleText;
        setHeader(new StringProvider.StringSupplierProvider(new StringProvider.StringSupplierProvider.StringSource() {
            @Override
            public String getString(Context context) {
                return context.getString(finalTitleText, CustomStrings.getString(context, CustomStrings.StringType.EVISIT_TITLE));
            }
        }));
    }

    /**
     * Renders one non-composite appointment; also reached from showCompositeAppointment when
     * exactly one component qualifies.
     */
    public void showSingleAppointment(final Appointment appointment) {
        this.appointment = appointment;
        reset();
        endLoading();

        if (!isEcheckinEligible(appointment)) {
            return;
        }

        // Statuses other than the three handled here leave header and detail null and the button
        // unchanged.
        switch (appointment.getEcheckInStatus()) {
            case Completed:
                setHeader(new StringProvider.StringSupplierProvider(new StringProvider.StringSupplierProvider.StringSource() {
                    @Override
                    public String getString(Context context) {
                        return AppointmentUtil.getEcheckInHeader(context, appointment);
                    }
                }));
                // Additional steps take priority over the completed message: the detail asks for
                // more steps, and the button is ADDITIONAL_STEPS instead of COMPLETE.
                if (appointment.isAdditionalStepsRequired()) {

                    setDetail(new StringProvider.FormattedResourceProvider(R.string.wp_future_appointment_echeckin_additional_steps_required_message));
                    setButtonStatus(EcheckinButtonStatus.ADDITIONAL_STEPS);
                } else {
                    // A video link switches the completed detail to the barcode-scan message;
                    // otherwise the completion details are built from the appointment at display
                    // time.
                    if (AppointmentUtil.hasVideoLink(appointment)) {
                        setDetail(new StringProvider.FormattedResourceProvider(R.string.wp_future_appointment_echeckin_complete_scan_barcode_message));
                    } else {
                        setDetail(new StringProvider.StringSupplierProvider(new StringProvider.StringSupplierProvider.StringSource() {
                            @Override
                            public String getString(Context context) {
                                return AppointmentUtil.getEcheckInCompleteDetails(context, appointment);
                            }
                        }));
                    }
                    setButtonStatus(EcheckinButtonStatus.COMPLETE);
                }
                break;
            case InProgress:
            case NotStarted:
                setHeader(new StringProvider.StringSupplierProvider(new StringProvider.StringSupplierProvider.StringSource() {
                    @Override
                    public String getString(Context context) {
                        return AppointmentUtil.getEcheckInTitle(context, appointment);
                    }
                }));
                // NotStarted sets the begin button directly instead of through
                // setButtonStatus(BEGIN), so resetButtonState is skipped. The state stays
                // DISPLAYING_BUTTON as endLoading left it, because reset had already cleared
                // actionComplete.
                if (appointment.getEcheckInStatus() == Appointment.ECheckInStatus.NotStarted) {
                    setDetail(new StringProvider.FormattedResourceProvider(R.string.wp_future_appointment_echeckin_not_started_details_message));
                    setButton(new ActionButton2(new StringProvider.FormattedResourceProvider(R.string.wp_future_appointment_start_echeckin_button_title),
                            R.drawable.wp_icon_check_in_online));
                } else {
                    setDetail(new StringProvider.StringSupplierProvider(new StringProvider.StringSupplierProvider.StringSource() {
                        @Override
                        public String getString(Context context) {
                            return context.getString(R.string.wp_future_appointment_echeckin_in_progress_details_message,
                                    AppointmentUtil.getEcheckInTitle(context, appointment));
                        }
                    }));
                    setButtonStatus(EcheckinButtonStatus.IN_PROGRESS);
                }
                break;
        }
    }

    /**
     * The order of checks matters. A composite always goes to the video-visit screen, even if it
     * is an e-visit or completed. An e-visit opens its own screen only once it has a response;
     * otherwise it falls through to the check-in status tests.
     */
    public void navigateToDetails() {
        if (appointment == null || navigator == null) {
            return;
        }

        if (appointment.hasComponentAppointments()) {
            navigator.openVideoVisit(appointment);
        } else if (appointment.isEVisit() && appointment.getEVisit().hasAnyResponse()) {
            navigator.openEVisit(appointment);
        } else if (appointment.getEcheckInStatus() == Appointment.ECheckInStatus.Completed) {
            navigator.openCheckinComplete(appointment);
        } else {
            navigator.openCheckin(appointment);
        }
    }

    /**
     * Listeners of any other type are ignored, and the current navigator stays in place.
     */
    @Override
    public void setListener(Object listener) {
        if (listener instanceof EcheckinNavigator) {
            navigator = (EcheckinNavigator) listener;
        }
    }

    /**
     * The dispatch order matches navigateToDetails: composite first, then e-visit, then single.
     * currentSelection.appointment is dereferenced, so it must be non-null.
     */
    @Override
    public void loadItem(AppointmentSelection currentSelection) {
        if (currentSelection.appointment.hasComponentAppointments()) {
            showCompositeAppointment(currentSelection.appointment);
        } else if (currentSelection.appointment.isEVisit()) {
            showEVisitAppointment(currentSelection.appointment);
        } else {
            showSingleAppointment(currentSelection.appointment);
        }
    }
}
