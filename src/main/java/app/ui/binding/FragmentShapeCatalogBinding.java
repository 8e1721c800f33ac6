/*
 * Keeps the shape catalog layout's ScrollView root for a fragment. inflate builds the layout and
 * hands it to bind. No children are looked up, so bind only checks for null and casts.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import edu.miami.uhealth.R;

/**
 * Bound views of fragment_shape_catalog: the catalog's ScrollView root (its shape samples are only
 * shown, never looked up).
 */
public final class FragmentShapeCatalogBinding {
  @NonNull
  public final ScrollView rootView;

  /**
   * Private, so instances come only from inflate or bind.
   */
  private FragmentShapeCatalogBinding(@NonNull ScrollView rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentShapeCatalogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_shape_catalog, parent, false);
    // A true attachToParent needs a non-null parent, or addView is called on null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentShapeCatalogBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // Throws ClassCastException if the layout's root is not a ScrollView.
    return new FragmentShapeCatalogBinding((ScrollView) rootView);
  }
}
