/*
 * Binds the physician search screen: a ConstraintLayout root holding a map container, a search
 * toolbar, filter and sort buttons in a horizontal bar, recents and results panels, and error and
 * loading states. inflate builds the tree and hands its root to bind, which walks fifteen named
 * children in order. Five of them are included layouts whose roots are passed on to their own
 * binding classes, so those fields hold nested bindings rather than views. Any child that cannot
 * be found ends bind with a NullPointerException naming it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBindings;

import com.prinelio.client.ui.widget.button.FilterButton;
import com.prinelio.client.ui.widget.toolbar.SearchToolbar;

import edu.miami.uhealth.R;

public final class PhysiciansSearchFragmentBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * A nested binding over the included error state layout. Reach its views through this object
   * rather than by searching the root.
   */
  @NonNull
  public final ErrorStateBinding errorView;

  /**
   * Typed as SingleButtonBinding, because bind wraps the view found under findMeButton in that
   * binding instead of storing the view itself.
   */
  @NonNull
  public final SingleButtonBinding findMeButton;

  @NonNull
  public final FilterButton languageFilterButton;

  @NonNull
  public final LoadingViewBinding loadingView;

  @NonNull
  public final FilterButton locationFilterButton;

  @NonNull
  public final FragmentContainerView mapContainer;

  @NonNull
  public final RecentsListBinding recentsLayout;

  @NonNull
  public final HorizontalScrollView searchOptionsBar;

  @NonNull
  public final CoordinatorLayout searchPanelContainer;

  @NonNull
  public final NestedScrollView searchRecentsContainer;

  /**
   * A ConstraintLayout Group, which applies visibility and elevation to the set of views it
   * references.
   */
  @NonNull
  public final Group searchResultsGroup;

  @NonNull
  public final SearchResultsBinding searchResultsPanel;

  @NonNull
  public final SearchToolbar searchToolbar;

  @NonNull
  public final FilterButton sortButton;

  @NonNull
  public final FilterButton specialtyFilterButton;

  public PhysiciansSearchFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ErrorStateBinding errorView, @NonNull SingleButtonBinding findMeButton,
      @NonNull FilterButton languageFilterButton, @NonNull LoadingViewBinding loadingView,
      @NonNull FilterButton locationFilterButton, @NonNull FragmentContainerView mapContainer,
      @NonNull RecentsListBinding recentsLayout, @NonNull HorizontalScrollView searchOptionsBar,
      @NonNull CoordinatorLayout searchPanelContainer,
      @NonNull NestedScrollView searchRecentsContainer, @NonNull Group searchResultsGroup,
      @NonNull SearchResultsBinding searchResultsPanel, @NonNull SearchToolbar searchToolbar,
      @NonNull FilterButton sortButton, @NonNull FilterButton specialtyFilterButton) {
    this.rootView = rootView;
    this.errorView = errorView;
    this.findMeButton = findMeButton;
    this.languageFilterButton = languageFilterButton;
    this.loadingView = loadingView;
    this.locationFilterButton = locationFilterButton;
    this.mapContainer = mapContainer;
    this.recentsLayout = recentsLayout;
    this.searchOptionsBar = searchOptionsBar;
    this.searchPanelContainer = searchPanelContainer;
    this.searchRecentsContainer = searchRecentsContainer;
    this.searchResultsGroup = searchResultsGroup;
    this.searchResultsPanel = searchResultsPanel;
    this.searchToolbar = searchToolbar;
    this.sortButton = sortButton;
    this.specialtyFilterButton = specialtyFilterButton;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PhysiciansSearchFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached and added by hand if requested, so the value handed to bind is the
    // fragment layout's root, not the parent.
    View root = inflater.inflate(R.layout.fragment_physicians_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PhysiciansSearchFragmentBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Included layouts are first found as a plain View under their id and checked for null like
      // any other child. Only then are they passed to their binding's bind.
      id = R.id.errorView;
      View errorView = ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }
      // Runs before the remaining lookups, so any failure raised inside ErrorStateBinding.bind
      // surfaces before a later missing child would be reported.
      ErrorStateBinding binding_errorView = ErrorStateBinding.bind(errorView);

      id = R.id.findMeButton;
      View findMeButton = ViewBindings.findChildViewById(rootView, id);
      if (findMeButton == null) {
        break missingId;
      }
      SingleButtonBinding binding_findMeButton = SingleButtonBinding.bind(findMeButton);

      id = R.id.languageFilterButton;
      FilterButton languageFilterButton = ViewBindings.findChildViewById(rootView, id);
      if (languageFilterButton == null) {
        break missingId;
      }

      id = R.id.loadingView;
      View loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }
      LoadingViewBinding binding_loadingView = LoadingViewBinding.bind(loadingView);

      id = R.id.locationFilterButton;
      FilterButton locationFilterButton = ViewBindings.findChildViewById(rootView, id);
      if (locationFilterButton == null) {
        break missingId;
      }

      id = R.id.mapContainer;
      FragmentContainerView mapContainer = ViewBindings.findChildViewById(rootView, id);
      if (mapContainer == null) {
        break missingId;
      }

      id = R.id.recentsLayout;
      View recentsLayout = ViewBindings.findChildViewById(rootView, id);
      if (recentsLayout == null) {
        break missingId;
      }
      RecentsListBinding binding_recentsLayout = RecentsListBinding.bind(recentsLayout);

      id = R.id.searchOptionsBar;
      HorizontalScrollView searchOptionsBar = ViewBindings.findChildViewById(rootView, id);
      if (searchOptionsBar == null) {
        break missingId;
      }

      id = R.id.searchPanelContainer;
      CoordinatorLayout searchPanelContainer = ViewBindings.findChildViewById(rootView, id);
      if (searchPanelContainer == null) {
        break missingId;
      }

      id = R.id.searchRecentsContainer;
      NestedScrollView searchRecentsContainer = ViewBindings.findChildViewById(rootView, id);
      if (searchRecentsContainer == null) {
        break missingId;
      }

      // The Group is looked up like any other view; the views it references are not resolved here.
      id = R.id.searchResultsGroup;
      Group searchResultsGroup = ViewBindings.findChildViewById(rootView, id);
      if (searchResultsGroup == null) {
        break missingId;
      }

      id = R.id.searchResultsPanel;
      View searchResultsPanel = ViewBindings.findChildViewById(rootView, id);
      if (searchResultsPanel == null) {
        break missingId;
      }
      // As with the error and loading views, only the binding is stored, not the raw panel view.
      SearchResultsBinding binding_searchResultsPanel = SearchResultsBinding.bind(searchResultsPanel);

      id = R.id.searchToolbar;
      SearchToolbar searchToolbar = ViewBindings.findChildViewById(rootView, id);
      if (searchToolbar == null) {
        break missingId;
      }

      id = R.id.sortButton;
      FilterButton sortButton = ViewBindings.findChildViewById(rootView, id);
      if (sortButton == null) {
        break missingId;
      }

      id = R.id.specialtyFilterButton;
      FilterButton specialtyFilterButton = ViewBindings.findChildViewById(rootView, id);
      if (specialtyFilterButton == null) {
        break missingId;
      }

      // Constructor arguments follow field order, with the five included layouts passed as their
      // bindings. The root cast to ConstraintLayout happens only here, after all fifteen lookups
      // succeed.
      return new PhysiciansSearchFragmentBinding((ConstraintLayout) rootView, binding_errorView,
          binding_findMeButton, languageFilterButton, binding_loadingView, locationFilterButton,
          mapContainer, binding_recentsLayout, searchOptionsBar, searchPanelContainer,
          searchRecentsContainer, searchResultsGroup, binding_searchResultsPanel, searchToolbar,
          sortButton, specialtyFilterButton);
    }
    // Reached only by a break, and id still holds the last id assigned, which is the one not
    // found. For example, if searchToolbar is absent, every earlier lookup succeeded and the
    // message names searchToolbar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
