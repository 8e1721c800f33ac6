/*
 * Builds and shows the appointment-related alert dialogs as static helpers, with no fields or
 * shared state between calls. Most methods read text from the context's string resources or from
 * an AppointmentUtil builder, then either show a dialog through DialogHelper, build an AlertDialog
 * directly, or open an InfoAlert. Caller-supplied listeners and callbacks run only from a button
 * choice, and for the confirm dialogs only from the positive choice. The wait-list offer dialogs
 * format appointment instants in a display time zone when one is set, falling back to the
 * appointment's own zone, and append a zone label when the display zone differs from the device
 * default.
 */
package app.appointments.ui;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import app.callback.Callback;
import app.dialogs.DialogHelper;
import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.appointments.Models.AutoWaitListAppointment;
import epic.mychart.android.library.appointments.Models.Offer;
import epic.mychart.android.library.appointments.Models.WaitListEntry;
import epic.mychart.android.library.appointments.Services.AppointmentService;
import epic.mychart.android.library.appointments.Services.RespondToOfferResponse;
import epic.mychart.android.library.customactivities.MyChartActivity;
import epic.mychart.android.library.customobjects.InfoAlert;
import epic.mychart.android.library.utilities.DateUtil;
import epic.mychart.android.library.utilities.DeviceUtil;
import epic.mychart.android.library.utilities.ViewUtils;
import epic.mychart.android.library.webapp.WebSessionLauncher;

import java.util.Date;
import java.util.TimeZone;

/**
 * A static class with common alert dialogs used to do actions or get choices related to appointments
 */
public final class AppointmentDialogs {

    /**
     * Interface used for a listener to call back with the appointment that needs checked in for eCheckin
     */
    public interface EcheckinListener {
        /**
         * Called only from showEcheckinPrompt's positive button, and only on the branch where the
         * confirm dialog is shown; it receives the same appointment that was passed to the prompt.
         */
        void onEcheckinSelected(Appointment appointment);

    }

