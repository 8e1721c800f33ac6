package epic.mychart.android.library.api.alerts;

/**
 * The ToDoTasks alert, as the host application sees it.
 */
public interface IWPTodoTasksAlert extends IWPAlert {
}
