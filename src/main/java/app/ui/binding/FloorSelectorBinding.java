/*
 * Wraps an already built floor selector view tree and exposes its two material buttons and the
 * divider between them as final fields. Only bind is offered, so the caller must supply a view
 * whose root is a ConstraintLayout.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import edu.miami.uhealth.R;

public final class FloorSelectorBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton buildingButton;

  @NonNull
  public final View divider;

  @NonNull
  public final MaterialButton floorButton;

  public FloorSelectorBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton buildingButton, @NonNull View divider,
      @NonNull MaterialButton floorButton) {
    this.rootView = rootView;
    this.buildingButton = buildingButton;
    this.divider = divider;
    this.floorButton = floorButton;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FloorSelectorBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each lookup overwrites id before searching, so when the block is left early the name
    // reported below is the view that was not found. For example, if buildingButton exists but
    // divider does not, the message names divider.
    missingId: {
      id = R.id.buildingButton;
      MaterialButton buildingButton = ViewBindings.findChildViewById(rootView, id);
      if (buildingButton == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.floorButton;
      MaterialButton floorButton = ViewBindings.findChildViewById(rootView, id);
      if (floorButton == null) {
        break missingId;
      }

      // The cast runs only after every child is found, so a root of another type throws
      // ClassCastException rather than the missing-view error.
      return new FloorSelectorBinding((ConstraintLayout) rootView, buildingButton, divider,
          floorButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
