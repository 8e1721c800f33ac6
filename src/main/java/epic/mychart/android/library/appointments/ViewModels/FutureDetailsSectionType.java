/*
 * Lists the sections of the future-appointment detail screen. Each constant ties a section to the
 * view-model class that supplies its data, the view class that draws it, and a predicate over an
 * AppointmentCheckedState that decides whether the section appears for the current selection.
 * Constants return classes rather than instances, so the enum holds no per-screen state.
 * Declaration order fixes the order of values() and each ordinal.
 */
package epic.mychart.android.library.appointments.ViewModels;

import app.appointments.ui.AppointmentUtil;
import appointments.dialogs.FutureDetailsSectionView;
import epic.mychart.android.library.appointments.Views.BannerView;
import epic.mychart.android.library.appointments.Views.BarcodeView;
import epic.mychart.android.library.appointments.Views.CancelledIndicatorView;
import epic.mychart.android.library.appointments.Views.CaseSectionView;
import epic.mychart.android.library.appointments.Views.ComponentVisitSectionView;
import epic.mychart.android.library.appointments.Views.FutureDetailsHeaderView;
import epic.mychart.android.library.appointments.Views.GetReadySectionView;
import epic.mychart.android.library.appointments.Views.InpatientDetailsView;
import epic.mychart.android.library.appointments.Views.LinkedOfferView;
import epic.mychart.android.library.appointments.Views.ProviderDepartmentView;
import epic.mychart.android.library.appointments.Views.TelehealthVisitModeBannerView;
import epic.mychart.android.library.appointments.Views.TimeAndWaitListView;
import epic.mychart.android.library.appointments.Views.UpcomingAppointmentArrivalView;
import epic.mychart.android.library.appointments.Views.VideoVisitBannerView;
import epic.mychart.android.library.appointments.Views.VideoVisitQueueTimeView;

/**
 * A new section is a new constant that overrides all three abstract methods; the compiler rejects
 * a constant that leaves one out.
 */
