/*
 * Binds the menu dialog layout, a vertical list of text views and labels plus one button, to final
 * fields so dialog code can set text and listeners without repeated lookups. The one-argument
 * inflate builds a detached tree for use as dialog content, and the three-argument form can add it
 * to a parent; both end in bind. bind checks ten children in turn and fails with the resource name
 * of the first absent one, so any returned instance has every field set.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import edu.miami.uhealth.R;

public final class PcapMenuDialogBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Refers to the same object as rootView, because bind fills both from the one root cast.
   */
  @NonNull
  public final LinearLayout layout;

  @NonNull
  public final TextView pcapMenuCoreText;

  @NonNull
  public final TextView pcapMenuIndoorText;

  @NonNull
  public final TextView pcapMenuNotesLabel;

  @NonNull
  public final TextView pcapMenuNotesText;

  @NonNull
  public final TextView pcapMenuPcapSiteLabel;

  @NonNull
  public final TextView pcapMenuPcapSiteText;

  @NonNull
  public final TextView pcapMenuRegionText;

  @NonNull
  public final TextView pcapMenuSiteText;

  @NonNull
  public final TextView pcapPlayingStatusText;

  /**
   * bind finds this button under R.id.pcapTypeText, so layout edits must keep that id on the
   * button.
   */
  @NonNull
  public final Button pcapTypeButton;

  public PcapMenuDialogBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout layout,
      @NonNull TextView pcapMenuCoreText, @NonNull TextView pcapMenuIndoorText,
      @NonNull TextView pcapMenuNotesLabel, @NonNull TextView pcapMenuNotesText,
      @NonNull TextView pcapMenuPcapSiteLabel, @NonNull TextView pcapMenuPcapSiteText,
      @NonNull TextView pcapMenuRegionText, @NonNull TextView pcapMenuSiteText,
      @NonNull TextView pcapPlayingStatusText, @NonNull Button pcapTypeButton) {
    this.rootView = rootView;
    this.layout = layout;
    this.pcapMenuCoreText = pcapMenuCoreText;
    this.pcapMenuIndoorText = pcapMenuIndoorText;
    this.pcapMenuNotesLabel = pcapMenuNotesLabel;
    this.pcapMenuNotesText = pcapMenuNotesText;
    this.pcapMenuPcapSiteLabel = pcapMenuPcapSiteLabel;
    this.pcapMenuPcapSiteText = pcapMenuPcapSiteText;
    this.pcapMenuRegionText = pcapMenuRegionText;
    this.pcapMenuSiteText = pcapMenuSiteText;
    this.pcapPlayingStatusText = pcapPlayingStatusText;
    this.pcapTypeButton = pcapTypeButton;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PcapMenuDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so nothing is attached and the root's layout_ attributes have no parent to
    // resolve against. The caller places the returned root, for example as dialog content.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PcapMenuDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done separately through addView so that inflate returns the layout's own root,
    // which bind needs, instead of the parent.
    View root = inflater.inflate(R.layout.dialog_pcap_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PcapMenuDialogBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // This cast runs before any lookup, so a root that is not a LinearLayout fails with
      // ClassCastException even when all children exist.
      LinearLayout layout = (LinearLayout) rootView;
      // From here each id is stored before its lookup. A null result breaks out of the block with
      // id naming that view, and later views are not searched.
      id = R.id.pcapMenuCoreText;
      TextView pcapMenuCoreText = ViewBindings.findChildViewById(rootView, id);
      if (pcapMenuCoreText == null) {
        break missingId;
      }

      id = R.id.pcapMenuIndoorText;
      TextView pcapMenuIndoorText = ViewBindings.findChildViewById(rootView, id);
      if (pcapMenuIndoorText == null) {
        break missingId;
      }

      id = R.id.pcapMenuNotesLabel;
      TextView pcapMenuNotesLabel = ViewBindings.findChildViewById(rootView, id);
      if (pcapMenuNotesLabel == null) {
        break missingId;
      }

      id = R.id.pcapMenuNotesText;
      TextView pcapMenuNotesText = ViewBindings.findChildViewById(rootView, id);
      if (pcapMenuNotesText == null) {
        break missingId;
      }

      id = R.id.pcapMenuPcapSiteLabel;
      TextView pcapMenuPcapSiteLabel = ViewBindings.findChildViewById(rootView, id);
      if (pcapMenuPcapSiteLabel == null) {
        break missingId;
      }

      id = R.id.pcapMenuPcapSiteText;
      TextView pcapMenuPcapSiteText = ViewBindings.findChildViewById(rootView, id);
      if (pcapMenuPcapSiteText == null) {
        break missingId;
      }

      id = R.id.pcapMenuRegionText;
      TextView pcapMenuRegionText = ViewBindings.findChildViewById(rootView, id);
      if (pcapMenuRegionText == null) {
        break missingId;
      }

      id = R.id.pcapMenuSiteText;
      TextView pcapMenuSiteText = ViewBindings.findChildViewById(rootView, id);
      if (pcapMenuSiteText == null) {
        break missingId;
      }

      id = R.id.pcapPlayingStatusText;
      TextView pcapPlayingStatusText = ViewBindings.findChildViewById(rootView, id);
      if (pcapPlayingStatusText == null) {
        break missingId;
      }

      id = R.id.pcapTypeText;
      Button pcapTypeButton = ViewBindings.findChildViewById(rootView, id);
      if (pcapTypeButton == null) {
        break missingId;
      }

      return new PcapMenuDialogBinding((LinearLayout) rootView, layout, pcapMenuCoreText,
          pcapMenuIndoorText, pcapMenuNotesLabel, pcapMenuNotesText, pcapMenuPcapSiteLabel,
          pcapMenuPcapSiteText, pcapMenuRegionText, pcapMenuSiteText, pcapPlayingStatusText,
          pcapTypeButton);
    }
    // getResourceName turns the integer id into its package-qualified resource name. If
    // pcapMenuNotesText were absent, for example, the message would end in id/pcapMenuNotesText.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
