/*
 * Binds a FrameLayout holding one image. bind checks its single required child, navArrivalImage,
 * directly and throws a NullPointerException naming it when absent. Otherwise the root is cast and
 * used for both rootView and rootLayout.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import edu.miami.uhealth.R;

import androidx.viewbinding.ViewBindings;

public final class NavArrivalImageBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageView navArrivalImage;

  @NonNull
  public final FrameLayout rootLayout;

  public NavArrivalImageBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView navArrivalImage, @NonNull FrameLayout rootLayout) {
    this.rootView = rootView;
    this.navArrivalImage = navArrivalImage;
    this.rootLayout = rootLayout;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NavArrivalImageBinding bind(@NonNull View rootView) {
    ImageView navArrivalImage = (ImageView) ViewBindings.findChildViewById(rootView, R.id.navArrivalImage);
    if (navArrivalImage == null) {
      String missingId = rootView.getResources().getResourceName(R.id.navArrivalImage);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The cast runs only after the image is found, so a root of the wrong type throws
    // ClassCastException rather than the missing-view error.
    FrameLayout rootLayout = (FrameLayout) rootView;

    return new NavArrivalImageBinding(rootLayout, navArrivalImage, rootLayout);
  }
}
