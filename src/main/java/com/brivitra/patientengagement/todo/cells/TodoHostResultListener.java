package com.brivitra.patientengagement.todo.cells;

import android.content.Intent;

import com.brivitra.patientengagement.todo.models.DialogResult;
import com.brivitra.patientengagement.todo.models.TaskHost;

/**
 * Interface implemented by ToDoHostFragment to listen for results from nested components
 */
public interface TodoHostResultListener {

    /**
     * Called when a child task host closes its workflow
     * @param taskHost The child host that is closing
     * @param result The result of the child host's workflow
     * @param data The data returned by the child task host, if any.
     */
    void onResult(TaskHost taskHost, DialogResult result, Intent data);

}
