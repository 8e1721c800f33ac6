/*
 * Binds the views of the view_cant_find_you_dialog layout to typed fields: a FrameLayout root
 * holding title, message and "or" texts, two spinners, and cancel, drive and walk buttons. Either
 * inflate overload builds the layout and calls bind, which checks each required child in order.
 * bind stops at the first missing child with a NullPointerException that names its id. The root is
 * stored twice, as rootView and rootFrame.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import edu.miami.uhealth.R;

public final class CantFindYouDialogBinding {
  @NonNull
  public final FrameLayout rootView;

  /**
   * Bound from R.id.cantLocateTitleText, so that id name, not the field name, appears in a
   * missing-view error.
   */
  @NonNull
  public final TextView cantLocateTitle;

  @NonNull
  public final ProgressBar dialogSpinner;

  @NonNull
  public final Button driveButton;

  @NonNull
  public final ConstraintLayout locatingUserDialog;

  @NonNull
  public final Button locatingUserDialogCancelButton;

  /**
   * Same object as rootView; no lookup is made for it, because bind casts the root itself.
   */
  @NonNull
  public final FrameLayout rootFrame;

  @NonNull
  public final ProgressBar locatingUserSpinner;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final TextView orText;

  @NonNull
  public final Button walkButton;

  public CantFindYouDialogBinding(@NonNull FrameLayout rootView,
      @NonNull TextView cantLocateTitle, @NonNull ProgressBar dialogSpinner,
      @NonNull Button driveButton, @NonNull ConstraintLayout locatingUserDialog,
      @NonNull Button locatingUserDialogCancelButton, @NonNull FrameLayout rootFrame,
      @NonNull ProgressBar locatingUserSpinner, @NonNull TextView messageText,
      @NonNull TextView orText, @NonNull Button walkButton) {
    this.rootView = rootView;
    this.cantLocateTitle = cantLocateTitle;
    this.dialogSpinner = dialogSpinner;
    this.driveButton = driveButton;
    this.locatingUserDialog = locatingUserDialog;
    this.locatingUserDialogCancelButton = locatingUserDialogCancelButton;
    this.rootFrame = rootFrame;
    this.locatingUserSpinner = locatingUserSpinner;
    this.messageText = messageText;
    this.orText = orText;
    this.walkButton = walkButton;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CantFindYouDialogBinding bind(@NonNull View rootView) {
    // The labeled block lets every failed lookup jump straight to the single throw below, with id
    // still set to the id that failed.
    int id = R.id.cantLocateTitleText;
    missingId: {
      TextView cantLocateTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (cantLocateTitle == null) {
        break missingId;
      }

      id = R.id.dialogSpinner;
      ProgressBar dialogSpinner = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (dialogSpinner == null) {
        break missingId;
      }

      id = R.id.driveButton;
      Button driveButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (driveButton == null) {
        break missingId;
      }

      id = R.id.locatingUserDialog;
      ConstraintLayout locatingUserDialog = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (locatingUserDialog == null) {
        break missingId;
      }

      id = R.id.locatingUserDialogCancelButton;
      Button locatingUserDialogCancelButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (locatingUserDialogCancelButton == null) {
        break missingId;
      }

      // The cast sits between lookups, so a root that is not a FrameLayout surfaces as
      // ClassCastException only after the first five children have been found.
      FrameLayout rootFrame = (FrameLayout) rootView;

      id = R.id.locatingUserSpinner;
      ProgressBar locatingUserSpinner = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (locatingUserSpinner == null) {
        break missingId;
      }

      id = R.id.messageText;
      TextView messageText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      id = R.id.orText;
      TextView orText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (orText == null) {
        break missingId;
      }

      id = R.id.walkButton;
      Button walkButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (walkButton == null) {
        break missingId;
      }

      return new CantFindYouDialogBinding(rootFrame, cantLocateTitle, dialogSpinner,
          driveButton, locatingUserDialog, locatingUserDialogCancelButton,
          rootFrame, locatingUserSpinner, messageText, orText, walkButton);
    }

    // getResourceName renders the failing numeric id as its resource name, e.g. one ending in
    // "id/walkButton" when the walk button is the first missing view.
    throw new NullPointerException("Missing required view with ID: "
        .concat(rootView.getResources().getResourceName(id)));
  }

  @NonNull
  public static CantFindYouDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds the dialog detached: with no parent, no layout parameters come from a container and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CantFindYouDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent only triggers a manual addView after inflation, so a true flag with a null
    // parent throws NullPointerException there.
    View root = inflater.inflate(R.layout.view_cant_find_you_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
