package com.brivitra.patientengagement.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.onboarding.OnboardingHostFragment;
import com.brivitra.patientengagement.core.onboarding.OnboardingView;
import com.brivitra.patientengagement.core.session.IPEPerson;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.homepage.header.HeaderListener;
import com.brivitra.patientengagement.homepage.header.HeaderView;

import com.brivitra.patientengagement.homepage.itemfeed.FeedAdapter;
import com.brivitra.patientengagement.homepage.itemfeed.FeedView;
import com.brivitra.patientengagement.homepage.itemfeed.viewholders.FeedCellView;
import com.brivitra.patientengagement.homepage.itemfeed.webservice.items.MessageFeedItem;
import com.brivitra.patientengagement.homepage.menu.quicklink.QuickLinkHeightListener;
import com.brivitra.patientengagement.homepage.menu.quicklink.QuickLinkView;
import com.brivitra.patientengagement.homepage.menu.quicklink.QuickLinksView;
import com.brivitra.patientengagement.homepage.menu.webservice.MenusLiveModel;
import com.brivitra.patientengagement.homepage.onboarding.FeedOnboardingFragment;
import com.brivitra.patientengagement.homepage.onboarding.MenuOnboardingFragment;
import com.brivitra.patientengagement.homepage.onboarding.ProxyOnboardingFragment;
import com.brivitra.patientengagement.homepage.onboarding.WelcomeOnboardingFragment;
import com.brivitra.patientengagement.homepage.search.HomePageMenuView;
import com.brivitra.patientengagement.homepage.search.MenuFeature;
import com.brivitra.patientengagement.homepage.search.MenuSearchCallback;
import com.brivitra.patientengagement.testsupport.PortalLogin;
import com.brivitra.patientengagement.testsupport.PortalStubSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import epic.mychart.android.library.api.springboard.WPAPIHomepage;
import epic.mychart.android.library.components.ComponentActivity;
import epic.mychart.android.library.utilities.Session;

