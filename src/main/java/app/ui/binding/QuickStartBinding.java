/*
 * Binds the fragment_quick_start layout to typed fields: a FrameLayout root holding a progress
 * overlay, a content ConstraintLayout with a hospital logo, a next button, and a container for
 * page fragments. inflate builds the layout and calls bind. bind finds each required child in
 * order and ends with a NullPointerException naming the first id it cannot find. The root is
 * stored as both rootView and rootFrame.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;

import edu.miami.uhealth.R;

public final class QuickStartBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final FrameLayout progressOverlay;

  @NonNull
  public final ConstraintLayout quickStartContentLayout;

  @NonNull
  public final ImageView quickStartHospitalLogo;

  /**
   * Same object as rootView; bind casts the root rather than looking it up.
   */
  @NonNull
  public final FrameLayout rootFrame;

  @NonNull
  public final Button quickStartNextButton;

  @NonNull
  public final FragmentContainerView quickStartPageContainer;

  public QuickStartBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout progressOverlay, @NonNull ConstraintLayout quickStartContentLayout,
      @NonNull ImageView quickStartHospitalLogo, @NonNull FrameLayout rootFrame,
      @NonNull Button quickStartNextButton,
      @NonNull FragmentContainerView quickStartPageContainer) {
    this.rootView = rootView;
    this.progressOverlay = progressOverlay;
    this.quickStartContentLayout = quickStartContentLayout;
    this.quickStartHospitalLogo = quickStartHospitalLogo;
    this.rootFrame = rootFrame;
    this.quickStartNextButton = quickStartNextButton;
    this.quickStartPageContainer = quickStartPageContainer;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QuickStartBinding bind(@NonNull View rootView) {
    // Starting id at the first lookup and reassigning it before each later one keeps it equal to
    // the failing id when a break reaches the throw.
    int id = R.id.progressOverlay;
    missingId: {
      FrameLayout progressOverlay = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (progressOverlay == null) {
        break missingId;
      }

      id = R.id.quickStartContentLayout;
      ConstraintLayout quickStartContentLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (quickStartContentLayout == null) {
        break missingId;
      }

      id = R.id.quickStartHospitalLogo;
      ImageView quickStartHospitalLogo = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (quickStartHospitalLogo == null) {
        break missingId;
      }

      // The cast comes after three lookups, so a root that is not a FrameLayout throws
      // ClassCastException only if the progress overlay, the content layout and the logo were all
      // found.
      FrameLayout root = (FrameLayout) rootView;

      id = R.id.quickStartNextButton;
      Button quickStartNextButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (quickStartNextButton == null) {
        break missingId;
      }

      id = R.id.quickStartPageContainer;
      FragmentContainerView quickStartPageContainer =
          (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
      if (quickStartPageContainer == null) {
        break missingId;
      }

      // root is passed twice, filling both rootView and rootFrame.
      return new QuickStartBinding(root, progressOverlay,
          quickStartContentLayout, quickStartHospitalLogo, root, quickStartNextButton,
          quickStartPageContainer);
    }

    throw new NullPointerException("Missing required view with ID: "
        .concat(rootView.getResources().getResourceName(id)));
  }

  @NonNull
  public static QuickStartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout parameters only. Attachment is a separate addView, so attachToParent
    // true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_quick_start, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
