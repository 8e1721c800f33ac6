/*
 * Binds the activity_indoor_nav screen, a CoordinatorLayout root with a parking image, a
 * FragmentContainerView and an included arrival image layout. inflate builds the tree, and its
 * one-argument form leaves the tree without a parent, for use as a screen. bind resolves the three
 * children in order and then builds the nested NavArrivalImageBinding from the third. Any missing
 * child stops the lookup and throws NullPointerException carrying that child's resource name.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentContainerView;

import edu.miami.uhealth.R;

import androidx.viewbinding.ViewBindings;

public final class NorbeVikBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final ImageView defaultParkingImage;

  @NonNull
  public final FragmentContainerView norbeVikFragmentContainer;

  @NonNull
  public final NavArrivalImageBinding navArrivalImageContainer;

  public NorbeVikBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ImageView defaultParkingImage,
      @NonNull FragmentContainerView norbeVikFragmentContainer,
      @NonNull NavArrivalImageBinding navArrivalImageContainer) {
    this.rootView = rootView;
    this.defaultParkingImage = defaultParkingImage;
    this.norbeVikFragmentContainer = norbeVikFragmentContainer;
    this.navArrivalImageContainer = navArrivalImageContainer;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NorbeVikBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes null and false, so no parent layout params are applied and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NorbeVikBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and attaches separately, so the parent supplies layout params even when
    // attachToParent is false.
    View root = inflater.inflate(R.layout.activity_indoor_nav, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NorbeVikBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id.
    int id;
    // Lookups run image, fragment container, then arrival include. The first one that is missing
    // is the only one reported.
    missingId: {
      ImageView defaultParkingImage = ViewBindings.findChildViewById(rootView, R.id.defaultParkingImage);
      if (defaultParkingImage == null) {
        id = R.id.defaultParkingImage;
        break missingId;
      }
      FragmentContainerView norbeVikFragmentContainer = ViewBindings.findChildViewById(rootView, R.id.norbeVikFragmentContainer);
      if (norbeVikFragmentContainer == null) {
        id = R.id.norbeVikFragmentContainer;
        break missingId;
      }
      // The include is fetched as a plain View; its inner views are typed by
      // NavArrivalImageBinding.
      View navArrivalImageContainer = ViewBindings.findChildViewById(rootView, R.id.navArrivalImageContainer);
      if (navArrivalImageContainer == null) {
        id = R.id.navArrivalImageContainer;
        break missingId;
      }
      // Built only after the null check above, so the nested bind never receives null from this
      // path.
      NavArrivalImageBinding binding_navArrivalImageContainer = NavArrivalImageBinding.bind(navArrivalImageContainer);

      // The root must be a CoordinatorLayout or this cast throws ClassCastException.
      return new NorbeVikBinding((CoordinatorLayout) rootView, defaultParkingImage,
          norbeVikFragmentContainer, binding_navArrivalImageContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
