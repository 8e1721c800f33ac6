package epic.mychart.android.library.appointments.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.Keep;

import epic.mychart.android.library.R;

/**
 * A view that displays an indicator for when a video visit is connecting.
 */
public class VideoConnectingView extends FrameLayout {

    /**
     * Constructor with one param
     *
     * @param context the context in which the view lives
     */
    @Keep
    public VideoConnectingView(Context context) {
        // @Keep retains this constructor under code shrinking, so it can still be found by
        // reflection.
        super(context);
        initViews();
    }

    /**
     * Constructor with two params
     *
     * @param context the context in which the view lives
     * @param attrs the attributes contained in the view
     */
    public VideoConnectingView(Context context, AttributeSet attrs) {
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
    public VideoConnectingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Initializes the views
     */
    public final void initViews() {
        // The view shows only this layout and holds no state, so nothing needs updating after
        // construction.
        inflate(getContext(), R.layout.wp_apt_future_appointment_video_connecting_view, this);
    }
}
