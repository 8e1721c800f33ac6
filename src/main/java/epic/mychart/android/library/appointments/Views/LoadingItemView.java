/*
 * A list row that shows a fixed loading message. The constructors inflate the loading layout as
 * its only child, set its background and put the loading string in its message view. The row holds
 * no view model, and setViewModel accepts any value and ignores it.
 */
package epic.mychart.android.library.appointments.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Keep;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.ViewModels.ListItemViewModel;

import appointments.dialogs.ViewModelSetter;

/**
 * A list row that shows a loading message while more items are added to the list.
 */
public class LoadingItemView extends FrameLayout implements ViewModelSetter {
    @Keep
    public LoadingItemView(final Context context) {
        super(context);
        initViews();
    }

    public LoadingItemView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public LoadingItemView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * A helper method that will initialize and inflate all necessary views
     */
    public final void initViews() {
        // Inflated without a parent, so its size comes from the params given to addView: full
        // width, with the height wrapping its content.
        View layout = inflate(getContext(), R.layout.wp_loading_dialog, null);
        addView(layout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        layout.setBackgroundColor(-1);
        TextView message = (TextView) layout.findViewById(R.id.wp_loading_message);
        message.setText(getContext().getString(R.string.wp_generic_loading_message));
    }

    /**
     * Left empty because nothing in this row depends on a view model, so it looks the same
     * whatever is passed.
     */
    @Override
    public void setViewModel(ListItemViewModel viewModel) {

    }
}
