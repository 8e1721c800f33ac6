/*
 * Binds a debug settings layout under a LinearLayout root: a map view, a map reset button, a
 * switch for availability debug settings and an included single-button layout. inflate produces
 * the layout and bind resolves each child in turn, wrapping the included layout with
 * SingleButtonBinding. bind either returns a complete binding or throws for the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.google.android.gms.maps.MapView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.switchmaterial.SwitchMaterial;

import edu.miami.uhealth.R;

public final class DebugAvailabilityBinding {
  public final LinearLayout rootView;

  /**
   * Only a reference is held, and this binding makes no calls on the map.
   */
  public final MapView debugMap;

  public final MaterialButton debugMapResetButton;

  public final SwitchMaterial enableAvailabilityDebugSettings;

  public final SingleButtonBinding findMeButton;

  public DebugAvailabilityBinding(@NonNull LinearLayout rootView, @NonNull MapView debugMap,
      @NonNull MaterialButton debugMapResetButton,
      @NonNull SwitchMaterial enableAvailabilityDebugSettings,
      @NonNull SingleButtonBinding findMeButton) {
    this.rootView = rootView;
    this.debugMap = debugMap;
    this.debugMapResetButton = debugMapResetButton;
    this.enableAvailabilityDebugSettings = enableAvailabilityDebugSettings;
    this.findMeButton = findMeButton;
  }

  public static DebugAvailabilityBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.debugMap;
      MapView debugMap = ViewBindings.findChildViewById(rootView, id);
      if (debugMap == null) {
        break missingId;
      }

      id = R.id.debugMapResetButton;
      MaterialButton debugMapResetButton = ViewBindings.findChildViewById(rootView, id);
      if (debugMapResetButton == null) {
        break missingId;
      }

      id = R.id.enableAvailabilityDebugSettings;
      SwitchMaterial enableAvailabilityDebugSettings = ViewBindings.findChildViewById(rootView, id);
      if (enableAvailabilityDebugSettings == null) {
        break missingId;
      }

      id = R.id.findMeButton;
      // Looked up as a plain View because it is the root of an included layout.
      // SingleButtonBinding.bind then resolves the inner views and may throw on its own.
      View findMeButton = ViewBindings.findChildViewById(rootView, id);
      if (findMeButton == null) {
        break missingId;
      }
      SingleButtonBinding binding_findMeButton = SingleButtonBinding.bind(findMeButton);

      return new DebugAvailabilityBinding((LinearLayout) rootView, debugMap, debugMapResetButton,
          enableAvailabilityDebugSettings, binding_findMeButton);
    }
    // Example: if only findMeButton is absent, the first three lookups pass and id is
    // R.id.findMeButton. The message then ends with that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static DebugAvailabilityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_debug_availability, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
