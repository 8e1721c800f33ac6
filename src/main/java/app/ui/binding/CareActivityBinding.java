/*
 * Wraps the activity_care layout, whose root is itself a FragmentContainerView, in a holder that
 * exposes that one view twice, as rootView and as fragmentContainer. The one-argument inflate
 * forwards to the three-argument form. That form inflates the layout detached, adds it to the
 * parent only on request, then hands the view to bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;

import edu.miami.uhealth.R;

import java.util.Objects;

public final class CareActivityBinding {

    @NonNull
    public final FragmentContainerView rootView;

    @NonNull
    public final FragmentContainerView fragmentContainer;

    public CareActivityBinding(
            @NonNull final FragmentContainerView rootView,
            @NonNull final FragmentContainerView fragmentContainer
    ) {
        this.rootView = rootView;
        this.fragmentContainer = fragmentContainer;
    }

    @NonNull
    public FragmentContainerView getRoot() {
        return rootView;
    }

    @NonNull
    public static CareActivityBinding inflate(
            @NonNull final LayoutInflater inflater
    ) {
        // A null parent with attachToParent false gives a detached view, and no parent layout
        // params are applied during inflation.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CareActivityBinding inflate(
            @NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup parent,
            final boolean attachToParent
    ) {
        final View root = inflater.inflate(R.layout.activity_care, parent, false);

        if (attachToParent) {
            // With attachToParent true the parent must be non-null. The inflater was told not to
            // attach, so this addView is the only place the view joins parent.
            parent.addView(root);
        }

        return bind(root);
    }

    @NonNull
    public static CareActivityBinding bind(
            @NonNull final View rootView
    ) {
        Objects.requireNonNull(rootView, "rootView");
        // The root and the container are the same object, so both fields refer to one view. A root
        // of any other type fails here with ClassCastException.
        final FragmentContainerView fragmentContainer = (FragmentContainerView) rootView;
        return new CareActivityBinding((FragmentContainerView) rootView, fragmentContainer);
    }

}
