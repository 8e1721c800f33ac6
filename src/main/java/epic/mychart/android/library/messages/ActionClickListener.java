/*
 * Adapts an ItemSelector to a view click: each click calls showSelector with the activity given to
 * the constructor and the view that was clicked.
 */
package epic.mychart.android.library.messages;

import selectors.ItemSelector;

import android.app.Activity;
import android.view.View;

/**
 * Click listener that forwards clicks to an ItemSelector
 */
public class ActionClickListener implements View.OnClickListener{

    private ItemSelector action;
    private Activity activity;

    public ActionClickListener (Activity activity, ItemSelector action){
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        action.showSelector(activity, view);
    }
}
