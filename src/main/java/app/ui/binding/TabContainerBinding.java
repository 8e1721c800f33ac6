/*
 * Binds a layout whose root is itself a FragmentContainerView, with no other children referenced.
 * bind casts the root and stores it twice, and inflate builds the layout and forwards its root to
 * bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;

import edu.miami.uhealth.R;

public final class TabContainerBinding {
  public final FragmentContainerView rootView;

  public final FragmentContainerView rootAlias;

  public TabContainerBinding(@NonNull FragmentContainerView rootView,
      @NonNull FragmentContainerView rootAlias) {
    this.rootView = rootView;
    this.rootAlias = rootAlias;
  }

  public static TabContainerBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException if the inflated root is any other view type. rootView and
    // rootAlias then refer to the same object.
    FragmentContainerView rootView_ = (FragmentContainerView) rootView;
    return new TabContainerBinding(rootView_, rootView_);
  }

  public static TabContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_tab_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public FragmentContainerView getRoot() {
    return rootView;
  }
}
