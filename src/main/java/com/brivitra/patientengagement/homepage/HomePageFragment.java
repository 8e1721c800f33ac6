/*
 * Builds the home page screen in code and wires its parts together. The header, quick links and
 * feed stack vertically inside a frame, and the menu overlay is added to that frame only on
 * demand. The arguments carry the user context and the selected person's identifier. onViewCreated
 * resolves the person, then hands it to the header, the quick links and the feed. Open requests
 * that name no person fall back to that field. A menus model scoped to the fragment feeds the
 * header and the quick links, and the menu overlay reads its groups.
 */
package com.brivitra.patientengagement.homepage;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.brivitra.patientengagement.core.component.IHomePageComponentAPI;
import com.brivitra.patientengagement.core.session.IPEPatient;
import com.brivitra.patientengagement.core.session.IPEPerson;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.homepage.header.HeaderListener;
import com.brivitra.patientengagement.homepage.header.HeaderView;
import com.brivitra.patientengagement.homepage.itemfeed.FeedView;
import com.brivitra.patientengagement.homepage.itemfeed.feedmodel.FeedLiveModel;
import com.brivitra.patientengagement.homepage.menu.quicklink.QuickLinkHeightListener;
import com.brivitra.patientengagement.homepage.menu.quicklink.QuickLinksView;
import com.brivitra.patientengagement.homepage.menu.webservice.MenusLiveModel;
import com.brivitra.patientengagement.homepage.search.HomePageMenuView;
import com.brivitra.patientengagement.homepage.search.MenuFeature;
import com.brivitra.patientengagement.homepage.search.MenuSearchCallback;

/**
 * The home page: the header (the person shown, the proxy selection), the person's quick links and the item feed of
 * the user and the people they can open, the selected person's subject first. It is the host its parts report to:
 * the header (HeaderListener), the quick links (QuickLinkHeightListener) and the menu it opens for "view all" or a
 * search (MenuSearchCallback). Other menu features open through HomePageComponentAPI.openFeature.
 */
public class HomePageFragment extends Fragment implements HeaderListener, QuickLinkHeightListener, MenuSearchCallback {
    /**
     * Argument keys; the selected person is stored only by identifier and is matched again against
     * the user's person list when the view is created.
     */
    private static final String KEY_USER_CONTEXT = "HomePageFragment.KEY_USER_CONTEXT";
    private static final String KEY_OVERLAY_TYPE = "HomePageFragment.KEY_OVERLAY_TYPE";
    private static final String KEY_SELECTED_PERSON = "HomePageFragment.KEY_SELECTED_PERSON";

    /**
     * Read from the arguments in onViewCreated; without it nothing is bound and the views stay
     * empty.
     */
    private UserContext userContext;
    /**
     * The person shown: the selected one, else the user's own patient, else the user;
     * onPersonSelected replaces it.
     */
    private IPEPerson person;
    private HeaderView header;
    private QuickLinksView quickLinks;
    private FeedView feed;
    private FeedLiveModel feedModel;
    private MenusLiveModel menus;
    /**
     * Non-null only while a menu overlay is attached to the root frame.
     */
    private HomePageMenuView menuView;

