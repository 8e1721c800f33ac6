/*
 * Holds typed references to the place search layout: a ConstraintLayout root with one
 * FragmentContainerView, which is the only child bind looks up. inflate inflates the layout and
 * calls bind, which throws an exception naming the id if the container is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;

import edu.miami.uhealth.R;
import androidx.viewbinding.ViewBindings;

public final class PlaceSearchBinding {
    public PlaceSearchBinding(
            ConstraintLayout rootView,
            FragmentContainerView searchMapContainer) {
        this.rootView = rootView;
        this.searchMapContainer = searchMapContainer;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PlaceSearchBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflating against parent but without attaching gives the root layout params from the
        // parent. The view is actually attached only when attachToParent is true, and then parent
        // must not be null.
        View root = inflater.inflate(R.layout.fragment_place_search, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PlaceSearchBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // Only one lookup is made, so a break here always names this id in the exception.
            id = R.id.searchMapContainer;
            FragmentContainerView searchMapContainer = (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
            if (searchMapContainer == null) {
                break missingId;
            }

            // This cast throws ClassCastException if the inflated root is not a ConstraintLayout.
            return new PlaceSearchBinding((ConstraintLayout) rootView, searchMapContainer);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final FragmentContainerView searchMapContainer;
}
