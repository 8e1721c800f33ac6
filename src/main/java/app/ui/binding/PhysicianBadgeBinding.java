/*
 * Holds typed references to a badge layout: an icon image and a label text inside a LinearLayout
 * root. bind checks the icon and then the label and throws an exception that names the first id it
 * cannot find. inflate inflates the badge layout and passes the new root to bind.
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

import edu.miami.uhealth.R;
import androidx.viewbinding.ViewBindings;

public final class PhysicianBadgeBinding {
    public PhysicianBadgeBinding(
            LinearLayout rootView,
            ImageView badgeIcon,
            TextView badgeLabel) {
        this.rootView = rootView;
        this.badgeIcon = badgeIcon;
        this.badgeLabel = badgeLabel;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PhysicianBadgeBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent is given only for layout params. addView below attaches the view when the
        // caller asks, and that requires a non-null parent.
        View root = inflater.inflate(R.layout.view_physician_badge, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PhysicianBadgeBinding bind(@NonNull View rootView) {
        int id;
        // The icon is checked first, so a layout that lacks both children reports the icon id.
        missingId: {
            id = R.id.badgeIcon;
            ImageView badgeIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (badgeIcon == null) {
                break missingId;
            }

            id = R.id.badgeLabel;
            TextView badgeLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (badgeLabel == null) {
                break missingId;
            }

            // If the root is not a LinearLayout, this cast throws ClassCastException after both
            // lookups have succeeded.
            return new PhysicianBadgeBinding((LinearLayout) rootView, badgeIcon, badgeLabel);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final ImageView badgeIcon;

    @NonNull
    public final TextView badgeLabel;
}
