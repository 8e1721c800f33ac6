/*
 * Maps each kind of "get ready" item for an appointment to a view class, a view model class and a
 * display check. Each of the ten constants overrides all three abstract methods. In every
 * constant, the check forwards to a static method on the same class that getItemViewModelClass
 * returns, which keeps each predicate beside its model. The methods return Class objects rather
 * than instances, so creating the pair is left to the caller. Declaration order fixes values() and
 * ordinal(), so inserting or moving a constant changes any order or index derived from them.
 */
package epic.mychart.android.library.appointments.ViewModels;

import epic.mychart.android.library.appointments.Views.AppointmentArrivalDetailView;
import epic.mychart.android.library.appointments.Views.CompositePatientInstructionsView;
import epic.mychart.android.library.appointments.Views.ConfirmationDetailView;
import epic.mychart.android.library.appointments.Views.CopayDetailView;
import epic.mychart.android.library.appointments.Views.CustomFeatureSectionView;
import epic.mychart.android.library.appointments.Views.EcheckinDetailView;
import epic.mychart.android.library.appointments.Views.HardwareTestView;
import epic.mychart.android.library.appointments.Views.PatientInstructionView;
import epic.mychart.android.library.appointments.Views.QuestionnairesSectionView;
import epic.mychart.android.library.appointments.Views.VisitGuideDetailView;
import appointments.dialogs.GetReadyItemView;

public enum GetReadyItemType {

    /**
     * Each constant body must implement all three abstract methods or the enum will not compile,
     * so a new item type has to supply a view, a view model and a display check together.
     */
    ECHECKIN {
        @Override
        public Class<? extends GetReadyItemView> getItemViewClass() {
            return EcheckinDetailView.class;
        }

        @Override
        public Class<? extends GetReadyItemViewModel> getItemViewModelClass() {
            return EcheckinDetailViewModel.class;
        }

        @Override
        public boolean shouldDisplayItem(AppointmentSelection selection) {
            return EcheckinDetailViewModel.isEligible(selection);
        }
    },
    CONFIRMATION {
        @Override
        public Class<? extends GetReadyItemView> getItemViewClass() {
            return ConfirmationDetailView.class;
        }

        @Override
        public Class<? extends GetReadyItemViewModel> getItemViewModelClass() {
            return ConfirmAppointmentViewModel.class;
        }

        @Override
        public boolean shouldDisplayItem(AppointmentSelection selection) {
            return ConfirmAppointmentViewModel.canConfirm(selection);
        }
    },
    COPAY {
        @Override
        public Class<? extends GetReadyItemView> getItemViewClass() {
            return CopayDetailView.class;
        }

        @Override
        public Class<? extends GetReadyItemViewModel> getItemViewModelClass() {
            return CopayDetailViewModel.class;
        }

        @Override
        public boolean shouldDisplayItem(AppointmentSelection selection) {
            return CopayDetailViewModel.isCopayVisible(selection);
        }
    },
    QUESTIONNAIRES {
        @Override
        public Class<? extends GetReadyItemView> getItemViewClass() {
            return QuestionnairesSectionView.class;
        }

        @Override
        public Class<? extends GetReadyItemViewModel> getItemViewModelClass() {
            return QuestionnaireListViewModel.class;
        }

        @Override
        public boolean shouldDisplayItem(AppointmentSelection selection) {
            return QuestionnaireListViewModel.shouldShowQuestionnaires(selection);
        }
    },
    /**
     * The view and view model here carry unrelated names (CustomFeatureSectionView and
     * FdiLinksViewModel), so check both when changing how this item looks or loads.
     */
    CUSTOM_FEATURES {
        @Override
        public Class<? extends GetReadyItemView> getItemViewClass() {
            return CustomFeatureSectionView.class;
        }

        @Override
        public Class<? extends GetReadyItemViewModel> getItemViewModelClass() {
            return FdiLinksViewModel.class;
        }

        @Override
        public boolean shouldDisplayItem(AppointmentSelection selection) {
            return FdiLinksViewModel.shouldShowFdiLinks(selection);
        }
    },
    VISIT_GUIDE {
        @Override
        public Class<? extends GetReadyItemView> getItemViewClass() {
            return VisitGuideDetailView.class;
        }

        @Override
        public Class<? extends GetReadyItemViewModel> getItemViewModelClass() {
            return VisitGuideViewModel2.class;
        }

        @Override
        public boolean shouldDisplayItem(AppointmentSelection selection) {
            return VisitGuideViewModel2.isVisitGuideAvailable(selection);
        }
    },
    /**
     * HELLO_PATIENT is drawn by AppointmentArrivalDetailView, so the view name does not match the
     * constant name.
     */
    HELLO_PATIENT {
        @Override
        public Class<? extends GetReadyItemView> getItemViewClass() {
            return AppointmentArrivalDetailView.class;
        }

        @Override
        public Class<? extends GetReadyItemViewModel> getItemViewModelClass() {
            return HelloPatientViewModel.class;
        }

        @Override
        public boolean shouldDisplayItem(AppointmentSelection selection) {
            return HelloPatientViewModel.isEligible(selection);
        }
    },
    PATIENT_INSTRUCTIONS {
        @Override
        public Class<? extends GetReadyItemView> getItemViewClass() {
            return PatientInstructionView.class;
        }

        @Override
        public Class<? extends GetReadyItemViewModel> getItemViewModelClass() {
            return PatientInstructionsViewModel.class;
        }

        // True when the appointment is a surgery visit, or has non-blank HTML patient instructions
        // or procedure names; PatientInstructionsViewModel.loadItem runs the same check again
        // before filling its observables.
        @Override
        public boolean shouldDisplayItem(AppointmentSelection selection) {
            return PatientInstructionsViewModel.shouldDisplayInstructions(selection);
        }
    },
    /**
     * COMPOSITE_INSTRUCTIONS is backed by CompositePatientInstructionsViewModel, not PatientInstructionsViewModel, and
     * is gated by its hasPatientInstructions check.
     */
    COMPOSITE_INSTRUCTIONS {
        @Override
        public Class<? extends GetReadyItemView> getItemViewClass() {
            return CompositePatientInstructionsView.class;
        }

        @Override
        public Class<? extends GetReadyItemViewModel> getItemViewModelClass() {
            return CompositePatientInstructionsViewModel.class;
        }

        @Override
        public boolean shouldDisplayItem(AppointmentSelection selection) {
            return CompositePatientInstructionsViewModel.hasPatientInstructions(selection);
        }
    },
    HARDWARE_TEST {
        @Override
        public Class<? extends GetReadyItemView> getItemViewClass() {
            return HardwareTestView.class;
        }

        @Override
        public Class<? extends GetReadyItemViewModel> getItemViewModelClass() {
            return HardwareTestViewModel.class;
        }

        @Override
        public boolean shouldDisplayItem(AppointmentSelection selection) {
            return HardwareTestViewModel.canShowHardwareTestFor(selection);
        }
    };

    /**
     * View class for this item; it must extend GetReadyItemView.
     */
    public abstract Class<? extends GetReadyItemView> getItemViewClass();

    /**
     * View model class for this item; it must implement GetReadyItemViewModel.
     */
    public abstract Class<? extends GetReadyItemViewModel> getItemViewModelClass();
    /**
     * Decides from the selection alone whether this item appears; every implementation is a static
     * call, so it can run before any view or view model for the item exists.
     */
    public abstract boolean shouldDisplayItem(AppointmentSelection selection);

}
