/*
 * Specializes the selection dialog for questionnaire rows, each rendered by a
 * QuestionnaireDetailView. The selection view model raises an organization-selection event. This
 * dialog forwards it to its listener only when an organization name is present. The same listener
 * doubles as the base class's dismiss listener.
 */
package appointments.dialogs;

import android.view.View;

import com.brivitra.patientengagement.core.mvvmObserver.IPEEventInfoListener;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.appointments.ViewModels.AppointmentDetailsViewModel2;
import epic.mychart.android.library.appointments.ViewModels.QuestionnaireSelectionDialogViewModel;
import epic.mychart.android.library.appointments.ViewModels.QuestionnaireViewModel;
import epic.mychart.android.library.appointments.Views.QuestionnaireDetailView;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;

/**
 * Generates a questionnaire-selection based dialog which allows users to initiate the questionnaire
 * workflow for the provided appointment.
 */
public class QuestionnaireDetailDialog extends AppointmentSelectionDialog<QuestionnaireViewModel, QuestionnaireSelectionDialogViewModel> {

    /**
     * May be null; it is used both for the questionnaire callback and for dismissal.
     */
    public QuestionnaireDetailListener listener;

    /**
     * Generates a new questionnaire detail dialog for the given composite
     * appointment with a set listener for "questionnaire action" selections.
     */
    public static QuestionnaireDetailDialog newInstance(Appointment appointment, QuestionnaireDetailListener listener) {
        QuestionnaireDetailDialog dialog = new QuestionnaireDetailDialog();

        // The appointment goes into the fragment arguments, where onCreateDialog reads it to load
        // the view model.
        dialog.setArguments(AppointmentSelectionDialog.createArguments(appointment));

        dialog.setListener(listener);

        return dialog;
    }

    public QuestionnaireDetailDialog() {
        // Each dialog gets its own view model instance.
        super(new QuestionnaireSelectionDialogViewModel());
    }

    @Override
    public View createRowView(QuestionnaireViewModel viewModel) {
        QuestionnaireDetailView view = new QuestionnaireDetailView(getContext());
        view.setViewModel(viewModel);
        return view;
    }

    @Override
    public void bindViewModel(QuestionnaireSelectionDialogViewModel viewModel) {
        // The base call must come first, since it clears this dialog's bindings before the
        // questionnaire event is bound.
        super.bindViewModel(viewModel);

        viewModel.questionnaireEvent.bind(this, new IPEEventInfoListener<QuestionnaireDetailDialog, AppointmentDetailsViewModel2.OrganizationSelection>() {
            @Override
            public void onEvent(QuestionnaireDetailDialog observer, AppointmentDetailsViewModel2.OrganizationSelection value) {
                // The event is ignored when no listener is set, when the value is null, or when
                // the organization name is null or only whitespace. The organization info is
                // passed along without any check, so it may be null.
                if (listener != null && value != null && !StringUtils.isNullOrWhiteSpace(value.organizationName)) {
                    listener.onQuestionnaireRequested(value.organizationName, value.organizationInfo);
                }
            }
        });
    }

    @Override
    public Listener getDismissListener() {
        // Shared with the selection callback, so one object handles both.
        return listener;
    }

    /**
     * Sets the listener to be called when the user makes a selection from the dialog.
     */
    public void setListener(QuestionnaireDetailListener listener) {
        this.listener = listener;
    }

    public interface QuestionnaireDetailListener extends AppointmentSelectionDialog.Listener {
        public void onQuestionnaireRequested(String orgName, OrganizationInfo orgInfo);
    }
}
