/*
 * Shows one login page per WebServer in a ViewPager. Each page's view is inflated and bound
 * through a LoginViewHandler, and stored in pageViews under its position until destroyItem removes
 * it. The page-level methods look up that stored view and its server by index and hand both to the
 * view handler, which does the real work. Most of them first call isValidPosition, so they do
 * nothing for pages that are not currently instantiated.
 */
package epic.mychart.android.library.prelogin;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customobjects.MyChartManager;
import epic.mychart.android.library.utilities.NetworkUtil2;

import java.util.ArrayList;

import androidx.viewpager.widget.PagerAdapter;

/**
 * PagerAdapter used for the Login Activity ViewPager
 */
public class LoginPagerAdapter extends PagerAdapter {

    public final LoginActivity activity;
    /**
     * May be null; getCount then reports zero pages, so ViewPager never asks for a page from it.
     */
    public final ArrayList<WebServer> webServers;
    public final LayoutInflater inflater;
    public final SparseArray<View> pageViews;  // map from page index -> current view for page
    public final LoginViewHandler viewHandler;

    public LoginPagerAdapter(LoginActivity activity, ArrayList<WebServer> webServers) {
        this.activity = activity;
        this.webServers = webServers;
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.viewHandler = new LoginViewHandler(activity);

        this.pageViews = new SparseArray<>();
    }

    @Override
    public int getCount() {
        if (webServers != null) {
            return webServers.size();
        }
        return 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Position indexes webServers directly, so page order follows list order.
        WebServer webServer = webServers.get(position);

        // Inflate the view
        View view = inflater.inflate(R.layout.wp_login_item, container, false);
        viewHandler.bindLoginView(view, webServer, position);

        // Add the view to the adapter
        container.addView(view);
        // Recording the view here is what lets the page methods below find it later. destroyItem
        // drops the entry again.
        pageViews.put(position, view);

        // Runs on every page instantiation, not once per adapter. Onboarding is requested whenever
        // the flag says it has not been shown yet and the app is not branded.
        if (!SwitchOrganizationOnboardingView.getDidShowSwitchOrganizationsOnboarding() && !MyChartManager.isBrandedApp()) {
            activity.showOnboarding();
        }

        return view;
    }

    public void reloadPage(int i) {
        if (isValidPosition(i)) {
            viewHandler.transitionFromWebView(pageViews.get(i));
        }
    }

    public boolean hasPageError(int i) {
        if (isValidPosition(i)) {
            View v = pageViews.get(i);
            WebServer server = webServers.get(i);
            return viewHandler.isWebViewAnimatingOut(v, server);
        }

        return false;
    }

    public void selectPage(int i) {
        if (isValidPosition(i)) {

            View v = pageViews.get(i);
            WebServer server = webServers.get(i);

            // If it's not connected to a network, show the no network dialog
            if (!NetworkUtil2.isNetworkConnected(activity)) {
                activity.showErrorDialog(activity.getString(R.string.wp_generic_networkerror), activity.getString(R.string.wp_generic_networkerrortitle), false);
                return;
            }

            // An errored page is reloaded first. Only a page without an error is checked for back
            // navigation, so the two actions never run together.
            if (hasPageError(i)) {
                reloadPage(i);
            } else if (isPageReady(i)) {
                viewHandler.goBackWebView(v, server);
            }
        }
    }

    public void stopPage(int position) {
        if (isValidPosition(position)) {
            viewHandler.onConfigurationChanged(pageViews.get(position));
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the view that instantiateItem returned as the page key.
        View v = (View) object;
        container.removeView(v);
        viewHandler.removeUsernameListener(v);
        pageViews.remove(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem uses the page view itself as the key, so plain equality identifies the
        // page.
        return view.equals(o);
    }

    @Override
    public String getPageTitle(int position) {
        return webServers.get(position).getOrganizationName();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged destroy and re-instantiate every page, so all
        // views rebind against the current webServers.
        return POSITION_NONE;
    }

    public void refreshPageAndNeighbors(boolean isFaceId, int pos) {
        // Handles the page at pos plus its direct neighbours, skipping any that have no live view.
        // Example: with 3 servers and pos 0, pages 0 and 1 are scrolled and no previous page is
        // looked up.
        if (pos >= 0 && pos < webServers.size()) {
            View currentView = pageViews.get(pos);

            if (currentView != null) {
                viewHandler.scrollToUsername(currentView, webServers.get(pos), isFaceId);

                if (pos > 0) {
                    View prevView = pageViews.get(pos - 1);
                    if (prevView != null) {
                        viewHandler.scrollToUsername(prevView, webServers.get(pos - 1), isFaceId);
                    }
                }

                if (pos < webServers.size() - 1) {
                    View nextView = pageViews.get(pos + 1);
                    if (nextView != null) {
                        viewHandler.scrollToUsername(nextView, webServers.get(pos + 1), isFaceId);
                    }
                }
            }
        }
    }

    /**
     * @param position Position of new page to check
     * @return          Is there movement on the new page to push it in
     */
    public boolean isPageReady(int position) {
        if (isValidPosition(position)) {
            View nextView = pageViews.get(position);
            WebServer server = webServers.get(position);

            return viewHandler.canNavigateBack(nextView, server);
        }

        return false;
    }

    public boolean canShowPage(int position) {
        if (isValidPosition(position)) {
            View pageView = pageViews.get(position);
            WebServer server = webServers.get(position);

            return viewHandler.handleBackPress(pageView, server);
        }

        return false;
    }

    /**
     * Clears the password field in the page
     * @param position position of page to reset
     */
    public void resetPage(int position) {
        viewHandler.clearPassword(pageViews.get(position));
    }

    public final boolean isValidPosition(int position) {
        // Needs both a live view in pageViews and an index inside webServers. After
        // destroyItem(4), isValidPosition(4) is false even when 4 is below the list size.
        return position >= 0 &&  pageViews.indexOfKey(position) > -1 && position < webServers.size();
    }

    public void setPageActive(int position, boolean active) {
        View target = pageViews.get(position);
        viewHandler.setInputsEnabled(target, active);
    }

    public void applyBrandingBackground(int position) {
        // The branding image is set on every instantiated page, not just the one at position. Only
        // that position is then passed to stopPage.
        for (int i = 0; i < pageViews.size(); i++) {
            View view = pageViews.valueAt(i);
            ImageView imgView = view.findViewById(R.id.wp_Loginitem_Background_ImageView);
            imgView.setImageResource(R.drawable.branding_login_background);
        }

        stopPage(position);
    }

    public void updatePage(int scrollPosition, WebServer webServer){
        View page = pageViews.get(scrollPosition);
        viewHandler.updateRememberUsername(page, webServer);
    }


    public void setPageFocused(int position, boolean focused) {
        View target = pageViews.get(position);
        viewHandler.setRememberVisible(target, focused);
    }

    public void setPageEnabled(int position, boolean enabled){
        View target = pageViews.get(position);
        viewHandler.setAccessibilityEnabled(target,enabled);
    }
}
