/*
 * Builds the list shown for a composite appointment whose components may need eCheck-in.
 * loadAppointment keeps only the components that pass EcheckinDetailViewModel.isEcheckinEligible
 * and creates one detail row for each, with this object as the row's navigator. It then publishes
 * a ListContent with a title and a subtitle that counts completed check-ins. Taps from the rows
 * come back through the navigator methods and are fired as one-shot events on the three
 * observables for the screen to act on. isCompositeInProgress is a separate static check that
 * reports whether a composite's eCheck-in is partly under way.
 */
package epic.mychart.android.library.appointments.ViewModels;

import android.content.Context;

import com.brivitra.patientengagement.core.mvvmObserver.PEEventInfoObservable;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.customobjects.StringProvider;
import epic.mychart.android.library.utilities.MyChartLogger;
import app.appointments.ui.AppointmentUtil;

import java.util.ArrayList;
import java.util.List;

public class EcheckinSelectionViewModel extends ListViewModel<EcheckinDetailViewModel> implements EcheckinDetailViewModel.EcheckinNavigator {

    /**
     * Fires with the component whose check-in should start; like the next two observables, it
     * carries events rather than held state.
     */
    public final PEEventInfoObservable<Appointment> checkInTappedObservable = new PEEventInfoObservable<>();
    public final PEEventInfoObservable<Appointment> detailsTappedObservable = new PEEventInfoObservable<>();
    public final PEEventInfoObservable<Appointment> visitTappedObservable = new PEEventInfoObservable<>();


    @Override
    public void loadAppointment(final Appointment appointment) {
        // Non-composite appointments return early without publishing, so any earlier content stays
        // in place.
        if (!appointment.hasComponentAppointments()) {
            return;
        }

        ListContent<EcheckinDetailViewModel> newContent = new ListContent<>();
        newContent.setLoading(false);

        List<EcheckinDetailViewModel> newItems = new ArrayList<>();
        // Both counts cover only eligible components. For example, three components with two
        // eligible, one of them Completed, give total 2 and completed 1.
        int total = 0;
        int completed = 0;
        for (Appointment componentApp : appointment.getComponentAppointments()) {
            if (!EcheckinDetailViewModel.isEcheckinEligible(componentApp)) {
                continue;
            }

            total++;
            if (componentApp.getEcheckInStatus() == Appointment.ECheckInStatus.Completed) {
                completed++;
            }

            EcheckinDetailViewModel itemViewModel = new EcheckinDetailViewModel();
            itemViewModel.setListener(this);
            itemViewModel.loadAppointment(componentApp);
            newItems.add(itemViewModel);
        }
        newContent.setRows(newItems);

        // Title and subtitle are resolved from a Context when the view reads them, not at load
        // time.
        newContent.setTitle(new StringProvider.StringSupplierProvider(
                new StringProvider.StringSupplierProvider.StringSource() {
                    @Override
                    public String getString(Context context) {
                        return AppointmentUtil.getEcheckInTitle(context, appointment);
                    }
                }));
        // Copied into final locals because the anonymous StringSource can capture only effectively
        // final values, and the loop changes completed and total.
        final int completedCount = completed;
        final int totalCount = total;
        newContent.setSubtitle(new StringProvider.StringSupplierProvider(
                new StringProvider.StringSupplierProvider.StringSource() {
                    @Override
                    public String getString(Context context) {
                        // With the counts from the example above, this formats the eCheck-in title
                        // with "1" and "2". The argument order must match the placeholders in the
                        // string resource.
                        return context.getString(R.string.wp_appointment_echeckin_composite_number_completed_title,
                                AppointmentUtil.getEcheckInTitle(context, appointment),
                                Integer.toString(completedCount), Integer.toString(totalCount));
                    }
                }));

        contentObservable.setValue(newContent);
    }

    /**
     * Returns true when at least two eCheck-in-available components are InProgress, or when one is
     * InProgress and another is NotStarted. Completed and all other statuses are not counted.
     */
    public static boolean isCompositeInProgress(Appointment appointment) {
        if (!appointment.hasComponentAppointments()) {
            return false;
        }

        boolean inProgress = false;
        int available = 0;
        int completed = 0;
        for (Appointment componentApp : appointment.getComponentAppointments()) {
            // This uses AppointmentUtil.isEcheckinAvailable, a different filter from the
            // eligibility check in loadAppointment.
            if (!AppointmentUtil.isEcheckinAvailable(componentApp)) {
                continue;
            }

            switch (componentApp.getEcheckInStatus()) {
                case NotStarted:
                    available++;
                    break;
                // The counter named completed tallies the components that are in the InProgress
                // state.
                case InProgress:
                    completed++;
                    break;
            }
        }

        // Example: statuses NotStarted and InProgress give available 1 and completed 1, so the
        // result is true. Two NotStarted give completed 0, so it is false.
        if (completed > 1) {
            // More than one component already in progress
            inProgress = true;
        } else if (completed > 0 && available > 0) {
            // At least one appointment not started and one in progress
            inProgress = true;
        }

        return inProgress;
    }

    @Override
    public void openCheckinComplete(Appointment component) {
        detailsTappedObservable.fire(component);
    }

    @Override
    public void openCheckin(Appointment component) {
        checkInTappedObservable.fire(component);
    }

    @Override
    public void openEVisit(Appointment component) {
        visitTappedObservable.fire(component);
    }

    /**
     * Only logs a message and fires no event, so a video-visit tap from a row here leads nowhere.
     */
    @Override
    public void openVideoVisit(Appointment appointment) {
        MyChartLogger.getInstance().logMessage(
                "tappedEcheckinButtonWithCompositeAppointment should never get called in EcheckinSelectionDialogViewModel. We may have a panel appointment containing another panel appointment.");
    }

}
