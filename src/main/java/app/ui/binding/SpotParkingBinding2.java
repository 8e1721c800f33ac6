/*
 * Binds the activity_spot_parking layout, whose CoordinatorLayout root holds a
 * FragmentContainerView and two included sub-layouts. The sub-layouts are exposed as their own
 * binding objects rather than as raw views. bind finds each included root by id and hands it to
 * that sub-layout's bind. It then builds this binding from the two sub-bindings and the container.
 * A missing child here throws a NullPointerException naming it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentContainerView;

import edu.miami.uhealth.R;
import androidx.viewbinding.ViewBindings;

public final class SpotParkingBinding2 {
  @NonNull
  public final CoordinatorLayout rootView;

  /**
   * A nested binding built from the child view with id appBar, not the view itself.
   */
  @NonNull
  public final AppBarBinding appBar;

  @NonNull
  public final LoadingIndicatorBinding loadingOverlay;

  @NonNull
  public final FragmentContainerView spotParkingFragmentContainer;

  /**
   * Takes the nested bindings already built; it does not check them or the container.
   */
  public SpotParkingBinding2(@NonNull CoordinatorLayout rootView, @NonNull AppBarBinding appBar,
      @NonNull LoadingIndicatorBinding loadingOverlay,
      @NonNull FragmentContainerView spotParkingFragmentContainer) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.loadingOverlay = loadingOverlay;
    this.spotParkingFragmentContainer = spotParkingFragmentContainer;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SpotParkingBinding2 inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater never attaches, so bind gets the layout root. Attaching with a null parent fails
   * at addView.
   */
  @NonNull
  public static SpotParkingBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_spot_parking, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks appBar, then loadingOverlay, then the fragment container. If appBar is absent, id stays
   * R.id.appBar and nothing else is searched.
   */
  @NonNull
  public static SpotParkingBinding2 bind(@NonNull View rootView) {
    // Leaving the block early keeps the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.appBar;
      View appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }
      // AppBarBinding.bind runs before the next lookup. Anything it throws is not caught here and
      // skips this method's missing-view message.
      AppBarBinding binding_appBar = AppBarBinding.bind(appBar);

      id = R.id.loadingOverlay;
      View loadingOverlay = ViewBindings.findChildViewById(rootView, id);
      if (loadingOverlay == null) {
        break missingId;
      }
      // Built the same way from the loadingOverlay child; its exceptions likewise pass through
      // uncaught.
      LoadingIndicatorBinding binding_loadingOverlay = LoadingIndicatorBinding.bind(loadingOverlay);

      id = R.id.spotParkingFragmentContainer;
      FragmentContainerView spotParkingFragmentContainer = (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
      if (spotParkingFragmentContainer == null) {
        break missingId;
      }

      return new SpotParkingBinding2((CoordinatorLayout) rootView, binding_appBar,
          binding_loadingOverlay, spotParkingFragmentContainer);
    }
    // Only a miss in this method's own three lookups reaches this message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
