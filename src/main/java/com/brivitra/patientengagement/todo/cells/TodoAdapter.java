/*
 * Adapts a ListEntry of to-do data to a RecyclerView, and passes the five show flags to every
 * visible count and position lookup, so which rows appear depends on the current filter state.
 * getItemViewType chooses a CellType from each row's model class and status, and
 * onCreateViewHolder turns that type into a view holder that reports taps back to this adapter.
 * Taps mostly either open another component's screen or change a task's status. For a status
 * change, updateLocalStatus first recomputes rows and notifies the RecyclerView, then a web
 * service call confirms the change or the old status is restored. Two one-shot local broadcast
 * receivers bring status results back from the education and link screens, and nothing is shown
 * until setTaskList supplies the list.
 */
package com.brivitra.patientengagement.todo.cells;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.MutableInt;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IAppointmentComponentAPI;
import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.component.IDeepLinkComponentAPI;
import com.brivitra.patientengagement.core.component.IEducationComponentAPI;
import com.brivitra.patientengagement.core.component.IMyChartRefComponentAPI;
import com.brivitra.patientengagement.core.component.IQuestionnairesBridgingComponentAPI;
import com.brivitra.patientengagement.core.component.IToDoComponentAPI;
import com.brivitra.patientengagement.core.component.ITrackMyHealthComponentAPI;
import com.brivitra.patientengagement.core.component.NavigationType;
import com.brivitra.patientengagement.core.mychartweb.MyChartWebViewFragment;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.session.SupportedFeature;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.ToastUtil;
import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener;
import com.brivitra.patientengagement.core.webservice.OnWebServiceErrorListener;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;
import com.brivitra.patientengagement.todo.R;
import com.brivitra.patientengagement.todo.component.ToDoWebServices;
import com.brivitra.patientengagement.todo.helpers.TodoHelper;
import com.brivitra.patientengagement.todo.models.Appointment;
import com.brivitra.patientengagement.todo.models.BasicTodoItem;
import com.brivitra.patientengagement.todo.models.ListEntry;
import com.brivitra.patientengagement.todo.models.MedicationGroup;
import com.brivitra.patientengagement.todo.models.MedicationTask;
import com.brivitra.patientengagement.todo.models.TaskStatusUpdate;
import com.brivitra.patientengagement.todo.models.ToDoTask;
import com.brivitra.patientengagement.todo.models.TodoItem;
import com.brivitra.patientengagement.todo.models.TodoItem2;
import com.brivitra.patientengagement.todo.models.TodoTask;
import com.brivitra.patientengagement.todo.models.responses.SuccessResponse;
import com.brivitra.patientengagement.todo.models.responses.UpdateTasksResponse;
import com.brivitra.patientengagement.todo.progress.ProgressDataFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Supports To-Do item views in a RecyclerView
 */
public class TodoAdapter extends RecyclerView.Adapter<BaseViewHolder> implements TodoCellViewHolder.ActionListener {
    /**
     * Held weakly so the adapter does not keep the host alive. Code that launches fragments reads
     * it through get(), which returns null once the host has been collected.
     */
    private final WeakReference<IComponentHost> hostRef;
    /**
     * Strong reference to the fragment showing the list. Its parent fragment starts every activity
     * for a result, and its parent's fragment manager is searched by tag for the to-do host
     * fragment.
     */
    private final Fragment fragment;
    private final PatientContext patientContext;
    /**
     * Written by each putTaskStatus call and read later by that call's completion callback.
     * Because it is one shared field, a callback sees the host lookup made by the most recent
     * call, not necessarily its own.
     */
    private WeakReference<Fragment> fragmentRef;

    /**
     * These five flags are passed, in this order, to every ListEntry query (countItems, getEntry,
     * indexOf, dateOf, indexOfDate). Changing any of them changes which item sits at each adapter
     * position, so each setter here refreshes the list and calls notifyDataSetChanged.
     */
    private boolean showCompleted;
    private boolean showOverdue;
    private boolean showMedications;
    private boolean showFuture;
    private boolean showHeaders;

    /**
     * Optional. It is told after each local status change and after each revert, so the owning
     * fragment can update anything derived from the list.
     */
    private ChangeListener changeListener;
    /**
     * Null until setTaskList is given a non-null list. Methods that check for null report zero or
     * empty, but the status-update paths and refreshData use it directly and need it to be set.
     */
    private ListEntry taskList;
    /**
     * May be null when view holders are created, since link offsets fall back to 0. The
     * meds-bucket and link-row taps call it without a check.
     */
    private CellCallback cellCallback;

