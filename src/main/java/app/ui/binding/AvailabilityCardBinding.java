/*
 * Gives typed access to the views of an availability card whose root is a CardView. bind resolves
 * each child id under a root view that is already inflated. It throws through throwMissingError at
 * the first id that is absent, and only then casts the root and hands all seven children and the
 * root to the constructor, which stores them in public final fields. The class offers no inflate
 * method, so the caller inflates the layout itself, and getRoot returns the same object that bind
 * received.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentContainerView;

import com.google.android.material.tabs.TabLayout;
import com.prinelio.client.ui.widget.scroll.LockableViewPager;

import edu.miami.uhealth.R;

import androidx.viewbinding.ViewBindings;

/**
 * ViewBinding for the availability card layout.
 */
public final class AvailabilityCardBinding {
    // View identifiers and their corresponding fields
    public final CardView root;
    /**
     * Each field is set once by the constructor and keeps pointing at a view inside the root's
     * hierarchy; nothing here looks the views up again later.
     */
    public final ImageView availabilityCardMapExpander;
    /**
     * Typed only as View, so bind applies no cast and accepts any widget class under this id.
     */
    public final View availabilityCardMapOverlay;
    public final LockableViewPager availabilityCardPager;
    public final View availabilityCardTabDivider;
    public final TabLayout availabilityCardTabLayout;
    public final TextView availabilityCardTitleText;
    public final FragmentContainerView mapContainer;

    /**
     * Creates the binding from its views.
     */
    public AvailabilityCardBinding(
            CardView root,
            ImageView availabilityCardMapExpander,
            View availabilityCardMapOverlay,
            LockableViewPager availabilityCardPager,
            View availabilityCardTabDivider,
            TabLayout availabilityCardTabLayout,
            TextView availabilityCardTitleText,
            FragmentContainerView mapContainer
    ) {
        // Plain assignments in parameter order; two parameters share the type View, so swapping
        // those arguments in bind would compile yet wire the wrong view.
        this.root = root;
        this.availabilityCardMapExpander = availabilityCardMapExpander;
        this.availabilityCardMapOverlay = availabilityCardMapOverlay;
        this.availabilityCardPager = availabilityCardPager;
        this.availabilityCardTabDivider = availabilityCardTabDivider;
        this.availabilityCardTabLayout = availabilityCardTabLayout;
        this.availabilityCardTitleText = availabilityCardTitleText;
        this.mapContainer = mapContainer;
    }

    /**
     * @return The root view.
     */
    public CardView getRoot() {
        return root;
    }

    /**
     * Bind views from hierarchy.
     */
    public static AvailabilityCardBinding bind(View rootView) {
        // One variable carries the id of the lookup in progress, so throwMissingError reports
        // exactly the id that failed.
        int id;

        // view: R.id.availabilityCardMapExpander
        id = R.id.availabilityCardMapExpander;
        // findChildViewById searches the descendants of rootView; a view found under this id but
        // of another class makes the cast throw ClassCastException instead of the missing-view
        // error. Lookups run in a fixed order, so if several ids are absent the message names the
        // first one, availabilityCardMapExpander before mapContainer.
        ImageView availabilityCardMapExpander = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (availabilityCardMapExpander == null) {
            throwMissingError(rootView, id);
            // Java cannot tell that throwMissingError never returns, so this return stops the
            // method from going on with a null view.
            return null; // Not reached
        }

        // view: R.id.availabilityCardMapOverlay
        id = R.id.availabilityCardMapOverlay;
        View availabilityCardMapOverlay = ViewBindings.findChildViewById(rootView, id);
        if (availabilityCardMapOverlay == null) {
            throwMissingError(rootView, id);
            return null; // Not reached
        }

        // view: R.id.availabilityCardPager
        id = R.id.availabilityCardPager;
        LockableViewPager availabilityCardPager = (LockableViewPager) ViewBindings.findChildViewById(rootView, id);
        if (availabilityCardPager == null) {
            throwMissingError(rootView, id);
            return null; // Not reached
        }

        // view: R.id.availabilityCardTabDivider
        id = R.id.availabilityCardTabDivider;
        View availabilityCardTabDivider = ViewBindings.findChildViewById(rootView, id);
        if (availabilityCardTabDivider == null) {
            throwMissingError(rootView, id);
            return null; // Not reached
        }

        // view: R.id.availabilityCardTabLayout
        id = R.id.availabilityCardTabLayout;
        TabLayout availabilityCardTabLayout = (TabLayout) ViewBindings.findChildViewById(rootView, id);
        if (availabilityCardTabLayout == null) {
            throwMissingError(rootView, id);
            return null; // Not reached
        }

        // view: R.id.availabilityCardTitleText
        id = R.id.availabilityCardTitleText;
        TextView availabilityCardTitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (availabilityCardTitleText == null) {
            throwMissingError(rootView, id);
            return null; // Not reached
        }

        // view: R.id.mapContainer
        id = R.id.mapContainer;
        FragmentContainerView mapContainer = (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
        if (mapContainer == null) {
            throwMissingError(rootView, id);
            return null; // Not reached
        }

        // The root is cast only after every child was found, so a root that is not a CardView
        // surfaces as ClassCastException only when all seven children exist.
        return new AvailabilityCardBinding(
                (CardView) rootView,
                availabilityCardMapExpander,
                availabilityCardMapOverlay,
                availabilityCardPager,
                availabilityCardTabDivider,
                availabilityCardTabLayout,
                availabilityCardTitleText,
                mapContainer
        );
    }

    /**
     * Throws because a required view is missing from the hierarchy.
     */
    private static void throwMissingError(View rootView, int id) {
        // getResourceName turns the numeric id into a package:type/entry string for the message;
        // an id unknown to the resources makes it throw Resources.NotFoundException instead.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
