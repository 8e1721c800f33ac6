package com.brivitra.patientengagement.todo.patientcreatedtask;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener;
import com.brivitra.patientengagement.core.webservice.OnWebServiceErrorListener;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;
import com.brivitra.patientengagement.todo.component.ToDoService;
import com.brivitra.patientengagement.todo.models.ScheduledTask;
import com.brivitra.patientengagement.todo.models.responses.TaskSummaryResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TaskListViewModel extends ViewModel {

    /**
     * loadTasksWith accepts any implementation, and the listeners it is given publish the result.
     */
    public interface TaskFetcher {
        void fetch(PatientContext context, OnWebServiceCompleteListener<TaskSummaryResponse> complete,
                   OnWebServiceErrorListener errorListener);
    }

    public class DefaultTaskFetcher implements TaskFetcher {

        @Override
        public void fetch(PatientContext context, OnWebServiceCompleteListener<TaskSummaryResponse> complete,
                          OnWebServiceErrorListener errorListener) {
            ToDoService.getInstance().getPatientCreatedTasks(context)
                    .setCompleteListener(complete)
                    .setErrorListener(errorListener)
                    .run();
        }
    }

    /**
     * A result comes in one of two shapes: a task list with failed false, or failed true with a
     * null list.
     */
    public class TaskResult {
        private List<ScheduledTask> tasks;
        private boolean failed;

        public TaskResult(List<ScheduledTask> tasks) {
            this.tasks = tasks;
        }

        public TaskResult(boolean didFail) {
           this.failed = didFail;
        }

        public List<ScheduledTask> getTasks() {
            return tasks;
        }

        public boolean isFailed() {
            return failed;
        }
    }

    private MutableLiveData<TaskResult> tasksLiveData;

    public TaskListViewModel() {
        //No args constructor required
    }


    public LiveData<TaskResult> loadTasks(PatientContext patientContext) {
        return loadTasksWith(patientContext, new DefaultTaskFetcher());
    }

    /**
     * Each call starts a new fetch and returns the same LiveData, so callers may ignore the return
     * value after they first observe it.
     */
    public LiveData<TaskResult> loadTasksWith(PatientContext patientContext, TaskFetcher fetcher) {
        if (tasksLiveData == null) {
            tasksLiveData = new MutableLiveData<>();
        }

        fetchTasks(patientContext, fetcher);

        return tasksLiveData;
    }

    private void fetchTasks(PatientContext patientContext, TaskFetcher fetcher) {
        fetcher.fetch(patientContext, new OnWebServiceCompleteListener<TaskSummaryResponse>() {
            @Override
            public void onWebServiceComplete(TaskSummaryResponse response) {
                // The response's list may be null; sortAndPublish turns that into an empty list.
                sortAndPublish(response.getTasks());
            }
        }, new OnWebServiceErrorListener() {
            @Override
            public void onWebServiceError(WebServiceFailedException e) {
                // LiveData.setValue must run on the main thread, so the fetcher's callbacks are
                // expected there.
                tasksLiveData.setValue(new TaskResult(true));
            }
        });
    }

    private void sortAndPublish(List<ScheduledTask> tasks) {
        if (tasksLiveData == null) {
            tasksLiveData = new MutableLiveData<>();
        }

        // A null list becomes an empty list, so the screen shows its empty state instead of
        // receiving null tasks.
        if (tasks == null) {
            tasks = new ArrayList<>();
        }

        // Sorts the response's list in place before it is published.
        Collections.sort(tasks, new Comparator<ScheduledTask>() {
            @Override
            public int compare(ScheduledTask o1, ScheduledTask o2) {
                if (o1.equals(o2)) {
                    return 0;
                } else {
                    // Tasks with frequency info come before tasks without it, and two tasks
                    // without it compare equal.
                    if (o2.getFrequencyInfo() == null) {
                        return o1.getFrequencyInfo() == null ? 0 : -1;
                    } else if (o1.getFrequencyInfo() == null) {
                        return 1;
                    } else {
                        //Sort by Default by time of day
                        int dueTime = Integer.compare(o1.getFrequencyInfo().getDueTimeInSeconds(),
                                o2.getFrequencyInfo().getDueTimeInSeconds());
                        // Ties on due time fall back to a case-insensitive title order, but only
                        // when both titles are non-null; otherwise they stay equal.
                        if (dueTime == 0 && o1.getTitle() != null && o2.getTitle() != null) {
                            //Task titles to alphabetical order.
                            dueTime = o1.getTitle().compareToIgnoreCase(o2.getTitle());
                        }
                        return dueTime;
                    }
                }
            }
        });

        //Update live data
        tasksLiveData.setValue(new TaskResult(tasks));
    }
}
