/*
 * Builds its views in code: a range selector and an arc for overall completion, then one text row
 * per task category. All data comes from the parent ProgressHost. onResume asks the host to load
 * and redraws, a selector change redraws for the new range, and the host forwards load results
 * through onLoadSucceeded and onLoadFailed, which act only for the selected range. refresh() is
 * the one place the views are filled, and it does nothing until the views and the host are all
 * present.
 */
package com.brivitra.patientengagement.todo.progress;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.ui.ArcProgress;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.ToastUtil;
import com.brivitra.patientengagement.todo.R;
import com.brivitra.patientengagement.todo.models.TaskProgress;
import com.brivitra.patientengagement.todo.models.ToDoTask;
import com.brivitra.patientengagement.todo.models.responses.ProgressListResponse;
import com.brivitra.patientengagement.todo.shared.SegmentedControl;

/**
 * The progress tab of the To Do screen: overall completion for the chosen time range and the
 * completed count of each task category. Its parent fragment, a ProgressHost, holds the data.
 */
public class ProgressFragment extends Fragment implements SegmentedControl.SelectionListener {

    /**
     * The time ranges, in the order of the range control's segments.
     */
    public enum TimeRange {
        /**
         * value is the segment position passed to fromValue; days is the span the data fragment
         * sends to the progress service.
         */
        LAST_WEEK(0, 7),
        LAST_MONTH(1, 30),
        LAST_THREE_MONTHS(2, 90);

        private final int value;
        private final int days;

        TimeRange(int value, int days) {
            this.value = value;
            this.days = days;
        }

        public int getValue() {
            return value;
        }

        public int getDays() {
            return days;
        }

        /**
         * Any position without a range falls back to LAST_WEEK; for example 1 gives LAST_MONTH and
         * 3 gives LAST_WEEK.
         */
        public static TimeRange fromValue(int value) {
            for (TimeRange range : values()) {
                if (range.value == value) {
                    return range;
                }
            }
            return LAST_WEEK;
        }
    }

    /**
     * Implemented by the parent fragment; a null summary from getSummary makes refresh() stop
     * right after setting the header's loading state.
     */
    public interface ProgressHost {
        ProgressListResponse getSummary(TimeRange timeFrame);

        boolean isReady();

        int getCount(ToDoTask.TaskCategory category);

        String consumeError(TimeRange timeFrame);

        void loadData();
    }

    /**
     * Order of the category rows; OVERALL is left out because it fills the header arc instead.
     */
    private static final ToDoTask.TaskCategory[] SHOWN_CATEGORIES = {
            ToDoTask.TaskCategory.MAR, ToDoTask.TaskCategory.FLOWSHEET, ToDoTask.TaskCategory.EDUCATION,
            ToDoTask.TaskCategory.QUESTIONNAIRE, ToDoTask.TaskCategory.APPOINTMENT, ToDoTask.TaskCategory.LINK,
            ToDoTask.TaskCategory.GENERIC};

    private ProgressHost host;
    /**
     * Starts at the first segment and lives on the fragment rather than the views, so a rebuilt
     * view is set back to the range chosen before.
     */
    private TimeRange selectedRange = TimeRange.LAST_WEEK;
    /**
     * Off by default, so failures reported before the parent turns errors on produce no toast.
     */
    private boolean showErrors = false;
    private TodoProgressViewHolder header;
    private LinearLayout categoryList;

    public static ProgressFragment newInstance(PatientContext patientContext) {
        ProgressFragment fragment = new ProgressFragment();
        Bundle args = new Bundle();
        args.putParcelable("ToDo_PatientContext", patientContext);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getParentFragment() instanceof ProgressHost) {
            host = (ProgressHost) getParentFragment();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        host = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout headerView = new LinearLayout(context);
        headerView.setOrientation(LinearLayout.VERTICAL);
        SegmentedControl segmentedControl = new SegmentedControl(context);
        segmentedControl.setId(R.id.wp_header_segmented_control_id);
        headerView.addView(segmentedControl);
        ArcProgress arc = new ArcProgress(context);
        arc.setId(R.id.wp_todo_progress_header_arc);
        // The arc fills whatever it is given: the 96dp square of the summary cell, so the rows below keep their room.
        int arcSize = Math.round(96 * context.getResources().getDisplayMetrics().density);
        headerView.addView(arc, new LinearLayout.LayoutParams(arcSize, arcSize));
        root.addView(headerView);

        categoryList = new LinearLayout(context);
        categoryList.setOrientation(LinearLayout.VERTICAL);
        root.addView(categoryList);

        header = new TodoProgressViewHolder(headerView, context, root);
        header.setSegmentHandler(this);
        // Selecting the stored range here makes a rebuilt view show the segment chosen before.
        header.selectRange(selectedRange);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With the views null, refresh() returns early between onDestroyView and the next
        // onCreateView, when load callbacks may still arrive.
        header = null;
        categoryList = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (host != null) {
            // loadData is asked first so ranges still missing start loading while refresh() draws
            // whatever the host already holds.
            host.loadData();
        }
        refresh();
    }

    @Override
    public void onSelectionChanged(int newSelectionPos) {
        selectedRange = TimeRange.fromValue(newSelectionPos);
        refresh();
    }

    /**
     * Errors are shown only while the tab is visible.
     */
    public void setShowErrors(boolean showErrors) {
        this.showErrors = showErrors;
    }

    /**
     * Results for other ranges are only stored by the host; they are drawn when that range is
     * selected.
     */
    public void onLoadSucceeded(boolean wasConnected, TimeRange timeRange) {
        if (timeRange == selectedRange) {
            refresh();
        }
    }

    public void onLoadFailed(boolean cache, TimeRange timeRange) {
        if (timeRange != selectedRange || host == null) {
            return;
        }
        // The error is taken before the showErrors check, so a failure reported while errors are
        // off is dropped rather than shown later.
        String error = host.consumeError(timeRange);
        if (showErrors && getContext() != null) {
            // A blank message, including the empty string stored for an exception without one,
            // falls back to the generic server error text.
            ToastUtil.makeText(getContext(), StringUtils.isNullOrWhiteSpace(error) ? getString(R.string.wp_generic_servererror) : error, Toast.LENGTH_SHORT).show();
        }
        // With a held summary the tab redraws it; without one the views keep their current state.
        if (cache) {
            refresh();
        }
    }

    private void refresh() {
        if (header == null || categoryList == null || host == null) {
            return;
        }
        ProgressListResponse summary = host.getSummary(selectedRange);
        header.setLoading(summary != null);
        if (summary == null) {
            return;
        }
        header.bind(summary.findProgress(ToDoTask.TaskCategory.OVERALL));
        // Rows are rebuilt from scratch on each refresh, so a category that no longer qualifies
        // disappears.
        categoryList.removeAllViews();
        for (ToDoTask.TaskCategory category : SHOWN_CATEGORIES) {
            TaskProgress progress = summary.findProgress(category);
            // A category is hidden only when it has no tasks in the range and none in the current
            // list; for example EDUCATION with 0 of 0 in the range but 2 tasks in the list still
            // shows as "EDUCATION: 0 / 0".
            if (progress.getTotal() == 0 && host.getCount(category) == 0) {
                continue;
            }
            TextView row = new TextView(categoryList.getContext());
            row.setText(category.name() + ": " + progress.getComplete() + " / " + progress.getTotal());
            categoryList.addView(row);
        }
    }
}
