/*
 * Wraps the view_care_filter layout, whose root is itself a FilterButton, so bind does no child
 * lookups and only checks and casts the root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.prinelio.client.ui.widget.button.FilterButton;

import edu.miami.uhealth.R;

public final class CareFilterBinding {
  @NonNull
  public final FilterButton rootView;

  public CareFilterBinding(@NonNull FilterButton rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public FilterButton getRoot() {
    return rootView;
  }

  @NonNull
  public static CareFilterBinding bind(@NonNull View rootView) {
    // The explicit null check gives a NullPointerException labeled "rootView"; a root of another
    // type fails at the cast with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new CareFilterBinding((FilterButton) rootView);
  }

  @NonNull
  public static CareFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_care_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
