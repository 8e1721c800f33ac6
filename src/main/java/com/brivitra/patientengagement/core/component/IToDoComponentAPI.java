/*
 * Declares the to-do component: access checks for the list, change details and linked tasks;
 * fragments for the list, overdue items, a change's details and a linked task; and calls that mark
 * a change viewed and update a task's status.
 */
package com.brivitra.patientengagement.core.component;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.mychartweb.MyChartWebViewFragment;
import com.brivitra.patientengagement.core.session.PatientContext;

/**
 * The to-do list, its change details and linked tasks.
 */
public interface IToDoComponentAPI extends IComponentAPI {
    ComponentAccessResult hasAccessForToDo(PatientContext patientContext);

    ComponentAccessResult hasAccessForToDoChangesDetail(PatientContext patientContext);

    ComponentAccessResult hasAccessForToDoLinkTask(PatientContext patientContext);

    Fragment getToDoFragment(PatientContext patientContext, Context context, boolean showChanges);

    /**
     * The to-do list opened at one task, which a deep link names by its id and instant.
     */
    Fragment getToDoFragment(PatientContext patientContext, Context context, String taskId, String taskInstant);

    Fragment getToDoOverdueFragment(PatientContext patientContext, Context context);

    Fragment getToDoChangeDetailsWebViewFragment(PatientContext patientContext, Context context, String changeId, String changeDate);

    /**
     * Returns the Bundle of arguments for a change-details screen instead of the fragment;
     * isComponent is passed with them.
     */
    Bundle getFragmentArgumentsForChangeDetails(PatientContext patientContext, Context context, String changeId, String changeDate, boolean isComponent);

    /**
     * Returns a MyChartWebViewFragment, not a plain Fragment, for a linked task with the given
     * status.
     */
    MyChartWebViewFragment getLinkTaskDetailWebViewFragment(PatientContext patientContext, Context context, String taskId, String taskInstant, int status);

    void markChangeAsViewed(PatientContext patientContext, Context context, String changeId, String changeDate, boolean isViewed);

    void updateTaskStatus(PatientContext patientContext, Context context, String taskId, String taskInstant, int status, int taskCount);
}
