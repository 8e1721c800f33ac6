/*
 * Binds the views of the fragment_availability_map layout to typed fields. inflate builds the
 * layout and passes its root to bind, which looks up each required child by id in a fixed order,
 * wraps the find-me child in a nested SingleButtonBinding, and returns an immutable holder. The
 * first missing child ends the lookup with an exception that names its id.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;

import edu.miami.uhealth.R;

public final class AvailabilityMapBinding {
  @NonNull
  public final FrameLayout rootView;

  /**
   * Same FrameLayout object as rootView, since bind passes the root for both arguments.
   */
  @NonNull
  public final FrameLayout root;

  @NonNull
  public final SingleButtonBinding findMe;

  @NonNull
  public final FrameLayout loadingOverlay;

  @NonNull
  public final FragmentContainerView mapContainer;

  @NonNull
  public final Button refreshButton;

  public AvailabilityMapBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout root,
      @NonNull SingleButtonBinding findMe, @NonNull FrameLayout loadingOverlay,
      @NonNull FragmentContainerView mapContainer, @NonNull Button refreshButton) {
    this.rootView = rootView;
    this.root = root;
    this.findMe = findMe;
    this.loadingOverlay = loadingOverlay;
    this.mapContainer = mapContainer;
    this.refreshButton = refreshButton;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AvailabilityMapBinding bind(@NonNull View rootView) {
    // This cast runs before any lookup, so a root that is not a FrameLayout fails with
    // ClassCastException instead of the missing-view message.
    FrameLayout root = (FrameLayout) rootView;
    // id tracks the last id tried, so a break leaves it pointing at the missing view, e.g.
    // R.id.refreshButton if only that one is absent.
    int id = R.id.findMeButton;
    missingId: {
      View findMe = ViewBindings.findChildViewById(rootView, id);
      if (findMe == null) {
        break missingId;
      }
      SingleButtonBinding binding_findMe = SingleButtonBinding.bind(findMe);

      id = R.id.loadingOverlay;
      FrameLayout loadingOverlay = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (loadingOverlay == null) {
        break missingId;
      }

      id = R.id.mapContainer;
      FragmentContainerView mapContainer = (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
      if (mapContainer == null) {
        break missingId;
      }

      id = R.id.refreshButton;
      Button refreshButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (refreshButton == null) {
        break missingId;
      }

      return new AvailabilityMapBinding((FrameLayout) rootView, root, binding_findMe, loadingOverlay,
          mapContainer, refreshButton);
    }

    throw new NullPointerException("Missing required view with ID: "
        .concat(rootView.getResources().getResourceName(id)));
  }

  @NonNull
  public static AvailabilityMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated against parent to get layout parameters but is not attached. When
    // attachToParent is true it is added by hand, so parent must then be non-null.
    View root = inflater.inflate(R.layout.fragment_availability_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
