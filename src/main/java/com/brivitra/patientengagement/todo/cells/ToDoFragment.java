package com.brivitra.patientengagement.todo.cells;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.ComponentAccessResult;
import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.component.IHomePageComponentAPI;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener;
import com.brivitra.patientengagement.core.webservice.OnWebServiceErrorListener;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;
import com.brivitra.patientengagement.todo.component.ToDoService;
import com.brivitra.patientengagement.todo.models.ChangeRecord;
import com.brivitra.patientengagement.todo.models.ListEntry;
import com.brivitra.patientengagement.todo.models.ToDoTask;
import com.brivitra.patientengagement.todo.models.TaskList;
import com.brivitra.patientengagement.todo.models.TaskViewRequest;
import com.brivitra.patientengagement.todo.models.TimeZoneItem;
import com.brivitra.patientengagement.todo.models.TimeZoneSettings;
import com.brivitra.patientengagement.todo.models.TodoItem;
import com.brivitra.patientengagement.todo.models.TodoType;
import com.brivitra.patientengagement.todo.models.responses.SuccessResponse;
import com.brivitra.patientengagement.todo.models.responses.TaskListResponse;
import com.brivitra.patientengagement.todo.models.responses.ToDoChangesResponse;
import com.brivitra.patientengagement.todo.models.responses.ToDoResponse;
import com.brivitra.patientengagement.todo.helpers.TodoHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;

/**
 * Retained fragment that loads the ToDo data and reports it to its parent fragment.
 */
public class ToDoFragment extends Fragment {
    private ToDoHost host;
    /**
     * Latest built summary; stays null until the first SummaryTask finishes, and is cleared again
     * by resetAndReload.
     */
    private ListEntry summary = null;
    /**
     * The SummaryTask last started, kept so it can be cancelled and so isSummaryTaskRunning can
     * check it.
     */
    private AsyncTask<ToDoResponse, Void, ListEntry> summaryTask;
    /**
     * Copied from the summary response's notification flag each time a summary task starts.
     */
    private boolean canLoadMore = true;
    /**
     * Final and shared with TaskListListener: each load replaces its tasks in place rather than
     * creating a new model.
     */
    private final TaskList taskModel = new TaskList();
    /**
     * Change records from the last task-list load; null before the first response and while
     * reloadTaskList runs, and an empty response after a failed load.
     */
    private ToDoChangesResponse taskList;
    private boolean updating;
    private LoadListener loadListener;
    private TaskListListener taskListener;
    /**
     * Raw summary response; refreshSummary reruns SummaryTask on it, and addRequestItem and
     * getSummaryOptions read it.
     */
    private ToDoResponse summaryRequest;

    private HashSet<TodoItem> viewedTaskIds = new HashSet<>();

    public ToDoFragment() {
    }

    /**
     * Static accessors like this one let the anonymous listeners reach the fragment's fields
     * through an explicit instance.
     */
    public static ToDoHost getHost(ToDoFragment instance) {
        return instance.host;
    }

