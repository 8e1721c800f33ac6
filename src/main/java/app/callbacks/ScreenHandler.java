/*
 * Screen-level actions a caller can request: showing dialogs or messages that may be marked fatal,
 * navigating by id, showing a fragment, going back, or applying a network call result.
 */
package app.callbacks;

import epic.mychart.android.library.customobjects.NetworkCallResult;
import epic.mychart.android.library.fragments.MyChartFragment;

public interface ScreenHandler {
	/**
	 * The dialog and its message are given as integer ids, and any extra arguments follow as
	 * varargs.
	 */
	void showDialog(int dialogId, int messageId, boolean fatal, Object... args);
	void showMessage(String title, String message, boolean fatal);
	void navigateTo(String id);
	void showFragment(MyChartFragment fragment);
	void goBack();
	void updateItem(NetworkCallResult result, boolean setMessage);
}
