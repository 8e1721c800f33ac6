/*
 * Wraps the fragment_practice_locations layout, whose root is a RecyclerView, so bind makes no
 * child lookups and exposes that one view as both rootView and recyclerView.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import edu.miami.uhealth.R;

public final class PracticeLocationsBinding {
  @NonNull
  public final RecyclerView rootView;

  @NonNull
  public final RecyclerView recyclerView;

  public PracticeLocationsBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
  }

  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static PracticeLocationsBinding bind(@NonNull View rootView) {
    // A null root fails here with the message "rootView"; a root of another type fails at the
    // RecyclerView cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    RecyclerView recyclerView = (RecyclerView) rootView;

    return new PracticeLocationsBinding((RecyclerView) rootView, recyclerView);
  }

  @NonNull
  public static PracticeLocationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true, the root is added by addView after inflation, so parent must then
    // be non-null.
    View root = inflater.inflate(R.layout.fragment_practice_locations, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
