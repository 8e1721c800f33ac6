package com.brivitra.patientengagement.homepage.itemfeed.webservice.items;

import com.brivitra.patientengagement.homepage.R;

/**
 * The single row of the feed when it could not be loaded (FeedLiveModel.showErrorFeed).
 */
public class ErrorFeedItem extends FeedItem {

    @Override
    public int getViewHolderLayoutId() {
        return R.layout.wp_hmp_feed_error;
    }

    @Override
    public boolean shouldShowSideBar() {
        return false;
    }
}
