/*
 * Binds the expandable dashboard card layout, a MaterialCardView root holding a RecyclerView of
 * card items. inflate builds the tree from view_dashboard_card_expandable and hands it to bind,
 * which finds the RecyclerView by id. If the RecyclerView is absent, bind throws
 * NullPointerException naming its id instead of returning a binding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;

import edu.miami.uhealth.R;

import androidx.viewbinding.ViewBindings;

public final class DashboardCardExpandableBinding {
  @NonNull
  public final MaterialCardView rootView;

  @NonNull
  public final RecyclerView cardItems;

  public DashboardCardExpandableBinding(@NonNull MaterialCardView rootView,
      @NonNull RecyclerView cardItems) {
    this.rootView = rootView;
    this.cardItems = cardItems;
  }

  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DashboardCardExpandableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but without attaching gives the root layout params from that
    // parent; addView then attaches it only on request.
    View root = inflater.inflate(R.layout.view_dashboard_card_expandable, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DashboardCardExpandableBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id.
    int id;
    missingId: {
      RecyclerView cardItems = ViewBindings.findChildViewById(rootView, R.id.cardItems);
      if (cardItems == null) {
        id = R.id.cardItems;
        break missingId;
      }
      // The root is cast rather than looked up; a root that is not a MaterialCardView throws
      // ClassCastException after the lookup has succeeded.
      return new DashboardCardExpandableBinding((MaterialCardView) rootView, cardItems);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
