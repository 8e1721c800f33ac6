/*
 * Wraps the view_availability_sheet_without_times layout in an object that holds its root and
 * fifteen further views: text labels, icons and three LinearLayouts. Callers get one either by
 * inflating the layout through inflate or by passing an existing root to bind. Both routes end in
 * bind, which resolves every reference before the constructor runs. A binding therefore always
 * refers to one tree in which every listed view was present. The tree's root must be a
 * ConstraintLayout, and each id must resolve to the widget class its field declares. Otherwise a
 * cast throws.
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

import edu.miami.uhealth.R;
import androidx.viewbinding.ViewBindings;

public final class AvailabilitySheetWithoutTimesBinding {
  /**
   * Same object as root; bind passes the one cast root view for both parameters.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView availabilitySheetDirections;

  @NonNull
  public final TextView availabilitySheetDistance;

  @NonNull
  public final TextView availabilitySheetLocationTitle;

  @NonNull
  public final TextView availabilitySheetLocationType;

  @NonNull
  public final TextView availabilitySheetSaveMySpot;

  @NonNull
  public final ImageView availabilitySheetTypeIcon;

  @NonNull
  public final TextView availabilitySheetWaitLabel;

  @NonNull
  public final TextView availabilitySheetWaitTime;

  /**
   * The three LinearLayouts are looked up by id like the other children, in number order.
   */
  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final LinearLayout linearLayout2;

  @NonNull
  public final LinearLayout linearLayout3;

  /**
   * The root view itself rather than a descendant, taken by casting because the child search never
   * matches the view it starts from.
   */
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final ImageView viewNearbyLocationCardFavoriteIcon;

  @NonNull
  public final TextView viewNearbyLocationCardTimeLabel;

  @NonNull
  public final ImageView viewNearbyLocationCardWaitIcon;

  /**
   * Assigns the sixteen references without any checks. Building a binding directly with views from
   * different trees is possible only through this constructor, not through bind.
   */
  public AvailabilitySheetWithoutTimesBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView availabilitySheetDirections, @NonNull TextView availabilitySheetDistance,
      @NonNull TextView availabilitySheetLocationTitle,
      @NonNull TextView availabilitySheetLocationType,
      @NonNull TextView availabilitySheetSaveMySpot, @NonNull ImageView availabilitySheetTypeIcon,
      @NonNull TextView availabilitySheetWaitLabel, @NonNull TextView availabilitySheetWaitTime,
      @NonNull LinearLayout linearLayout, @NonNull LinearLayout linearLayout2,
      @NonNull LinearLayout linearLayout3, @NonNull ConstraintLayout root,
      @NonNull ImageView viewNearbyLocationCardFavoriteIcon,
      @NonNull TextView viewNearbyLocationCardTimeLabel,
      @NonNull ImageView viewNearbyLocationCardWaitIcon) {
    this.rootView = rootView;
    this.availabilitySheetDirections = availabilitySheetDirections;
    this.availabilitySheetDistance = availabilitySheetDistance;
    this.availabilitySheetLocationTitle = availabilitySheetLocationTitle;
    this.availabilitySheetLocationType = availabilitySheetLocationType;
    this.availabilitySheetSaveMySpot = availabilitySheetSaveMySpot;
    this.availabilitySheetTypeIcon = availabilitySheetTypeIcon;
    this.availabilitySheetWaitLabel = availabilitySheetWaitLabel;
    this.availabilitySheetWaitTime = availabilitySheetWaitTime;
    this.linearLayout = linearLayout;
    this.linearLayout2 = linearLayout2;
    this.linearLayout3 = linearLayout3;
    this.root = root;
    this.viewNearbyLocationCardFavoriteIcon = viewNearbyLocationCardFavoriteIcon;
    this.viewNearbyLocationCardTimeLabel = viewNearbyLocationCardTimeLabel;
    this.viewNearbyLocationCardWaitIcon = viewNearbyLocationCardWaitIcon;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut for inflating detached: no parent, so no container layout params and no addView.
   */
  @NonNull
  public static AvailabilitySheetWithoutTimesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing parent to the inflater with attach set to false lets the root take that parent's
   * layout params while the returned view stays the layout's own root. Attaching then happens
   * explicitly. Calling with attachToParent true requires a non-null parent.
   */
  @NonNull
  public static AvailabilitySheetWithoutTimesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_availability_sheet_without_times, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up fourteen children one by one, then casts the root. Each lookup overwrites id first,
   * so a miss leaves the failing id in place for the message below. The order here is the order in
   * which problems are reported. For example, if both the directions text and the wait time are
   * missing, only the directions id appears, because the search stops at the first miss.
   */
  @NonNull
  public static AvailabilitySheetWithoutTimesBinding bind(@NonNull View rootView) {
    // Leaving the block early keeps the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.availabilitySheetDirections;
      TextView availabilitySheetDirections = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (availabilitySheetDirections == null) {
        break missingId;
      }

      id = R.id.availabilitySheetDistance;
      TextView availabilitySheetDistance = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (availabilitySheetDistance == null) {
        break missingId;
      }

      id = R.id.availabilitySheetLocationTitle;
      TextView availabilitySheetLocationTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (availabilitySheetLocationTitle == null) {
        break missingId;
      }

      id = R.id.availabilitySheetLocationType;
      TextView availabilitySheetLocationType = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (availabilitySheetLocationType == null) {
        break missingId;
      }

      id = R.id.availabilitySheetSaveMySpot;
      TextView availabilitySheetSaveMySpot = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (availabilitySheetSaveMySpot == null) {
        break missingId;
      }

      id = R.id.availabilitySheetTypeIcon;
      ImageView availabilitySheetTypeIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (availabilitySheetTypeIcon == null) {
        break missingId;
      }

      id = R.id.availabilitySheetWaitLabel;
      TextView availabilitySheetWaitLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (availabilitySheetWaitLabel == null) {
        break missingId;
      }

      id = R.id.availabilitySheetWaitTime;
      TextView availabilitySheetWaitTime = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (availabilitySheetWaitTime == null) {
        break missingId;
      }

      // If linearLayout2 turns out missing, id ends as R.id.linearLayout2, and linearLayout3 plus
      // the three views after it are never searched.
      id = R.id.linearLayout;
      LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.linearLayout2;
      LinearLayout linearLayout2 = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (linearLayout2 == null) {
        break missingId;
      }

      id = R.id.linearLayout3;
      LinearLayout linearLayout3 = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (linearLayout3 == null) {
        break missingId;
      }

      // This cast does not assign id. A root of another type ends the method with
      // ClassCastException, not with the missing-view message.
      ConstraintLayout root = (ConstraintLayout) rootView;

      id = R.id.view_nearby_location_card_favorite_icon;
      ImageView viewNearbyLocationCardFavoriteIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (viewNearbyLocationCardFavoriteIcon == null) {
        break missingId;
      }

      id = R.id.view_nearby_location_card_time_label;
      TextView viewNearbyLocationCardTimeLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (viewNearbyLocationCardTimeLabel == null) {
        break missingId;
      }

      id = R.id.view_nearby_location_card_wait_icon;
      ImageView viewNearbyLocationCardWaitIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (viewNearbyLocationCardWaitIcon == null) {
        break missingId;
      }

      // rootView is cast again here for the first parameter, so rootView and root hold the same
      // ConstraintLayout.
      return new AvailabilitySheetWithoutTimesBinding((ConstraintLayout) rootView,
          availabilitySheetDirections, availabilitySheetDistance, availabilitySheetLocationTitle,
          availabilitySheetLocationType, availabilitySheetSaveMySpot, availabilitySheetTypeIcon,
          availabilitySheetWaitLabel, availabilitySheetWaitTime, linearLayout, linearLayout2,
          linearLayout3, root, viewNearbyLocationCardFavoriteIcon,
          viewNearbyLocationCardTimeLabel, viewNearbyLocationCardWaitIcon);
    }
    // The name comes from the view's Resources. The thrown NullPointerException's message
    // therefore reads like the prefix followed by an id-type resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
