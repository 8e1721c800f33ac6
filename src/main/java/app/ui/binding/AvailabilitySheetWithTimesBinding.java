/*
 * Holds direct references to the views of the view_availability_sheet_with_times layout, so
 * callers reach them without repeated lookups. Both inflate overloads build the tree from that
 * layout and hand its root to bind. bind finds each required child by id, casts it to its widget
 * type and passes them all to the constructor. A binding is only made when every required view was
 * found; otherwise bind throws before any object exists.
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
import androidx.recyclerview.widget.RecyclerView;

import edu.miami.uhealth.R;
import androidx.viewbinding.ViewBindings;

public final class AvailabilitySheetWithTimesBinding {
  /**
   * Same ConstraintLayout object as root; getRoot returns this field.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView availabilitySheetDistance;

  @NonNull
  public final TextView availabilitySheetLocationTitle;

  @NonNull
  public final TextView availabilitySheetLocationType;

  @NonNull
  public final ImageView availabilitySheetTypeIcon;

  @NonNull
  public final TextView availabilitySheetWaitLabel;

  /**
   * The layout's root itself, obtained in bind by a cast, because ViewBindings.findChildViewById
   * searches only below the view it is given.
   */
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final ImageView viewNearbyLocationCardFavoriteIcon;

  @NonNull
  public final RecyclerView viewNearbyLocationCardTimeList;

  public AvailabilitySheetWithTimesBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView availabilitySheetDistance, @NonNull TextView availabilitySheetLocationTitle,
      @NonNull TextView availabilitySheetLocationType, @NonNull ImageView availabilitySheetTypeIcon,
      @NonNull TextView availabilitySheetWaitLabel, @NonNull ConstraintLayout root,
      @NonNull ImageView viewNearbyLocationCardFavoriteIcon,
      @NonNull RecyclerView viewNearbyLocationCardTimeList) {
    this.rootView = rootView;
    this.availabilitySheetDistance = availabilitySheetDistance;
    this.availabilitySheetLocationTitle = availabilitySheetLocationTitle;
    this.availabilitySheetLocationType = availabilitySheetLocationType;
    this.availabilitySheetTypeIcon = availabilitySheetTypeIcon;
    this.availabilitySheetWaitLabel = availabilitySheetWaitLabel;
    this.root = root;
    this.viewNearbyLocationCardFavoriteIcon = viewNearbyLocationCardFavoriteIcon;
    this.viewNearbyLocationCardTimeList = viewNearbyLocationCardTimeList;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container until someone adds
   * it.
   */
  @NonNull
  public static AvailabilitySheetWithTimesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is never asked to attach, since it would then return the parent instead of the
   * layout's root. The parent only supplies layout params, and addView attaches afterwards.
   * attachToParent true with a null parent fails at addView.
   */
  @NonNull
  public static AvailabilitySheetWithTimesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_availability_sheet_with_times, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks the views in a fixed order, ending with the favorite icon and the time list. If the
   * first four exist and the wait label does not, id holds R.id.availabilitySheetWaitLabel when
   * the block is left. The last two lookups then never run. A view of another class under a
   * matching id fails at its cast with ClassCastException instead.
   */
  @NonNull
  public static AvailabilitySheetWithTimesBinding bind(@NonNull View rootView) {
    // Leaving the block early keeps the id of the first required view that is missing.
    int id;
    missingId: {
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

      ConstraintLayout root = (ConstraintLayout) rootView;

      id = R.id.view_nearby_location_card_favorite_icon;
      ImageView viewNearbyLocationCardFavoriteIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (viewNearbyLocationCardFavoriteIcon == null) {
        break missingId;
      }

      id = R.id.view_nearby_location_card_time_list;
      RecyclerView viewNearbyLocationCardTimeList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (viewNearbyLocationCardTimeList == null) {
        break missingId;
      }

      return new AvailabilitySheetWithTimesBinding((ConstraintLayout) rootView,
          availabilitySheetDistance, availabilitySheetLocationTitle, availabilitySheetLocationType,
          availabilitySheetTypeIcon, availabilitySheetWaitLabel, root, viewNearbyLocationCardFavoriteIcon, viewNearbyLocationCardTimeList);
    }
    // getResourceName turns the numeric id back into its package:type/entry name so the message
    // names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
