/*
 * Shows a single status line for a cancellation request. It binds the cancellation text of a
 * CancellationRequestViewModel to a TextView added as this frame's only child. The view must be
 * created through a constructor, which builds the label before setViewModel can bind to it.
 */
package epic.mychart.android.library.appointments.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Keep;

import com.brivitra.patientengagement.core.mvvmObserver.IPEChangeEventListener;
import com.brivitra.patientengagement.core.mvvmObserver.PEBindingManager;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.ViewModels.FutureDetailsSectionViewModel;
import epic.mychart.android.library.appointments.ViewModels.CancellationRequestViewModel;
import epic.mychart.android.library.customobjects.StringProvider;
import appointments.dialogs.FutureDetailsSectionView;

/**
 * Cancellation indicator
 */
public class CancelledIndicatorView extends FrameLayout implements FutureDetailsSectionView {
    public TextView statusLabel;


    @Keep
    public CancelledIndicatorView(Context context) {
        super(context);
        initViews();
    }

    public CancelledIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CancelledIndicatorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public final void initViews() {
        // Inflating with a null parent drops the layout params of the XML root, so addView
        // supplies a match-parent width and a wrap-content height. The cast requires the layout's
        // root to be a TextView, or a ClassCastException is thrown.
        TextView root = (TextView) inflate(getContext(), R.layout.wp_cancelled_indicator_view, null);
        statusLabel = root;
        addView(root, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

    }

    @Override
    public void setViewModel(FutureDetailsSectionViewModel itemViewModel) {
        // Other FutureDetailsSectionViewModel types leave the current binding in place.
        if (!(itemViewModel instanceof CancellationRequestViewModel)) {
            return;
        }

        CancellationRequestViewModel viewModel = (CancellationRequestViewModel) itemViewModel;

        // Removes bindings left from an earlier CancellationRequestViewModel before binding the
        // new one.
        PEBindingManager.removeBindingsFromObserver(this);

        viewModel.cancellationText.bindAndFire(this, new IPEChangeEventListener<CancelledIndicatorView, StringProvider>() {
            @Override
            public void onChange(CancelledIndicatorView cancelledIndicatorView, StringProvider oldValue, StringProvider newValue) {
                // A null provider sets null text, which a TextView shows as empty.
                getStatusLabel(CancelledIndicatorView.this).setText(newValue == null ? null : newValue.getString(getContext()));
            }
        });
    }

    public static TextView getStatusLabel(CancelledIndicatorView v) {
        return v.statusLabel;
    }
}
