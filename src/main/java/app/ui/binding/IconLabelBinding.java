/*
 * Binds an icon-and-label layout that offers no inflate method, so callers pass an already
 * inflated view to bind. bind looks up the icon and then the label under that root, and casts the
 * root to LinearLayout. If either child is missing, it throws a NullPointerException naming the
 * resource of the missing id.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import edu.miami.uhealth.R;
import androidx.viewbinding.ViewBindings;

/**
 * View Binding class for a layout with an icon and a label.
 */
@SuppressWarnings("ALL")
public final class IconLabelBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView label;

  public IconLabelBinding(@NonNull LinearLayout rootView, @NonNull ImageView icon,
      @NonNull TextView label) {
    this.rootView = rootView;
    this.icon = icon;
    this.label = label;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Accepts only a view that is already in a hierarchy, for example the root of an included layout
   * found by another binding.
   */
  @NonNull
  public static IconLabelBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Breaking out skips the constructor call. id is left at icon or label, whichever lookup
    // failed first, for the message below.
    missingId: {
      id = R.id.icon;
      ImageView icon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.label;
      TextView label = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      // Casting the root here means a non-LinearLayout root throws ClassCastException, even after
      // both children were found.
      return new IconLabelBinding((LinearLayout) rootView, icon, label);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
