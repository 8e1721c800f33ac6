/*
 * Exercises the home page against the portal stub under Robolectric. The feed tests build the
 * health feed view directly, attach it to the login activity and poll its adapter until a message
 * item appears. The header and menu tests open the home page through the main-activity intent and
 * locate each part by walking the view tree with find. The onboarding test hosts HomeOnboarding, a
 * four-page flow defined below, and clicks through every page.
 */
package com.brivitra.patientengagement.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.component.IHomePageComponentAPI;
import com.brivitra.patientengagement.core.onboarding.OnboardingHostFragment;
import com.brivitra.patientengagement.core.onboarding.OnboardingView;
import com.brivitra.patientengagement.core.session.IPEPerson;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.homepage.header.HeaderView;

import com.brivitra.patientengagement.homepage.itemfeed.FeedAdapter;
import com.brivitra.patientengagement.homepage.itemfeed.FeedView;
import com.brivitra.patientengagement.homepage.itemfeed.feedmodel.FeedSubject;
import com.brivitra.patientengagement.homepage.itemfeed.viewholders.FeedCellView;
import com.brivitra.patientengagement.homepage.itemfeed.webservice.items.MessageFeedItem;
import com.brivitra.patientengagement.homepage.itemfeed.webservice.items.ZeroStateFeedItem;
import com.brivitra.patientengagement.homepage.menu.quicklink.QuickLinkView;
import com.brivitra.patientengagement.homepage.menu.quicklink.QuickLinksView;
import com.brivitra.patientengagement.homepage.onboarding.FeedOnboardingFragment;
import com.brivitra.patientengagement.homepage.onboarding.MenuOnboardingFragment;
import com.brivitra.patientengagement.homepage.onboarding.ProxyOnboardingFragment;
import com.brivitra.patientengagement.homepage.onboarding.WelcomeOnboardingFragment;
import com.brivitra.patientengagement.homepage.search.HomePageMenuView;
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
import epic.mychart.android.library.customobjects.MyChartManager;
import epic.mychart.android.library.utilities.Session;

