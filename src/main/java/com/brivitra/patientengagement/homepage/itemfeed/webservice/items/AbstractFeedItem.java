package com.brivitra.patientengagement.homepage.itemfeed.webservice.items;

/**
 * Any row of the home page feed: server items, explore-more groups and the rows the adapter adds itself
 * (spacers, person headers, loading, zero state). FeedAdapter creates each class once with its public
 * no-argument constructor to read the cell layout, so every subclass needs one.
 */
public abstract class AbstractFeedItem {

    /**
     * @return the layout of the cell content; its root must be a FeedCellContentView (0 = no cell)
     */
    public abstract int getViewHolderLayoutId();

    /**
     * @return true if the row shows the person colour bar on its side when the feed has person headers
     */
    public boolean shouldShowSideBar() {
        return true;
    }
}
