package epic.mychart.android.library.fragments;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import app.callbacks.ScreenHandler;

import epic.mychart.android.library.customobjects.NetworkCallResult;
import epic.mychart.android.library.utilities.ViewUtils;

/**
 * A custom Fragment class.  Can be used in place of the support library's Fragment class
 * to enable a popup dialog to be shown when simple errors or messages are encountered.
 */
public class MyChartFragment extends Fragment {
    /**
     * Null when the fragment is detached or when the activity is not a ScreenHandler. Every host
     * call below then does nothing.
     */
    private ScreenHandler _myChartFragmentHost;

    /**
     * Called to display an alert dialog for this fragment.
     *
     * @param titleTextId The id of the text to use as the alert's title.
     * @param messageTextId The id of the text to use as the alert's message.
     * @param finishOnOkClicked Whether to finish this fragment after the Ok button is clicked.
     * @param tag A (potentially null) tag object, which will be passed through to the host.
     */
    public final void displayOkAlertForFragment(int titleTextId, int messageTextId, boolean finishOnOkClicked, Object... tag) {
        // If we have an alert listener, then display the alert through them.
        if (_myChartFragmentHost != null) {
            _myChartFragmentHost.showDialog(titleTextId, messageTextId, finishOnOkClicked, tag);
        }
    }

    /**
     * Finishes this Fragment through its host.
     */
    public void finishFragment() {
        if (_myChartFragmentHost != null) {
            _myChartFragmentHost.showFragment(this);
        }
    }

    /**
     * Called to hide the loading dialog.
     */
    public final void hideLoadingDialog() {
        if (_myChartFragmentHost != null) {
            _myChartFragmentHost.goBack();
        }
    }

    /**
     * Results that arrive while logged out are dropped, and subclasses never see them.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only pass the result on once logged in.
        if (ViewUtils.isLoggedIn()) {
            // Subclasses override this hook, not onActivityResult, to handle results.
            onPostLoginActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // If the parent Activity of this fragment is a ScreenHandler, then use it as the host.
        if (context instanceof ScreenHandler) {
            // The host is optional. Activities that do not implement ScreenHandler still work, but
            // they show no dialogs or alerts from this class.
            _myChartFragmentHost = (ScreenHandler) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Clear out our host, since we are no longer attached to it.
        _myChartFragmentHost = null;
    }

    /**
     * Method that can overridden by child fragments to perform operations during or after the
     * Activity result for onActivityResult is received.
     *
     * @param requestCode The request code for the Activity result.
     * @param resultCode The result code for the Activity result.
     * @param data The Intent data for the Activity result.
     */
    public void onPostLoginActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * A common action to perform on a WebServiceTask failure.
     */
    public final void onWebServiceTaskFailed(NetworkCallResult webServiceResult, boolean tryAgain) {
        // If we have an alert listener, then display the alert through them.
        if (_myChartFragmentHost != null) {
            _myChartFragmentHost.updateItem(webServiceResult, tryAgain);
        }
    }

    /**
     * Called to display the loading dialog to the user.
     *
     * @param loadingDialogTitle The title for the loading dialog.
     */
    public final void showLoadingDialog(String loadingDialogTitle) {
        if (_myChartFragmentHost != null) {
            _myChartFragmentHost.navigateTo(loadingDialogTitle);
        }
    }

    /**
     * Called to display an alert dialog for this fragment.
     *
     * @param titleText The text to use as the alert's title.
     * @param messageText The text to use as the alert's message.
     * @param finishOnOkClicked Whether to finish this fragment after the Ok button is clicked.
     */
    public final void displayOkAlertForFragment(String titleText, String messageText, boolean finishOnOkClicked) {
        // If we have an alert listener, then display the alert through them.
        if (_myChartFragmentHost != null) {
            _myChartFragmentHost.showMessage(titleText, messageText, finishOnOkClicked);
        }
    }
}
