/*
 * Builds the dialog list for a composite appointment's copays and publishes it through
 * contentObservable. The list has one CopayDetailViewModel row per appointment in the
 * CopaySummary, a two-line subtitle with the due and paid totals, and a fixed title. Each row
 * reports back to this object, which turns a chosen copay workflow into a CopayRequest fired on
 * copayEvent.
 */
package epic.mychart.android.library.appointments.ViewModels;

import android.content.Context;

import com.brivitra.patientengagement.core.mvvmObserver.PEEventInfoObservable;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.customobjects.StringProvider;
import epic.mychart.android.library.utilities.MyChartLogger;
import epic.mychart.android.library.utilities.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * View model for sending out the copay events
 */
public class CopaySelectionDialogViewModel extends ListViewModel<CopayDetailViewModel> implements CopayDetailViewModel.CopayDetailView2 {
    public final PEEventInfoObservable<AppointmentDetailsViewModel2.CopayRequest> copayEvent = new PEEventInfoObservable<>();

    @Override
    public void loadAppointment(Appointment compositeAppointment) {
        // A non-composite appointment, or a summary with no appointments, returns before
        // contentObservable is set, so the previous content stays.
        if (!compositeAppointment.hasComponentAppointments()) {
            return;
        }

        CopayDetailViewModel.CopaySummary copaySummary = new CopayDetailViewModel.CopaySummary(compositeAppointment);
        if (copaySummary.getAppointmentList().size() == 0) {
            return; // no due/paid copays
        }

        // Create model
        ListViewModel.ListContent<CopayDetailViewModel> content = new ListViewModel.ListContent<>();
        content.setLoading(false);

        // Row model for each copay
        List<CopayDetailViewModel> rows = new ArrayList<>();
        for (Appointment appt : copaySummary.getAppointmentList()) {
            CopayDetailViewModel copayDetailViewModel = new CopayDetailViewModel(appt);
            // Registering this object is what routes a row's workflow choice to onCopayWorkflow
            // and then to copayEvent.
            copayDetailViewModel.setListener(this);
            rows.add(copayDetailViewModel);
        }
        content.setRows(rows);

        // Subtitle for copay amounts
        final String dueFormatted = ViewUtils.formatCurrency(copaySummary.getDueTotal());
        final String paidFormatted = ViewUtils.formatCurrency(copaySummary.getPaidTotal());
        content.setSubtitle(new StringProvider.StringSupplierProvider(new StringProvider.StringSupplierProvider.StringSource() {
            @Override
            public String getString(Context context) {
                return context.getString(R.string.wp_composite_appointment_total_payment_due, dueFormatted)
                        + "\n"
                        + context.getString(R.string.wp_composite_appointment_total_payment_paid, paidFormatted);
            }
        }));

        // Format
        content.setTitle(new StringProvider.FormattedResourceProvider(R.string.wp_appointment_payment_name));
        this.contentObservable.setValue(content);
    }

    @Override
    public void onCopayWorkflow(Appointment appt, CopayDetailViewModel.CopayWorkflow workflow) {
        // The appointment and workflow pass through unchanged in the request.
        this.copayEvent.fire(new AppointmentDetailsViewModel2.CopayRequest(appt, workflow));
    }

    /**
     * Only logs a message; no event fires and no dialog opens for a nested selection.
     */
    @Override
    public void onCompositeCopaySelection(Appointment appointment) {
        // Should not be called
        MyChartLogger.getInstance().logMessage("launchCompositeCopaySelectionDialog should never get called in CopaySelectionDialogViewModel. We may have a panel appointment containing another panel appointment.");
    }
}
