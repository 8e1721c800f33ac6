package epic.mychart.android.library.utilities;

import android.view.View;

/**
 * The callback of a task started for a list row: it keeps the row's view and the item the task was
 * started for, so that the result can be checked against what the (possibly reused) view shows now.
 */
public abstract class ViewTaskCallback<T> implements AsyncCallback<T> {

    private final View _view;
    private final Object _item;

    public ViewTaskCallback(View view, Object item) {
        _view = view;
        _item = item;
    }

    public View getView() {
        return _view;
    }

    public Object getItem() {
        return _item;
    }
}
