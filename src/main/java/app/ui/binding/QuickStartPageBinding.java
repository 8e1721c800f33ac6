/*
 * Binds one page layout with a ConstraintLayout root, an ImageView and a TextView. inflate builds
 * the tree from the page layout resource and passes its root to bind. bind resolves both children
 * or throws, naming the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import edu.miami.uhealth.R;
import androidx.viewbinding.ViewBindings;

public final class QuickStartPageBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final ImageView quickStartImage;

  @NonNull
  public final TextView quickStartText;

  public QuickStartPageBinding(@NonNull ConstraintLayout root,
      @NonNull ImageView quickStartImage, @NonNull TextView quickStartText) {
    this.root = root;
    this.quickStartImage = quickStartImage;
    this.quickStartText = quickStartText;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static QuickStartPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is nullable here; without it the inflater has no parent layout params to give the
    // page root. The false flag makes the inflater return that root for bind.
    View root = inflater.inflate(R.layout.fragment_quick_start_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QuickStartPageBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // The image is looked up first, so a page missing both views is reported as missing
    // quickStartImage.
    missingId: {
      id = R.id.quickStartImage;
      ImageView quickStartImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (quickStartImage == null) {
        break missingId;
      }

      id = R.id.quickStartText;
      TextView quickStartText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (quickStartText == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the page's root is not a ConstraintLayout.
      return new QuickStartPageBinding((ConstraintLayout) rootView, quickStartImage,
          quickStartText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
