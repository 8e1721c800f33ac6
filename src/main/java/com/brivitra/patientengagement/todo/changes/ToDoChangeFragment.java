package com.brivitra.patientengagement.todo.changes;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.component.NavigationType;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;
import com.brivitra.patientengagement.todo.R;
import com.brivitra.patientengagement.todo.cells.ToDoComponentHostFragment;
import com.brivitra.patientengagement.todo.models.ChangeRecord;
import com.brivitra.patientengagement.todo.models.responses.ToDoChangesResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The changes tab of the To Do screen: the recent changes to the patient's to-do list, unread ones
 * marked. Tapping a change opens its details and marks it read. Its parent fragment, a
 * ToDoChangeListener, holds the data.
 */
public class ToDoChangeFragment extends Fragment {

    public interface ToDoChangeListener {
        /**
         * The change with this date and id was read.
         */
        void onFilterChanged(String changeDate, String changeId);

        void onBadgeCountsChanged();

        ToDoChangesResponse getTaskSummary();
    }

    private ToDoChangeListener listener;
    private final List<ChangeRecord> changes = new ArrayList<>();
    private RecyclerView recyclerView;
    private TextView messageView;
    private String loadError;

    public static ToDoChangeFragment newInstance(PatientContext patientContext) {
        ToDoChangeFragment fragment = new ToDoChangeFragment();
        Bundle args = new Bundle();
        args.putParcelable("ToDo_PatientContext", patientContext);
        fragment.setArguments(args);
        return fragment;
    }

    private PatientContext getPatientContext() {
        if (getArguments() != null && getArguments().containsKey("ToDo_PatientContext")) {
            return getArguments().getParcelable("ToDo_PatientContext");
        }
        return null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getParentFragment() instanceof ToDoChangeListener) {
            listener = (ToDoChangeListener) getParentFragment();
            ToDoChangesResponse summary = listener.getTaskSummary();
            if (summary != null && changes.isEmpty()) {
                changes.addAll(summary.getToDoChanges());
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * Shows the loaded changes.
     */
    public void setChanges(ToDoChangesResponse response) {
        changes.clear();
        loadError = null;
        if (response != null && response.getToDoChanges() != null) {
            changes.addAll(response.getToDoChanges());
        }
        updateView();
        if (listener != null) {
            listener.onBadgeCountsChanged();
        }
    }

    public void onLoadError(WebServiceFailedException ex) {
        changes.clear();
        loadError = getContext() != null ? getString(R.string.wp_generic_servererror) : "";
        updateView();
        if (listener != null) {
            listener.onBadgeCountsChanged();
        }
    }

    public boolean isEmpty() {
        return changes.isEmpty();
    }

    /**
     * The number of unread changes.
     */
    public int getCount() {
        int count = 0;
        for (ChangeRecord change : changes) {
            if (!change.isViewedByUser()) {
                count++;
            }
        }
        return count;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        FrameLayout root = new FrameLayout(context);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(new ChangeAdapter());
        root.addView(recyclerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        messageView = new TextView(context);
        root.addView(messageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        updateView();
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        recyclerView = null;
        messageView = null;
    }

    private void updateView() {
        if (recyclerView == null || messageView == null) {
            return;
        }
        recyclerView.getAdapter().notifyDataSetChanged();
        if (loadError != null) {
            messageView.setText(loadError);
            messageView.setVisibility(View.VISIBLE);
        } else {
            messageView.setVisibility(View.GONE);
        }
    }

    /**
     * Marks the change read, here and on the server, and opens its details.
     */
    private void openChange(ChangeRecord change) {
        boolean viewedByUser = change.isViewedByUser();
        if (!viewedByUser) {
            if (listener != null) {
                listener.onFilterChanged(change.getChangeDate(), change.getChangeId());
            }
            if (getParentFragment() instanceof ToDoComponentHostFragment) {
                ((ToDoComponentHostFragment) getParentFragment()).updateTaskStatus(change);
            }
            change.setViewedByUser(true);
            updateView();
            if (listener != null) {
                listener.onBadgeCountsChanged();
            }
        }
        if (getActivity() instanceof IComponentHost) {
            ((IComponentHost) getActivity()).launchComponentFragment(
                    ChangeDetailHostFragment.newInstance(getPatientContext(), change, viewedByUser), NavigationType.DRILLDOWN);
        }
    }

    private class ChangeAdapter extends RecyclerView.Adapter<ChangeViewHolder> {
        @Override
        public ChangeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            View unread = new View(context);
            unread.setId(R.id.wp_unread_view);
            int size = (int) (8 * context.getResources().getDisplayMetrics().density);
            row.addView(unread, new LinearLayout.LayoutParams(size, size));
            LinearLayout changeContainer = new LinearLayout(context);
            changeContainer.setOrientation(LinearLayout.VERTICAL);
            changeContainer.setId(R.id.wp_todo_change_container);
            row.addView(changeContainer, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            return new ChangeViewHolder(row, getPatientContext());
        }

        @Override
        public void onBindViewHolder(ChangeViewHolder holder, int position) {
            final ChangeRecord change = changes.get(position);
            holder.bind(change);
            holder.setOnClickListener(v -> openChange(change));
        }

        @Override
        public int getItemCount() {
            return changes.size();
        }
    }
}
