/*
 * Shows a list of visit stops from a DirectionsListViewModel inside the SubwayView layout it
 * extends. setViewModel ignores any other section view model and binds to the directionItems list.
 * On each change it builds one ComponentVisitView per item, with its details collapsed, and passes
 * the whole list to setStops. initView gives every constructor the same general padding on all
 * four sides.
 */
package epic.mychart.android.library.appointments.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Keep;

import com.brivitra.patientengagement.core.mvvmObserver.IPEChangeEventListener;
import com.brivitra.patientengagement.core.mvvmObserver.PEBindingManager;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.ViewModels.FutureDetailsSectionViewModel;
import epic.mychart.android.library.appointments.ViewModels.DirectionsListViewModel;
import epic.mychart.android.library.appointments.ViewModels.AppointmentInfoViewModel;
import epic.mychart.android.library.shared.Views.SubwayView;

import java.util.ArrayList;
import java.util.List;

import appointments.dialogs.FutureDetailsSectionView;

public class ComponentVisitSectionView extends SubwayView implements FutureDetailsSectionView {

    @Keep
    public ComponentVisitSectionView(Context context) {
        super(context);
        initView();
    }

    public final void initView() {
        // The padding dimension is rounded to whole pixels before it is applied.
        int padding = Math.round(getContext().getResources().getDimension(R.dimen.wp_general_padding));
        setPadding(padding, padding, padding, padding);
    }

    @Override
    public void setViewModel(FutureDetailsSectionViewModel viewModel) {
        if (!(viewModel instanceof DirectionsListViewModel)) {
            return;
        }

        DirectionsListViewModel directionsListViewModel = (DirectionsListViewModel) viewModel;

        // Bindings held for this view are cleared first so that only the new view model drives the
        // stops.
        PEBindingManager.removeBindingsFromObserver(this);

        directionsListViewModel.directionItems.bindAndFire(this, new IPEChangeEventListener<ComponentVisitSectionView, ArrayList<AppointmentInfoViewModel>>() {
            @Override
            public void onChange(ComponentVisitSectionView sender, ArrayList<AppointmentInfoViewModel> oldValue, ArrayList<AppointmentInfoViewModel> newValue) {
                // A null list still reaches setStops, as an empty list, instead of being skipped.
                List<View> stopViews = new ArrayList<>();
                if (newValue != null) {
                    for (AppointmentInfoViewModel directionItem : newValue) {
                        ComponentVisitView stopView = new ComponentVisitView(sender.getContext());
                        stopView.setViewModel(directionItem);
                        // Each stop starts collapsed without animation. When accessibility is
                        // enabled, collapseDetails expands instead, so the stops show their full
                        // details.
                        stopView.collapseDetails(false);
                        stopViews.add(stopView);
                    }
                }
                sender.setStops(stopViews);
            }
        });
    }

    public ComponentVisitSectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ComponentVisitSectionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }
}
