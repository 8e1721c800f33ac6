/*
 * Holds typed references to the cell, divider and label of the building floor cell layout. inflate
 * creates the layout and calls bind. bind checks the three children in order and throws, naming
 * the first missing id, if any of them is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import edu.miami.uhealth.R;
import androidx.viewbinding.ViewBindings;

public final class BuildingFloorCellBinding {
    public BuildingFloorCellBinding(
            ConstraintLayout rootView,
            FrameLayout cell,
            View divider,
            TextView label) {
        this.rootView = rootView;
        this.cell = cell;
        this.divider = divider;
        this.label = label;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BuildingFloorCellBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent only supplies layout params here. The view is added to the parent below, and
        // only when attachToParent is true, which requires that parent is not null.
        View root = inflater.inflate(R.layout.view_building_floor_cell, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BuildingFloorCellBinding bind(@NonNull View rootView) {
        int id;
        // Labeled block: every failed lookup breaks out with id still holding its resource id. The
        // code after the block turns that id into a resource name for the error message.
        missingId: {
            id = R.id.cell;
            FrameLayout cell = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (cell == null) {
                break missingId;
            }

            id = R.id.divider;
            // The divider is kept as a plain View with no cast, so a child of any view type with
            // this id is accepted.
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            id = R.id.label;
            TextView label = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (label == null) {
                break missingId;
            }

            // Only reached when all three lookups succeed. If the root is not a ConstraintLayout,
            // this cast throws ClassCastException.
            return new BuildingFloorCellBinding((ConstraintLayout) rootView, cell, divider, label);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final FrameLayout cell;

    @NonNull
    public final View divider;

    @NonNull
    public final TextView label;
}
