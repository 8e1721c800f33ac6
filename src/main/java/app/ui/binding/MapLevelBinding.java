/*
 * Binds one map level entry from view_map_level, a FrameLayout root with a level name text and two
 * badge icons. bind resolves the three children in order, name first, and returns a binding only
 * when all three exist. inflate is the entry point that creates the tree and then binds it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import edu.miami.uhealth.R;

import androidx.viewbinding.ViewBindings;

public final class MapLevelBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final TextView mapLevelName;

  @NonNull
  public final ImageView myLocationBadgeIcon;

  @NonNull
  public final ImageView parkingBadgeIcon;

  public MapLevelBinding(@NonNull FrameLayout rootView, @NonNull TextView mapLevelName,
      @NonNull ImageView myLocationBadgeIcon, @NonNull ImageView parkingBadgeIcon) {
    this.rootView = rootView;
    this.mapLevelName = mapLevelName;
    this.myLocationBadgeIcon = myLocationBadgeIcon;
    this.parkingBadgeIcon = parkingBadgeIcon;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MapLevelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but attachToRoot false gives the root layout params from that
    // parent; the addView call below attaches it only when asked.
    View root = inflater.inflate(R.layout.view_map_level, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MapLevelBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id.
    int id;
    // Lookups run name, location badge, then parking badge. If both badges are missing, only
    // myLocationBadgeIcon is reported, because the first failure leaves the block.
    missingId: {
      TextView mapLevelName = ViewBindings.findChildViewById(rootView, R.id.mapLevelName);
      if (mapLevelName == null) {
        id = R.id.mapLevelName;
        break missingId;
      }
      ImageView myLocationBadgeIcon = ViewBindings.findChildViewById(rootView, R.id.myLocationBadgeIcon);
      if (myLocationBadgeIcon == null) {
        id = R.id.myLocationBadgeIcon;
        break missingId;
      }
      ImageView parkingBadgeIcon = ViewBindings.findChildViewById(rootView, R.id.parkingBadgeIcon);
      if (parkingBadgeIcon == null) {
        id = R.id.parkingBadgeIcon;
        break missingId;
      }
      // Cast happens only after all three children are found; a root that is not a FrameLayout
      // throws ClassCastException here.
      return new MapLevelBinding((FrameLayout) rootView, mapLevelName, myLocationBadgeIcon,
          parkingBadgeIcon);
    }
    // id is set on every break, so the message always carries the resource name of the first
    // missing child.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
