/*
 * A feed item whose media URL and icon key are filled by Gson from the MediaUrl and MediaIconKey
 * JSON keys and returned as received, along with the layout its view holder inflates.
 */
package com.brivitra.patientengagement.homepage.itemfeed.webservice.items;

import com.brivitra.patientengagement.homepage.R;

import com.google.gson.annotations.SerializedName;

public class MediaFeedItem extends FeedItem {

    @SerializedName(value = "MediaUrl")
    private String _mediaUrl;
    @SerializedName(value = "MediaIconKey")
    private String _mediaIconKey;

    public String getMediaUrl() {
        return _mediaUrl;
    }

    public String getMediaIconKey() {
        return _mediaIconKey;
    }

    @Override
    public int getViewHolderLayoutId() {
        return R.layout.wp_hmp_feed_media;
    }
}
