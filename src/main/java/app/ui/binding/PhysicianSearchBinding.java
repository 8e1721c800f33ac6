/*
 * Gives typed access to a search bar layout under a FrameLayout root: a progress indicator, a
 * clear button, a search icon and a text input. Only bind is offered, so the caller inflates the
 * layout and passes its root in. bind resolves the four ids in order, throws at the first one
 * absent, and builds the binding with the root cast to FrameLayout.
 */
package app.ui.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;

import edu.miami.uhealth.R;

import androidx.viewbinding.ViewBindings;

/**
 * ViewBinding for the physician search layout.
 */
public final class PhysicianSearchBinding {
    // View identifiers and their corresponding fields
    public final FrameLayout root;
    public final CircularProgressIndicator physicianSearchLoadingIndicator;
    public final MaterialButton searchClearButton;
    public final ImageView searchIcon;
    /**
     * Typed as plain EditText, so any EditText subclass under this id passes the cast.
     */
    public final EditText searchInputField;

    /**
     * Creates the binding from its views.
     */
    public PhysicianSearchBinding(
            FrameLayout root,
            CircularProgressIndicator physicianSearchLoadingIndicator,
            MaterialButton searchClearButton,
            ImageView searchIcon,
            EditText searchInputField
    ) {
        // The four child parameters have distinct, mutually unassignable types, so a reordered
        // argument in bind fails to compile rather than binding the wrong view.
        this.root = root;
        this.physicianSearchLoadingIndicator = physicianSearchLoadingIndicator;
        this.searchClearButton = searchClearButton;
        this.searchIcon = searchIcon;
        this.searchInputField = searchInputField;
    }

    /**
     * @return The root view.
     */
    public FrameLayout getRoot() {
        return root;
    }

    /**
     * Bind views from hierarchy.
     */
    public static PhysicianSearchBinding bind(View rootView) {
        int id;

        // view: R.id.physicianSearchLoadingIndicator
        id = R.id.physicianSearchLoadingIndicator;
        // Lookups run in this order, so with both the indicator and the input field absent, the
        // error names physicianSearchLoadingIndicator.
        CircularProgressIndicator physicianSearchLoadingIndicator =
                (CircularProgressIndicator) ViewBindings.findChildViewById(rootView, id);
        if (physicianSearchLoadingIndicator == null) {
            throwMissingError(rootView, id);
            return null; // Not reached
        }

        // view: R.id.searchClearButton
        id = R.id.searchClearButton;
        MaterialButton searchClearButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
        if (searchClearButton == null) {
            throwMissingError(rootView, id);
            return null; // Not reached
        }

        // view: R.id.searchIcon
        id = R.id.searchIcon;
        ImageView searchIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (searchIcon == null) {
            throwMissingError(rootView, id);
            return null; // Not reached
        }

        // view: R.id.searchInputField
        id = R.id.searchInputField;
        EditText searchInputField = (EditText) ViewBindings.findChildViewById(rootView, id);
        if (searchInputField == null) {
            throwMissingError(rootView, id);
            return null; // Not reached
        }

        // The root is cast only after all four children are found.
        return new PhysicianSearchBinding(
                (FrameLayout) rootView,
                physicianSearchLoadingIndicator,
                searchClearButton,
                searchIcon,
                searchInputField
        );
    }

    /**
     * Throws because a required view is missing from the hierarchy.
     */
    private static void throwMissingError(View rootView, int id) {
        // getResourceName renders the id as package:type/entry; an unknown id throws
        // Resources.NotFoundException first.
        String resourceName = rootView.getResources().getResourceName(id);
        // The absence is reported as a NullPointerException carrying the resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
