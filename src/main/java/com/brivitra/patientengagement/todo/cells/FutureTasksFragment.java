package com.brivitra.patientengagement.todo.cells;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.todo.helpers.TimeOfDayTheme;

/**
 * Shows the future tasks, opened over the to-do list from its link row. The list comes from the
 * adapter the to-do list shares with it.
 */
public class FutureTasksFragment extends Fragment {
    private TodoAdapter adapter;
    private RecyclerView recyclerView;

    public static FutureTasksFragment newInstance(PatientContext patientContext) {
        FutureTasksFragment fragment = new FutureTasksFragment();
        fragment.setArguments(arguments(patientContext));
        return fragment;
    }

    static Bundle arguments(PatientContext patientContext) {
        Bundle args = new Bundle();
        args.putParcelable("ToDo_PatientContext", patientContext);
        return args;
    }

    public void setAdapter(TodoAdapter adapter) {
        this.adapter = adapter;
        if (recyclerView != null) {
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Redraws the list after its data changed.
     */
    public void showContent() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (recyclerView != null) {
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the list until the reloaded data is shown.
     */
    public void resetState() {
        if (recyclerView != null) {
            recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Opened over the to-do list, so the list hides it with the to-do list's own background.
        recyclerView.setBackgroundColor(TimeOfDayTheme.getBackgroundColor(inflater.getContext(), TimeOfDayTheme.getCurrentTimeOfDay()));
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        recyclerView = null;
    }
}
