/*
 * Binds a MaterialCardView holding a title text, a plain divider view and two child groups, each
 * group wrapped in an IconLabelItemBinding. inflate uses
 * R.layout.view_dashboard_card_find_care_two_groups. bind checks careGroup1, careGroup2,
 * careGroupDivider and titleText in that order and throws a NullPointerException naming the first
 * one missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.card.MaterialCardView;

import edu.miami.uhealth.R;

import androidx.viewbinding.ViewBindings;

public final class DashboardCardQuanoTixTwoGroupsBinding {
  @NonNull
  public final MaterialCardView rootView;

  @NonNull
  public final IconLabelItemBinding careGroup1;

  @NonNull
  public final IconLabelItemBinding careGroup2;

  /**
   * Kept as a plain View; bind applies no cast to it, so any view class with that id is accepted.
   */
  @NonNull
  public final View careGroupDivider;

  @NonNull
  public final TextView titleText;

  public DashboardCardQuanoTixTwoGroupsBinding(@NonNull MaterialCardView rootView,
      @NonNull IconLabelItemBinding careGroup1, @NonNull IconLabelItemBinding careGroup2,
      @NonNull View careGroupDivider, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.careGroup1 = careGroup1;
    this.careGroup2 = careGroup2;
    this.careGroupDivider = careGroupDivider;
    this.titleText = titleText;
  }

  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DashboardCardQuanoTixTwoGroupsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, then attached by hand only when asked, so bind always receives the card
    // root rather than the parent.
    View root = inflater.inflate(R.layout.view_dashboard_card_find_care_two_groups, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DashboardCardQuanoTixTwoGroupsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.careGroup1;
      View careGroup1 = ViewBindings.findChildViewById(rootView, id);
      if (careGroup1 == null) {
        break missingId;
      }
      // The nested binding is built right after its view is found. If careGroup2 is missing, the
      // first group has already been bound and that result is discarded when the exception is
      // thrown.
      IconLabelItemBinding binding_careGroup1 = IconLabelItemBinding.bind(careGroup1);

      id = R.id.careGroup2;
      View careGroup2 = ViewBindings.findChildViewById(rootView, id);
      if (careGroup2 == null) {
        break missingId;
      }
      IconLabelItemBinding binding_careGroup2 = IconLabelItemBinding.bind(careGroup2);

      id = R.id.careGroupDivider;
      View careGroupDivider = ViewBindings.findChildViewById(rootView, id);
      if (careGroupDivider == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The root must be a MaterialCardView; a root of another type throws ClassCastException
      // after all four children were found.
      return new DashboardCardQuanoTixTwoGroupsBinding((MaterialCardView) rootView,
          binding_careGroup1, binding_careGroup2, careGroupDivider, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