/**
 * Home page (job P06): after a login (an account with the home page feature) the health feed shows the stub's items
 * for the patient, each in a feed cell; the header shows the person and switches to another; the menu search finds
 * an item and opens it (audited at the portal); the quick links show the person's links; the onboarding pages run.
 * Nothing in the tree hosts the header, menu, quick links or onboarding pages yet, so the tests put them in the
 * logged-in activity as a home page would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HomeFeedJobTest {
    private PortalLogin login;

    @Before
    public void setUp() throws Exception {
        // hostdemo: the stub's account with the home page feature (2019 bit 2); the same patient as demo.
        login = PortalLogin.start().login("hostdemo", "demo123");
    }

    @After
    public void tearDown() {
        login.stop();
    }

    @Test
    public void feedShowsUnreadMessageInACell() {
        View feed = WPAPIHomepage.makeHealthFeed(login.activity, login.activity);
        assertNotNull(feed);
        login.activity.addContentView(feed, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 4000));
        FeedAdapter adapter = (FeedAdapter) ((FeedView) feed).getAdapter();
        PortalStubSession.await(() -> indexOfMessage(adapter) >= 0);
        FeedView feedView = (FeedView) feed;
        feedView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        feedView.layout(0, 0, 1080, 4000);
        View row = feedView.getLayoutManager().findViewByPosition(indexOfMessage(adapter));
        assertNotNull(row);
        assertTrue(row.findViewById(com.brivitra.patientengagement.homepage.R.id.wp_feed_item_content) instanceof ViewGroup);
        assertTrue(((ViewGroup) row.findViewById(com.brivitra.patientengagement.homepage.R.id.wp_feed_item_content)).getChildAt(0) instanceof FeedCellView);
    }

    @Test
    public void headerShowsThePersonAndSwitchesToAnother() {
        login.login("demo", "demo123"); // demo may also open Robin Demo's record
        UserContext user = Session.getCurrentUserContext();
        List<IPEPerson> chosen = new ArrayList<>();
        HeaderView header = new HeaderView(login.activity);
        header.setHeaderListener(new HeaderListener() {
            public boolean canShowProxySelection() { return true; }
            public View getOverlaySource() { return header; }
            public void onProxySelectionShown() { }
            public void onProxySelectionHiding() { }
            public void onProxySelectionHidden() { }
            public void onFeatureSelected(Context context, IPEPerson person, MenuFeature feature) { }
            public void onSearchSelected(Context context, IPEPerson person, String title, String query) { }
            public void onPersonSelected(IPEPerson person) { chosen.add(person); }
        });
        header.bindUser(user, user.getUser());
        login.activity.addContentView(header, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1200));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(user.getUser().getNickname(login.activity, true), text(header, R.id.wp_profile_name_label));
        assertEquals(View.VISIBLE, header.findViewById(R.id.wp_tap_target_proxy).getVisibility());

        header.findViewById(R.id.wp_tap_target_proxy).performClick();
        assertTrue(header.isProxySelectionOpen());
        ViewGroup people = (ViewGroup) ((ViewGroup) header.findViewById(R.id.wp_proxy_selection_content)).getChildAt(0);
        assertEquals(2, people.getChildCount());
        people.getChildAt(1).performClick();
        assertEquals("WPR2002", chosen.get(0).getIdentifier());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(chosen.get(0).getNickname(login.activity, true), text(header, R.id.wp_profile_name_label));
    }

    @Test
    public void menuSearchFindsAnItemBySynonymAndOpensIt() {
        UserContext user = Session.getCurrentUserContext();
        MenusLiveModel menus = new ViewModelProvider(login.activity).get(MenusLiveModel.class);
        menus.getMenus(login.activity, user);
        PortalStubSession.await(() -> menus.getMenuGroups().length > 0);
        List<MenuFeature> opened = new ArrayList<>();
        HomePageMenuView menu = new HomePageMenuView(login.activity, user, user.getUser(), menus.getMenuGroups(), "Menu", new MenuSearchCallback() {
            public void onCancel() { }
            public void openFeature(Context context, PatientContext patientContext, MenuFeature feature) { opened.add(feature); }
        });
        login.activity.addContentView(menu, new ViewGroup.LayoutParams(1080, 1920));
        ((EditText) menu.findViewById(R.id.wp_menu_search_bar)).setText("inbox");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        RecyclerView results = menu.findViewById(R.id.wp_menu_recycler_view);
        results.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        results.layout(0, 0, 1080, 1920);
        assertEquals(2, results.getAdapter().getItemCount()); // the group's header and "Messages"
        results.getLayoutManager().findViewByPosition(1).performClick();
        assertEquals("messages", opened.get(0).getId());
        PortalStubSession.await(() -> login.portal.getAuditLog().contains("hostdemo|menu 6 inbox messages"));
        assertTrue(login.portal.getAuditLog().contains("hostdemo|menu 2 inbox "));
    }

    @Test
    public void quickLinksShowThePersonsLinksAroundViewAll() {
        UserContext user = Session.getCurrentUserContext();
        MenusLiveModel menus = new ViewModelProvider(login.activity).get(MenusLiveModel.class);
        List<MenuFeature> opened = new ArrayList<>();
        QuickLinksView links = new QuickLinksView(login.activity);
        links.setQuickLinksListener(new QuickLinkHeightListener() {
            public void onHeightChanged(float height) { }
            public void openFeature(Context context, PatientContext patientContext, MenuFeature feature) { opened.add(feature); }
        });
        links.setSelectedPerson(user.getUser());
        links.bindMenus(login.activity, user, menus); // starts the menus' load
        PortalStubSession.await(() -> menus.getQuickLinks(user.getUser().getIdentifier()) != null);
        links.bindMenus(login.activity, user, menus); // as the home page does when the menus arrive
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < links.getChildCount(); i++) {
            QuickLinkView link = (QuickLinkView) links.getChildAt(i);
            shown.add(link.item == null ? null : link.item.getFeature().getId());
        }
        assertEquals(Arrays.asList("messages", "testresults", "VIEW_ALL", null, null), shown);
        ((QuickLinkView) links.getChildAt(1)).circle.performClick();
        assertEquals("epichttp://activity/testresults", opened.get(0).getLaunchUri());
    }

    @Test
    public void onboardingPagesRunToTheEnd() {
        Intent intent = ComponentActivity.createDefaultFragmentIntent(login.activity, HomeOnboarding.of(Session.getCurrentUserContext()));
        ComponentActivity host = Robolectric.buildActivity(ComponentActivity.class, intent).setup().get();
        OnboardingHostFragment onboarding = (OnboardingHostFragment) host.getCurrentFragment();
        androidx.viewpager.widget.ViewPager pager = onboarding.getView().findViewById(com.brivitra.patientengagement.core.R.id.wp_onboarding_pager);
        assertEquals(4, pager.getAdapter().getCount());
        for (int page = 0; page < 4; page++) { // each page's Next (Done on the last)
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(page, pager.getCurrentItem());
            Fragment shown = (Fragment) pager.getAdapter().instantiateItem(pager, page);
            shown.requireView().findViewById(com.brivitra.patientengagement.core.R.id.wp_next_button).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(host).getResultCode());
        assertTrue(host.isFinishing());
    }

    /** The home page's onboarding flow as its host would add it: welcome, feed, menu, proxies. */
    public static class HomeOnboarding extends OnboardingHostFragment {
        static HomeOnboarding of(UserContext user) {
            HomeOnboarding fragment = new HomeOnboarding();
            fragment.setArguments(OnboardingHostFragment.newInstance(user).getArguments());
            return fragment;
        }

        @Override
        public void addFragmentsToViewPager(OnboardingView view) {
            List<Fragment> pages = new ArrayList<>();
            pages.add(WelcomeOnboardingFragment.newInstance(_userContext, false, false));
            pages.add(FeedOnboardingFragment.newInstance(_userContext, true, false));
            pages.add(MenuOnboardingFragment.newInstance(_userContext, true, false));
            pages.add(ProxyOnboardingFragment.newInstance(_userContext, true, true));
            view.setAdapterFragmentList(pages);
        }
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int indexOfMessage(FeedAdapter adapter) {
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItemAt(i) instanceof MessageFeedItem) {
                return i;
            }
        }
        return -1;
    }
}
