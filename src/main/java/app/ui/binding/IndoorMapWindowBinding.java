/*
 * Binds the fragment_indoor_map_window layout, a FrameLayout root that holds a native map view
 * with the mapView id. inflate builds the tree from that layout and passes it to bind, which
 * resolves the map view and throws NullPointerException with the resource name if it is missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.prinelio.map.GZMMapViewNative;

import edu.miami.uhealth.R;

import androidx.viewbinding.ViewBindings;

public final class IndoorMapWindowBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final GZMMapViewNative mapView;

  public IndoorMapWindowBinding(@NonNull FrameLayout rootView, @NonNull GZMMapViewNative mapView) {
    this.rootView = rootView;
    this.mapView = mapView;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IndoorMapWindowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params here; attaching, when requested, goes through
    // addView and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_indoor_map_window, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IndoorMapWindowBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id.
    int id;
    missingId: {
      GZMMapViewNative mapView = ViewBindings.findChildViewById(rootView, R.id.mapView);
      if (mapView == null) {
        id = R.id.mapView;
        break missingId;
      }
      // The map view is found before the root is cast, so a missing map view is reported before
      // any cast failure.
      return new IndoorMapWindowBinding((FrameLayout) rootView, mapView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
