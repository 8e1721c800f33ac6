/*
 * Hosts the to-do screen. It adds a headless data fragment, a task list, a change list and, when
 * the organization has the progress feature, two progress fragments as children. It then shows one
 * content frame at a time under a bottom navigation bar, fading between frames. Children report
 * back through the listener interfaces it implements, and it passes data between them, updates the
 * tab badges and reloads after screens it launched return. onAttach must find an IComponentHost,
 * and onCreate builds the children and the menu before onCreateView binds the views. It also warns
 * once about a time zone mismatch and shows an admission or ED banner once.
 */
package com.brivitra.patientengagement.todo.cells;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.component.IQuestionnairesBridgingComponentAPI;
import com.brivitra.patientengagement.core.component.NavigationType;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPEOrganization;
import com.brivitra.patientengagement.core.session.IPEPerson;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.session.SupportedFeature;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.ToastUtil;
import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener;
import com.brivitra.patientengagement.core.webservice.OnWebServiceErrorListener;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;
import com.brivitra.patientengagement.todo.R;
import com.brivitra.patientengagement.todo.changes.ToDoChangeFragment;
import com.brivitra.patientengagement.todo.component.ToDoService;
import com.brivitra.patientengagement.todo.menu.ToDoMenuItem;
import com.brivitra.patientengagement.todo.bottomsheet.ToDoMenuManager;
import com.brivitra.patientengagement.todo.models.ToDoTask;
import com.brivitra.patientengagement.todo.models.TodoItem;
import com.brivitra.patientengagement.todo.models.TimeZoneItem;
import com.brivitra.patientengagement.todo.models.TimeZoneSettings;
import com.brivitra.patientengagement.todo.models.ChangeRecord;
import com.brivitra.patientengagement.todo.models.ScopedCache;
import com.brivitra.patientengagement.todo.models.DialogResult;
import com.brivitra.patientengagement.todo.models.TaskHost;
import com.brivitra.patientengagement.todo.models.ListEntry;
import com.brivitra.patientengagement.todo.models.ScheduledTask;
import com.brivitra.patientengagement.todo.models.TaskList;
import com.brivitra.patientengagement.todo.models.QuestionnaireSeries;
import com.brivitra.patientengagement.todo.models.MedicationTask;
import com.brivitra.patientengagement.todo.models.TaskSchedule;
import com.brivitra.patientengagement.todo.models.responses.ProgressListResponse;
import com.brivitra.patientengagement.todo.models.responses.SuccessResponse;
import com.brivitra.patientengagement.todo.models.responses.ToDoChangesResponse;
import com.brivitra.patientengagement.todo.patientcreatedtask.PatientCreatedTaskFragment;
import com.brivitra.patientengagement.todo.patientcreatedtask.PatientCreatedTasksFragment;
import com.brivitra.patientengagement.todo.progress.ProgressDataFragment;
import com.brivitra.patientengagement.todo.progress.ProgressFragment;
import com.brivitra.patientengagement.todo.questionnaire.QuestionnaireListFragment;
import com.brivitra.patientengagement.todo.reminders.ManageReminderHostFragment;
import com.brivitra.patientengagement.todo.reminders.ManageScheduleHostFragment;
import com.brivitra.patientengagement.todo.shared.BottomNavigationListener;
import com.brivitra.patientengagement.todo.shared.BottomNavigationView;
import com.brivitra.patientengagement.todo.helpers.TodoHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Each listener interface it implements is answered by forwarding to the child that holds the
 * matching data or view: progress counts and summaries go to progressDataFragment, change lists to
 * changeFragment, and task summaries to the task fragment.
 */
