/*
 * Builds the full-screen home menu panel: a title, a search bar with clear and cancel buttons, and
 * the menu groups in a RecyclerView. The constructor filters the groups, and that one filtered
 * list feeds both the adapter and a MenuSearchFilter watching the search bar. The filter's
 * debounced results come back through onSearchResults and go into the adapter, and a null result
 * restores the full menu. Scrolls are audited, throttled by a flag that a handler turns back on
 * after a quiet period.
 */
package com.brivitra.patientengagement.homepage.search;

import android.content.Context;
import android.graphics.Outline;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.accessibility.AccessibilityEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EdgeEffect;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.session.IPEPerson;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.UiUtil;
import com.brivitra.patientengagement.homepage.HomePageLayout;
import com.brivitra.patientengagement.homepage.R;
import com.brivitra.patientengagement.homepage.audit.HomePageMenuAuditEvent;
import com.brivitra.patientengagement.homepage.audit.HomePageMenuAuditEventUtils;
import com.brivitra.patientengagement.homepage.menu.webservice.items.MenuGroup;
import com.brivitra.patientengagement.homepage.menu.webservice.items.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class HomePageMenuView extends FrameLayout
        implements MenuSearchFilter.MenuSearchResultsListener, View.OnTouchListener {

    /**
     * Holds only non-null groups that have at least one item, and is shared by reference with the
     * search filter.
     */
    private List<MenuGroup> menuGroups;

    private RecyclerView recyclerView;

    private LinearLayout mainContainer;

    private FrameLayout rootView;
    private TextView titleView;
    private MenuAdapter adapter;
    private EditText searchBar;
    private ImageView searchClearButton;

    /**
     * Sends its results back through onSearchResults because this view registers itself as its
     * listener.
     */
    private MenuSearchFilter textWatcher = new MenuSearchFilter();

    private MenuSearchCallback listener;
    /**
     * Quiet period, in milliseconds, that must pass with no scrolling before another scroll can be
     * audited.
     */
    private static int searchDelay = 1000; // milliseconds
    /**
     * Holds only the runnable that re-enables scroll auditing, and onScrolled clears everything
     * queued on it.
     */
    private Handler handler = new Handler();
    /**
     * While true, the next vertical scroll is audited. It turns false after that audit and turns
     * true again after the quiet period.
     */
    private boolean canLogScroll = true;

    private IPEPerson person;

    /**
     * The menuGroups array is iterated directly, so it must be non-null, and selectedPerson must
     * be non-null because its colors are read here. Person and listener are stored first because
     * getSelectedPerson and the adapter read them, and the groups are filtered before the setup
     * methods hand them out.
     */
    public HomePageMenuView(Context context,
                            UserContext userContext,
                            IPEPerson selectedPerson,
                            MenuGroup[] menuGroups,
                            String title,
                            MenuSearchCallback listener) {
        super(context);

        this.person = selectedPerson;
        this.listener = listener;

        this.setOnTouchListener(this);

        this.menuGroups = new ArrayList<>();
        // Of three groups with 2 items, 0 items and a null item array, only the first is kept.
        for(MenuGroup menuGroup : menuGroups) {
            if(menuGroup != null) {
                if(menuGroup.getMenuItems() != null && menuGroup.getMenuItems().length > 0) {
                    this.menuGroups.add(menuGroup);
                }
            }
        }

        LayoutInflater inflater = LayoutInflater.from(context);
        // The layout is inflated with no parent, so its root layout parameters are ignored, and
        // MATCH_PARENT is supplied when the view is added.
        this.rootView =
                (FrameLayout)inflater.inflate(R.layout.wp_hmp_menu_view, null);
        addView(rootView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        this.titleView = rootView.findViewById(R.id.wp_menu_title);
        titleView.setText(title);
        titleView.setTextColor(selectedPerson.getTextColor(getContext()));
        searchBar = rootView.findViewById(R.id.wp_menu_search_bar);
        searchBar.setHint(getResources().getString(R.string.wp_home_menu_search_the_menu));

        // getSelectedPerson works here only because person was assigned at the top of the
        // constructor.
        Drawable drawable = getResources().getDrawable(R.drawable.wp_ic_search);
        UiUtil.colorifyDrawable(drawable,
                this.getSelectedPerson().getColor(this.getContext()));
        ImageView magnifyingGlass = rootView.findViewById(R.id.wp_search_icon);
        magnifyingGlass.setImageDrawable(drawable);

        this.recyclerView = rootView.findViewById(R.id.wp_menu_recycler_view);

        setupRecyclerView();

        setupSearchBar();

        TextView cancelButton = rootView.findViewById(R.id.wp_menu_cancel_button);
        cancelButton.setTextColor(
                userContext.getOrganization().getTheme()
                        .getBrandedColor(getContext(), IPETheme.BrandedColor.TINT_COLOR));
        // Cancel is left entirely to the callback, and this view neither clears the search nor
        // hides itself.
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancel();
            }
        });

        canLogScroll = true;

    }

    private void setupRecyclerView() {

        recyclerView.setEdgeEffectFactory(new RecyclerView.EdgeEffectFactory() {
            @NonNull
            @Override
            public EdgeEffect createEdgeEffect(@NonNull RecyclerView view, int direction) {
                EdgeEffect edgeEffect = super.createEdgeEffect(view, direction);
                edgeEffect.setColor(getContext().getResources().getColor(R.color.wp_Grey));
                return edgeEffect;
            }
        });

        mainContainer = rootView.findViewById(R.id.wp_main_container);
        // In rounded mode the container, and with it the list, is clipped to a rounded rectangle
        // whose radius is the general margin. Otherwise the container gets a white background and
        // is pushed below the status bar.
        if (HomePageLayout.usesRoundedMenu()) {
            mainContainer.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    float outlineRadius = getContext().getResources().getDimension(R.dimen.wp_general_margin);
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), outlineRadius);
                }
            });
            mainContainer.setClipToOutline(true);
        } else {
            mainContainer.setBackgroundColor(getResources().getColor(R.color.wp_White));
            // The cast needs mainContainer's parent in the inflated layout to be a FrameLayout.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mainContainer.getLayoutParams();
            layoutParams.setMargins(0, HomePageLayout.getStatusBarOffset(getContext()), 0, 0);
            mainContainer.setLayoutParams(layoutParams);
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy){
                super.onScrolled(recyclerView, dx, dy);
                // Clearing the queue on every scroll event pushes the re-enable back each time.
                // For example, a three-second fling logs one MENU_SCROLLED at its start, and
                // scrolls can be audited again one second after its last event.
                handler.removeCallbacksAndMessages(null);
                // Callbacks with zero vertical distance are not audited. The audit records the
                // current search text.
                if (dy != 0 && canLogScroll) {
                    HomePageMenuAuditEventUtils.INSTANCE.logEvent(
                            new HomePageMenuAuditEvent(
                                    HomePageMenuAuditEvent.MenuActionType.MENU_SCROLLED,
                                    searchBar.getText().toString()
                            )
                    );
                    canLogScroll = false;
                }
                if (!canLogScroll) {
                    handler.postDelayed(() -> enableLogScroll(), searchDelay);
                }
            }

            private void enableLogScroll() {
                canLogScroll = true;
            }

        });
        adapter = new MenuAdapter(getContext(), listener, person);
        recyclerView.setAdapter(adapter);
        adapter.setMenuGroups(menuGroups);
    }

    private void setupSearchBar() {
        // Two watchers sit on the same EditText: this filter runs the searches, and the one added
        // below only toggles the clear button.
        textWatcher.setMenuGroups(this.menuGroups);
        textWatcher.setListener(this);

        searchBar.addTextChangedListener(textWatcher);
        searchBar.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Search and Enter only dismiss the keyboard. The key action is not checked, so
                // both the key-down and key-up events are consumed.
                if ((event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) ||
                        (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchBar.getApplicationWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });

        searchClearButton = rootView.findViewById(R.id.wp_menu_clear_search);
        searchClearButton.setVisibility(View.GONE);
        searchBar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The button shows whenever the field holds any text, even just whitespace.
                if (searchBar.getText().length() > 0) {
                    searchClearButton.setVisibility(View.VISIBLE);
                } else {
                    searchClearButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        Drawable dr = getResources().getDrawable(R.drawable.action_x);

        int colorGrey = getResources().getColor(R.color.wp_VeryLightGrey);
        UiUtil.colorifyDrawable(dr, colorGrey);
        searchClearButton.setImageDrawable(dr);
        // A clear made with this button is audited as INPUT_CLEARED because the suppression flag
        // is not set.
        searchClearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clearSearch(false);
            }
        });
    }

    /**
     * A null list comes from blank or fully stripped text and brings back the full menu. An empty
     * list makes the adapter show its no-results header.
     */
    @Override
    public void onSearchResults(List<SearchResult> results) {
        if (results == null) {
            adapter.setMenuGroups(menuGroups);
        } else {
            adapter.updateResults(getContext(), results, searchBar.getText().toString());
        }
    }

    /**
     * An empty field makes the filter run at once. Passing true skips that run's INPUT_CLEARED
     * audit.
     */
    public void clearSearch(boolean suppressNextAudit) {
        if (suppressNextAudit) {
            textWatcher.suppressNextAudit();
        }
        searchBar.setText("");
    }

    /**
     * This re-binds the sections already shown, whether search results or the full menu, without
     * rebuilding them.
     */
    public void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The new Handler uses the calling thread's looper, so this must be called from a looper
     * thread.
     */
    public void sendFocusEvent() {
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                titleView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
            }
        }, 50);
    }

    /**
     * Non-blank text is returned untrimmed, so "  labs " comes back as it is, while "   " gives
     * "".
     */
    public String getSearch() {
        if (searchBar != null && searchBar.getText() != null &&
                !StringUtils.isNullOrWhiteSpace(searchBar.getText().toString())) {
            return searchBar.getText().toString();
        }
        return "";
    }

    public IPEPerson getSelectedPerson() {
        return this.person;
    }

    /** Consume touches so they don't reach the views behind this one. */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    public static int getSearchDelay() {
        return searchDelay;
    }

    /**
     * The static accessors below expose private state. setCanLogScroll returns the value it just
     * stored.
     */
    public static MenuSearchCallback getListener(HomePageMenuView view) {
        return view.listener;
    }

    public static boolean setCanLogScroll(HomePageMenuView view, boolean canLogScroll) {
        view.canLogScroll = canLogScroll;
        return view.canLogScroll;
    }

    public static Handler getHandler(HomePageMenuView view) {
        return view.handler;
    }

    public static boolean canLogScroll(HomePageMenuView view) {
        return view.canLogScroll;
    }

    public static EditText getSearchBar(HomePageMenuView view) {
        return view.searchBar;
    }

    public static ImageView getClearButton(HomePageMenuView view) {
        return view.searchClearButton;
    }

    public static TextView getTitleView(HomePageMenuView view) {
        return view.titleView;
    }
}
