/*
 * Holds typed references to a favorite place row: its root LinearLayout, a name text and a
 * thumbnail image. bind looks up the text first and then the image, and fails on the first one
 * that is missing. inflate is a shortcut that inflates the layout and then binds it.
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

import edu.miami.uhealth.R;
import androidx.viewbinding.ViewBindings;

public final class FavoritePlaceBinding {
    public FavoritePlaceBinding(
            LinearLayout rootView,
            TextView nameText,
            ImageView thumbnail) {
        this.rootView = rootView;
        this.nameText = nameText;
        this.thumbnail = thumbnail;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FavoritePlaceBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflating without attaching and then calling addView means the view is attached only
        // when the caller asks for it. A null parent together with attachToParent true would fail
        // at addView.
        View root = inflater.inflate(R.layout.view_favorite_place, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FavoritePlaceBinding bind(@NonNull View rootView) {
        int id;
        // If nameText is missing, the block is left before the thumbnail is looked up, so the
        // error always names the earlier missing id.
        missingId: {
            id = R.id.favoriteNameText;
            TextView nameText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (nameText == null) {
                break missingId;
            }

            id = R.id.favoriteThumbnail;
            ImageView thumbnail = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (thumbnail == null) {
                break missingId;
            }

            // If the root of the bound view is not a LinearLayout, this cast throws
            // ClassCastException.
            return new FavoritePlaceBinding((LinearLayout) rootView, nameText, thumbnail);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TextView nameText;

    @NonNull
    public final ImageView thumbnail;
}
