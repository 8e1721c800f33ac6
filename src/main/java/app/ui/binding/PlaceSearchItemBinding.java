/*
 * Binds one place search result row: the root, ten direct child views and two included
 * sub-layouts. The two includes, distanceView and openIndicator, are found as plain views and
 * converted with their own bind methods, so their inner children are checked there. bind works
 * through the ids in field order and creates the instance only when every lookup succeeds. Any
 * missing id, here or inside an included layout, throws a NullPointerException that names the id's
 * resource. inflate produces the tree, attaches it to the parent only on request, and then calls
 * bind.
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
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;

import edu.miami.uhealth.R;
import androidx.viewbinding.ViewBindings;

/**
 * View Binding class for the view_place_search_item.xml layout file.
 */
@SuppressWarnings("ALL")
public final class PlaceSearchItemBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Typed as MaterialButton, so bind's cast fails with ClassCastException if the layout places
   * another view class under this id.
   */
  @NonNull
  public final MaterialButton callButton;

  /**
   * Nested binding for an included layout, whose children are reached through this field's own
   * members.
   */
  @NonNull
  public final TravelItemBinding distanceView;

  @NonNull
  public final TextView locationLine1;

  @NonNull
  public final TextView locationLine2;

  @NonNull
  public final TextView locationLine3;

  @NonNull
  public final ImageView locationThumbnail;

  /**
   * Nested binding, built only after the include's root has been found under this row.
   */
  @NonNull
  public final OpenIndicatorBinding openIndicator;

  @NonNull
  public final ConstraintLayout placeCell;

  /**
   * Kept as a plain View with no cast, so any view type with this id is accepted.
   */
  @NonNull
  public final View placeDivider;

  @NonNull
  public final TextView placeName;

  @NonNull
  public final TextView primaryLocationIndicator;

  public PlaceSearchItemBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton callButton,
      @NonNull TravelItemBinding distanceView, @NonNull TextView locationLine1,
      @NonNull TextView locationLine2, @NonNull TextView locationLine3,
      @NonNull ImageView locationThumbnail, @NonNull OpenIndicatorBinding openIndicator,
      @NonNull ConstraintLayout placeCell, @NonNull View placeDivider,
      @NonNull TextView placeName, @NonNull TextView primaryLocationIndicator) {
    this.rootView = rootView;
    this.callButton = callButton;
    this.distanceView = distanceView;
    this.locationLine1 = locationLine1;
    this.locationLine2 = locationLine2;
    this.locationLine3 = locationLine3;
    this.locationThumbnail = locationThumbnail;
    this.openIndicator = openIndicator;
    this.placeCell = placeCell;
    this.placeDivider = placeDivider;
    this.placeName = placeName;
    this.primaryLocationIndicator = primaryLocationIndicator;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlaceSearchItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the row's own root as the return value. The parent only supplies
    // layout params, which is what list adapters pass here with attachToParent false.
    View root = inflater.inflate(R.layout.view_place_search_item, parent, false);
    // A true attachToParent needs a non-null parent, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlaceSearchItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each break leaves this block with id at the failed lookup. For example, if locationLine2 is
    // absent, four lookups have already passed, and the thrown message names locationLine2.
    missingId: {
      id = R.id.callButton;
      MaterialButton callButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (callButton == null) {
        break missingId;
      }

      id = R.id.distanceView;
      // The include's root is only a lookup step here. The stored value is the binding built from
      // it on the next line.
      View distanceView = ViewBindings.findChildViewById(rootView, id);
      if (distanceView == null) {
        break missingId;
      }
      // If TravelItemBinding.bind cannot find one of its own children, it throws from there, and
      // this method never reaches its own throw.
      TravelItemBinding binding_distanceView = TravelItemBinding.bind(distanceView);

      id = R.id.locationLine1;
      TextView locationLine1 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (locationLine1 == null) {
        break missingId;
      }

      id = R.id.locationLine2;
      TextView locationLine2 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (locationLine2 == null) {
        break missingId;
      }

      id = R.id.locationLine3;
      TextView locationLine3 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (locationLine3 == null) {
        break missingId;
      }

      id = R.id.locationThumbnail;
      ImageView locationThumbnail = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (locationThumbnail == null) {
        break missingId;
      }

      id = R.id.openIndicator;
      View openIndicator = ViewBindings.findChildViewById(rootView, id);
      if (openIndicator == null) {
        break missingId;
      }
      // Like the distance include, failures inside OpenIndicatorBinding.bind surface with that
      // layout's missing id.
      OpenIndicatorBinding binding_openIndicator = OpenIndicatorBinding.bind(openIndicator);

      id = R.id.placeCell;
      ConstraintLayout placeCell = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (placeCell == null) {
        break missingId;
      }

      id = R.id.placeDivider;
      View placeDivider = ViewBindings.findChildViewById(rootView, id);
      if (placeDivider == null) {
        break missingId;
      }

      id = R.id.placeName;
      TextView placeName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (placeName == null) {
        break missingId;
      }

      id = R.id.primaryLocationIndicator;
      TextView primaryLocationIndicator = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (primaryLocationIndicator == null) {
        break missingId;
      }

      // Every lookup and both nested binds have succeeded by this point, so all constructor
      // arguments are non-null.
      return new PlaceSearchItemBinding((LinearLayout) rootView, callButton, binding_distanceView,
          locationLine1, locationLine2, locationLine3, locationThumbnail, binding_openIndicator,
          placeCell, placeDivider, placeName, primaryLocationIndicator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
