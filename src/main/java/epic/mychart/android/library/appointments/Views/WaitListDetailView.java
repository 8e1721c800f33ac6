/*
 * A future-appointment detail row that, when it holds a wait-list view model, also asks that model
 * to update the wait list automatically after the normal action-click handling runs.
 */
package epic.mychart.android.library.appointments.Views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Keep;

import epic.mychart.android.library.appointments.ViewModels.FutureDetailItemViewModel;
import epic.mychart.android.library.appointments.ViewModels.WaitListItemViewModel;

public class WaitListDetailView extends FutureDetailItemView {

    public WaitListItemViewModel waitListModel;

    @Keep
    public WaitListDetailView(Context context) {
        super(context);
    }

    public WaitListDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WaitListDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The base click handling always runs first. The wait-list update happens only after
     * setViewModel has stored a WaitListItemViewModel; otherwise waitListModel stays null and the
     * click does nothing extra.
     */
    @Override
    public void onActionClick() {
        super.onActionClick();

        if (waitListModel != null) {
            waitListModel.autoUpdateWaitList();
        }
    }

    @Override
    public void setViewModel(FutureDetailItemViewModel viewModel) {
        super.setViewModel(viewModel);
        if (viewModel instanceof WaitListItemViewModel) {
            waitListModel = (WaitListItemViewModel) viewModel;
        }

    }
}
