/*
 * Keeps typed references to the views of the main activity layout. inflate builds the tree from
 * R.layout.activity_main and passes its root to bind. bind looks up each required child by id,
 * wraps the loadingOverlay child in a LoadingIndicatorBinding and hands all of them to the
 * constructor. A child that cannot be found ends bind with a NullPointerException naming its id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import edu.miami.uhealth.R;

import androidx.viewbinding.ViewBindings;

public final class ActivityMainBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final BottomNavigationView bottomNavigationView;

  @NonNull
  public final LoadingIndicatorBinding loadingOverlay;

  /**
   * Same object as rootView: bind casts the root once more and passes the result to both fields.
   */
  @NonNull
  public final FrameLayout rootLayout;

  @NonNull
  public final FragmentContainerView mainFragmentContainer;

  public ActivityMainBinding(@NonNull FrameLayout rootView,
      @NonNull BottomNavigationView bottomNavigationView,
      @NonNull LoadingIndicatorBinding loadingOverlay, @NonNull FrameLayout rootLayout,
      @NonNull FragmentContainerView mainFragmentContainer) {
    this.rootView = rootView;
    this.bottomNavigationView = bottomNavigationView;
    this.loadingOverlay = loadingOverlay;
    this.rootLayout = rootLayout;
    this.mainFragmentContainer = mainFragmentContainer;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never told to attach, because it would then return the parent instead of the
    // new root; attaching by hand below keeps bind working on the layout's own root.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, which needs a non-null parent or addView throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id first, so a break leaves the block with id naming the first view not
    // found. If loadingOverlay is missing, id holds R.id.loadingOverlay and the message names it.
    missingId: {
      id = R.id.bottomNavigationView;
      BottomNavigationView bottomNavigationView = (BottomNavigationView) ViewBindings.findChildViewById(rootView, id);
      if (bottomNavigationView == null) {
        break missingId;
      }

      id = R.id.loadingOverlay;
      View loadingOverlay = ViewBindings.findChildViewById(rootView, id);
      if (loadingOverlay == null) {
        break missingId;
      }
      LoadingIndicatorBinding binding_loadingOverlay = LoadingIndicatorBinding.bind(loadingOverlay);

      FrameLayout rootLayout = (FrameLayout) rootView;

      id = R.id.mainFragmentContainer;
      FragmentContainerView mainFragmentContainer = (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
      if (mainFragmentContainer == null) {
        break missingId;
      }

      return new ActivityMainBinding((FrameLayout) rootView, bottomNavigationView,
          binding_loadingOverlay, rootLayout, mainFragmentContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
