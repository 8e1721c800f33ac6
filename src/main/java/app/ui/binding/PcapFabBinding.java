/*
 * Binds an existing tree whose root is a FrameLayout holding a FloatingActionButton found by id.
 * There is no inflate here, so the caller must already have the views. bind needs that one child
 * to be present.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import edu.miami.uhealth.R;
import androidx.viewbinding.ViewBindings;

public final class PcapFabBinding {
  @NonNull
  public final FrameLayout rootView;

  /**
   * The root FrameLayout again, the same object as rootView.
   */
  @NonNull
  public final FrameLayout rootLayout;

  @NonNull
  public final FloatingActionButton pcapFab;

  public PcapFabBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout rootLayout,
      @NonNull FloatingActionButton pcapFab) {
    this.rootView = rootView;
    this.rootLayout = rootLayout;
    this.pcapFab = pcapFab;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * One required child, so a plain null check replaces the labeled block. A missing pcapFab throws
   * with its resource name, and a root that is not a FrameLayout throws ClassCastException.
   */
  @NonNull
  public static PcapFabBinding bind(@NonNull View rootView) {
    FrameLayout rootLayout = (FrameLayout) rootView;

    FloatingActionButton pcapFab = (FloatingActionButton) ViewBindings.findChildViewById(rootView, R.id.pcapFab);
    if (pcapFab == null) {
      String missingId = rootView.getResources().getResourceName(R.id.pcapFab);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new PcapFabBinding((FrameLayout) rootView, rootLayout, pcapFab);
  }
}
