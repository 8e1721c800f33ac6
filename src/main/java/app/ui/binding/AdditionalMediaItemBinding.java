/*
 * Binds a layout whose whole content is one ImageView, so rootView and image are the same view;
 * inflate builds it from view_additional_media_item and bind only checks and casts the root, with
 * no child lookups.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import edu.miami.uhealth.R;

public final class AdditionalMediaItemBinding {
  @NonNull
  public final ImageView rootView;

  @NonNull
  public final ImageView image;

  public AdditionalMediaItemBinding(@NonNull ImageView rootView, @NonNull ImageView image) {
    this.rootView = rootView;
    this.image = image;
  }

  @NonNull
  public static AdditionalMediaItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for it. Attaching happens
    // separately below, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.view_additional_media_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdditionalMediaItemBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // A root of any other view type fails this cast.
    ImageView image = (ImageView) rootView;
    return new AdditionalMediaItemBinding((ImageView) rootView, image);
  }
}
