/*
 * Holds typed references to the views of the availability list layout, so callers can use them
 * without looking them up again. inflate builds the layout and passes its root to bind. bind looks
 * up the location list and the loading overlay by id and creates the holder only if both are
 * found. Otherwise it throws an exception that names the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import edu.miami.uhealth.R;
import androidx.viewbinding.ViewBindings;

public final class AvailabilityListBinding {
    public AvailabilityListBinding(
            FrameLayout rootView,
            RecyclerView locationList,
            FrameLayout loadingOverlay) {
        this.rootView = rootView;
        this.locationList = locationList;
        this.loadingOverlay = loadingOverlay;
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AvailabilityListBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing parent with attachToRoot false lets the inflater give the root layout params
        // from that parent. Attaching is done by hand just below, so attachToParent true needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.fragment_availability_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AvailabilityListBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup stores its id first, so a break leaves id holding the view that was not
        // found, and the message below names that view. If the list is missing, the overlay is
        // never looked up.
        missingId: {
            id = R.id.availabilityLocationList;
            RecyclerView locationList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (locationList == null) {
                break missingId;
            }

            id = R.id.loadingOverlay;
            FrameLayout loadingOverlay = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (loadingOverlay == null) {
                break missingId;
            }

            return new AvailabilityListBinding((FrameLayout) rootView, locationList, loadingOverlay);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public final FrameLayout rootView;

    @NonNull
    public final RecyclerView locationList;

    @NonNull
    public final FrameLayout loadingOverlay;
}
