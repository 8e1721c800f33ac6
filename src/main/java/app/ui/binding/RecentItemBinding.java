/*
 * Binds the view_recent_item row, a ConstraintLayout root with a thumbnail and two text views.
 * inflate creates it for an optional parent, attaches only on request and delegates to bind, which
 * resolves the three children by id in field order and throws naming the first one missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import edu.miami.uhealth.R;

public final class RecentItemBinding {
	@NonNull
	public final ConstraintLayout rootView;

	@NonNull
	public final TextView recentInfoText;

	@NonNull
	public final TextView recentNameText;

	@NonNull
	public final ImageView recentThumbnail;

	public RecentItemBinding(@NonNull final ConstraintLayout rootView,
			@NonNull final TextView recentInfoText,
			@NonNull final TextView recentNameText,
			@NonNull final ImageView recentThumbnail) {
		this.rootView = rootView;
		this.recentInfoText = recentInfoText;
		this.recentNameText = recentNameText;
		this.recentThumbnail = recentThumbnail;
	}

	@NonNull
	public ConstraintLayout getRoot() {
		return rootView;
	}

	@NonNull
	public static RecentItemBinding inflate(@NonNull final LayoutInflater inflater,
			@Nullable final ViewGroup parent, final boolean attachToParent) {
		final View root = inflater.inflate(R.layout.view_recent_item, parent, false);
		// parent must be non-null when this is true, since addView is called on it directly.
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static RecentItemBinding bind(@NonNull final View rootView) {
		// id holds the first required view that is missing.
		int id;
		// If recentNameText is missing, recentInfoText has already been found, id is left at
		// R.id.recentNameText, and recentThumbnail is never looked up.
		missingId: {
			id = R.id.recentInfoText;
			final TextView recentInfoText = ViewBindings.findChildViewById(rootView, id);
			if (recentInfoText == null) {
				break missingId;
			}

			id = R.id.recentNameText;
			final TextView recentNameText = ViewBindings.findChildViewById(rootView, id);
			if (recentNameText == null) {
				break missingId;
			}

			id = R.id.recentThumbnail;
			final ImageView recentThumbnail = ViewBindings.findChildViewById(rootView, id);
			if (recentThumbnail == null) {
				break missingId;
			}

			// The cast throws ClassCastException if the root is not a ConstraintLayout.
			return new RecentItemBinding((ConstraintLayout) rootView, recentInfoText, recentNameText,
					recentThumbnail);
		}
		final String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
