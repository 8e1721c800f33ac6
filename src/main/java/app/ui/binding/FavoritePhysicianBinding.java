/*
 * Holds typed references to the views of the favorite physician layout: a LinearLayout root, two
 * text views and a thumbnail image. inflate builds the view tree and hands its root to bind. bind
 * looks up each child by id and either returns a filled instance or throws, naming the first child
 * it could not find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import edu.miami.uhealth.R;

public final class FavoritePhysicianBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView favoriteName;

  @NonNull
  public final TextView favoriteSpecialties;

  @NonNull
  public final ImageView favoriteThumbnail;

  public FavoritePhysicianBinding(@NonNull LinearLayout rootView,
      @NonNull TextView favoriteName, @NonNull TextView favoriteSpecialties,
      @NonNull ImageView favoriteThumbnail) {
    this.rootView = rootView;
    this.favoriteName = favoriteName;
    this.favoriteSpecialties = favoriteSpecialties;
    this.favoriteThumbnail = favoriteThumbnail;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FavoritePhysicianBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false even when attaching is requested, because inflating with
    // attach true returns the parent rather than the new root. The parent is still passed so the
    // root's layout attributes are resolved against it.
    View root = inflater.inflate(R.layout.view_favorite_physician, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FavoritePhysicianBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Lookups run in field order. The first null result breaks out with id still set to that
    // view's id, so a layout lacking both text views reports favoriteName.
    missingId: {
      id = R.id.favoriteName;
      TextView favoriteName = ViewBindings.findChildViewById(rootView, id);
      if (favoriteName == null) {
        break missingId;
      }

      id = R.id.favoriteSpecialties;
      TextView favoriteSpecialties = ViewBindings.findChildViewById(rootView, id);
      if (favoriteSpecialties == null) {
        break missingId;
      }

      id = R.id.favoriteThumbnail;
      ImageView favoriteThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (favoriteThumbnail == null) {
        break missingId;
      }

      return new FavoritePhysicianBinding((LinearLayout) rootView, favoriteName,
          favoriteSpecialties, favoriteThumbnail);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
