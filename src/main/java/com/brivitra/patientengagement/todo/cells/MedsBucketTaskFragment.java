package com.brivitra.patientengagement.todo.cells;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.ui.BottomButton;
import com.brivitra.patientengagement.core.utilities.DateUtil;
import com.brivitra.patientengagement.todo.R;
import com.brivitra.patientengagement.todo.helpers.TimeOfDayTheme;
import com.brivitra.patientengagement.todo.helpers.TodoHelper;
import com.brivitra.patientengagement.todo.models.ListEntry;
import com.brivitra.patientengagement.todo.models.MedicationTask;
import com.brivitra.patientengagement.todo.models.TodoItem;

import java.util.List;

/**
 * Inner fragment containing the recyclerview for this bucket's tasks
 */
public class MedsBucketTaskFragment extends Fragment implements TodoAdapter.ChangeListener {

    /**
     * The host looks this fragment up by this tag in its child FragmentManager before creating a
     * new one.
     */
    private static final String FRG_TAG = "ToDo.tasks.MedsBucketTaskFragment";
    private static final String KEY_SHOW_FUTURE_TASKS = "ToDo.tasks.MedsBucketTaskFragment.showFuture";
    private static final String KEY_PATIENT_CONTEXT = "ToDo_PatientContext";
    private RecyclerView recyclerView;
    private MedsBucketTaskHost host;
    private BottomButton markAllButton;
    private TodoAdapter adapter;
    /**
     * The click only delegates to the adapter; the button's label and visibility are handled in
     * updateMarkAllButton.
     */
    private View.OnClickListener markAllListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getAdapter().refreshMedications();
        }
    };

    public MedsBucketTaskFragment() {
        // Required empty public constructor
    }

    public static MedsBucketTaskFragment newInstance(PatientContext patientContext, boolean showFutureTasks) {
        MedsBucketTaskFragment fragment = new MedsBucketTaskFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable(KEY_PATIENT_CONTEXT, patientContext);
        arguments.putBoolean(KEY_SHOW_FUTURE_TASKS, showFutureTasks);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Called only after onCreateView has checked that the host's bucket data is non-null. Both
     * texts use the header color for the current time of day, matching the background set in
     * onCreateView.
     */
    private void bindHeader(View view) {
        TextView title = (TextView) view.findViewById(R.id.wp_meds_bucket_name);
        TextView subtitle = (TextView) view.findViewById(R.id.wp_meds_bucket_date);

        String bucketName = TodoHelper.getReminderGroupName(host.getBucketData().getBucket(), getContext());
        String formattedTitle = getString(R.string.wp_todo_medscoach_medication_title, bucketName);

        String reminderDate = DateUtil.getDateString(host.getBucketData().getDueDate(), DateUtil.DateFormatStyle.SHORT_MONTH_DATE_YEAR);
        String formattedSubtitle = getString(R.string.wp_todo_medscoach_medication_subtitle_date, reminderDate);

        title.setText(formattedTitle);
        subtitle.setText(formattedSubtitle);

        title.setTextColor(TimeOfDayTheme.getHeaderTextColor(getContext(), TimeOfDayTheme.getCurrentTimeOfDay()));
        subtitle.setTextColor(TimeOfDayTheme.getHeaderTextColor(getContext(), TimeOfDayTheme.getCurrentTimeOfDay()));
    }

    private void initViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.wp_meds_bucket_recyclerview);
        LinearLayoutManager mgr = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mgr);

        // Defaults to hiding future tasks when the fragment has no arguments.
        boolean showFutureTasks = false;
        if (getArguments() != null) {
            showFutureTasks = getArguments().getBoolean(KEY_SHOW_FUTURE_TASKS);
        }

        // The adapter reads the presenter owned by the host's retained fragment, so the rows
        // survive recreation of this fragment. Registering this fragment as change listener routes
        // adapter changes to onChanged.
        adapter = new TodoAdapter(null, this, getPatientContext(), true, host.getBucketData().isMyc3Enabled(), showFutureTasks, false, false);
        adapter.setChangeListener(this);
        adapter.setTaskList(host.getPresenter());
        recyclerView.setAdapter(adapter);

        markAllButton = (BottomButton) view.findViewById(R.id.wp_meds_bucket_markallastaken_button);
        markAllButton.setOnClickListener(markAllListener);
        markAllButton.setRecyclerView(recyclerView);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Skips reporting while dragging or settling, so tasks that only flash past are
                // not marked viewed.
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    return; // only report visible tasks if the list has stopped scrolling.
                }

                reportVisibleTasks(getRecyclerView());
            }
        });

        // the tag holds the last seen visibility, so the first layout reports the visible tasks
        recyclerView.setTag(View.INVISIBLE);
        // onGlobalLayout runs on every layout pass, and the tag stops repeated reports. For
        // example, with the tag at INVISIBLE and the list VISIBLE, the tasks are reported and the
        // tag becomes VISIBLE. Later layouts skip reporting until the visibility leaves VISIBLE
        // and returns. The Integer cast depends on the tag always holding a visibility int.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (getRecyclerView().getVisibility() == View.VISIBLE && ((Integer) (getRecyclerView().getTag())) != View.VISIBLE) {
                    reportVisibleTasks(getRecyclerView());
                }

                getRecyclerView().setTag(getRecyclerView().getVisibility());
            }
        });

        // Together with the INVISIBLE tag set above, this makes the first layout report the
        // initial visible tasks.
        recyclerView.setVisibility(View.VISIBLE);
        updateMarkAllButton();
    }

    /**
     * The button starts hidden and is shown only when every check passes: the patient has the
     * assigned-tasks action point, the bucket is viewable and not restricted, and it has at least
     * one overdue incomplete item. The label count comes from countIncomplete(true), not from the
     * overdue count that decides visibility. For example, with 2 overdue and countIncomplete(true)
     * returning 3, the button shows 3.
     */
    private void updateMarkAllButton() {
        markAllButton.setVisibility(View.GONE); // hide the button by default

        if (!TodoHelper.hasAssignedTasksActionPoint(getPatientContext())) {
            return;
        }

        if (host == null || host.getBucketData() == null || !host.getBucketData().isViewable() || host.getBucketData().isRestricted()) {
            return;
        }

        int totalCount = host.getBucketData().countOverdueIncomplete();
        if (totalCount > 0) {
            int itemCount = host.getBucketData().countIncomplete(true);
            markAllButton.setText(getString(R.string.wp_todo_medscoach_marknumtaken_button, String.valueOf(itemCount)));
            markAllButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The host is skipped when there are no visible tasks, whether the list is null or empty.
     */
    private void reportVisibleTasks(RecyclerView view) {
        List<TodoItem> visibleTasks = TodoHelper.getVisibleEntries(view);
        if(visibleTasks != null && visibleTasks.size() > 0) {
            host.markTasksViewed(visibleTasks);
        }
    }

    private PatientContext getPatientContext() {
        return (getArguments() != null && getArguments().containsKey(KEY_PATIENT_CONTEXT)) ?
                (PatientContext) getArguments().getParcelable(KEY_PATIENT_CONTEXT) :
                null;
    }

    public static String getFragmentTag() {
        return FRG_TAG;
    }

    private RecyclerView getRecyclerView() {
        return recyclerView;
    }

    private TodoAdapter getAdapter() {
        return adapter;
    }

    /**
     * The host records a result only when bucket data exists; the button is recomputed either way.
     */
    @Override
    public void onChanged() {
        if (host.getBucketData() != null) {
            host.onMarkAllTaken();
        }
        updateMarkAllButton();
    }

    /**
     * This fragment must be nested in a parent that implements MedsBucketTaskHost; otherwise
     * attaching throws.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        Fragment castFragment = getParentFragment();

        if (!(castFragment instanceof MedsBucketTaskHost)) {
            throw new ClassCastException(
                    castFragment.toString() + " must implement " + MedsBucketTaskHost.class.getName());
        }

        host = (MedsBucketTaskHost) castFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wp_todo_medsbuckettask_fragment, container, false);

        view.setBackgroundColor(TimeOfDayTheme.getBackgroundColor(getContext(), TimeOfDayTheme.getCurrentTimeOfDay()));

        // Returning null leaves this fragment with no view, and the background set above is
        // discarded.
        if (host == null || host.getBucketData() == null || host.getPresenter() == null) {
            return null;
        }

        bindHeader(view);
        initViews(view);
        return view;
    }

    /**
     * Implemented by the parent fragment. getBucketData and getPresenter may return null, which
     * onCreateView checks.
     */
    public interface MedsBucketTaskHost {
        void onMarkAllTaken();
        void markTasksViewed(List<TodoItem> tasks);
        MedicationTask getBucketData();
        ListEntry getPresenter();
    }
}