    /**
     * BroadcastReceiver to receive Education Point task status update
     */
    private final BroadcastReceiver statusReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is compared against an empty string when it is missing, so an intent with
            // no action is ignored and the receiver stays registered.
            if ("EDUCATION_POINT_STATUS_UPDATE".equals(intent.getAction() == null ? "" : intent.getAction())) {
                int status = intent.getIntExtra("status", -1);
                String taskID = intent.getStringExtra("taskID");
                String taskInstant = intent.getStringExtra("taskInstant");
                // Unregistering before handling makes the receiver one-shot. openTaskAction
                // registers it again each time an education task is opened.
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                onTaskStatusChanged(status, taskID, taskInstant);
            }
        }
    };

    /**
     * BroadcastReceiver to receive link task status updates
     */
    private final BroadcastReceiver linkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // This receiver unregisters on any broadcast it gets, including one with an
            // unrecognised action, so each link-task launch handles at most one result.
            LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
            String action = intent.getAction() == null ? "" : intent.getAction();
            int adapterPosition;
            if ("LINK_TASK_COMPLETED".equals(action)) {
                adapterPosition = intent.getIntExtra("position", 0);
                applyStatusChangeAt(TodoAdapter.this, ToDoTask.TaskStatus.COMPLETED, adapterPosition);
            } else if ("LINK_TASK_SKIPPED".equals(action)) {
                adapterPosition = intent.getIntExtra("position", 0);
                applyStatusChangeAt(TodoAdapter.this, ToDoTask.TaskStatus.SKIPPED, adapterPosition);
            }
        }
    };

    /**
     * Creates a new Adapter that presents data about to-do items.
     *
     * @param host             The component host used to launch fragments.
     * @param fragment         The current context, needed to do things like get the resource strings and start new activities.
     * @param patientContext   The current patient
     * @param showCompleted    If true, completed tasks are presented.
     * @param showOverdue      If true, overdue tasks are presented.
     * @param showMedications  If true, medication tasks are presented
     * @param showFuture       If true, future tasks are presented.
     * @param showHeaders If true, date headers are required.
     */
    public TodoAdapter(IComponentHost host,
                       Fragment fragment,
                       PatientContext patientContext,
                       boolean showCompleted,
                       boolean showOverdue,
                       boolean showMedications,
                       boolean showFuture,
                       boolean showHeaders) {

        // The constructor sets up no task list. getItemCount returns 0 until setTaskList is called
        // and the owner notifies the adapter.
        this.hostRef = new WeakReference<>(host);
        this.fragment = fragment;
        this.patientContext = patientContext;
        this.showCompleted = showCompleted;
        this.showOverdue = showOverdue;
        this.showMedications = showMedications;
        this.showFuture = showFuture;
        this.showHeaders = showHeaders;
    }

    /**
     * Static bridge used by linkReceiver. It forwards to the instance method applyStatusAt on the
     * given adapter.
     */
    private static void applyStatusChangeAt(TodoAdapter adapter, ToDoTask.TaskStatus taskStatus, int adapterPosition) {
        adapter.applyStatusAt(taskStatus, adapterPosition);
    }

    /**
     * Overrides the default OnCreateViewHolder
     */
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The viewType integer comes from getItemViewType, and fromIntegerValue maps it back to a
        // CellType. For example, 7 becomes CELL_MEDS_BUCKET and inflates the meds-bucket layout. A
        // value such as 11 maps to CELL_UNKNOWN, falls to the default case, leaves viewHolder null
        // and ends in the AssertionError below.
        BaseViewHolder viewHolder = null;
        CellType cellType = CellType.fromIntegerValue(viewType);
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

        switch (cellType) {
            case CELL_STATUS_COMPLETED:
                viewHolder = new TodoCellViewHolder(layoutInflater.inflate(R.layout.wp_todo_cell_completed, parent, false), cellType, this, patientContext);
                break;
            case CELL_ACTION_ONE:
                viewHolder = new TodoCellViewHolder(layoutInflater.inflate(R.layout.wp_todo_cell_one_action, parent, false), cellType, this, patientContext);
                break;
            case CELL_ACTION_TWO:
                viewHolder = new TodoCellViewHolder(layoutInflater.inflate(R.layout.wp_todo_cell_two_actions, parent, false), cellType, this, patientContext);
                break;
            case CELL_ACTION_NONE:
                viewHolder = new TodoCellViewHolder(layoutInflater.inflate(R.layout.wp_todo_cell_no_action, parent, false), cellType, this, patientContext);
                break;
            case CELL_ACTION_PROGRESS:
                viewHolder = new TodoCellViewHolder(layoutInflater.inflate(R.layout.wp_todo_cell_progress, parent, false), cellType, this, patientContext);
                break;
            case CELL_ACTION_PROGRESS_COMPLETED:
                viewHolder = new TodoCellViewHolder(layoutInflater.inflate(R.layout.wp_todo_cell_progress_completed, parent, false), cellType, this, patientContext);
                break;
            case CELL_FUTURE:
                viewHolder = new TodoCellViewHolder(layoutInflater.inflate(R.layout.wp_todo_cell_future, parent, false), cellType, this, patientContext);
                break;
            case CELL_MEDS_BUCKET:
                viewHolder = new TodoCellViewHolder(layoutInflater.inflate(R.layout.wp_todo_cell_medsbucket, parent, false), cellType, this, patientContext);
                break;
            case CELL_HEADER:
                viewHolder = new TodoCellViewHolder(layoutInflater.inflate(R.layout.wp_todo_day_header, parent, false), cellType, this, patientContext);
                break;
            case CELL_DAY_COMPLETE:
                // The day-complete summary row is the only type built as a SummaryViewHolder, and
                // it is given no listener, so taps on it never reach this adapter.
                viewHolder = new SummaryViewHolder(layoutInflater.inflate(R.layout.wp_todo_day_complete, parent, false));
                break;
            case CELL_FOOTER:
                viewHolder = new TodoCellViewHolder(layoutInflater.inflate(R.layout.wp_todo_day_footer, parent, false), cellType, this, patientContext);
                break;
            case CELL_LINK_FUTURE:
            case CELL_LINK_OVERDUE:
            case CELL_LINK_CURRENT:
                // All three link cell types share one layout and holder. The callback's offsets
                // are passed in B, A order, and both become 0 when no CellCallback has been set.
                viewHolder = new TaskLinkViewHolder(layoutInflater.inflate(R.layout.wp_todo_cell_link, parent, false), this,
                        (cellCallback != null ? cellCallback.getOffsetB() : 0),
                        (cellCallback != null ? cellCallback.getOffsetA() : 0));
                break;
            default:
                break;
        }

        if (viewHolder != null) {
            return viewHolder;
        } else {
            // Reached for CELL_UNKNOWN and for any CellType without a case above.
            throw new AssertionError("Unknown cell type!");
        }
    }

    /**
     * Returns the number of tasks
     *
     * @return The number of tasks
     */
    public int getTaskCount() {
        // Returns the list's total count without the show flags, so it can differ from
        // getItemCount, which counts only visible rows.
        return taskList == null ? 0 : taskList.getTotalCount();
    }

    /**
     * Returns the item at the given position, where position is adjusted to include or exclude completed tasks based on the current filters.
     *
     * @param position The zero-based position.
     * @return The item that was requested.
     */
    public Object getItemAt(int position) {
        // A null or empty list yields null, so callers such as the click handlers and scrollToTask
        // check for null before use.
        if (taskList == null || taskList.isEmpty()) {
            return null;
        }
        // Positions are counted among visible rows only. For example, with showCompleted false,
        // position 3 is the fourth row left after completed entries are filtered out, so every
        // caller must use positions taken under the same flag state.
        return taskList.getEntry(showCompleted,
                showOverdue,
                showMedications,
                showFuture,
                showHeaders,
                position);
    }

    /**
     * Overrides the default onBindViewHolder.
     *
     * @param holder   The view holder with which to associate the data.
     * @param position The position of the view within the adapter.
     */
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // The whole list is passed along with the row's item, letting the holder read data beyond
        // its own row.
        holder.bind(getItemAt(position), taskList);
    }

    /**
     * Sets the object that will handle certain callbacks during binding.
     *
     * @param cellCallback The object to call back.
     */
    public void setCellCallback(CellCallback cellCallback) {
        this.cellCallback = cellCallback;
    }

    /**
     * Sets a reference to the listener to call back when the data changes.
     *
     * @param changeListener The to-do fragment cast as a ChangeListener
     */
    public void setChangeListener(ChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    @Override
    public int getItemCount() {
        if (taskList == null) {
            return 0;
        }
        // Uses the same five flags as getItemAt, so the count and the positions agree.
        return taskList.countItems(showCompleted,
                showOverdue,
                showMedications,
                showFuture,
                showHeaders);
    }

    /**
     * Gets the cell type for the supplied adapter position cast as an integer
     *
     * @param position The zero-based position within the adapter
     * @return The cell type.
     */
    @Override
    public int getItemViewType(int position) {
        CellType resultType;
        Object item = getItemAt(position);

        if (item instanceof Appointment) {
            Appointment appointment = (Appointment) item;
            if (appointment.getAppointmentStatus() == Appointment.AppointmentStatus.COMPLETED) {
                resultType = CellType.CELL_STATUS_COMPLETED;
            } else if (patientContext != null
                    && patientContext.getOrganization() != null
                    && patientContext.getOrganization().isFeatureAvailable(SupportedFeature.MOBILE_OPTIMIZED_WEB)
                    && TodoHelper.hasApptReviewPoint(patientContext)
                    && (appointment.getAppointmentStatus() == Appointment.AppointmentStatus.IN_PROGRESS
                    || appointment.getAppointmentStatus() == Appointment.AppointmentStatus.NOT_STARTED)) {
                resultType = CellType.CELL_ACTION_ONE;
            } else {
                resultType = CellType.CELL_ACTION_NONE;
            }
        } else if (item instanceof TodoTask) {
            TodoTask todoTask = (TodoTask) item;
            // A pending task, or one that already has a scheduled appointment, is drawn with the
            // completed layout. Otherwise it gets two actions, and both of those open the health
            // advisory screens.
            if (todoTask.getStatus() == TodoTask.TaskStatus.PENDING
                    || todoTask.hasScheduledAppointment()) {
                resultType = CellType.CELL_STATUS_COMPLETED;
            } else {
                resultType = CellType.CELL_ACTION_TWO;
            }
        } else if (item instanceof TodoItem) {
            TodoItem todoItem = (TodoItem) item;
            // These four categories never get quick-action buttons. Finished ones show as
            // completed, and all others are opened by tapping the cell through openTaskAction.
            if (todoItem.getCategory() == ToDoTask.TaskCategory.EDUCATION
                    || todoItem.getCategory() == ToDoTask.TaskCategory.QUESTIONNAIRE
                    || todoItem.getCategory() == ToDoTask.TaskCategory.LINK
                    || todoItem.getCategory() == ToDoTask.TaskCategory.APPOINTMENT) {
                if (todoItem.isFinished()) {
                    resultType = CellType.CELL_STATUS_COMPLETED;
                } else {
                    resultType = CellType.CELL_ACTION_NONE;
                }
            } else if (todoItem.getTaskInfo().isCompleted()) {
                if (todoItem.isFinished()) {
                    resultType = CellType.CELL_ACTION_PROGRESS_COMPLETED;
                } else if (todoItem.isActionableNow()) {
                    resultType = CellType.CELL_ACTION_PROGRESS;
                } else {
                    resultType = CellType.CELL_ACTION_NONE;
                }
            } else {
                if (todoItem.isFinished()) {
                    resultType = CellType.CELL_STATUS_COMPLETED;
                } else if (!todoItem.isActionableNow() ||
                        !todoItem.isQuickActionable() ||
                        !todoItem.isActionAvailable()) {
                    resultType = CellType.CELL_ACTION_NONE;
                } else {
                    resultType = CellType.CELL_ACTION_TWO;
                }
            }
        } else if (item instanceof BasicTodoItem) {
            resultType = CellType.CELL_FUTURE;
        } else if (item instanceof MedicationTask) {
            resultType = CellType.CELL_MEDS_BUCKET;
        } else if (item instanceof MedicationGroup) {
            MedicationGroup midGroup = (MedicationGroup) item;
            if (midGroup.isFinished()) {
                resultType = CellType.CELL_STATUS_COMPLETED;
            } else {
                resultType = CellType.CELL_ACTION_TWO;
            }
        } else if (item instanceof HeaderItem) {
            resultType = CellType.CELL_HEADER;
        } else if (item instanceof FooterItem) {
            resultType = CellType.CELL_FOOTER;
        } else if (item instanceof TaskCounts) {
            resultType = CellType.CELL_DAY_COMPLETE;
        } else if (item instanceof TaskLinkItem) {
            resultType = CellType.CELL_LINK_CURRENT;
        } else {
            throw new AssertionError("Unsupported data type!" + item.getClass().getSimpleName());
        }

        return resultType.getIntegerValue();
    }

    /**
     * Returns a value indicating whether the task list is empty
     *
     * @return true if the list is empty
     */
    public boolean isEmpty() {
        return taskList == null || taskList.isEmpty();
    }

    /**
     * Returns the number of completed tasks
     *
     * @return The number of completed tasks.
     */
    public int getCompletedCount() {
        return taskList == null ? 0 : taskList.getCompletedCount();
    }

    /**
     * Returns the number of overdue tasks
     *
     * @return The number of overdue tasks.
     */
    public int getOverdueCount() {
        return taskList == null ? 0 : taskList.getOverdueCount();
    }

    /**
     * Sets a value indicating whether to show completed items.
     *
     * @param showCompleted If set to true, completed items are shown, hidden otherwise.
     */
    public void setShowCompleted(boolean showCompleted) {
        this.showCompleted = showCompleted;
        // Refreshing before notifying lets the list apply the new flag before the RecyclerView
        // asks for counts and items again.
        if (taskList != null) {
            taskList.refresh();
        }
        notifyDataSetChanged();
    }

    /**
     * Opens the given task as if its cell was tapped, if present in the list.
     *
     * @param taskID      The task ID to search for
     * @param taskInstant The task instant that identifies the task
     */
    public void scrollToTask(String taskID, String taskInstant) {

        // Scans every visible row in order and opens the first one matching both the task key and
        // the instant, just as a tap would. If nothing matches, nothing happens, including when
        // the task is hidden by the current filters.
        int adapterCount = getItemCount();

        for (int position = 0; position < adapterCount; position++) {
            Object object = getItemAt(position);
            if (object != null) {
                if (object instanceof TodoItem) {
                    TodoItem todoItem = (TodoItem) object;
                    if (todoItem.getTaskInfo().getTaskKey().equals(taskID)
                            && todoItem.getTaskInstant().equals(taskInstant)) {
                        onCellClicked(position);
                        return;
                    }
                } else if (object instanceof MedicationTask) {
                    MedicationTask medGroup = (MedicationTask) object;
                    List<TodoItem> itemList = medGroup.getItems();
                    List<MedicationGroup> doseList = medGroup.getDoses();
                    for (TodoItem todoItem : itemList) {
                        if (todoItem.getTaskInfo().getTaskKey().equals(taskID)
                                && todoItem.getTaskInstant().equals(taskInstant)) {
                            onCellClicked(position);
                            return;
                        }
                    }
                    for (MedicationGroup doseGroup : doseList) {
                        for (TodoItem todoItem : doseGroup.getItems()) {
                            if (todoItem.getTaskInfo().getTaskKey().equals(taskID)
                                    && todoItem.getTaskInstant().equals(taskInstant)) {
                                onCellClicked(position);
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Called when the user taps the first action of a cell. Marks tasks as completed.
     *
     * @param position The cell position.
     */
    @Override
    public void onActionOneClicked(int position) {
        Object object = getItemAt(position);
        if (object != null) {
            if (object instanceof TodoItem) {
                putTaskStatus(position, (TodoItem) object, ToDoTask.TaskStatus.COMPLETED, true);
            } else if (object instanceof MedicationGroup) {
                putGroupStatus(position, (MedicationGroup) object, ToDoTask.TaskStatus.COMPLETED, true);
            } else if (object instanceof TodoTask) {
                launchHealthAdvisory((TodoTask) object, 1);
            }
        }
    }

    /**
     * Called when the user taps the second action of a cell. It toggles the skipped status.
     *
     * @param position The cell position.
     */
    @Override
    public void onActionTwoClicked(int position) {
        Object object = getItemAt(position);
        if (object != null) {
            // Appointment is tested first, so its second action starts eCheck-In instead of
            // changing a status.
            if (object instanceof Appointment) {
                Appointment appointment = (Appointment) object;
                launchEcheckin(appointment);
            } else if (object instanceof TodoItem) {
                TodoItem todoItem = (TodoItem) object;
                ToDoTask.TaskStatus taskStatus;
                // Toggles the status: INCOMPLETE becomes SKIPPED, and SKIPPED or COMPLETED go back
                // to INCOMPLETE. Any other status returns without a call, so no server request is
                // made.
                switch (todoItem.getStatus()) {
                    case INCOMPLETE:
                        taskStatus = ToDoTask.TaskStatus.SKIPPED;
                        break;
                    case SKIPPED:
                    case COMPLETED:
                        taskStatus = ToDoTask.TaskStatus.INCOMPLETE;
                        break;
                    default:
                        return;
                }
                putTaskStatus(position, todoItem, taskStatus, true);
            } else if (object instanceof TodoTask) {
                launchHealthAdvisory((TodoTask) object, 2);
            } else if (object instanceof MedicationGroup) {
                MedicationGroup medRefactor = (MedicationGroup) object;
                ToDoTask.TaskStatus newStatus;
                // A finished group is reset to INCOMPLETE, and an unfinished one is marked
                // SKIPPED, which makes the second action toggle skipping for the whole group.
                if (medRefactor.isFinished()) {
                    newStatus = ToDoTask.TaskStatus.INCOMPLETE;
                } else {
                    newStatus = ToDoTask.TaskStatus.SKIPPED;
                }
                putGroupStatus(position, medRefactor, newStatus, true);
            }
        }
    }

    /**
     * Shows details for the task the user tapped.
     *
     * @param position The zero-based position of the cell.
     */
    @Override
    public void onCellClicked(int position) {
        Object item = getItemAt(position);
        if (item != null) {
            if (item instanceof Appointment) {
                Appointment appointment = (Appointment) item;
                launchAppointment(appointment);
            } else if (item instanceof TodoItem) {
                TodoItem todoItem = (TodoItem) item;
                openTaskAction(todoItem, position);
            } else if (item instanceof BasicTodoItem) {
                BasicTodoItem future = (BasicTodoItem) item;
                // The list expands a future placeholder in place and returns how many entries
                // replace it, or -1 when nothing changed. For example, a tap at position 7 that
                // returns 3 removes row 7 and inserts rows 7 to 9, while a return of 0 only
                // removes the row.
                int insertCount = taskList.expandFutureItems(future);
                if (insertCount == -1) {
                    return;
                }
                notifyItemRemoved(position);
                if (insertCount > 0) {
                    notifyItemRangeInserted(position, insertCount);
                }
            } else if (item instanceof MedicationTask) {
                if (hostRef != null && hostRef.get() != null) {
                    MedicationTask mbTaskGroup = (MedicationTask) item;
                    //Launch meds bucket fragment
                    Fragment fragment = MedsBucketTaskHostFragment.newInstance(patientContext, mbTaskGroup, showMedications);

                    // Row actions are switched off before the meds-bucket screen opens. The target
                    // fragment is this fragment's parent, so results from that screen go there
                    // rather than to this adapter.
                    cellCallback.setActionsEnabled(false);
                    fragment.setTargetFragment(this.fragment.getParentFragment(), 0);

                    hostRef.get().launchComponentFragment(fragment, NavigationType.DRILLDOWN);
                    // Clears the pending-refresh flag on the progress data fragment, found through
                    // the to-do host fragment. The same lookup by tag appears in openTaskAction
                    // and after server updates.
                    if (this.fragment.getParentFragment() != null && this.fragment.getParentFragment().getFragmentManager() != null) {
                        Fragment tasksWrapper = this.fragment.getParentFragment().getFragmentManager().findFragmentByTag("ToDo.tasks.ToDoHostFragment");
                        if (tasksWrapper != null && tasksWrapper instanceof ToDoComponentHostFragment) {
                            Fragment dataFragment = tasksWrapper.getChildFragmentManager().findFragmentByTag("ToDo.progress.ToDoProgressDataFragment");
                            if (dataFragment instanceof ProgressDataFragment) {
                                ((ProgressDataFragment) dataFragment).setPendingRefresh(false);
                            }
                        }
                    }
                }
            } else if (item instanceof TaskLinkItem) {
                TaskLinkItem linkItem = (TaskLinkItem) item;
                // The link from today to future rows calls onHeaderShown, and the link from today
                // to overdue rows calls onFooterShown. Any other link type does nothing.
                switch (linkItem.getType()) {
                    case TODAY_TO_FUTURE: cellCallback.onHeaderShown(); break;
                    case TODAY_TO_OVERDUE: cellCallback.onFooterShown(); break;
                    default: break;
                }
            } else if (item instanceof TodoTask) {
                showContactClinicDialog((TodoTask) item);
            }
        }
    }

    /**
     * Limits list display to only future items
     */
    public void showFutureOnly() {
        // Turns off medication, overdue and future rows and turns on date headers, leaving
        // showCompleted as it was, then reloads the whole view.
        showMedications = false;
        showOverdue = false;
        showFuture = false;
        showHeaders = true;
        if (taskList != null) {
            taskList.refresh();
        }
        notifyDataSetChanged();
    }

    /**
     * Reports row changes after one status update. adapterPosition is the tapped row, oldPosition
     * and newPosition are the summary row's position before and after (-1 when absent), and
     * oldHeaderPosition is a date header to remove, or -1.
     */
    private void notifyRangeUpdate(int adapterPosition, int oldPosition, int newPosition, boolean changesVisibility, int oldHeaderPosition) {
        // The summary row is hidden if it was present before and absent after, and shown in the
        // opposite case. It is neither when both positions are -1 or both are valid.
        boolean itemHidden = oldPosition != -1 && newPosition == -1;
        boolean itemShown = oldPosition == -1 && newPosition != -1;
        if (oldHeaderPosition != -1) {
            notifyItemRemoved(oldHeaderPosition);
        }
        // When the update takes the tapped row out of view, the tapped row is removed, along with
        // the old summary row if it disappeared, and nothing else is reported.
        if (changesVisibility) {
            if (!itemShown) {
                if (itemHidden) {
                    notifyItemRemoved(oldPosition);
                }
                notifyItemRemoved(adapterPosition);
                return;
            }
        } else if (itemShown) {
            // The inserted summary row shifts the tapped row down by one. For example, a summary
            // inserted at 2 with the tapped row at 5 gives notifyItemInserted(2) and then
            // notifyItemChanged(6). A removed summary row shifts it up by one in the same way.
            notifyItemInserted(newPosition);
            adapterPosition++;
        } else if (itemHidden) {
            notifyItemRemoved(oldPosition);
            adapterPosition--;
        }
        notifyItemChanged(adapterPosition);
    }

    /**
     * Applies the new status to the item at the given position locally and notifies the view of the resulting changes.
     */
    private void updateLocalStatus(int adapterPosition, ToDoTask.TaskStatus newStatus) {
        // Looks up a fresh TaskCounts among visible rows to find the day-summary row's position
        // before the change. newRow is read the same way after affectsVisibility, and
        // notifyRangeUpdate compares the two.
        int oldRow = taskList.indexOf(showCompleted,
                showOverdue,
                showMedications,
                showFuture,
                showHeaders,
                new TaskCounts());
        // The entry and its date are taken under the current flags, so adapterPosition must still
        // point at the tapped row when this runs.
        TodoItem2 todoItem = taskList.getEntry(showCompleted, showOverdue, showMedications, showFuture, showHeaders, adapterPosition);
        Date oldDate = taskList.dateOf(showCompleted, showOverdue, showMedications, showFuture, showHeaders, todoItem);
        int oldHeaderRow = taskList.indexOfDate(showCompleted, showOverdue, showMedications, showFuture, showHeaders, oldDate);
        // Asks the list whether giving this entry newStatus would move it in or out of view, given
        // the completed filter. notifyRangeUpdate uses the answer to choose between removing and
        // refreshing the row.
        boolean changesVisibility = taskList.affectsVisibility(todoItem, showCompleted, newStatus);
        int headerPosition = taskList.indexOfDate(showCompleted, showOverdue, showMedications, showFuture, showHeaders, oldDate) == -1 ? oldHeaderRow : -1;
        int newRow = taskList.indexOf(showCompleted,
                showOverdue,
                showMedications,
                showFuture,
                showHeaders,
                new TaskCounts());

        // The listener is told before the RecyclerView gets its notifications.
        if (changeListener != null) {
            changeListener.onChanged();
        }

        notifyRangeUpdate(adapterPosition, oldRow, newRow, changesVisibility, headerPosition);
    }

    /**
     * Updates the status of a task locally and sends it to the server, reverting it if the call fails.
     */
    private void putTaskStatus(int adapterPosition, final TodoItem todoItem, final ToDoTask.TaskStatus newStatus, final boolean canNotify) {
        if (patientContext != null && patientContext.getPatient() != null) {
            // The old status is captured before any local change, so either failure path can put
            // it back.
            final ToDoTask.TaskStatus oldStatus = todoItem.getStatus();
            // The row change is shown right away, before the server answers, and is undone by
            // revertTaskStatus if the call fails or reports no success.
            updateLocalStatus(adapterPosition, newStatus);
            // Looked up now, while the fragment tree is reachable, and kept weakly for use by the
            // asynchronous callback below.
            if (fragment.getParentFragment() != null && fragment.getParentFragment().getFragmentManager() != null) {
                fragmentRef = new WeakReference<>(fragment.getParentFragment().getFragmentManager()
                        .findFragmentByTag("ToDo.tasks.ToDoHostFragment"));
            }
            // Sends one status change for this task key and instant, with the status's long value
            // narrowed to int. The completion and error listeners are attached before run() starts
            // the call.
            ToDoWebServices.get().putTaskStatus(patientContext, todoItem.getTaskInfo().getTaskKey(), todoItem.getTaskInstant(), (int) newStatus.getLongValue(), 0)
                    .setCompleteListener(new OnWebServiceCompleteListener<SuccessResponse>() {
                        @Override
                        public void onWebServiceComplete(SuccessResponse response) {
                            // A response without success is handled like a network error: the
                            // previous status comes back and a toast is shown if canNotify is set.
                            if (!response.isSuccess()) {
                                revertTaskStatus(todoItem, oldStatus, canNotify);
                                return;
                            }
                            if (fragmentRef != null && fragmentRef.get() != null) {
                                final Fragment hostFragment = fragmentRef.get();
                                if (hostFragment != null && hostFragment instanceof ToDoComponentHostFragment) {
                                    TodoHelper.invalidateMyChartAlerts(hostFragment.getContext());
                                    ((ToDoComponentHostFragment) hostFragment).onTaskStatusUpdated();
                                    // java.util.Timer runs the task on its own background thread
                                    // after 2000 ms. Cancelling in finally ends that thread after
                                    // one run, even if refreshProgress throws.
                                    final Timer refreshTimer = new Timer();
                                    refreshTimer.schedule(new TimerTask() {
                                        @Override
                                        public void run() {
                                            try {
                                                ((ToDoComponentHostFragment) hostFragment).refreshProgress();
                                            } finally {
                                                refreshTimer.cancel();
                                            }
                                        }
                                    }, 2000L);
                                    // The host's child fragment manager is read only while the
                                    // host is added, which keeps the data-fragment lookup from
                                    // running on a detached fragment.
                                    if (hostFragment.isAdded()) {
                                        Fragment dataFragment = hostFragment.getChildFragmentManager()
                                                .findFragmentByTag("ToDo.progress.ToDoProgressDataFragment");
                                        if (dataFragment != null && dataFragment instanceof ProgressDataFragment) {
                                            ((ProgressDataFragment) dataFragment).setPendingRefresh(false);
                                        }
                                    }
                                }
                            }
                            // Clears the pending flag, and redraws only if the item is still
                            // visible under the current filters.
                            todoItem.setPending(false);
                            if (taskList.indexOf(showCompleted, showOverdue, showMedications, showFuture, showHeaders, todoItem) != -1) {
                                notifyDataSetChanged();
                            }
                        }
                    }).setErrorListener(new OnWebServiceErrorListener() {
                        @Override
                        public void onWebServiceError(WebServiceFailedException exception) {
                            // A network failure restores the old status. The toast is shown only
                            // when canNotify is set.
                            revertTaskStatus(todoItem, oldStatus, canNotify);
                        }
                    }).run();
        }
    }

    /**
     * Updates the status of all tasks of a medication group locally and sends them to the server, reverting them if the call fails.
     */
    private void putGroupStatus(int adapterPosition, final MedicationGroup group, ToDoTask.TaskStatus status, final boolean canNotify) {
        if (patientContext != null && patientContext.getPatient() != null) {
            // Builds one TaskStatusUpdate per item in the group, each carrying the same new
            // status, for a single batch request.
            List<TaskStatusUpdate> updates = new ArrayList<>();
            for (TodoItem todoItem : group.getItems()) {
                TaskStatusUpdate update = new TaskStatusUpdate();
                update.setTaskIdentifier(todoItem.getTaskInfo().getTaskKey());
                update.setTaskInstant(todoItem.getTaskInstant());
                update.setStatus(status.getLongValue());
                updates.add(update);
            }
            // Old statuses are stored by index in the order of group.getItems(), so the error path
            // can restore each item as long as that list keeps its order until the call returns.
            final ToDoTask.TaskStatus[] oldStatuses = new ToDoTask.TaskStatus[group.getItems().size()];
            for (int i = 0; i < group.getItems().size(); i++) {
                oldStatuses[i] = group.getItems().get(i).getStatus();
            }
            // As with single tasks, the list is updated and notified before the batch request is
            // sent.
            updateLocalStatus(adapterPosition, status);
            ToDoWebServices.get().putTaskStatuses(patientContext, updates)
                    .setCompleteListener(new OnWebServiceCompleteListener<UpdateTasksResponse>() {
                        @Override
                        public void onWebServiceComplete(UpdateTasksResponse response) {
                            // The host fragment is looked up when the response arrives, not stored
                            // beforehand as putTaskStatus does, so the lookup reflects the
                            // fragment tree at completion time.
                            Fragment parentFragment = fragment.getParentFragment();
                            Fragment dataFragment = null;
                            Fragment tasksWrapper;
                            if (parentFragment != null && fragment.getParentFragment().getFragmentManager() != null) {
                                tasksWrapper = fragment.getParentFragment().getFragmentManager()
                                        .findFragmentByTag("ToDo.tasks.ToDoHostFragment");
                            } else {
                                tasksWrapper = null;
                            }
                            if (tasksWrapper != null && tasksWrapper instanceof ToDoComponentHostFragment) {
                                ToDoComponentHostFragment hostFragment = (ToDoComponentHostFragment) tasksWrapper;
                                TodoHelper.invalidateMyChartAlerts(hostFragment.getContext());
                                hostFragment.onTaskStatusUpdated();
                                dataFragment = tasksWrapper.getChildFragmentManager().findFragmentByTag("ToDo.progress.ToDoProgressDataFragment");
                            }
                            if (dataFragment != null && dataFragment instanceof ProgressDataFragment) {
                                ((ProgressDataFragment) dataFragment).setPendingRefresh(false);
                            }
                            // Every item leaves the pending state, whether or not its own update
                            // succeeded.
                            for (TodoItem todoItem : group.getItems()) {
                                todoItem.setPending(false);
                            }
                            // Restore the status reported by the server for each task that failed
                            for (TaskStatusUpdate result : response.getResults()) {
                                if (result.isSuccessful()) {
                                    continue;
                                }
                                // A failed result is matched to items by task key and instant, and
                                // each match takes the status the server reported. For example, if
                                // one of three doses fails and the server returns INCOMPLETE for
                                // it, that dose goes back to INCOMPLETE while the other two keep
                                // the new status.
                                for (TodoItem todoItem : group.getItems()) {
                                    if (todoItem.getTaskInfo().getTaskKey().equals(result.getTaskIdentifier())
                                            && todoItem.getTaskInstant().equals(result.getTaskInstant())) {
                                        todoItem.setStatus(ToDoTask.TaskStatus.fromLongValue(result.getStatus()));
                                    }
                                }
                            }
                            // Redraws only when the group is still among the visible rows.
                            if (taskList.indexOf(showCompleted, showOverdue, showMedications, showFuture, showHeaders, group) != -1) {
                                notifyDataSetChanged();
                            }
                        }
                    }).setErrorListener(new OnWebServiceErrorListener() {
                        @Override
                        public void onWebServiceError(WebServiceFailedException exception) {
                            // A transport failure restores every item to the status it had before,
                            // then refreshes and redraws the whole list.
                            for (int i = 0; i < group.getItems().size(); i++) {
                                group.getItems().get(i).setPending(false);
                                group.getItems().get(i).setStatus(oldStatuses[i]);
                            }
                            taskList.refresh();
                            notifyDataSetChanged();
                            if (canNotify) {
                                ToastUtil.makeText(fragment.getContext(), R.string.wp_todo_service_puttask_failed, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }).run();
        }
    }

    /**
     * Restores the previous status of a task after a failed update.
     */
    private void revertTaskStatus(TodoItem todoItem, ToDoTask.TaskStatus status, boolean showError) {
        // Restores the status locally, lets the list update its entry and refresh, and then
        // redraws everything, because the row may have moved or been hidden by the earlier local
        // change.
        todoItem.setPending(false);
        todoItem.setStatus(status);
        taskList.updateItem(todoItem);
        taskList.refresh();
        notifyDataSetChanged();
        if (showError) {
            ToastUtil.makeText(fragment.getContext(), R.string.wp_todo_service_puttask_failed, Toast.LENGTH_SHORT).show();
        }
        // The listener is told after the rollback so that derived views match the restored data.
        if (changeListener != null) {
            changeListener.onChanged();
        }
    }

    /**
     * Passes a task status update to the To-Do component.
     *
     * @param status       The new status.
     * @param taskIdentity The task identifier
     * @param taskInstant  The task's scheduled occurrence
     */
    private void updateTaskStatusRemote(int status, String taskIdentity, String taskInstant) {
        IToDoComponentAPI todoComponent = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey
                .ToDo, IToDoComponentAPI.class);
        if (todoComponent != null) {
            // Passes the fixed value 1 together with the status to the component's
            // updateTaskStatus.
            todoComponent.updateTaskStatus(patientContext, fragment.getContext(), taskIdentity, taskInstant, 1, status);
        }
    }

    /**
     * Handles a task status change reported by another screen and reloads the to-do host.
     *
     * @param status      The new status.
     * @param taskID      The task identifier.
     * @param taskInstant The task's scheduled occurrence.
     */
    public void onTaskStatusChanged(int status, String taskID, String taskInstant) {
        updateTaskStatusRemote(status, taskID, taskInstant);
        Fragment tasksWrapper;
        if (fragment.getParentFragment() != null && fragment.getParentFragment().getFragmentManager() != null) {
            tasksWrapper = fragment.getParentFragment().getFragmentManager().findFragmentByTag("ToDo.tasks.ToDoHostFragment");
        } else {
            tasksWrapper = null;
        }
        if (tasksWrapper instanceof ToDoComponentHostFragment) {
            ((ToDoComponentHostFragment) tasksWrapper).reloadTasks();
        }
    }

    /**
     * Marks all actionable medication administration tasks as completed.
     */
    public void refreshMedications() {
        int total = getItemCount();
        // Walks from the last row to the first. A completed row may be removed from view, and
        // removals shift only the rows after it, so the positions not yet visited stay valid.
        for (int i = total - 1; i >= 0; i--) {
            Object item = getItemAt(i);
            if (item != null) {
                if (item instanceof TodoItem) {
                    TodoItem todoItem = (TodoItem) item;
                    // Single tasks need to be in the MAR category, actionable now and INCOMPLETE.
                    // Groups are tested with isOverdue instead, and both kinds are marked
                    // COMPLETED with error toasts allowed.
                    if (todoItem.isActionableNow()
                            && todoItem.getCategory() == ToDoTask.TaskCategory.MAR
                            && todoItem.getStatus() == ToDoTask.TaskStatus.INCOMPLETE) {
                        putTaskStatus(i, todoItem, ToDoTask.TaskStatus.COMPLETED, true);
                    }
                } else if (item instanceof MedicationGroup) {
                    MedicationGroup todoItem = (MedicationGroup) item;
                    if (todoItem.isOverdue()
                            && todoItem.getTaskInfo().getCategory() == ToDoTask.TaskCategory.MAR
                            && todoItem.getStatus() == ToDoTask.TaskStatus.INCOMPLETE) {
                        putGroupStatus(i, todoItem, ToDoTask.TaskStatus.COMPLETED, true);
                    }
                }
            }
        }
    }

    /**
     * Updates current task status
     * @param status The new TaskStatus value
     * @param position The zero-based position of the task
     */
    private void applyStatusAt(ToDoTask.TaskStatus status, int position) {
        Object todoItem = getItemAt(position);
        if (todoItem instanceof TodoItem) {
            putTaskStatus(position, (TodoItem) todoItem, status, true);
        }
    }

    /**
     * This implementation takes the designated action based on the identity of the task: education, questionnaire, etc.
     * @param item The tapped task
     * @param position The zero-based position of the task
     */
    private void openTaskAction(TodoItem item, int position) {
        // Tasks with no task info or no category are ignored, and in that case the pending-refresh
        // clearing at the end is skipped too.
        if (item.getTaskInfo() == null || item.getTaskInfo().getCategory() == null) {
            return;
        }
        switch (item.getTaskInfo().getCategory()) {
            case EDUCATION: {
                IEducationComponentAPI edApi = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.Education, IEducationComponentAPI.class);
                if (edApi != null) {
                    // An education task needs an education point id. Without one the tap does
                    // nothing, with no message, apart from the pending-refresh clearing below.
                    if (item.getEducationPointId() != null) {
                        MyChartWebViewFragment educationFragment = edApi.getEducationFragment(patientContext, item.getEducationPointId(), item.getTaskInfo().getTaskKey(),
                                item.getTaskInstant(), item.getTaskInfo().getTitle(), true, MyChartWebViewFragment.ButtonStyle.CLOSE, "");
                        if (educationFragment != null) {
                            // To update status when web view closed
                            IntentFilter statusFilter = new IntentFilter();
                            statusFilter.addAction("EDUCATION_POINT_STATUS_UPDATE");
                            // Unregistering before registering keeps at most one registration of
                            // this receiver, so a second open does not produce two deliveries.
                            LocalBroadcastManager.getInstance(fragment.getContext()).unregisterReceiver(statusReceiver);
                            LocalBroadcastManager.getInstance(fragment.getContext()).registerReceiver(statusReceiver, statusFilter);
                            hostRef.get().launchComponentFragment(educationFragment, NavigationType.NEW_WORKFLOW);
                        } else {
                            ToastUtil.makeText(fragment.getContext(), R.string.wp_generic_servererror, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
            }
            case QUESTIONNAIRE: {
                IQuestionnairesBridgingComponentAPI qApi = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.QuestionnairesBridging, IQuestionnairesBridgingComponentAPI.class);
                if (qApi != null) {
                    // The questionnaire screen is started from the parent fragment with a fixed
                    // request code, so the parent receives the result.
                    Intent questionnaireIntent = qApi.getPatientAssignedQuestionnaireActivityIntent(patientContext, fragment.getContext(), item.getUniqueKey(), item.getTaskInfo().getTaskKey(), item.getTaskInstant());
                    if (questionnaireIntent != null) {
                        fragment.getParentFragment().startActivityForResult(questionnaireIntent, 1003);
                    }
                }
                break;
            }
            case FLOWSHEET: {
                // The task notes act as a launch code. When they are present, they are appended to
                // a deep link and opened through the Application component. When they are empty,
                // the Track My Health screen opens instead.
                String launchCode = item.getTaskInfo().getNotes();
                if (launchCode != null && !launchCode.isEmpty()) {
                    IDeepLinkComponentAPI flowsheetsComponentAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.Application, IDeepLinkComponentAPI.class);
                    if (flowsheetsComponentAPI != null) {
                        flowsheetsComponentAPI.launchActivity(fragment.getContext(), patientContext.getPatient(), "epichttp://pefltdtl?id=" + launchCode, null);
                    }
                } else {
                    // Track My Health
                    ITrackMyHealthComponentAPI tmhApi = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.TrackMyHealth, ITrackMyHealthComponentAPI.class);
                    if (tmhApi != null) {
                        Intent trackMyHealthIntent = tmhApi.getTrackMyHealthActivityIntent(patientContext, fragment.getContext());
                        if (trackMyHealthIntent != null) {
                            fragment.getParentFragment().startActivityForResult(trackMyHealthIntent, 1004);
                        }
                    }
                }
                break;
            }
            case APPOINTMENT: {
                IAppointmentComponentAPI apptAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.Appointment, IAppointmentComponentAPI.class);
                if (apptAPI != null) {
                    // A non-blank CSN opens the appointment details. Otherwise, a video-visit
                    // subtype with non-blank subtext opens video-visit scheduling, and any other
                    // appointment task does nothing.
                    if (!StringUtils.isNullOrWhiteSpace(item.getAppointmentCsn())) {
                        Intent apptActivityIntent = apptAPI.getFutureAppointmentActivityIntent(patientContext, fragment.getContext(), item.getAppointmentCsn(), "");
                        if (apptActivityIntent != null) {
                            fragment.getParentFragment().startActivityForResult(apptActivityIntent, 1001);
                        }
                    } else if (item.getTaskInfo().getSubtype() == ToDoTask.AppointmentModality.VIDEO_VISIT
                            && !StringUtils.isNullOrWhiteSpace(item.getTaskInfo().getSubtext())) {
                        // Video Visit
                        Intent videoVisitActivityIntent = apptAPI.getVideoVisitSchedulingIntent(patientContext, fragment.getContext(), item.getTaskInfo().getSubtext());
                        if (videoVisitActivityIntent != null) {
                            fragment.getParentFragment().startActivityForResult(videoVisitActivityIntent, 1005);
                        }
                    }
                }
                break;
            }
            case LINK: {
                IToDoComponentAPI todoApi = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.ToDo, IToDoComponentAPI.class);
                if (todoApi != null && fragment.getContext() != null) {
                    // The row position is handed to the link fragment, and linkReceiver later
                    // reads a position extra to choose the row it updates.
                    MyChartWebViewFragment webViewFragment = todoApi.getLinkTaskDetailWebViewFragment(patientContext, fragment.getContext(), item.getTaskInfo().getTaskKey(), item.getTaskInstant(), position);
                    if (webViewFragment != null) {
                        IntentFilter linkFilter = new IntentFilter();
                        linkFilter.addAction("LINK_TASK_COMPLETED");
                        linkFilter.addAction("LINK_TASK_SKIPPED");
                        // The receiver listens for both the completed and the skipped action, and
                        // is registered fresh before the web view opens.
                        LocalBroadcastManager.getInstance(fragment.getContext()).unregisterReceiver(linkReceiver);
                        LocalBroadcastManager.getInstance(fragment.getContext()).registerReceiver(linkReceiver, linkFilter);
                        hostRef.get().launchComponentFragment(webViewFragment, NavigationType.NEW_WORKFLOW);
                    } else {
                        ToastUtil.makeText(fragment.getContext(), R.string.wp_generic_servererror, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }
            default:
                break;
        }

        // Clear the pending refresh of the progress data fragment
        if (fragment.getParentFragment() != null && fragment.getParentFragment().getFragmentManager() != null) {
            // Runs after every category that got past the first check, including ones the switch
            // ignores.
            Fragment tasksWrapper;
            tasksWrapper = fragment.getParentFragment().getFragmentManager().findFragmentByTag("ToDo.tasks.ToDoHostFragment");
            if (tasksWrapper != null && tasksWrapper instanceof ToDoComponentHostFragment) {
                Fragment dataFragment = tasksWrapper.getChildFragmentManager().findFragmentByTag("ToDo.progress.ToDoProgressDataFragment");
                if (dataFragment instanceof ProgressDataFragment) {
                    ((ProgressDataFragment) dataFragment).setPendingRefresh(false);
                }
            }
        }
    }

    /**
     * Displays the "Contact the clinic" dialog
     *
     * @param todoTask The task the user tapped
     */
    private void showContactClinicDialog(TodoTask todoTask) {
        // A dialog appears only when an appointment cannot be requested but the task can be
        // scheduled. In every other case the tap does nothing.
        if (!todoTask.canRequestAppointment(patientContext)
                && todoTask.canSchedule(patientContext)) {

            AlertDialog.Builder alert =
                    new AlertDialog.Builder(fragment.getContext());
            alert.setTitle(todoTask.getName());
            alert.setMessage(fragment.getContext().getString(R.string.wp_todo_contact_clinic_for_hm_request_appointment));
            // A null listener on the OK button just dismisses the dialog.
            alert.setPositiveButton(R.string.wp_generic_ok, null);
            AlertDialog dialog = alert.show();
            Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            button.setAllCaps(true);
            button.requestFocus();
            // Set after show(), so tapping outside the dialog does not close it and OK is the way
            // out.
            dialog.setCanceledOnTouchOutside(false);
        }
    }

    /**
     * actionType 1 always opens the advisory details. actionType 2 opens appointment scheduling
     * when one can be requested, and the details otherwise. Any other value opens nothing. Nothing
     * opens when the component is missing or the task name is blank.
     */
    private void launchHealthAdvisory(TodoTask infoObj, int actionType) {

        StringBuilder statusTextBuilder = new StringBuilder();
        StringBuilder statusStateTextBuilder = new StringBuilder();
        StringBuilder statusContentBuilder;
        MutableInt intBuilder;

        statusContentBuilder = new StringBuilder(TodoHelper.getLastDoneText(infoObj, fragment.getContext()));
        intBuilder = new MutableInt(R.color.wp_HealthAdvisory_Unknown);
        TodoHelper.buildHealthAdvisoryText(infoObj, fragment.getContext(), statusTextBuilder, statusStateTextBuilder, intBuilder, statusContentBuilder);

        final IMyChartRefComponentAPI myChartRefAPI = ComponentAPIProvider.getComponentAPIProvider().get
                (ComponentAPIKey.MyChartRef, IMyChartRefComponentAPI.class);
        if (myChartRefAPI != null && !StringUtils.isNullOrWhiteSpace(infoObj.getName())) {
            Intent hrActivityIntent;

            if (actionType == 2) {
                if (infoObj.canRequestAppointment(patientContext)) {
                    hrActivityIntent = myChartRefAPI.getHealthAdvisoryScheduleAppointmentActivityIntent(patientContext,
                            fragment.getContext(),
                            infoObj.getSchedReasonForVisitId(),
                            infoObj.getTopicId(),
                            false);
                    if (hrActivityIntent != null) {
                        fragment.getParentFragment().startActivityForResult(hrActivityIntent, 2);
                    }
                } else {
                    hrActivityIntent = myChartRefAPI.getHealthAdvisoryActivityIntent(patientContext, fragment.getContext(),
                            infoObj.getTopicId(),
                            statusTextBuilder.toString(),
                            statusContentBuilder.toString(),
                            infoObj.getName());
                    if (hrActivityIntent != null) {
                        fragment.getParentFragment().startActivityForResult(hrActivityIntent, 1);
                    }
                }
            } else if  (actionType == 1) {
                hrActivityIntent = myChartRefAPI.getHealthAdvisoryActivityIntent(patientContext, fragment.getContext(),
                        infoObj.getTopicId(),
                        statusTextBuilder.toString(),
                        statusContentBuilder.toString(),
                        infoObj.getName());
                if (hrActivityIntent != null) {
                    fragment.getParentFragment().startActivityForResult(hrActivityIntent, 1);
                }
            }
        }
    }

    /**
     * Launches the Appointment Details activity
     *
     * @param appointment The appointment to show
     */
    private void launchAppointment(Appointment appointment) {
        // The appointment's organization is read without a null check, which the comment on the
        // next line relies on.
        IAppointmentComponentAPI apptAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.Appointment, IAppointmentComponentAPI.class);
        if (apptAPI != null) {
            // Both the CSN and the details id are passed, so getOrganization() must not be null.
            Intent apptActivityIntent = apptAPI.getFutureAppointmentActivityIntent(patientContext, fragment.getContext(), appointment.getCsn(), appointment.getOrganization().getOrganizationId());
            if (apptActivityIntent != null) {
                fragment.getParentFragment().startActivityForResult(apptActivityIntent, 1001);
            }
        }
    }

    /**
     * Launches the eCheck-In activity
     *
     * @param appointment The appointment to check in for
     */
    private void launchEcheckin(Appointment appointment) {
        IAppointmentComponentAPI apptAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.Appointment, IAppointmentComponentAPI.class);
        // The check is on getCsn, while the intent is built with getEffectiveCsn. A blank CSN
        // means nothing is launched.
        if (apptAPI != null && !StringUtils.isNullOrWhiteSpace(appointment.getCsn())) {
            Intent echeckinActivityIntent = apptAPI.getEcheckinActivityIntent(patientContext, fragment.getContext(), appointment.getEffectiveCsn());
            if (echeckinActivityIntent != null) {
                fragment.getParentFragment().startActivityForResult(echeckinActivityIntent, 3);
            }
        }
    }

    /**
     * Shows all items in the view model.
     */
    public void showAll() {
        // Turns on every category and turns off date headers, then reloads. This is the reverse of
        // showFutureOnly for headers.
        this.showMedications = true;
        this.showOverdue = true;
        this.showCompleted = true;
        this.showFuture = true;
        this.showHeaders = false;
        if (taskList != null) {
            taskList.refresh();
        }
        notifyDataSetChanged();
    }

    /**
     * Updates data when the source changes.
     *
     * @param tasks The to-dos to present.
     */
    public void setTaskList(ListEntry tasks) {
        // A null argument is ignored and the previous list kept. No notification is sent, so the
        // caller must trigger a redraw.
        if (tasks != null) {
            this.taskList = tasks;
        }
    }

    /**
     * Notifies the adapter to show reloaded data
     */
    public void refreshData() {
        // Finds the summary row under the current filters before the list is refreshed. taskList
        // must already be set here.
        int oldRow = taskList.indexOf(showCompleted,
                showOverdue,
                showMedications,
                showFuture,
                showHeaders,
                new TaskCounts());

        if (oldRow != -1) {
            // Only the summary row is reported as changed. Other rows rely on notifications sent
            // elsewhere.
            notifyItemChanged(oldRow);
        }
        taskList.refresh();
    }

    /**
     * Returns a value telling whether the underlying data source has been loaded.
     *
     * @return If true, the data has been loaded.
     */
    public boolean isLoaded() {
        // Reports false until a list has been supplied, and after that defers to the list's own
        // loaded state.
        if (taskList == null) {
            return false;
        }
        return taskList.isLoaded();
    }

    /**
     * A callback that should be performed when certain things happen with the adapter.
     */
    public interface CellCallback {

        /**
         * Called when the link from today to future items is tapped.
         */
        void onHeaderShown();

        /**
         * Called when the link from today to overdue items is tapped.
         */
        void onFooterShown();

        /**
         * Returns an offset passed to link cells.
         *
         * @return The offset amount.
         */
        int getOffsetA();

        /**
         * Returns an offset passed to link cells.
         *
         * @return The offset amount.
         */
        int getOffsetB();

        /**
         * Sets whether actions are possible, such as checkboxes to mark something successful or unsuccessful.
         *
         * @param isUserInteractionEnabled true to enable actions
         */
        void setActionsEnabled(boolean isUserInteractionEnabled);
    }

    /**
     * Notifies the fragment that the model changed.
     */
    public interface ChangeListener {

        /**
         * Notifies the fragment that the model changed.
         */
        void onChanged();
    }

    /**
     * Enumerates the various types that the adapter supports.
     */
    public enum CellType {
        /**
         * Each constant's integer is the RecyclerView view type returned by getItemViewType.
         * Values must stay unique, because fromIntegerValue returns the first match. The link
         * types use 100 to 102, and -1 is reserved for CELL_UNKNOWN.
         */
        CELL_STATUS_COMPLETED(0), CELL_ACTION_ONE(1), CELL_ACTION_TWO(2), CELL_ACTION_NONE(3),
        CELL_FUTURE(4), CELL_HEADER(5), CELL_DAY_COMPLETE(6), CELL_MEDS_BUCKET(7), CELL_FOOTER(8),
        CELL_ACTION_PROGRESS(9), CELL_ACTION_PROGRESS_COMPLETED(10),
        CELL_LINK_OVERDUE(101), CELL_LINK_FUTURE(102), CELL_LINK_CURRENT(100), CELL_UNKNOWN(-1);

        /**
         * The view-type integer given to the RecyclerView.
         */
        private final int _value;

        CellType(int value) {
            _value = value;
        }

        /**
         * Returns the cell type for a given integer value.
         *
         * @param value The integer value to convert.
         * @return The cell type. CELL_UNKNOWN is returned if the integer does not correspond to a valid type.
         */
        public static CellType fromIntegerValue(int value) {
            // Linear search over all constants. For example, 102 returns CELL_LINK_FUTURE, and 11
            // matches nothing and returns CELL_UNKNOWN, which onCreateViewHolder rejects.
            CellType returnValue = CELL_UNKNOWN;
            for (CellType i : CellType.values()) {
                if (i.getIntegerValue() == value) {
                    returnValue = i;
                    break;
                }
            }
            return returnValue;
        }

        /**
         * Gets this numeric value.
         *
         * @return A numeric value.
         */
        public int getIntegerValue() {
            return _value;
        }
    }

}
