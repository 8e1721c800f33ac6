package com.brivitra.patientengagement.todo.cells;

import com.brivitra.patientengagement.core.session.PatientContext;

/**
 * Shows the overdue tasks, opened over the to-do list from its link row; it works as the future tasks' list does,
 * with the adapter the to-do list shares with it.
 */
public class OverdueTasksFragment extends FutureTasksFragment {

    public static OverdueTasksFragment newInstance(PatientContext patientContext) {
        OverdueTasksFragment fragment = new OverdueTasksFragment();
        fragment.setArguments(arguments(patientContext));
        return fragment;
    }
}
