package com.brivitra.patientengagement.homepage.itemfeed.webservice.items;

import com.brivitra.patientengagement.homepage.R;

import ma.c_2;

/**
 * Shows the contact email and phone as received; either may be null.
 */
public class NotificationPreferencesFeedItem extends FeedItem {

    @c_2(value = "Email")
    private String _email;

    @c_2(value = "Phone")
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
