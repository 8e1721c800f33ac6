package epic.mychart.android.library.appointments.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Keep;

import appointments.dialogs.FutureDetailsSectionView;

import com.brivitra.patientengagement.core.mvvmObserver.IPEChangeEventListener;
import com.brivitra.patientengagement.core.mvvmObserver.PEBindingManager;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.ViewModels.FutureDetailsSectionViewModel;
import epic.mychart.android.library.appointments.ViewModels.VideoVisitQueueTimeViewModel;
import epic.mychart.android.library.customobjects.StringProvider;
import epic.mychart.android.library.utilities.ViewUtils;

/**
 * A view that displays the queued time of a video visit.
 */
public class VideoVisitQueueTimeView extends FrameLayout implements FutureDetailsSectionView {
    public TextView scheduledApptNoticeView;

    /**
     * Constructor with one param
     *
     * @param context the context in which the view lives
     */
    @Keep
    public VideoVisitQueueTimeView(Context context) {
        super(context);
        initViews();
    }

    /**
     * Constructor with two params
     *
     * @param context the context in which the view lives
     * @param attrs the attributes contained in the view
     */
    public VideoVisitQueueTimeView(Context context, AttributeSet attrs) {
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
    public VideoVisitQueueTimeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Initializes the views
     */
    public final void initViews() {
        // This view is the root, so the layout is attached to it and findViewById below searches
        // it.
        inflate(getContext(), R.layout.wp_video_visit_queue_time, this);

        scheduledApptNoticeView = (TextView)findViewById(R.id.wp_queued_time_label);
    }

    /**
     * Displays the values in the view model
     * @param viewModel the view model to display; ignored unless it is a queue time view model
     */
    @Override
    public void setViewModel(FutureDetailsSectionViewModel viewModel) {
        // Models of any other type are ignored and leave the current text as it is.
        if (!(viewModel instanceof VideoVisitQueueTimeViewModel)) {
            return;
        }

        VideoVisitQueueTimeViewModel queueView = (VideoVisitQueueTimeViewModel) viewModel;
        // Removes the binding of a previous view model before binding the new one.
        PEBindingManager.removeBindingsFromObserver(this);

        // The listener writes to scheduledApptNoticeView each time it fires, using the observer's
        // context to resolve the string.
        queueView.queueTimeObservable.bindAndFire(this, new IPEChangeEventListener<VideoVisitQueueTimeView, StringProvider>() {
            @Override
            public void onChange(VideoVisitQueueTimeView observer, StringProvider oldVal, StringProvider newVal) {
                // A null provider passes null text, so an unset queue time shows nothing.
                String string = newVal == null ? null : newVal.getString(observer.getContext());
                ViewUtils.setText(scheduledApptNoticeView, string);
            }
        });
    }
}