    /**
     * The patient context travels in the arguments bundle, so getPatientContext can read it back
     * after the fragment is recreated.
     */
    public static ToDoFragment newInstance(PatientContext pContext) {
        ToDoFragment fragment = new ToDoFragment();
        Bundle args = new Bundle();
        args.putParcelable("ToDo_PatientContext", pContext);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Assigns the field and returns the same value that was passed in.
     */
    public static ToDoChangesResponse setTaskList(ToDoFragment instance, ToDoChangesResponse taskList) {
        instance.taskList = taskList;
        return taskList;
    }

    public static ToDoResponse setSummaryRequest(ToDoFragment instance, ToDoResponse summaryRequest) {
        instance.summaryRequest = summaryRequest;
        return summaryRequest;
    }

    /**
     * Loads the ToDo List summary for the patient context
     */
    private void loadSummary() {
        // With no patient context or no patient, nothing is requested and the host gets no
        // callback.
        if (getPatientContext() == null || getPatientContext().getPatient() == null) {
            return;
        }

        List<String> typesToLoad = new ArrayList<>(); // <-- this determines what todo list items shows up in the summary listentry

        //Only load appointment/health advisory items if the home page isn't available
        IHomePageComponentAPI homePageComponentAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.HomePage, IHomePageComponentAPI.class);
        // Appointment and health-advisory items are asked for only when home-page access is
        // anything other than ACCESS_ALLOWED.
        if (homePageComponentAPI.hasAccessForHomePage(getPatientContext()) != ComponentAccessResult.ACCESS_ALLOWED) {
            if (TodoHelper.hasApptReviewPoint(getPatientContext())) {
                typesToLoad.add(Integer.toString(TodoType.APPOINTMENT.getIntegerValue()));
            }

            if (TodoHelper.hasHealthRemindersPoint(getPatientContext())) {
                typesToLoad.add(Integer.toString(TodoType.HEALTHADVISORY.getIntegerValue()));
            }

        }

        if (TodoHelper.hasUpcomingOrdersPoint(getPatientContext())) {
            typesToLoad.add(Integer.toString(TodoType.UPCOMINGORDERS.getIntegerValue()));
        }

        if (TodoHelper.canViewAssignedTasks(getPatientContext()) || TodoHelper.canViewPatientTasks(getPatientContext())) {
            typesToLoad.add(Integer.toString(TodoType.TASKS.getIntegerValue()));
        }

        ToDoService.getInstance().getSummaryRequest(getPatientContext(), typesToLoad)
            .setCompleteListener(new OnWebServiceCompleteListener<ToDoResponse>() {
                @Override
                public void onWebServiceComplete(ToDoResponse result) {
                    // The response is stored before the task starts so refreshSummary and
                    // getSummaryOptions can use it later.
                    setSummaryRequest(ToDoFragment.this, result);
                    startSummaryTask(result);
                }
            })
            .setErrorListener(new OnWebServiceErrorListener() {
                @Override
                public void onWebServiceError(WebServiceFailedException ex) {
                    // The hosting context gets the first chance to handle the failure; the generic
                    // server error shows only if it declines or is not an IComponentHost.
                    boolean handled = false;
                    if (getContext() instanceof IComponentHost) {
                        handled = ((IComponentHost)getContext()).handleWebServiceTaskFailed(ex);
                    }
                    if (!handled) {
                        TodoHelper.showServerError(getActivity());
                    }
                    // The host is told of the failure in either case, so it can stop waiting for a
                    // summary.
                    if (getHost(ToDoFragment.this) != null) {
                        getHost(ToDoFragment.this).onSummaryFailed();
                    }
                }
            })
            .run();
    }

    public static void publishSummary(ToDoFragment instance, ListEntry summary) {
        instance.publishSummary(summary);
    }
    /**
     * A null summary is ignored, leaving the previous summary and the host unchanged.
     */
    private void publishSummary(ListEntry summary) {
        if (summary != null) {
            this.summary = summary;
            if (host != null) {
                host.onSummaryUpdated(summary, getSummaryOptions());
            }
        }
    }

    /**
     * Receives job controller loaded ToDo task list
     * @param taskList A loaded ToDo task list
     */
    private void onTasksLoaded(TaskListResponse taskList) {
        // A missing task list is replaced by an empty one, so the model never holds null.
        List data = taskList.getTasks() != null ? taskList.getTasks() : new ArrayList<>();
        taskModel.setTasks(data);
        if (taskListener != null) {
            taskListener.onTasksChanged(taskModel);
        }
    }

