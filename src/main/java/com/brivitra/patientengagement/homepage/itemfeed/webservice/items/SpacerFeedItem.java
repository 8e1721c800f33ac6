package com.brivitra.patientengagement.homepage.itemfeed.webservice.items;

import com.brivitra.patientengagement.homepage.R;

/**
 * Empty row of a set height, used by FeedAdapter above the feed (so the feed scrolls under the header and
 * the quick links) and at its end.
 */
public class SpacerFeedItem extends AbstractFeedItem {

    private int height;

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public int getViewHolderLayoutId() {
        return R.layout.wp_hmp_feed_spacer;
    }

    @Override
    public boolean shouldShowSideBar() {
        return false;
    }
}
