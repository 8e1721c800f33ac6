/*
 * Supplies a get-ready card offering a hardware test for telemedicine appointments that have a
 * hardware test FDI id. loadItem fills the header, detail and button only for a qualifying
 * selection and stores its appointment. notifyHardwareTest then forwards that appointment to a
 * listener given through setListener.
 */
package epic.mychart.android.library.appointments.ViewModels;

import uimodels.ActionButton2;
import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.customobjects.StringProvider;

/**
 * View model to link up the hardware test with a video visit
 */
public class HardwareTestViewModel extends FutureDetailItemViewModel implements GetReadyItemViewModel {
    public Appointment appointment;
    public HardwareTestListener listener;

    @Override
    public void loadItem(AppointmentSelection selection) {
        // A rejected selection returns before anything is set. appointment keeps its previous
        // value, which is null on the first call, so notifyHardwareTest can stay inert.
        if (!canShowHardwareTestFor(selection)) {
            return;
        }

        appointment = selection.appointment;
        setHeader(new StringProvider.FormattedResourceProvider(R.string.wp_hardware_test_header));
        setDetail(new StringProvider.FormattedResourceProvider(R.string.wp_hardware_test_content));
        setButton(new ActionButton2(new StringProvider.FormattedResourceProvider(R.string.wp_hardware_test_button), R.drawable.wp_video_visit_button_prefix));
    }

    @Override
    public void setListener(Object l) {
        // Objects of other types are ignored, and any earlier listener stays in place.
        if (l instanceof HardwareTestListener) {
            listener = (HardwareTestListener) l;
        }
    }

    /**
     * Fires only after loadItem has accepted a selection and a listener is set.
     */
    public void notifyHardwareTest() {
        if (appointment != null && listener != null) {
            listener.openHardwareTest(appointment);
        }
    }

    public static boolean canShowHardwareTest(Appointment appointment) {
        // Both conditions must hold. A null appointment throws NullPointerException here.
        return appointment.isTelemedicine() && appointment.hasHardwareTestFdiId();
    }

    public static boolean canShowHardwareTestFor(AppointmentSelection selection) {
        return canShowHardwareTest(selection.appointment);
    }

    public interface HardwareTestListener{
        void openHardwareTest(Appointment appointment);
    }

}
