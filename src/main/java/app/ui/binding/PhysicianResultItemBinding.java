/*
 * Binds a list item with a ConstraintLayout root that holds distance, locations, rating,
 * specialities, place name and image views. inflate builds the tree from its layout resource and
 * passes the root to bind. bind resolves seven children by id in a fixed order and throws on the
 * first one missing. The layout field is not looked up: bind sets it to the root itself, so root
 * and layout refer to the same object.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.constraintlayout.widget.ConstraintLayout;

import edu.miami.uhealth.R;
import androidx.viewbinding.ViewBindings;

public final class PhysicianResultItemBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final TextView nearestPracticeDistance;

  @NonNull
  public final TextView physicianLocations;

  /**
   * A plain RatingBar tag becomes an AppCompatRatingBar only when it is inflated through
   * AppCompat's view inflater. Otherwise the cast in bind throws ClassCastException.
   */
  @NonNull
  public final AppCompatRatingBar physicianRating;

  @NonNull
  public final TextView physicianRatingText;

  /**
   * The same object as root, so any change made through one field shows through the other.
   */
  @NonNull
  public final ConstraintLayout layout;

  @NonNull
  public final TextView physicianSpecialitiesText;

  @NonNull
  public final TextView placeName;

  @NonNull
  public final ImageView resultImage;

  public PhysicianResultItemBinding(@NonNull ConstraintLayout root,
      @NonNull TextView nearestPracticeDistance, @NonNull TextView physicianLocations,
      @NonNull AppCompatRatingBar physicianRating, @NonNull TextView physicianRatingText,
      @NonNull ConstraintLayout layout, @NonNull TextView physicianSpecialitiesText,
      @NonNull TextView placeName, @NonNull ImageView resultImage) {
    this.root = root;
    this.nearestPracticeDistance = nearestPracticeDistance;
    this.physicianLocations = physicianLocations;
    this.physicianRating = physicianRating;
    this.physicianRatingText = physicianRatingText;
    this.layout = layout;
    this.physicianSpecialitiesText = physicianSpecialitiesText;
    this.placeName = placeName;
    this.resultImage = resultImage;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static PhysicianResultItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the item's own root rather than parent, and
    // that root is what bind has to receive.
    View root = inflater.inflate(R.layout.view_physician_result_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PhysicianResultItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // The ids are checked in the order listed below. If both physicianLocations and placeName are
    // absent, id stops at R.id.physicianLocations, and that is the only id the message names.
    missingId: {
      id = R.id.nearestPracticeDistance;
      TextView nearestPracticeDistance = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (nearestPracticeDistance == null) {
        break missingId;
      }

      id = R.id.physicianLocations;
      TextView physicianLocations = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (physicianLocations == null) {
        break missingId;
      }

      id = R.id.physicianRating;
      AppCompatRatingBar physicianRating = (AppCompatRatingBar) ViewBindings.findChildViewById(rootView, id);
      if (physicianRating == null) {
        break missingId;
      }

      id = R.id.physicianRatingText;
      TextView physicianRatingText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (physicianRatingText == null) {
        break missingId;
      }

      // Taken from rootView instead of looked up, so this step sets no id and cannot break out. A
      // root that is not a ConstraintLayout throws ClassCastException here, before the remaining
      // lookups run.
      ConstraintLayout layout = (ConstraintLayout) rootView;

      id = R.id.physicianSpecialitiesText;
      TextView physicianSpecialitiesText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (physicianSpecialitiesText == null) {
        break missingId;
      }

      id = R.id.placeName;
      TextView placeName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (placeName == null) {
        break missingId;
      }

      id = R.id.resultImage;
      ImageView resultImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (resultImage == null) {
        break missingId;
      }

      return new PhysicianResultItemBinding((ConstraintLayout) rootView, nearestPracticeDistance,
          physicianLocations, physicianRating, physicianRatingText, layout,
          physicianSpecialitiesText, placeName, resultImage);
    }
    // The message carries the resolved resource name, for example one ending in id/resultImage
    // when only the image is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
