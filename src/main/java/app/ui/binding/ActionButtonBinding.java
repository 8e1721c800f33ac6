/*
 * Wraps the inflated view_action_button layout, a LinearLayout root holding an icon and a label,
 * so callers reach both through fields instead of repeated lookups. inflate builds the view tree
 * and hands it to bind, which looks up each required child by id in a fixed order and either
 * returns a binding or throws naming the first id not found.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import edu.miami.uhealth.R;

public final class ActionButtonBinding {
	@NonNull
	public final LinearLayout rootView;

	@NonNull
	public final ImageView actionButtonIcon;

	@NonNull
	public final TextView actionButtonLabel;

	public ActionButtonBinding(@NonNull final LinearLayout rootView,
			@NonNull final ImageView actionButtonIcon,
			@NonNull final TextView actionButtonLabel) {
		this.rootView = rootView;
		this.actionButtonIcon = actionButtonIcon;
		this.actionButtonLabel = actionButtonLabel;
	}

	@NonNull
	public LinearLayout getRoot() {
		return rootView;
	}

	@NonNull
	public static ActionButtonBinding inflate(@NonNull final LayoutInflater inflater,
			@Nullable final ViewGroup parent, final boolean attachToParent) {
		// The parent is passed only so the inflater can build layout params that suit it;
		// attaching happens in the branch below, so parent must be non-null whenever
		// attachToParent is true.
		final View root = inflater.inflate(R.layout.view_action_button, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static ActionButtonBinding bind(@NonNull final View rootView) {
		// id holds the first required view that is missing.
		int id;
		// A null lookup breaks out of this block with id still set to the view just sought; for
		// example, a found icon but a missing label leaves id at R.id.actionButtonLabel, and the
		// exception names that entry.
		missingId: {
			id = R.id.actionButtonIcon;
			final ImageView actionButtonIcon = ViewBindings.findChildViewById(rootView, id);
			if (actionButtonIcon == null) {
				break missingId;
			}

			id = R.id.actionButtonLabel;
			final TextView actionButtonLabel = ViewBindings.findChildViewById(rootView, id);
			if (actionButtonLabel == null) {
				break missingId;
			}

			// The cast throws ClassCastException if the root is not a LinearLayout.
			return new ActionButtonBinding((LinearLayout) rootView, actionButtonIcon,
					actionButtonLabel);
		}
		final String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
