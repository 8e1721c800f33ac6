/*
 * Binds a row layout holding a label and a nested RecyclerView into a holder of final fields.
 * inflate creates the row and calls bind, which requires both children and throws a
 * NullPointerException naming the first one missing.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import edu.miami.uhealth.R;

public final class SearchDebugRowBinding {
    public final LinearLayout rootLayout;

    public final TextView searchDebugEntryName;

    public final RecyclerView searchDebugRow;

    public SearchDebugRowBinding(LinearLayout rootLayout, TextView searchDebugEntryName,
        RecyclerView searchDebugRow) {
        this.rootLayout = rootLayout;
        this.searchDebugEntryName = searchDebugEntryName;
        this.searchDebugRow = searchDebugRow;
    }

    public LinearLayout getRoot() {
        return rootLayout;
    }

    public static SearchDebugRowBinding inflate(LayoutInflater inflater,
        ViewGroup parent, boolean attachToParent) {
        // Inflation is always detached, so root is the row itself and not the parent. When
        // attachToParent is true, parent must be non-null or addView throws.
        View root = inflater.inflate(R.layout.view_search_debug_row, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static SearchDebugRowBinding bind(View rootView) {
        // id holds the view being looked up so a missing one can be named in the exception.
        int id;
        missingId: {
            id = R.id.searchDebugEntryName;
            TextView searchDebugEntryName = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (searchDebugEntryName == null) {
                break missingId;
            }

            id = R.id.searchDebugRow;
            // Only the RecyclerView is looked up and stored here; no adapter or layout manager is
            // set.
            RecyclerView searchDebugRow = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (searchDebugRow == null) {
                break missingId;
            }

            return new SearchDebugRowBinding((LinearLayout) rootView, searchDebugEntryName,
                searchDebugRow);
        }
        // This is reached only by a break. For example, if searchDebugEntryName is found but
        // searchDebugRow is not, id is R.id.searchDebugRow and the message names it.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
