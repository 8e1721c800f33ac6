/*
 * A feed item carrying an email and phone string filled by Gson from the Email and Phone keys,
 * returned unchanged, with its own view holder layout.
 */
package com.brivitra.patientengagement.homepage.itemfeed.webservice.items;

import com.brivitra.patientengagement.homepage.R;

import com.google.gson.annotations.SerializedName;

public class NotificationPreferencesFeedItem extends FeedItem {

    @SerializedName(value = "Email")
    private String _email;

    @SerializedName(value = "Phone")
    private String _phone;

    public String getEmail() {
        return _email;
    }

    public String getPhone() {
        return _phone;
    }

    @Override
    public int getViewHolderLayoutId() {
        return R.layout.wp_hmp_feed_notification_preferences;
    }
}
