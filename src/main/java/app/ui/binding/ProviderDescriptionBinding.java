/*
 * Binds a layout whose FrameLayout root holds a description text, a divider and a "more" icon.
 * inflate creates the tree and delegates to bind. bind resolves those three children and returns
 * an instance in which the root also fills the container field, so two fields name the same view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import edu.miami.uhealth.R;

public final class ProviderDescriptionBinding {
    public final FrameLayout root;
    public final ImageView descriptionMoreIcon;
    /**
     * bind sets this to the same object as root, because it passes one cast reference for both.
     */
    public final FrameLayout container;
    public final View providerDescriptionDivider;
    public final TextView providerDescriptionText;

    public ProviderDescriptionBinding(FrameLayout root, ImageView descriptionMoreIcon,
            FrameLayout container, View providerDescriptionDivider, TextView providerDescriptionText) {
        this.root = root;
        this.descriptionMoreIcon = descriptionMoreIcon;
        this.container = container;
        this.providerDescriptionDivider = providerDescriptionDivider;
        this.providerDescriptionText = providerDescriptionText;
    }

    public static ProviderDescriptionBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View rootView = inflater.inflate(R.layout.view_availability_location_description, parent, false);
        if (attachToParent) {
            parent.addView(rootView);
        }
        return bind(rootView);
    }

    public static ProviderDescriptionBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ProviderDescriptionBinding bind(View root) {
        int id;
        // Tracks the lookup in progress. If the divider is missing, id already holds
        // R.id.providerDescriptionDivider when the search returns null, and that name ends up in
        // the exception.
        id = R.id.descriptionMoreIcon;
        ImageView descriptionMoreIcon = ViewBindings.findChildViewById(root, R.id.descriptionMoreIcon);
        if (descriptionMoreIcon != null) {
            // The root is cast early, right after the first lookup succeeds, so a wrong root type
            // throws ClassCastException before the divider and text are searched. The root itself
            // is used here rather than searched for by ID.
            FrameLayout container = (FrameLayout) root;
            id = R.id.providerDescriptionDivider;
            View providerDescriptionDivider = ViewBindings.findChildViewById(root, R.id.providerDescriptionDivider);
            if (providerDescriptionDivider != null) {
                id = R.id.providerDescriptionText;
                TextView providerDescriptionText = ViewBindings.findChildViewById(root, R.id.providerDescriptionText);
                if (providerDescriptionText != null) {
                    // The same container reference is passed as both root and container.
                    return new ProviderDescriptionBinding(
                            container,
                            descriptionMoreIcon,
                            container,
                            providerDescriptionDivider,
                            providerDescriptionText
                    );
                }
            }
        }
        String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + missingId);
    }

    public FrameLayout getRoot() {
        return root;
    }
}
