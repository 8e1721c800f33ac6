/*
 * Binds view_recents_list, a LinearLayout root that also serves as the list container, holding a
 * nested header and a RecyclerView. bind finds the header include first and builds a
 * RecentsHeaderBinding from it. It then looks up the list and returns the binding. inflate creates
 * the tree and delegates to bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import edu.miami.uhealth.R;

import androidx.viewbinding.ViewBindings;

/**
 * A view binding that encapsulate the view_recents_list layout
 */
public final class RecentsListBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final RecentsHeaderBinding recentsHeader;

  /**
   * Same object as rootView, since bind passes the root for both.
   */
  @NonNull
  public final LinearLayout recentsListContainer;

  @NonNull
  public final RecyclerView recentsList;

  public RecentsListBinding(@NonNull LinearLayout rootView,
      @NonNull RecentsHeaderBinding recentsHeader, @NonNull LinearLayout recentsListContainer,
      @NonNull RecyclerView recentsList) {
    this.rootView = rootView;
    this.recentsHeader = recentsHeader;
    this.recentsListContainer = recentsListContainer;
    this.recentsList = recentsList;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecentsListBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id.
    int id;
    missingId: {
      // The include's id is recentsHeaderLayout, while the field holding its binding is named
      // recentsHeader.
      View recentsHeaderLayout = ViewBindings.findChildViewById(rootView, R.id.recentsHeaderLayout);
      if (recentsHeaderLayout == null) {
        id = R.id.recentsHeaderLayout;
        break missingId;
      }
      // The header binding is built before the list lookup, so a missing list is reported only
      // after RecentsHeaderBinding.bind has run.
      RecentsHeaderBinding binding_recentsHeader = RecentsHeaderBinding.bind(recentsHeaderLayout);

      // The root is cast here, before the list lookup; a non-LinearLayout root throws
      // ClassCastException even if the list exists.
      LinearLayout recentsListContainer = (LinearLayout) rootView;
      RecyclerView recentsList = ViewBindings.findChildViewById(rootView, R.id.recentsList);
      if (recentsList == null) {
        id = R.id.recentsList;
        break missingId;
      }
      return new RecentsListBinding(recentsListContainer, binding_recentsHeader,
          recentsListContainer, recentsList);
    }
    // Every break sets id first, so the message names the first missing child: the header include
    // or the list.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static RecentsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true the parent must be non-null, because addView is called on it
    // directly.
    View root = inflater.inflate(R.layout.view_recents_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
