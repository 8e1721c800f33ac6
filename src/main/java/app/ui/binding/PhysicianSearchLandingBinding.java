/*
 * Binds the physician search landing screen, whose root is a LinearLayout. It exposes a toolbar, a
 * scroll view, a header text, four buttons, and a favorites list with its header and a constraint
 * group. inflate expands the layout and delegates to bind, which resolves the ten ids one by one
 * and throws on the first one absent. The binding sets no listeners or data; a caller wires the
 * buttons and fills the favorites list.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.prinelio.client.ui.widget.toolbar.ImageToolbar;

import edu.miami.uhealth.R;

public final class PhysicianSearchLandingBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * A ConstraintLayout Group draws nothing itself. Changing its visibility applies to each view it
   * references, so a caller can hide or show those views with one call.
   */
  @NonNull
  public final Group favoritesGroup;

  @NonNull
  public final TextView favoritesHeader;

  @NonNull
  public final RecyclerView favoritesList;

  @NonNull
  public final TextView headerText;

  @NonNull
  public final Button keywordSearchButton;

  @NonNull
  public final Button locationFilterButton;

  /**
   * Unlike PhysicianInfoBinding, the scroll view here is a descendant found by id, not the root.
   */
  @NonNull
  public final NestedScrollView physicianLandingScrollView;

  @NonNull
  public final Button searchButton;

  @NonNull
  public final Button specialtyFilterButton;

  @NonNull
  public final ImageToolbar toolbar;

  public PhysicianSearchLandingBinding(@NonNull LinearLayout rootView,
      @NonNull Group favoritesGroup, @NonNull TextView favoritesHeader,
      @NonNull RecyclerView favoritesList, @NonNull TextView headerText,
      @NonNull Button keywordSearchButton, @NonNull Button locationFilterButton,
      @NonNull NestedScrollView physicianLandingScrollView, @NonNull Button searchButton,
      @NonNull Button specialtyFilterButton, @NonNull ImageToolbar toolbar) {
    this.rootView = rootView;
    this.favoritesGroup = favoritesGroup;
    this.favoritesHeader = favoritesHeader;
    this.favoritesList = favoritesList;
    this.headerText = headerText;
    this.keywordSearchButton = keywordSearchButton;
    this.locationFilterButton = locationFilterButton;
    this.physicianLandingScrollView = physicianLandingScrollView;
    this.searchButton = searchButton;
    this.specialtyFilterButton = specialtyFilterButton;
    this.toolbar = toolbar;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PhysicianSearchLandingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view as the layout root. With attachToParent true and a null
    // parent, the addView call below throws NullPointerException instead of attaching.
    View root = inflater.inflate(R.layout.fragment_physician_search_landing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PhysicianSearchLandingBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing required view.
    int id;
    // If the layout lacks both searchButton and toolbar, searchButton is reported because it is
    // checked first. Once that is fixed, the next run reports toolbar.
    missingId: {
      id = R.id.favoritesGroup;
      Group favoritesGroup = ViewBindings.findChildViewById(rootView, id);
      if (favoritesGroup == null) {
        break missingId;
      }

      id = R.id.favoritesHeader;
      TextView favoritesHeader = ViewBindings.findChildViewById(rootView, id);
      if (favoritesHeader == null) {
        break missingId;
      }

      id = R.id.favoritesList;
      RecyclerView favoritesList = ViewBindings.findChildViewById(rootView, id);
      if (favoritesList == null) {
        break missingId;
      }

      id = R.id.headerText;
      TextView headerText = ViewBindings.findChildViewById(rootView, id);
      if (headerText == null) {
        break missingId;
      }

      id = R.id.keywordSearchButton;
      Button keywordSearchButton = ViewBindings.findChildViewById(rootView, id);
      if (keywordSearchButton == null) {
        break missingId;
      }

      id = R.id.locationFilterButton;
      Button locationFilterButton = ViewBindings.findChildViewById(rootView, id);
      if (locationFilterButton == null) {
        break missingId;
      }

      id = R.id.physicianLandingScrollView;
      NestedScrollView physicianLandingScrollView = ViewBindings.findChildViewById(rootView, id);
      if (physicianLandingScrollView == null) {
        break missingId;
      }

      id = R.id.searchButton;
      Button searchButton = ViewBindings.findChildViewById(rootView, id);
      if (searchButton == null) {
        break missingId;
      }

      id = R.id.specialtyFilterButton;
      Button specialtyFilterButton = ViewBindings.findChildViewById(rootView, id);
      if (specialtyFilterButton == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // The lookup result is assigned to ImageToolbar. A view of another class under this id
      // throws ClassCastException here, before the null check runs.
      ImageToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root cast happens last, so a root that is not a LinearLayout is only detected after
      // all ten children were found.
      return new PhysicianSearchLandingBinding((LinearLayout) rootView, favoritesGroup,
          favoritesHeader, favoritesList, headerText, keywordSearchButton, locationFilterButton,
          physicianLandingScrollView, searchButton, specialtyFilterButton, toolbar);
    }
    // The message is the fixed prefix followed by the full resource name, with package and type
    // included.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
