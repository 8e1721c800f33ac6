package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import edu.miami.uhealth.R;

import java.util.Objects;

/**
 * ViewBinding for {@code view_dashboard_card_group_single.xml}.
 */
public final class DashboardCardGroupBinding {
    // View identifiers and their corresponding fields
    public final FrameLayout root;

    /**
     * Creates the binding from its root view.
     */
    public DashboardCardGroupBinding(FrameLayout root) {
        this.root = root;
    }

    /**
     * @return The root view.
     */
    public FrameLayout getRoot() {
        return root;
    }

    /**
     * Bind views from hierarchy.
     * @param rootView The root view of the hierarchy.
     */
    public static DashboardCardGroupBinding bind(View rootView) {
        // A null root throws NullPointerException with the message "rootView". No child views are
        // looked up, so any FrameLayout root passes.
        Objects.requireNonNull(rootView, "rootView");
        // A root that is not a FrameLayout throws ClassCastException here.
        return new DashboardCardGroupBinding((FrameLayout) rootView);
    }

    /**
     * Inflate the layout.
     * @return A new {@link DashboardCardGroupBinding} instance.
     */
    public static DashboardCardGroupBinding inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent
    ) {
        // The parent only supplies layout parameters; attaching is done below. With attachToParent
        // true and a null parent, addView throws.
        final View root = inflater.inflate(R.layout.view_dashboard_card_group_single, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
