package app.callbacks;

import android.view.View;

/**
 * Notified when the view at a given index is attached, updated or detached.
 */
public interface ViewListener {
	void onViewAttached(View view, int index);
	void onViewUpdated(View view, int index);
	void onViewDetached(View view, int index);
}
