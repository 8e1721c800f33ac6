package com.brivitra.patientengagement.todo.component;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.component.ComponentAccessResult;
import com.brivitra.patientengagement.core.component.IToDoComponentAPI;
import com.brivitra.patientengagement.core.mychartweb.MyChartWebArgs;
import com.brivitra.patientengagement.core.mychartweb.MyChartWebViewFragment;
import com.brivitra.patientengagement.core.mychartweb.Parameter;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener;
import com.brivitra.patientengagement.core.webservice.OnWebServiceErrorListener;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;
import com.brivitra.patientengagement.todo.cells.ToDoComponentHostFragment;
import com.brivitra.patientengagement.todo.helpers.TodoHelper;
import com.brivitra.patientengagement.todo.models.responses.SuccessResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The To Do component: builds the To Do screens and decides access to them from the patient and
 * the security points; marks changes viewed and sets task statuses for other features.
 */
public class ToDoComponentAPI implements IToDoComponentAPI {

    /**
     * Needs a patient, and either assigned tasks, patient-created tasks or health reminders.
     */
    @Override
    public ComponentAccessResult hasAccessForToDo(PatientContext patientContext) {
        // The context is checked before getPatient() is called on it, so a null context returns
        // early instead of throwing.
        if (patientContext == null || patientContext.getPatient() == null) {
            return ComponentAccessResult.NOT_AUTHENTICATED;
        }
        // Any one of the three checks is enough: a patient with only the health reminders point
        // still gets ACCESS_ALLOWED.
        if (TodoHelper.canViewAssignedTasks(patientContext)
                || TodoHelper.canViewPatientTasks(patientContext)
                || TodoHelper.hasHealthRemindersPoint(patientContext)) {
            return ComponentAccessResult.ACCESS_ALLOWED;
        }
        // Reached only with a patient present, so a failed check reports missing security rather
        // than a sign-in problem.
        return ComponentAccessResult.MISSING_SECURITY;
    }

    @Override
    public ComponentAccessResult hasAccessForToDoChangesDetail(PatientContext patientContext) {
        // Uses the narrower assigned-tasks rule, not the three-way rule of hasAccessForToDo.
        return hasAssignedTasksAccess(patientContext);
    }

    @Override
    public ComponentAccessResult hasAccessForToDoLinkTask(PatientContext patientContext) {
        return hasAssignedTasksAccess(patientContext);
    }

    /**
     * Shared by the change-details and link-task checks. A patient who has only patient-created
     * tasks or health reminders gets MISSING_SECURITY here, even though hasAccessForToDo allows
     * them.
     */
    private static ComponentAccessResult hasAssignedTasksAccess(PatientContext patientContext) {
        if (patientContext == null || patientContext.getPatient() == null) {
            return ComponentAccessResult.NOT_AUTHENTICATED;
        }
        return TodoHelper.canViewAssignedTasks(patientContext) ? ComponentAccessResult.ACCESS_ALLOWED : ComponentAccessResult.MISSING_SECURITY;
    }

    @Override
    public Fragment getToDoFragment(PatientContext patientContext, Context context, boolean showChanges) {
        // The flag only picks the starting tab: true opens the changes tab, false the to-do tab.
        return ToDoComponentHostFragment.newInstanceForTab(patientContext,
                showChanges ? ToDoComponentHostFragment.ToDoTab.TODO_CHANGES_ACTIVITY : ToDoComponentHostFragment.ToDoTab.TODO_ACTIVITY);
    }

    @Override
    public Fragment getToDoFragment(PatientContext patientContext, Context context, String taskId, String taskInstant) {
        // Always starts on the to-do tab and passes the task id and instant through unchanged.
        return ToDoComponentHostFragment.newInstanceWithArgs(patientContext, ToDoComponentHostFragment.ToDoTab.TODO_ACTIVITY, taskId, taskInstant, false);
    }

    /**
     * The to-do list that opens its overdue tasks.
     */
    @Override
    public Fragment getToDoOverdueFragment(PatientContext patientContext, Context context) {
        return ToDoComponentHostFragment.newInstance(patientContext);
    }

