/*
 * Collects the three buttons and the notes text of a pcap playback options layout under one
 * object. inflate expands the layout, optionally adds it to parent, and delegates to bind. bind
 * resolves the four ids in turn and throws on the first one absent. Click handling and the notes
 * content are left to the caller.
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

public final class PcapPlaybackOptionsBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button autoNavButton;

  @NonNull
  public final Button goHomeButton;

  @NonNull
  public final Button goToMapButton;

  @NonNull
  public final TextView notes;

  public PcapPlaybackOptionsBinding(@NonNull LinearLayout rootView,
      @NonNull Button autoNavButton, @NonNull Button goHomeButton, @NonNull Button goToMapButton,
      @NonNull TextView notes) {
    this.rootView = rootView;
    this.autoNavButton = autoNavButton;
    this.goHomeButton = goHomeButton;
    this.goToMapButton = goToMapButton;
    this.notes = notes;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PcapPlaybackOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed so the root gets layout params suited to it, while false keeps the returned
    // view as the layout root instead of parent.
    View root = inflater.inflate(R.layout.view_pcap_playback_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PcapPlaybackOptionsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing required view.
    int id;
    // Each id is written into id before its lookup, so after a break id names exactly the view
    // that failed. For example, a missing go-to-map button is reported even though the two buttons
    // checked before it were found.
    missingId: {
      id = R.id.pcapPlaybackDialogAutoNavButton;
      Button autoNavButton = ViewBindings.findChildViewById(rootView, id);
      if (autoNavButton == null) {
        break missingId;
      }

      id = R.id.pcapPlaybackDialogGoHomeButton;
      Button goHomeButton = ViewBindings.findChildViewById(rootView, id);
      if (goHomeButton == null) {
        break missingId;
      }

      id = R.id.pcapPlaybackDialogGoToMapButton;
      Button goToMapButton = ViewBindings.findChildViewById(rootView, id);
      if (goToMapButton == null) {
        break missingId;
      }

      id = R.id.pcapPlaybackDialogNotes;
      TextView notes = ViewBindings.findChildViewById(rootView, id);
      if (notes == null) {
        break missingId;
      }

      return new PcapPlaybackOptionsBinding((LinearLayout) rootView, autoNavButton, goHomeButton,
          goToMapButton, notes);
    }
    // getResourceName throws Resources.NotFoundException if the id has no resource entry, in which
    // case that exception replaces the message built here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
