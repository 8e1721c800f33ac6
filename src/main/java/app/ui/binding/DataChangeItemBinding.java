/*
 * Wraps one list-item layout and holds direct references to its six child views, so callers need
 * not look them up again. inflate creates the view tree and hands it to bind, and bind can also be
 * called alone on a tree that already exists. bind resolves every child and either returns a
 * complete instance or throws, naming the first view it could not find. Every field is final, so
 * an instance never changes which views it points at.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBindings;

import edu.miami.uhealth.R;

public final class DataChangeItemBinding {
    /**
     * bind fills this by casting the view it was given, so it is the parent of every view held in
     * the other fields.
     */
    public final ConstraintLayout root;
    public final Guideline bottomGuideline;
    public final TextView idText;
    public final TextView internalLabel;
    public final TextView nameText;
    public final ImageView selectedIcon;
    public final Guideline topGuideline;

    public DataChangeItemBinding(ConstraintLayout root, Guideline bottomGuideline,
            TextView idText, TextView internalLabel, TextView nameText, ImageView selectedIcon,
            Guideline topGuideline) {
        this.root = root;
        this.bottomGuideline = bottomGuideline;
        this.idText = idText;
        this.internalLabel = internalLabel;
        this.nameText = nameText;
        this.selectedIcon = selectedIcon;
        this.topGuideline = topGuideline;
    }

    public static DataChangeItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attach set to false lets the parent supply layout parameters without
        // adding the view yet. The add happens below only when asked, and in that case parent must
        // not be null or addView throws NullPointerException.
        View rootView = inflater.inflate(R.layout.view_data_change_item, parent, false);
        if (attachToParent) {
            parent.addView(rootView);
        }
        return bind(rootView);
    }

    public static DataChangeItemBinding bind(View root) {
        // Holds the ID of the lookup being tried. Each step overwrites it before searching, so
        // when a search comes back null the ID left here is the one that failed; for example, a
        // missing nameText leaves R.id.nameText.
        int id;
        id = R.id.bottomGuideline;
        Guideline bottomGuideline = ViewBindings.findChildViewById(root, R.id.bottomGuideline);
        if (bottomGuideline != null) {
            id = R.id.idText;
            TextView idText = ViewBindings.findChildViewById(root, R.id.idText);
            if (idText != null) {
                id = R.id.internalLabel;
                TextView internalLabel = ViewBindings.findChildViewById(root, R.id.internalLabel);
                if (internalLabel != null) {
                    id = R.id.nameText;
                    TextView nameText = ViewBindings.findChildViewById(root, R.id.nameText);
                    if (nameText != null) {
                        id = R.id.selectedIcon;
                        ImageView selectedIcon = ViewBindings.findChildViewById(root, R.id.selectedIcon);
                        if (selectedIcon != null) {
                            id = R.id.topGuideline;
                            Guideline topGuideline = ViewBindings.findChildViewById(root, R.id.topGuideline);
                            if (topGuideline != null) {
                                // The root is cast only after all six children are found, so a
                                // root of another layout type fails with ClassCastException rather
                                // than with the missing-view error.
                                return new DataChangeItemBinding(
                                        (ConstraintLayout) root,
                                        bottomGuideline,
                                        idText,
                                        internalLabel,
                                        nameText,
                                        selectedIcon,
                                        topGuideline
                                );
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null. getResourceName turns the kept ID into its
        // package:type/entry name for the message.
        String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + missingId);
    }

    public ConstraintLayout getRoot() {
        return root;
    }
}