    /**
     * Shows an alert dialog to prompt them to call to cancel
     *
     * @param contextActivity The context of the parent activity
     * @param appointment     The Appointment details for the alert message
     */
    public static void showCancelByPhoneAlert(final Context contextActivity, final Appointment appointment) {
        // The display location is the number both shown in the message and dialled; when it is
        // null or blank the method returns without showing any dialog, so the caller gets no
        // feedback.
        final String phoneNumber = appointment.getDisplayLocation();
        if (StringUtils.isNullOrWhiteSpace(phoneNumber))
            return;

        // Chooses between two message ids by isUpcomingED; both take the number as their only
        // format argument in the next line.
        int messageId = appointment.isUpcomingED() ? R.string.wp_visit_cancel_phone_alert_message : R.string.wp_futureappointment_calltocancel;
        String message = contextActivity.getString(messageId, phoneNumber);
        String positiveText = contextActivity.getString(R.string.wp_futureappointment_makecall);
        String negativeText = contextActivity.getString(R.string.wp_futureappointment_donotmakecall);

        // No title is passed, and only the positive button has an effect; the negative button and
        // dismissal leave everything as it was.
        DialogHelper.showConfirmDialogText(contextActivity, null, message, positiveText, negativeText, new DialogHelper.DialogCallbacks() {
            @Override
            public void onPositiveClick(DialogInterface dialog, int which) {
                // Dialling needs the activity subclass that dialPhone takes; with any other
                // context the positive button just closes the dialog.
                if (contextActivity instanceof MyChartActivity) {
                    ViewUtils.dialPhone((MyChartActivity) contextActivity, phoneNumber);
                }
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
    }

    /**
     * Shows an alert dialog for confirming the user wants to use eCheckin
     *
     * @param contextActivity The activity from which the dialog is displayed
     * @param appointment     The appointment being checked in for eCheckin
     * @param listener        The listener for setting when the appointment is checked in
     */
    public static void showEcheckinPrompt(final Context contextActivity, final Appointment appointment, final EcheckinListener listener) {
        // This title is used as the format argument for the positive button, the alert title and
        // either message, so all of them name the same check-in.
        String title = AppointmentUtil.getEcheckInTitle(contextActivity, appointment);

        String positiveText = contextActivity.getString(R.string.wp_futureappointment_goto_echeckin, title);
        String negativeText = contextActivity.getString(R.string.wp_futureappointment_notnow_echeckin);
        String alertTitle = contextActivity.getString(R.string.wp_futureappointment_echeckin_title, title);

        // When isMobileOptimizedWeb is true the user gets a confirm dialog that can reach the
        // listener; otherwise only an informational dialog is shown and the listener is never
        // called.
        if (WebSessionLauncher.isMobileOptimizedWeb()) {
            String message = contextActivity.getString(R.string.wp_futureappointment_echeckin_message_alert, title);
            DialogHelper.showConfirmDialogText(contextActivity, alertTitle, message, positiveText, negativeText, new DialogHelper.DialogCallbacks() {
                @Override
                public void onPositiveClick(DialogInterface dialog, int which) {
                    // The listener is needed only on this branch; on the informational branch a
                    // null listener is never touched.
                    listener.onEcheckinSelected(appointment);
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
        }
        else {
            // Uses a different message from the confirm branch, and the dialog has no action that
            // reaches the caller.
            String message = contextActivity.getString(R.string.wp_futureappointment_echeckin_website_message_alert, title);
            DialogHelper.showInfoDialogText(contextActivity, alertTitle, message);
        }
    }

    /**
     * Show an alert for accepting a WaitList offer
     *
     * @param context  The context of the calling activity
     * @param offer    The WaitListEntry containing the offer for the alert
     * @param callback callback to execute when the user chooses the Positive option from the alert
     */
    public static void showAcceptWaitListOffer(Context context, WaitListEntry offer, Callback callback) {
        // The offered slot comes from the entry's Offer; if the entry has no offer, or the offer
        // has no appointment, the method returns without a dialog.
        Offer waitListOffer = offer.getOffer();
        if (waitListOffer == null) {
            return;
        }

        String title = context.getString(R.string.wp_appointment_wait_list_accept_offer_alert_title);
        AutoWaitListAppointment appointmentOffer = waitListOffer.getAppointment();
        if (appointmentOffer == null) {
            return;
        }

        String message;
        // The offered slot's date and time strings are built first, because the variables timeZone
        // and displayTimeZone are reused for the entry's own appointment further down.
        Date appointmentDate = appointmentOffer.getDateTime();
        TimeZone timeZone = appointmentOffer.getAppointmentTimeZone();
        TimeZone displayTimeZone = appointmentOffer.getDisplayTimeZone();
        String offerDate;
        String offerTime;
        // Zone choice, traced: if the display zone is null, both strings use the appointment zone
        // and no label is added. If the display zone equals the device default, it is used with no
        // label. Only a display zone that differs from the default gets a label.
        if (displayTimeZone == null) {
            offerDate = DateUtil.formatDateInZone(context, appointmentDate, DateUtil.DateFormatType.FULL, timeZone);
            offerTime = DateUtil.formatDateInZone(context, appointmentDate, DateUtil.DateFormatType.TIME, timeZone);
        }
        else {
            offerDate = DateUtil.formatDateInZone(context, appointmentDate, DateUtil.DateFormatType.FULL, displayTimeZone);
            offerTime = DateUtil.formatDateInZone(context, appointmentDate, DateUtil.DateFormatType.TIME, displayTimeZone);
            // The zone name is appended only when the device's default zone differs from the
            // display zone. The label is the display zone's name at the appointment instant, so it
            // can differ between standard and daylight time.
            if (!TimeZone.getDefault().equals(displayTimeZone)) {
                String frontendTimeZone = AppointmentService.getTimeZoneName(displayTimeZone, appointmentDate);
                if (!StringUtils.isNullOrEmpty(frontendTimeZone)) {
                    offerTime = context.getString(R.string.wp_futureappointmenttime_timetimezone, offerTime, frontendTimeZone);
                }
            }
        }

        // This is the entry's own appointment, separate from the offered slot read above; when it
        // is null the entry is standalone and the shorter two-argument message is used.
        AutoWaitListAppointment wlAppointment = offer.getAppointment();
        if (wlAppointment == null) {
            message = context.getString(R.string.wp_appointment_accept_standalone_wait_list_offer_message, offerDate, offerTime);
        }
        else {
            Date wlAppointmentDate = wlAppointment.getDateTime();
            // Overwrites the offer's zone variables; this is only correct because offerDate and
            // offerTime were already computed from them.
            timeZone = wlAppointment.getAppointmentTimeZone();
            displayTimeZone = wlAppointment.getDisplayTimeZone();
            String wlAppointmentDateString;
            String wlAppointmentTimeString;
            if (displayTimeZone == null) {
                wlAppointmentDateString = DateUtil.formatDateInZone(context, wlAppointmentDate, DateUtil.DateFormatType.FULL, timeZone);
                wlAppointmentTimeString = DateUtil.formatDateInZone(context, wlAppointmentDate, DateUtil.DateFormatType.TIME, timeZone);
            }
            else {
                wlAppointmentDateString = DateUtil.formatDateInZone(context, wlAppointmentDate, DateUtil.DateFormatType.FULL, displayTimeZone);
                wlAppointmentTimeString = DateUtil.formatDateInZone(context, wlAppointmentDate, DateUtil.DateFormatType.TIME, displayTimeZone);
                // The same rule as for the offer applies: the label depends on the booked
                // appointment's display zone differing from the device default.
                if (!TimeZone.getDefault().equals(displayTimeZone)) {
                    String wlFrontendTimeZoneName = AppointmentService.getTimeZoneName(displayTimeZone, wlAppointmentDate);
                    if (!StringUtils.isNullOrEmpty(wlFrontendTimeZoneName)) {
                        wlAppointmentTimeString = context.getString(R.string.wp_futureappointmenttime_timetimezone, wlAppointmentTimeString, wlFrontendTimeZoneName);
                    }
                }
            }
            // The format arguments are in a fixed order: offered date, offered time, then the
            // entry's current appointment date and time.
            message = context.getString(R.string.wp_appointment_wait_list_accept_offer_alert_message, offerDate, offerTime, wlAppointmentDateString, wlAppointmentTimeString);
        }

        String accept = context.getString(R.string.wp_appointment_wait_list_accept_offer_schedule_alert_action_title);
        String reject = context.getString(R.string.wp_generic_go_back);

        // One listener serves both buttons and tells them apart by which; only BUTTON_POSITIVE
        // runs the callback, and either button dismisses the dialog.
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    callback.onComplete();
                }

                dialog.dismiss();
            }
        };

        // setCancelable(true) lets back or an outside tap close the dialog without reaching the
        // listener, so the callback runs only on an explicit accept.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title)
                .setMessage(message)
                .setPositiveButton(accept, listener)
                .setNegativeButton(reject, listener)
                .setCancelable(true);

        AlertDialog dlg = builder.create();
        dlg.show();
    }

    /**
     * Shows an alert indicating the result from a response to an appointment Offer (or wait list offer)
     */
    public static void showRespondToOfferResult(Context contextActivity, RespondToOfferResponse offerResponse, boolean accepted) {
        // Both start empty; any branch that sets neither leaves them empty, and the method then
        // returns without showing a dialog.
        String title = "";
        String message = "";
        // The outer switch looks at the overall response status; any status other than Success or
        // Pending falls to the inner switch on the offer's own status.
        switch (offerResponse.getStatus()) {
            case Success:
                // A successful decline sets nothing, so no dialog is shown for it.
                if (accepted) {
                    Appointment scheduledAppointment = offerResponse.getAppointment();
                    Date appointmentTime;
                    // When check-in is possible the arrival time is shown; otherwise the adjusted
                    // appointment time is shown.
                    if (scheduledAppointment.canCheckIn()) {
                        appointmentTime = scheduledAppointment.getArrivalDateTime();
                    }
                    else {
                        appointmentTime = scheduledAppointment.getAdjustedDateTime();
                    }

                    // The scheduled appointment's display zone is passed straight to formatting;
                    // unlike the wait-list dialogs, there is no fallback to the appointment zone
                    // here.
                    TimeZone displayTimeZone = scheduledAppointment.getDisplayTimeZone();

                    String apptDateStr = DateUtil.formatDateInZone(contextActivity, appointmentTime, DateUtil.DateFormatType.FULL, displayTimeZone);
                    String apptTimeStr = DateUtil.formatDateInZone(contextActivity, appointmentTime, DateUtil.DateFormatType.TIME, displayTimeZone);

                    // As in the offer dialogs, this compares the device default with the display
                    // zone itself before adding the zone label.
                    if (!TimeZone.getDefault().equals(displayTimeZone)) {
                        String timezoneStr = AppointmentService.getTimeZoneName(displayTimeZone, appointmentTime);
                        if (!StringUtils.isNullOrEmpty(timezoneStr)) {
                            apptTimeStr = contextActivity.getString(R.string.wp_futureappointmenttime_timetimezone, apptTimeStr, timezoneStr);
                        }
                    }

                    title = contextActivity.getString(R.string.wp_futureappointment_alert_offersuccess_title);
                    message = contextActivity.getString(R.string.wp_futureappointment_alert_offersuccess, apptDateStr, apptTimeStr);
                }
                break;
            // Pending is the only status with a message for both accepting and declining.
            case Pending:
                if (accepted) {
                    title = contextActivity.getString(R.string.wp_futureappointment_alert_respondpending_accept_title);
                    message = contextActivity.getString(R.string.wp_futureappointment_alert_respondpending_accept);
                }
                else {
                    title = contextActivity.getString(R.string.wp_futureappointment_alert_respondpending_decline_title);
                    message = contextActivity.getString(R.string.wp_futureappointment_alert_respondpending_decline);
                }
                break;
            default:
                // Each offer status shows a dialog only when it conflicts with the user's action.
                // For example, with an offer already Declined and accepted false, nothing is set
                // and no dialog appears. With an offer already Declined and accepted true, the
                // user is told it was already declined.
                switch (offerResponse.getOfferStatus()) {
                    case Declined:
                        if (accepted) {
                            title = contextActivity.getString(R.string.wp_wait_list_offer_already_declined_alert_title);
                            message = contextActivity.getString(R.string.wp_wait_list_offer_already_declined_alert_message);
                        }
                        break;
                    case Accepted:
                        if (!accepted) {
                            title = contextActivity.getString(R.string.wp_wait_list_offer_already_accept_alert_title);
                            message = contextActivity.getString(R.string.wp_wait_list_offer_already_accept_alert_message);
                        }
                        break;
                    // Expired and Active share the same not-scheduled title when accepting, but
                    // use different messages.
                    case Expired:
                        if (accepted) {
                            title = contextActivity.getString(R.string.wp_wait_list_appointment_not_scheduled_alert_title);
                            message = contextActivity.getString(R.string.wp_wait_list_offer_expired_alert_message);
                        }
                        break;
                    case Active:
                        if (accepted) {
                            title = contextActivity.getString(R.string.wp_wait_list_appointment_not_scheduled_alert_title);
                            message = contextActivity.getString(R.string.wp_wait_list_appointment_not_scheduled_alert_message);
                        }
                        else {
                            title = contextActivity.getString(R.string.wp_wait_list_decline_offer_failure_alert_title);
                            message = contextActivity.getString(R.string.wp_wait_list_decline_offer_failure_alert_message);
                        }
                        break;
                    default:
                        // Only the message is set, so this dialog shows the retry text under an
                        // empty title; the check below still lets it through because the message
                        // is not blank.
                        message = contextActivity.getString(R.string.wp_futureappointment_alert_respondfail_tryagain);
                        break;
                }
                break;
        }

        // If we didn't do anything at all, don't display any dialogs
        if (StringUtils.isNullOrWhiteSpace(title) && StringUtils.isNullOrWhiteSpace(message))
            return;

        // Reached when the title, the message or both are non-blank.
        DialogHelper.showInfoDialogText(contextActivity, title, message);
    }

    /**
     * Shows an alert dialog indicating which hardware is missing from this device
     */
    public static void showMissingVideoHardwareAlert(Context context, DeviceUtil.VideoMissingHardware missingHardware) {
        // missingHardwareAlert may return null, and in that case nothing is shown.
        InfoAlert appErrorAction = AppointmentUtil.missingHardwareAlert(context, missingHardware);
        if (appErrorAction != null)
            appErrorAction.open(context);
    }

    /**
     * Shows an alert dialog indicating that there was an error in the Vidyo video connection
     *
     * @param contextActivity
     * @param vidyo_message   The key of the Vidyo error
     */
    public static void showVidyoError(Context contextActivity, String vidyo_message) {
        // A null or blank key shows nothing, while any non-blank key that is not matched below
        // still gets the generic error message.
        if (StringUtils.isNullOrWhiteSpace(vidyo_message)) {
            return;
        }

        // Matched by exact string; the three known keys each select a specific message, and all
        // four cases share the same title.
        switch (vidyo_message) {
            case "vidyo_error_kicked_out":
                DialogHelper.showInfoDialog(contextActivity, R.string.wp_videovisit_errortitle, R.string.wp_videovisit_kickedoutmsg);
                break;
            case "vidyo_error_background_timeout":
                DialogHelper.showInfoDialog(contextActivity, R.string.wp_videovisit_errortitle, R.string.wp_videovisit_backgroundtimeoutmsg);
                break;
            case "vidyo_error_lost_internet":
                DialogHelper.showInfoDialog(contextActivity, R.string.wp_videovisit_errortitle, R.string.wp_videovisit_lostconnectionmsg);
                break;
            default:
                DialogHelper.showInfoDialog(contextActivity, R.string.wp_videovisit_errortitle, R.string.wp_videovisit_errormsg);
                break;
        }
    }

    /**
     * Shows a confirmation dialog built from the copay alert info; the callback runs on the positive action
     */
    public static void showCopayAlertDialog(Context context, final Callback callback) {
        // All four texts come from the built CopayAlertInfo; the positive button is labelled
        // payNowActionTitle and is the only path to the callback.
        AppointmentUtil.CopayAlertInfo copayAlertInfo = AppointmentUtil.buildCopayAlert(context);
        DialogHelper.DialogCallbacks callbacks = new DialogHelper.DialogCallbacks() {
            @Override
            public void onPositiveClick(DialogInterface dialog, int which) {
                callback.onComplete();
            }

            @Override
            public void onNegativeClick(DialogInterface dialog, int which) {
                // Do nothing
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                // Do nothing
            }
        };

        DialogHelper.showConfirmDialogText(context, copayAlertInfo.title, copayAlertInfo.message, copayAlertInfo.payNowActionTitle, copayAlertInfo.cancelActionTitle, callbacks);
    }

    /**
     * Interface for a listener to call back if the user chooses to reschedule or cancel the appointment
     */
    public interface AppointmentChangeListener {
        /**
         * The listener that gets called back because of a user action on either the reschedule or cancel options in the alert
         */
        void onChangeAppointmentType(AppointmentService.ChangeAppointmentType type);
    }

    /**
     * Shows an alert dialog with options of canceling or rescheduling the user's appointment
     */
    public static void showAppointmentChangeOptions(Context context, final AppointmentChangeListener listener) {
        // Shown as an item list with no message or buttons, so the user's choice arrives as an
        // item index in the click listener.
        AppointmentUtil.ChangeTypeAlertInfo changeTypeAlertInfo = AppointmentUtil.buildChangeTypeAlert(context);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

        // Order matters: the switch below maps index 0 to RESCHEDULE and index 1 to CANCEL, so
        // reordering this array means changing that switch too.
        String[] actions = new String[]{changeTypeAlertInfo.rescheduleActionTitle, changeTypeAlertInfo.cancelActionTitle};
        alertDialogBuilder.setTitle(changeTypeAlertInfo.title)
                .setItems(actions, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                listener.onChangeAppointmentType(AppointmentService.ChangeAppointmentType.RESCHEDULE);
                                break;
                            case 1:
                                listener.onChangeAppointmentType(AppointmentService.ChangeAppointmentType.CANCEL);
                                break;
                            default:
                                listener.onChangeAppointmentType(AppointmentService.ChangeAppointmentType.NONE);
                                break;
                        }

                        // The listener is notified before the dialog is dismissed.
                        dialog.dismiss();
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    public static void showCancelError(Context context, Appointment appointment) {
        // Only the message depends on isUpcomingED; the title is the same for both kinds of
        // appointment.
        int messageId = appointment.isUpcomingED() ? R.string.wp_visit_error_cancel_alert_message : R.string.wp_appointment_error_cancel_alert_message;
        DialogHelper.showInfoDialog(context, R.string.wp_appointment_error_cancel_alert_title, messageId);
    }

    /**
     * Shows an alert for declining a WaitList offer; the callback runs on the positive option
     */
    public static void showDeclineWaitListOffer(Context context, WaitListEntry offer, Callback callback) {

        // Returns without a dialog when neither the entry's own appointment nor its offer's
        // appointment exists.
        String title = context.getString(R.string.wp_appointment_wait_list_decline_offer_alert_title);
        String message;

        // The order here is the reverse of showAcceptWaitListOffer: the entry's own appointment
        // comes first, and the offer's appointment is used only when the entry has none.
        AutoWaitListAppointment appointmentOffer = offer.getAppointment();
        if (appointmentOffer == null) {
            Offer waitListOffer = offer.getOffer();
            // A missing offer is treated like an offer without an appointment, so both end in the
            // early return on the next line.
            appointmentOffer = waitListOffer == null ? null : waitListOffer.getAppointment();
            if (appointmentOffer == null) return;
            Date appointmentDate = appointmentOffer.getDateTime();
            TimeZone timeZone = appointmentOffer.getAppointmentTimeZone();
            TimeZone displayTimeZone = appointmentOffer.getDisplayTimeZone();
            String offerDate;
            String offerTime;
            if (displayTimeZone == null) {
                offerDate = DateUtil.formatDateInZone(context, appointmentDate, DateUtil.DateFormatType.FULL, timeZone);
                offerTime = DateUtil.formatDateInZone(context, appointmentDate, DateUtil.DateFormatType.TIME, timeZone);
            }
            else {
                offerDate = DateUtil.formatDateInZone(context, appointmentDate, DateUtil.DateFormatType.FULL, displayTimeZone);
                offerTime = DateUtil.formatDateInZone(context, appointmentDate, DateUtil.DateFormatType.TIME, displayTimeZone);
                // Here too the zone label depends on the display zone differing from the device
                // default.
                if (!TimeZone.getDefault().equals(displayTimeZone)) {
                    String frontendTimeZone = AppointmentService.getTimeZoneName(displayTimeZone, appointmentDate);
                    if (!StringUtils.isNullOrEmpty(frontendTimeZone)) {
                        offerTime = context.getString(R.string.wp_futureappointmenttime_timetimezone, offerTime, frontendTimeZone);
                    }
                }
            }
            // The standalone message takes only the offered slot's date and time.
            message = context.getString(R.string.wp_appointment_decline_standalone_wait_list_offer_message, offerDate, offerTime);
        }
        else {
            // On this branch the date and time describe the entry's own appointment, and the
            // message gets just that one pair.
            Date appointmentDate = appointmentOffer.getDateTime();
            TimeZone timeZone = appointmentOffer.getAppointmentTimeZone();
            TimeZone displayTimeZone = appointmentOffer.getDisplayTimeZone();
            String offerDate;
            String offerTime;
            if (displayTimeZone == null) {
                offerDate = DateUtil.formatDateInZone(context, appointmentDate, DateUtil.DateFormatType.FULL, timeZone);
                offerTime = DateUtil.formatDateInZone(context, appointmentDate, DateUtil.DateFormatType.TIME, timeZone);
            }
            else {
                offerDate = DateUtil.formatDateInZone(context, appointmentDate, DateUtil.DateFormatType.FULL, displayTimeZone);
                offerTime = DateUtil.formatDateInZone(context, appointmentDate, DateUtil.DateFormatType.TIME, displayTimeZone);
                // Uses the same label rule as the other dialogs: the label is added only when the
                // display zone differs from the device default and has a non-empty name.
                if (!TimeZone.getDefault().equals(displayTimeZone)) {
                    String frontendTimeZone = AppointmentService.getTimeZoneName(displayTimeZone, appointmentDate);
                    if (!StringUtils.isNullOrEmpty(frontendTimeZone)) {
                        offerTime = context.getString(R.string.wp_futureappointmenttime_timetimezone, offerTime, frontendTimeZone);
                    }
                }
            }

            message = context.getString(R.string.wp_appointment_wait_list_decline_offer_alert_message, offerDate, offerTime);
        }


        // The positive button confirms the decline, so here the callback stands for declining the
        // offer.
        String accept = context.getString(R.string.wp_appointment_wait_list_decline_offer_alert_action_title);
        String reject = context.getString(R.string.wp_generic_go_back);

        // Follows the same pattern as the accept dialog: one listener for both buttons, the
        // callback only on positive, and a dismiss on either.
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    callback.onComplete();
                }

                dialog.dismiss();
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title)
                .setMessage(message)
                .setPositiveButton(accept, listener)
                .setNegativeButton(reject, listener)
                .setCancelable(true);

        AlertDialog dlg = builder.create();
        dlg.show();
    }

    public static void showActionDialog(Context context, final Callback callback) {
        // The positive button is labelled getOffActionTitle and is the only path to the callback;
        // the stayOnActionTitle button and dismissal do nothing.
        AppointmentUtil.WaitListRemovalAlertInfo waitListRemovalAlertInfo = AppointmentUtil.buildWaitListRemovalAlert(context);
        DialogHelper.DialogCallbacks callbacks = new DialogHelper.DialogCallbacks() {
            @Override
            public void onPositiveClick(DialogInterface dialog, int which) {
                callback.onComplete();
            }

            @Override
            public void onNegativeClick(DialogInterface dialog, int which) {
                // Do nothing
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                // Do nothing
            }
        };

        DialogHelper.showConfirmDialogText(context, waitListRemovalAlertInfo.title, waitListRemovalAlertInfo.message, waitListRemovalAlertInfo.getOffActionTitle, waitListRemovalAlertInfo.stayOnActionTitle, callbacks);
    }

    public static void showPrimaryAlert(Context context) {
        // The InfoAlert built by cannotJoinVideoAlert is opened directly; unlike
        // showMissingVideoHardwareAlert, its result is not checked for null.
        AppointmentUtil.cannotJoinVideoAlert(context).open(context);
    }

    public static void showRetryAlert(Context context) {
        // Opens the InfoAlert built by notAllowedToJoinAlert on the same context.
        AppointmentUtil.notAllowedToJoinAlert(context).open(context);
    }

    public static void showErrorAlert(Context context) {
        // Opens the alert built by videoTestSucceededAlert, whatever the method's name suggests.
        AppointmentUtil.videoTestSucceededAlert(context).open(context);
    }

    public static void showSchedulingFailed(Context context) {
        // In this group of helpers, this is the only one that builds its text here instead of
        // taking an AppointmentUtil alert.
        DialogHelper.showInfoDialogText(context,
                context.getString(R.string.wp_appointment_alert_scheduling_failed_title),
                context.getString(R.string.wp_appointment_alert_scheduling_failed_message));
    }

    public static void showGenericAlert(Context context) {
        // Opens the alert built by conferenceFullAlert.
        AppointmentUtil.conferenceFullAlert(context).open(context);
    }

    public static void showMessageById(Context context, int messageId) {
        // The caller's messageId is passed unchanged to videoTooEarlyAlert, which decides how it
        // is used.
        AppointmentUtil.videoTooEarlyAlert(context, messageId).open(context);
    }


    public static void showCancelVideoConfirm(Context contextActivity, DialogHelper.DialogCallbacks callbacks) {
        // The four ids and the caller's callbacks are passed straight through, so the caller
        // decides what each button does.
        DialogHelper.showConfirmDialog(contextActivity, R.string.wp_futureappointment_cancelvideotext,
                R.string.wp_futureappointment_cancelvideotitle, R.string.wp_futureappointment_cancelvideoyes,
                R.string.wp_futureappointment_cancelvideono, callbacks);
    }

    public static void showLimitAlert(Context context) {
        // Opens the alert built by videoInitializationFailedAlert.
        AppointmentUtil.videoInitializationFailedAlert(context).open(context);
    }

    public static void showStatusAlert(Context context) {
        // Opens the alert built by userAlreadyConnectedAlert.
        AppointmentUtil.userAlreadyConnectedAlert(context).open(context);
    }
}
