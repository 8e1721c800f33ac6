/*
 * Binds the view_provider_list_item row: a ConstraintLayout root with eleven required children
 * made up of text views, two images, a card, a rating bar and a nested RecyclerView. inflate
 * builds the tree for an optional parent and delegates to bind, which looks up all eleven in field
 * order before constructing anything, so a binding never holds a partial set. Any gap throws
 * naming the first absent id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import edu.miami.uhealth.R;

public final class ProviderListItemBinding {
	@NonNull
	public final ConstraintLayout rootView;

	/**
	 * A RecyclerView inside each row; this binding gives it no adapter or layout manager.
	 */
	@NonNull
	public final RecyclerView availabilityList;

	@NonNull
	public final TextView availableAppointmentsLabel;

	@NonNull
	public final TextView providerAcceptingPatients;

	@NonNull
	public final ImageView providerFavoriteIcon;

	@NonNull
	public final ImageView providerImage;

	/**
	 * Looked up by its own id right after providerImage; the two are separate lookups and either
	 * one can be the entry reported missing.
	 */
	@NonNull
	public final CardView providerImageContainer;

	@NonNull
	public final TextView providerNameText;

	/**
	 * The generic lookup is assigned to this type, so a view of another class carrying this id
	 * fails with ClassCastException rather than being reported missing.
	 */
	@NonNull
	public final AppCompatRatingBar providerRatingBar;

	@NonNull
	public final TextView providerRatingText;

	@NonNull
	public final TextView providerRatingsCount;

	@NonNull
	public final TextView providerSpeciality;

	public ProviderListItemBinding(@NonNull final ConstraintLayout rootView,
			@NonNull final RecyclerView availabilityList,
			@NonNull final TextView availableAppointmentsLabel,
			@NonNull final TextView providerAcceptingPatients,
			@NonNull final ImageView providerFavoriteIcon,
			@NonNull final ImageView providerImage,
			@NonNull final CardView providerImageContainer,
			@NonNull final TextView providerNameText,
			@NonNull final AppCompatRatingBar providerRatingBar,
			@NonNull final TextView providerRatingText,
			@NonNull final TextView providerRatingsCount,
			@NonNull final TextView providerSpeciality) {
		this.rootView = rootView;
		this.availabilityList = availabilityList;
		this.availableAppointmentsLabel = availableAppointmentsLabel;
		this.providerAcceptingPatients = providerAcceptingPatients;
		this.providerFavoriteIcon = providerFavoriteIcon;
		this.providerImage = providerImage;
		this.providerImageContainer = providerImageContainer;
		this.providerNameText = providerNameText;
		this.providerRatingBar = providerRatingBar;
		this.providerRatingText = providerRatingText;
		this.providerRatingsCount = providerRatingsCount;
		this.providerSpeciality = providerSpeciality;
	}

	@NonNull
	public ConstraintLayout getRoot() {
		return rootView;
	}

	@NonNull
	public static ProviderListItemBinding inflate(@NonNull final LayoutInflater inflater,
			@Nullable final ViewGroup parent, final boolean attachToParent) {
		final View root = inflater.inflate(R.layout.view_provider_list_item, parent, false);
		// parent must be non-null when this is true, since addView is called on it directly.
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static ProviderListItemBinding bind(@NonNull final View rootView) {
		// id holds the first required view that is missing.
		int id;
		// If providerRatingBar and providerSpeciality are both absent, the block stops at
		// providerRatingBar, the eighth lookup, and the three after it are never tried.
		missingId: {
			id = R.id.availabilityList;
			final RecyclerView availabilityList = ViewBindings.findChildViewById(rootView, id);
			if (availabilityList == null) {
				break missingId;
			}

			id = R.id.availableAppointmentsLabel;
			final TextView availableAppointmentsLabel = ViewBindings.findChildViewById(rootView, id);
			if (availableAppointmentsLabel == null) {
				break missingId;
			}

			id = R.id.providerAcceptingPatients;
			final TextView providerAcceptingPatients = ViewBindings.findChildViewById(rootView, id);
			if (providerAcceptingPatients == null) {
				break missingId;
			}

			id = R.id.providerFavoriteIcon;
			final ImageView providerFavoriteIcon = ViewBindings.findChildViewById(rootView, id);
			if (providerFavoriteIcon == null) {
				break missingId;
			}

			id = R.id.providerImage;
			final ImageView providerImage = ViewBindings.findChildViewById(rootView, id);
			if (providerImage == null) {
				break missingId;
			}

			id = R.id.providerImageContainer;
			final CardView providerImageContainer = ViewBindings.findChildViewById(rootView, id);
			if (providerImageContainer == null) {
				break missingId;
			}

			id = R.id.providerNameText;
			final TextView providerNameText = ViewBindings.findChildViewById(rootView, id);
			if (providerNameText == null) {
				break missingId;
			}

			id = R.id.providerRatingBar;
			final AppCompatRatingBar providerRatingBar = ViewBindings.findChildViewById(rootView, id);
			if (providerRatingBar == null) {
				break missingId;
			}

			id = R.id.providerRatingText;
			final TextView providerRatingText = ViewBindings.findChildViewById(rootView, id);
			if (providerRatingText == null) {
				break missingId;
			}

			id = R.id.providerRatingsCount;
			final TextView providerRatingsCount = ViewBindings.findChildViewById(rootView, id);
			if (providerRatingsCount == null) {
				break missingId;
			}

			id = R.id.providerSpeciality;
			final TextView providerSpeciality = ViewBindings.findChildViewById(rootView, id);
			if (providerSpeciality == null) {
				break missingId;
			}

			// Arguments must follow the constructor order exactly; several neighbours are all
			// TextView, so swapping two would still compile but bind the wrong views to the
			// fields.
			return new ProviderListItemBinding((ConstraintLayout) rootView, availabilityList,
					availableAppointmentsLabel, providerAcceptingPatients, providerFavoriteIcon,
					providerImage, providerImageContainer, providerNameText, providerRatingBar,
					providerRatingText, providerRatingsCount, providerSpeciality);
		}
		// getResourceName gives the id in its package:id/name form, or throws
		// Resources.NotFoundException if the id is unknown.
		final String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