    /**
     * The web page of one change to the to-do list.
     */
    @Override
    public Fragment getToDoChangeDetailsWebViewFragment(PatientContext patientContext, Context context, String changeId, String changeDate) {
        List<Parameter> parameters = new ArrayList<>();
        parameters.add(new Parameter("changeId", changeId));
        parameters.add(new Parameter("changeDate", changeDate));
        MyChartWebArgs args = new MyChartWebArgs(patientContext, patientContext, "todochangedetails", parameters);
        return MyChartWebViewFragment.newInstance(args, null, null, MyChartWebViewFragment.ButtonStyle.CLOSE);
    }

    @Override
    public Bundle getFragmentArgumentsForChangeDetails(PatientContext patientContext, Context context, String changeId, String changeDate, boolean isComponent) {
        // Building the real fragment and reading its arguments keeps this bundle identical to what
        // getToDoChangeDetailsWebViewFragment would show. A page opened from this bundle therefore
        // matches one opened directly.
        return getToDoChangeDetailsWebViewFragment(patientContext, context, changeId, changeDate).getArguments();
    }

    /**
     * The web page of a link task. The position goes into the arguments so that the page's
     * completion can be applied to the list row it was opened from.
     */
    @Override
    public MyChartWebViewFragment getLinkTaskDetailWebViewFragment(PatientContext patientContext, Context context, String taskId, String taskInstant, int status) {
        List<Parameter> parameters = new ArrayList<>();
        // The ltkId and ltkInstant keys pair the task with a single instance of it.
        parameters.add(new Parameter("ltkId", taskId));
        parameters.add(new Parameter("ltkInstant", taskInstant));
        MyChartWebArgs args = new MyChartWebArgs(patientContext, patientContext, "todolinktask", parameters);
        MyChartWebViewFragment fragment = MyChartWebViewFragment.newInstance(args, null, null, MyChartWebViewFragment.ButtonStyle.CLOSE);
        // The extra int is written only when newInstance produced an arguments bundle. Otherwise
        // the fragment is returned without it.
        if (fragment.getArguments() != null) {
            // The value written under "position" is the status parameter.
            fragment.getArguments().putInt("position", status);
        }
        return fragment;
    }

    @Override
    public void markChangeAsViewed(PatientContext patientContext, final Context context, String changeId, String changeDate, boolean isViewed) {
        // With no patient the method returns without sending a request, and the caller receives no
        // result either way.
        if (patientContext == null || patientContext.getPatient() == null) {
            return;
        }
        ToDoService.getInstance().setChangeViewed(patientContext, changeId, changeDate, isViewed)
                .setCompleteListener(new OnWebServiceCompleteListener<SuccessResponse>() {
                    @Override
                    public void onWebServiceComplete(SuccessResponse response) {
                        // Alerts are invalidated only when the server reports success. An
                        // unsuccessful response leaves them as they were.
                        if (response.isSuccess()) {
                            TodoHelper.invalidateMyChartAlerts(context);
                        }
                    }
                })
                .setErrorListener(new OnWebServiceErrorListener() {
                    // A failed request is ignored, so alerts keep their current state and the
                    // caller is not told.
                    @Override
                    public void onWebServiceError(WebServiceFailedException ex) {
                    }
                })
                .run();
    }

    @Override
    public void updateTaskStatus(PatientContext patientContext, final Context context, String taskId, String taskInstant, int status, int taskCount) {
        // Same guard as markChangeAsViewed: no patient means no request is sent.
        if (patientContext == null || patientContext.getPatient() == null) {
            return;
        }
        // The status and taskCount values are forwarded unchanged with the task id and instant.
        ToDoWebServices.get().putTaskStatus(patientContext, taskId, taskInstant, status, taskCount)
                .setCompleteListener(new OnWebServiceCompleteListener<SuccessResponse>() {
                    @Override
                    public void onWebServiceComplete(SuccessResponse response) {
                        // Alerts are invalidated only after the server confirms the new status.
                        if (response.isSuccess()) {
                            TodoHelper.invalidateMyChartAlerts(context);
                        }
                    }
                })
                .setErrorListener(new OnWebServiceErrorListener() {
                    // As with change-viewed updates, a failed status update is ignored and alerts
                    // stay unchanged.
                    @Override
                    public void onWebServiceError(WebServiceFailedException ex) {
                    }
                })
                .run();
    }
}
