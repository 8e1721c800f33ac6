package epic.mychart.android.library.location;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import app.location.AppointmentArrivalStore;
import epic.mychart.android.library.location.models.MonitoredForArrivalAppointment;
import epic.mychart.android.library.location.services.AppointmentArrivalService;
import epic.mychart.android.library.utilities.TextFormatter;

import java.util.ArrayList;
import java.util.List;

//This class is responsible for managing scheduled and in progress arrival monitoring of appointments through the
// the use of the Arrival Window Service.
public class AppointmentArrivalMonitoringManager extends BroadcastReceiver {

    /**
     * Identifies an <see cref="Appointment">appointment</see> that is being
     * monitored for arrival. An appointment meets the criteria for being
     * "monitored" if it is in the alarm manager phase or the arrival window phase.
     *
     * <param name="context">The calling context.</param>
     *
     * <param name="orgPrefix">The organization prefix for a persisted appointment.</param>
     *
     * <returns>
     *     A persisted <see cref="MonitoredForArrivalAppointment"/> if found, or null.
     * </returns>
     */
    public static MonitoredForArrivalAppointment getMonitoredAppointment(final Context context, final String orgPrefix, boolean forceLoad) {
        // Only the ALARM_MANAGER and ARRIVAL_WINDOW phases count as monitored. A stored
        // appointment in any other phase yields null.
        MonitoredForArrivalAppointment appointment =
                AppointmentArrivalStore.getInstance().find(context, orgPrefix, forceLoad);
        if (appointment == null) {
            return null;
        }

        if (appointment.getMonitoringPhase() == MonitoredForArrivalAppointment.MonitoringPhase.ALARM_MANAGER ||
                appointment.getMonitoringPhase() == MonitoredForArrivalAppointment.MonitoringPhase.ARRIVAL_WINDOW) {
            return appointment;
        }

        return null;
    }

    /**
     * <summary>
     * Returns the organization prefix.
     * <returns>
     *     A <see cref="String"/> corresponding to the organization
     *     prefix, or null if not found.
     * </returns>
     */
    public static String getOrganizationPrefix() {
        String orgId = null;
        if (ContextProvider.get().getContext() != null &&
                ContextProvider.get().getContext().getOrganization() != null &&
                ContextProvider.get().getContext().getOrganization().getIdentifier() != null) {
            orgId = ContextProvider.get().getContext().getOrganization().getIdentifier();
        }
        // An id without a hyphen is returned whole. An id starting with a hyphen, such as "-main",
        // yields "", which callers treat like null.
        if (!TextFormatter.isNullOrEmpty(orgId)) {
            //"orgPrefix" is the prefix part of the org id (login source). For example,
            //for the input "demo-main" we return "demo".
            orgId = orgId.split("-")[0];
        }
        return orgId;
    }

    /**
     * <summary>
     *     Cancels the snooze alarm.
     * </summary>
     */
    public static void cancelSnooze(Context context) {
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // PendingIntent matching ignores extras, so an appointment-less intent with the same
        // component and fixed request code cancels the scheduled snooze.
        manager.cancel(createSnoozeIntent(context, null));
    }

    /**
     * <summary>
     *     Cancels the arrival alarm for the specified appointment.
     * </summary>
     *
     * <param name="context">The calling context.</param>
     *
     * <param name="appt">The tracked appointment for which we are cancelling
     * the monitoring alarm.</param>
     */
    public static void cancelArrivalAlarm(Context context, MonitoredForArrivalAppointment appt) {
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        manager.cancel(createMonitoringIntent(context, appt));
    }

