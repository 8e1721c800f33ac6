/*
 * Models one feed entry made of a header and a list of linked items, filled by Gson from the JSON
 * keys named in its annotations. It tells the feed which layout to inflate and that no side bar is
 * drawn beside it.
 */
package com.brivitra.patientengagement.homepage.itemfeed.audit;

import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.homepage.R;
import com.brivitra.patientengagement.homepage.itemfeed.webservice.items.AbstractFeedItem;

import java.util.ArrayList;
import java.util.List;
import com.google.gson.annotations.SerializedName;

public class ExploreMoreGroup extends AbstractFeedItem {
    @SerializedName("HeaderDisplayText")
    private String headerDisplayText;

    @SerializedName("HeaderIconKey")
    private String headerIconKey;

    @SerializedName("ExploreMoreItems")
    private List<ExploreMoreItem> exploreMoreItems;

    public List<ExploreMoreItem> getExploreMoreItems() {
        // When the JSON had no item list, each call returns a fresh empty list, so callers can
        // iterate without a null check but anything they add to it is not kept.
        return exploreMoreItems != null ? exploreMoreItems : new ArrayList<ExploreMoreItem>();
    }

    public String getHeaderIconKey() {
        return headerIconKey;
    }

    public String getHeaderDisplayText() {
        // HTML markup is stripped on every read, while the icon key below it is returned exactly
        // as received.
        return StringUtils.removeHtml(headerDisplayText);
    }

    @Override
    public int getViewHolderLayoutId() {
        return R.layout.wp_hmp_feed_explore_more_group;
    }

    @Override
    public boolean shouldShowSideBar() {
        return false;
    }
}
