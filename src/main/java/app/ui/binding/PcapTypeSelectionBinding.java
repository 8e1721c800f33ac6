/*
 * Exposes the four buttons of the pcap type selection layout as final fields on a LinearLayout
 * root. inflate creates the tree and passes its root to bind. bind resolves the buttons in a fixed
 * order and throws NullPointerException naming the first one it cannot find, so a returned
 * instance always has all four set.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import edu.miami.uhealth.R;

public final class PcapTypeSelectionBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button goToDebugButton;

  @NonNull
  public final Button goToPcapListButton;

  @NonNull
  public final Button useDefaultButton;

  @NonNull
  public final Button useSiteButton;

  public PcapTypeSelectionBinding(@NonNull LinearLayout rootView,
      @NonNull Button goToDebugButton, @NonNull Button goToPcapListButton,
      @NonNull Button useDefaultButton, @NonNull Button useSiteButton) {
    this.rootView = rootView;
    this.goToDebugButton = goToDebugButton;
    this.goToPcapListButton = goToPcapListButton;
    this.useDefaultButton = useDefaultButton;
    this.useSiteButton = useSiteButton;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PcapTypeSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_pcap_type_selection, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PcapTypeSelectionBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Field names drop the pcapType prefix of their ids, so goToDebugButton comes from
      // R.id.pcapTypeGoToDebug. Renaming an id in the layout means changing the constant used
      // here.
      id = R.id.pcapTypeGoToDebug;
      Button goToDebugButton = ViewBindings.findChildViewById(rootView, id);
      if (goToDebugButton == null) {
        break missingId;
      }

      id = R.id.pcapTypeGoToPcapList;
      Button goToPcapListButton = ViewBindings.findChildViewById(rootView, id);
      if (goToPcapListButton == null) {
        break missingId;
      }

      id = R.id.pcapTypeUseDefault;
      Button useDefaultButton = ViewBindings.findChildViewById(rootView, id);
      if (useDefaultButton == null) {
        break missingId;
      }

      id = R.id.pcapTypeUseSite;
      Button useSiteButton = ViewBindings.findChildViewById(rootView, id);
      if (useSiteButton == null) {
        break missingId;
      }

      // The root cast comes last, after all four buttons have been found.
      return new PcapTypeSelectionBinding((LinearLayout) rootView, goToDebugButton,
          goToPcapListButton, useDefaultButton, useSiteButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