public class ToDoComponentHostFragment extends Fragment implements ToDoFragment.ToDoHost,
    BottomNavigationListener, ToDoFragment.LoadListener, ToDoChangeFragment.ToDoChangeListener, ProgressDataFragment.ProgressListener,
    ProgressDataFragment.CountsSource, ProgressFragment.ProgressHost, TodoHostResultListener,
    ToDoMenuManager.ToDoMenuListener, ToDoFragment.TaskListListener, QuestionnaireListFragment.QuestionnaireListHost {

    /**
     * Argument keys written by newInstanceWithArgs and read back from getArguments(). The patient
     * context is stored as a Parcelable, and every lookup of it goes through getPatientContext().
     */
    private static final String ARG_PATIENT_CONTEXT = "ToDo_PatientContext";
    private static final String ARG_DEEPLINK_TAB_KEY = "ToDo.tasks.ToDoComponentHostFragment.ToDoTabKey";
    private static final String ARG_DEEPLINK_TASKID = "ToDo.tasks.ToDoComponentHostFragment.deepLinkTaskID";
    private static final String ARG_DEEPLINK_INSTANT = "ToDo.tasks.ToDoComponentHostFragment.deepLinkTaskInstant";
    /**
     * Holds the isTriggeredByDeepLink flag. applyPendingData passes it to
     * onFutureVisibilityChanged when there is no task id and instant deep link.
     */
    private static final String ARG_DEEPLINK_OVERDUE = "ToDo.tasks.ToDoComponentHostFragment.deepLinkOverdue";

    /**
     * These tags are looked up only in the parent fragment manager, so that addChildFragments can
     * remove stale future and overdue task fragments from it.
     */
    private static final String FUTURE_TAG = "ToDo.tasks.ToDoFutureTaskFragment";
    private static final String OVERDUE_TAG = "ToDo.tasks.ToDoOverdueTaskFragment";

    /**
     * Tags of the children in the child fragment manager. Finding a child by the same tag lets a
     * recreated host reuse the restored child instead of adding a second one.
     */
    private static final String DATA_TAG = "ToDo.tasks.ToDoDataFragment";
    private static final String TASK_TAG = "ToDo.tasks.ToDoTaskFragment";
    private static final String CHANGE_TAG = "ToDo.tasks.ToDoChangeFragment";
    private static final String PROGRESS_TAG = "ToDo.tasks.ToDoProgressFragment";
    private static final String PROGRESSDATA_TAG = "ToDo.progress.ToDoProgressDataFragment";
    /**
     * Bundle keys for the three once-only flags. They are saved in onSaveInstanceState and
     * restored in onCreateView, so a configuration change does not repeat the time zone warning,
     * the banner or the deep link.
     */
    private static final String KEY_HAS_CHECKED_TIMEZONE_FLAG = "ToDo.tasks.ToDoComponentHostFragment.HasCheckedTimeZoneFlag";
    private static final String KEY_HAS_DISPLAYED_ADMISSION_BANNER = "ToDo.tasks.ToDoComponentHostFragment.HasDisplayedAdmisisonBAnner";
    private static final String KEY_HAS_DEEP_LINK_TRIGGERED = "ToDo.tasks.ToDoComponentHostFragment.HasDeepLinkTriggered";

    /**
     * A weak reference does not keep the activity reachable. It is set in onAttach and checked for
     * null before each drill-down launch.
     */
    private WeakReference<IComponentHost> _componentHost;
    /**
     * The banner dialog from showAlert, kept so that onSummaryFailed can dismiss it before
     * finishing the activity.
     */
    private WeakReference<AlertDialog> _alertDialog;

    /**
     * Default entry point. It opens on the tasks tab with empty task id and instant strings and
     * the overdue flag set to true, which applyPendingData forwards to onFutureVisibilityChanged
     * on the first bind.
     */
    public static Fragment newInstance(PatientContext patientContext) {
        return newInstanceWithArgs(patientContext, ToDoTab.TODO_ACTIVITY, "", "", true);
    }

    /**
     * Opens on the given tab with no task deep link. The overdue flag is false, and it is still
     * forwarded once on the first bind, because the key is present in the arguments.
     */
    public static Fragment newInstanceForTab(PatientContext patientContext, ToDoTab tab) {
        return newInstanceWithArgs(patientContext, tab, "", "", false);
    }

    /**
     * Everything goes into the arguments bundle so that the values survive fragment recreation.
     * isTriggeredByDeepLink is unboxed and tab is read right away, so both must be non-null.
     */
    public static Fragment newInstanceWithArgs(PatientContext patientContext, ToDoTab tab, String taskId, String taskInstant, Boolean isTriggeredByDeepLink) {
        Fragment fragment = new ToDoComponentHostFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PATIENT_CONTEXT, patientContext);
        args.putInt(ARG_DEEPLINK_TAB_KEY, tab.getValue());
        args.putString(ARG_DEEPLINK_TASKID, taskId);
        args.putString(ARG_DEEPLINK_INSTANT, taskInstant);
        args.putBoolean(ARG_DEEPLINK_OVERDUE, isTriggeredByDeepLink.booleanValue());
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Read afresh from the arguments on each call. It returns null when there are no arguments or
     * the key is absent.
     */
    private PatientContext getPatientContext() {
        if (getArguments() != null && getArguments().containsKey(ARG_PATIENT_CONTEXT)) {
            return getArguments().getParcelable(ARG_PATIENT_CONTEXT);
        }
        return null;
    }

    /**
     * currentTab starts at UNKNOWN so that onCreateView knows it has not yet taken the tab from
     * the arguments. After that, it keeps the last tab shown.
     */
    private ToDoTab currentTab = ToDoTab.UNKNOWN;
    /**
     * isProgressEnabled decides whether the progress children, the progress frame and the progress
     * navigation item are created. When it is false, those fields stay null.
     */
    private boolean isProgressEnabled;
    private boolean isTimeZoneCustomizable = false;

    private BottomNavigationView bottomNavigation;
    private ToDoMenuManager menuManager;
    private FrameLayout tasksFrame;
    private FrameLayout changesFrame;
    private FrameLayout progressFrame;

    /**
     * dataFragment has no view and holds the loaded summary, the options and the task and change
     * lists. newInstance is the visible task list fragment, which is bound to that summary.
     */
    private ToDoFragment dataFragment;
    private ToDoTaskFragment newInstance;
    private ToDoChangeFragment changeFragment;
    private ProgressFragment progressFragment;
    private ProgressDataFragment progressDataFragment;

    /**
     * Recomputes both tab badges whenever the alerts-invalidated broadcast arrives. It is
     * registered in onCreateView and unregistered in onDestroy.
     */
    private BroadcastReceiver badgeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshBadges(ToDoComponentHostFragment.this);
        }
    };

    /**
     * Each child is looked up by tag before one is created, so that after recreation the restored
     * instance is reused. Everything missing is added in a single transaction.
     */
    private void addChildFragments() {
        FragmentManager fm = getFragmentManager();
        if (fm != null) { // Remove stale future/overdue task fragments from the parent manager
            FragmentTransaction fmt = fm.beginTransaction();

            Fragment futureFragment = fm.findFragmentByTag(FUTURE_TAG);
            if (futureFragment != null) {
                fmt.remove(futureFragment);
            }
            Fragment overdueFragment = fm.findFragmentByTag(OVERDUE_TAG);
            if (overdueFragment != null) {
                fmt.remove(overdueFragment);
            }
            // The transaction is committed and the parent back stack popped once only when at
            // least one removal was queued. With nothing to remove, the parent manager is left
            // untouched.
            if (!fmt.isEmpty()) {
                fmt.commit();
                fm.popBackStack();
            }
        }

        // From here on the child manager is used, so the children are attached to this host rather
        // than to the activity.
        fm = getChildFragmentManager();

        FragmentTransaction fmt = fm.beginTransaction();

        // The data fragment is added without a container id, so it has no view and only holds and
        // loads data.
        dataFragment = (ToDoFragment) fm.findFragmentByTag(DATA_TAG);
        if (dataFragment == null) {
            dataFragment = ToDoFragment.newInstance(getPatientContext());
        }
        if (!dataFragment.isAdded()) {
            fmt.add(dataFragment, DATA_TAG);
        }

        newInstance = (ToDoTaskFragment) fm.findFragmentByTag(TASK_TAG);
        if (newInstance == null) {
            newInstance = ToDoTaskFragment.newInstance(getPatientContext());
        }
        if (!newInstance.isAdded()) {
            fmt.add(R.id.wp_todo_fragment, newInstance, TASK_TAG);
        }

        changeFragment = (ToDoChangeFragment) fm.findFragmentByTag(CHANGE_TAG);
        if (changeFragment == null) {
            changeFragment = ToDoChangeFragment.newInstance(getPatientContext());
        }

        if (!changeFragment.isAdded()) {
            fmt.add(R.id.wp_todo_changes_fragment, changeFragment, CHANGE_TAG);
        }

        // The progress children exist only when the organization reports the progress feature. A
        // missing context or organization leaves the flag as onCreate set it.
        if (getPatientContext() != null && getPatientContext().getOrganization() != null) {
            isProgressEnabled = getPatientContext().getOrganization().isFeatureAvailable(SupportedFeature.TO_DO_PROGRESS);
        }

        if (isProgressEnabled) {
            progressDataFragment = (ProgressDataFragment) fm.findFragmentByTag(PROGRESSDATA_TAG);
            if (progressDataFragment == null) {
                progressDataFragment = ProgressDataFragment.newInstance(getPatientContext());
            }
            if (!progressDataFragment.isAdded()) {
                fmt.add(progressDataFragment, PROGRESSDATA_TAG);
            }

            progressFragment = (ProgressFragment) fm.findFragmentByTag(PROGRESS_TAG);
            if (progressFragment == null) {
                progressFragment = ProgressFragment.newInstance(getPatientContext());
            }
            if (!progressFragment.isAdded()) {
                fmt.add(R.id.wp_todo_progress_fragment, progressFragment, PROGRESS_TAG);
            }
        }

        // commitNow runs the transaction before returning, so the children are added before
        // setupMenu and onCreateView read them. An empty transaction is skipped.
        if (!fmt.isEmpty()) {
            fmt.commitNow();
        }
    }

    /**
     * The latest summary and options waiting to be applied to the views. pendingRefresh records
     * that applying them was deferred because the state had already been saved.
     */
    private ListEntry pendingTaskData = null;
    private TimeZoneSettings pendingDataState = null;
    private boolean pendingRefresh = false;

    /**
     * Once-per-screen flags, restored from the saved bundle in onCreateView.
     */
    private boolean hasCheckedTimeZone = false;
    private boolean hasDisplayedAdmissionBanner = false;

    /**
     * Applies the data at once when the fragment state is not saved. Otherwise it only stores the
     * data and sets pendingRefresh, so that onResume applies it later.
     */
    private void setPendingData(ListEntry model, TimeZoneSettings state) {
        pendingTaskData = model;
        pendingDataState = state;

        if (isStateSaved()) {
            pendingRefresh = true;
        } else {
            pendingRefresh = false;
            applyPendingData();
        }
    }

    /**
     * A null summary hides the bottom navigation. A non-null summary shows it, may run the time
     * zone check, binds the task fragment and then runs the deep link once. Both pending fields
     * are cleared at the end either way.
     */
    private void applyPendingData() {
        pendingRefresh = false;

        if (pendingTaskData == null) {
            if (bottomNavigation != null) {
                bottomNavigation.setVisibility(View.GONE);
            }
        } else {
            if (bottomNavigation != null) {
                bottomNavigation.setVisibility(View.VISIBLE);
            }

            if (pendingTaskData.needsTimeZoneCheck()) {
                checkTimeZoneMismatch(pendingDataState);
            }

            if (newInstance != null && newInstance.isAdded()) {
                newInstance.bindTaskData(pendingTaskData);

                // A deep link with both a task id and an instant opens that task item.
                // Whitespace-only values count as missing, and the check then falls through to the
                // overdue branch. hasDeepLinkTriggered makes either branch run only once, even
                // across recreation.
                if (getArguments() != null && getArguments().containsKey(ARG_DEEPLINK_TASKID) && !StringUtils.isNullOrWhiteSpace(getArguments().getString(ARG_DEEPLINK_TASKID)) && getArguments().containsKey(ARG_DEEPLINK_INSTANT) && !StringUtils.isNullOrWhiteSpace(getArguments().getString(ARG_DEEPLINK_INSTANT))) {
                    if (!hasDeepLinkTriggered) {
                        newInstance.updateTaskItem(getArguments().getString(ARG_DEEPLINK_TASKID), getArguments().getString(ARG_DEEPLINK_INSTANT));
                        hasDeepLinkTriggered = true;
                    }
                } else if (getArguments() != null && getArguments().containsKey(ARG_DEEPLINK_OVERDUE) && !hasDeepLinkTriggered) {
                    // The default factories store empty strings, so they take this branch on the
                    // first bind. newInstance() passes true here and newInstanceForTab passes
                    // false.
                    newInstance.onFutureVisibilityChanged(getArguments().getBoolean(ARG_DEEPLINK_OVERDUE));
                    hasDeepLinkTriggered = true;
                }
            }
        }

        // Release the pending data once it has been applied
        pendingTaskData = null;
        pendingDataState = null;
    }

    /**
     * Progress data-source callbacks. Category counts come from the data fragment's summary, and
     * the other values come from progressDataFragment, which exists only when progress is enabled.
     */
    @Override
    public Hashtable<ToDoTask.TaskCategory, Integer> getCategoryCounts() {
        return dataFragment.getSummaryCounts();
    }

    @Override
    public ProgressListResponse getSummary(ProgressFragment.TimeRange timeFrame) {
        return progressDataFragment.getSummary(timeFrame);
    }

    @Override
    public boolean isReady() {
        return progressDataFragment.isLoaded();
    }

    @Override
    public int getCount(ToDoTask.TaskCategory category) {
        return progressDataFragment.getCount(category);
    }

    @Override
    public String consumeError(ProgressFragment.TimeRange timeFrame) {
        return progressDataFragment.consumeError(timeFrame);
    }

    /**
     * Restores the to-do title on every result before any other check. Nothing reloads when the
     * task fragment is missing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        getActivity().setTitle(TodoHelper.getTodoTitle(getContext()));
        if (newInstance == null) {
            return;
        }

        // Request code 1 reloads only on RESULT_OK. Codes 2, 3, 1001 and 1002 reload on any result
        // other than RESULT_CANCELED, so custom result codes also reload.
        switch (requestCode) {
            case 1:
                if (resultCode != Activity.RESULT_OK || dataFragment == null) {
                    break;
                }

                reloadTasks();
                break;
            case 2:
            case 3:
            case 1001:
            case 1002: // Intentional Fall-Through
                if (resultCode != Activity.RESULT_CANCELED && dataFragment != null) {
                    reloadTasks();
                }
                break;
            // Results from launchQuestionnaire arrive here under 1003.
            case 1003:
                if (resultCode != Activity.RESULT_CANCELED && dataFragment != null) {
                    // The summary and task list reload 2000 ms later on the main thread, if the
                    // fragment is still added. The task fragment state is reset right away.
                    Timer timer = new Timer();
                    // Timer runs its task on a background thread, so the work hops back to the UI
                    // thread before touching fragments. The timer is not cancelled, so the
                    // activity and isAdded checks cover a host that went away during the delay.
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // Reload the task data after a short delay
                            final Activity activity = getActivity();
                            if (activity == null) {
                                return;
                            }
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (!isAdded()) {
                                        return;
                                    }
                                    getDataFragment(ToDoComponentHostFragment.this).resetAndReload();
                                    getDataFragment(ToDoComponentHostFragment.this).reloadTaskList();
                                    TodoHelper.invalidateMyChartAlerts(getContext());
                                }
                            });
                        }
                    }, 2000L);

                    // resetState runs at once, before the delayed reload.
                    newInstance.resetState();

                    // The submitted toast appears only when the result intent marks the
                    // questionnaire as persistent. A null intent skips it.
                    if (data != null && data.getBooleanExtra("RESULT_EXTRA_IS_PERSISTENT_QUESTIONNAIRE", false)) {
                        ToastUtil.makeText(getContext(), R.string.wp_todo_questionnaire_submitted, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            // 1004 reloads on every result code, including cancel. It also reloads the change list
            // and invalidates alerts.
            case 1004:
                if (dataFragment != null) {
                    dataFragment.resetAndReload();
                    dataFragment.reloadTaskList();
                    newInstance.resetState();
                    TodoHelper.invalidateMyChartAlerts(getContext());
                }
                break;
            // 1005 resets the summary but does not reload the change list or invalidate alerts.
            case 1005:
                if (resultCode != Activity.RESULT_CANCELED && dataFragment != null) {
                    dataFragment.resetAndReload();
                    newInstance.resetState();
                }
                break;
        }
    }

    private void updateTabBadges() {
        int todoCount = 0;
        if (newInstance != null) {
            todoCount = newInstance.getTodayCount();
        }
        int changeCount = 0;
        if (changeFragment != null) {
            changeCount = changeFragment.getCount();
        }

        if (bottomNavigation != null) {
            bottomNavigation.setItemBadge(ToDoTab.TODO_ACTIVITY.getValue(), todoCount);
            bottomNavigation.setItemBadge(ToDoTab.TODO_CHANGES_ACTIVITY.getValue(), changeCount);
        }
    }

    /**
     * Cache keys used in openNotificationSettings. They store the current summary and the
     * notification time zone under the patient identifier just before the notification settings
     * screen opens.
     */
    private static final String KEY_TO_DO_TASKS = "ToDo.ToDoDataHolder#KEY_TO_DO_TASKS";
    private static final String KEY_TO_DO_TIMEZONE = "ToDo.ToDoDataHolder#KEY_TO_DO_TIMEZONE";

    /**
     * Warns once, by dialog or toast, when the device time zone differs from the
     * time zone used for notifications.
     */
    private void checkTimeZoneMismatch(TimeZoneSettings dataState) {
        // Skipped unless time zone customization is enabled, and after a completed check.
        // hasCheckedTimeZone is set only past the match check, so a summary with no matching zone
        // lets the next summary try again.
        if (!isTimeZoneCustomizable || hasCheckedTimeZone) {
            return;
        }

        // The device zone is matched against the zones the options allow. Without a match there is
        // nothing to offer, and no warning is given.
        List<String> allowed = dataState.getAvailableTimeZones();
        TimeZoneItem match = findMatchingTimeZone(allowed);

        TimeZoneItem current = dataState.getNotificationTimeZone();

        if (match == null) {
            return;
        }

        // Warns only when the options ask for it and the matched zone's UTC offset differs from
        // the notification zone's. Zones with different names but equal offsets, e.g. two zones
        // both at UTC+1, do not warn.
        if (dataState.isAlertWhenTimeZoneDiffers() && match.getUtcOffsetMillis() != current.getUtcOffsetMillis()) {
            // A toast is used when isDataLoaded is false or the patient cannot personalize time
            // points. Otherwise a dialog is used. Proxy users get the string variants that also
            // name the patient's nickname.
            if (!isDataLoaded() || !TodoHelper.hasPersonalizeTimePoint(getPatientContext())) {
                String message;
                if (!getPatientContext().isPatientProxy()) {
                    message = String.format(getContext().getString(R.string.wp_todo_alert_timezone_diff_toast), match.getStandardName(), current.getStandardName());
                } else {
                    message = String.format(getContext().getString(R.string.wp_todo_alert_timezone_diff_toast_subject), match.getStandardName(), getPatientContext().getPatient().getNickname(), current.getStandardName());
                }
                ToastUtil.makeText(getContext(), message, Toast.LENGTH_LONG).show();
            } else {
                if (getPatientContext().isPatientProxy()) {
                    String title = String.format(getContext().getString(R.string.wp_todo_alert_timezone_diff_subject),
                            match.getStandardName(), getPatientContext().getPatient().getNickname());
                    showTimeZoneDialog(title, match, current, true);
                } else {
                    String title = String.format(getContext().getString(R.string.wp_todo_alert_timezone_diff),
                            match.getStandardName());
                    showTimeZoneDialog(title, match, current, false);
                }
            }
        }

        hasCheckedTimeZone = true;
    }

    /**
     * The badge receiver calls refreshBadges and the time zone dialog calls updateTimeZone, each
     * passing this host.
     */
    public static void refreshBadges(ToDoComponentHostFragment host) {
        host.updateTabBadges();
    }

    public static void updateTimeZone(ToDoComponentHostFragment host, TimeZoneItem timeZone) {
        host.putTimeZone(timeZone);
    }

    /**
     * Shows the loading view, then saves the zone title on the server. On success, the zone is
     * added to the data fragment, the summary is refreshed and the task fragment is rebound. On
     * failure or error, the task fragment is rebound from the existing summary and a failure toast
     * is shown.
     */
    private void putTimeZone(final TimeZoneItem timeZone) {
        newInstance.showLoadingView();
        if (getPatientContext() != null && getPatientContext().getPatient() != null) {
            ToDoService.getInstance().putTimeZone(getPatientContext(), timeZone.getTitle())
                    .setCompleteListener(new OnWebServiceCompleteListener<SuccessResponse>() {
                        @Override
                        public void onWebServiceComplete(SuccessResponse success) {
                            Toast toast;
                            if (success.isSuccess()) {
                                getDataFragment(ToDoComponentHostFragment.this).addRequestItem(timeZone);
                                getDataFragment(ToDoComponentHostFragment.this).refreshSummary();
                                getTaskFragment(ToDoComponentHostFragment.this).bindTaskData(getDataFragment(ToDoComponentHostFragment.this).getSummary());
                                String message = String.format(getContext().getString(R.string.wp_todo_service_puttimezone_notification_succeed), timeZone.getStandardName());
                                toast = ToastUtil.makeText(getContext(), message, Toast.LENGTH_LONG);
                            } else {
                                toast = ToastUtil.makeText(getContext(), R.string.wp_todo_service_puttimezone_failed, Toast.LENGTH_LONG);
                            }
                            toast.show();
                        }
                    })
                    .setErrorListener(new OnWebServiceErrorListener() {
                        @Override
                        public void onWebServiceError(WebServiceFailedException ex) {
                            getTaskFragment(ToDoComponentHostFragment.this).bindTaskData(getDataFragment(ToDoComponentHostFragment.this).getSummary());
                            ToastUtil.makeText(getContext(), R.string.wp_todo_service_puttimezone_failed, Toast.LENGTH_LONG).show();
                        }
                    }).run();
        }
    }

    /**
     * Once set, hasDisplayedAdmissionBanner is saved and restored with the instance state, so the
     * banner shows once even across recreation.
     */
    private void showAlert(String text) {
        if (hasDisplayedAdmissionBanner) {
            // Do not display for each orientation change
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        AlertDialog dialog = builder.setMessage(text)
                .setCancelable(true)
                .setPositiveButton(R.string.wp_generic_ok, null)
                .show();

        _alertDialog = new WeakReference<>(dialog);

        hasDisplayedAdmissionBanner = true;
    }

    /**
     * Builds a dialog with a fixed header and the given message. If the patient can personalize
     * time points, it offers an update button naming the matched zone, which calls updateTimeZone,
     * and a dismiss button naming the current zone; focus goes to update for the patient and to
     * dismiss for a proxy. Otherwise only a plain dismiss button is shown.
     */
    private void showTimeZoneDialog(String title, TimeZoneItem match, TimeZoneItem current, final boolean isTaskForProxy) {
        final TimeZoneItem tmpMatch = match;
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.wp_todo_alert_timezone_diff_header);
        builder.setMessage(title);

        String positive = String.format(getContext().getString(R.string.wp_todo_alert_timezone_diff_update),
                match.getStandardName());
        String negative = String.format(getContext().getString(R.string.wp_todo_alert_timezone_diff_dismiss),
                current.getStandardName());

        final AlertDialog dialog;
        if (TodoHelper.hasPersonalizeTimePoint(getPatientContext())) {
            builder.setNegativeButton(negative, null);
            builder.setPositiveButton(positive, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    updateTimeZone(ToDoComponentHostFragment.this, tmpMatch);
                }
            });
            dialog = builder.show();
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setAllCaps(false);
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setAllCaps(false);
            if (!isTaskForProxy) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).requestFocus();// for Auto focus
            } else {
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).requestFocus();// for Auto focus
            }
        } else {
            builder.setNegativeButton(R.string.wp_todo_alert_timezone_diff_dismiss, null);
            dialog = builder.show();
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setAllCaps(false);
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).requestFocus();// for Auto focus
        }

        // A tap outside does not dismiss the dialog. The back key still cancels it, since the
        // builder's cancelable default is left unchanged.
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Runs three passes against the device's current zone, from strictest to loosest: equal items,
     * then equal standard names, then equal UTC offsets. For example, if two allowed zones share
     * the device's offset but neither equals it nor shares its name, the first one listed is
     * returned. A null list or no hit returns null.
     */
    private TimeZoneItem findMatchingTimeZone(List<String> allowed) {
        if (allowed == null) {
            return null;
        }

        List<TimeZoneItem> items = new ArrayList<>();
        for (String itemTitle : allowed) {
            items.add(new TimeZoneItem(itemTitle));
        }

        TimeZoneItem now = TodoHelper.nowInDefaultZone();

        for (TimeZoneItem item : items) {
            if (item.equals(now)) {
                return item;
            }
        }

        for (TimeZoneItem item : items) {
            if (item.getStandardName().equals(now.getStandardName())) {
                return item;
            }
        }

        for (TimeZoneItem item : items) {
            if (item.getUtcOffsetMillis() == now.getUtcOffsetMillis()) {
                return item;
            }
        }

        return null;
    }

    // region Animation Logic
    private void animateVisibility(int anim, final View fragment, final int visibility) {
        // The final visibility is set only when the animation ends. clearAnimation stops any fade
        // still running on that view before the new one starts.
        Animation animation = AnimationUtils.loadAnimation(getContext(), anim);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) { }

            @Override
            public void onAnimationEnd(Animation animation) {
                fragment.setVisibility(visibility);
            }

            @Override
            public void onAnimationRepeat(Animation animation) { }
        });
        fragment.clearAnimation();
        fragment.startAnimation(animation);
    }
    // endregion

    private void showAdmissionBanner(View root) {
        // ED status is checked before admission, so a patient flagged as both sees the ED text.
        // With neither flag, or with no patient, nothing is shown.
        if (root == null) {
            return;
        }

        String bannerString;
        if (getPatientContext() != null && getPatientContext().getPatient() != null && getPatientContext().getPatient().isInED()) {
            bannerString = getContext().getString(R.string.wp_todo_ed_banner);
        } else if (getPatientContext() != null && getPatientContext().getPatient() != null && getPatientContext().getPatient().isAdmitted()) {
            bannerString = getContext().getString(R.string.wp_todo_admission_banner);
        } else {
            return;
        }

        showAlert(bannerString);
    }

    /**
     * Loads progress only when the progress data fragment exists.
     */
    @Override
    public void loadData() {
        if (progressDataFragment != null) {
            progressDataFragment.load();
        }
    }

    /**
     * Forwards the progress load outcomes to the progress fragment, including whether cached data
     * was used.
     */
    @Override
    public void onLoadSucceeded(boolean wasConnected, ProgressFragment.TimeRange timeRange) {
        progressFragment.onLoadSucceeded(wasConnected, timeRange);
    }

    @Override
    public void onLoadFailed(boolean cache, ProgressFragment.TimeRange timeRange) {
        progressFragment.onLoadFailed(cache, timeRange);
    }

    /**
     * A new change list goes to the change fragment. The animation visibility is then recomputed,
     * because it depends on whether that list is empty.
     */
    @Override
    public void onTaskListLoaded(ToDoChangesResponse response) {
        changeFragment.setChanges(response);
        updateFragmentVisibility();
    }

    /**
     * Animations are shown only when there are tasks today and the change list is not empty. With
     * no change fragment, they are turned off.
     */
    public void updateFragmentVisibility() {
        ToDoTaskFragment todoFragment = newInstance;
        if (todoFragment != null) {
            boolean shouldAnimate = newInstance.hasTodayTasks()
                    && changeFragment != null
                    && !changeFragment.isEmpty();
            todoFragment.setAnimationsVisible(shouldAnimate);
        }
    }

    /**
     * Summary updates go through setPendingData, so they wait for onResume when the state has been
     * saved.
     */
    @Override
    public void onSummaryUpdated(ListEntry model, TimeZoneSettings dataState) {
        setPendingData(model, dataState);
    }

    /**
     * The data fragment's task or change lists changed: badges and animations follow them.
     */
    @Override
    public void onDataChanged() {
        updateTabBadges();
        updateFragmentVisibility();
    }

    /**
     * Shows the error view. When the user cannot view assigned tasks, the activity is finished,
     * and a banner dialog that is still showing is dismissed first.
     */
    @Override
    public void onSummaryFailed() {
        newInstance.showErrorView();
        if (!TodoHelper.canViewAssignedTasks(getPatientContext())) {
           if (_alertDialog != null && _alertDialog.get() != null && _alertDialog.get().isShowing()) {
                _alertDialog.get().dismiss();
            }
            getActivity().finish();
        }
    }

    /**
     * Static accessors used from anonymous callbacks. They return the fields as they are at call
     * time, so a callback that fires later sees the current children.
     */
    public static ToDoFragment getDataFragment(ToDoComponentHostFragment host) {
        return host.dataFragment;
    }

    public static ToDoTaskFragment getTaskFragment(ToDoComponentHostFragment host) {
        return host.newInstance;
    }

    /**
     * Only enables menu options. An option enabled earlier stays enabled when a later list lacks
     * that type.
     */
    @Override
    public void onTasksChanged(TaskList model) {
        if (model.hasTasksOfType(QuestionnaireSeries.SeriesType.GENERAL)) {
            menuManager.enableOption(ToDoMenuItem.ToDoMenuOption.ANSWER_QUESTIONNAIRE);
        }
        if (model.hasTasksOfType(QuestionnaireSeries.SeriesType.SYMPTOM_CHECK_IN)) {
            menuManager.enableOption(ToDoMenuItem.ToDoMenuOption.RECORD_SYMPTOM);
        }
    }

    /**
     * Exactly one task in the category opens its questionnaire directly, more than one opens the
     * category list, and zero does nothing.
     */
    @Override
    public void onTaskCategoryClicked(QuestionnaireSeries.SeriesType category) {
        int countTasksOfType = dataFragment.getTaskModel().countTasksOfType(category);

        if (countTasksOfType == 1) {
            ToDoTask task = dataFragment.getTaskModel().getQuestionnaireTasksByType(category).get(0);
            onQuestionnaireSelected(task);
        }
        else if (countTasksOfType > 1) {
            showCategoryDetail(category);
        }
    }

    /**
     * The instant is an empty string, both for pickQuestionnaireId and for the launch.
     */
    @Override
    public void onQuestionnaireSelected(ToDoTask task) {
        String taskId = task.getTaskId();
        String taskInstantIso = "";
        String questionnaireId = task.getTaskDetails().getTaskAction().pickQuestionnaireId(taskId, taskInstantIso);

        launchQuestionnaire(taskId, taskInstantIso, questionnaireId);
    }

    @Override
    public void onFilterChanged(String question, String response) {
        dataFragment.setItemCompleted(question, response);
    }

    /**
     * Marks one change record as viewed on the server. On success, alerts are invalidated; errors
     * are ignored. Nothing is sent without a patient.
     */
    public void updateTaskStatus(ChangeRecord record) {
        if (getPatientContext() != null && getPatientContext().getPatient() != null) {
            ToDoService.getInstance().setChangeViewed(getPatientContext(),
                    record.getChangeId(),
                    record.getChangeDate(),
                    false)
                    .setCompleteListener(new OnWebServiceCompleteListener<SuccessResponse>() {
                        @Override
                        public void onWebServiceComplete(SuccessResponse success) {
                            if (success.isSuccess()) {
                                TodoHelper.invalidateMyChartAlerts(getContext());
                            }
                        }
                    })
                    .setErrorListener(new OnWebServiceErrorListener() {
                        @Override
                        public void onWebServiceError(WebServiceFailedException ex) {
                        }
                    }).run();
        }
    }

    /**
     * Nothing happens when the questionnaires bridging component or its intent is unavailable. The
     * result comes back to onActivityResult under 1003.
     */
    public void launchQuestionnaire(String taskId, String taskInstant, String questionnaireId) {
        IQuestionnairesBridgingComponentAPI qcApi = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.QuestionnairesBridging, IQuestionnairesBridgingComponentAPI.class);
        if (qcApi != null) {
            Intent questionnaireIntent = qcApi.getPatientAssignedQuestionnaireActivityIntent(getPatientContext(), getContext(), questionnaireId, taskId, taskInstant);
            if (questionnaireIntent != null) {
                startActivityForResult(questionnaireIntent, 1003);
            }
        }
    }

    /**
     * Opened as a drill-down, with this fragment set as the list's target fragment. Nothing
     * happens once the component host is gone.
     */
    public void showCategoryDetail(QuestionnaireSeries.SeriesType categoryId) {
        if (_componentHost != null && _componentHost.get() != null) {
            Fragment newInstance = QuestionnaireListFragment.newInstance(getPatientContext(), categoryId);
            newInstance.setTargetFragment(this, 0);
            _componentHost.get().launchComponentFragment(newInstance, NavigationType.DRILLDOWN);
        }
    }

    public void setTaskList(List<TodoItem> todoItems) {
        dataFragment.markTasksViewed(todoItems);
    }

    public void setMenuEnabled(boolean enabled) {
        menuManager.setEnabled(enabled);
    }

    /**
     * openDetailScreen and openNotificationSettings pass false before covering this screen, and
     * onResult passes true. IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS also hides every child
     * view from accessibility services.
     */
    public void setContentAccessible(boolean accessible) {
        if (accessible) {
            if (tasksFrame != null) {
                tasksFrame.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
            }
            if (changesFrame != null) {
                changesFrame.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
            }
            if (progressFrame != null) {
                progressFrame.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
            }
            if (bottomNavigation != null) {
                bottomNavigation.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
            }
        } else {
            if (tasksFrame != null) {
                tasksFrame.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
            }
            if (changesFrame != null) {
                changesFrame.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
            }
            if (progressFrame != null) {
                progressFrame.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
            }
            if (bottomNavigation != null) {
                bottomNavigation.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
            }
        }
    }

    /**
     * The More item opens the bottom-sheet menu without changing currentTab, and the menu's more
     * listener later reselects currentTab. Any other tab closes the menu, and selecting the
     * current tab does nothing more.
     */
    @Override
    public void onTabSelected(int itemId) {
        ToDoTab selectedTab = ToDoTab.fromInt(itemId);

        if (selectedTab == ToDoTab.TODO_MORE_MENU) {
            menuManager.clear();
            menuManager.show();
            return;
        } else {
            if (menuManager.isShowing()) {
                menuManager.dismiss();
            }
        }
        if (currentTab == selectedTab) {
            return;
        }

        // Hide the current tab
        if (currentTab == ToDoTab.TODO_ACTIVITY) {
            animateVisibility(R.anim.wp_2do_fade_out, tasksFrame, View.INVISIBLE);
        } else if (currentTab == ToDoTab.TODO_CHANGES_ACTIVITY) {
            animateVisibility(R.anim.wp_2do_fade_out, changesFrame, View.INVISIBLE);
        } else if (currentTab == ToDoTab.TODO_PROGRESS_ACTIVITY) {
            animateVisibility(R.anim.wp_2do_fade_out, progressFrame, View.INVISIBLE);
            // Progress errors are shown only while the progress tab is visible.
            progressFragment.setShowErrors(false);
        }

        // Show the selected tab
        if (selectedTab == ToDoTab.TODO_ACTIVITY) {
            tasksFrame.setVisibility(View.VISIBLE);
            animateVisibility(R.anim.wp_2do_fade_in, tasksFrame, View.VISIBLE);
        } else if (selectedTab == ToDoTab.TODO_CHANGES_ACTIVITY) {
            changesFrame.setVisibility(View.VISIBLE);
            animateVisibility(R.anim.wp_2do_fade_in, changesFrame, View.VISIBLE);
        } else if (selectedTab == ToDoTab.TODO_PROGRESS_ACTIVITY) {
            progressFrame.setVisibility(View.VISIBLE);
            progressFragment.setShowErrors(true);
            // onResume is called directly, so the progress fragment runs its resume work each time
            // its tab becomes visible.
            progressFragment.onResume();
            animateVisibility(R.anim.wp_2do_fade_in, progressFrame, View.VISIBLE);
        }

        currentTab = selectedTab;
    }

    @Override
    public void onLoadError(WebServiceFailedException ex) {
        changeFragment.onLoadError(ex);
    }

    /**
     * Fails fast when the host context does not implement IComponentHost, because drill-down
     * screens are launched through it.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof IComponentHost) {
            _componentHost = new WeakReference<>((IComponentHost)context);
        } else {
            throw new RuntimeException(context.toString() + " must implement IComponentHost");
        }
    }

    /**
     * Feature flags are read before addChildFragments so that the progress children see them.
     * setupMenu runs after the children exist, because isPersonalizationEnabled reads the data
     * fragment.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getPatientContext() != null && getPatientContext().getOrganization() != null) {
            isProgressEnabled = getPatientContext().getOrganization().isFeatureAvailable(SupportedFeature.TO_DO_PROGRESS);
            isTimeZoneCustomizable = getPatientContext().getOrganization().isFeatureAvailable(SupportedFeature.MYC3_TIMEZONE_CUSTOMIZATION);
        }
        addChildFragments();

        setupMenu();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The tab comes from the arguments only on the first view; later views keep the tab the
        // user selected. An unmatched number maps to UNKNOWN and then to the tasks tab below.
        View root = inflater.inflate(R.layout.wp_todo_fragment, container, false);

        if (currentTab == ToDoTab.UNKNOWN) {
            Bundle bundle = getArguments();
            if (bundle != null) {
                if (bundle.containsKey(ARG_DEEPLINK_TAB_KEY)) {
                    currentTab = ToDoTab.fromInt(bundle.getInt(ARG_DEEPLINK_TAB_KEY, ToDoTab.TODO_ACTIVITY.getValue()));
                }
            }
        }

        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_HAS_CHECKED_TIMEZONE_FLAG)) {
            hasCheckedTimeZone = savedInstanceState.getBoolean(KEY_HAS_CHECKED_TIMEZONE_FLAG, false);
        }

        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_HAS_DISPLAYED_ADMISSION_BANNER)) {
            hasDisplayedAdmissionBanner = savedInstanceState.getBoolean(KEY_HAS_DISPLAYED_ADMISSION_BANNER, false);
        }

        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_HAS_DEEP_LINK_TRIGGERED)) {
            hasDeepLinkTriggered = savedInstanceState.getBoolean(KEY_HAS_DEEP_LINK_TRIGGERED, false);
        }

        // Theme colors are applied only when a theme exists for the current organization.
        bottomNavigation = root.findViewById(R.id.wp_bottom_navigation);
        final IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
        if (theme != null) {
            bottomNavigation.setTintColor(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.TINT_COLOR));
            View bg = root.findViewById(R.id.wp_main);
            bg.setBackgroundColor(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.BACKGROUND_COLOR));
        }

        tasksFrame = root.findViewById(R.id.wp_todo_fragment);
        changesFrame = root.findViewById(R.id.wp_todo_changes_fragment);

        // progressFrame is looked up only with progress enabled; otherwise it stays null.
        if (isProgressEnabled) {
            progressFrame = root.findViewById(R.id.wp_todo_progress_fragment);
        }

        switch (currentTab) {
            case TODO_ACTIVITY:
                tasksFrame.setVisibility(View.VISIBLE);
                if (isProgressEnabled) {
                        progressFrame.setVisibility(View.INVISIBLE);
                }
                changesFrame.setVisibility(View.INVISIBLE);
                break;
            case TODO_CHANGES_ACTIVITY:
                if (isProgressEnabled) {
                   progressFrame.setVisibility(View.INVISIBLE);
                }
                tasksFrame.setVisibility(View.INVISIBLE);
                changesFrame.setVisibility(View.VISIBLE);
                break;
            case TODO_PROGRESS_ACTIVITY:
                if (isProgressEnabled) {
                   changesFrame.setVisibility(View.INVISIBLE);
                   tasksFrame.setVisibility(View.INVISIBLE);
                   progressFrame.setVisibility(View.VISIBLE);
                   break;
                }
            default:
                // Force default tab to be activity.
                tasksFrame.setVisibility(View.VISIBLE);
                if (isProgressEnabled) {
                        progressFrame.setVisibility(View.INVISIBLE);
                }
                changesFrame.setVisibility(View.INVISIBLE);
                currentTab = ToDoTab.TODO_ACTIVITY;
                break;
        }

        List<BottomNavigationView.Item> items = new ArrayList<>();
        items.add(new BottomNavigationView.Item(
                ToDoTab.TODO_ACTIVITY.getValue(),
                getContext().getDrawable(R.drawable.wp_icon_general_task),
                getString(R.string.wp_todo_tasks_title), 0));
        if (isProgressEnabled) {
            items.add(new BottomNavigationView.Item(
                    ToDoTab.TODO_PROGRESS_ACTIVITY.getValue(),
                    getContext().getDrawable(R.drawable.wp_icon_progress_tab_bar),
                    getString(R.string.wp_todo_progress_title), 0));

        }
        items.add(new BottomNavigationView.Item(
                ToDoTab.TODO_CHANGES_ACTIVITY.getValue(),
                getContext().getDrawable(R.drawable.wp_icon_changes_tab_bar),
                getString(R.string.wp_todo_changes_title), 0));
        items.add(new BottomNavigationView.Item(
                ToDoTab.TODO_MORE_MENU.getValue(),
                getContext().getDrawable(R.drawable.wp_icon_more_horizontal),
                getString(R.string.wp_todo_more_tab_title), 0));

        bottomNavigation.setItems(items, currentTab.getValue());

        // Paired with unregisterReceiver in onDestroy. Badges are then computed once right away
        // from the current children.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(badgeReceiver, new IntentFilter("WPAPIAlerts.Patient_Alert_Invalidated"));

        updateTabBadges();

        bottomNavigation.setListener(this);

        showAdmissionBanner(root.findViewById(R.id.wp_todo_container));

        // Binds whatever summary the data fragment already has. A null summary hides the bottom
        // navigation until onSummaryUpdated delivers one.
        setPendingData(dataFragment.getSummary(), dataFragment.getSummaryOptions());

        menuManager.bind(root);

        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(badgeReceiver);
    }

    /**
     * Applies a summary that arrived after the state was saved, then refreshes the badges unless a
     * summary load is still running.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (pendingRefresh) {
            applyPendingData();
        }

        if (!dataFragment.isSummaryTaskRunning()) {
            onBadgeCountsChanged();
        }
    }

    /**
     * Persists only the once-only flags, because the arguments already carry the patient context
     * and the deep link values.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(KEY_HAS_CHECKED_TIMEZONE_FLAG, hasCheckedTimeZone);
        outState.putBoolean(KEY_HAS_DISPLAYED_ADMISSION_BANNER, hasDisplayedAdmissionBanner);
        outState.putBoolean(KEY_HAS_DEEP_LINK_TRIGGERED, hasDeepLinkTriggered);
    }

    /**
     * menuManager is resumed and paused along with the fragment's start and stop.
     */
    @Override
    public void onStart() {
        super.onStart();

        menuManager.resume();
    }

    @Override
    public void onStop() {
        super.onStop();

        menuManager.pause();
    }

    @Override
    public void onBadgeCountsChanged() {
        updateTabBadges();
    }

    /**
     * Each drill-down opener returns without action when the component host is gone or there is no
     * patient context.
     */
    @Override
    public void openDetailScreen() {
        // make sure patient context isn't null
        PatientContext patientContext = getPatientContext();
        // make sure holding component isn't null
        if (_componentHost == null || _componentHost.get() == null || patientContext == null) {
            return;
        }

        setContentAccessible(false);
        Fragment newInstance = PatientCreatedTasksFragment.newInstance(patientContext);
        newInstance.setTargetFragment(this, 0);
        _componentHost.get().launchComponentFragment(newInstance, NavigationType.DRILLDOWN);
    }

    @Override
    public void openHistoryScreen() {
        // make sure patient context isn't null
        PatientContext patientContext = getPatientContext();
        // make sure holding component isn't null
        if (_componentHost == null || _componentHost.get() == null || patientContext == null) {
            return;
        }

        // PatientCreatedTaskFragment gets a new ScheduledTask with an empty TaskSchedule and 1
        // occurrence. Unlike the other two openers, this one leaves content accessibility as it
        // is.
        ScheduledTask series = new ScheduledTask(new TaskSchedule());
        series.setOccurrences(1);

        Fragment newInstance = PatientCreatedTaskFragment.newInstance(patientContext, series);
        newInstance.setTargetFragment(this, 0);
        _componentHost.get().launchComponentFragment(newInstance, NavigationType.DRILLDOWN);
    }

    @Override
    public void openNotificationSettings() {
        // make sure patient context isn't null
        PatientContext patientContext = getPatientContext();
        // make sure holding component isn't null
        if (_componentHost == null || _componentHost.get() == null || patientContext == null) {
            return;
        }

        IPEOrganization organization = patientContext.getOrganization();
        IPEPerson patient = patientContext.getPatient();

        // make sure organization and patient can't be null
        if (organization == null || patient == null) {
            return;
        }

        // The current summary and notification zone are stored under the patient identifier before
        // the screen opens. The notification settings feature picks ManageReminderHostFragment;
        // without it, ManageScheduleHostFragment is used.
        String bindingId = patient.getIdentifier();
        ScopedCache.putValue(KEY_TO_DO_TASKS, dataFragment.getSummary(), bindingId);
        ScopedCache.putValue(KEY_TO_DO_TIMEZONE, dataFragment.getSummaryOptions().getNotificationTimeZone(), bindingId);

        setContentAccessible(false);
        Fragment notificationSettings;
        if (organization.isFeatureAvailable(SupportedFeature.MYC3_NOTIFICATION_SETTINGS)) {
            notificationSettings = ManageReminderHostFragment.newInstance(patientContext);
        } else {
            notificationSettings = ManageScheduleHostFragment.newInstance(patientContext);
        }
        notificationSettings.setTargetFragment(this, 0);
        _componentHost.get().launchComponentFragment(notificationSettings, NavigationType.DRILLDOWN);
    }

    @Override
    public boolean isRefreshing() {
        return dataFragment != null && dataFragment.isUpdating();
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        // only adjust the data fragment if it exists and we aren't already in the needed state
        if (dataFragment != null && dataFragment.isUpdating() != refreshing) {
            newInstance.setTasksEnabled(refreshing);
            dataFragment.setUpdating(refreshing);
        }
    }

    /**
     * True when there is no data fragment; otherwise it returns what canLoadMore reports.
     * checkTimeZoneMismatch and isPersonalizationEnabled branch on this value.
     */
    public boolean isDataLoaded() {
        return dataFragment == null || dataFragment.canLoadMore();
    }

    /**
     * Pushes the current summary through onSummaryUpdated when no summary load is running, then
     * returns it. Returns null without a data fragment.
     */
    public ListEntry getTaskData() {
        if (dataFragment != null && !dataFragment.isSummaryTaskRunning()) {
            onSummaryUpdated(dataFragment.getSummary(), dataFragment.getSummaryOptions());
        }

        if (dataFragment == null) {
            return null;
        }

        return dataFragment.getSummary();
    }

    @Override
    public TaskList getQuestionnaireStore() {
        return dataFragment.getTaskModel();
    }

    @Override
    public ToDoChangesResponse getTaskSummary() {
        return dataFragment.getTaskList();
    }

    /**
     * Receives results from drill-down screens that had this fragment as their target. Title and
     * accessibility are restored first. An OK from the medication bucket appends the returned task
     * to the summary and rebinds. An OK from the patient task or reminder screens reloads and
     * clears the progress data's pending refresh flag.
     */
    @Override
    public void onResult(TaskHost taskHost, DialogResult dialogResult, Intent resultData) {
        getActivity().setTitle(TodoHelper.getTodoTitle(getContext()));
        setContentAccessible(true);
        if (newInstance == null) {
            return;
        }

        switch (taskHost) {
            case MEDS_BUCKET_TASK_HOST:
                if (dialogResult == DialogResult.OK) {
                    MedicationTask bucketData = MedsBucketTaskHostFragment.getBucketDataFromIntent(resultData);
                    if (bucketData != null && dataFragment != null && dataFragment.getSummary() != null) {
                        dataFragment.getSummary().addMedicationTask(bucketData);
                        newInstance.bindTaskData(dataFragment.getSummary());
                    }
                }
                break;
            case PATIENT_CREATED_TASK:
            case MANAGE_REMINDER_HOST:
            case MANAGE_REMINDER_SCHEDULE_HOST:
                if (dialogResult == DialogResult.OK) {
                    reloadTasks();

                    if (progressDataFragment != null) {
                        progressDataFragment.setPendingRefresh(false);
                    }
                }
                break;
        }
    }

    /**
     * Alerts are invalidated even when a fragment is missing and nothing reloads.
     */
    public void reloadTasks() {
        if (dataFragment != null && newInstance != null) {
            dataFragment.resetAndReload();
            newInstance.resetState();
        }
        TodoHelper.invalidateMyChartAlerts(getContext());
    }

    /**
     * A task's status was saved: the badges follow the new counts and the change list is reloaded.
     */
    public void onTaskStatusUpdated() {
        updateTabBadges();
        syncTaskData();
    }

    /**
     * Reloads the progress tab's data. May be called off the main thread.
     */
    public void refreshProgress() {
        if (progressDataFragment != null && getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDataFragment.load();
                }
            });
        }
    }

    public void refreshTaskData() {
        if (dataFragment != null) {
            dataFragment.resetAndReload();
        }
    }

    public void syncTaskData() {
        dataFragment.reloadTaskList();
    }

    /**
     * The values are the bottom navigation item ids and the stored tab argument. fromInt returns
     * UNKNOWN for any unmatched int, e.g. 7.
     */
    public enum ToDoTab {
        UNKNOWN(0), TODO_ACTIVITY(1), TODO_CHANGES_ACTIVITY(2), TODO_PROGRESS_ACTIVITY(3), TODO_MORE_MENU(4);

        private final int value;

        ToDoTab(final int tab) {
            value = tab;
        }

        public static ToDoTab fromInt(final int value) {
            for (ToDoTab currentValue : ToDoTab.values()) {
                if (currentValue.getValue() == value) {
                    return currentValue;
                }
            }

            return UNKNOWN;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Returns true if the patient/proxy can manage reminder personalization:
     * - Feature is enabled
     * - Access to timepoint personalize
     * - Task data allows it
     */
    public boolean isPersonalizationEnabled() {
        // Returns false without a patient context or organization.
        PatientContext patientContext = getPatientContext();
        if (patientContext != null) {
            IPEOrganization organization = patientContext.getOrganization();
            return organization != null
                    && organization.isFeatureAvailable(SupportedFeature.MYC3_PERSONALIZATION)
                    && TodoHelper.hasPersonalizeTimePoint(patientContext)
                    && isDataLoaded();
        }
        return false;
    }

    /**
     * Show finished tasks is always offered. Create and manage created tasks require permission to
     * create patient tasks. Manage reminders requires isPersonalizationEnabled as it stands during
     * onCreate. Nothing is built when there is no context.
     */
    private void setupMenu() {
        if (getContext() != null) {
            List<ToDoMenuItem.ToDoMenuOption> options = new ArrayList<>();
            options.add(ToDoMenuItem.ToDoMenuOption.SHOW_FINISHED_TASKS);
            if (TodoHelper.canUserCreatePatientTask(getPatientContext())) {
                options.add(ToDoMenuItem.ToDoMenuOption.CREATE_TASK);
                options.add(ToDoMenuItem.ToDoMenuOption.MANAGE_CREATED_TASKS);
            }
            if (isPersonalizationEnabled()) {
                options.add(ToDoMenuItem.ToDoMenuOption.MANAGE_REMINDERS);
            }
            menuManager = new ToDoMenuManager(options, getContext(), getFragmentManager(), this);
            menuManager.setOnMoreListener(() -> selectCurrentTab());
        }
    }

    // Sync bottom nav bar selection with currentTab (e.g. after dismissing More menu)
    private void selectCurrentTab() {
        bottomNavigation.onTabSelected(currentTab.getValue());
    }

    /**
     * Set by the first deep link action in applyPendingData, and saved and restored with the other
     * once-only flags.
     */
    private boolean hasDeepLinkTriggered = false;
}
