/*
 * Binds the view_filter_button layout to typed fields: a ConstraintLayout root with a LinearLayout
 * button that contains an icon and a text. inflate builds the layout and hands it to bind, which
 * finds the three children in order and throws a NullPointerException naming the first missing id.
 * The root is exposed through the public rootView field.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import edu.miami.uhealth.R;

public final class FilterButtonBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout filterButton;

  @NonNull
  public final ImageView filterButtonIcon;

  @NonNull
  public final TextView filterButtonText;

  public FilterButtonBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout filterButton, @NonNull ImageView filterButtonIcon,
      @NonNull TextView filterButtonText) {
    this.rootView = rootView;
    this.filterButton = filterButton;
    this.filterButtonIcon = filterButtonIcon;
    this.filterButtonText = filterButtonText;
  }

  @NonNull
  public static FilterButtonBinding bind(@NonNull View rootView) {
    // Each lookup overwrites id before searching, so at the throw it still holds the id that
    // returned null.
    int id = R.id.filterButton;
    missingId: {
      LinearLayout filterButton = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (filterButton == null) {
        break missingId;
      }

      id = R.id.filterButtonIcon;
      ImageView filterButtonIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (filterButtonIcon == null) {
        break missingId;
      }

      id = R.id.filterButtonText;
      TextView filterButtonText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (filterButtonText == null) {
        break missingId;
      }

      // The root is cast only here, after all three lookups succeed, so a wrong root type shows up
      // as ClassCastException rather than as a missing-view error.
      return new FilterButtonBinding((ConstraintLayout) rootView, filterButton, filterButtonIcon,
          filterButtonText);
    }

    throw new NullPointerException("Missing required view with ID: "
        .concat(rootView.getResources().getResourceName(id)));
  }

  @NonNull
  public static FilterButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent supplies layout parameters, while false defers attachment to the explicit
    // addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.view_filter_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
