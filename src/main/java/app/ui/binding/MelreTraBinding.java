/*
 * Binds the fragment_care_map layout to typed fields: a ConstraintLayout root with a toolbar, a
 * RecyclerView filter bar, a map container, and a CoordinatorLayout panel area holding a place
 * list and a host for the place panel fragment. inflate builds the layout and passes it to bind.
 * bind finds each required child in a fixed order, binds the place list child through
 * SearchResultsBinding, and throws a NullPointerException naming the first id not found.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;

import com.prinelio.client.ui.widget.toolbar.BasicToolbar;

import edu.miami.uhealth.R;

public final class MelreTraBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView filterBar;

  @NonNull
  public final FrameLayout mapContainer;

  @NonNull
  public final CoordinatorLayout panelContainer;

  /**
   * Nested binding built from the child found under R.id.placeListPanel, giving typed access to
   * that panel's own views.
   */
  @NonNull
  public final SearchResultsBinding placeListPanel;

  @NonNull
  public final FrameLayout placePanelContainer;

  @NonNull
  public final FragmentContainerView placePanelFragment;

  @NonNull
  public final BasicToolbar toolbar;

  public MelreTraBinding(@NonNull ConstraintLayout rootView, @NonNull RecyclerView filterBar,
      @NonNull FrameLayout mapContainer, @NonNull CoordinatorLayout panelContainer,
      @NonNull SearchResultsBinding placeListPanel, @NonNull FrameLayout placePanelContainer,
      @NonNull FragmentContainerView placePanelFragment, @NonNull BasicToolbar toolbar) {
    this.rootView = rootView;
    this.filterBar = filterBar;
    this.mapContainer = mapContainer;
    this.panelContainer = panelContainer;
    this.placeListPanel = placeListPanel;
    this.placePanelContainer = placePanelContainer;
    this.placePanelFragment = placePanelFragment;
    this.toolbar = toolbar;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MelreTraBinding bind(@NonNull View rootView) {
    int id = R.id.filterBar;
    // Each break skips to the throw after the block. Because id is reassigned just before each
    // search, the message names the one that failed, e.g. R.id.toolbar when only the toolbar is
    // absent.
    missingId: {
      RecyclerView filterBar = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (filterBar == null) {
        break missingId;
      }

      id = R.id.mapContainer;
      FrameLayout mapContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (mapContainer == null) {
        break missingId;
      }

      id = R.id.panelContainer;
      CoordinatorLayout panelContainer = (CoordinatorLayout) ViewBindings.findChildViewById(rootView, id);
      if (panelContainer == null) {
        break missingId;
      }

      id = R.id.placeListPanel;
      View placeListPanel = ViewBindings.findChildViewById(rootView, id);
      if (placeListPanel == null) {
        break missingId;
      }
      // SearchResultsBinding.bind runs before placePanelContainer and the later ids are looked up,
      // so the nested binding's own checks come first.
      SearchResultsBinding binding_placeListPanel = SearchResultsBinding.bind(placeListPanel);

      id = R.id.placePanelContainer;
      FrameLayout placePanelContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (placePanelContainer == null) {
        break missingId;
      }

      id = R.id.placePanelFragment;
      FragmentContainerView placePanelFragment = (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
      if (placePanelFragment == null) {
        break missingId;
      }

      id = R.id.toolbar;
      BasicToolbar toolbar = (BasicToolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root cast happens last, after every child was found; a root that is not a
      // ConstraintLayout then fails with ClassCastException.
      return new MelreTraBinding((ConstraintLayout) rootView, filterBar, mapContainer, panelContainer,
          binding_placeListPanel, placePanelContainer, placePanelFragment, toolbar);
    }

    throw new NullPointerException("Missing required view with ID: "
        .concat(rootView.getResources().getResourceName(id)));
  }

  @NonNull
  public static MelreTraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated with parent for layout parameters but left unattached. Attachment, if
    // requested, is an explicit addView that requires parent.
    View root = inflater.inflate(R.layout.fragment_care_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
