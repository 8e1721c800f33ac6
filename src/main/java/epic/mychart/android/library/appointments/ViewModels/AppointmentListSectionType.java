package epic.mychart.android.library.appointments.ViewModels;

import java.util.Arrays;
import java.util.List;

/**
 * The different sections of the appointment list. For each section, we can access the corresponding view model.
 */
public enum AppointmentListSectionType {
    /**
     * Declaration order is the section order used by orderedSections and index. Moving a constant
     * moves its section.
     */
    JUST_SCHEDULED_BANNER {
        @Override public Class<? extends BaseAppointmentListViewModel> getViewModelClass() {
            return JustScheduledSectionViewModel.class;
        }
    },
    PVG {
        @Override public Class<? extends BaseAppointmentListViewModel> getViewModelClass() {
            return VisitGuideViewModel.class;
        }
    },
    OFFERS {
        @Override public Class<? extends BaseAppointmentListViewModel> getViewModelClass() {
            return OffersSectionViewModel.class;
        }
    },
    INPROGRESS {
        @Override public Class<? extends BaseAppointmentListViewModel> getViewModelClass() {
            return InProgressSectionViewModel.class;
        }
    },
    UPCOMING {
        @Override public Class<? extends BaseAppointmentListViewModel> getViewModelClass() {
            return UpcomingAppointmentsViewModel.class;
        }
    },
    FUTURE {
        @Override public Class<? extends BaseAppointmentListViewModel> getViewModelClass() {
            return AppointmentListViewModel.class;
        }
    },
    PAST {
        @Override public Class<? extends BaseAppointmentListViewModel> getViewModelClass() {
            return PastAppointmentsSectionViewModel.class;
        }
    };

    /**
     * Returns an ordered list of the different section types.
     * @return An ordered list of the different section types.
     */
    public static List<AppointmentListSectionType> orderedSections() {
        // Each call wraps a new copy of values(). The list has a fixed size, and set on it only
        // touches that copy.
        return Arrays.asList(values());
    }

    /**
     * Get this section's index within the ordered sections.
     * @return The index of this section.
     */
    public final int index() {
        // This equals ordinal() and is never -1. Each call allocates a new array and scans it.
        return orderedSections().indexOf(this);
    }

    /**
     * @return The child view model that handles presentation for this section.
     */
    public abstract Class<? extends BaseAppointmentListViewModel> getViewModelClass();
}
