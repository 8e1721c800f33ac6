/*
 * Binds a ConstraintLayout holding four card views, each wrapped in its own
 * DashboardCardCenteredBinding. bind finds each card view by id and wraps it with
 * DashboardCardCenteredBinding.bind before moving to the next. The four nested bindings are built
 * in the order bottom left, bottom right, top left, top right. The first card that cannot be found
 * ends bind with a NullPointerException naming its id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import edu.miami.uhealth.R;

import androidx.viewbinding.ViewBindings;

public final class DashboardCardGroupMultipleBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Each card field is a nested binding rather than a View, so the card's root is reached through
   * that binding.
   */
  @NonNull
  public final DashboardCardCenteredBinding bottomLeftCard;

  @NonNull
  public final DashboardCardCenteredBinding bottomRightCard;

  @NonNull
  public final DashboardCardCenteredBinding topLeftCard;

  @NonNull
  public final DashboardCardCenteredBinding topRightCard;

  public DashboardCardGroupMultipleBinding(@NonNull ConstraintLayout rootView,
      @NonNull DashboardCardCenteredBinding bottomLeftCard,
      @NonNull DashboardCardCenteredBinding bottomRightCard,
      @NonNull DashboardCardCenteredBinding topLeftCard,
      @NonNull DashboardCardCenteredBinding topRightCard) {
    this.rootView = rootView;
    this.bottomLeftCard = bottomLeftCard;
    this.bottomRightCard = bottomRightCard;
    this.topLeftCard = topLeftCard;
    this.topRightCard = topRightCard;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With attachToParent true, parent must be non-null; the new root is then added as its last
   * child by addView.
   */
  @NonNull
  public static DashboardCardGroupMultipleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_dashboard_card_group_multiple, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DashboardCardGroupMultipleBinding bind(@NonNull View rootView) {
    int id;
    // A card's nested bind runs as soon as its view is found, before the next lookup. So a failure
    // inside DashboardCardCenteredBinding.bind for the first card surfaces before any later card
    // is checked.
    missingId: {
      id = R.id.bottomLeftCard;
      View bottomLeftCard = ViewBindings.findChildViewById(rootView, id);
      if (bottomLeftCard == null) {
        break missingId;
      }
      DashboardCardCenteredBinding binding_bottomLeftCard = DashboardCardCenteredBinding.bind(bottomLeftCard);

      id = R.id.bottomRightCard;
      View bottomRightCard = ViewBindings.findChildViewById(rootView, id);
      if (bottomRightCard == null) {
        break missingId;
      }
      DashboardCardCenteredBinding binding_bottomRightCard = DashboardCardCenteredBinding.bind(bottomRightCard);

      id = R.id.topLeftCard;
      View topLeftCard = ViewBindings.findChildViewById(rootView, id);
      if (topLeftCard == null) {
        break missingId;
      }
      DashboardCardCenteredBinding binding_topLeftCard = DashboardCardCenteredBinding.bind(topLeftCard);

      id = R.id.topRightCard;
      View topRightCard = ViewBindings.findChildViewById(rootView, id);
      if (topRightCard == null) {
        break missingId;
      }
      DashboardCardCenteredBinding binding_topRightCard = DashboardCardCenteredBinding.bind(topRightCard);

      // The root must be a ConstraintLayout; another type throws ClassCastException only here,
      // after all four cards have already been bound.
      return new DashboardCardGroupMultipleBinding((ConstraintLayout) rootView,
          binding_bottomLeftCard, binding_bottomRightCard, binding_topLeftCard,
          binding_topRightCard);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
