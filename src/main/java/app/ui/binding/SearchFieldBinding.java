/*
 * Binds the search field layout: a ConstraintLayout root with a text input and two
 * MaterialButtons, searchLeftButton and searchClearButton. inflate builds it from
 * R.layout.view_search_field. bind looks up searchClearButton, searchInput and searchLeftButton in
 * that order, casting the root between the first and second lookups.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;

import edu.miami.uhealth.R;

import androidx.viewbinding.ViewBindings;

public final class SearchFieldBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton searchClearButton;

  /**
   * Same object as rootView; the constructor receives the cast root twice.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final EditText searchInput;

  @NonNull
  public final MaterialButton searchLeftButton;

  public SearchFieldBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton searchClearButton, @NonNull ConstraintLayout rootLayout,
      @NonNull EditText searchInput, @NonNull MaterialButton searchLeftButton) {
    this.rootView = rootView;
    this.searchClearButton = searchClearButton;
    this.rootLayout = rootLayout;
    this.searchInput = searchInput;
    this.searchLeftButton = searchLeftButton;
  }

  @NonNull
  public static SearchFieldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Created detached, then added to parent only when attachToParent is true; parent must then be
    // non-null or addView throws.
    View root = inflater.inflate(R.layout.view_search_field, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchFieldBinding bind(@NonNull View rootView) {
    int id;
    // The first lookup runs before any cast, so a missing searchClearButton is reported even when
    // the root has the wrong type.
    missingId: {
      id = R.id.searchClearButton;
      MaterialButton searchClearButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (searchClearButton == null) {
        break missingId;
      }

      // Cast before searchInput is looked up. Once searchClearButton has been found, a root that
      // is not a ConstraintLayout fails with ClassCastException even if searchInput is also
      // missing.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = R.id.searchInput;
      EditText searchInput = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (searchInput == null) {
        break missingId;
      }

      id = R.id.searchLeftButton;
      MaterialButton searchLeftButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (searchLeftButton == null) {
        break missingId;
      }

      return new SearchFieldBinding(rootLayout, searchClearButton, rootLayout,
          searchInput, searchLeftButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
