/*
 * Binds the layout R.layout.view_arrival_dialog to nine typed fields: the root FrameLayout, a
 * ConstraintLayout child, four text views and three buttons. inflate creates the tree and passes
 * the root to bind. bind checks each required child in a fixed order and builds the binding only
 * when all eight are found.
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

import edu.miami.uhealth.R;

import androidx.viewbinding.ViewBindings;

public final class ArrivalDialogBinding {
  @NonNull
  public final FrameLayout rootView;

  /**
   * Child container found by id; it is a distinct view from rootView.
   */
  @NonNull
  public final ConstraintLayout arrivalDialog;

  @NonNull
  public final TextView arrivedTitleText;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final TextView orText;

  @NonNull
  public final Button parkingDialogDoneButton;

  @NonNull
  public final Button saveParkingButton;

  @NonNull
  public final TextView siteNameText;

  @NonNull
  public final TextView welcomeTitleText;

  public ArrivalDialogBinding(@NonNull FrameLayout rootView,
      @NonNull ConstraintLayout arrivalDialog, @NonNull TextView arrivedTitleText,
      @NonNull Button cancelButton, @NonNull TextView orText,
      @NonNull Button parkingDialogDoneButton, @NonNull Button saveParkingButton,
      @NonNull TextView siteNameText, @NonNull TextView welcomeTitleText) {
    this.rootView = rootView;
    this.arrivalDialog = arrivalDialog;
    this.arrivedTitleText = arrivedTitleText;
    this.cancelButton = cancelButton;
    this.orText = orText;
    this.parkingDialogDoneButton = parkingDialogDoneButton;
    this.saveParkingButton = saveParkingButton;
    this.siteNameText = siteNameText;
    this.welcomeTitleText = welcomeTitleText;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ArrivalDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root is created detached and gets no layout params from
    // any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ArrivalDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument stays false whatever attachToParent says. With true the inflater would
    // return parent rather than the dialog's root, and bind would search the wrong view.
    View root = inflater.inflate(R.layout.view_arrival_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ArrivalDialogBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order the fields are declared, and each cast assumes the found view has
    // the stated type. A view with the right id but another class throws ClassCastException here,
    // not the NullPointerException below.
    missingId: {
      id = R.id.arrivalDialog;
      ConstraintLayout arrivalDialog = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (arrivalDialog == null) {
        break missingId;
      }

      id = R.id.arrivedTitleText;
      TextView arrivedTitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (arrivedTitleText == null) {
        break missingId;
      }

      id = R.id.cancelButton;
      Button cancelButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.orText;
      TextView orText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (orText == null) {
        break missingId;
      }

      id = R.id.parkingDialogDoneButton;
      Button parkingDialogDoneButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (parkingDialogDoneButton == null) {
        break missingId;
      }

      id = R.id.saveParkingButton;
      Button saveParkingButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (saveParkingButton == null) {
        break missingId;
      }

      id = R.id.siteNameText;
      TextView siteNameText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (siteNameText == null) {
        break missingId;
      }

      id = R.id.welcomeTitleText;
      TextView welcomeTitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (welcomeTitleText == null) {
        break missingId;
      }

      // Casting rootView to FrameLayout means bind accepts only a root of that type; any other
      // root throws ClassCastException even when every child is present.
      return new ArrivalDialogBinding((FrameLayout) rootView, arrivalDialog, arrivedTitleText,
          cancelButton, orText, parkingDialogDoneButton, saveParkingButton, siteNameText,
          welcomeTitleText);
    }
    // Reached only through a break, with id still holding the value set just before the failed
    // lookup. For example, it holds R.id.orText when the three views before it were found but
    // orText was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
