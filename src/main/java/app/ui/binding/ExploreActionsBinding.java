/*
 * Holds the title, two divider views and the grid RecyclerView of an explore-actions section,
 * found once so callers need no repeated lookups. inflate expands the layout and passes its root
 * to bind. bind checks the four ids in a fixed order and either builds the binding or throws.
 * Nothing here sets an adapter or text; callers fill the grid and title themselves.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import edu.miami.uhealth.R;

public final class ExploreActionsBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final RecyclerView exploreActionsGrid;

  @NonNull
  public final View headerDivider;

  @NonNull
  public final TextView titleText;

  public ExploreActionsBinding(@NonNull LinearLayout rootView, @NonNull View divider,
      @NonNull RecyclerView exploreActionsGrid, @NonNull View headerDivider,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.divider = divider;
    this.exploreActionsGrid = exploreActionsGrid;
    this.headerDivider = headerDivider;
    this.titleText = titleText;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ExploreActionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_explore_actions, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ExploreActionsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing required view.
    int id;
    // Lookups run divider, grid, header divider, then title. If several are absent, only the first
    // in this order appears in the error message.
    missingId: {
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.exploreActionsGrid;
      RecyclerView exploreActionsGrid = ViewBindings.findChildViewById(rootView, id);
      if (exploreActionsGrid == null) {
        break missingId;
      }

      id = R.id.headerDivider;
      View headerDivider = ViewBindings.findChildViewById(rootView, id);
      if (headerDivider == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      return new ExploreActionsBinding((LinearLayout) rootView, divider, exploreActionsGrid,
          headerDivider, titleText);
    }
    // getResourceName turns the numeric id into its full package:type/name form, so the message
    // names the absent view rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
