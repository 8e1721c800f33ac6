/*
 * Collects the views of the availability screen under a ConstraintLayout root: a sort toggle,
 * three included sub-layouts wrapped in their own bindings, a fragment container, a status bar
 * underlay and a list-type bar container. inflate creates the layout from resources and hands its
 * root to bind. bind resolves every child by id and wraps each included layout by calling that
 * layout's own bind method. It then either returns a complete binding or throws, naming the first
 * missing id. getRoot returns the root view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import edu.miami.uhealth.R;

public final class AvailabilityActivityBinding {
  public final ConstraintLayout rootView;

  /**
   * Refers to the same ConstraintLayout object as rootView.
   */
  public final ConstraintLayout rootAlias;

  public final ToggleButton sortButton;

  public final SortButtonsBinding sortButtonBar;

  public final NearbyLocationsToolbarBinding nearbyLocationToolbar;

  public final NearbyLocationsButtonsBinding locationTypeBar;

  public final FrameLayout locationsFragmentContainer;

  public final View statusBarUnderlay;

  public final LinearLayout listTypeBarContainer;

  public AvailabilityActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout rootAlias, @NonNull ToggleButton sortButton,
      @NonNull SortButtonsBinding sortButtonBar,
      @NonNull NearbyLocationsToolbarBinding nearbyLocationToolbar,
      @NonNull NearbyLocationsButtonsBinding locationTypeBar,
      @NonNull FrameLayout locationsFragmentContainer, @NonNull View statusBarUnderlay,
      @NonNull LinearLayout listTypeBarContainer) {
    this.rootView = rootView;
    this.rootAlias = rootAlias;
    this.sortButton = sortButton;
    this.sortButtonBar = sortButtonBar;
    this.nearbyLocationToolbar = nearbyLocationToolbar;
    this.locationTypeBar = locationTypeBar;
    this.locationsFragmentContainer = locationsFragmentContainer;
    this.statusBarUnderlay = statusBarUnderlay;
    this.listTypeBarContainer = listTypeBarContainer;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static AvailabilityActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no parent layout params and is never attached.
    return inflate(inflater, null, false);
  }

  public static AvailabilityActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is always passed to the inflater, so parent only supplies layout params. Attaching is
    // done by addView below, which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_availability, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static AvailabilityActivityBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast runs before any lookup, so a root that is not a ConstraintLayout fails with
      // ClassCastException even when every child exists.
      ConstraintLayout rootAlias = (ConstraintLayout) rootView;

      id = R.id.fragmentNearbyListSortButton;
      ToggleButton sortButton = ViewBindings.findChildViewById(rootView, id);
      if (sortButton == null) {
        break missingId;
      }

      id = R.id.fragmentSortButtonBar;
      View sortButtonBar = ViewBindings.findChildViewById(rootView, id);
      if (sortButtonBar == null) {
        break missingId;
      }
      // The included layout is found as a plain View and then bound by its own class. That bind
      // call can itself throw for a view missing inside the include.
      SortButtonsBinding binding_sortButtonBar = SortButtonsBinding.bind(sortButtonBar);

      id = R.id.nearbyLocationToolbar;
      View nearbyLocationToolbar = ViewBindings.findChildViewById(rootView, id);
      if (nearbyLocationToolbar == null) {
        break missingId;
      }
      NearbyLocationsToolbarBinding binding_nearbyLocationToolbar = NearbyLocationsToolbarBinding.bind(nearbyLocationToolbar);

      id = R.id.nearby_location_type_bar;
      View locationTypeBar = ViewBindings.findChildViewById(rootView, id);
      if (locationTypeBar == null) {
        break missingId;
      }
      NearbyLocationsButtonsBinding binding_locationTypeBar = NearbyLocationsButtonsBinding.bind(locationTypeBar);

      id = R.id.nearbyLocationsFragmentContainer;
      FrameLayout locationsFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (locationsFragmentContainer == null) {
        break missingId;
      }

      id = R.id.statusBarUnderlay;
      View statusBarUnderlay = ViewBindings.findChildViewById(rootView, id);
      if (statusBarUnderlay == null) {
        break missingId;
      }

      id = R.id.viewNearbyLocationListTypeBarContainer;
      LinearLayout listTypeBarContainer = ViewBindings.findChildViewById(rootView, id);
      if (listTypeBarContainer == null) {
        break missingId;
      }

      return new AvailabilityActivityBinding((ConstraintLayout) rootView, rootAlias, sortButton,
          binding_sortButtonBar, binding_nearbyLocationToolbar, binding_locationTypeBar,
          locationsFragmentContainer, statusBarUnderlay, listTypeBarContainer);
    }
    // This line is reached only through a break, and id then holds the last id tried. For example,
    // if the fragment container is missing, id is nearbyLocationsFragmentContainer and the message
    // ends with its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
