/*
 * Wraps a layout in which only the root view is referenced. bind just checks the root for null and
 * stores it, and inflate creates the layout and forwards the root to bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import edu.miami.uhealth.R;

public final class IndoorMapBinding {
  public final View rootView;

  public IndoorMapBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  public static IndoorMapBinding bind(@NonNull View rootView) {
    // This explicit check is needed because no child lookup would otherwise touch rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new IndoorMapBinding(rootView);
  }

  public static IndoorMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_indoor_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
