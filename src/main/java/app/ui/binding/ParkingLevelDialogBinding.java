/*
 * Binds the parking level dialog layout: a FrameLayout root holding a ConstraintLayout panel with
 * a title, an image and two buttons. inflate creates the view tree and delegates to bind. bind
 * looks up the five children and builds an instance only when every one is present; otherwise it
 * throws with the name of the first absent view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import edu.miami.uhealth.R;

public final class ParkingLevelDialogBinding {
    public final FrameLayout root;
    public final Button cancelButton;
    public final Button dismissButton;
    public final ImageView levelImage;
    public final ConstraintLayout savedParkingDialog;
    public final TextView titleText;

    public ParkingLevelDialogBinding(FrameLayout root, Button cancelButton, Button dismissButton,
            ImageView levelImage, ConstraintLayout savedParkingDialog, TextView titleText) {
        this.root = root;
        this.cancelButton = cancelButton;
        this.dismissButton = dismissButton;
        this.levelImage = levelImage;
        this.savedParkingDialog = savedParkingDialog;
        this.titleText = titleText;
    }

    public static ParkingLevelDialogBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated unattached. The addView below runs only when attachToParent is true, and then
        // it needs a non-null parent.
        View rootView = inflater.inflate(R.layout.view_parking_level_dialog, parent, false);
        if (attachToParent) {
            parent.addView(rootView);
        }
        return bind(rootView);
    }

    public static ParkingLevelDialogBinding inflate(LayoutInflater inflater) {
        // With a null parent the inflater has no parent to build layout parameters from, so the
        // root's layout attributes are not turned into parameters at this point.
        return inflate(inflater, null, false);
    }

    public static ParkingLevelDialogBinding bind(View root) {
        // Updated before each lookup so the failure message names the view that was not found. For
        // example, if levelImage is absent, the cancelButton and dismissButton lookups succeed
        // first and id ends as R.id.levelImage.
        int id;
        id = R.id.cancelButton;
        Button cancelButton = ViewBindings.findChildViewById(root, R.id.cancelButton);
        if (cancelButton != null) {
            id = R.id.dismissButton;
            Button dismissButton = ViewBindings.findChildViewById(root, R.id.dismissButton);
            if (dismissButton != null) {
                id = R.id.levelImage;
                ImageView levelImage = ViewBindings.findChildViewById(root, R.id.levelImage);
                if (levelImage != null) {
                    id = R.id.savedParkingDialog;
                    ConstraintLayout savedParkingDialog = ViewBindings.findChildViewById(root, R.id.savedParkingDialog);
                    if (savedParkingDialog != null) {
                        id = R.id.titleText;
                        TextView titleText = ViewBindings.findChildViewById(root, R.id.titleText);
                        if (titleText != null) {
                            // Cast after all lookups, so a root that is not a FrameLayout raises
                            // ClassCastException instead of the missing-view error.
                            return new ParkingLevelDialogBinding(
                                    (FrameLayout) root,
                                    cancelButton,
                                    dismissButton,
                                    levelImage,
                                    savedParkingDialog,
                                    titleText
                            );
                        }
                    }
                }
            }
        }
        String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + missingId);
    }

    public FrameLayout getRoot() {
        return root;
    }
}
