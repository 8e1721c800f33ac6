/*
 * Binds a LinearLayout header holding a title and a clear-recents text view. Only bind is offered,
 * so the caller supplies the root; both text views are required by id, while container is the root
 * itself.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import edu.miami.uhealth.R;

public final class RecentsHeaderBinding {
	@NonNull
	public final LinearLayout rootView;

	@NonNull
	public final TextView clearRecentsButton;

	/**
	 * The same object as rootView, under a second name.
	 */
	@NonNull
	public final LinearLayout container;

	@NonNull
	public final TextView titleText;

	public RecentsHeaderBinding(@NonNull final LinearLayout rootView,
			@NonNull final TextView clearRecentsButton,
			@NonNull final LinearLayout container, @NonNull final TextView titleText) {
		this.rootView = rootView;
		this.clearRecentsButton = clearRecentsButton;
		this.container = container;
		this.titleText = titleText;
	}

	@NonNull
	public LinearLayout getRoot() {
		return rootView;
	}

	@NonNull
	public static RecentsHeaderBinding bind(@NonNull final View rootView) {
		// id holds the first required view that is missing.
		int id;
		missingId: {
			id = R.id.clearRecentsButton;
			final TextView clearRecentsButton = ViewBindings.findChildViewById(rootView, id);
			if (clearRecentsButton == null) {
				break missingId;
			}

			// The root is cast before the title lookup and id is not changed for it, so a
			// non-LinearLayout root fails here with ClassCastException rather than a missing-view
			// message.
			final LinearLayout container = (LinearLayout) rootView;

			id = R.id.titleText;
			final TextView titleText = ViewBindings.findChildViewById(rootView, id);
			if (titleText == null) {
				break missingId;
			}

			return new RecentsHeaderBinding((LinearLayout) rootView, clearRecentsButton, container,
					titleText);
		}
		final String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