/**
 * Home page (job P06): after a login (an account with the home page feature) the health feed shows the stub's items
 * for the patient, each in a feed cell; the header shows the person and switches to another; the menu search finds
 * an item and opens it (audited at the portal); the quick links show the person's links; the onboarding pages run.
 * The header, quick links and menu are reached through the home page the app opens (HomePageFragment, their host);
 * the onboarding pages through a test-side flow (nothing in the tree decides when or how the home page shows them).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HomeFeedJobTest {
    /**
     * The current stub login. The header test replaces it with a second account partway through.
     */
    private PortalLogin login;

    @Before
    public void setUp() throws Exception {
        // hostdemo: the stub's account with the home page feature (2019 bit 2); the same patient as demo.
        login = PortalLogin.start().login("hostdemo", "demo123");
    }

    @After
    public void tearDown() {
        // Runs after every test, including the one that logged in again, and stops whichever login
        // is current.
        login.stop();
    }

    @Test
    public void feedShowsUnreadMessageInACell() {
        // The activity is passed in both parameters. The result is cast to FeedView below, so the
        // test assumes it is one.
        View feed = WPAPIHomepage.makeHealthFeed(login.activity, login.activity);
        assertNotNull(feed);
        // Attaching the feed places it in the activity's window at a 4000-pixel height.
        login.activity.addContentView(feed, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 4000));
        FeedAdapter adapter = (FeedAdapter) ((FeedView) feed).getAdapter();
        // Items come from the stub asynchronously; the test proceeds once any of them is a message
        // item.
        PortalStubSession.await(() -> indexOfMessage(adapter) >= 0);
        FeedView feedView = (FeedView) feed;
        feedView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        feedView.layout(0, 0, 1080, 4000);
        // The position is looked up again after layout, and the row there must be attached.
        View row = feedView.getLayoutManager().findViewByPosition(indexOfMessage(adapter));
        assertNotNull(row);
        // Each row wraps its content in a group; the first child of that group must be the feed
        // cell.
        assertTrue(row.findViewById(com.brivitra.patientengagement.homepage.R.id.wp_feed_item_content) instanceof ViewGroup);
        assertTrue(((ViewGroup) row.findViewById(com.brivitra.patientengagement.homepage.R.id.wp_feed_item_content)).getChildAt(0) instanceof FeedCellView);
    }

    /** A feed of several subjects, one sent without items, shows the empty-feed placeholder for each empty subject. */
    @Test
    public void subjectSentWithoutItemsGetsThePlaceholder() {
        View feed = WPAPIHomepage.makeHealthFeed(login.activity, login.activity);
        login.activity.addContentView(feed, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 4000));
        FeedAdapter adapter = (FeedAdapter) ((FeedView) feed).getAdapter();
        PortalStubSession.await(() -> indexOfMessage(adapter) >= 0);

        // populateItems replaces the loaded items with two subjects, one whose item list is null
        // and one whose list is empty.
        adapter.populateItems(login.activity, Arrays.asList(new FeedSubject(null, null), new FeedSubject(null, new ArrayList<>())),
                Session.getCurrentUserContext().getUser());

        int placeholders = 0;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            placeholders += adapter.getItemAt(i) instanceof ZeroStateFeedItem ? 1 : 0;
        }
        // Two placeholders are expected, one per empty subject, whether its list was null or
        // empty.
        assertEquals(2, placeholders);
    }

    @Test
    public void headerShowsThePersonAndSwitchesToAnother() {
        // Logging in again switches the session to an account with two people, so the user context
        // is read only after this call.
        login.login("homedemo", "demo123"); // the home page, and Robin Demo's record besides the user's own
        UserContext user = Session.getCurrentUserContext();
        HomePageFragment home = openHomePage();
        HeaderView header = find(home.requireView(), HeaderView.class);
        assertEquals(user.getUser().getNickname(login.activity, true), text(header, R.id.wp_profile_name_label));
        assertEquals(View.VISIBLE, header.findViewById(R.id.wp_tap_target_proxy).getVisibility());

        header.findViewById(R.id.wp_tap_target_proxy).performClick();
        assertTrue(header.isProxySelectionOpen());
        // The first child of the selection content holds one view per person; two means the user
        // plus one other.
        ViewGroup people = (ViewGroup) ((ViewGroup) header.findViewById(R.id.wp_proxy_selection_content)).getChildAt(0);
        assertEquals(2, people.getChildCount());
        people.getChildAt(1).performClick();
        // Idling the main looper for one second runs the posted and delayed work of the switch, so
        // the label shows the new person.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Index 1 of the person list is the same person as the second view that was clicked.
        IPEPerson robin = user.getPersonList().get(1);
        assertEquals("WPR2002", robin.getIdentifier());
        assertEquals(robin.getNickname(login.activity, true), text(header, R.id.wp_profile_name_label));
    }

    @Test
    public void viewAllQuickLinkOpensTheMenuWhoseSearchOpensAnItem() {
        HomePageFragment home = openHomePage();
        QuickLinksView links = find(home.requireView(), QuickLinksView.class);
        // The link views exist before their items load, so the test waits on the first link's
        // item.
        PortalStubSession.await(() -> ((QuickLinkView) links.getChildAt(0)).item != null);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < links.getChildCount(); i++) {
            QuickLinkView link = (QuickLinkView) links.getChildAt(i);
            // A link with no item adds null. Worked case: five slots, three filled, give two
            // trailing nulls.
            shown.add(link.item == null ? null : link.item.getFeature().getId());
        }
        assertEquals(Arrays.asList("messages", "testresults", "VIEW_ALL", null, null), shown);

        ((QuickLinkView) links.getChildAt(2)).circle.performClick(); // "view all"
        HomePageMenuView menu = find(home.requireView(), HomePageMenuView.class);
        ((EditText) menu.findViewById(R.id.wp_menu_search_bar)).setText("inbox");
        // Advancing the main looper 300 ms runs any work that the text change posted with a delay
        // before the results are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        RecyclerView results = menu.findViewById(R.id.wp_menu_recycler_view);
        results.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        results.layout(0, 0, 1080, 1920);
        assertEquals(2, results.getAdapter().getItemCount()); // the group's header and "Messages" (its synonym "inbox")
        results.getLayoutManager().findViewByPosition(1).performClick();
        // find walks the whole tree and returns null once the menu view has been removed.
        assertNull(find(home.requireView(), HomePageMenuView.class)); // the menu closes as the item opens
        // Audit entries reach the portal asynchronously. The entry for the opened item is awaited
        // first, and then the search entry is checked in the same log.
        PortalStubSession.await(() -> login.portal.getAuditLog().contains("hostdemo|menu 6 inbox messages"));
        assertTrue(login.portal.getAuditLog().contains("hostdemo|menu 2 inbox "));
    }

    @Test
    public void onboardingPagesRunToTheEnd() {
        // The flow is hosted the way a component fragment is, through the default fragment intent.
        Intent intent = ComponentActivity.createDefaultFragmentIntent(login.activity, HomeOnboarding.of(Session.getCurrentUserContext()));
        ComponentActivity host = Robolectric.buildActivity(ComponentActivity.class, intent).setup().get();
        OnboardingHostFragment onboarding = (OnboardingHostFragment) host.getCurrentFragment();
        androidx.viewpager.widget.ViewPager pager = onboarding.getView().findViewById(com.brivitra.patientengagement.core.R.id.wp_onboarding_pager);
        // The count matches the four pages that addFragmentsToViewPager adds.
        assertEquals(4, pager.getAdapter().getCount());
        for (int page = 0; page < 4; page++) { // each page's Next (Done on the last)
            // Idling before each page lets the previous click's page change finish before the
            // current item is checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(page, pager.getCurrentItem());
            // instantiateItem hands back the fragment for that position, which gives the test its
            // next button.
            Fragment shown = (Fragment) pager.getAdapter().instantiateItem(pager, page);
            shown.requireView().findViewById(com.brivitra.patientengagement.core.R.id.wp_next_button).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        // After the last page's button the host must finish with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(host).getResultCode());
        assertTrue(host.isFinishing());
    }

    /** The home page's onboarding flow as its host would add it: welcome, feed, menu, proxies. */
    public static class HomeOnboarding extends OnboardingHostFragment {
        /**
         * Copies the arguments built by newInstance for this user onto the subclass, so the base
         * fragment reads the same user context.
         */
        static HomeOnboarding of(UserContext user) {
            HomeOnboarding fragment = new HomeOnboarding();
            fragment.setArguments(OnboardingHostFragment.newInstance(user).getArguments());
            return fragment;
        }

        @Override
        public void addFragmentsToViewPager(OnboardingView view) {
            List<Fragment> pages = new ArrayList<>();
            // The two flags are false on the welcome page, true and false on the feed and menu
            // pages, and true on both for the last page.
            pages.add(WelcomeOnboardingFragment.newInstance(_userContext, false, false));
            pages.add(FeedOnboardingFragment.newInstance(_userContext, true, false));
            pages.add(MenuOnboardingFragment.newInstance(_userContext, true, false));
            pages.add(ProxyOnboardingFragment.newInstance(_userContext, true, true));
            view.setAdapterFragmentList(pages);
        }
    }

    /** The home page as the app opens it after a login with the home page feature. */
    private HomePageFragment openHomePage() {
        // USE_DEFAULT_LOGIC with no extra value; a home-page login makes the host's current
        // fragment a HomePageFragment.
        Intent intent = MyChartManager.getMainActivityIntentInternal(login.activity, IHomePageComponentAPI.HomepageOverlayType.USE_DEFAULT_LOGIC, null);
        ComponentActivity host = Robolectric.buildActivity(ComponentActivity.class, intent).setup().get();
        // Running posted work makes the home page's fragment current before it is cast.
        shadowOf(Looper.getMainLooper()).idle();
        return (HomePageFragment) host.getCurrentFragment();
    }

    /**
     * Depth-first, pre-order search that checks the root itself first. It returns the first match
     * or null, and only descends into ViewGroups.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Throws a NullPointerException if no view under root has that id.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Position of the first message item in the adapter, or -1 when there is none. Polled by
     * await, so -1 means keep waiting.
     */
    private static int indexOfMessage(FeedAdapter adapter) {
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItemAt(i) instanceof MessageFeedItem) {
                return i;
            }
        }
        return -1;
    }
}
