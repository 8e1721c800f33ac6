/*
 * Binds one debug row from view_search_debug_cell, a LinearLayout root with seven TextViews. Field
 * names differ from the ids: each id has a searchDebug prefix, and debugCoeff maps to
 * searchDebugDiceCoeff. bind looks up the seven texts in order and builds the binding only when
 * every one is present. inflate creates the tree and then calls bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import edu.miami.uhealth.R;

import androidx.viewbinding.ViewBindings;

public final class SearchDebugCellBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Bound to the searchDebugDiceCoeff id, not to an id named after the field.
   */
  @NonNull
  public final TextView debugCoeff;

  @NonNull
  public final TextView onSiteBoost;

  @NonNull
  public final TextView rank;

  @NonNull
  public final TextView startsWithBoost;

  @NonNull
  public final TextView tag;

  @NonNull
  public final TextView tagWeight;

  @NonNull
  public final TextView word;

  /**
   * Stores the views as given, with no checks; bind has already confirmed that each one is
   * non-null.
   */
  public SearchDebugCellBinding(@NonNull LinearLayout rootView, @NonNull TextView debugCoeff,
      @NonNull TextView onSiteBoost, @NonNull TextView rank, @NonNull TextView startsWithBoost,
      @NonNull TextView tag, @NonNull TextView tagWeight, @NonNull TextView word) {
    this.rootView = rootView;
    this.debugCoeff = debugCoeff;
    this.onSiteBoost = onSiteBoost;
    this.rank = rank;
    this.startsWithBoost = startsWithBoost;
    this.tag = tag;
    this.tagWeight = tagWeight;
    this.word = word;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchDebugCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives the root its layout params; attaching happens only through addView below
    // and needs a non-null parent.
    View root = inflater.inflate(R.layout.view_search_debug_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchDebugCellBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id.
    int id;
    // Lookups use the prefixed ids in declaration order. For example, a layout that has the first
    // two texts but lacks searchDebugRank fails on the third lookup, and the message carries that
    // resource name.
    missingId: {
      TextView debugCoeff = ViewBindings.findChildViewById(rootView, R.id.searchDebugDiceCoeff);
      if (debugCoeff == null) {
        id = R.id.searchDebugDiceCoeff;
        break missingId;
      }
      TextView onSiteBoost = ViewBindings.findChildViewById(rootView, R.id.searchDebugOnSiteBoost);
      if (onSiteBoost == null) {
        id = R.id.searchDebugOnSiteBoost;
        break missingId;
      }
      TextView rank = ViewBindings.findChildViewById(rootView, R.id.searchDebugRank);
      if (rank == null) {
        id = R.id.searchDebugRank;
        break missingId;
      }
      TextView startsWithBoost = ViewBindings.findChildViewById(rootView, R.id.searchDebugStartsWithBoost);
      if (startsWithBoost == null) {
        id = R.id.searchDebugStartsWithBoost;
        break missingId;
      }
      TextView tag = ViewBindings.findChildViewById(rootView, R.id.searchDebugTag);
      if (tag == null) {
        id = R.id.searchDebugTag;
        break missingId;
      }
      TextView tagWeight = ViewBindings.findChildViewById(rootView, R.id.searchDebugTagWeight);
      if (tagWeight == null) {
        id = R.id.searchDebugTagWeight;
        break missingId;
      }
      TextView word = ViewBindings.findChildViewById(rootView, R.id.searchDebugWord);
      if (word == null) {
        id = R.id.searchDebugWord;
        break missingId;
      }
      // The root is cast only after all seven lookups succeed; a root that is not a LinearLayout
      // throws ClassCastException here.
      return new SearchDebugCellBinding((LinearLayout) rootView, debugCoeff, onSiteBoost, rank,
          startsWithBoost, tag, tagWeight, word);
    }
    // Only reached through a break, and each break assigns id, so getResourceName always receives
    // the id of the missing text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
