/*
 * Gives typed access to the image, button, container and text views of one dashboard card layout,
 * so callers can reach them without their own id lookups. inflate builds the view tree from the
 * layout resource, adds it to a parent only when asked, and passes the root to bind. bind finds
 * each required child by id in a fixed order and either builds the binding or throws, naming the
 * first id it could not find. The fields are final and set once, so a binding keeps pointing at
 * the same views for its whole life.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import edu.miami.uhealth.R;

public final class DashboardCardCenteredBinding {


  /**
   * bind casts the view it is given to MaterialCardView and stores it here, so getRoot returns
   * that same object.
   */
  public final MaterialCardView root;


  public final ImageView backgroundImage;


  public final ImageView cardIcon;


  public final MaterialButton closeButton;


  public final LinearLayout contentContainer;


  public final TextView preTitleText;


  public final TextView subTitleText;


  public final TextView titleText;

  /**
   * Stores the views exactly as given and does not check them; bind is the path that makes sure
   * none of them is null.
   */
  public DashboardCardCenteredBinding(
      MaterialCardView rootView,
      ImageView backgroundImage,
      ImageView cardIcon,
      MaterialButton closeButton,
      LinearLayout contentContainer,
      TextView preTitleText,
      TextView subTitleText,
      TextView titleText) {
    this.root = rootView;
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
    return root;
  }

  @NonNull
  public static DashboardCardCenteredBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false lets the inflater take layout parameters from parent without adding the view,
    // so the view is added at most once, in the step below.
    View root = inflater.inflate(R.layout.view_dashboard_card_centered, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must not be null, because addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DashboardCardCenteredBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // The lookups run in a fixed order, so when several views are missing, only the earliest one
      // in this sequence is reported.
      id = R.id.backgroundImage;
      ImageView backgroundImage = ViewBindings.findChildViewById(rootView, id);
      if (backgroundImage == null) {
        break missingId;
      }

      id = R.id.cardIcon;
      ImageView cardIcon = ViewBindings.findChildViewById(rootView, id);
      if (cardIcon == null) {
        break missingId;
      }

      id = R.id.closeButton;
      MaterialButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.contentContainer;
      LinearLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.preTitleText;
      TextView preTitleText = ViewBindings.findChildViewById(rootView, id);
      if (preTitleText == null) {
        break missingId;
      }

      id = R.id.subTitleText;
      TextView subTitleText = ViewBindings.findChildViewById(rootView, id);
      if (subTitleText == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a MaterialCardView, even when every
      // child was found.
      return new DashboardCardCenteredBinding((MaterialCardView) rootView, backgroundImage,
          cardIcon, closeButton, contentContainer, preTitleText, subTitleText, titleText);
    }
    // Only a break reaches this line. For example, if only cardIcon is absent, id holds
    // R.id.cardIcon and the name has the form package:id/cardIcon.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
