/*
 * Binds a screen layout that holds a RecyclerView of pcaps, a swipe-to-refresh container, a button
 * toggle group, several filter-style buttons, clear and playback buttons, and a nested search
 * input bound through its own PhysicianSearchBinding. inflate creates the view tree and delegates
 * to bind. bind resolves twelve children in field order and either returns an instance holding all
 * of them or throws, naming the first one it could not find. The search input is the only member
 * held as a binding instead of a plain view, so callers reach its children through that object.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;

import edu.miami.uhealth.R;

public final class PcapListBinding {
    /**
     * bind sets this by casting the view it was given, and getRoot returns the same reference.
     */
    public final ConstraintLayout root;
    public final MaterialButton allPcapsButton;
    public final MaterialButton androidPcapsButton;
    public final MaterialButton autoNavPcapsButton;
    public final ConstraintLayout buttonsContainer;
    public final MaterialButton clearButton;
    public final MaterialButton downloadedPcapsButton;
    public final MaterialButton iosPcapsButton;
    public final RecyclerView pcapsList;
    /**
     * Unlike the other fields this is a binding, not a view. It wraps the view whose ID is
     * searchInputWrapper, so the field name and the layout ID differ.
     */
    public final PhysicianSearchBinding searchInput;
    public final MaterialButtonToggleGroup sortPcapsLayout;
    public final MaterialButton startPcapPlaybackButton;
    public final SwipeRefreshLayout swipeRefreshLayout;

    public PcapListBinding(ConstraintLayout root, MaterialButton allPcapsButton,
            MaterialButton androidPcapsButton, MaterialButton autoNavPcapsButton,
            ConstraintLayout buttonsContainer, MaterialButton clearButton,
            MaterialButton downloadedPcapsButton, MaterialButton iosPcapsButton,
            RecyclerView pcapsList, PhysicianSearchBinding searchInput,
            MaterialButtonToggleGroup sortPcapsLayout, MaterialButton startPcapPlaybackButton,
            SwipeRefreshLayout swipeRefreshLayout) {
        this.root = root;
        this.allPcapsButton = allPcapsButton;
        this.androidPcapsButton = androidPcapsButton;
        this.autoNavPcapsButton = autoNavPcapsButton;
        this.buttonsContainer = buttonsContainer;
        this.clearButton = clearButton;
        this.downloadedPcapsButton = downloadedPcapsButton;
        this.iosPcapsButton = iosPcapsButton;
        this.pcapsList = pcapsList;
        this.searchInput = searchInput;
        this.sortPcapsLayout = sortPcapsLayout;
        this.startPcapPlaybackButton = startPcapPlaybackButton;
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    public static PcapListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated without attaching, so the parent only lends layout parameters. The view is
        // added by hand when attachToParent is true, which then requires a non-null parent or
        // addView throws NullPointerException.
        View rootView = inflater.inflate(R.layout.fragment_pcap_list, parent, false);
        if (attachToParent) {
            parent.addView(rootView);
        }
        return bind(rootView);
    }

    public static PcapListBinding bind(View root) {
        // Holds the last ID tried, so the exception at the end can name it. For example, if every
        // view up to pcapsList exists but searchInputWrapper does not, id is left at
        // R.id.searchInputWrapper and the message carries that name, not searchInput.
        int id;
        id = R.id.allPcapsButton;
        MaterialButton allPcapsButton = ViewBindings.findChildViewById(root, R.id.allPcapsButton);
        if (allPcapsButton != null) {
            id = R.id.androidPcapsButton;
            MaterialButton androidPcapsButton = ViewBindings.findChildViewById(root, R.id.androidPcapsButton);
            if (androidPcapsButton != null) {
                id = R.id.autoNavPcapsButton;
                MaterialButton autoNavPcapsButton = ViewBindings.findChildViewById(root, R.id.autoNavPcapsButton);
                if (autoNavPcapsButton != null) {
                    id = R.id.buttonsContainer;
                    ConstraintLayout buttonsContainer = ViewBindings.findChildViewById(root, R.id.buttonsContainer);
                    if (buttonsContainer != null) {
                        id = R.id.clearButton;
                        MaterialButton clearButton = ViewBindings.findChildViewById(root, R.id.clearButton);
                        if (clearButton != null) {
                            id = R.id.downloadedPcapsButton;
                            MaterialButton downloadedPcapsButton = ViewBindings.findChildViewById(root, R.id.downloadedPcapsButton);
                            if (downloadedPcapsButton != null) {
                                id = R.id.iosPcapsButton;
                                MaterialButton iosPcapsButton = ViewBindings.findChildViewById(root, R.id.iosPcapsButton);
                                if (iosPcapsButton != null) {
                                    id = R.id.pcapsList;
                                    RecyclerView pcapsList = ViewBindings.findChildViewById(root, R.id.pcapsList);
                                    if (pcapsList != null) {
                                        id = R.id.searchInputWrapper;
                                        // Fetched as a plain View because only the nested bind
                                        // call below uses it. This method puts no type demand on
                                        // it beyond being non-null.
                                        View searchInputView = ViewBindings.findChildViewById(root, R.id.searchInputWrapper);
                                        if (searchInputView != null) {
                                            // Runs before id moves on to the next lookup. An
                                            // exception thrown inside this call leaves the method
                                            // at once, so the missing-view message below is not
                                            // built for it. Here only the wrapper itself is
                                            // checked for null.
                                            PhysicianSearchBinding searchInput = PhysicianSearchBinding.bind(searchInputView);
                                            id = R.id.sortPcapsLayout;
                                            MaterialButtonToggleGroup sortPcapsLayout = ViewBindings.findChildViewById(root, R.id.sortPcapsLayout);
                                            if (sortPcapsLayout != null) {
                                                id = R.id.startPcapPlaybackButton;
                                                MaterialButton startPcapPlaybackButton = ViewBindings.findChildViewById(root, R.id.startPcapPlaybackButton);
                                                if (startPcapPlaybackButton != null) {
                                                    id = R.id.swipeRefreshLayout;
                                                    SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(root, R.id.swipeRefreshLayout);
                                                    if (swipeRefreshLayout != null) {
                                                        // All twelve children exist at this point. The root
                                                        // cast comes last, so a root of the wrong type shows
                                                        // up as ClassCastException.
                                                        return new PcapListBinding(
                                                                (ConstraintLayout) root,
                                                                allPcapsButton,
                                                                androidPcapsButton,
                                                                autoNavPcapsButton,
                                                                buttonsContainer,
                                                                clearButton,
                                                                downloadedPcapsButton,
                                                                iosPcapsButton,
                                                                pcapsList,
                                                                searchInput,
                                                                sortPcapsLayout,
                                                                startPcapPlaybackButton,
                                                                swipeRefreshLayout
                                                        );
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached when any of the twelve lookups returned null. The message is the only clue to
        // which one failed, and it comes from the ID left in id.
        String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + missingId);
    }

    public ConstraintLayout getRoot() {
        return root;
    }
}
