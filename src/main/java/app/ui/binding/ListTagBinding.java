/*
 * Inflates or binds the view_list_tag layout and keeps its ConstraintLayout root together with the
 * filter icon, the filter text and the listTag LinearLayout. inflate always inflates detached,
 * adds the view to parent only when asked, and then calls bind. bind searches under the root for
 * the three children in order and stops at the first one it cannot find. Callers reach the root
 * view through the public rootView field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import edu.miami.uhealth.R;

public final class ListTagBinding {

    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ImageView filterButtonIcon;

    @NonNull
    public final TextView filterButtonText;

    @NonNull
    public final LinearLayout listTag;

    public ListTagBinding(
            @NonNull final ConstraintLayout rootView,
            @NonNull final ImageView filterButtonIcon,
            @NonNull final TextView filterButtonText,
            @NonNull final LinearLayout listTag
    ) {
        this.rootView = rootView;
        this.filterButtonIcon = filterButtonIcon;
        this.filterButtonText = filterButtonText;
        this.listTag = listTag;
    }

    @NonNull
    public static ListTagBinding inflate(
            @NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup parent,
            final boolean attachToParent
    ) {
        final View root = inflater.inflate(R.layout.view_list_tag, parent, false);

        if (attachToParent) {
            // A null parent here throws, so attachToParent true requires a non-null parent.
            parent.addView(root);
        }

        return bind(root);
    }

    @NonNull
    public static ListTagBinding bind(
            @NonNull final View rootView
    ) {
        int id;

        // Leaving this block by break skips the constructor and falls through to the error path
        // with id set to the child that was not found. For example, if the icon exists but the
        // text does not, the error names filterButtonText.
        missingId: {
            id = R.id.filterButtonIcon;
            final ImageView filterButtonIcon = ViewBindings.findChildViewById(rootView, R.id.filterButtonIcon);

            if (filterButtonIcon == null) {
                break missingId;
            }

            id = R.id.filterButtonText;
            final TextView filterButtonText = ViewBindings.findChildViewById(rootView, R.id.filterButtonText);

            if (filterButtonText == null) {
                break missingId;
            }

            id = R.id.listTag;
            final LinearLayout listTag = ViewBindings.findChildViewById(rootView, R.id.listTag);

            if (listTag == null) {
                break missingId;
            }

            // The root is cast without a type check and must be a ConstraintLayout, while the
            // three children only need to exist somewhere beneath it.
            return new ListTagBinding(
                    (ConstraintLayout) rootView, filterButtonIcon, filterButtonText, listTag
            );
        }

        final String missingId = rootView.getResources().getResourceName(id);

        // The message is the fixed prefix followed by the resource name of the missing child.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
