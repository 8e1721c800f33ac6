package epic.mychart.android.library.appointments.Views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Keep;

import epic.mychart.android.library.appointments.ViewModels.GetReadyItemViewModel;
import epic.mychart.android.library.appointments.ViewModels.VisitGuideViewModel2;

/**
 * Detail item whose action opens the visit guide. The action does nothing until a
 * VisitGuideViewModel2 has been set.
 */
public class VisitGuideDetailView extends FutureDetailItemView {
    public VisitGuideViewModel2 viewModel3;

    /**
     * Constructor with one param
     *
     * @param context the context in which the view lives
     */
    @Keep
    public VisitGuideDetailView(Context context) {
        super(context);
    }

    /**
     * Constructor with two params
     *
     * @param context the context in which the view lives
     * @param attrs the attributes contained in the view
     */
    public VisitGuideDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Constructor with three params
     *
     * @param context The context in which the view lives
     * @param attrs The attributes contained in the view
     * @param defStyle The default style for the view
     */
    public VisitGuideDetailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onActionClick() {
        if (viewModel3 != null) {
            viewModel3.onViewVisitGuideClicked();
        }
    }

    @Override
    public void setViewModel(GetReadyItemViewModel source) {
        // The superclass always receives the source. viewModel3 is replaced only by a matching
        // type, so any other source leaves the previous value in place.
        super.setViewModel(source);

        if (source instanceof VisitGuideViewModel2) {
            viewModel3 = (VisitGuideViewModel2)source;
        }
    }
}
