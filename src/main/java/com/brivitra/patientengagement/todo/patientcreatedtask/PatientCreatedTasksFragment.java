/*
 * Shows the current patient's self-created tasks in a list and lets the user create, edit or
 * delete them. onCreate asks TaskListViewModel to load the tasks and observes the returned
 * LiveData, and onChanged pushes each result into TaskListAdapter and switches between the
 * loading, empty and list states. Row clicks come back from the adapter as onEditTask and
 * onDeleteTask. Create and edit open the editor fragment through the host with this fragment as
 * its target, and an OK result in onResult triggers a reload. The viewCreated flag guards every
 * view-state change, because results can arrive while no views exist, and hasChanges decides what
 * onStop reports to this fragment's own target.
 */
package com.brivitra.patientengagement.todo.patientcreatedtask;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.component.NavigationType;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPEOrganization;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.utilities.ToastUtil;
import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener;
import com.brivitra.patientengagement.core.webservice.OnWebServiceErrorListener;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;
import com.brivitra.patientengagement.todo.R;
import com.brivitra.patientengagement.todo.cells.TodoHostResultListener;
import com.brivitra.patientengagement.todo.component.ToDoService;
import com.brivitra.patientengagement.todo.models.DialogResult;
import com.brivitra.patientengagement.todo.models.ScheduledTask;
import com.brivitra.patientengagement.todo.models.TaskHost;
import com.brivitra.patientengagement.todo.models.TaskSchedule;
import com.brivitra.patientengagement.todo.models.responses.SuccessResponse;

import java.lang.ref.WeakReference;

/**
 * This class represents the summary of Patient Created Tasks.  It provides a CRUD interface for
 * patient created tasks.
 */
public class PatientCreatedTasksFragment extends Fragment implements Observer<TaskListViewModel.TaskResult>, View.OnClickListener, TaskListAdapter.TaskActionListener, TodoHostResultListener {

    private TaskListAdapter adapter;
    private TaskListViewModel viewModel;
    private boolean viewCreated;
    private boolean hasChanges;

    private View containerView;
    private View createButton;
    private View loadingView;
    private TextView emptyView;

    private WeakReference<IComponentHost> host;

    /**
     * The patient context is stored under the same key that getPatientContext reads back, so the
     * two strings must stay equal.
     */
    public static PatientCreatedTasksFragment newInstance(PatientContext patientContext) {
        PatientCreatedTasksFragment fragment = new PatientCreatedTasksFragment();
        Bundle args = new Bundle();
        args.putParcelable("ToDo_PatientContext", patientContext);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host is held through a WeakReference, and an activity that does not implement
        // IComponentHost fails at attach time instead of at the first launch.
        if (context instanceof IComponentHost) {
            host = new WeakReference<>((IComponentHost) context);
        } else {
            throw new RuntimeException(context.toString() + " must implement IComponentHost");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model is scoped to this fragment, so it survives configuration changes; each
        // onCreate still starts a fresh fetch, and the same LiveData is returned each time.
        viewModel = ViewModelProviders.of(this).get(TaskListViewModel.class);
        // Without a patient context nothing is loaded and no observer is registered, so the screen
        // stays in the loading state.
        if (this.getPatientContext() != null) {
            viewModel.loadTasks(getPatientContext()).observe(this, this);
        }

        // The adapter is created here rather than in onCreateView, so it outlives the views; when
        // the view is rebuilt after returning from the editor, the loaded list is still there.
        adapter = new TaskListAdapter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wp_pct_fragment, container, false);

        containerView = view.findViewById(R.id.wp_pct_recycler_view_container);
        RecyclerView recyclerView = view.findViewById(R.id.wp_pct_recycler_view);
        createButton = view.findViewById(R.id.wp_pct_create_button);
        loadingView = view.findViewById(R.id.wp_pct_loadingView);
        emptyView = view.findViewById(R.id.wp_pct_emptyView);


        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        // Set only after every view field is assigned, because the show*State methods read those
        // fields once this flag is true.
        viewCreated = true;

        // Theming applies only when the whole session, organization and theme chain is present;
        // otherwise the layout's own colors stay.
        if (ContextProvider.get().getContext() != null && ContextProvider.get().getContext().getOrganization() != null &&
                ContextProvider.get().getContext().getOrganization().getTheme() != null) {

            IPEOrganization org = ContextProvider.get().getContext().getOrganization();
            IPETheme theme = org.getTheme();

            view.setBackgroundColor(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.BACKGROUND_COLOR));
            emptyView.setTextColor(org.getTheme().getBrandedColor
                    (getContext(), IPETheme.BrandedColor.TINT_COLOR));
        }


        // show common state depending on whether the adapter has data.

        if (adapter.hasTasks()) {
            showContentState();
        } else {
            // No list has been delivered yet, so the spinner shows until onChanged. hasTasks is
            // true even for an empty list, and in that case the branch above shows the empty view.
            showLoadingState();
        }

        createButton.setOnClickListener(this);

