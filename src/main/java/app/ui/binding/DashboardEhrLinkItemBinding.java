/*
 * Binds the view_dashboard_card_ehr_link_item row layout, whose ConstraintLayout root holds a
 * second ConstraintLayout named cell along with a badge, an icon, a label and a top divider. bind
 * resolves these five by id in field order and throws on the first missing one; inflate only
 * creates the tree, optionally attaches it and then delegates to bind.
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

public final class DashboardEhrLinkItemBinding {
	@NonNull
	public final ConstraintLayout rootView;

	@NonNull
	public final TextView badge;

	/**
	 * Looked up by its own id, separate from the rootView reference, so the layout must give it
	 * that id.
	 */
	@NonNull
	public final ConstraintLayout cell;

	@NonNull
	public final ImageView icon;

	@NonNull
	public final TextView label;

	/**
	 * Typed as a plain View, so any view class with this id satisfies bind.
	 */
	@NonNull
	public final View topDivider;

	public DashboardEhrLinkItemBinding(@NonNull final ConstraintLayout rootView,
			@NonNull final TextView badge,
			@NonNull final ConstraintLayout cell,
			@NonNull final ImageView icon,
			@NonNull final TextView label,
			@NonNull final View topDivider) {
		this.rootView = rootView;
		this.badge = badge;
		this.cell = cell;
		this.icon = icon;
		this.label = label;
		this.topDivider = topDivider;
	}

	@NonNull
	public ConstraintLayout getRoot() {
		return rootView;
	}

	@NonNull
	public static DashboardEhrLinkItemBinding inflate(@NonNull final LayoutInflater inflater,
			@Nullable final ViewGroup parent, final boolean attachToParent) {
		final View root = inflater.inflate(R.layout.view_dashboard_card_ehr_link_item, parent, false);
		// parent must be non-null when this is true, since addView is called on it directly.
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static DashboardEhrLinkItemBinding bind(@NonNull final View rootView) {
		// id holds the first required view that is missing.
		int id;
		// Lookups run badge, cell, icon, label, topDivider; if both icon and topDivider are
		// missing, id stops at R.id.icon and the message names icon only.
		missingId: {
			id = R.id.badge;
			final TextView badge = ViewBindings.findChildViewById(rootView, id);
			if (badge == null) {
				break missingId;
			}

			id = R.id.cell;
			final ConstraintLayout cell = ViewBindings.findChildViewById(rootView, id);
			if (cell == null) {
				break missingId;
			}

			id = R.id.icon;
			final ImageView icon = ViewBindings.findChildViewById(rootView, id);
			if (icon == null) {
				break missingId;
			}

			id = R.id.label;
			final TextView label = ViewBindings.findChildViewById(rootView, id);
			if (label == null) {
				break missingId;
			}

			id = R.id.topDivider;
			final View topDivider = ViewBindings.findChildViewById(rootView, id);
			if (topDivider == null) {
				break missingId;
			}

			// The cast throws ClassCastException if the root is not a ConstraintLayout.
			return new DashboardEhrLinkItemBinding((ConstraintLayout) rootView, badge, cell, icon,
					label, topDivider);
		}
		final String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
