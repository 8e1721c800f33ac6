/*
 * Gives typed access to the nine child views of the view_availability_list_item layout, whose root
 * is a LinearLayout. inflate builds the tree from the layout resource and passes it to bind, which
 * checks every required ID before the constructor stores the references. The first ID not found
 * stops bind with a NullPointerException naming it, so a returned instance never holds a null
 * field.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import edu.miami.uhealth.R;

public final class ViewAvailabilityListItemBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Held as a field in its own right, found by ID like the text and image views, even though the
   * other children may sit inside it.
   */
  @NonNull
  public final LinearLayout availabilityContainer;

  @NonNull
  public final TextView availabilityItemAddress;

  @NonNull
  public final TextView availabilityItemDay;

  @NonNull
  public final TextView availabilityItemDistance;

  @NonNull
  public final View availabilityItemDivider;

  @NonNull
  public final ImageView availabilityItemIcon;

  @NonNull
  public final TextView availabilityItemTime;

  @NonNull
  public final TextView availabilityItemTitle;

  @NonNull
  public final LinearLayout detailContainer;

  /**
   * Only stores the given references without checking them; bind is the path that guarantees each
   * one was actually found.
   */
  public ViewAvailabilityListItemBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout availabilityContainer, @NonNull TextView availabilityItemAddress,
      @NonNull TextView availabilityItemDay, @NonNull TextView availabilityItemDistance,
      @NonNull View availabilityItemDivider, @NonNull ImageView availabilityItemIcon,
      @NonNull TextView availabilityItemTime, @NonNull TextView availabilityItemTitle,
      @NonNull LinearLayout detailContainer) {
    this.rootView = rootView;
    this.availabilityContainer = availabilityContainer;
    this.availabilityItemAddress = availabilityItemAddress;
    this.availabilityItemDay = availabilityItemDay;
    this.availabilityItemDistance = availabilityItemDistance;
    this.availabilityItemDivider = availabilityItemDivider;
    this.availabilityItemIcon = availabilityItemIcon;
    this.availabilityItemTime = availabilityItemTime;
    this.availabilityItemTitle = availabilityItemTitle;
    this.detailContainer = detailContainer;
  }

  /**
   * Returns the LinearLayout that bind received, with no further lookup.
   */
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With attachToParent true, parent must be non-null because addView is called on it; with false,
   * parent may be null and the inflated item comes back unattached.
   */
  @NonNull
  public static ViewAvailabilityListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the inflater only borrows layout parameters from parent and
    // returns the item's own root; attaching, when asked for, is done by the addView call below.
    View root = inflater.inflate(R.layout.view_availability_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups follow field order, from availabilityContainer through detailContainer, and the first
   * one to return null is the one reported. Each found view is cast to its field's class, so a
   * view of another class under a required ID fails with ClassCastException instead of the
   * missing-ID exception.
   */
  @NonNull
  public static ViewAvailabilityListItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.availabilityContainer;
      LinearLayout availabilityContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (availabilityContainer == null) {
        break missingId;
      }

      id = R.id.availabilityItemAddress;
      TextView availabilityItemAddress = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (availabilityItemAddress == null) {
        break missingId;
      }

      id = R.id.availabilityItemDay;
      TextView availabilityItemDay = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (availabilityItemDay == null) {
        break missingId;
      }

      id = R.id.availabilityItemDistance;
      TextView availabilityItemDistance = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (availabilityItemDistance == null) {
        break missingId;
      }

      id = R.id.availabilityItemDivider;
      // Stored as a plain View, so this lookup accepts a view of any class under that ID.
      View availabilityItemDivider = ViewBindings.findChildViewById(rootView, id);
      if (availabilityItemDivider == null) {
        break missingId;
      }

      id = R.id.availabilityItemIcon;
      ImageView availabilityItemIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (availabilityItemIcon == null) {
        break missingId;
      }

      id = R.id.availabilityItemTime;
      TextView availabilityItemTime = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (availabilityItemTime == null) {
        break missingId;
      }

      id = R.id.availabilityItemTitle;
      TextView availabilityItemTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (availabilityItemTitle == null) {
        break missingId;
      }

      id = R.id.detailContainer;
      LinearLayout detailContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (detailContainer == null) {
        break missingId;
      }

      // The root is cast to LinearLayout last, after every child lookup has passed.
      return new ViewAvailabilityListItemBinding((LinearLayout) rootView, availabilityContainer,
          availabilityItemAddress, availabilityItemDay, availabilityItemDistance,
          availabilityItemDivider, availabilityItemIcon, availabilityItemTime, availabilityItemTitle,
          detailContainer);
    }
    // id still holds the ID whose lookup returned null; getResourceName turns it into a readable
    // name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
