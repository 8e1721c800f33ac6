package com.brivitra.patientengagement.todo.cells;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.todo.R;
import com.brivitra.patientengagement.todo.models.DialogResult;
import com.brivitra.patientengagement.todo.models.ListEntry;
import com.brivitra.patientengagement.todo.models.MedicationTask;
import com.brivitra.patientengagement.todo.models.TaskHost;
import com.brivitra.patientengagement.todo.models.TodoItem;

import java.util.List;

/**
 * Host fragment for tasks in a medication bucket.
 */
public class MedsBucketTaskHostFragment extends Fragment implements MedsBucketTaskFragment.MedsBucketTaskHost {

    /**
     * Used both as the argument key and as the extra key of the result Intent.
     */
    private static final String KEY_BUCKET_DATA = "ToDo.tasks.MedsBucketTaskHostFragment.data";
    private static final String KEY_SHOW_FUTURE_TASKS = "ToDo.tasks.MedBucketTaskHostFragment.showFuture";
    private static final String KEY_PATIENT_CONTEXT = "ToDo_PatientContext";
    private static final String RETAINED_FRAGMENT_TAG = ".todo.MedsBucketRetainedFragment";
    /**
     * Looked up in this fragment's own FragmentManager, not the child one, when the result is
     * delivered in onStop.
     */
    private static final String HOST_FRAGMENT_TAG = "ToDo.tasks.ToDoHostFragment";

    /**
     * Stays null until onMarkAllTaken runs; while it is null, onStop delivers nothing.
     */
    private Intent result;
    private MedsBucketRetainedFragment retainedFragment;

    public MedsBucketTaskHostFragment() {
        // Empty constructor required for Fragment manager
    }

    public static Fragment newInstance(PatientContext patientContext, MedicationTask bucketData, boolean showFutureTasks) {
        Fragment fragment = new MedsBucketTaskHostFragment();

        Bundle arguments = new Bundle();
        arguments.putParcelable(KEY_PATIENT_CONTEXT, patientContext);
        arguments.putParcelable(KEY_BUCKET_DATA, bucketData);
        arguments.putBoolean(KEY_SHOW_FUTURE_TASKS, showFutureTasks);
        fragment.setArguments(arguments);

        return fragment;
    }

    private void attachChildFragments() {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // Attach the retained data fragment for this bucket
        retainedFragment = (MedsBucketRetainedFragment) fragmentManager
                .findFragmentByTag(RETAINED_FRAGMENT_TAG);
        // A new retained fragment is loaded before it is added, which works because loadBucket
        // uses the context passed from this fragment.
        if (retainedFragment == null) {
            retainedFragment = MedsBucketRetainedFragment.newInstance(getPatientContext());

            // Load in the bucket data if we are creating a brand new fragment
            if (getArguments() != null) {
                MedicationTask bucketData = getArguments().getParcelable(KEY_BUCKET_DATA);
                retainedFragment.loadBucket(bucketData, getContext());
            }
        }

        boolean showFutureTasks = false;
        if (getArguments() != null) {
            showFutureTasks = getArguments().getBoolean(KEY_SHOW_FUTURE_TASKS);
        }


        // Close the task host if we didn't get bucket data
        if (retainedFragment.getBucketData() == null) {
            ((IComponentHost) getActivity()).handleWebServiceTaskFailed(null);
            // Execution continues after finish(), so the child fragments are still added in this
            // call.
            getActivity().finish();
        }

        // Attach the tasks list if necessary
        Fragment taskListFragment = (MedsBucketTaskFragment) fragmentManager.findFragmentByTag(MedsBucketTaskFragment.getFragmentTag());
        // A list fragment found by tag, such as one restored after recreation, is reused instead
        // of replaced.
        if (taskListFragment == null) {
            taskListFragment = MedsBucketTaskFragment.newInstance(getPatientContext(), showFutureTasks);
        }

        // The retained fragment is added below without a container, so it has no view; the list
        // fragment goes into the details container.
        if (!taskListFragment.isAdded()) {
            transaction.add(R.id.wp_todo_medbucket_details_fragment,
                    taskListFragment, MedsBucketTaskFragment.getFragmentTag());
        }

        // attach the data fragment if necessary
        if (!retainedFragment.isAdded()) {
            transaction.add(retainedFragment, RETAINED_FRAGMENT_TAG);
        }

        // Executing pending transactions right away attaches the children synchronously, so the
        // retained fragment can be found by tag as soon as onCreate returns.
        if (!transaction.isEmpty()) {
            transaction.commit();
            fragmentManager.executePendingTransactions();
        }
    }

