/*
 * Loading placeholder row for the feed: it names the loading cell layout and turns off the person
 * side bar that the base class shows by default.
 */
package com.brivitra.patientengagement.homepage.itemfeed.webservice.items;

import com.brivitra.patientengagement.homepage.R;

/**
 * The row shown while the feed loads.
 */
public class LoadingFeedItem extends AbstractFeedItem {

    @Override
    public int getViewHolderLayoutId() {
        return R.layout.wp_hmp_feed_loading;
    }

    @Override
    public boolean shouldShowSideBar() {
        return false;
    }
}
