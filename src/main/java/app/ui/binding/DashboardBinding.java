/*
 * Binds the dashboard screen: a LinearLayout root, a card list, a scroll container and two
 * included sub-layouts. The two sub-layouts are exposed as their own binding objects rather than
 * plain views. bind first finds each included layout's root by id, then delegates to that layout's
 * own bind, which checks the children inside it. A missing id at either level throws a
 * NullPointerException with the resource name of the id that failed. inflate builds the tree,
 * optionally attaches it, and ends in bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import edu.miami.uhealth.R;
import androidx.viewbinding.ViewBindings;

/**
 * View Binding class for the fragment_dashboard.xml layout file.
 */
@SuppressWarnings("ALL")
public final class DashboardBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Nested binding, so dashboard code reaches the card's children through this field instead of
   * searching for them again.
   */
  @NonNull
  public final AvailabilityCardBinding availabilityCard;

  @NonNull
  public final BannerBinding dashboardBanner;

  @NonNull
  public final RecyclerView dashboardCardsList;

  @NonNull
  public final LinearLayout scrollContainer;

  @NonNull
  public final NestedScrollView topScrollView;

  public DashboardBinding(@NonNull LinearLayout rootView,
      @NonNull AvailabilityCardBinding availabilityCard, @NonNull BannerBinding dashboardBanner,
      @NonNull RecyclerView dashboardCardsList, @NonNull LinearLayout scrollContainer,
      @NonNull NestedScrollView topScrollView) {
    this.rootView = rootView;
    this.availabilityCard = availabilityCard;
    this.dashboardBanner = dashboardBanner;
    this.dashboardCardsList = dashboardCardsList;
    this.scrollContainer = scrollContainer;
    this.topScrollView = topScrollView;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DashboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the layout's own root as the return value, so bind receives the
    // dashboard root rather than the parent.
    View root = inflater.inflate(R.layout.fragment_dashboard, parent, false);
    // Requires a non-null parent when attachToParent is true, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DashboardBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.availabilityCard;
      // Looked up as a plain View because it is not stored directly. It only serves as the root
      // handed to AvailabilityCardBinding.bind.
      View availabilityCard = ViewBindings.findChildViewById(rootView, id);
      if (availabilityCard == null) {
        break missingId;
      }
      // If a view inside the included card is missing, the exception comes from
      // AvailabilityCardBinding.bind with that layout's id, and this method never reaches its own
      // throw.
      AvailabilityCardBinding binding_availabilityCard = AvailabilityCardBinding.bind(availabilityCard);

      id = R.id.dashboardBanner;
      View dashboardBanner = ViewBindings.findChildViewById(rootView, id);
      if (dashboardBanner == null) {
        break missingId;
      }
      BannerBinding binding_dashboardBanner = BannerBinding.bind(dashboardBanner);

      id = R.id.dashboardCardsList;
      RecyclerView dashboardCardsList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (dashboardCardsList == null) {
        break missingId;
      }

      id = R.id.scrollContainer;
      LinearLayout scrollContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (scrollContainer == null) {
        break missingId;
      }

      id = R.id.topScrollView;
      NestedScrollView topScrollView = (NestedScrollView) ViewBindings.findChildViewById(rootView, id);
      if (topScrollView == null) {
        break missingId;
      }

      return new DashboardBinding((LinearLayout) rootView, binding_availabilityCard,
          binding_dashboardBanner, dashboardCardsList, scrollContainer, topScrollView);
    }
    // id holds the last lookup attempted, which after a break is the one that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
