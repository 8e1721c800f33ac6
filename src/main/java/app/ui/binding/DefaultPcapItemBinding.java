/*
 * Inflates or binds the view_default_pcap_item layout and exposes its LinearLayout root, a
 * MaterialButton and a title TextView. There is only the three-argument inflate. Callers must
 * always state a parent, which may be null, and whether to attach to it. bind must find both
 * children, or it throws.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.button.MaterialButton;

import edu.miami.uhealth.R;
import androidx.viewbinding.ViewBindings;

public final class DefaultPcapItemBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final MaterialButton defaultPcapActionButton;

  @NonNull
  public final TextView defaultPcapTitle;

  /**
   * Keeps the given views as they are; bind is the path that ensures they belong to one tree.
   */
  public DefaultPcapItemBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton defaultPcapActionButton, @NonNull TextView defaultPcapTitle) {
    this.rootView = rootView;
    this.defaultPcapActionButton = defaultPcapActionButton;
    this.defaultPcapTitle = defaultPcapTitle;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * The inflater gets parent for layout params but never attaches; addView does that when asked,
   * and a null parent then fails there.
   */
  @NonNull
  public static DefaultPcapItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_default_pcap_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The button is looked up before the title. With both absent, the message names
   * defaultPcapActionButton only. The final cast to LinearLayout throws ClassCastException if the
   * root is another kind of view.
   */
  @NonNull
  public static DefaultPcapItemBinding bind(@NonNull View rootView) {
    // Leaving the block early keeps the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.defaultPcapActionButton;
      MaterialButton defaultPcapActionButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (defaultPcapActionButton == null) {
        break missingId;
      }

      id = R.id.defaultPcapTitle;
      TextView defaultPcapTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (defaultPcapTitle == null) {
        break missingId;
      }

      return new DefaultPcapItemBinding((LinearLayout) rootView, defaultPcapActionButton,
          defaultPcapTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
