package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import edu.miami.uhealth.R;

/**
 * Binding for R.layout.view_open_indicator, included as openIndicator by place rows and the place
 * panel: a clock icon, an open-state icon and the status text under a LinearLayout root.
 */
public final class OpenIndicatorBinding {
	@NonNull
	public final LinearLayout rootView;

	@NonNull
	public final ImageView clockIcon;

	@NonNull
	public final ImageView openIcon;

	@NonNull
	public final TextView statusText;

	public OpenIndicatorBinding(@NonNull final LinearLayout rootView,
			@NonNull final ImageView clockIcon, @NonNull final ImageView openIcon,
			@NonNull final TextView statusText) {
		this.rootView = rootView;
		this.clockIcon = clockIcon;
		this.openIcon = openIcon;
		this.statusText = statusText;
	}

	@NonNull
	public LinearLayout getRoot() {
		return rootView;
	}

	@NonNull
	public static OpenIndicatorBinding bind(@NonNull final View rootView) {
		// id holds the first required view that is missing.
		int id;
		missingId: {
			id = R.id.clockIcon;
			final ImageView clockIcon = ViewBindings.findChildViewById(rootView, id);
			if (clockIcon == null) {
				break missingId;
			}

			id = R.id.openIcon;
			final ImageView openIcon = ViewBindings.findChildViewById(rootView, id);
			if (openIcon == null) {
				break missingId;
			}

			id = R.id.statusText;
			final TextView statusText = ViewBindings.findChildViewById(rootView, id);
			if (statusText == null) {
				break missingId;
			}

			// The root must be a LinearLayout, or this cast throws ClassCastException.
			return new OpenIndicatorBinding((LinearLayout) rootView, clockIcon, openIcon,
					statusText);
		}
		final String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
