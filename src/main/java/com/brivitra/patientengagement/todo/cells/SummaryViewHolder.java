package com.brivitra.patientengagement.todo.cells;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivitra.patientengagement.core.ui.ArcProgress;
import com.brivitra.patientengagement.core.utilities.UiUtil;
import com.brivitra.patientengagement.todo.R;
import com.brivitra.patientengagement.todo.models.ListEntry;
import com.brivitra.patientengagement.todo.helpers.TimeOfDayTheme;

public class SummaryViewHolder extends BaseViewHolder<TaskCounts> {

    /**
     * Holds the thumbs-up icon and the header and details texts, shown only when every task is
     * complete.
     */
    private LinearLayout thumbContainer;
    private TextView headerText;
    private TextView detailsText;
    private TextView noTasksText;
    private ImageView thumbsUp;
    private LinearLayout progressContainer;
    private ArcProgress progressArc;

    /**
     * Looks up every child view once so bind does not search the layout on each rebind. The arc
     * and title colors are read for the time of day current at construction, so they stay fixed
     * until a new holder is made.
     */
    public SummaryViewHolder(View itemView) {
        super(itemView);
        thumbContainer = (LinearLayout) itemView.findViewById(R.id.thumbContainer);

        headerText = (TextView) itemView.findViewById(R.id.wp_header_text);
        detailsText = (TextView) itemView.findViewById(R.id.wp_details_text);
        noTasksText = (TextView) itemView.findViewById(R.id.wp_no_tasks_text);
        thumbsUp = (ImageView) itemView.findViewById(R.id.wp_thumbs_up);
        progressContainer = (LinearLayout) itemView.findViewById(R.id.progressContainer);
        TextView progressPercentage = (TextView) itemView.findViewById(R.id.progressTitle);
        // The percentage title and the finished arc stroke take the header color, while the
        // unfinished stroke takes the subtext color so the remaining part stands out.
        progressPercentage.setTextColor(TimeOfDayTheme.getHeaderTextColor(itemView.getContext(), TimeOfDayTheme.getCurrentTimeOfDay()));

        progressArc = (ArcProgress) itemView.findViewById(R.id.progressArc);

        progressArc.setTextColor(TimeOfDayTheme.getHeaderTextColor(itemView.getContext(), TimeOfDayTheme.getCurrentTimeOfDay()));
        progressArc.setFinishedStrokeColor(TimeOfDayTheme.getHeaderTextColor(itemView.getContext(), TimeOfDayTheme.getCurrentTimeOfDay()));
        progressArc.setUnfinishedStrokeColor(TimeOfDayTheme.getHeaderSubtextColor(itemView.getContext(), TimeOfDayTheme.getCurrentTimeOfDay()));
        progressArc.setBottomText(itemView.getContext().getString(R.string.wp_todo_complete));
    }

    /**
     * The counts decide which state shows, but the arc value comes from the entry's completion
     * percentage rather than from completed divided by total.
     */
    @Override
    public void bind(TaskCounts item, ListEntry entry) {
        int totalItems = item.getTotalTasks();
        int completedItems = item.getCompletedTasks();
        int remainingTasks = item.getRemainingTasks();

        // A total of zero or less falls to the "no tasks today" branch below.
        if (totalItems > 0) {
            //Configure the arc progress
            noTasksText.setVisibility(View.GONE);

            //If tasks are remaining, show the progress display
            if (completedItems != totalItems) {
                progressContainer.setVisibility(View.VISIBLE);
                // Math.round turns the float percentage into a whole number, so 66.6 is shown as
                // 67, and the spoken description matches the arc.
                float progress = Math.round(entry.getCompletionPercentage());

                progressArc.setProgress(progress);
                thumbContainer.setVisibility(View.GONE);
                // The screen-reader text gets the same rounded value, cast to int so it carries no
                // decimal part.
                String contentDescription = itemView.getContext().getString(R.string.wp_todo_progressArc_accessibilityText, String.valueOf((int) progress));
                progressArc.setContentDescription(contentDescription);

            //If no tasks remaining, show thumbs up
            } else {
                // Reached when completed equals total, so the arc is hidden and the thumbs-up
                // group replaces it.
                progressContainer.setVisibility(View.GONE);
                thumbContainer.setVisibility(View.VISIBLE);
                thumbsUp.setVisibility(View.VISIBLE);
                headerText.setVisibility(View.VISIBLE);
                detailsText.setVisibility(View.VISIBLE);

                //Pick the message based on the remaining task count
                if (remainingTasks == 0) {
                    // With zero remaining the cell praises the finished work; a nonzero remaining
                    // count here, while completed equals total, gets the alternate "no more tasks"
                    // wording instead.
                    headerText.setText(R.string.wp_todo_nice_work);
                    detailsText.setText(R.string.wp_todo_tasks_completed);
                } else {
                    headerText.setText(R.string.wp_todo_thanks);
                    detailsText.setText(R.string.wp_todo_no_more_tasks);
                }

            }
        } else {
            // Both the arc and the thumbs-up group are hidden, so only the plain message shows.
            progressContainer.setVisibility(View.GONE);
            thumbContainer.setVisibility(View.GONE);
            noTasksText.setVisibility(View.VISIBLE);
            noTasksText.setText(R.string.wp_todo_no_tasks_today);
        }

        // Colors are set on every bind, not only in the branch that shows the view, so a recycled
        // holder picks up the theme for the current time of day.
        headerText.setTextColor(TimeOfDayTheme.getHeaderTextColor(itemView.getContext(), TimeOfDayTheme.getCurrentTimeOfDay()));
        detailsText.setTextColor(TimeOfDayTheme.getHeaderTextColor(itemView.getContext(), TimeOfDayTheme.getCurrentTimeOfDay()));
        noTasksText.setTextColor(TimeOfDayTheme.getHeaderTextColor(itemView.getContext(), TimeOfDayTheme.getCurrentTimeOfDay()));
        // Tints the thumbs-up drawable in place with the header color, even when the icon is
        // hidden.
        UiUtil.colorifyDrawable(thumbsUp.getDrawable(), TimeOfDayTheme.getHeaderTextColor(itemView.getContext(), TimeOfDayTheme.getCurrentTimeOfDay()));
    }
}
