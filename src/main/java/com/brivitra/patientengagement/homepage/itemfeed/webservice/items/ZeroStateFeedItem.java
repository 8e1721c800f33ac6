package com.brivitra.patientengagement.homepage.itemfeed.webservice.items;

import com.brivitra.patientengagement.homepage.R;

/**
 * Placeholder row for a person whose feed has no items; the icon comes from the subject's ZeroStateIconKey.
 */
public class ZeroStateFeedItem extends AbstractFeedItem {

    private String iconKey;

    public ZeroStateFeedItem() {
    }

    public ZeroStateFeedItem(String iconKey) {
        this.iconKey = iconKey;
    }

    public String getIconKey() {
        return iconKey;
    }

    @Override
    public int getViewHolderLayoutId() {
        return R.layout.wp_hmp_feed_zero_state;
    }
}
