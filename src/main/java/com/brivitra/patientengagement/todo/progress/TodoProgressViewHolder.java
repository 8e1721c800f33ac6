/*
 * Binds the to-do progress header: an arc that shows overall completion as a percentage, and a
 * three-way range selector for last week, last month and last three months. The colors come from
 * TimeOfDayTheme for the time of day when the holder is built, and they are not updated while the
 * holder lives. bind passes on only TaskProgress of the OVERALL category, so other categories
 * leave the arc unchanged. Range selection, the selection handler and touch handling are passed on
 * to SegmentedControl.
 */
package com.brivitra.patientengagement.todo.progress;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.brivitra.patientengagement.core.ui.ArcProgress;
import com.brivitra.patientengagement.todo.R;
import com.brivitra.patientengagement.todo.helpers.TimeOfDayTheme;
import com.brivitra.patientengagement.todo.models.TaskProgress;
import com.brivitra.patientengagement.todo.models.ToDoTask;
import com.brivitra.patientengagement.todo.shared.SegmentedControl;

import java.util.ArrayList;

public class TodoProgressViewHolder extends ProgressViewHolder<TaskProgress> {

    /**
     * The last OVERALL progress that was shown.
     */
    private TaskProgress progressModel;
    private SegmentedControl segmentedControl;
    private ArcProgress progressArc;

    public TodoProgressViewHolder(@NonNull View itemView, Context c, ViewGroup container) {
        super(itemView);
        segmentedControl = itemView.findViewById(R.id.wp_header_segmented_control_id);
        setupSegments(c);

        progressArc = itemView.findViewById(R.id.wp_todo_progress_header_arc);
        // The arc text and the finished stroke share the header text color, while the unfinished
        // stroke uses the dimmer subtext color.
        progressArc.setTextColor(TimeOfDayTheme.getHeaderTextColor(itemView.getContext(), TimeOfDayTheme.getCurrentTimeOfDay()));
        progressArc.setFinishedStrokeColor(TimeOfDayTheme.getHeaderTextColor(itemView.getContext(), TimeOfDayTheme.getCurrentTimeOfDay()));

        progressArc.setUnfinishedStrokeColor(TimeOfDayTheme.getHeaderSubtextColor(itemView.getContext(), TimeOfDayTheme.getCurrentTimeOfDay()));
        progressArc.setBottomText(itemView.getContext().getString(R.string.wp_todo_complete));
    }

    /**
     * selectRange chooses a segment by TimeRange.getValue(), so the order of labels here must
     * match those values.
     */
    private void setupSegments(Context c) {
        segmentedControl.setTintColor(TimeOfDayTheme.getHeaderTextColor(itemView.getContext(), TimeOfDayTheme.getCurrentTimeOfDay()));

        segmentedControl.setOffColor(TimeOfDayTheme.getBackgroundColor(itemView.getContext(), TimeOfDayTheme.getCurrentTimeOfDay()));

        ArrayList<String> segmentLabels = new ArrayList<>();
        segmentLabels.add(c.getString(R.string.wp_todo_progress_range_last_week));
        segmentLabels.add(c.getString(R.string.wp_todo_progress_range_last_month));
        segmentLabels.add(c.getString(R.string.wp_todo_progress_range_last_three_months));
        segmentedControl.setSegments(segmentLabels);
    }

    private void updateProgress(TaskProgress model) {
        if (model.getContentType() == ToDoTask.TaskCategory.OVERALL) {
            this.progressModel = model;
            // Turns the ratio into a whole percentage: 0.756 becomes 76 and 0.004 becomes 0.
            int progress = Math.round(model.getCompletionRatio() * 100);
            progressArc.setProgress(progress);

            // The screen-reader text uses the same rounded percentage that the arc shows.
            String accessibilityText = itemView.getContext().getString(R.string.wp_todo_progressArc_accessibilityText, String.valueOf(progress));
            progressArc.setContentDescription(accessibilityText);
        } else {
            this.progressModel = new TaskProgress(ToDoTask.TaskCategory.OVERALL);
            progressArc.setProgress(progressModel.getCompletionRatio());
        }
    }


    public void selectRange(ProgressFragment.TimeRange range) {
        segmentedControl.setSelection(range.getValue());
    }

    @Override
    public void bind(TaskProgress model) {
        // Models of any category other than OVERALL are dropped here, so they never reach
        // updateProgress.
        if(model.getContentType() == ToDoTask.TaskCategory.OVERALL) {
            progressModel = model;
            updateProgress(model);
        }
        return;
    }

    /**
     * The handler receives segment selections; this class does not react to them itself.
     */
    public void setSegmentHandler(SegmentedControl.SelectionListener handler) {
        this.segmentedControl.setHandler(handler);
    }

    public void setLoading(boolean loading) {
        if (loading) {
            segmentedControl.attachTouchListeners();
        } else {
            segmentedControl.clearTouchListeners();
        }
    }

}
