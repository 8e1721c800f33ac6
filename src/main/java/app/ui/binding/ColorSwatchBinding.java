/*
 * Wraps a small swatch layout under a LinearLayout root: a round image, a hex text and a label
 * text. inflate builds it from resources and forwards the root to bind. bind finds the three
 * children by id and throws, naming the first one that is missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;

import edu.miami.uhealth.R;

public final class ColorSwatchBinding {
  public final LinearLayout rootView;

  public final ShapeableImageView colorCircle;

  public final TextView hex;

  public final TextView label;

  public ColorSwatchBinding(@NonNull LinearLayout rootView, @NonNull ShapeableImageView colorCircle,
      @NonNull TextView hex, @NonNull TextView label) {
    this.rootView = rootView;
    this.colorCircle = colorCircle;
    this.hex = hex;
    this.label = label;
  }

  /**
   * Lookups run in the order colorCircle, hex, label. If several are missing, the message names
   * the earliest, because the first failure breaks out of the block.
   */
  public static ColorSwatchBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.colorCircle;
      ShapeableImageView colorCircle = ViewBindings.findChildViewById(rootView, id);
      if (colorCircle == null) {
        break missingId;
      }

      id = R.id.hex;
      TextView hex = ViewBindings.findChildViewById(rootView, id);
      if (hex == null) {
        break missingId;
      }

      id = R.id.label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      return new ColorSwatchBinding((LinearLayout) rootView, colorCircle, hex, label);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static ColorSwatchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching the view. addView attaches it afterwards
    // only when asked, so parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.view_color_swatch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
