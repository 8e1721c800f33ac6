/*
 * Wraps a pcap item layout: a ConstraintLayout root holding an action button, a layout barrier and
 * five text views. A caller can call inflate, which expands the layout and passes its root to
 * bind, or call bind directly on a view it already has. bind looks up the seven ids in a fixed
 * order and returns the binding only when all of them exist. Otherwise it throws, naming the first
 * one missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import edu.miami.uhealth.R;

public final class PcapItemBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton actionButton;

  /**
   * A Barrier is a ConstraintLayout helper that positions other views and draws nothing. bind
   * still insists on finding it like any other child, so removing it from the layout breaks bind.
   */
  @NonNull
  public final Barrier bottomBarrier;

  @NonNull
  public final TextView createdAtText;

  @NonNull
  public final TextView createdByText;

  @NonNull
  public final TextView deviceInfo;

  @NonNull
  public final TextView dialogNotesText;

  @NonNull
  public final TextView pcapId;

  public PcapItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton actionButton, @NonNull Barrier bottomBarrier,
      @NonNull TextView createdAtText, @NonNull TextView createdByText,
      @NonNull TextView deviceInfo, @NonNull TextView dialogNotesText, @NonNull TextView pcapId) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.bottomBarrier = bottomBarrier;
    this.createdAtText = createdAtText;
    this.createdByText = createdByText;
    this.deviceInfo = deviceInfo;
    this.dialogNotesText = dialogNotesText;
    this.pcapId = pcapId;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PcapItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflated root is returned even when attaching, because inflate is told not to attach and
    // parent.addView does it afterwards. A null parent with attachToParent true throws from
    // addView.
    View root = inflater.inflate(R.layout.view_pcap_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PcapItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing required view.
    int id;
    // If both deviceInfo and pcapId are absent, the exception names only deviceInfo, because the
    // checks run in declaration order and stop at the first gap.
    missingId: {
      id = R.id.actionButton;
      MaterialButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.bottomBarrier;
      Barrier bottomBarrier = ViewBindings.findChildViewById(rootView, id);
      if (bottomBarrier == null) {
        break missingId;
      }

      id = R.id.createdAtText;
      TextView createdAtText = ViewBindings.findChildViewById(rootView, id);
      if (createdAtText == null) {
        break missingId;
      }

      id = R.id.createdByText;
      TextView createdByText = ViewBindings.findChildViewById(rootView, id);
      if (createdByText == null) {
        break missingId;
      }

      id = R.id.deviceInfo;
      TextView deviceInfo = ViewBindings.findChildViewById(rootView, id);
      if (deviceInfo == null) {
        break missingId;
      }

      id = R.id.dialogNotesText;
      TextView dialogNotesText = ViewBindings.findChildViewById(rootView, id);
      if (dialogNotesText == null) {
        break missingId;
      }

      id = R.id.pcapId;
      TextView pcapId = ViewBindings.findChildViewById(rootView, id);
      if (pcapId == null) {
        break missingId;
      }

      // The ConstraintLayout cast comes after all lookups, so a wrong root type surfaces as
      // ClassCastException only when every child was found.
      return new PcapItemBinding((ConstraintLayout) rootView, actionButton, bottomBarrier,
          createdAtText, createdByText, deviceInfo, dialogNotesText, pcapId);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
