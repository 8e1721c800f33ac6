/*
 * Holds typed references to the favorites list layout: a divider, a title, a RecyclerView and the
 * container. bind looks up the three children by id. The container is not looked up at all; it is
 * the root view itself, so the binding cannot fail because of it. inflate inflates the layout and
 * then delegates to bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import edu.miami.uhealth.R;
import androidx.viewbinding.ViewBindings;

public final class FavoritesListBinding {
    public FavoritesListBinding(
            ConstraintLayout rootView,
            View divider,
            ConstraintLayout favoritesContainer,
            RecyclerView favoritesList,
            TextView titleText) {
        this.rootView = rootView;
        this.divider = divider;
        this.favoritesContainer = favoritesContainer;
        this.favoritesList = favoritesList;
        this.titleText = titleText;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FavoritesListBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent is passed only for layout params; the addView call below attaches the view
        // when attachToParent is set.
        View root = inflater.inflate(R.layout.view_favorites_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FavoritesListBinding bind(@NonNull View rootView) {
        int id;
        // Order of checks: divider, then favoritesList, then titleText. The first one that is null
        // ends the block, and id then holds that child's resource id for the error message.
        missingId: {
            id = R.id.divider;
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            // The container is the root view itself. It is therefore the same object as rootView
            // and is never null here. This cast runs before the remaining lookups, so a root that
            // is not a ConstraintLayout throws ClassCastException before favoritesList is checked.
            ConstraintLayout favoritesContainer = (ConstraintLayout) rootView;

            id = R.id.favoritesList;
            RecyclerView favoritesList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (favoritesList == null) {
                break missingId;
            }

            id = R.id.titleText;
            TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            // The root is passed both as rootView and, through favoritesContainer, a second time.
            return new FavoritesListBinding((ConstraintLayout) rootView, divider, favoritesContainer, favoritesList, titleText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final View divider;

    @NonNull
    public final ConstraintLayout favoritesContainer;

    @NonNull
    public final RecyclerView favoritesList;

    @NonNull
    public final TextView titleText;
}
