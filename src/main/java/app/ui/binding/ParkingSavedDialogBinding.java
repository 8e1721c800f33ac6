/*
 * Binds the view_parking_saved_dialog layout, whose root is a FrameLayout, to nine typed
 * references. These are three buttons, three images, two text views and an inner ConstraintLayout.
 * Either inflate overload creates the tree and calls bind, and bind fills every reference or
 * throws. The inner ConstraintLayout is a separate descendant found by id, not the root. So this
 * binding holds two distinct layout objects, rootView and savedParkingDialog.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import edu.miami.uhealth.R;
import androidx.viewbinding.ViewBindings;

public final class ParkingSavedDialogBinding {
  /**
   * The FrameLayout at the top of the tree, returned by getRoot.
   */
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final Button closeButton;

  @NonNull
  public final Button editButton;

  @NonNull
  public final ImageView levelImage;

  @NonNull
  public final ImageView parkingBadgeIcon;

  @NonNull
  public final Button parkingDialogDoneButton;

  @NonNull
  public final TextView parkingDialogTitle;

  @NonNull
  public final ImageView parkingReminderIcon;

  @NonNull
  public final TextView returnToParkingText;

  /**
   * A descendant found by id. Unlike the root-view fields of the other layouts here, it is a
   * different object from rootView.
   */
  @NonNull
  public final ConstraintLayout savedParkingDialog;

  /**
   * Assigns all ten references unchecked. Callers other than bind must make sure the views come
   * from one tree.
   */
  public ParkingSavedDialogBinding(@NonNull FrameLayout rootView, @NonNull Button closeButton,
      @NonNull Button editButton, @NonNull ImageView levelImage,
      @NonNull ImageView parkingBadgeIcon, @NonNull Button parkingDialogDoneButton,
      @NonNull TextView parkingDialogTitle, @NonNull ImageView parkingReminderIcon,
      @NonNull TextView returnToParkingText, @NonNull ConstraintLayout savedParkingDialog) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.editButton = editButton;
    this.levelImage = levelImage;
    this.parkingBadgeIcon = parkingBadgeIcon;
    this.parkingDialogDoneButton = parkingDialogDoneButton;
    this.parkingDialogTitle = parkingDialogTitle;
    this.parkingReminderIcon = parkingReminderIcon;
    this.returnToParkingText = returnToParkingText;
    this.savedParkingDialog = savedParkingDialog;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent: no container layout params and no attachment.
   */
  @NonNull
  public static ParkingSavedDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater never attaches, so bind receives the layout root and not the parent. addView
   * attaches only when asked, which requires a non-null parent.
   */
  @NonNull
  public static ParkingSavedDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_parking_saved_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Nine lookups in fixed order, from the close button through to the inner dialog layout. If the
   * done button and the title were both missing, the message would name parkingDialogDoneButton,
   * since it is checked first. A matching id on a view of another class throws ClassCastException
   * at the cast.
   */
  @NonNull
  public static ParkingSavedDialogBinding bind(@NonNull View rootView) {
    // Leaving the block early keeps the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.closeButton;
      Button closeButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.editButton;
      Button editButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (editButton == null) {
        break missingId;
      }

      id = R.id.levelImage;
      ImageView levelImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (levelImage == null) {
        break missingId;
      }

      id = R.id.parkingBadgeIcon;
      ImageView parkingBadgeIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (parkingBadgeIcon == null) {
        break missingId;
      }

      id = R.id.parkingDialogDoneButton;
      Button parkingDialogDoneButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (parkingDialogDoneButton == null) {
        break missingId;
      }

      id = R.id.parkingDialogTitle;
      TextView parkingDialogTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (parkingDialogTitle == null) {
        break missingId;
      }

      id = R.id.parkingReminderIcon;
      ImageView parkingReminderIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (parkingReminderIcon == null) {
        break missingId;
      }

      id = R.id.returnToParkingText;
      TextView returnToParkingText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (returnToParkingText == null) {
        break missingId;
      }

      // Searched by id like the other children, so the root FrameLayout cannot satisfy this lookup
      // even if it carried this id.
      id = R.id.savedParkingDialog;
      ConstraintLayout savedParkingDialog = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (savedParkingDialog == null) {
        break missingId;
      }

      return new ParkingSavedDialogBinding((FrameLayout) rootView, closeButton, editButton,
          levelImage, parkingBadgeIcon, parkingDialogDoneButton, parkingDialogTitle,
          parkingReminderIcon, returnToParkingText, savedParkingDialog);
    }
    // Turns the failing id into its resource name for the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
