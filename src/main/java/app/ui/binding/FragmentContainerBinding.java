/*
 * Wraps a layout whose single view, a FragmentContainerView, is both the root and the container.
 * bind does not search for any children: it checks the view it receives for null and casts it to
 * FragmentContainerView. Both fields therefore point to the same object. Any other root type fails
 * the cast with ClassCastException.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;

import edu.miami.uhealth.R;

/**
 * View Binding class for the view_fragment_container.xml layout file.
 */
@SuppressWarnings("ALL")
public final class FragmentContainerBinding {
  @NonNull
  public final FragmentContainerView rootView;

  /**
   * Same object as rootView, kept under a separate name so callers can refer to the container
   * directly.
   */
  @NonNull
  public final FragmentContainerView container;

  public FragmentContainerBinding(@NonNull FragmentContainerView rootView,
      @NonNull FragmentContainerView container) {
    this.rootView = rootView;
    this.container = container;
  }

  @NonNull
  public FragmentContainerView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentContainerBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attachment, so the returned root is not yet part of any
    // hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the container itself. bind depends on this because
    // it casts the view it receives rather than searching under it.
    View root = inflater.inflate(R.layout.view_fragment_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentContainerBinding bind(@NonNull View rootView) {
    // Explicit guard, since this bind performs no lookup that would otherwise reject a null view.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A direct cast instead of a lookup, because the root view is the container.
    FragmentContainerView container = (FragmentContainerView) rootView;

    return new FragmentContainerBinding((FragmentContainerView) rootView, container);
  }
}
