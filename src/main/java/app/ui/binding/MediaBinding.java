/*
 * Gives typed access to a media viewer layout under a ConstraintLayout root, with a close button,
 * a ViewPager2 pager, a page counter and a constraint Barrier. inflate builds
 * R.layout.activity_media and passes the new root to bind. bind looks up the four child ids in
 * order, throws at the first one absent, and builds the binding with the root cast to
 * ConstraintLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import edu.miami.uhealth.R;

import androidx.viewbinding.ViewBindings;

/**
 * ViewBinding for {@code activity_media.xml}.
 */
public final class MediaBinding {
    // View identifiers and their corresponding fields
    public final ConstraintLayout root;
    public final ImageView closeButton;
    public final ViewPager2 mediaPager;
    public final TextView pageCounter;
    public final Barrier topBarrier;

    /**
     * Creates the binding from its views.
     */
    public MediaBinding(
            ConstraintLayout root,
            ImageView closeButton,
            ViewPager2 mediaPager,
            TextView pageCounter,
            Barrier topBarrier
    ) {
        this.root = root;
        this.closeButton = closeButton;
        this.mediaPager = mediaPager;
        this.pageCounter = pageCounter;
        this.topBarrier = topBarrier;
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
    public static MediaBinding inflate(LayoutInflater inflater) {
        // Passes a null parent and false, so the root gets no parent layout parameters and is not
        // attached anywhere.
        return inflate(inflater, null, false);
    }

    /**
     * Inflate the layout.
     */
    public static MediaBinding inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent
    ) {
        // Inflates with attachToParent false even when the caller asks to attach, so the parent
        // only supplies layout parameters and the explicit addView does the attaching. Passing
        // true therefore requires a non-null parent.
        final View root = inflater.inflate(R.layout.activity_media, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after the optional addView, so a missing id throws only after the root may
        // already have been added to the parent.
        return bind(root);
    }

    /**
     * Bind views from hierarchy.
     */
    public static MediaBinding bind(View rootView) {
        int id;

        // view: R.id.closeButton
        id = R.id.closeButton;
        ImageView closeButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (closeButton == null) {
            throwMissingError(rootView, id);
            return null; // Not reached
        }

        // view: R.id.mediaPager
        id = R.id.mediaPager;
        ViewPager2 mediaPager = (ViewPager2) ViewBindings.findChildViewById(rootView, id);
        if (mediaPager == null) {
            throwMissingError(rootView, id);
            return null; // Not reached
        }

        // view: R.id.pageCounter
        id = R.id.pageCounter;
        TextView pageCounter = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (pageCounter == null) {
            throwMissingError(rootView, id);
            return null; // Not reached
        }

        // view: R.id.topBarrier
        id = R.id.topBarrier;
        // A Barrier is a ConstraintLayout helper but still a View, so it is found and cast like
        // the visible children.
        Barrier topBarrier = (Barrier) ViewBindings.findChildViewById(rootView, id);
        if (topBarrier == null) {
            throwMissingError(rootView, id);
            return null; // Not reached
        }

        // The root cast comes last, after all four children were found.
        return new MediaBinding(
                (ConstraintLayout) rootView,
                closeButton,
                mediaPager,
                pageCounter,
                topBarrier
        );
    }

    /**
     * Throws because a required view is missing from the hierarchy.
     */
    private static void throwMissingError(View rootView, int id) {
        // An unknown id makes getResourceName throw Resources.NotFoundException before the message
        // is built.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
