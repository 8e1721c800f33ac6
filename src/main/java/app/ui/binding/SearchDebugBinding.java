/*
 * Binds a search debug screen: a LinearLayout root with a BasicToolbar, a title, a result count
 * text and a RecyclerView list. inflate creates the tree and delegates to bind. bind finds the
 * four children in field order and either returns an instance or throws, naming the first absent
 * one.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.prinelio.client.ui.widget.toolbar.BasicToolbar;

import edu.miami.uhealth.R;

public final class SearchDebugBinding {
    public final LinearLayout root;
    public final RecyclerView searchDebugList;
    public final TextView searchDebugResultCount;
    public final TextView searchDebugTitle;
    /**
     * The generic lookup result is assigned to BasicToolbar, so a view with this ID but of another
     * class raises ClassCastException in bind instead of the missing-view error.
     */
    public final BasicToolbar toolbar;

    public SearchDebugBinding(LinearLayout root, RecyclerView searchDebugList,
            TextView searchDebugResultCount, TextView searchDebugTitle, BasicToolbar toolbar) {
        this.root = root;
        this.searchDebugList = searchDebugList;
        this.searchDebugResultCount = searchDebugResultCount;
        this.searchDebugTitle = searchDebugTitle;
        this.toolbar = toolbar;
    }

    public static SearchDebugBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated unattached; the view is added by hand only when attachToParent is true, and
        // then parent must be non-null.
        View rootView = inflater.inflate(R.layout.activity_search_debug, parent, false);
        if (attachToParent) {
            parent.addView(rootView);
        }
        return bind(rootView);
    }

    public static SearchDebugBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static SearchDebugBinding bind(View root) {
        // Set before each lookup so the exception names the view that failed. For instance, if
        // only the toolbar is missing, the three earlier lookups pass and id ends at R.id.toolbar.
        int id;
        id = R.id.searchDebugList;
        RecyclerView searchDebugList = ViewBindings.findChildViewById(root, R.id.searchDebugList);
        if (searchDebugList != null) {
            id = R.id.searchDebugResultCount;
            TextView searchDebugResultCount = ViewBindings.findChildViewById(root, R.id.searchDebugResultCount);
            if (searchDebugResultCount != null) {
                id = R.id.searchDebugTitle;
                TextView searchDebugTitle = ViewBindings.findChildViewById(root, R.id.searchDebugTitle);
                if (searchDebugTitle != null) {
                    id = R.id.toolbar;
                    BasicToolbar toolbar = ViewBindings.findChildViewById(root, R.id.toolbar);
                    // The root cast happens only after all four children are found.
                    if (toolbar != null) {
                        return new SearchDebugBinding(
                                (LinearLayout) root,
                                searchDebugList,
                                searchDebugResultCount,
                                searchDebugTitle,
                                toolbar
                        );
                    }
                }
            }
        }
        String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + missingId);
    }

    public LinearLayout getRoot() {
        return root;
    }
}
