/*
 * Binds a dialog layout with a banner image, a message and a title into a holder of final fields.
 * Either inflate overload builds the tree and passes its root to bind. bind requires all three
 * views in a fixed order and throws a NullPointerException naming the first one missing.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import edu.miami.uhealth.R;

public final class NavigationInstructionDialogBinding {
    public final LinearLayout rootLayout;

    public final ImageView bannerImage;

    public final TextView messageText;

    public final TextView titleText;

    public NavigationInstructionDialogBinding(LinearLayout rootLayout, ImageView bannerImage,
        TextView messageText, TextView titleText) {
        this.rootLayout = rootLayout;
        this.bannerImage = bannerImage;
        this.messageText = messageText;
        this.titleText = titleText;
    }

    public LinearLayout getRoot() {
        return rootLayout;
    }

    /**
     * This overload passes a null parent and never attaches, so the dialog root gets no layout
     * params from a parent. The caller decides where the view goes.
     */
    public static NavigationInstructionDialogBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static NavigationInstructionDialogBinding inflate(LayoutInflater inflater,
        ViewGroup parent, boolean attachToParent) {
        // Inflation is always detached, so the inflater returns the dialog root rather than the
        // parent, and attaching is done by hand below. attachToParent true with a null parent
        // throws at addView.
        View root = inflater.inflate(R.layout.view_navigation_instruction_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static NavigationInstructionDialogBinding bind(View rootView) {
        // id holds the view being looked up so a missing one can be named in the exception.
        int id;
        missingId: {
            id = R.id.bannerImage;
            ImageView bannerImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (bannerImage == null) {
                break missingId;
            }

            id = R.id.messageText;
            TextView messageText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (messageText == null) {
                break missingId;
            }

            id = R.id.titleText;
            TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            // The layout root must be a LinearLayout or this cast throws ClassCastException.
            return new NavigationInstructionDialogBinding((LinearLayout) rootView, bannerImage,
                messageText, titleText);
        }
        // This is reached only by a break. For example, if bannerImage and messageText exist but
        // titleText does not, id is R.id.titleText and the message names it.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
