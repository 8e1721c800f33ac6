package com.brivitra.patientengagement.homepage;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.brivitra.patientengagement.homepage.itemfeed.FeedAdapter;
import com.brivitra.patientengagement.homepage.itemfeed.FeedView;
import com.brivitra.patientengagement.homepage.itemfeed.viewholders.FeedCellView;
import com.brivitra.patientengagement.homepage.itemfeed.webservice.items.MessageFeedItem;
import com.brivitra.patientengagement.testsupport.PortalLogin;
import com.brivitra.patientengagement.testsupport.PortalStubSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import epic.mychart.android.library.api.springboard.WPAPIHomepage;

/** Home page feed (job P06): after a login (an account with the home page feature) the health feed shows the stub's items for the patient, each in a feed cell. */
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

    private static int indexOfMessage(FeedAdapter adapter) {
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItemAt(i) instanceof MessageFeedItem) {
                return i;
            }
        }
        return -1;
    }
}
