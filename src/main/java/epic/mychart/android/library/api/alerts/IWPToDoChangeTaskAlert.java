package epic.mychart.android.library.api.alerts;

/**
 * The ToDoChange alert, as the host application sees it.
 */
public interface IWPToDoChangeTaskAlert extends IWPAlert {
    int getTaskChangeCount();
}
