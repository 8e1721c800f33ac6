/*
 * Holds typed references to a LinearLayout with a "no" button and a "yes" button. Both inflate
 * overloads end in bind, which looks up the two buttons by id and throws on the first one that is
 * missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import edu.miami.uhealth.R;
import androidx.viewbinding.ViewBindings;

public final class PcapUserExperienceDialogBinding {
    public PcapUserExperienceDialogBinding(
            LinearLayout rootView,
            Button noButton,
            Button yesButton) {
        this.rootView = rootView;
        this.noButton = noButton;
        this.yesButton = yesButton;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PcapUserExperienceDialogBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with no parent and no attaching. The root therefore gets no layout params from
        // a parent, and the caller decides where the view goes.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PcapUserExperienceDialogBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // With attachToParent false, parent may be null. With true, parent must be non-null,
        // because addView is called on it.
        View root = inflater.inflate(R.layout.view_pcap_user_experience_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PcapUserExperienceDialogBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // noButton is looked up first. If it is missing, yesButton is never looked up, and the
            // error names noButton's id.
            id = R.id.noButton;
            Button noButton = (Button) ViewBindings.findChildViewById(rootView, id);
            if (noButton == null) {
                break missingId;
            }

            id = R.id.yesButton;
            Button yesButton = (Button) ViewBindings.findChildViewById(rootView, id);
            if (yesButton == null) {
                break missingId;
            }

            return new PcapUserExperienceDialogBinding((LinearLayout) rootView, noButton, yesButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final Button noButton;

    @NonNull
    public final Button yesButton;
}