    /**
     * <summary>
     * Launches the arrival window service for the specified appointment.
     * Note this method will do nothing if the appointment has an arrival window
     * end which is in the past.
     *
     * <param name="context">The calling context.</param>
     *
     * <param name="serializedAppt">The serialized appointment. As returned by
     * {@link MonitoredForArrivalAppointment#serialize()}</param>
     */
    public static void startArrivalService(final Context context, final String serializedAppt) {
        // The appointment is parsed here only to check the window end. The service receives the
        // unparsed string.
        if (TextFormatter.isNullOrEmpty(serializedAppt)) {
            return;
        }
        MonitoredForArrivalAppointment appt = new MonitoredForArrivalAppointment(serializedAppt);
        // A window that has already ended starts nothing, so a late alarm or resume is dropped
        // silently.
        if (appt.getArrivalWindowEndMillis() < System.currentTimeMillis()) {
            return;
        }

        Intent serviceIntent = new Intent(context, AppointmentArrivalService.class);
        // Same "appt" key as the alarm intents, so onReceive can forward its extra unchanged.
        serviceIntent.putExtra("appt", serializedAppt);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // As of Oreo, the service has to be started as a foreground service.
            context.startForegroundService(serviceIntent);
        } else {
            context.startService(serviceIntent);
        }
    }

    /**
     * <summary>
     *     Stops monitoring the persisted appointment of the organization.
     * </summary>
     *
     * <param name="context">The calling context.</param>
     *
     * <param name="orgPrefix">The organization prefix.</param>
     *
     * <param name="arrivedCsn">The csn for an arrived appt. If provided, we will
     *     not stop monitoring the appt if the arrivedCsn does not match the
     *     currently monitored appt's csn. May be null.</param>
     */
    public static void stopMatchingAppointment(Context context, String orgPrefix, String arrivedCsn) {
        MonitoredForArrivalAppointment appt = AppointmentArrivalStore.getInstance().find(context, orgPrefix, false);
        // Stops when arrivedCsn is blank or equals the stored CSN. For example, a stored "1001"
        // with arrivedCsn "1002" is left running. A stored appointment must have a non-null CSN.
        if (appt == null ||
                !(StringUtils.isNullOrWhiteSpace(arrivedCsn) || appt.getCsn().equals(arrivedCsn))) {
            // If there is no currently monitored appt, or the appt indicated as arrived is not a match
            // for the appt we're currently monitoring, then there is nothing to stop.
            return;
        }

        removeAppointment(context, appt);
    }

    /**
     * <summary>
     *     Creates a new {@link PendingIntent} for monitoring the specified appointment's arrival.
     * </summary>
     *
     * <param name="context">The calling context.</param>
     *
     * <param name="appt">The tracked appointment.</param>
     *
     * <returns>
     *     A {@link PendingIntent} corresponding to an {@link Intent} for the specified appointment.
     * </returns>
     */
    public static PendingIntent createMonitoringIntent(Context context, MonitoredForArrivalAppointment appt) {
        // cancelArrivalAlarm rebuilds this intent to cancel the alarm. It matches only if the
        // component and the CSN-derived request code stay the same, because extras are ignored in
        // matching.
        Intent intent = new Intent(context, AppointmentArrivalMonitoringManager.class);
        intent.putExtra("appt", appt.serialize());

        // CSN is a string of digits, which should successfully parse as a long.
        long parsedCsn = Long.parseLong(appt.getCsn());
        int pendingIntentRequestCode = (int) (parsedCsn % Integer.MAX_VALUE);
        // FLAG_CANCEL_CURRENT replaces any matching intent, so the alarm carries the latest
        // serialized appointment.
        return PendingIntent.getBroadcast(context, pendingIntentRequestCode, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
    }

    /**
     * <summary>
     * Gets the list of active appointments.
     * <param name="context">The calling context.</param>
     *
     * <returns>
     *     A list of <see cref="MonitoredForArrivalAppointment"/>s corresponding to persisted appointments
     *     that the user is actively monitoring.
     * </returns>
     */
    public static List<MonitoredForArrivalAppointment> getActiveAppointments(Context context) {
        List<MonitoredForArrivalAppointment> allAppointments = AppointmentArrivalStore.getInstance().getAll(context);
        List<MonitoredForArrivalAppointment> activeAppointments = new ArrayList<>();

        for (final MonitoredForArrivalAppointment appointment : allAppointments) {
            // Null entries from the store are skipped rather than failing the scan.
            if (appointment == null) {
                continue;
            }

            if (appointment.getMonitoringPhase() == MonitoredForArrivalAppointment.MonitoringPhase.ALARM_MANAGER ||
                    appointment.getMonitoringPhase() == MonitoredForArrivalAppointment.MonitoringPhase.ARRIVAL_WINDOW) {
                activeAppointments.add(appointment);
            }
        }

        return activeAppointments;
    }

    /**
     *  <summary>
     *     This is the main entry point for stopping arrival monitoring for a given appointment.
     *
     *     This method will cancel the scheduled arrival alarm, broadcast a request to stop
     *     monitoring, remove this appointment from storage and cancel the snooze alarm.
     *  </summary>
     *
     * <param name="context">The calling context.</param>
     *
     * <param name="csn">The appointment ID, if a particular appointment should be targeted.</param>
     */
    public static void stopAppointmentMonitoring(Context context, String csn) {
        // A missing or empty organization prefix skips the appointment stop, but the snooze alarm
        // is still cancelled.
        final String orgPrefix = getOrganizationPrefix();
        if (!TextFormatter.isNullOrEmpty(orgPrefix)) {
            // Stops arrival window monitoring, and removes the appt from persistent storage.
            stopMatchingAppointment(context, orgPrefix, csn);
        }

        cancelSnooze(context);
    }

    /**
     * Returns a PendingIntent for the snooze alarm.
     * If the {@link MonitoredForArrivalAppointment} is null, the intent carries no appointment.
     *
     * @param context The calling context.
     * @param arrivedAppt Can be null if intent needs to be created for cancel purposes.
     *
     * @return A <see cref="PendingIntent"/> configured as specified.
     */

    public static PendingIntent createSnoozeIntent(Context context, MonitoredForArrivalAppointment arrivedAppt) {
        // Fixed code means at most one snooze alarm exists. A new snooze replaces the previous
        // one, whatever the appointment.
        final int apptSnoozeRequestCode = 766693;

        // Create pending intent.
        Intent snoozeIntent = new Intent(context, AppointmentArrivalMonitoringManager.class);
        if (arrivedAppt != null) {
            snoozeIntent.putExtra("appt", arrivedAppt.serialize());

        }
        snoozeIntent.putExtra("apptsnooze", true);
        return PendingIntent.getBroadcast(context, apptSnoozeRequestCode, snoozeIntent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    /**
     * Returns the monitored appointment of the current organization.
     * @return The monitored appointment, or null.
     */
    public static MonitoredForArrivalAppointment getCurrentAppointment(Context context) {
        final String orgPrefix = getOrganizationPrefix();
        return TextFormatter.isNullOrEmpty(orgPrefix) ? null :
                getMonitoredAppointment(context, orgPrefix, false);
    }

    /**
     * <summary>
     *     Resume any appointment arrival monitoring which may have been in progress.
     * </summary>
     *
     * <param name="context">The calling context.</param>
     */
    public static void resumeMonitoring(Context context) {
        // Save each appointment that is still being monitored again and restart its monitoring.
        List<MonitoredForArrivalAppointment> appointments = AppointmentArrivalStore.getInstance().drainAll(context);
        // Only appointments in the two active phases are saved back after draining. Others are not
        // re-saved.
        for (MonitoredForArrivalAppointment appt : appointments) {
            MonitoredForArrivalAppointment.MonitoringPhase phase = appt.getMonitoringPhase();
            if (phase == MonitoredForArrivalAppointment.MonitoringPhase.ALARM_MANAGER) {
                // If appointment is scheduled with the alarm manager, then schedule the alarm.
                AppointmentArrivalStore.getInstance().save(context, appt);
                // Saved before scheduling, so the store already holds the appointment when the
                // alarm fires.
                scheduleAlarm(context, appt);

            } else if (phase == MonitoredForArrivalAppointment.MonitoringPhase.ARRIVAL_WINDOW) {
                // If appointment was in the arrival window, then start the arrival window service.
                AppointmentArrivalStore.getInstance().save(context, appt);
                startArrivalWindow(context, appt);

            }

        }
    }

    /**
     *     Starts the {@link AppointmentArrivalService} for the given appointment.
     *
     * @param context The calling context.
     * @param appt The appointment for which to start monitoring.
     */
    public static void startArrivalWindow(Context context, MonitoredForArrivalAppointment appt) {
        String serializedAppt = appt.serialize();
        if (!TextFormatter.isNullOrEmpty(serializedAppt)) {
            startArrivalService(context, serializedAppt);
        }
    }

    /**
     * <summary>
     *     Stops the arrival monitoring of all persisted appointments and cancels the snooze alarm.
     * </summary>
     */
    public static void stopAllMonitoring(Context context) {
        // Each drained appointment gets its alarm cancelled and a stop broadcast, not just removal
        // from storage.
        List<MonitoredForArrivalAppointment> appointments = AppointmentArrivalStore.getInstance().drainAll(context);

        for (MonitoredForArrivalAppointment appointment : appointments) {
            if (appointment != null) {
                removeAppointment(context, appointment);
            }
        }

        cancelSnooze(context);
    }

    public static void sendStopBroadcast(Context context, MonitoredForArrivalAppointment appt){
        Intent stopBroadcastIntent = new Intent();
        stopBroadcastIntent.putExtra("apptstop", appt.serialize());
        // Broadcast identified by this action and limited to this app's package. The appointment
        // travels in the "apptstop" extra.
        stopBroadcastIntent.setAction("epic.mychart.android.library.location.stopMonitoringAppointment");
        stopBroadcastIntent.setPackage(context.getPackageName());
        context.sendBroadcast(stopBroadcastIntent);
    }

    /**
     * Schedules the given appointment with the alarm manager. The alarm will be scheduled according to the
     * arrival window monitoring start time of the appointment.
     *
     * @param context The calling context.
     * @param appt The appointment being put in AlarmManager
     */
    public static void scheduleAlarm(Context context, MonitoredForArrivalAppointment appt) {
        // Set the alarm with the alarm service.
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP uses wall-clock time and wakes the device. A start time already past fires
        // right away.
        manager.setExact(AlarmManager.RTC_WAKEUP, appt.getArrivalWindowStartMillis(),
                createMonitoringIntent(context, appt));
    }

    /**
     * Starts snoozing the arrival alarm.
     * @param context The calling context.
     * @param arrivedAppt The appointment that's snoozed.
     */
    public static void snoozeArrival(Context context, MonitoredForArrivalAppointment arrivedAppt) {
        if (arrivedAppt == null) {
            return;
        }

        // 120000 ms is 2 minutes from now.
        final long snoozeUntil = System.currentTimeMillis() + 120000L; // 2 minutes

        // If the window ends within those 2 minutes, nothing is scheduled and the snooze flag
        // stays unset.
        if (arrivedAppt.getArrivalWindowEndMillis() < snoozeUntil) {
            // Appointment arrival window ends before snooze timer end, so return immediately.
            return;
        }

        // Mark the appointment as snoozed.
        arrivedAppt.setSnoozedAppt(true);

        // Schedule an alarm to resume monitoring after the snooze alarm elapses.
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The snooze flag is set before createSnoozeIntent serializes the appointment, so the
        // alarm extra carries it. The flag is not saved to the store here.
        manager.setExact(AlarmManager.RTC_WAKEUP, snoozeUntil, createSnoozeIntent(context, arrivedAppt));
    }

    public static void resumeAppointmentPhase(Context context, MonitoredForArrivalAppointment monitoredAppt) {
        MonitoredForArrivalAppointment.MonitoringPhase phase = monitoredAppt.getMonitoringPhase();
        // Saved before checking the phase, so an appointment in any other phase is still stored
        // but nothing is started.
        AppointmentArrivalStore.getInstance().save(context, monitoredAppt);
        if (phase == MonitoredForArrivalAppointment.MonitoringPhase.ALARM_MANAGER) {
            // If the appointment is scheduled with the alarm manager, then re-schedule it with the provided appt.
            scheduleAlarm(context, monitoredAppt);
        } else if (phase == MonitoredForArrivalAppointment.MonitoringPhase.ARRIVAL_WINDOW) {
            // If appointment is already in arrival window, then re-start the
            // arrival window service using the provided appt.
            startArrivalWindow(context, monitoredAppt);
        }
    }

    /**
     * Removes this appointment from the list of persisted appts. This method also cancels the arrival
     * alarm for this appt and broadcasts a request to stop monitoring it.
     *
     * @param context The calling context.
     * @param appointment The appointment being managed.
     */
    public static void removeAppointment(Context context, MonitoredForArrivalAppointment appointment) {
        // Removed from storage first, then the alarm is cancelled and the stop broadcast sent.
        AppointmentArrivalStore.getInstance().remove(context, appointment);
        cancelArrivalAlarm(context, appointment);
        sendStopBroadcast(context, appointment);
    }

    @Override
    public void onReceive(Context context, Intent intent){
        //Receives appointment alarms and snooze alarms.
        String apptString = intent.getStringExtra("appt");
        if (!TextFormatter.isNullOrEmpty(apptString)) {
            // Snooze alarms hand the appointment back to arrival handling. Plain alarms start the
            // arrival service, which rechecks the window end.
            boolean isSnoozeAlarm = intent.getBooleanExtra("apptsnooze", false);
            if (isSnoozeAlarm) {
                MonitoredForArrivalAppointment appt = new MonitoredForArrivalAppointment(apptString);
                AppointmentLocationManager.handleArrivedAppointment(context, appt);
            } else {
                startArrivalService(context, apptString);
            }
        }
    }

    /**
     * Makes sure arrival alarms within arrival window are cancelled and saved appointment removed.
     * @param context The calling context.
     */
    public static void clearOrganizationMonitoring(Context context) {
        // A null CSN stops whichever appointment is stored for the current organization prefix.
        stopAppointmentMonitoring(context,null);
    }
}
