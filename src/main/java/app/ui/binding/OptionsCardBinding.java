/*
 * Wraps a view that already exists and whose root is a card, and exposes its close button and its
 * options RecyclerView. There is only bind, no inflate, so the caller must supply a view that has
 * already been inflated. bind throws, naming the id, when either child is missing.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import edu.miami.uhealth.R;
import androidx.viewbinding.ViewBindings;

public final class OptionsCardBinding {
    public OptionsCardBinding(
            MaterialCardView rootView,
            MaterialButton closeButton,
            RecyclerView optionsList) {
        this.rootView = rootView;
        this.closeButton = closeButton;
        this.optionsList = optionsList;
    }

    @NonNull
    public MaterialCardView getRoot() {
        return rootView;
    }

    @NonNull
    public static OptionsCardBinding bind(@NonNull View rootView) {
        int id;
        // The close button is checked before the list. If both are missing, the message names only
        // the close button.
        missingId: {
            id = R.id.closeButton;
            MaterialButton closeButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
            if (closeButton == null) {
                break missingId;
            }

            id = R.id.optionsList;
            RecyclerView optionsList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (optionsList == null) {
                break missingId;
            }

            // This cast throws ClassCastException if the given root is not a MaterialCardView,
            // even when both children were found.
            return new OptionsCardBinding((MaterialCardView) rootView, closeButton, optionsList);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public final MaterialCardView rootView;

    @NonNull
    public final MaterialButton closeButton;

    @NonNull
    public final RecyclerView optionsList;
}
