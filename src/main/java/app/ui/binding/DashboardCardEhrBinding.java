/*
 * Binds the view_dashboard_card_ehr card layout: a MaterialCardView root with a links list, a more
 * button and two text views. inflate creates the tree against an optional parent, attaches it only
 * when asked, and passes it to bind, which resolves the four children by id in field order and
 * throws naming the first one not found.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import edu.miami.uhealth.R;

public final class DashboardCardEhrBinding {
	@NonNull
	public final MaterialCardView rootView;

	@NonNull
	public final RecyclerView linksList;

	@NonNull
	public final ImageButton moreButton;

	@NonNull
	public final TextView titleText;

	@NonNull
	public final TextView userNameText;

	public DashboardCardEhrBinding(@NonNull final MaterialCardView rootView,
			@NonNull final RecyclerView linksList,
			@NonNull final ImageButton moreButton,
			@NonNull final TextView titleText,
			@NonNull final TextView userNameText) {
		this.rootView = rootView;
		this.linksList = linksList;
		this.moreButton = moreButton;
		this.titleText = titleText;
		this.userNameText = userNameText;
	}

	@NonNull
	public MaterialCardView getRoot() {
		return rootView;
	}

	@NonNull
	public static DashboardCardEhrBinding inflate(@NonNull final LayoutInflater inflater,
			@Nullable final ViewGroup parent, final boolean attachToParent) {
		final View root = inflater.inflate(R.layout.view_dashboard_card_ehr, parent, false);
		// parent must be non-null when this is true, since addView is called on it directly.
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static DashboardCardEhrBinding bind(@NonNull final View rootView) {
		// id holds the first required view that is missing.
		int id;
		// A null lookup jumps past the return to the throw with id left at the failing entry; if
		// titleText is absent, linksList and moreButton have already been found but are discarded.
		missingId: {
			id = R.id.linksList;
			final RecyclerView linksList = ViewBindings.findChildViewById(rootView, id);
			if (linksList == null) {
				break missingId;
			}

			id = R.id.moreButton;
			final ImageButton moreButton = ViewBindings.findChildViewById(rootView, id);
			if (moreButton == null) {
				break missingId;
			}

			id = R.id.titleText;
			final TextView titleText = ViewBindings.findChildViewById(rootView, id);
			if (titleText == null) {
				break missingId;
			}

			id = R.id.userNameText;
			final TextView userNameText = ViewBindings.findChildViewById(rootView, id);
			if (userNameText == null) {
				break missingId;
			}

			// The cast throws ClassCastException if the root is not a MaterialCardView.
			return new DashboardCardEhrBinding((MaterialCardView) rootView, linksList, moreButton,
					titleText, userNameText);
		}
		final String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