    /**
     * Each call builds a new SummaryTask and replaces summaryTask with it; the listener relays the
     * result back through publishSummary or onSummaryFailed.
     */
    private void startSummaryTask(ToDoResponse result) {
        if (getPatientContext() == null) return;

        summaryTask = new SummaryTask(getPatientContext(),
                new SummaryTask.SummaryListener() {
            @Override
            public void onNoSummary() {
                if (getHost(ToDoFragment.this) != null) {
                    // notifyHostUpdated sits inside the host check, so with no host neither
                    // callback fires.
                    getHost(ToDoFragment.this).onSummaryFailed();
                    notifyHostUpdated();
                }
            }
            @Override
            public void onSummaryLoaded(ListEntry summary) {
                publishSummary(ToDoFragment.this, summary);
                notifyHostUpdated();
            }
        });

        // Set before the task runs, so canLoadMore reflects this response even while the summary
        // is still being built.
        canLoadMore = result.isNotifOn();
        // The thread-pool executor lets this summary work run alongside other AsyncTasks instead
        // of queueing behind them on the serial executor.
        summaryTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, result);
    }

    public static LoadListener getLoadListener(ToDoFragment instance) {
        return instance.loadListener;
    }

    public static void startSummaryTask(ToDoFragment instance, ToDoResponse result) {
        instance.startSummaryTask(result);
    }

    /**
     * Loads the ToDo tasks for the current patient context
     */
    private void loadTasks() {
        final PatientContext patientContext = getPatientContext();
        if (patientContext == null || patientContext.getPatient() == null) {
            return;
        }

        // The anonymous listeners use this captured reference to reach private members of the
        // fragment.
        final ToDoFragment instance = this;
        ToDoService.getInstance().getTaskList(patientContext)
            .setCompleteListener(new OnWebServiceCompleteListener<TaskListResponse>() {
                @Override
                public void onWebServiceComplete(TaskListResponse result) {
                    instance.onTasksLoaded(result);
                }
            })
            .setErrorListener(new OnWebServiceErrorListener() {
                @Override
                public void onWebServiceError(WebServiceFailedException ex) {
                    // On failure the model is emptied and listeners are still notified, so views
                    // built on the old tasks are cleared.
                    instance.taskModel.setTasks(new ArrayList<>());
                    if (instance.taskListener != null) {
                        instance.taskListener.onTasksChanged(instance.taskModel);
                    }
                    instance.notifyHostUpdated();
                }
            }).run();
    }

    /**
     * Loads the Task List for the given patient context
     */
    private void loadTaskList() {
        if (getPatientContext() == null || getPatientContext().getPatient() == null) {
            return;
        }

        ToDoService.getInstance().getToDoChanges(getPatientContext(), 5, 6)
                .setCompleteListener(new OnWebServiceCompleteListener<ToDoChangesResponse>() {
                    @Override
                    public void onWebServiceComplete(ToDoChangesResponse result) {
                        // Each record is built before the list is stored, so anyone reading
                        // getTaskList or getting onTaskListLoaded sees records that have gone
                        // through buildChanges.
                        for (ChangeRecord item : result.getToDoChanges()) {
                            item.buildChanges();
                        }
                        setTaskList(ToDoFragment.this, result);
                        if (getLoadListener(ToDoFragment.this) != null) {
                            getLoadListener(ToDoFragment.this).onTaskListLoaded(result);
                        }
                        notifyHostUpdated();
                    }
                })
                .setErrorListener(new OnWebServiceErrorListener() {
                    @Override
                    public void onWebServiceError(WebServiceFailedException ex) {
                        // An empty response is stored rather than null, so after a failure
                        // getTaskList is non-null and the load counts as finished.
                        setTaskList(ToDoFragment.this, new ToDoChangesResponse());
                        if (getLoadListener(ToDoFragment.this) != null) {
                            getLoadListener(ToDoFragment.this).onLoadError(ex);
                        }
                        notifyHostUpdated();
                    }
                })
                .run();
    }

    /**
     * Tasks load only when the patient context allows persistent questionnaires.
     */
    private boolean canLoadTasks() {
        return TodoHelper.canUsePersistentQuestionnaires(getPatientContext());
    }

    /**
     * Adds the time zone to the stored summary response; summaryRequest is null until a summary
     * load succeeds, and the call throws NullPointerException before then.
     */
    public void addRequestItem(TimeZoneItem item) {
         summaryRequest.addTimeZone(item);
    }

    /**
     * Marks the ToDo list item with this changeDate/changeId as complete
     * @param changeDate date of change
     * @param changeId unique identifier of change
     */
    public void setItemCompleted(String changeDate, String changeId) {
        // Blank or null arguments, or no loaded task list, skip the search. The host is notified
        // anyway.
        if (taskList != null && !StringUtils.isNullOrWhiteSpace(changeDate) && !StringUtils.isNullOrWhiteSpace(changeId)) {
            for (int i=0; i<taskList.getToDoChanges().size(); i++) {
                // Both date and id must match; the loop does not stop at the first hit, so every
                // matching record is marked viewed.
                if (taskList.getToDoChanges().get(i).getChangeDate().equals(changeDate) &&
                        taskList.getToDoChanges().get(i).getChangeId().equals(changeId)) {
                    taskList.getToDoChanges().get(i).setViewedByUser(true);
                }
            }
        }
        notifyHostUpdated();
    }

    /**
     * Marks list of incoming {@link TodoItem}'s as viewed by the user.
     * @param todoItems items the user has seen
     */
    public void markTasksViewed(List<TodoItem> todoItems) {
        // Needs a patient context with a patient; otherwise nothing is recorded or sent.
        if (getPatientContext() == null || getPatientContext().getPatient() == null) {
            return;
        }

        List<TaskViewRequest> requests = new ArrayList<>();

        for (TodoItem item : todoItems) {
            // The item joins viewedTaskIds before the request is sent, so a failed request is not
            // retried for it by later calls.
            if (!viewedTaskIds.contains(item)) {
                viewedTaskIds.add(item);
                requests.add(new TaskViewRequest(item, TaskViewRequest.TaskAction.TASK_INSTANCE_VIEWED));
            }
        }

        // When every item was already reported, no request is sent.
        if (requests.size() < 1) {
            return;
        }

        // Success and failure callbacks do nothing; the call only informs the server.
        ToDoService.getInstance().markTasksViewed(getPatientContext(), requests)
            .setCompleteListener(new OnWebServiceCompleteListener<SuccessResponse>() {
                @Override
                public void onWebServiceComplete(SuccessResponse result) {

                }
            })
            .setErrorListener(new OnWebServiceErrorListener() {
                @Override
                public void onWebServiceError(WebServiceFailedException ex) {

                }
            }).run();
    }

    public void setUpdating(boolean updating) {
        this.updating = updating;
    }

    /**
     * Gets a hashtable of todo list summary categories and counts
     * @return summary categories and counts
     */
    public Hashtable<ToDoTask.TaskCategory, Integer> getSummaryCounts() {
        // Returns an empty table instead of null when no summary has been published.
        if (summary != null) {
            return summary.getCounts();
        }
        return new Hashtable<>();
    }

    public boolean canLoadMore() {
        return canLoadMore;
    }

    /**
     * Gets the ToDo List summary
     * @return summary of ToDo List
     */
    public ListEntry getSummary() {
        return summary;
    }

    public TimeZoneSettings getSummaryOptions() {
        // Falls back to default TimeZoneSettings until a summary response exists.
        if (summaryRequest != null) {
            return summaryRequest.getAdditionalTimeZoneSettings();
        }
        return new TimeZoneSettings();
    }

    /**
     * Gets the current patient context
     * @return current patient context
     */
    public PatientContext getPatientContext() {
        // Returns null for a fragment not created through newInstance; every load method checks
        // for this and returns early.
        if (getArguments() != null && getArguments().containsKey("ToDo_PatientContext")) {
            return getArguments().getParcelable("ToDo_PatientContext");
        }
        return null;
    }

    public TaskList getTaskModel() {
        return taskModel;
    }

    public boolean isUpdating() {
        return updating;
    }

    public ToDoChangesResponse getTaskList() {
        return taskList;
    }

    /**
     * A task that is pending or still running counts as running; with no task yet, the result is
     * false.
     */
    public boolean isSummaryTaskRunning() {
        if (summaryTask == null) {
            return false;
        }
        return summaryTask.getStatus() != AsyncTask.Status.FINISHED;
    }

    /**
     * Tells the ToDo host that the underlying data changed
     */
    public void notifyHostUpdated() {
        // The host is null before onAttach and after onDetach, so callbacks in that window are
        // dropped.
        if (host != null) {
            host.onDataChanged();
        }
    }

    /**
     * Reloads the ToDo List
     */
    public void reloadTaskList() {
        // Does nothing when the patient cannot view assigned tasks. Otherwise taskList is null
        // until the new response arrives.
        if (hasTaskList()) {
            taskList = null;
            loadTaskList();
        }
    }

    /**
     * Cancelling the old task keeps its result away from publishSummary, because a cancelled
     * AsyncTask skips onPostExecute. Meanwhile getSummary returns null until the new load
     * completes.
     */
    public void resetAndReload() {
        summary = null;
        if (summaryTask != null) {
            summaryTask.cancel(true);
        }
        loadSummary();
    }

    /**
     * The parent fragment must implement all three listener interfaces; the first one missing
     * causes an IllegalArgumentException naming that interface.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Fragment parent = getParentFragment();
        if (parent instanceof ToDoHost) {
            host = (ToDoHost) parent;
        }
        else {
            throw new IllegalArgumentException(parent.toString() + " must implement " + ToDoHost.class.getName());
        }
        if (parent instanceof LoadListener) {
            loadListener = (LoadListener)parent;
        }
        else {
            throw new IllegalArgumentException(parent.toString() + " must implement " + LoadListener.class.getName());
        }
        if (parent instanceof TaskListListener) {
            taskListener = (TaskListListener)parent;
        }
        else {
            throw new IllegalArgumentException(parent.toString() + " must implement " + TaskListListener.class.getName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Retaining the instance keeps loaded data and in-flight requests across configuration
        // changes, and onCreate is not repeated for them, so the loads below start once per
        // fragment.
        setRetainInstance(true);

        //Load the summary feed list for the ToDo feed
        loadSummary();

        //Load available todo task list items
        if (hasTaskList()) {
            // The change list loads only if the patient can view assigned tasks, matching the
            // check in reloadTaskList.
            loadTaskList();
        }

        if (canLoadTasks()) {
            loadTasks();
        }

        // listen for companion notification broadcasts
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(refreshReceiver, new IntentFilter("CustomFcmListenerService.RECEIVED_COMPANION_NOTIFICATION"));
    }

    // Companion notification received, reload summary and task list.
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent arg1) {
            // The summary is cleared and reloaded. The task list reloads only if the patient can
            // view assigned tasks.
            resetAndReload();
            reloadTaskList();
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a running summary build so it cannot report to a destroyed fragment.
        if (summaryTask != null) {
            summaryTask.cancel(true);
        }
        // stop listening for companion notification broadcasts
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(refreshReceiver);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Only host is cleared; loadListener and taskListener keep their references.
        host = null;
    }

    /**
     * Manually triggers a summary refresh
     */
    public void refreshSummary() {
        // Rebuilds the summary from the stored response without a new network request.
        startSummaryTask(summaryRequest);
    }

    public boolean hasTaskList() {
        return getPatientContext() != null && TodoHelper.canViewAssignedTasks(getPatientContext());
    }

    /**
     * Implemented by the parent fragment to receive summary results, failures and general change
     * notices.
     */
    public interface ToDoHost {
        void onSummaryUpdated(ListEntry summary, TimeZoneSettings settings);
        void onDataChanged();
        void onSummaryFailed();
    }

    /**
     * Gets the result or the error of each task-list change load.
     */
    public interface LoadListener {
        void onTaskListLoaded(ToDoChangesResponse tlResult);
        void onLoadError(WebServiceFailedException ex);
    }

    /**
     * Gets taskModel each time its tasks are replaced, on success or failure.
     */
    public interface TaskListListener {
        void onTasksChanged(TaskList result);
    }

    /**
     * Static, so it holds no implicit reference to the fragment; it reaches the fragment only
     * through the listener passed in.
     */
    public static class SummaryTask extends AsyncTask<ToDoResponse, Void, ListEntry> {

        private PatientContext pContext;
        private SummaryListener listener;

        public SummaryTask(PatientContext pContext, SummaryListener listener) {
            this.pContext = pContext;
            this.listener = listener;
        }

        @Override
        public ListEntry doInBackground(ToDoResponse... params) {
            // Only the first parameter is used; startSummaryTask passes exactly one response.
            ToDoResponse response = params[0];
            ListEntry summary = new ListEntry();
            summary.populate(pContext, response.getAppointments(), response.getHealthAdvisories(), response.getExtras(), response.getTasks(), null, null, response.getAdditionalTimeZoneSettings());

            //Add the transition rows from today to overdue and to future items when applicable
            if (summary.getOverdueCount() > 0 && summary.hasTodayItems()) {
                // Both transition rows may be added, each only when there are items for today and
                // items on that side of today.
                summary.addPeriod(new Date(), new TaskLinkItem(TaskLinkItem.TaskItemType.TODAY_TO_OVERDUE));
            }
            if (summary.getFutureCount() > 0 && summary.hasTodayItems()) {
                summary.addPeriod(new Date(), new TaskLinkItem(TaskLinkItem.TaskItemType.TODAY_TO_FUTURE));
            }
            return summary;
        }

        /**
         * Runs on the main thread, so the listener can update the fragment and its host directly.
         */
        @Override
        public void onPostExecute(ListEntry summary) {
            if (summary == null) {
                listener.onNoSummary();
            } else {
                listener.onSummaryLoaded(summary);
            }
        }

        public interface SummaryListener {
            void onNoSummary();
            void onSummaryLoaded(ListEntry summary);
        }
    }

}
