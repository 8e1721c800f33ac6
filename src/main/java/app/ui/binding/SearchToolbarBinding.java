/*
 * Binds the view_toolbar_search layout to typed fields: a FrameLayout root with a MaterialToolbar,
 * a title, a search button, and a search field inside a TextInputLayout. inflate builds the layout
 * and calls bind, which casts the root, finds the five children in order, and throws a
 * NullPointerException naming the first id it cannot find. The rootView and root fields hold the
 * same object.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.textfield.TextInputLayout;
import com.prinelio.client.ui.widget.textfield.ClearFocusEditText;

import edu.miami.uhealth.R;

public final class SearchToolbarBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final FrameLayout root;

  @NonNull
  public final ImageButton toolbarSearchButton;

  /**
   * The cast requires the layout to declare a ClearFocusEditText, or a subclass of it, under
   * R.id.toolbarSearchField.
   */
  @NonNull
  public final ClearFocusEditText toolbarSearchField;

  @NonNull
  public final TextInputLayout toolbarSearchLayout;

  @NonNull
  public final TextView toolbarTitleText;

  @NonNull
  public final MaterialToolbar toolbarView;

  public SearchToolbarBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout root,
      @NonNull ImageButton toolbarSearchButton, @NonNull ClearFocusEditText toolbarSearchField,
      @NonNull TextInputLayout toolbarSearchLayout, @NonNull TextView toolbarTitleText,
      @NonNull MaterialToolbar toolbarView) {
    this.rootView = rootView;
    this.root = root;
    this.toolbarSearchButton = toolbarSearchButton;
    this.toolbarSearchField = toolbarSearchField;
    this.toolbarSearchLayout = toolbarSearchLayout;
    this.toolbarTitleText = toolbarTitleText;
    this.toolbarView = toolbarView;
  }

  @NonNull
  public static SearchToolbarBinding bind(@NonNull View rootView) {
    // Casting before the labeled block means a root that is not a FrameLayout fails with
    // ClassCastException before any child is searched.
    FrameLayout root = (FrameLayout) rootView;
    // id follows each lookup, so the throw below names the view that returned null, e.g.
    // R.id.toolbarView when only the toolbar is missing.
    int id = R.id.toolbarSearchButton;
    missingId: {
      ImageButton toolbarSearchButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (toolbarSearchButton == null) {
        break missingId;
      }

      id = R.id.toolbarSearchField;
      ClearFocusEditText toolbarSearchField = (ClearFocusEditText) ViewBindings.findChildViewById(rootView, id);
      if (toolbarSearchField == null) {
        break missingId;
      }

      id = R.id.toolbarSearchLayout;
      TextInputLayout toolbarSearchLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (toolbarSearchLayout == null) {
        break missingId;
      }

      id = R.id.toolbarTitleText;
      TextView toolbarTitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitleText == null) {
        break missingId;
      }

      id = R.id.toolbarView;
      MaterialToolbar toolbarView = (MaterialToolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbarView == null) {
        break missingId;
      }

      // The cast rootView and the earlier root refer to one view, so the two fields are
      // interchangeable.
      return new SearchToolbarBinding((FrameLayout) rootView, root, toolbarSearchButton,
          toolbarSearchField, toolbarSearchLayout, toolbarTitleText, toolbarView);
    }

    throw new NullPointerException("Missing required view with ID: "
        .concat(rootView.getResources().getResourceName(id)));
  }

  @NonNull
  public static SearchToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout gets parent's layout parameters without being attached. Attaching is an explicit
    // addView that needs a non-null parent.
    View root = inflater.inflate(R.layout.view_toolbar_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
