/*
 * Wraps the view tree of the fragment_map_container layout so that callers reach its views through
 * typed final fields instead of repeated ID lookups. inflate builds the tree from the layout
 * resource and passes its root to bind. bind looks up every required child by ID in a fixed order
 * and wraps each included sub-layout in its own binding class; only then does it call the
 * constructor, which just stores the references. The first ID that cannot be found ends bind with
 * a NullPointerException naming that ID, so an instance returned by bind has every field set to a
 * found view.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.prinelio.client.ui.widget.button.FilterButton;
import com.prinelio.client.ui.widget.button.ListTag;
import com.prinelio.client.ui.widget.toolbar.SearchToolbar;

import edu.miami.uhealth.R;

public final class FragmentMapContainerBinding {
  /**
   * Same object that was passed to bind, cast to ConstraintLayout; a root of any other class makes
   * bind fail with ClassCastException, but only after all child lookups have succeeded.
   */
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Holds a nested binding rather than a raw view: bind passes the found child to
   * FloorSelectorBinding.bind, so that included layout's own views are reached through this
   * object.
   */
  @NonNull
  public final FloorSelectorBinding buildingFloorButtons;

  @NonNull
  public final OptionsCardBinding buildingFloorSelector;

  @NonNull
  public final FrameLayout buildingFloorSelectorContainer;

  @NonNull
  public final View clickInterceptor;

  /**
   * Built by ErrorStateBinding.bind over the child with ID errorView; only the wrapper is stored
   * in this class.
   */
  @NonNull
  public final ErrorStateBinding errorView;

  @NonNull
  public final ConstraintLayout explorePanel;

  @NonNull
  public final RecyclerView explorePanelList;

  @NonNull
  public final FindMeButtonBinding findMeButton;

  @NonNull
  public final ListTag listTag;

  /**
   * Built by LoadingViewBinding.bind, which in turn requires loadingIndicator and loadingText
   * under this child and casts the child itself to ConstraintLayout.
   */
  @NonNull
  public final LoadingViewBinding loadingView;

  @NonNull
  public final FrameLayout mapContainer;

  @NonNull
  public final CoordinatorLayout panelContainer;

  @NonNull
  public final MaterialButton parkingButton;

  @NonNull
  public final PcapFabBinding pcapButton;

  /**
   * This field and searchResultsPanel are two separate SearchResultsBinding instances, each
   * wrapping the different view found under its own ID.
   */
  @NonNull
  public final SearchResultsBinding placeGroupPanel;

  @NonNull
  public final FrameLayout placePanelContainer;

  @NonNull
  public final FragmentContainerView placePanelFragment;

  @NonNull
  public final RecentsHeaderBinding recentHeader;

  @NonNull
  public final HorizontalScrollView searchOptionsBar;

  @NonNull
  public final RecyclerView searchRecentsList;

  @NonNull
  public final SearchResultsBinding searchResultsPanel;

  @NonNull
  public final SearchToolbar searchToolbar;

  @NonNull
  public final ImageView sheetSlider;

  @NonNull
  public final FilterButton siteFilterButton;

  @NonNull
  public final FilterButton sortButton;

  @NonNull
  public final Button typeAheadDebugButton;

  @NonNull
  public final ConstraintLayout typeAheadView;

  @NonNull
  public final RecyclerView typeaheadList;

  @NonNull
  public final NestedScrollView typeaheadResultsContainer;

  public FragmentMapContainerBinding(@NonNull ConstraintLayout rootView,
      @NonNull FloorSelectorBinding buildingFloorButtons,
      @NonNull OptionsCardBinding buildingFloorSelector,
      @NonNull FrameLayout buildingFloorSelectorContainer, @NonNull View clickInterceptor,
      @NonNull ErrorStateBinding errorView, @NonNull ConstraintLayout explorePanel,
      @NonNull RecyclerView explorePanelList, @NonNull FindMeButtonBinding findMeButton,
      @NonNull ListTag listTag, @NonNull LoadingViewBinding loadingView,
      @NonNull FrameLayout mapContainer, @NonNull CoordinatorLayout panelContainer,
      @NonNull MaterialButton parkingButton, @NonNull PcapFabBinding pcapButton,
      @NonNull SearchResultsBinding placeGroupPanel, @NonNull FrameLayout placePanelContainer,
      @NonNull FragmentContainerView placePanelFragment, @NonNull RecentsHeaderBinding recentHeader,
      @NonNull HorizontalScrollView searchOptionsBar, @NonNull RecyclerView searchRecentsList,
      @NonNull SearchResultsBinding searchResultsPanel, @NonNull SearchToolbar searchToolbar,
      @NonNull ImageView sheetSlider, @NonNull FilterButton siteFilterButton,
      @NonNull FilterButton sortButton, @NonNull Button typeAheadDebugButton,
      @NonNull ConstraintLayout typeAheadView, @NonNull RecyclerView typeaheadList,
      @NonNull NestedScrollView typeaheadResultsContainer) {
    this.rootView = rootView;
    this.buildingFloorButtons = buildingFloorButtons;
    this.buildingFloorSelector = buildingFloorSelector;
    this.buildingFloorSelectorContainer = buildingFloorSelectorContainer;
    this.clickInterceptor = clickInterceptor;
    this.errorView = errorView;
    this.explorePanel = explorePanel;
    this.explorePanelList = explorePanelList;
    this.findMeButton = findMeButton;
    this.listTag = listTag;
    this.loadingView = loadingView;
    this.mapContainer = mapContainer;
    this.panelContainer = panelContainer;
    this.parkingButton = parkingButton;
    this.pcapButton = pcapButton;
    this.placeGroupPanel = placeGroupPanel;
    this.placePanelContainer = placePanelContainer;
    this.placePanelFragment = placePanelFragment;
    this.recentHeader = recentHeader;
    this.searchOptionsBar = searchOptionsBar;
    this.searchRecentsList = searchRecentsList;
    this.searchResultsPanel = searchResultsPanel;
    this.searchToolbar = searchToolbar;
    this.sheetSlider = sheetSlider;
    this.siteFilterButton = siteFilterButton;
    this.sortButton = sortButton;
    this.typeAheadDebugButton = typeAheadDebugButton;
    this.typeAheadView = typeAheadView;
    this.typeaheadList = typeaheadList;
    this.typeaheadResultsContainer = typeaheadResultsContainer;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With attachToParent true, parent must be non-null because addView is called on it; with false,
   * parent may be null and the new root comes back unattached.
   */
  @NonNull
  public static FragmentMapContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the inflater only takes layout parameters from parent
    // and returns the layout's own root; attaching, if requested, is left to the explicit addView
    // below.
    View root = inflater.inflate(R.layout.fragment_map_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the optional attach, so a missing ID throws with the root already added to
    // parent.
    return bind(root);
  }

  /**
   * Each lookup follows the order of the fields and casts the found child to its field's class; a
   * view of the wrong class fails with ClassCastException rather than the missing-ID exception. A
   * null result breaks out of the labeled block and skips the return. For example, if mapContainer
   * is absent, every earlier lookup has passed, the break leaves id holding R.id.mapContainer, and
   * the exception names that resource.
   */
  @NonNull
  public static FragmentMapContainerBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so the error path after it can still read the ID whose
    // lookup failed.
    int id;
    missingId: {
      id = R.id.buildingFloorButtons;
      View buildingFloorButtons = ViewBindings.findChildViewById(rootView, id);
      if (buildingFloorButtons == null) {
        break missingId;
      }
      // The nested binding is built as soon as its view is found, before the remaining lookups; if
      // a later lookup fails, the wrappers already built are dropped along with everything else.
      FloorSelectorBinding binding_buildingFloorButtons = FloorSelectorBinding.bind(buildingFloorButtons);

      id = R.id.buildingFloorSelector;
      View buildingFloorSelector = ViewBindings.findChildViewById(rootView, id);
      if (buildingFloorSelector == null) {
        break missingId;
      }
      OptionsCardBinding binding_buildingFloorSelector = OptionsCardBinding.bind(buildingFloorSelector);

      id = R.id.buildingFloorSelectorContainer;
      // The cast runs before the null check, and casting null succeeds, so only a view present
      // under this ID but of another class fails here.
      FrameLayout buildingFloorSelectorContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (buildingFloorSelectorContainer == null) {
        break missingId;
      }

      id = R.id.clickInterceptor;
      // Kept as a plain View with no cast, so a view of any class under this ID satisfies the
      // lookup.
      View clickInterceptor = ViewBindings.findChildViewById(rootView, id);
      if (clickInterceptor == null) {
        break missingId;
      }

      id = R.id.errorView;
      View errorView = ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }
      ErrorStateBinding binding_errorView = ErrorStateBinding.bind(errorView);

      id = R.id.explorePanel;
      ConstraintLayout explorePanel = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (explorePanel == null) {
        break missingId;
      }

      id = R.id.explorePanelList;
      RecyclerView explorePanelList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (explorePanelList == null) {
        break missingId;
      }

      id = R.id.findMeButton;
      View findMeButton = ViewBindings.findChildViewById(rootView, id);
      if (findMeButton == null) {
        break missingId;
      }
      FindMeButtonBinding binding_findMeButton = FindMeButtonBinding.bind(findMeButton);

      id = R.id.listTag;
      ListTag listTag = (ListTag) ViewBindings.findChildViewById(rootView, id);
      if (listTag == null) {
        break missingId;
      }

      id = R.id.loadingView;
      View loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }
      LoadingViewBinding binding_loadingView = LoadingViewBinding.bind(loadingView);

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

      id = R.id.parkingButton;
      MaterialButton parkingButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (parkingButton == null) {
        break missingId;
      }

      id = R.id.pcapButton;
      View pcapButton = ViewBindings.findChildViewById(rootView, id);
      if (pcapButton == null) {
        break missingId;
      }
      PcapFabBinding binding_pcapButton = PcapFabBinding.bind(pcapButton);

      id = R.id.placeGroupPanel;
      View placeGroupPanel = ViewBindings.findChildViewById(rootView, id);
      if (placeGroupPanel == null) {
        break missingId;
      }
      // Uses the same binding class as searchResultsPanel below; each call wraps a different view.
      SearchResultsBinding binding_placeGroupPanel = SearchResultsBinding.bind(placeGroupPanel);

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

      id = R.id.recentHeader;
      View recentHeader = ViewBindings.findChildViewById(rootView, id);
      if (recentHeader == null) {
        break missingId;
      }
      RecentsHeaderBinding binding_recentHeader = RecentsHeaderBinding.bind(recentHeader);

      id = R.id.searchOptionsBar;
      HorizontalScrollView searchOptionsBar = (HorizontalScrollView) ViewBindings.findChildViewById(rootView, id);
      if (searchOptionsBar == null) {
        break missingId;
      }

      id = R.id.searchRecentsList;
      RecyclerView searchRecentsList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (searchRecentsList == null) {
        break missingId;
      }

      id = R.id.searchResultsPanel;
      View searchResultsPanel = ViewBindings.findChildViewById(rootView, id);
      if (searchResultsPanel == null) {
        break missingId;
      }
      SearchResultsBinding binding_searchResultsPanel = SearchResultsBinding.bind(searchResultsPanel);

      id = R.id.searchToolbar;
      SearchToolbar searchToolbar = (SearchToolbar) ViewBindings.findChildViewById(rootView, id);
      if (searchToolbar == null) {
        break missingId;
      }

      id = R.id.sheetSlider;
      ImageView sheetSlider = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (sheetSlider == null) {
        break missingId;
      }

      id = R.id.siteFilterButton;
      FilterButton siteFilterButton = (FilterButton) ViewBindings.findChildViewById(rootView, id);
      if (siteFilterButton == null) {
        break missingId;
      }

      id = R.id.sortButton;
      FilterButton sortButton = (FilterButton) ViewBindings.findChildViewById(rootView, id);
      if (sortButton == null) {
        break missingId;
      }

      id = R.id.typeAheadDebugButton;
      Button typeAheadDebugButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (typeAheadDebugButton == null) {
        break missingId;
      }

      id = R.id.typeAheadView;
      ConstraintLayout typeAheadView = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (typeAheadView == null) {
        break missingId;
      }

      id = R.id.typeaheadList;
      RecyclerView typeaheadList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (typeaheadList == null) {
        break missingId;
      }

      id = R.id.typeaheadResultsContainer;
      // This is the last required lookup; passing it means all twenty-nine children were found.
      NestedScrollView typeaheadResultsContainer = (NestedScrollView) ViewBindings.findChildViewById(rootView, id);
      if (typeaheadResultsContainer == null) {
        break missingId;
      }

      // Reached only when no lookup broke out; the root cast happens here, after all children are
      // found.
      return new FragmentMapContainerBinding((ConstraintLayout) rootView, binding_buildingFloorButtons,
          binding_buildingFloorSelector, buildingFloorSelectorContainer, clickInterceptor,
          binding_errorView, explorePanel, explorePanelList, binding_findMeButton, listTag,
          binding_loadingView, mapContainer, panelContainer, parkingButton, binding_pcapButton,
          binding_placeGroupPanel, placePanelContainer, placePanelFragment, binding_recentHeader,
          searchOptionsBar, searchRecentsList, binding_searchResultsPanel, searchToolbar,
          sheetSlider, siteFilterButton, sortButton, typeAheadDebugButton, typeAheadView,
          typeaheadList, typeaheadResultsContainer);
    }
    // Converts the failing numeric ID into its full resource name for the message; the failure is
    // raised as a NullPointerException, so callers catching by type must catch that class.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
