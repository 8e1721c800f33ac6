/*
 * Binds a search results panel built on a ConstraintLayout. It holds a panel header, a slider
 * image, header and distance texts, an error message, a RecyclerView of results, and a debug
 * button with its own container. Only bind is offered, so the views must already exist in a tree
 * the caller supplies. bind finds all eight children and either returns an instance or throws,
 * naming the first missing one.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import edu.miami.uhealth.R;

public final class SearchResultsBinding {
    public final ConstraintLayout root;
    public final TextView distanceText;
    public final TextView errorMessage;
    public final TextView headerText;
    public final RecyclerView resultsList;
    /**
     * The button and its container are separate required lookups, so both must exist for bind to
     * succeed.
     */
    public final Button searchDebugButton;
    public final FrameLayout searchDebugButtonContainer;
    public final LinearLayout searchResultsPanelHeader;
    public final ImageView sheetSlider;

    public SearchResultsBinding(ConstraintLayout root, TextView distanceText, TextView errorMessage,
            TextView headerText, RecyclerView resultsList, Button searchDebugButton,
            FrameLayout searchDebugButtonContainer, LinearLayout searchResultsPanelHeader,
            ImageView sheetSlider) {
        this.root = root;
        this.distanceText = distanceText;
        this.errorMessage = errorMessage;
        this.headerText = headerText;
        this.resultsList = resultsList;
        this.searchDebugButton = searchDebugButton;
        this.searchDebugButtonContainer = searchDebugButtonContainer;
        this.searchResultsPanelHeader = searchResultsPanelHeader;
        this.sheetSlider = sheetSlider;
    }

    /**
     * Each result of findChildViewById is assigned straight to its declared type. A view found
     * under the right ID but of another class therefore fails with ClassCastException at that
     * assignment, not with the missing-view message.
     */
    public static SearchResultsBinding bind(View root) {
        // Moves to each ID just before its search. For example, when searchDebugButton exists but
        // searchDebugButtonContainer does not, id changes to R.id.searchDebugButtonContainer
        // before that search and stays there for the message.
        int id;
        id = R.id.distanceText;
        TextView distanceText = ViewBindings.findChildViewById(root, R.id.distanceText);
        if (distanceText != null) {
            id = R.id.errorMessage;
            TextView errorMessage = ViewBindings.findChildViewById(root, R.id.errorMessage);
            if (errorMessage != null) {
                id = R.id.headerText;
                TextView headerText = ViewBindings.findChildViewById(root, R.id.headerText);
                if (headerText != null) {
                    id = R.id.resultsList;
                    RecyclerView resultsList = ViewBindings.findChildViewById(root, R.id.resultsList);
                    if (resultsList != null) {
                        id = R.id.searchDebugButton;
                        Button searchDebugButton = ViewBindings.findChildViewById(root, R.id.searchDebugButton);
                        if (searchDebugButton != null) {
                            id = R.id.searchDebugButtonContainer;
                            FrameLayout searchDebugButtonContainer = ViewBindings.findChildViewById(root, R.id.searchDebugButtonContainer);
                            if (searchDebugButtonContainer != null) {
                                id = R.id.searchResultsPanelHeader;
                                LinearLayout searchResultsPanelHeader = ViewBindings.findChildViewById(root, R.id.searchResultsPanelHeader);
                                if (searchResultsPanelHeader != null) {
                                    id = R.id.sheetSlider;
                                    ImageView sheetSlider = ViewBindings.findChildViewById(root, R.id.sheetSlider);
                                    if (sheetSlider != null) {
                                        // The root cast comes after all eight lookups, so a root
                                        // that is not a ConstraintLayout fails only once every
                                        // child has been found.
                                        return new SearchResultsBinding(
                                                (ConstraintLayout) root,
                                                distanceText,
                                                errorMessage,
                                                headerText,
                                                resultsList,
                                                searchDebugButton,
                                                searchDebugButtonContainer,
                                                searchResultsPanelHeader,
                                                sheetSlider
                                        );
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // The message uses the resource name rather than the raw integer ID, so a failure points
        // to a readable view name.
        String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + missingId);
    }

    public ConstraintLayout getRoot() {
        return root;
    }
}
