/*
 * Row of equal-width text segments where exactly one is highlighted. setSegments builds the labels
 * once, using end shapes that follow layout direction. Once attachTouchListeners has run, touching
 * a label calls setSelection, which recolors every segment and notifies the SelectionListener when
 * the index changes. The text size and stroke color are read when the labels are built, so their
 * setters must be called before setSegments.
 */
package com.brivitra.patientengagement.todo.shared;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.brivitra.patientengagement.todo.R;

import androidx.core.content.res.ResourcesCompat;

import java.util.ArrayList;
import java.util.List;

public class SegmentedControl extends LinearLayout implements View.OnTouchListener {
    private List<SegmentLabel> segments;
    private int selection;
    private int tintColor;
    private int offColor;
    private int textSize;
    private SelectionListener listener;

    public SegmentedControl(Context context) {
        this(context, null);
    }

    /**
     * Defaults used unless the setters run before setSegments; the text size is in sp, since it is
     * set through TextView.setTextSize(float).
     */
    public SegmentedControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        textSize = 14;
        tintColor = Color.rgb(0, 128, 255);
        offColor = Color.rgb(233, 233, 233);
        selection = 0;
        segments = new ArrayList<>();
    }

    /**
     * Inverts the colors for the chosen segment: unselected segments get an off fill with tint
     * text, the chosen one a tint fill with off text. It relies on each background being a
     * GradientDrawable, as setSegments also assumes, and an out-of-range position throws.
     */
    private void updateSelectionColors(int atPosition)
    {
        for (TextView segment: segments)
        {
            ((GradientDrawable)segment.getBackground()).setColor(offColor);
            segment.setTextColor(tintColor);
        }
        TextView on = segments.get(atPosition);
        ((GradientDrawable)on.getBackground()).setColor(tintColor);
        on.setTextColor(offColor);
    }
    public void clearTouchListeners()
    {
        setOnTouchListener(null);
        for (SegmentLabel label : segments)
            label.setOnTouchListener(null);
    }
    /**
     * Takes effect only once and only with at least two entries; later calls, or lists of zero or
     * one, are ignored.
     */
    public void setSegments(List<String> segmentList)
    {
        if (segments.size() != 0) return;
        if (segmentList.size() < 2) return;
        int ii = 0;
        for (String s : segmentList)
        {
            TextView label = new SegmentLabel(getContext());
            Configuration config = getContext().getResources().getConfiguration();
            // MATCH_PARENT width, WRAP_CONTENT height and weight 1 give equal widths; the -2 side
            // margins pull neighbors 2 px into each other.
            LinearLayout.LayoutParams layoutParams = new LayoutParams(-1, -2, 1.0F);
            layoutParams.setMargins(-2, 0, -2, 0);

            // 4 is View.TEXT_ALIGNMENT_CENTER.
            label.setTextAlignment(4);
            label.setPadding(0, 15, 0, 15);
            label.setTextSize((float) textSize);
            label.setText(s);
            label.setTextColor(tintColor);

            Drawable backgroundDrawable;
            // Layout direction 1 is RTL, so the shapes swap: with three segments in RTL, index 0
            // gets the right shape, index 2 the left shape and index 1 the middle one.
            if (ii == 0)
            {
                backgroundDrawable = (config.getLayoutDirection() != 1 ?
                        ResourcesCompat.getDrawable(getResources(), R.drawable.wp_segmented_control_left_segment, null) :
                        ResourcesCompat.getDrawable(getResources(), R.drawable.wp_segmented_control_right_segment, null));
            }
            else if (ii == segmentList.size() - 1)
            {
                backgroundDrawable = (config.getLayoutDirection() != 1 ?
                        ResourcesCompat.getDrawable(getResources(), R.drawable.wp_segmented_control_right_segment, null) :
                        ResourcesCompat.getDrawable(getResources(), R.drawable.wp_segmented_control_left_segment, null));
            }
            else
            {
                backgroundDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.wp_segmented_control_mid_segment, null);
            }

            label.setLayoutParams(layoutParams);
            // mutate gives this label its own drawable state, so recoloring one segment does not
            // change others built from the same resource.
            label.setBackground(backgroundDrawable.mutate());
            GradientDrawable segmentBackground = (GradientDrawable)label.getBackground();
            segmentBackground.setStroke(4, tintColor);
            // Only the segment at the current selection, 0 by default, starts filled.
            if (ii == selection)
            {
                segmentBackground.setColor(tintColor);
                label.setTextColor(offColor);
            }
            addView(label);
            label.setFocusable(true);
            // The cast holds because each label is created as a SegmentLabel.
            segments.add((SegmentLabel) label);
            ii++;
        }
    }

    /**
     * Registers on the container and on every built label, so labels added by a later setSegments
     * call would not be covered; clearTouchListeners undoes this.
     */
    public void attachTouchListeners()
    {
        setOnTouchListener(this);
        for (SegmentLabel label : segments)
            label.setOnTouchListener(this);
    }

    public int getSelection()
    {
        return selection;
    }

    /**
     * Runs for every MotionEvent of a gesture (down, move, up), so setSelection can run several
     * times, but the listener hears only the first change. Touches on the container itself, not on
     * a label, return false.
     */
    @Override
    public boolean onTouch(View view, MotionEvent m)
    {
        performClick();
        for (int ii = 0; ii < segments.size(); ii ++)
        {
            if (segments.get(ii) == view)
            {
                setSelection(ii);
                segments.get(ii).performClick();
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean performClick()
    {
        super.performClick();
        return true;
    }

    public void setHandler(SelectionListener sl)
    {
        listener = sl;
    }
    public void setOffColor(int color)
    {
        offColor = color;
    }
    /**
     * setHandler must have been called before a changing selection reaches this, since the
     * listener is invoked without a null check; the colors are refreshed even when the index is
     * unchanged.
     */
    public void setSelection(int position)
    {
        updateSelectionColors(position);
        if (selection != position)
        {
            listener.onSelectionChanged(position);
        }
        selection = position;
    }

    public void setTextSize(int textSize)
    {
        this.textSize = textSize;
    }
    /**
     * Strokes keep the color from build time, but later recolors use the new tint.
     */
    public void setTintColor(int color)
    {
        tintColor = color;
    }


    /**
     * Label that turns any touch reaching its own handler into a click.
     */
    public class SegmentLabel extends AppCompatTextView
    {
        public SegmentLabel(Context context)
        {
            super(context);
        }

        /**
         * Reached only when no touch listener has consumed the event; it returns true only if a
         * click listener is set.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event)
        {
            super.onTouchEvent(event);
            return callOnClick();
        }
        @Override
        public boolean performClick()
        {
            return super.performClick();
        }
    }
    public interface SelectionListener
    {
        void onSelectionChanged(int newSelectionPos);
    }
}
