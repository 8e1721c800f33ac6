package epic.mychart.android.library.appointments.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Keep;

import appointments.dialogs.ViewModelSetter;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.utilities.UiUtil;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.ViewModels.ListItemViewModel;
import epic.mychart.android.library.appointments.ViewModels.VisitGuideRowViewModel;

/**
 * Item view for the visit guide cell.
 */
public class VisitGuideItemView extends FrameLayout implements ViewModelSetter {

    public VisitGuideRowViewModel viewModel;

    public TextView label;

    /**
     * Constructor with one param
     *
     * @param context the context in which the view lives
     */
    @Keep
    public VisitGuideItemView(Context context) {
        super(context);
        initViews();
    }

    /**
     * Constructor with two params
     *
     * @param context the context in which the view lives
     * @param attrs the attributes contained in the view
     */
    public VisitGuideItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Constructor with three params
     *
     * @param context  the context in which the view lives
     * @param attrs    the attributes contained in the view
     * @param defStyle the default style for the view
     */
    public VisitGuideItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Initializes the views
     */
    public final void initViews() {
        // The layout's root must be a LinearLayout, or this cast throws. Inflating without a
        // parent means addView applies default layout params.
        LinearLayout v = (LinearLayout) FrameLayout.inflate(getContext(), R.layout.wp_apt_pvg_list_cell, null);
        addView(v);
        label = (TextView)v.findViewById(R.id.wp_visit_guide_view_main_label);
        // The listener is set once and reads viewModel at click time, so clicks before
        // setViewModel are ignored.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewModel == null) {
                    return;
                }
                viewModel.onClick();
            }
        });

        IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
        // The icon tint and the warning background are applied only when an organization theme
        // exists. Otherwise both keep their layout defaults.
        if (theme != null) {
            ImageView icon = (ImageView)v.findViewById(R.id.wp_pvg_cell_icon);
            UiUtil.colorifyDrawable(getContext(), icon.getDrawable());

            LinearLayout ll = v;
            ll.setBackgroundColor(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.WARNING_BACKGROUND_COLOR));
        }
    }

    @Override
    public void setViewModel(ListItemViewModel viewModel) {
        // Models of any other type are ignored, and the previous model and label text stay.
        if (!(viewModel instanceof VisitGuideRowViewModel)) {
            return;
        }

        VisitGuideRowViewModel vm = (VisitGuideRowViewModel) viewModel;
        this.viewModel = vm;
        label.setText(vm.getText(getContext()));
    }
}
