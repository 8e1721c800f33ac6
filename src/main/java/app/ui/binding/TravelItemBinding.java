/*
 * Binds a row that is already inflated, with a ConstraintLayout root, an ImageView icon and a
 * TextView. There is no inflate method, so the caller supplies the view. bind resolves both
 * children or throws, naming the first missing id.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import edu.miami.uhealth.R;
import androidx.viewbinding.ViewBindings;

public final class TravelItemBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final ImageView travelIcon;

  @NonNull
  public final TextView travelText;

  public TravelItemBinding(@NonNull ConstraintLayout root, @NonNull ImageView travelIcon,
      @NonNull TextView travelText) {
    this.root = root;
    this.travelIcon = travelIcon;
    this.travelText = travelText;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static TravelItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // The icon is checked before the text, so a row missing both is reported as missing
    // travelIcon.
    missingId: {
      id = R.id.travelIcon;
      ImageView travelIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (travelIcon == null) {
        break missingId;
      }

      id = R.id.travelText;
      TextView travelText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (travelText == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the row's root is not a ConstraintLayout.
      return new TravelItemBinding((ConstraintLayout) rootView, travelIcon, travelText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
