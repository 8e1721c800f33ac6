/*
 * Fills the header text, barcode key, barcode image and barcode visibility for an appointment that
 * passes canShowBarcode, which tests for any video link. For a composite appointment, the first
 * component with a video link supplies the key and image; otherwise the appointment's own key and
 * image are used. The header is built lazily from a Context, and visibility is turned off while
 * the appointment is in its arrival window.
 */
package epic.mychart.android.library.appointments.ViewModels;

import android.content.Context;
import android.graphics.Bitmap;

import com.brivitra.patientengagement.core.mvvmObserver.PEChangeObservable;

import app.appointments.ui.AppointmentUtil;
import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.customobjects.StringProvider;
import epic.mychart.android.library.location.models.MonitoredForArrivalAppointment;

import java.util.List;

/**
 * View model for an appointment's check-in barcode.
 */
public class CheckInBarcodeViewModel implements FutureDetailsSectionViewModel {


    public final PEChangeObservable<StringProvider> headerText = new PEChangeObservable<>(null);
    public final PEChangeObservable<StringProvider> footerText = new PEChangeObservable<>(null);
    public final PEChangeObservable<Bitmap> barcodeImage = new PEChangeObservable<>(null);
    public final PEChangeObservable<Boolean> barcodeVisible = new PEChangeObservable<>(true);

    @Override
    public void attachListener(Object listener) {
        // do nothing
    }

    @Override
    public void onDataChanged(AppointmentCheckedState checkedState) {
        // On failure, every field keeps its previous value.
        if (!canShowBarcode(checkedState)) {
            return;
        }
        final Appointment appointment = checkedState.appointment;
        headerText.setValue(new StringProvider.StringSupplierProvider(new StringProvider.StringSupplierProvider.StringSource() {
            @Override
            public String getString(Context context) {
                String headerText = context.getString(R.string.wp_appointment_barcode_section_title_help_text);
                String tappingName = AppointmentUtil.getEcheckInTitle(context, appointment);
                // An appointment that can still check in gets the not-completed line appended
                // after the help text. A completed one gets the completed line placed before it.
                // Any other state shows the help text alone.
                if (appointment.getEcheckInStatus() != Appointment.ECheckInStatus.Completed && AppointmentUtil.canCheckIn(appointment)) {
                    headerText += "\n";
                    headerText += context.getString(R.string.wp_appointment_barcode_section_title_echeckin_uncompleted, tappingName);
                } else if (appointment.getEcheckInStatus() == Appointment.ECheckInStatus.Completed) {
                    headerText = context.getString(R.string.wp_appointment_barcode_section_title_echeckin_completed, tappingName) + "\n" + headerText;
                }
                return headerText;
            }
        }));
        boolean hasVideoLinkAppmt = false;
        if (appointment.hasComponentAppointments()) {
            // The first matching component appointment is displayed
            List<Appointment> appmts = appointment.getComponentAppointments();

            for (Appointment appmt : appmts) {
                if (AppointmentUtil.hasVideoLink(appmt)) {
                    hasVideoLinkAppmt = true;
                    footerText.setValue(new StringProvider.LiteralStringProvider(appmt.getBarcodeKey()));
                    barcodeImage.setValue(appmt.getBarcodeBitmap());
                    break;
                }
            }

            // Clears both fields when no component has a video link, so values from an earlier
            // appointment do not linger.
            if (!hasVideoLinkAppmt) {
                footerText.setValue(null);
                barcodeImage.setValue(null);
            }
        } else {
            footerText.setValue(new StringProvider.LiteralStringProvider(appointment.getBarcodeKey()));
            barcodeImage.setValue(appointment.getBarcodeBitmap());
        }
        MonitoredForArrivalAppointment monitoredForArrivalAppointment = new MonitoredForArrivalAppointment(appointment, 0);
        // The barcode is hidden while the appointment is inside its arrival window and shown
        // otherwise. The footer and image are still set either way.
        barcodeVisible.setValue(!monitoredForArrivalAppointment.isInArrivalWindow());
    }

    public static boolean canShowBarcode(AppointmentCheckedState checkedState) {
        return AppointmentUtil.hasAnyVideoLink(checkedState.appointment);
    }
}
