/*
 * Gives typed access to a physician detail list screen: a RecyclerView and a SearchToolbar under a
 * ConstraintLayout root. inflate builds R.layout.activity_physician_detail_list and passes the
 * root to bind. bind resolves both ids, throws through throwMissingError at the first one absent,
 * and constructs the binding with the root cast last.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.prinelio.client.ui.widget.toolbar.SearchToolbar;

import edu.miami.uhealth.R;

import androidx.viewbinding.ViewBindings;

/**
 * ViewBinding for {@code activity_physician_detail_list.xml}.
 */
public final class PhysicianDetailBinding {
    // View identifiers and their corresponding fields
    public final ConstraintLayout root;
    public final RecyclerView physicianDetailList;
    public final SearchToolbar toolbar;

    /**
     * Creates the binding from its views.
     */
    public PhysicianDetailBinding(
            ConstraintLayout root,
            RecyclerView physicianDetailList,
            SearchToolbar toolbar
    ) {
        this.root = root;
        this.physicianDetailList = physicianDetailList;
        this.toolbar = toolbar;
    }

    /**
     * @return The root view.
     */
    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * Inflates the layout.
     */
    public static PhysicianDetailBinding inflate(LayoutInflater inflater) {
        // Null parent and false: the root gets no parent layout parameters and is not attached.
        return inflate(inflater, null, false);
    }

    /**
     * Inflate the layout.
     */
    public static PhysicianDetailBinding inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent
    ) {
        // Never attaches during inflation; a true attachToParent needs a non-null parent for the
        // addView below.
        final View root = inflater.inflate(R.layout.activity_physician_detail_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Bind views from hierarchy.
     */
    public static PhysicianDetailBinding bind(View rootView) {
        int id;

        // view: R.id.physicianDetailList
        id = R.id.physicianDetailList;
        RecyclerView physicianDetailList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
        if (physicianDetailList == null) {
            throwMissingError(rootView, id);
            return null; // Not reached
        }

        // view: R.id.toolbar
        id = R.id.toolbar;
        // R.id.toolbar is the same id the login binding uses, but here the cast requires a
        // SearchToolbar; another toolbar class under this id throws ClassCastException.
        SearchToolbar toolbar = (SearchToolbar) ViewBindings.findChildViewById(rootView, id);
        if (toolbar == null) {
            throwMissingError(rootView, id);
            return null; // Not reached
        }

        // Arguments follow the constructor order; the root cast can fail only after both children
        // were found.
        return new PhysicianDetailBinding(
                (ConstraintLayout) rootView,
                physicianDetailList,
                toolbar
        );
    }

    /**
     * Throws because a required view is missing from the hierarchy.
     */
    private static void throwMissingError(View rootView, int id) {
        // An id missing from the resources makes getResourceName throw
        // Resources.NotFoundException.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
