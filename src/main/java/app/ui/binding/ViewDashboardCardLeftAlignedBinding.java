/*
 * Gives typed access to the seven child views of the view_dashboard_card_left_aligned layout,
 * whose root is a MaterialCardView. inflate creates the tree and hands it to bind. bind finds each
 * child in field order, from backgroundImage to titleText, and only then builds the instance. A
 * missing ID ends bind with a NullPointerException naming the first ID not found.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import edu.miami.uhealth.R;

public final class ViewDashboardCardLeftAlignedBinding {
  /**
   * Same view that bind received, cast to MaterialCardView; getRoot returns this field unchanged.
   */
  @NonNull
  public final MaterialCardView rootView;

  @NonNull
  public final ImageView backgroundImage;

  @NonNull
  public final ImageView cardIcon;

  @NonNull
  public final MaterialButton closeButton;

  @NonNull
  public final ConstraintLayout contentContainer;

  @NonNull
  public final TextView preTitleText;

  @NonNull
  public final TextView subTitleText;

  @NonNull
  public final TextView titleText;

  /**
   * Stores the references as given without checks; only bind confirms that they come from one
   * layout and are non-null.
   */
  public ViewDashboardCardLeftAlignedBinding(@NonNull MaterialCardView rootView,
      @NonNull ImageView backgroundImage, @NonNull ImageView cardIcon,
      @NonNull MaterialButton closeButton, @NonNull ConstraintLayout contentContainer,
      @NonNull TextView preTitleText, @NonNull TextView subTitleText, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.backgroundImage = backgroundImage;
    this.cardIcon = cardIcon;
    this.closeButton = closeButton;
    this.contentContainer = contentContainer;
    this.preTitleText = preTitleText;
    this.subTitleText = subTitleText;
    this.titleText = titleText;
  }

  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewDashboardCardLeftAlignedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the card itself rather than parent, so bind below
    // always receives the card root.
    View root = inflater.inflate(R.layout.view_dashboard_card_left_aligned, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewDashboardCardLeftAlignedBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.backgroundImage;
      ImageView backgroundImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (backgroundImage == null) {
        break missingId;
      }

      id = R.id.cardIcon;
      ImageView cardIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (cardIcon == null) {
        break missingId;
      }

      id = R.id.closeButton;
      MaterialButton closeButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.contentContainer;
      ConstraintLayout contentContainer = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.preTitleText;
      TextView preTitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (preTitleText == null) {
        break missingId;
      }

      id = R.id.subTitleText;
      TextView subTitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subTitleText == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // Reached only if all seven lookups succeeded; the root cast to MaterialCardView happens
      // here, last.
      return new ViewDashboardCardLeftAlignedBinding((MaterialCardView) rootView, backgroundImage,
          cardIcon, closeButton, contentContainer, preTitleText, subTitleText, titleText);
    }
    // Builds the message from the resource name of the first missing ID rather than from its
    // numeric value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
