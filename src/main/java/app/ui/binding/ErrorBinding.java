/*
 * Binds the activity_error layout, whose root FrameLayout is the only view it exposes. bind checks
 * the root for null and casts it, with no child lookups. The one-argument inflate creates the tree
 * without a parent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import edu.miami.uhealth.R;

public final class ErrorBinding {
  @NonNull
  public final FrameLayout rootView;

  public ErrorBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ErrorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ErrorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_error, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ErrorBinding bind(@NonNull View rootView) {
    // Casting null would not throw, so without this check a binding holding a null root could be
    // created.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ErrorBinding((FrameLayout) rootView);
  }
}
