/*
 * Collects patient instructions for an appointment with component appointments into a header plus
 * a list of PatientInstructionsViewModel items, one for each appointment that has instructions.
 * Appointments without components produce nothing, even when they have instructions of their own.
 * Both observables stay null until loadItem finds something to show.
 */
package epic.mychart.android.library.appointments.ViewModels;

import com.brivitra.patientengagement.core.mvvmObserver.PEChangeObservable;
import com.brivitra.patientengagement.core.utilities.ListUtil;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.customobjects.StringProvider;

import java.util.ArrayList;
import java.util.List;

public class CompositePatientInstructionsViewModel implements GetReadyItemViewModel {
	public final PEChangeObservable<StringProvider> header;
	public final PEChangeObservable<List<PatientInstructionsViewModel>> providerItems;

	public CompositePatientInstructionsViewModel() {
		header = new PEChangeObservable<>(null);
		providerItems = new PEChangeObservable<>(null);
	}

	/**
	 * Returns true only when there are component appointments and at least one of them has
	 * instructions; the parent's own instructions do not count. For example, a parent with
	 * instructions whose components have none gives false, so loadItem shows nothing.
	 */
	public static boolean hasPatientInstructions(final AppointmentSelection selection) {
		Appointment appointment = selection.appointment;
		if (!appointment.hasComponentAppointments()) {
			return false;
		}

		// check the component visits for instructions
		return ListUtil.containsWhere(selection.appointment.getComponentAppointments(), new ListUtil.IConditionalPredicate<Appointment>() {
			@Override
			public boolean apply(Appointment entry) {
				return PatientInstructionsViewModel.hasInstructions(entry);
			}
		});
	}

	@Override
	public void loadItem(AppointmentSelection selection) {
		if (!hasPatientInstructions(selection)) return;

		header.setValue(new StringProvider.FormattedResourceProvider(R.string.wp_future_appointment_patient_instructions_header_title));

		ArrayList<PatientInstructionsViewModel> newItems = new ArrayList<>();

		// Add instructions from the selected appointment
		if (PatientInstructionsViewModel.hasInstructions(selection.appointment)) {
			PatientInstructionsViewModel viewModel = new PatientInstructionsViewModel();
			viewModel.updateInstructionsFromAppointment(selection.appointment);
			newItems.add(viewModel);
		}

		for (Appointment componentAppointment : selection.appointment.getComponentAppointments()) {
			if (PatientInstructionsViewModel.hasInstructions(componentAppointment)) {
				PatientInstructionsViewModel viewModel = new PatientInstructionsViewModel();
				viewModel.setFromAppointment(componentAppointment);
				newItems.add(viewModel);
			}
		}

		// The whole list is replaced on each load. When loadItem returns early, the header and
		// list keep their previous values.
		providerItems.setValue(newItems);
	}

	@Override
	public void setListener(Object listener) {
		// CompositePatientInstructionsViewModel doesn't listen to anything
	}
}
