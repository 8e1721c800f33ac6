package com.brivitra.patientengagement.todo.component;

import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.webservice.IWebService;
import com.brivitra.patientengagement.todo.models.TaskStatusUpdate;
import com.brivitra.patientengagement.todo.models.responses.SuccessResponse;
import com.brivitra.patientengagement.todo.models.responses.UpdateTasksResponse;

import java.util.List;

/**
 * Builds the task status web services of the To Do list. Each call is returned configured but not
 * started.
 */
public class ToDoWebServices {
    private static ToDoWebServices instance;

    public static ToDoWebServices get() {
        if (instance == null) {
            instance = new ToDoWebServices();
        }
        return instance;
    }

    private ToDoWebServices() {
    }

    /**
     * Sets the status of one task instance. taskCount is the number of instances the status
     * applies to (0 for just this one).
     */
    public IWebService<SuccessResponse> putTaskStatus(PatientContext context, String taskId, String taskInstant, int status, int taskCount) {
        return ToDoService.build(context, "{PatientIndex}/ToDo/UpdateTaskStatus", SuccessResponse.class)
                .addParameter("TaskID", taskId)
                .addParameter("TaskInstant", taskInstant)
                .addParameter("Status", status)
                .addParameter("TaskCount", taskCount);
    }

    /**
     * Sets the statuses of several task instances in one request; the response tells the result of
     * each.
     */
    public IWebService<UpdateTasksResponse> putTaskStatuses(PatientContext context, List<TaskStatusUpdate> updates) {
        return ToDoService.build(context, "{PatientIndex}/ToDo/UpdateTaskStatuses", UpdateTasksResponse.class)
                .addParameter("Updates", updates);
    }
}
