/*
 * Gives typed access to a parking dialog layout: a FrameLayout root with a LinearLayout, title,
 * message, image and button among its descendants. inflate builds R.layout.view_parking_dialog and
 * hands the root to bind, which looks up the child ids, throws at the first one absent, and passes
 * the cast root twice to the constructor. As a result, root and dialogFrame always refer to the
 * same object.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import edu.miami.uhealth.R;

import androidx.viewbinding.ViewBindings;

/**
 * ViewBinding for {@code view_parking_dialog.xml}.
 */
public final class ParkingDialogBinding {
    // View identifiers and their corresponding fields
    public final FrameLayout root;
    public final LinearLayout parkingDialog;
    public final Button parkingDialogButton;
    public final ImageView parkingDialogImage;
    public final TextView parkingDialogMessage;
    /**
     * This field is not found by id: bind fills it with the root itself, so it is another name for
     * root rather than a separate frame.
     */
    public final FrameLayout dialogFrame;
    public final TextView parkingDialogTitle;

    /**
     * Creates the binding from its views.
     */
    public ParkingDialogBinding(
            FrameLayout root,
            LinearLayout parkingDialog,
            Button parkingDialogButton,
            ImageView parkingDialogImage,
            TextView parkingDialogMessage,
            FrameLayout dialogFrame,
            TextView parkingDialogTitle
    ) {
        this.root = root;
        this.parkingDialog = parkingDialog;
        this.parkingDialogButton = parkingDialogButton;
        this.parkingDialogImage = parkingDialogImage;
        this.parkingDialogMessage = parkingDialogMessage;
        this.dialogFrame = dialogFrame;
        this.parkingDialogTitle = parkingDialogTitle;
    }

    /**
     * @return The root view.
     */
    public FrameLayout getRoot() {
        return root;
    }

    /**
     * Inflates the layout.
     */
    public static ParkingDialogBinding inflate(LayoutInflater inflater) {
        // Null parent and false: the view is neither given parent layout parameters nor attached.
        return inflate(inflater, null, false);
    }

    /**
     * Inflate the layout.
     */
    public static ParkingDialogBinding inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent
    ) {
        // Inflation never attaches; when attachToParent is true the parent must be non-null, since
        // addView is called on it directly.
        final View root = inflater.inflate(R.layout.view_parking_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after addView, so a missing id throws after the root may already sit in the
        // parent.
        return bind(root);
    }

    /**
     * Bind views from hierarchy.
     */
    public static ParkingDialogBinding bind(View rootView) {
        int id;

        // view: R.id.parkingDialog
        id = R.id.parkingDialog;
        LinearLayout parkingDialog = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
        if (parkingDialog == null) {
            throwMissingError(rootView, id);
            return null; // Not reached
        }

        // view: R.id.parkingDialogButton
        id = R.id.parkingDialogButton;
        Button parkingDialogButton = (Button) ViewBindings.findChildViewById(rootView, id);
        if (parkingDialogButton == null) {
            throwMissingError(rootView, id);
            return null; // Not reached
        }

        // view: R.id.parkingDialogImage
        id = R.id.parkingDialogImage;
        ImageView parkingDialogImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (parkingDialogImage == null) {
            throwMissingError(rootView, id);
            return null; // Not reached
        }

        // view: R.id.parkingDialogMessage
        id = R.id.parkingDialogMessage;
        TextView parkingDialogMessage = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (parkingDialogMessage == null) {
            throwMissingError(rootView, id);
            return null; // Not reached
        }

        // The root is cast here, between lookups, not at the end. A root that is not a FrameLayout
        // throws ClassCastException before parkingDialogTitle is searched, so a missing title
        // would then go unreported.
        FrameLayout dialogFrame = (FrameLayout) rootView;

        // view: R.id.parkingDialogTitle
        id = R.id.parkingDialogTitle;
        TextView parkingDialogTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (parkingDialogTitle == null) {
            throwMissingError(rootView, id);
            return null; // Not reached
        }

        // dialogFrame fills both FrameLayout parameters, root first and dialogFrame sixth, which
        // makes the two fields identical.
        return new ParkingDialogBinding(
                dialogFrame,
                parkingDialog,
                parkingDialogButton,
                parkingDialogImage,
                parkingDialogMessage,
                dialogFrame,
                parkingDialogTitle
        );
    }

    /**
     * Throws because a required view is missing from the hierarchy.
     */
    private static void throwMissingError(View rootView, int id) {
        // getResourceName gives a package:type/entry string for the message; an unknown id throws
        // Resources.NotFoundException instead.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
