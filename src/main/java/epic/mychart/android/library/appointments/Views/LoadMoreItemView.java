/*
 * A list row that shows a centered, themed "load more" message. Tapping anywhere on the row calls
 * notifyClicked on the ActionRowViewModel last given to setViewModel. The label is created in code
 * rather than inflated, and view models of other types leave the stored one unchanged.
 */
package epic.mychart.android.library.appointments.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Keep;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.ViewModels.ListItemViewModel;
import epic.mychart.android.library.appointments.ViewModels.ActionRowViewModel;

import appointments.dialogs.ViewModelSetter;

/**
 * A row item in a listview that will be tapable and perform an action when clicked when the event is passed on through setOnClickListener.
 */
public class LoadMoreItemView extends FrameLayout implements ViewModelSetter {
    /**
     * Null until an ActionRowViewModel is set; taps do nothing while it is null.
     */
    public ActionRowViewModel viewModel;

    @Keep
    public LoadMoreItemView(final Context context) {
        super(context);
        initViews();
    }

    public LoadMoreItemView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public LoadMoreItemView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * A helper method to initialize and inflate all necessary views
     */
    public final void initViews() {
        TextView label = new TextView(getContext());
        label.setText(getContext().getString(R.string.wp_generic_load_more_message));
        label.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        label.setTextAlignment(TEXT_ALIGNMENT_CENTER);
        // The dimension is in pixels and is rounded to the nearest whole pixel, so 12.6 becomes
        // 13. The result is used on all four sides.
        int padding = Math.round(getContext().getResources().getDimension(R.dimen.wp_general_padding));
        label.setPadding(padding, padding, padding, padding);
        // The params given to addView replace the ones set on the label above.
        addView(label, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

        // Add the click functionality
        class JumpClickListener implements OnClickListener {
            @Override
            public void onClick(View view) {
                if (viewModel == null) {
                    return;
                }
                viewModel.notifyClicked();
            }
        }
        // The listener sits on this whole view, not on the label. It reads the field at tap time,
        // so a later setViewModel changes which model is notified.
        setOnClickListener(new JumpClickListener());

        IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
        // Without a theme, the label keeps its default text color.
        if (theme != null) {
            label.setTextColor(theme.getBrandedColor(this.getContext(), IPETheme.BrandedColor.TINT_COLOR));
        }
    }

    @Override
    public void setViewModel(ListItemViewModel viewModel) {
        // A value of another type does not clear the field; the earlier model stays.
        if (viewModel instanceof ActionRowViewModel) {
            this.viewModel = (ActionRowViewModel)viewModel;
        }
    }
}
