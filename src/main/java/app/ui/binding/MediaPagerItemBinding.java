/*
 * Binds a pager page whose whole layout is a single PhotoView, so rootView and photo reference the
 * same view. inflate creates the page from view_media_pager_item, and bind only null-checks the
 * root and casts it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.github.chrisbanes.photoview.PhotoView;

import edu.miami.uhealth.R;

public final class MediaPagerItemBinding {
  @NonNull
  public final PhotoView rootView;

  @NonNull
  public final PhotoView photo;

  public MediaPagerItemBinding(@NonNull PhotoView rootView, @NonNull PhotoView photo) {
    this.rootView = rootView;
    this.photo = photo;
  }

  @NonNull
  public static MediaPagerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true the parent must be non-null, since addView is called on it
    // directly.
    View root = inflater.inflate(R.layout.view_media_pager_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MediaPagerItemBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // The root is the photo itself; any other root type fails this cast.
    PhotoView photo = (PhotoView) rootView;
    return new MediaPagerItemBinding((PhotoView) rootView, photo);
  }
}
