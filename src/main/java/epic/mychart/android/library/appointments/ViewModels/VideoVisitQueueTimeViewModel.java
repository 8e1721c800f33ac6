/*
 * Publishes a label telling when the patient joined the queue of an on-demand video visit. Each
 * onDataChanged calls updateQueueTime. When the appointment has a queue join time, updateQueueTime
 * stores a text provider on queueTimeObservable. The text is formatted later from a Context, so it
 * follows the device's 12- or 24-hour setting at display time. This section ignores any listener
 * it is given.
 */
package epic.mychart.android.library.appointments.ViewModels;

import android.content.Context;
import android.text.format.DateFormat;

import com.brivitra.patientengagement.core.mvvmObserver.PEChangeObservable;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.appointments.Services.AppointmentService;
import epic.mychart.android.library.customobjects.StringProvider;
import epic.mychart.android.library.utilities.DateUtil;
import epic.mychart.android.library.utilities.TextFormatter;

public class VideoVisitQueueTimeViewModel implements FutureDetailsSectionViewModel {

    /**
     * Stays null until an appointment with a queue time is loaded.
     */
    public final PEChangeObservable<StringProvider> queueTimeObservable
        = new PEChangeObservable<>(null);


    @Override
    public void onDataChanged(AppointmentCheckedState checkedState) {
        Appointment appointment = checkedState.appointment;
        updateQueueTime(appointment);
    }

    @Override
    public void attachListener(Object listener) {

    }

    public void updateQueueTime(final Appointment appointment) {
        // Appointments without a queue time return early, and any earlier label stays in place.
        if (!hasQueueTime(appointment)) {
            return;
        }

        final StringProvider.StringSupplierProvider supplier
            = new StringProvider.StringSupplierProvider(
                new StringProvider.StringSupplierProvider.StringSource() {
                    @Override
                    public String getString(Context context) {
                        String label;
                        String joinTime = DateUtil.formatDateOfType(context, appointment.getQueueJoinTime(),
                                DateFormat.is24HourFormat(context) ? DateUtil.DateFormatType.TIME_24 : DateUtil.DateFormatType.TIME);
                        // The zone name comes from the appointment's display time zone together
                        // with its adjusted date and time.
                        String timeZone = AppointmentService.getTimeZoneName(appointment.getDisplayTimeZone(), appointment.getAdjustedDateTime());

                        // The zone is appended only when a name is found; otherwise the label
                        // shows the time alone.
                        if (!TextFormatter.isNullOrEmpty(timeZone)) {
                            joinTime = context.getString(R.string.wp_futureappointmenttime_timetimezone, joinTime, timeZone);
                        }

                        label = context.getString(R.string.wp_video_visit_queue_time_label, joinTime);
                        return label;
                    }
                }
            );

        queueTimeObservable.setValue(supplier);
    }

    /**
     * Both conditions must hold: an appointment that is not on demand, or that has no join time,
     * gets no label.
     */
    public static boolean hasQueueTime(Appointment appointment) {
        return appointment.isOnDemand() && appointment.getQueueJoinTime() != null;
    }

    public static boolean isQueueTimeAvailable(AppointmentCheckedState checkedState) {
        Appointment appointment = checkedState.appointment;
        return hasQueueTime(appointment);
    }
}
