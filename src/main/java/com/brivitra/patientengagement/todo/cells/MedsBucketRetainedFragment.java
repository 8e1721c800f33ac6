package com.brivitra.patientengagement.todo.cells;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener;
import com.brivitra.patientengagement.core.webservice.OnWebServiceErrorListener;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;
import com.brivitra.patientengagement.todo.R;
import com.brivitra.patientengagement.todo.component.ToDoService;
import com.brivitra.patientengagement.todo.models.ListEntry;
import com.brivitra.patientengagement.todo.models.MedicationTask;
import com.brivitra.patientengagement.todo.models.TaskViewRequest;
import com.brivitra.patientengagement.todo.models.TodoItem;
import com.brivitra.patientengagement.todo.models.responses.SuccessResponse;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

/**
 * Fragment retained by MedsBucketTaskHostFragment so that data and visibility-reporting
 * persist across orientation changes.
 */
public class MedsBucketRetainedFragment extends Fragment {

    /**
     * The other fragments in this package use the same key string for their patient context
     * argument.
     */
    private static final String KEY_PATIENT_CONTEXT = "ToDo_PatientContext";

    private MedicationTask bucketData;
    private ListEntry presenter;
    private HashSet<TodoItem> viewedTasks = new HashSet<>(); // used to store tasks we've viewed

    public MedsBucketRetainedFragment() {
        // Requires empty public constructor
    }

    public static MedsBucketRetainedFragment newInstance(PatientContext patientContext) {
        MedsBucketRetainedFragment fragment = new MedsBucketRetainedFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_PATIENT_CONTEXT, patientContext);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns null when there are no arguments or the key is absent; markTasksViewed relies on
     * that null to skip reporting.
     */
    private PatientContext getPatientContext() {
        return (getArguments() != null && getArguments().containsKey(KEY_PATIENT_CONTEXT)) ?
                (PatientContext) getArguments().getParcelable(KEY_PATIENT_CONTEXT) :
                null;
    }

    public MedicationTask getBucketData() {
        return bucketData;
    }

    /**
     * bucketData and its item and dose lists are dereferenced without checks, so they must be
     * non-null. The given context is used rather than this fragment's own, so the method works
     * before the fragment is added.
     */
    public void loadBucket(MedicationTask bucketData, Context context) {
        this.bucketData = bucketData;

        // Only the patient context, the tasks and the doses are passed; every other populate
        // argument is null.
        getPresenter().populate(getPatientContext(), null, null, null, null, this.bucketData.getItems(), this.bucketData.getDoses(), null);
        Date bucketWarningDate;

        // The footer date comes from the first task when there is one; the first dose's due date
        // is used only when there are no tasks. For example, with no tasks and doses [d1, d2], the
        // footer uses d1's due date. With neither, no footer is set.
        if (this.bucketData.getItems().size() >= 1) {
            bucketWarningDate = this.bucketData.getItems().get(0).getDueDateTime();
            getPresenter().setFooter(bucketWarningDate, FooterItem.buildWarning(bucketWarningDate, context.getString(R.string.wp_todo_medscoach_footer_warning)));
        } else if (this.bucketData.getDoses().size() >= 1) {
            bucketWarningDate = this.bucketData.getDoses().get(0).getDueDate();
            getPresenter().setFooter(bucketWarningDate, FooterItem.buildWarning(bucketWarningDate, context.getString(R.string.wp_todo_medscoach_footer_warning)));
        }

        // Attaching runs last, after the presenter has been populated and given its footer.
        getPresenter().attach(context, getPatientContext());
    }

    /**
     * submit the tasks for viewed, but don't re-submit tasks
     * that have already been reported.
     */
    public void markTasksViewed(List<TodoItem> tasks) {
        if (getPatientContext() == null || getPatientContext().getPatient() == null) {
            return; // can't submit for viewing without a patient
        }

        List<TaskViewRequest> viewReport = new ArrayList<>();
        // With tasks [A, B] and A already in viewedTasks, only B is recorded and reported; a
        // second call with [A, B] builds an empty report.
        for (TodoItem taskItem : tasks) {
            if (!viewedTasks.contains(taskItem)) {
                viewedTasks.add(taskItem);
                viewReport.add(new TaskViewRequest(taskItem, TaskViewRequest.TaskAction.TASK_INSTANCE_VIEWED));
            }
        }

        // Avoids a web request when every task was already reported.
        if (viewReport.size() < 1) {
            return; // No view records to save
        }

        // The request is fire-and-forget: both listeners do nothing, so the outcome never changes
        // viewedTasks.
        ToDoService.getInstance().submitViewed(getPatientContext(), viewReport)
                .setCompleteListener(new OnWebServiceCompleteListener<SuccessResponse>() {
                    @Override
                    public void onWebServiceComplete(SuccessResponse successResponse) {
                        // the response is not used
                    }
                })
                .setErrorListener(new OnWebServiceErrorListener() {
                    @Override
                    public void onWebServiceError(WebServiceFailedException e) {
                        // failures are ignored
                    }
                })
                .run();

    }

    /**
     * Created lazily by whichever call comes first, usually loadBucket, and then kept for the life
     * of this retained instance.
     */
    public ListEntry getPresenter() {
        if (presenter == null) {
            this.presenter = new ListEntry();
        }

        return this.presenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance and its fields when the activity is recreated, which is how
        // bucketData, the presenter and viewedTasks persist across rotation.
        setRetainInstance(true);
    }
}