public enum FutureDetailsSectionType {
    /**
     * Declared first, so it comes first in values(); its view class is named for the indicator,
     * while its view model and predicate are named for the cancellation request.
     */
    CANCELLED_INDICATOR {
        @Override
        public Class<? extends FutureDetailsSectionViewModel> getSectionViewModelClass() {
            return CancellationRequestViewModel.class;
        }

        @Override
        public Class<? extends FutureDetailsSectionView> getSectionViewClass() {
            return CancelledIndicatorView.class;
        }

        @Override
        public boolean shouldDisplaySection(AppointmentCheckedState selection) {
            return CancellationRequestViewModel.shouldShowCancellationRequest(selection);
        }
    },
    /**
     * The header is not unconditional: its predicate can hide it like any other section.
     */
    HEADER {
        @Override
        public Class<? extends FutureDetailsSectionViewModel> getSectionViewModelClass() {
            return AppointmentDateViewModel.class;
        }

        @Override
        public Class<? extends FutureDetailsSectionView> getSectionViewClass() {
            return FutureDetailsHeaderView.class;
        }

        @Override
        public boolean shouldDisplaySection(AppointmentCheckedState selection) {
            return AppointmentDateViewModel.isEnabled(selection);
        }
    },
    /**
     * One of several video-named sections; each has its own view model, view and predicate, so
     * they can appear independently of one another.
     */
    VIDEO_VISIT {
        @Override
        public Class<? extends FutureDetailsSectionViewModel> getSectionViewModelClass() {
            return VideoVisitJoinViewModel.class;
        }

        @Override
        public Class<? extends FutureDetailsSectionView> getSectionViewClass() {
            return VideoVisitBannerView.class;
        }

        @Override
        public boolean shouldDisplaySection(AppointmentCheckedState selection) {
            return VideoVisitJoinViewModel.isEligible(selection);
        }
    },
    /**
     * Uses the telehealth visit-mode banner view, and its predicate covers both video and phone
     * visits.
     */
    VISIT_MODE {
        @Override
        public Class<? extends FutureDetailsSectionViewModel> getSectionViewModelClass() {
            return VisitModeViewModel.class;
        }

        @Override
        public Class<? extends FutureDetailsSectionView> getSectionViewClass() {
            return TelehealthVisitModeBannerView.class;
        }

        @Override
        public boolean shouldDisplaySection(AppointmentCheckedState selection) {
            return VisitModeViewModel.isVideoOrPhoneVisit(selection);
        }
    },
    /**
     * Drawn by LinkedOfferView and shown only for an active offer; TIME_AND_WAIT_LIST is a
     * separate section with a different view model.
     */
    WAIT_LIST_OFFER {
        @Override
        public Class<? extends FutureDetailsSectionViewModel> getSectionViewModelClass() {
            return WaitListViewModel.class;
        }

        @Override
        public Class<? extends FutureDetailsSectionView> getSectionViewClass() {
            return LinkedOfferView.class;
        }

        @Override
        public boolean shouldDisplaySection(AppointmentCheckedState selection) {
            return WaitListViewModel.hasActiveOffer(selection);
        }
    },
    /**
     * A section of its own, separate from the barcode-scan message that EcheckinDetailViewModel
     * puts in its detail text.
     */
    BARCODE {
        @Override
        public Class<? extends FutureDetailsSectionViewModel> getSectionViewModelClass() {
            return CheckInBarcodeViewModel.class;
        }

        @Override
        public Class<? extends FutureDetailsSectionView> getSectionViewClass() {
            return BarcodeView.class;
        }

        @Override
        public boolean shouldDisplaySection(AppointmentCheckedState selection) {
            return CheckInBarcodeViewModel.canShowBarcode(selection);
        }
    },
    /**
     * AppointmentDetailViewModel differs by one letter from the AppointmentDetailsViewModel used
     * by PROVIDER_DEPARTMENT; they are distinct classes.
     */
    TIME_AND_WAIT_LIST {
        @Override
        public Class<? extends FutureDetailsSectionViewModel> getSectionViewModelClass() {
            return AppointmentDetailViewModel.class;
        }

        @Override
        public Class<? extends FutureDetailsSectionView> getSectionViewClass() {
            return TimeAndWaitListView.class;
        }

        @Override
        public boolean shouldDisplaySection(AppointmentCheckedState selection) {
            return AppointmentDetailViewModel.isVisible(selection);
        }
    },
    /**
     * The view-model class name does not match the section name. Go by the predicate, which
     * requires a mappable location.
     */
    INPATIENT {
        @Override
        public Class<? extends FutureDetailsSectionViewModel> getSectionViewModelClass() {
            return AppointmentActionsViewModel2.class;
        }

        @Override
        public Class<? extends FutureDetailsSectionView> getSectionViewClass() {
            return InpatientDetailsView.class;
        }

        @Override
        public boolean shouldDisplaySection(AppointmentCheckedState selection) {
            return AppointmentActionsViewModel2.hasMappableLocation(selection);
        }
    },
    /**
     * Shown only when contact information exists for the selection.
     */
    PROVIDER_DEPARTMENT {
        @Override
        public Class<? extends FutureDetailsSectionViewModel> getSectionViewModelClass() {
            return AppointmentDetailsViewModel.class;
        }

        @Override
        public Class<? extends FutureDetailsSectionView> getSectionViewClass() {
            return ProviderDepartmentView.class;
        }

        @Override
        public boolean shouldDisplaySection(AppointmentCheckedState selection) {
            return AppointmentDetailsViewModel.hasContactInfo(selection);
        }
    },
    /**
     * Shown only when the selection has surgical cases.
     */
    CASES {
        @Override
        public Class<? extends FutureDetailsSectionViewModel> getSectionViewModelClass() {
            return SurgicalCasesViewModel.class;
        }

        @Override
        public Class<? extends FutureDetailsSectionView> getSectionViewClass() {
            return CaseSectionView.class;
        }

        @Override
        public boolean shouldDisplaySection(AppointmentCheckedState selection) {
            return SurgicalCasesViewModel.hasSurgicalCases(selection);
        }
    },
    /**
     * Like the other predicates, this is a static call on the view-model class, so visibility is
     * decided without a view-model instance.
     */
    GET_READY {
        @Override
        public Class<? extends FutureDetailsSectionViewModel> getSectionViewModelClass() {
            return GetReadyViewModel.class;
        }

        @Override
        public Class<? extends FutureDetailsSectionView> getSectionViewClass() {
            return GetReadySectionView.class;
        }

        @Override
        public boolean shouldDisplaySection(AppointmentCheckedState selection) {
            return GetReadyViewModel.shouldShowGetReady(selection);
        }
    },
    /**
     * Uses DirectionsListViewModel and is gated on the selection having appointment locations, not
     * merely on it having component appointments.
     */
    COMPONENT_APPOINTMENTS {
        @Override
        public Class<? extends FutureDetailsSectionViewModel> getSectionViewModelClass() {
            return DirectionsListViewModel.class;
        }

        @Override
        public Class<? extends FutureDetailsSectionView> getSectionViewClass() {
            return ComponentVisitSectionView.class;
        }

        @Override
        public boolean shouldDisplaySection(AppointmentCheckedState selection) {
            return DirectionsListViewModel.hasAppointmentLocations(selection);
        }
    },
    USER_INITIATED_ARRIVAL {
        @Override
        public Class<? extends FutureDetailsSectionViewModel> getSectionViewModelClass() {
            return ArrivalBannerViewModel.class;
        }

        @Override
        public Class<? extends FutureDetailsSectionView> getSectionViewClass() {
            return UpcomingAppointmentArrivalView.class;
        }

        @Override
        public boolean shouldDisplaySection(AppointmentCheckedState selection) {
            // The only predicate here written inline. It returns false for a selection without an
            // appointment, so AppointmentUtil.hasArrivalInfo never receives null from this
            // section.
            if (selection.appointment == null) {
                return false;
            }
            return AppointmentUtil.hasArrivalInfo(selection.appointment);
        }
    },
    /**
     * Gated on queue time being available, independently of the VIDEO_VISIT section's own
     * eligibility check.
     */
    VIDEO_VISIT_QUEUE_TIME {
        @Override
        public Class<? extends FutureDetailsSectionViewModel> getSectionViewModelClass() {
            return VideoVisitQueueTimeViewModel.class;
        }

        @Override
        public Class<? extends FutureDetailsSectionView> getSectionViewClass() {
            return VideoVisitQueueTimeView.class;
        }

        @Override
        public boolean shouldDisplaySection(AppointmentCheckedState selection) {
            return VideoVisitQueueTimeViewModel.isQueueTimeAvailable(selection);
        }
    },
    /**
     * Shares BannerView with JUST_SCHEDULED_BANNER. The two differ only in view model and
     * predicate, so the view class alone does not identify a section.
     */
    ECHECKIN_BANNER {
        @Override
        public Class<? extends FutureDetailsSectionViewModel> getSectionViewModelClass() {
            return VideoVisitBannerViewModel.class;
        }

        @Override
        public Class<? extends FutureDetailsSectionView> getSectionViewClass() {
            return BannerView.class;
        }

        @Override
        public boolean shouldDisplaySection(AppointmentCheckedState selection) {
            return VideoVisitBannerViewModel.isEligibleState(selection);
        }
    },
    JUST_SCHEDULED_BANNER {
        @Override
        public Class<? extends FutureDetailsSectionViewModel> getSectionViewModelClass() {
            return JustScheduledBannerViewModel.class;
        }

        @Override
        public Class<? extends FutureDetailsSectionView> getSectionViewClass() {
            return BannerView.class;
        }

        @Override
        public boolean shouldDisplaySection(AppointmentCheckedState selection) {
            // Declared last, so it comes last in values().
            return JustScheduledBannerViewModel.isJustScheduledItem(selection);
        }
    };

    /**
     * Every constant returns a class literal, so this never yields null.
     */
    public abstract Class<? extends FutureDetailsSectionViewModel> getSectionViewModelClass();
    public abstract Class<? extends FutureDetailsSectionView> getSectionViewClass();
    /**
     * USER_INITIATED_ARRIVAL reads selection.appointment directly, so the selection itself must be
     * non-null; only its appointment may be null there.
     */
    public abstract boolean shouldDisplaySection(AppointmentCheckedState selection);
}
