/*
 * Binds a layout whose root view is itself a MaterialButton, so there are no child lookups. bind
 * only checks rootView for null, throwing NullPointerException with the message rootView, and then
 * casts it.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.material.button.MaterialButton;

public final class SingleButtonBinding {
  @NonNull
  public final MaterialButton root;

  public SingleButtonBinding(@NonNull MaterialButton root) {
    this.root = root;
  }

  @NonNull
  public MaterialButton getRoot() {
    return root;
  }

  @NonNull
  public static SingleButtonBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new SingleButtonBinding((MaterialButton) rootView);
  }
}
