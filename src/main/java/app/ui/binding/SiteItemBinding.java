/*
 * Binds a site list item: a FrameLayout root holding a site name text and a divider view. inflate
 * creates the item, optionally attaches it, and calls bind. bind finds both children by id and
 * throws on the first one absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import edu.miami.uhealth.R;

public final class SiteItemBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final View resultDivider;

  @NonNull
  public final TextView siteName;

  public SiteItemBinding(@NonNull FrameLayout rootView, @NonNull View resultDivider,
      @NonNull TextView siteName) {
    this.rootView = rootView;
    this.resultDivider = resultDivider;
    this.siteName = siteName;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SiteItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns the item root itself, which bind must receive. When a
    // parent is given, the root still gets layout params from it.
    View root = inflater.inflate(R.layout.view_site_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SiteItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing required view.
    int id;
    missingId: {
      id = R.id.resultDivider;
      View resultDivider = ViewBindings.findChildViewById(rootView, id);
      if (resultDivider == null) {
        break missingId;
      }

      id = R.id.siteName;
      TextView siteName = ViewBindings.findChildViewById(rootView, id);
      if (siteName == null) {
        break missingId;
      }

      // The FrameLayout cast follows both lookups, so a root of another type throws
      // ClassCastException instead of the missing-view error.
      return new SiteItemBinding((FrameLayout) rootView, resultDivider, siteName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
