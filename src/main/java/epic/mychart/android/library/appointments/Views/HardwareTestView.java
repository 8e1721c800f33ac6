/*
 * A Get Ready row for the appointment's hardware test. It relies on FutureDetailItemView for its
 * layout and binding and adds only the action handling. setViewModel passes every model to the
 * base class and also keeps it when it is a HardwareTestViewModel; onActionClick then asks that
 * kept model to report the hardware test.
 */
package epic.mychart.android.library.appointments.Views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Keep;

import epic.mychart.android.library.appointments.ViewModels.GetReadyItemViewModel;
import epic.mychart.android.library.appointments.ViewModels.HardwareTestViewModel;

/** The detail row view for the hardware test of the appointment. */
public class HardwareTestView extends FutureDetailItemView {
    /**
     * Stays null until a HardwareTestViewModel is set. A later model of another type leaves the
     * previously kept one in place.
     */
    public HardwareTestViewModel hardwareTestViewModel;

    /** Constructs a new instance of HardwareTestView from the Context. */
    @Keep
    public HardwareTestView(Context context) {
        super(context);
    }

    public HardwareTestView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HardwareTestView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    @Override
    public void onActionClick() {
        // A click before a matching model has been set does nothing.
        if (hardwareTestViewModel != null) {
            hardwareTestViewModel.notifyHardwareTest();
        }
    }

    @Override
    public void setViewModel(GetReadyItemViewModel pViewModel) {
        super.setViewModel(pViewModel);
        if (pViewModel instanceof HardwareTestViewModel) {
            hardwareTestViewModel = (HardwareTestViewModel)pViewModel;
        }
    }

}
