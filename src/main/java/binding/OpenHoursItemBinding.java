/*
 * Ties the open-hours row layout to code: inflate creates the row and passes it to bind, which
 * finds the hours and label TextViews by id and returns them with the LinearLayout root.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import edu.miami.uhealth.R;

/**
 * Binding for R.layout.open_hours_item: a weekday label and its hours text under a LinearLayout root.
 */
public final class OpenHoursItemBinding {
	@NonNull
	public final LinearLayout rootView;

	@NonNull
	public final TextView hoursText;

	@NonNull
	public final TextView label;

	private OpenHoursItemBinding(@NonNull final LinearLayout rootView, @NonNull final TextView hoursText,
			@NonNull final TextView label) {
		this.rootView = rootView;
		this.hoursText = hoursText;
		this.label = label;
	}

	@NonNull
	public LinearLayout getRoot() {
		return rootView;
	}

	@NonNull
	public static OpenHoursItemBinding inflate(@NonNull final LayoutInflater inflater,
			@Nullable final ViewGroup parent, final boolean attachToParent) {
		// attachToRoot stays false so the returned root is the row itself; it is added to parent
		// afterwards only on request.
		final View root = inflater.inflate(R.layout.open_hours_item, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static OpenHoursItemBinding bind(@NonNull final View rootView) {
		// id is set before each lookup, so when a view is missing the thrown message names the
		// first one absent, checked in the order hoursText, then label.
		int id;
		missingId: {
			id = R.id.hoursText;
			final TextView hoursText = ViewBindings.findChildViewById(rootView, id);
			if (hoursText == null) {
				break missingId;
			}

			id = R.id.label;
			final TextView label = ViewBindings.findChildViewById(rootView, id);
			if (label == null) {
				break missingId;
			}

			// A root that is not a LinearLayout makes this cast throw ClassCastException.
			return new OpenHoursItemBinding((LinearLayout) rootView, hoursText, label);
		}
		final String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
