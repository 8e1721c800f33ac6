package epic.mychart.android.library.appointments.ViewModels;

import epic.mychart.android.library.appointments.Views.BannerView;
import epic.mychart.android.library.appointments.Views.FooterSpacerItemView;
import epic.mychart.android.library.appointments.Views.FutureAppointmentItemView;
import epic.mychart.android.library.appointments.Views.GenericMessageItemView;
import epic.mychart.android.library.appointments.Views.InactiveOfferView;
import epic.mychart.android.library.appointments.Views.LinkedOfferView;
import epic.mychart.android.library.appointments.Views.LoadMoreItemView;
import epic.mychart.android.library.appointments.Views.LoadingItemView;
import epic.mychart.android.library.appointments.Views.PastAppointmentItemView;
import epic.mychart.android.library.appointments.Views.StandAloneOfferView;
import epic.mychart.android.library.appointments.Views.UpcomingAppointmentItemView;
import epic.mychart.android.library.appointments.Views.VisitGuideItemView;
import epic.mychart.android.library.shared.Views.SectionHeaderView;
import appointments.dialogs.ViewModelSetter;
import uimodels.SectionHeader;

/**
 * An enumeration of all row types within the appointment list. Each enum corresponds to a specific visual
 * view and the view model that should drive that view's appearance.
 */
public enum AppointmentListItemType {
    /**
     * Each constant pairs one view class with one view model class. A new row type needs both
     * overrides and an unused number. The current range is 0 to 12.
     */
    VISIT_GUIDE(0) {
        @Override public Class<? extends ViewModelSetter> getViewClass() {
            return VisitGuideItemView.class;
        }

        @Override public Class<? extends ListItemViewModel> getViewModelClass() {
            return VisitGuideRowViewModel.class;
        }
    },
    UPCOMING_APPOINTMENT(1) {
        @Override public Class<? extends ViewModelSetter> getViewClass() {
            return UpcomingAppointmentItemView.class;
        }

        @Override public Class<? extends ListItemViewModel> getViewModelClass() {
            return AppointmentViewModel.class;
        }
    },
    FUTURE_APPOINTMENT(2) {
        @Override public Class<? extends ViewModelSetter> getViewClass() {
            return FutureAppointmentItemView.class;
        }

        @Override public Class<? extends ListItemViewModel> getViewModelClass() {
            return AppointmentItemViewModel.class;
        }
    },
    PAST_APPOINTMENT(3) {
        @Override public Class<? extends ViewModelSetter> getViewClass() {
            return PastAppointmentItemView.class;
        }

        @Override public Class<? extends ListItemViewModel> getViewModelClass() {
            return PastAppointmentItemViewModel.class;
        }
    },
    STANDALONE_OFFER(4) {
        @Override public Class<? extends ViewModelSetter> getViewClass() {
            return StandAloneOfferView.class;
        }

        @Override public Class<? extends ListItemViewModel> getViewModelClass() {
            return OfferCardViewModel.class;
        }
    },
    LINKED_OFFER(5) {
        @Override public Class<? extends ViewModelSetter> getViewClass() {
            return LinkedOfferView.class;
        }

        @Override public Class<? extends ListItemViewModel> getViewModelClass() {
            return WaitListViewModel.class;
        }
    },
    INACTIVE_OFFER(6) {
        @Override public Class<? extends ViewModelSetter> getViewClass() {
            return InactiveOfferView.class;
        }

        @Override public Class<? extends ListItemViewModel> getViewModelClass() {
            return WaitListItemViewModel2.class;
        }
    },
    LOADING(7) {
        @Override public Class<? extends ViewModelSetter> getViewClass() {
            return LoadingItemView.class;
        }

        @Override public Class<? extends ListItemViewModel> getViewModelClass() {
            return EmptyRowViewModel.class;
        }
    },
    LOAD_MORE(8) {
        @Override public Class<? extends ViewModelSetter> getViewClass() {
            return LoadMoreItemView.class;
        }

        @Override public Class<? extends ListItemViewModel> getViewModelClass() {
            return ActionRowViewModel.class;
        }
    },
    GENERIC_MESSAGE(9) {
        @Override public Class<? extends ViewModelSetter> getViewClass() {
            return GenericMessageItemView.class;
        }

        @Override public Class<? extends ListItemViewModel> getViewModelClass() {
            return TextRowViewModel.class;
        }
    },
    SECTION_HEADER(10) {
        @Override public Class<? extends ViewModelSetter> getViewClass() {
            return SectionHeaderView.class;
        }

        @Override public Class<? extends ListItemViewModel> getViewModelClass() {
            return SectionHeader.class;
        }
    },
    FOOTER_SPACER(11) {
        @Override public Class<? extends ViewModelSetter> getViewClass() {
            return FooterSpacerItemView.class;
        }

        @Override public Class<? extends ListItemViewModel> getViewModelClass() {
            return FooterSpacerViewModel.class;
        }
    },
    JUST_SCHEDULED_BANNER(12) {
        @Override public Class<? extends ViewModelSetter> getViewClass() {
            return BannerView.class;
        }

        @Override public Class<? extends ListItemViewModel> getViewModelClass() {
            return JustScheduledBannerViewModel.class;
        }
    };

    /**
     * Rows are identified by this number, not by the ordinal. intValue hands it out and get
     * matches it. The numbers must stay unique: get returns the first constant with a matching
     * value, so a duplicate hides every later constant.
     */
    private int _viewType;

    /**
     * Returns the view type enum desired matching the given integer value.
     * @param viewType The integer value representing the desired view type enum.
     * @return The view type enum matching the integer value.
     */
    public static AppointmentListItemType get(int viewType) {
        // This is a linear scan over all constants on each lookup.
        for (AppointmentListItemType c : AppointmentListItemType.values()) {
            if (c._viewType == viewType) {
                return c;
            }
        }
        // An unknown number yields null rather than an exception, so callers must handle null.
        return null;
    }

    /**
     * Returns the {@code AppointmentListItemType} that corresponds to the given {@code ListItemViewModel}.
     * @param itemViewModel The view model to find type info for.
     * @return The type enumeration associated with the view model, or {@code null} if that enum could not be found.
     */
    public static AppointmentListItemType typeForItemViewModel(ListItemViewModel itemViewModel) {
        // The first match in declaration order wins, and isInstance also accepts subclasses. A
        // view model that extends another listed class resolves to whichever constant comes first.
        // A null argument never matches, so the method returns null.
        for (AppointmentListItemType itemType : values()) {
            if (itemType.getViewModelClass().isInstance(itemViewModel)) {
                return itemType;
            }
        }
        return null;
    }

    /**
     * The constructor for {@code AppointmentListItemType}.
     * @param viewType The view type that the enum will represent.
     */
    AppointmentListItemType(int viewType) {
        _viewType = viewType;
    }

    /**
     * Returns the class for the associated view.
     * @return The class corresponding to this enum.
     */
    public abstract Class<? extends ViewModelSetter> getViewClass();

    /**
     * Returns the class for the view model driving the associated view.
     * @return The class for this view's view model.
     */
    public abstract Class<? extends ListItemViewModel> getViewModelClass();

    /**
     * Returns the int value of this enum.
     * @return The int value of this enum.
     */
    public final int intValue() {
        // This is the value that get maps back to this constant.
        return _viewType;
    }
}
