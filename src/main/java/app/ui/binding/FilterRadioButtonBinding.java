/*
 * Wraps an inflated filter row so callers reach its cell, divider, label and radio button through
 * typed final fields, with a LinearLayout as the root. inflate builds the view tree from the
 * layout resource and passes its root to bind. bind resolves each child by id and either returns a
 * complete binding or throws, naming the first id it could not find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import edu.miami.uhealth.R;
import androidx.viewbinding.ViewBindings;

public final class FilterRadioButtonBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final ConstraintLayout cell;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView label;

  @NonNull
  public final RadioButton radioButton;

  public FilterRadioButtonBinding(@NonNull LinearLayout root, @NonNull ConstraintLayout cell,
      @NonNull View divider, @NonNull TextView label, @NonNull RadioButton radioButton) {
    this.root = root;
    this.cell = cell;
    this.divider = divider;
    this.label = label;
    this.radioButton = radioButton;
  }

  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static FilterRadioButtonBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout's own root, still given the parent's
    // layout params, and that root is what bind needs. Attaching inside inflate would return
    // parent instead.
    View root = inflater.inflate(R.layout.view_filter_radiobutton, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FilterRadioButtonBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // Each lookup sets id before checking the result, so after a break id holds the id that came
    // back null; with the cell present and the divider absent, id is left at R.id.divider.
    missingId: {
      id = R.id.cell;
      ConstraintLayout cell = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (cell == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.label;
      TextView label = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.radioButton;
      RadioButton radioButton = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (radioButton == null) {
        break missingId;
      }

      // If the layout's root is not a LinearLayout, this cast throws ClassCastException rather
      // than the NullPointerException below.
      return new FilterRadioButtonBinding((LinearLayout) rootView, cell, divider, label,
          radioButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
