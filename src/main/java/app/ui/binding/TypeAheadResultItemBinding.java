/*
 * Binds a result item with a LinearLayout root that holds an inner LinearLayout, a label and a
 * thumbnail. inflate builds the tree from its layout resource and passes the root to bind. bind
 * resolves the three children or throws, naming the first missing id. The field names are shorter
 * than the ids they are found by.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import edu.miami.uhealth.R;
import androidx.viewbinding.ViewBindings;

public final class TypeAheadResultItemBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final LinearLayout result;

  @NonNull
  public final TextView label;

  @NonNull
  public final ImageView thumbnail;

  public TypeAheadResultItemBinding(@NonNull LinearLayout root, @NonNull LinearLayout result,
      @NonNull TextView label, @NonNull ImageView thumbnail) {
    this.root = root;
    this.result = result;
    this.label = label;
    this.thumbnail = thumbnail;
  }

  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static TypeAheadResultItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_typeahead_result_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TypeAheadResultItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      // The error path reports the id names, not the field names. A missing thumbnail is reported
      // as id/typeAheadResultThumbnail, for example.
      id = R.id.typeAheadResult;
      // findChildViewById never matches rootView itself, so result must be a descendant
      // LinearLayout with its own id, separate from root.
      LinearLayout result = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (result == null) {
        break missingId;
      }

      id = R.id.typeAheadResultLabel;
      TextView label = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.typeAheadResultThumbnail;
      ImageView thumbnail = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (thumbnail == null) {
        break missingId;
      }

      // Reached only when all three lookups succeed. The root cast still throws if the item's root
      // is not a LinearLayout.
      return new TypeAheadResultItemBinding((LinearLayout) rootView, result, label, thumbnail);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