        return view;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that late LiveData results or delete callbacks skip the view updates while
        // the views are gone.
        viewCreated = false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() != null) {
            getActivity().setTitle(R.string.wp_todo_patientcreatedtasks);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.getActivity() != null) {
            this.getActivity().setTitle(R.string.wp_todo_patientcreatedtasks);
            //Make sure accessibility is restored
            this.getView().setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Reports to this fragment's own target on every stop. hasChanges is never cleared, so
        // after the first change each later stop reports OK.
        Fragment target = getTargetFragment();
        if (target != null && target instanceof TodoHostResultListener) {
            ((TodoHostResultListener) target).onResult(TaskHost.PATIENT_CREATED_TASK, hasChanges ? DialogResult.OK : DialogResult.CANCEL, null);
        }
    }

    /**
     * Hides the list, the empty text and the create button, so no action can start until data
     * arrives.
     */
    private void showLoadingState() {
        if (!viewCreated) {
            return;
        }
        containerView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        createButton.setVisibility(View.GONE);
    }

    private void showContentState() {
        if (!viewCreated) {
            return;
        }
        loadingView.setVisibility(View.GONE);
        createButton.setVisibility(View.VISIBLE);

        // The empty text replaces the list when the loaded list has no rows, for example after the
        // last task is deleted.
        if (adapter.getItemCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            containerView.setVisibility(View.GONE);
        } else {
            containerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    private void showDeleteFailure() {
        if (getActivity() != null) {
            ToastUtil.makeText(getActivity(), R.string.wp_todo_patientcreatedtask_delete_fail, Toast.LENGTH_LONG).show();
        }
        // The row was already removed in deleteTask, so reloading from the server restores it; the
        // result arrives through the existing observer in onChanged.
        viewModel.loadTasks(this.getPatientContext());
    }

    /**
     * Returns the Patient Context for the current selected patient.
     */
    private PatientContext getPatientContext() {
        // Returns null when there are no arguments or the key is absent; callers check for that
        // before deleting.
        return getArguments() == null || !getArguments().containsKey("ToDo_PatientContext") ?
                null : (PatientContext) getArguments().getParcelable("ToDo_PatientContext");
    }

    //region Fragment Event Listeners

    @Override
    public void onChanged(TaskListViewModel.TaskResult taskResult) {
        if (taskResult != null) {
            // A failed load shows a server error and pops the back stack, so the user leaves this
            // screen instead of seeing a stale list.
            if (taskResult.isFailed()) {
                if (getActivity() != null) {
                    ToastUtil.makeText(getActivity(), R.string.wp_generic_servererror, Toast.LENGTH_LONG).show();
                }
                getFragmentManager().popBackStack();
            } else {
                // The adapter keeps the very list the view model sorted and published.
                adapter.setTasks(taskResult.getTasks());
                showContentState();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.wp_pct_create_button) {
            // A new task starts with an empty schedule and one occurrence before the editor fills
            // it in.
            ScheduledTask newTask = new ScheduledTask(new TaskSchedule());
            newTask.setOccurrences(1);
            openTaskEditor(newTask);
        }
    }

    @Override
    public void onEditTask(int position) {
        final ScheduledTask task = adapter.getTask(position);
        if (task != null) {
            // The editor gets a clone, so unsaved edits never change the row shown here; saved
            // edits appear only after the reload in onResult.
            openTaskEditor(task.clone());
        }
    }

    @Override
    public void onDeleteTask(final int position) {
        final ScheduledTask task = adapter.getTask(position);
        if (task != null && getPatientContext() != null) {


            // The delete runs only after confirmation, and the task title is inserted into the
            // message.
            new AlertDialog.Builder(getContext())
                    .setTitle(R.string.wp_todo_patientcreatedtask_delete_title)
                    .setMessage(getContext().getString(R.string.wp_todo_patientcreatedtask_delete_body, task.getTitle()))
                    .setCancelable(true)
                    .setPositiveButton(R.string.wp_todo_patientcreatedtask_delete_confirm,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int button) {
                                    if (button == DialogInterface.BUTTON_POSITIVE) {
                                        // position and task are captured when the dialog opens and
                                        // are used as they stood then.
                                        deleteTask(position, task);
                                    }
                                }
                            })
                    .setNegativeButton(R.string.wp_todo_patientcreatedtask_delete_cancel, null)
                    .show();
        }
    }

    @Override
    public void onResult(TaskHost task, DialogResult result, Intent intent) {
        // Only an OK result for a patient-created task reloads the list; any other result is
        // ignored. The spinner shows until onChanged delivers the new list.
        if (task == TaskHost.PATIENT_CREATED_TASK && result == DialogResult.OK) {
            showLoadingState();
            viewModel.loadTasks(getPatientContext());
            hasChanges = true;
        }
    }

    //endregion

    //region Common Actions

    private void openTaskEditor(ScheduledTask task) {

        // anything in master here cannot be focused.
        getView().setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        // Making this fragment the editor's target lets the editor reach this fragment's onResult,
        // which reloads the list.
        Fragment fragment = PatientCreatedTaskFragment.newInstance(getPatientContext(), task);
        fragment.setTargetFragment(this, 0);
        // If the host has been collected, no editor is launched.
        if (host != null && host.get() != null) {
            host.get().launchComponentFragment(fragment, NavigationType.DRILLDOWN);
        }
    }

    private void deleteTask(final int position, ScheduledTask task) {
        // The row is removed and hasChanges is set before the server answers, so the list updates
        // at once; both failure paths below call showDeleteFailure, which reloads the list to undo
        // this.
        adapter.removeTask(position);
        hasChanges = true;
        showContentState();
        ToDoService.getInstance().deletePatientCreatedTask(getPatientContext(), task)
                .setCompleteListener(new OnWebServiceCompleteListener<SuccessResponse>() {
                    @Override
                    public void onWebServiceComplete(SuccessResponse response) {

                        // The server can answer without an error and still report that the delete
                        // failed, which counts as a failure too.
                        if (!response.isSuccess()) {
                            showDeleteFailure();
                        } else if (getActivity() != null) {
                            ToastUtil.makeText(getActivity(), R.string.wp_todo_patientcreatedtask_delete_success, Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .setErrorListener(new OnWebServiceErrorListener() {
                    @Override
                    public void onWebServiceError(WebServiceFailedException e) {
                        showDeleteFailure();

                    }
                })
                .run();
    }
    //endregion
}
