/*
 * Handles the relink dialog shown by GoogleFitFetchCallback. finishLoading runs on dismissal and
 * reads reconnectPending at that point, so a positive choice made earlier makes it open the Google
 * Fit links screen, or pass autoOffsync true to the Host. A negative choice leaves the flag false.
 */
package epic.mychart.android.library.trackmyhealth;

import android.content.DialogInterface;

import app.dialogs.DialogHelper;

public class RelinkDialogListener implements DialogHelper.DialogCallbacks {
    public final GoogleFitFetchCallback callback;

    public RelinkDialogListener(GoogleFitFetchCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onPositiveClick(DialogInterface dialog, int id) {
        callback.listFragment.reconnectPending = true;
    }

    @Override
    public void onNegativeClick(DialogInterface dialog, int id) {
        // Do nothing
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        callback.listFragment.finishLoading(callback.directToDetail);
    }
}
