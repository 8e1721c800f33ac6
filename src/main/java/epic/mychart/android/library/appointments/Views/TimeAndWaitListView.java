/*
 * Stacks a time section and a wait-list section inside one themed container and shows each one
 * only while an AppointmentDetailViewModel supplies a model for it. initViews inflates the layout
 * directly into this frame and caches both child views. setViewModel then binds detailObservable
 * to timeView and subDetailObservable to waitListDetailView. Each listener hides its child on null
 * and otherwise shows it and passes the new model down, so the two sections change independently
 * of each other.
 */
package epic.mychart.android.library.appointments.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.Keep;

import com.brivitra.patientengagement.core.mvvmObserver.IPEChangeEventListener;
import com.brivitra.patientengagement.core.mvvmObserver.PEBindingManager;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.ViewModels.WaitListItemViewModel;
import epic.mychart.android.library.appointments.ViewModels.AppointmentActionsViewModel;
import epic.mychart.android.library.appointments.ViewModels.FutureDetailsSectionViewModel;
import epic.mychart.android.library.appointments.ViewModels.AppointmentDetailViewModel;

import appointments.dialogs.FutureDetailsSectionView;

public class TimeAndWaitListView extends FrameLayout implements FutureDetailsSectionView {

    /**
     * Cached after inflation; both listeners reach these views through their observer argument.
     */
    public TimeView timeView;
    public WaitListDetailView waitListDetailView;

    @Keep
    public TimeAndWaitListView(Context context)
    {
        super(context);
        initViews();
    }

    public TimeAndWaitListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initViews();
    }

    public TimeAndWaitListView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public final void initViews()
    {
        // Passing this frame as the root attaches the inflated content to it directly, which lets
        // the findViewById calls below find the children.
        inflate(getContext(), R.layout.wp_time_and_wait_list_action_container, this);
        timeView = (TimeView)findViewById(R.id.wp_time_view);
        waitListDetailView = (WaitListDetailView)findViewById(R.id.wp_wait_list_detail_view);
        IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
        if(theme != null)
        {
            // Only applied when a theme exists; here the frame itself takes the branded background
            // color, not the tint.
            setBackgroundColor(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.BACKGROUND_COLOR));
        }
    }

    @Override
    public void setViewModel(FutureDetailsSectionViewModel viewModel)
    {
        // Other section model types return before bindings are cleared, so the view keeps whatever
        // it was bound to before.
        if (!(viewModel instanceof AppointmentDetailViewModel)) {
            return;
        }
        final AppointmentDetailViewModel appointmentDetailViewModel = (AppointmentDetailViewModel)viewModel;
        // Clears earlier bindings for this view so that rebinding does not stack listeners from a
        // previous model.
        PEBindingManager.removeBindingsFromObserver(this);
        appointmentDetailViewModel.detailObservable.bindAndFire(this, new IPEChangeEventListener<TimeAndWaitListView, AppointmentActionsViewModel>() {
            @Override
            public void onChange(TimeAndWaitListView observer, AppointmentActionsViewModel oldValue, AppointmentActionsViewModel newValue) {
                // A null actions model hides the time section but does not reset its contents.
                if(newValue == null)
                {
                    observer.timeView.setVisibility(GONE);
                }
                else
                {
                    observer.timeView.setVisibility(VISIBLE);
                    observer.timeView.setViewModel(newValue);
                }
            }
        });

        appointmentDetailViewModel.subDetailObservable.bindAndFire(this, new IPEChangeEventListener<TimeAndWaitListView, WaitListItemViewModel>() {
            @Override
            public void onChange(TimeAndWaitListView observer, WaitListItemViewModel oldValue, WaitListItemViewModel newValue) {
                // The wait-list section follows the same rule: it is hidden on null and shown and
                // re-bound on any other value.
                if (newValue == null)
                {
                    observer.waitListDetailView.setVisibility(GONE);
                }
                else
                {
                    observer.waitListDetailView.setVisibility(VISIBLE);
                    observer.waitListDetailView.setViewModel(newValue);
                }
            }
        });
    }
}
