/*
 * Gives typed access to the five child views of the view_parking_level_card layout, whose root is
 * a CardView. inflate creates the tree and passes it to bind. bind finds each required child by ID
 * and constructs the instance only when all five are found; the first ID that is missing is named
 * in a NullPointerException.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import edu.miami.uhealth.R;

public final class ViewParkingLevelCardBinding {
  @NonNull
  public final CardView rootView;

  @NonNull
  public final TextView buildingNameText;

  @NonNull
  public final ImageView currentLocationIcon;

  @NonNull
  public final ImageView levelImage;

  @NonNull
  public final TextView levelNameText;

  @NonNull
  public final ImageView parkingBadgeIcon;

  public ViewParkingLevelCardBinding(@NonNull CardView rootView,
      @NonNull TextView buildingNameText, @NonNull ImageView currentLocationIcon,
      @NonNull ImageView levelImage, @NonNull TextView levelNameText,
      @NonNull ImageView parkingBadgeIcon) {
    this.rootView = rootView;
    this.buildingNameText = buildingNameText;
    this.currentLocationIcon = currentLocationIcon;
    this.levelImage = levelImage;
    this.levelNameText = levelNameText;
    this.parkingBadgeIcon = parkingBadgeIcon;
  }

  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewParkingLevelCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the card root, not parent, comes back for binding.
    View root = inflater.inflate(R.layout.view_parking_level_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewParkingLevelCardBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.buildingNameText;
      TextView buildingNameText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (buildingNameText == null) {
        break missingId;
      }

      id = R.id.currentLocationIcon;
      ImageView currentLocationIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (currentLocationIcon == null) {
        break missingId;
      }

      id = R.id.levelImage;
      ImageView levelImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (levelImage == null) {
        break missingId;
      }

      id = R.id.levelNameText;
      TextView levelNameText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (levelNameText == null) {
        break missingId;
      }

      id = R.id.parkingBadgeIcon;
      ImageView parkingBadgeIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (parkingBadgeIcon == null) {
        break missingId;
      }

      // The root cast to CardView happens only here, after all five children are found.
      return new ViewParkingLevelCardBinding((CardView) rootView, buildingNameText,
          currentLocationIcon, levelImage, levelNameText, parkingBadgeIcon);
    }
    // Turns the ID that failed into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