    private PatientContext getPatientContext() {
        return (getArguments() != null && getArguments().containsKey(KEY_PATIENT_CONTEXT)) ?
                (PatientContext) getArguments().getParcelable(KEY_PATIENT_CONTEXT) :
                null;
    }

    /**
     * Reads back the extra written by onMarkAllTaken and returns null when the Intent lacks it.
     */
    public static MedicationTask getBucketDataFromIntent(Intent medResult) {
        return medResult.hasExtra(KEY_BUCKET_DATA) ?
                (MedicationTask) medResult.getParcelableExtra(KEY_BUCKET_DATA) :
                null;
    }

    /**
     * Searches by tag only when the field is null. getBucketData and getPresenter return null if
     * it is still not found.
     */
    private void ensureRetainedFragment() {
        if (retainedFragment == null) {
            retainedFragment = (MedsBucketRetainedFragment) getFragmentManager()
                    .findFragmentByTag(RETAINED_FRAGMENT_TAG);
        }
    }

    /**
     * Each call replaces the Intent with the bucket data as it stands at that moment.
     */
    @Override
    public void onMarkAllTaken() {
        result = new Intent();
        result.putExtra(KEY_BUCKET_DATA, getBucketData());
    }

    @Override
    public void markTasksViewed(List<TodoItem> taskList) {
        retainedFragment.markTasksViewed(taskList);
    }

    @Override
    public MedicationTask getBucketData() {
        ensureRetainedFragment();
        if (retainedFragment == null) {
            return null;
        }
        return retainedFragment.getBucketData();
    }

    @Override
    public ListEntry getPresenter() {
        ensureRetainedFragment();
        if (retainedFragment == null) {
            return null;
        }
        return retainedFragment.getPresenter();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActivity().setTitle(R.string.wp_todo_medscoach_title);
    }

    /**
     * The title is set again on every start, so returning to this screen restores it.
     */
    @Override
    public void onStart() {
        super.onStart();
        getActivity().setTitle(R.string.wp_todo_medscoach_title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Children are attached in onCreate, so the retained data exists before the list fragment
        // asks for it through this host.
        attachChildFragments();

        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.wp_todo_medsbuckettaskhostfragment, container, false);
        View root = v.findViewById(R.id.wp_root);
        // The branded background applies only when the organization and its theme are both
        // present; otherwise the layout's own background stays.
        if (getPatientContext() != null && getPatientContext().getOrganization() != null && getPatientContext().getOrganization().getTheme() != null) {
            root.setBackgroundColor(getPatientContext().getOrganization().getTheme().getBrandedColor(getContext(), IPETheme.BrandedColor.BACKGROUND_COLOR));
        }

        return v;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // setHasOptionsMenu(true) brings this call in, and clearing the menu removes every item
        // while this screen is shown.
        menu.clear();
    }

    /**
     * result is not reset after delivery, so each later stop sends it again.
     */
    @Override
    public void onStop() {
        super.onStop();

        if (result != null) {
            Fragment host = getFragmentManager().findFragmentByTag(HOST_FRAGMENT_TAG);
            if(host != null && host instanceof com.brivitra.patientengagement.todo.cells.TodoHostResultListener) {
                ((com.brivitra.patientengagement.todo.cells.TodoHostResultListener) host).onResult(TaskHost.MEDS_BUCKET_TASK_HOST, DialogResult.OK, result);
            }
        }
    }
}
