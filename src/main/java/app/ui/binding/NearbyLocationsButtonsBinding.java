/*
 * Gathers four toggle buttons from an already inflated layout root into one object, so a caller
 * can handle them together. There is no inflate method here, so the caller must already hold the
 * view tree. bind finds each button by id in a fixed order and throws on the first one that is
 * absent.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import edu.miami.uhealth.R;

public final class NearbyLocationsButtonsBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ToggleButton erButton;

  @NonNull
  public final ToggleButton primaryButton;

  @NonNull
  public final ToggleButton quickButton;

  @NonNull
  public final ToggleButton urgentButton;

  public NearbyLocationsButtonsBinding(@NonNull LinearLayout rootView,
      @NonNull ToggleButton erButton, @NonNull ToggleButton primaryButton,
      @NonNull ToggleButton quickButton, @NonNull ToggleButton urgentButton) {
    this.rootView = rootView;
    this.erButton = erButton;
    this.primaryButton = primaryButton;
    this.quickButton = quickButton;
    this.urgentButton = urgentButton;
  }

  @NonNull
  public static NearbyLocationsButtonsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing required view.
    int id;
    // Every failed check leaves this labeled block and reaches the single throw below. At that
    // point id still holds the constant of the lookup that just failed.
    missingId: {
      id = R.id.viewNearbyLocationsErButton;
      ToggleButton erButton = ViewBindings.findChildViewById(rootView, id);
      if (erButton == null) {
        break missingId;
      }

      id = R.id.viewNearbyLocationsPrimaryButton;
      ToggleButton primaryButton = ViewBindings.findChildViewById(rootView, id);
      if (primaryButton == null) {
        break missingId;
      }

      id = R.id.viewNearbyLocationsQuickButton;
      ToggleButton quickButton = ViewBindings.findChildViewById(rootView, id);
      if (quickButton == null) {
        break missingId;
      }

      id = R.id.viewNearbyLocationsUrgentButton;
      ToggleButton urgentButton = ViewBindings.findChildViewById(rootView, id);
      if (urgentButton == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all four buttons are found. A root of another
      // type therefore throws ClassCastException, not the missing-view error, and only when every
      // button exists.
      return new NearbyLocationsButtonsBinding((LinearLayout) rootView, erButton, primaryButton,
          quickButton, urgentButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
