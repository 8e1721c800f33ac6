/*
 * Lays out content views as a vertical list of stops, each with a circle marker and a connector
 * line. setStops rebuilds all children, wrapping each content view in a SubwayStopView and then
 * hiding the connector on the final stop. Each stop inflates its own layout, places the content in
 * its container and tints the marker and line with the organization theme.
 */
package epic.mychart.android.library.shared.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.utilities.UiUtil;

import epic.mychart.android.library.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical subway-style layout with connector lines and station markers.
 */
public class SubwayView extends LinearLayout
{
    /**
     * Returns a list of all SubwayStopView children of this view.
     */
    private List<SubwayStopView> getSubwayViews()
    {
        // Children that are not stops are skipped.
        List<SubwayStopView> stopViews = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++)
        {
            View child = getChildAt(i);
            if (child instanceof SubwayStopView)
            {
                stopViews.add((SubwayStopView) child);
            }
        }
        return stopViews;
    }

    private SubwayStopView getLastSubwayStopView() {
        int childCount = getChildCount();
        if (childCount <= 0) { // no children, return null
            return null;
        }
        // Only the final child is checked, so a non-stop child at the end means no stop has its
        // connector hidden.
        View child = getChildAt(childCount - 1);
        if (child instanceof SubwayStopView) {
            return (SubwayStopView)child;
        }
        // the last child was not a SubwayStopView. return null.
        return null;
    }

    public SubwayView(Context context)
    {
        super(context);
        initView();
    }

    public SubwayView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView();
    }

    public SubwayView(Context context, AttributeSet attrs, int styleId)
    {
        super(context, attrs, styleId);
        initView();
    }

    private void initView()
    {
        setOrientation(LinearLayout.VERTICAL);
    }

    public final SubwayStopView createStopView(View content, boolean connectorVisible)
    {
        return new SubwayStopView(getContext(), content, connectorVisible);
    }

    public void setStops(List<View> contentViews)
    {
        // Any previous stops or other children are cleared first, so each call fully replaces the
        // list.
        removeAllViews();
        for (View v : contentViews)
        {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Each stop is created with false, keeping its line visible, and a list of three gets
            // lines on the first two after the last one is changed below.
            addView(createStopView(v, false), params);
        }
        // set the last stop view to hide its connector
        SubwayStopView lastStop = getLastSubwayStopView();
        if (lastStop != null){
            // Passing true hides the line, so the last stop has no connector below it.
            lastStop.setConnectorVisible(true);
        }
    }

    public class SubwayStopView extends ConstraintLayout
    {
        public FrameLayout contentContainer;
        public View circleView;
        public View lineView;

        public SubwayStopView(Context context, View content, boolean connectorVisible)
        {
            super(context);
            initViews();
            setContent(content, connectorVisible);
        }

        public final void initViews(){
            // The layout is inflated before any views are looked up, and setContent relies on the
            // container found here.
            inflate(getContext(), R.layout.wp_shared_subway_stop, this);
            circleView = findViewById(R.id.wp_subway_circle_stop_view);
            lineView = findViewById(R.id.wp_subway_line_view);
            contentContainer = findViewById(R.id.wp_content_container);

            applyTheme();
        }

        public void setContent(View content, boolean connectorVisible){
            // Clearing the container first lets setContent be called again to replace the content.
            contentContainer.removeAllViews();
            contentContainer.addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            setConnectorVisible(connectorVisible);
        }

        public final void applyTheme(){
            IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
            if (theme != null) {
                // The marker is tinted by changing its background drawable; the line takes the
                // theme's tint color.
                UiUtil.colorifyDrawable(getContext(), circleView.getBackground());
                lineView.setBackgroundColor(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.TINT_COLOR));
            }
        }

        // true hides the connector line
        public void setConnectorVisible(boolean isEnabled){
            // Gone rather than invisible, so a hidden line takes no space.
            lineView.setVisibility(isEnabled ? GONE : VISIBLE);
        }
    }

}
