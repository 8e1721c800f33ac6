/*
 * Binds the start navigation dialog layout: a FrameLayout root holding a ConstraintLayout panel
 * with title and message texts, a cancel button and navigation app buttons. The no-parent inflate
 * suits dialog content, and the three-argument inflate may add the root to a parent; both end in
 * bind. bind resolves seven children in order and throws NullPointerException with the resource
 * name of the first one missing. A returned instance therefore has every field set.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import edu.miami.uhealth.R;

public final class StartNavigationDialogBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final TextView cantLocateTitleText;

  @NonNull
  public final Button googleMapsButton;

  @NonNull
  public final TextView messageText;

  /**
   * Holds the inner ConstraintLayout found under R.id.savedParkingDialog, a child of rootView, not
   * the root itself.
   */
  @NonNull
  public final ConstraintLayout savedParkingDialog;

  @NonNull
  public final TextView startYourDriveText;

  @NonNull
  public final Button wazeButton;

  public StartNavigationDialogBinding(@NonNull FrameLayout rootView, @NonNull Button cancelButton,
      @NonNull TextView cantLocateTitleText, @NonNull Button googleMapsButton,
      @NonNull TextView messageText, @NonNull ConstraintLayout savedParkingDialog,
      @NonNull TextView startYourDriveText, @NonNull Button wazeButton) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.cantLocateTitleText = cantLocateTitleText;
    this.googleMapsButton = googleMapsButton;
    this.messageText = messageText;
    this.savedParkingDialog = savedParkingDialog;
    this.startYourDriveText = startYourDriveText;
    this.wazeButton = wazeButton;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StartNavigationDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent nothing is attached and the root's layout_ attributes are not applied, so
    // the container it is later put in decides its size.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StartNavigationDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false here so the returned View is this layout's root. Attaching through
    // LayoutInflater would return the parent, and bind would then search the wrong tree.
    View root = inflater.inflate(R.layout.view_start_navigation_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StartNavigationDialogBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // The label lets every failed lookup share one exit. id is set before each search, so if only
    // messageText is absent the exit sees R.id.messageText.
    missingId: {
      id = R.id.cancelButton;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.cantLocateTitleText;
      TextView cantLocateTitleText = ViewBindings.findChildViewById(rootView, id);
      if (cantLocateTitleText == null) {
        break missingId;
      }

      id = R.id.googleMapsButton;
      Button googleMapsButton = ViewBindings.findChildViewById(rootView, id);
      if (googleMapsButton == null) {
        break missingId;
      }

      id = R.id.messageText;
      TextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      id = R.id.savedParkingDialog;
      ConstraintLayout savedParkingDialog = ViewBindings.findChildViewById(rootView, id);
      if (savedParkingDialog == null) {
        break missingId;
      }

      id = R.id.startYourDriveText;
      TextView startYourDriveText = ViewBindings.findChildViewById(rootView, id);
      if (startYourDriveText == null) {
        break missingId;
      }

      id = R.id.wazeButton;
      Button wazeButton = ViewBindings.findChildViewById(rootView, id);
      if (wazeButton == null) {
        break missingId;
      }

      // A root that is not a FrameLayout passes every lookup and then fails here with
      // ClassCastException.
      return new StartNavigationDialogBinding((FrameLayout) rootView, cancelButton,
          cantLocateTitleText, googleMapsButton, messageText, savedParkingDialog,
          startYourDriveText, wazeButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
