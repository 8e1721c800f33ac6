/*
 * Binds a toolbar layout with a FrameLayout root, a logo ImageView and a MaterialToolbar. inflate
 * builds the tree from its layout resource and passes the root to bind. bind resolves both
 * children or throws, naming the first missing id. Callers reach the root through the public root
 * field. The layout field is the root itself.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.google.android.material.appbar.MaterialToolbar;

import edu.miami.uhealth.R;
import androidx.viewbinding.ViewBindings;

public final class ToolbarWithImageBinding {
  @NonNull
  public final FrameLayout root;

  @NonNull
  public final FrameLayout layout;

  @NonNull
  public final ImageView toolbarLogoImageView;

  @NonNull
  public final MaterialToolbar toolbarView;

  public ToolbarWithImageBinding(@NonNull FrameLayout root, @NonNull FrameLayout layout,
      @NonNull ImageView toolbarLogoImageView, @NonNull MaterialToolbar toolbarView) {
    this.root = root;
    this.layout = layout;
    this.toolbarLogoImageView = toolbarLogoImageView;
    this.toolbarView = toolbarView;
  }

  @NonNull
  public static ToolbarWithImageBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // The false flag returns the layout's root rather than parent, so bind receives the
    // FrameLayout it casts.
    View root = inflater.inflate(R.layout.view_toolbar_with_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarWithImageBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      // This cast runs before any lookup, so a root that is not a FrameLayout fails with
      // ClassCastException even when both children exist.
      FrameLayout layout = (FrameLayout) rootView;

      id = R.id.toolbarLogoImageView;
      ImageView toolbarLogoImageView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (toolbarLogoImageView == null) {
        break missingId;
      }

      id = R.id.toolbarView;
      MaterialToolbar toolbarView = (MaterialToolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbarView == null) {
        break missingId;
      }

      return new ToolbarWithImageBinding((FrameLayout) rootView, layout, toolbarLogoImageView,
          toolbarView);
    }
    // With the logo present and the toolbar missing, id is R.id.toolbarView, and the message ends
    // in id/toolbarView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
