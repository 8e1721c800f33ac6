/*
 * Holds typed references to a toolbar layout: a FrameLayout root and the MaterialToolbar inside
 * it. bind casts the root and looks up the toolbar, and throws an exception naming the id if the
 * toolbar is missing. inflate inflates the layout, attaches it if asked, and binds it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.appbar.MaterialToolbar;

import edu.miami.uhealth.R;
import androidx.viewbinding.ViewBindings;

public final class ToolbarBasicBinding {
    public ToolbarBasicBinding(
            @NonNull FrameLayout rootView,
            @NonNull FrameLayout rootFrame,
            @NonNull MaterialToolbar toolbar) {
        this.rootView = rootView;
        this.rootFrame = rootFrame;
        this.toolbar = toolbar;
    }

    @NonNull
    public static ToolbarBasicBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent is used only for layout params, and addView below attaches the view when
        // requested. This requires a non-null parent when attachToParent is true.
        View view = inflater.inflate(R.layout.view_toolbar_basic, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static ToolbarBasicBinding bind(@NonNull View rootView) {
        // The cast happens before the toolbar lookup, so a root that is not a FrameLayout throws
        // ClassCastException before any missing-view check.
        FrameLayout rootFrame = (FrameLayout) rootView;

        int id = R.id.toolbarView;
        MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(rootView, id);
        // With a single required child, no labeled block is needed. The error is built inline from
        // the toolbar's resource id.
        if (toolbar == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // The same FrameLayout fills both rootView and rootFrame, so the two fields point to one
        // view.
        return new ToolbarBasicBinding(
                rootFrame,
                rootFrame,
                toolbar);
    }

    @NonNull
    public final FrameLayout rootView;

    public final FrameLayout rootFrame;

    public final MaterialToolbar toolbar;
}
