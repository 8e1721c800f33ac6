/*
 * Binds one expandable dashboard item row, a ConstraintLayout root whose text, icon, button,
 * guideline and divider children become typed final fields. inflate creates the row from
 * view_dashboard_card_expandable_item and passes it to bind. bind looks up all thirteen children
 * in a fixed order and constructs the binding only when every one is found. The Guidelines are
 * fields like the visible views, so code can reach them the same way.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.google.android.material.button.MaterialButton;

import edu.miami.uhealth.R;

import androidx.viewbinding.ViewBindings;

public final class DashboardCardExpandableItemBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView cardIcon;

  @NonNull
  public final MaterialButton dashboardActionButton;

  @NonNull
  public final MaterialButton expandCollapseButton;

  @NonNull
  public final Guideline guidelineBottom;

  @NonNull
  public final Guideline guidelineColumnDivider;

  @NonNull
  public final Guideline guidelineEnd;

  @NonNull
  public final Guideline guidelineTop;

  @NonNull
  public final TextView postTitleText;

  @NonNull
  public final TextView preTitleText;

  @NonNull
  public final TextView titleText;

  /**
   * Typed as a plain View, so the divider can be any view class without a cast.
   */
  @NonNull
  public final View topDivider;

  @NonNull
  public final TextView waitTimeLabelText;

  @NonNull
  public final TextView waitTimeText;

  /**
   * Stores the references as given, with no lookups or null checks; bind is the path that has
   * already checked each child for null.
   */
  public DashboardCardExpandableItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView cardIcon, @NonNull MaterialButton dashboardActionButton,
      @NonNull MaterialButton expandCollapseButton, @NonNull Guideline guidelineBottom,
      @NonNull Guideline guidelineColumnDivider, @NonNull Guideline guidelineEnd,
      @NonNull Guideline guidelineTop, @NonNull TextView postTitleText,
      @NonNull TextView preTitleText, @NonNull TextView titleText, @NonNull View topDivider,
      @NonNull TextView waitTimeLabelText, @NonNull TextView waitTimeText) {
    this.rootView = rootView;
    this.cardIcon = cardIcon;
    this.dashboardActionButton = dashboardActionButton;
    this.expandCollapseButton = expandCollapseButton;
    this.guidelineBottom = guidelineBottom;
    this.guidelineColumnDivider = guidelineColumnDivider;
    this.guidelineEnd = guidelineEnd;
    this.guidelineTop = guidelineTop;
    this.postTitleText = postTitleText;
    this.preTitleText = preTitleText;
    this.titleText = titleText;
    this.topDivider = topDivider;
    this.waitTimeLabelText = waitTimeLabelText;
    this.waitTimeText = waitTimeText;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DashboardCardExpandableItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; with attachToParent true it must be non-null,
    // because addView is called on it directly.
    View root = inflater.inflate(R.layout.view_dashboard_card_expandable_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DashboardCardExpandableItemBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id.
    int id;
    // Children are looked up in the order the fields are declared, which is alphabetical by id. If
    // both cardIcon and titleText are missing, only cardIcon is reported, since the first failure
    // leaves the block at once.
    missingId: {
      ImageView cardIcon = ViewBindings.findChildViewById(rootView, R.id.cardIcon);
      if (cardIcon == null) {
        id = R.id.cardIcon;
        break missingId;
      }
      MaterialButton dashboardActionButton = ViewBindings.findChildViewById(rootView, R.id.dashboardActionButton);
      if (dashboardActionButton == null) {
        id = R.id.dashboardActionButton;
        break missingId;
      }
      MaterialButton expandCollapseButton = ViewBindings.findChildViewById(rootView, R.id.expandCollapseButton);
      if (expandCollapseButton == null) {
        id = R.id.expandCollapseButton;
        break missingId;
      }
      Guideline guidelineBottom = ViewBindings.findChildViewById(rootView, R.id.guidelineBottom);
      if (guidelineBottom == null) {
        id = R.id.guidelineBottom;
        break missingId;
      }
      Guideline guidelineColumnDivider = ViewBindings.findChildViewById(rootView, R.id.guidelineColumnDivider);
      if (guidelineColumnDivider == null) {
        id = R.id.guidelineColumnDivider;
        break missingId;
      }
      Guideline guidelineEnd = ViewBindings.findChildViewById(rootView, R.id.guidelineEnd);
      if (guidelineEnd == null) {
        id = R.id.guidelineEnd;
        break missingId;
      }
      Guideline guidelineTop = ViewBindings.findChildViewById(rootView, R.id.guidelineTop);
      if (guidelineTop == null) {
        id = R.id.guidelineTop;
        break missingId;
      }
      TextView postTitleText = ViewBindings.findChildViewById(rootView, R.id.postTitleText);
      if (postTitleText == null) {
        id = R.id.postTitleText;
        break missingId;
      }
      TextView preTitleText = ViewBindings.findChildViewById(rootView, R.id.preTitleText);
      if (preTitleText == null) {
        id = R.id.preTitleText;
        break missingId;
      }
      TextView titleText = ViewBindings.findChildViewById(rootView, R.id.titleText);
      if (titleText == null) {
        id = R.id.titleText;
        break missingId;
      }
      // Fetched as a plain View to match the field type.
      View topDivider = ViewBindings.findChildViewById(rootView, R.id.topDivider);
      if (topDivider == null) {
        id = R.id.topDivider;
        break missingId;
      }
      TextView waitTimeLabelText = ViewBindings.findChildViewById(rootView, R.id.waitTimeLabelText);
      if (waitTimeLabelText == null) {
        id = R.id.waitTimeLabelText;
        break missingId;
      }
      TextView waitTimeText = ViewBindings.findChildViewById(rootView, R.id.waitTimeText);
      if (waitTimeText == null) {
        id = R.id.waitTimeText;
        break missingId;
      }
      // The root is cast, not looked up. A root that is not a ConstraintLayout throws
      // ClassCastException here, even after all thirteen lookups succeed.
      return new DashboardCardExpandableItemBinding((ConstraintLayout) rootView, cardIcon,
          dashboardActionButton, expandCollapseButton, guidelineBottom, guidelineColumnDivider,
          guidelineEnd, guidelineTop, postTitleText, preTitleText, titleText, topDivider,
          waitTimeLabelText, waitTimeText);
    }
    // Only reachable through a break, and every break sets id first, so id always names the first
    // missing child.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