    /**
     * The person is passed as an identifier string rather than as an object, so the bundle holds
     * only the user context, the overlay type and that string.
     */
    public static HomePageFragment newInstance(UserContext userContext, IHomePageComponentAPI.HomepageOverlayType overlayType, IPEPerson selectedPerson) {
        HomePageFragment fragment = new HomePageFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_USER_CONTEXT, userContext);
        args.putSerializable(KEY_OVERLAY_TYPE, overlayType);
        args.putString(KEY_SELECTED_PERSON, selectedPerson == null ? null : selectedPerson.getIdentifier());
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Context context = inflater.getContext();
        // A FrameLayout root lets openMenu stack the menu over the whole content; openMenu casts
        // requireView to ViewGroup, so the root must stay a ViewGroup.
        FrameLayout root = new FrameLayout(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        header = new HeaderView(context);
        quickLinks = new QuickLinksView(context);
        feed = new FeedView(context);
        content.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Initial height is one link plus row spacing above and below, 56dp + 2 × 16dp = 88dp;
        // onHeightChanged overrides it.
        content.addView(quickLinks, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, HomePageLayout.getQuickLinkSize(context) + HomePageLayout.getQuickLinkRowSpacing(context) * 2));
        // Zero height with weight 1 gives the feed whatever height the header and quick links
        // leave.
        content.addView(feed, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        root.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        userContext = requireArguments().getParcelable(KEY_USER_CONTEXT);
        if (userContext == null) {
            return;
        }
        // The person must be resolved before the header and quick links bind, since both receive
        // it.
        person = findSelectedPerson(userContext);
        menus = new ViewModelProvider(this).get(MenusLiveModel.class);
        header.setHeaderListener(this);
        header.setMenu(menus);
        header.setQuickLinksListener(this);
        header.bindUser(userContext, person);
        quickLinks.setQuickLinksListener(this);
        // The links sit in a row across the view's width, below the header; laid out again when the width changes.
        quickLinks.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            // Only a width change triggers updateLayout; for example, a move that keeps the width
            // at 1080px does nothing.
            if (right - left != oldRight - oldLeft) {
                quickLinks.updateLayout(0, right - left, HomePageLayout.getQuickLinkSize(v.getContext()));
            }
        });
        quickLinks.setSelectedPerson(person);
        // Binds at once with whatever the model already holds, then again below when a response
        // arrives.
        quickLinks.bindMenus(requireContext(), userContext, menus);
        // Observed with the view's lifecycle, so the observer goes away with the view; a null
        // response is ignored and leaves the links as they are.
        menus.getQuickLinkMenus(requireContext(), userContext).observe(getViewLifecycleOwner(), response -> {
            if (response != null) {
                quickLinks.bindMenus(requireContext(), userContext, menus);
                quickLinks.animateVisibility(true);
            }
        });
        // Scoped to the fragment, so the model outlives a recreated view; this fragment is the
        // feed's host for opening features.
        feedModel = new ViewModelProvider(this).get(FeedLiveModel.class);
        HomePageComponentAPI.bindFeed(requireContext(), feed, feedModel, getViewLifecycleOwner(), this, userContext, person);
    }

    private IPEPerson findSelectedPerson(UserContext userContext) {
        // An identifier of "abc" matches a person whose identifier is "ABC", because the
        // comparison ignores case. A missing identifier, a null list or no match falls through to
        // the user's own patient.
        String selectedId = requireArguments().getString(KEY_SELECTED_PERSON);
        if (selectedId != null && userContext.getPersonList() != null) {
            for (IPEPerson person : userContext.getPersonList()) {
                if (selectedId.equalsIgnoreCase(person.getIdentifier())) {
                    return person;
                }
            }
        }
        // A user who is a patient is shown (and opens features) as that patient, one of the person list.
        IPEPatient own = userContext.getUser().getPatient();
        return own != null ? own : userContext.getUser();
    }

    /**
     * "View all" opens the menu over the home page; any other feature opens for the given patient or, with none,
     * for the person the home page shows.
     */
    @Override
    public void openFeature(Context context, PatientContext patientContext, MenuFeature feature) {
        // The constant's equals is called with the feature's URI as the argument, so a null launch
        // URI takes the normal path.
        if (feature != null && MenuFeatureProvider.VIEW_ALL_LAUNCH_URI.equals(feature.getLaunchUri())) {
            CharSequence title = feature.getDisplayText();
            // No query is passed, so the menu opens with an empty search bar.
            openMenu(person, title == null ? null : title.toString(), null);
            return;
        }
        // An open menu is removed first so it is not left over the home page when the feature
        // opens.
        closeMenu();
        HomePageComponentAPI.openFeature(context, patientContext != null ? patientContext.getPatient() : person, feature);
    }

    private void openMenu(IPEPerson menuPerson, String title, String query) {
        // Closing first keeps at most one menu view attached.
        closeMenu();
        menuView = new HomePageMenuView(requireContext(), userContext, menuPerson, menus.getMenuGroups(), title, this);
        ((ViewGroup) requireView()).addView(menuView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (query != null) {
            // A query from the header search pre-fills the menu's search bar.
            HomePageMenuView.getSearchBar(menuView).setText(query);
        }
    }

    private void closeMenu() {
        // Safe to call repeatedly; it does nothing when no menu is open.
        if (menuView != null) {
            ((ViewGroup) requireView()).removeView(menuView);
            menuView = null;
        }
    }

    /**
     * The menu's cancel button closes it.
     */
    @Override
    public void onCancel() {
        closeMenu();
    }

    @Override
    public void onHeightChanged(float height) {
        // The float is truncated, so 87.9 becomes 87 pixels.
        quickLinks.getLayoutParams().height = (int) height;
        quickLinks.requestLayout();
    }

    /**
     * The proxy selection opens only when the user can open another person.
     */
    @Override
    public boolean canShowProxySelection() {
        // A user with only themself in the list (size 1) gets no proxy selection.
        return userContext != null && userContext.getPersonList() != null && userContext.getPersonList().size() > 1;
    }

    @Override
    public View getOverlaySource() {
        // The feed is the view the header's overlay is drawn over.
        return feed;
    }

    @Override
    public void onProxySelectionShown() {
    }

    @Override
    public void onProxySelectionHiding() {
    }

    @Override
    public void onProxySelectionHidden() {
    }

    @Override
    public void onFeatureSelected(Context context, IPEPerson person, MenuFeature feature) {
        // Unlike openFeature, this leaves any open menu in place.
        HomePageComponentAPI.openFeature(context, person != null ? person : this.person, feature);
    }

    @Override
    public void onSearchSelected(Context context, IPEPerson person, String title, String query) {
        // A search replaces any open menu with a new one for that person and query.
        openMenu(person != null ? person : this.person, title, query);
    }

    /**
     * The person chosen in the header: the quick links and the feed follow.
     */
    @Override
    public void onPersonSelected(IPEPerson person) {
        // The header is the source of this change, so only the quick links and the feed are
        // updated; setPeople puts the new person's subject first.
        this.person = person;
        quickLinks.setSelectedPerson(person);
        feedModel.setPeople(person, userContext.getPersonList());
    }
}
