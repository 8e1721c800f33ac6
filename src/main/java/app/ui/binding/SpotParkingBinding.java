/*
 * Binds a parking screen under a ConstraintLayout root. It holds two included layouts for choosing
 * a building floor, a frame that contains the selector, a click interceptor view, and a control
 * bar with a detail name plus reset and save buttons. inflate creates the screen and passes its
 * root to bind. bind finds each child by id, wraps the two includes with their own bindings, and
 * returns a full binding or throws for the first missing id. getRoot returns that root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import edu.miami.uhealth.R;

public final class SpotParkingBinding {
  public final ConstraintLayout rootView;

  public final FloorSelectorBinding buildingFloorButtons;

  public final OptionsCardBinding buildingFloorSelector;

  public final FrameLayout buildingFloorSelectorContainer;

  public final View clickInterceptor;

  /**
   * Same object as rootView.
   */
  public final ConstraintLayout rootAlias;

  public final LinearLayout parkingControlBar;

  public final TextView parkingDetailName;

  public final Button resetParkingButton;

  public final Button saveParkingSpotButton;

  public SpotParkingBinding(@NonNull ConstraintLayout rootView,
      @NonNull FloorSelectorBinding buildingFloorButtons,
      @NonNull OptionsCardBinding buildingFloorSelector,
      @NonNull FrameLayout buildingFloorSelectorContainer, @NonNull View clickInterceptor,
      @NonNull ConstraintLayout rootAlias, @NonNull LinearLayout parkingControlBar,
      @NonNull TextView parkingDetailName, @NonNull Button resetParkingButton,
      @NonNull Button saveParkingSpotButton) {
    this.rootView = rootView;
    this.buildingFloorButtons = buildingFloorButtons;
    this.buildingFloorSelector = buildingFloorSelector;
    this.buildingFloorSelectorContainer = buildingFloorSelectorContainer;
    this.clickInterceptor = clickInterceptor;
    this.rootAlias = rootAlias;
    this.parkingControlBar = parkingControlBar;
    this.parkingDetailName = parkingDetailName;
    this.resetParkingButton = resetParkingButton;
    this.saveParkingSpotButton = saveParkingSpotButton;
  }

  public static SpotParkingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.buildingFloorButtons;
      View buildingFloorButtons = ViewBindings.findChildViewById(rootView, id);
      // The first two lookups use nested non-null checks instead of break. When either view is
      // null, control simply falls out of the labelled block and reaches the same throw, with id
      // still set to that view.
      if (buildingFloorButtons != null) {
        // This include is bound at once, before the later lookups. A view missing inside the floor
        // selector include therefore throws from FloorSelectorBinding.bind, even if outer views
        // are also missing.
        FloorSelectorBinding binding_buildingFloorButtons = FloorSelectorBinding.bind(buildingFloorButtons);
        id = R.id.buildingFloorSelector;
        View buildingFloorSelector = ViewBindings.findChildViewById(rootView, id);
        if (buildingFloorSelector != null) {
          OptionsCardBinding binding_buildingFloorSelector = OptionsCardBinding.bind(buildingFloorSelector);
          id = R.id.buildingFloorSelectorContainer;
          FrameLayout buildingFloorSelectorContainer = ViewBindings.findChildViewById(rootView, id);
          if (buildingFloorSelectorContainer == null) {
            break missingId;
          }

          id = R.id.clickInterceptor;
          View clickInterceptor = ViewBindings.findChildViewById(rootView, id);
          if (clickInterceptor == null) {
            break missingId;
          }

          // The cast comes after four successful lookups but before parkingControlBar is searched.
          // With a wrong root type and a missing parkingControlBar, ClassCastException is thrown
          // rather than the missing-view message.
          ConstraintLayout rootAlias = (ConstraintLayout) rootView;

          id = R.id.parkingControlBar;
          LinearLayout parkingControlBar = ViewBindings.findChildViewById(rootView, id);
          if (parkingControlBar == null) {
            break missingId;
          }

          id = R.id.parkingDetailName;
          TextView parkingDetailName = ViewBindings.findChildViewById(rootView, id);
          if (parkingDetailName == null) {
            break missingId;
          }

          id = R.id.resetParkingButton;
          Button resetParkingButton = ViewBindings.findChildViewById(rootView, id);
          if (resetParkingButton == null) {
            break missingId;
          }

          id = R.id.saveParkingSpotButton;
          Button saveParkingSpotButton = ViewBindings.findChildViewById(rootView, id);
          if (saveParkingSpotButton == null) {
            break missingId;
          }

          return new SpotParkingBinding((ConstraintLayout) rootView, binding_buildingFloorButtons,
              binding_buildingFloorSelector, buildingFloorSelectorContainer, clickInterceptor,
              rootAlias, parkingControlBar, parkingDetailName, resetParkingButton,
              saveParkingSpotButton);
        }
      }
    }
    // Example: if saveParkingSpotButton is the only absent view, every earlier lookup succeeds and
    // id ends as R.id.saveParkingSpotButton. Its resource name then closes the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static SpotParkingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Here parent only supplies layout params. addView attaches the view when attachToParent is
    // true, and then needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_spot_parking, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
