package epic.mychart.android.library.appointments.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Keep;

import appointments.dialogs.FutureDetailsSectionView;

import com.brivitra.patientengagement.core.mvvmObserver.IPEChangeEventListener;
import com.brivitra.patientengagement.core.mvvmObserver.PEBindingManager;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.ViewModels.FutureDetailsSectionViewModel;
import epic.mychart.android.library.appointments.ViewModels.VideoVisitJoinViewModel;
import epic.mychart.android.library.customobjects.StringProvider;

/**
 * A view that acts as an indicator for a video visit.
 */
public class VideoVisitBannerView extends FrameLayout implements FutureDetailsSectionView {
    public TextView m_label;

    /**
     * Constructor with one param
     *
     * @param context the context in which the view lives
     */
    @Keep
    public VideoVisitBannerView(Context context) {
        super(context);
        initViews();
    }

    /**
     * Constructor with two params
     *
     * @param context the context in which the view lives
     * @param attrs the attributes contained in the view
     */
    public VideoVisitBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Constructor with three params
     *
     * @param context the context in which the view lives
     * @param attrs the attributes contained in the view
     * @param defStyle the default style for the view
     */
    public VideoVisitBannerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Initializes the views
     */
    public final void initViews() {
        // The layout is inflated without a parent, so its root layout params are not applied. The
        // explicit params below make it fill the width and wrap its height.
        View view = inflate(getContext(), R.layout.wp_future_appointment_video_indicator_view, null);
        addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        m_label = (TextView)view.findViewById(R.id.wp_video_visit_indicator_label);

        IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
        // Without an organization theme, the background stays as the layout defines it.
        if (theme != null) {
            view.setBackgroundColor(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.TINT_COLOR));
        }
    }

    /**
     * Displays the values in the view model
     * @param viewModel the view model to display; ignored unless it is a join view model
     */
    @Override
    public void setViewModel(FutureDetailsSectionViewModel viewModel) {
        // Models of any other type are ignored, and any existing binding stays in place.
        if (!(viewModel instanceof VideoVisitJoinViewModel)) {
            return;
        }

        VideoVisitJoinViewModel joinViewModel = (VideoVisitJoinViewModel) viewModel;

        // Earlier bindings are cleared so that a previously set model's bannerContent changes no
        // longer update this label.
        PEBindingManager.removeBindingsFromObserver(this);

        joinViewModel.bannerContent.bindAndFire(this, new IPEChangeEventListener<VideoVisitBannerView, StringProvider>() {
            @Override
            public void onChange(VideoVisitBannerView observer, StringProvider oldVal, StringProvider newVal) {
                Context context = observer.getContext();
                // Without a context the string cannot be resolved, so the label keeps its current
                // text.
                if (context == null) {
                    return;
                }

                // A null provider clears the label.
                String text = newVal != null ? newVal.getString(context) : null;
                m_label.setText(text);
            }
        });
    }
}
