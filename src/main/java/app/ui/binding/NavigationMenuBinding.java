/*
 * Binds the navigation menu layout, a LinearLayout root holding one RecyclerView, and exposes both
 * as final fields.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import edu.miami.uhealth.R;

public final class NavigationMenuBinding {
    public final LinearLayout root;
    public final RecyclerView navigationMenuItems;

    public NavigationMenuBinding(LinearLayout root, RecyclerView navigationMenuItems) {
        this.root = root;
        this.navigationMenuItems = navigationMenuItems;
    }

    public static NavigationMenuBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated without attaching, so the parent only supplies layout parameters. The view is
        // added by hand when attachToParent is true, which then needs a non-null parent.
        View rootView = inflater.inflate(R.layout.fragment_navigation_menu, parent, false);
        if (attachToParent) {
            parent.addView(rootView);
        }
        return bind(rootView);
    }

    public static NavigationMenuBinding bind(View root) {
        // With a single required child the missing ID is known directly, so no running ID variable
        // is needed.
        RecyclerView navigationMenuItems = ViewBindings.findChildViewById(root, R.id.navigationMenuItems);
        if (navigationMenuItems == null) {
            String missingId = root.getResources().getResourceName(R.id.navigationMenuItems);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        return new NavigationMenuBinding((LinearLayout) root, navigationMenuItems);
    }

    public LinearLayout getRoot() {
        return root;
    }
}
