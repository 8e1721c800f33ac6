/*
 * Binds the parts of a toolbar: a close image, a title, a toggle button, two further text views
 * and a divider. bind receives an already inflated root and casts it once to fill rootLayout. It
 * then checks six ids in order and throws on the first absent one. Callers reach every part
 * through final fields. There is no inflate or getRoot here, so the view tree must be built
 * elsewhere and rootView read directly.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import edu.miami.uhealth.R;

public final class NearbyLocationsToolbarBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * This is the same object as rootView; bind stores the root under both names.
   */
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final TextView closeTouchInterface;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ToggleButton toggleButton;

  @NonNull
  public final TextView toggleTouchInterface;

  @NonNull
  public final View divider;

  public NearbyLocationsToolbarBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout rootLayout, @NonNull TextView closeTouchInterface,
      @NonNull ImageView closeButton, @NonNull TextView titleText,
      @NonNull ToggleButton toggleButton, @NonNull TextView toggleTouchInterface,
      @NonNull View divider) {
    this.rootView = rootView;
    this.rootLayout = rootLayout;
    this.closeTouchInterface = closeTouchInterface;
    this.closeButton = closeButton;
    this.titleText = titleText;
    this.toggleButton = toggleButton;
    this.toggleTouchInterface = toggleTouchInterface;
    this.divider = divider;
  }

  @NonNull
  public static NearbyLocationsToolbarBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing required view.
    int id;
    missingId: {
      // This cast runs before any lookup, so a root that is not a LinearLayout fails with
      // ClassCastException even when every child exists.
      LinearLayout rootLayout = (LinearLayout) rootView;

      id = R.id.closeTouchInterface;
      TextView closeTouchInterface = ViewBindings.findChildViewById(rootView, id);
      if (closeTouchInterface == null) {
        break missingId;
      }

      id = R.id.nearbyLocationsToolBarCloseButton;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.nearbyLocationsToolbarTitleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.nearbyLocationsToolbarToggleButton;
      ToggleButton toggleButton = ViewBindings.findChildViewById(rootView, id);
      if (toggleButton == null) {
        break missingId;
      }

      id = R.id.toggleTouchInterface;
      TextView toggleTouchInterface = ViewBindings.findChildViewById(rootView, id);
      if (toggleTouchInterface == null) {
        break missingId;
      }

      // The id constant is spelled toolBardivider, and the layout must use exactly that spelling;
      // the field keeps the plain name divider.
      id = R.id.toolBardivider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // The root is cast a second time here; both casts yield the same instance.
      return new NearbyLocationsToolbarBinding((LinearLayout) rootView, rootLayout,
          closeTouchInterface, closeButton, titleText, toggleButton, toggleTouchInterface, divider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
