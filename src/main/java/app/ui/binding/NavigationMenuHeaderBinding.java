/*
 * Binds a menu header layout whose root is itself a TextView, so there are no child lookups: bind
 * casts the root and uses it as both rootView and text.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import edu.miami.uhealth.R;

public final class NavigationMenuHeaderBinding {
  @NonNull
  public final TextView rootView;

  @NonNull
  public final TextView text;

  public NavigationMenuHeaderBinding(@NonNull TextView rootView, @NonNull TextView text) {
    this.rootView = rootView;
    this.text = text;
  }

  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static NavigationMenuHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, so bind receives the TextView itself rather than the parent.
    View root = inflater.inflate(R.layout.view_navigation_menu_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NavigationMenuHeaderBinding bind(@NonNull View rootView) {
    // Besides the cast below, this is the way bind fails: a null root becomes a
    // NullPointerException with the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    TextView text = (TextView) rootView;

    return new NavigationMenuHeaderBinding(text, text);
  }
}
