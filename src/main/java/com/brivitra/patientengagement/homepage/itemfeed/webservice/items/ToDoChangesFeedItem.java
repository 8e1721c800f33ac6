package com.brivitra.patientengagement.homepage.itemfeed.webservice.items;

import com.brivitra.patientengagement.homepage.R;

import ma.c_2;

/**
 * Row listing to-do changes. The two notification flags default to false when never set.
 */
public class ToDoChangesFeedItem extends FeedItem {

    @c_2(value = "AddedTasksText")
    private String _addedTasksText;

    @c_2(value = "ContactedText")
    private String _contactedText;

    @c_2(value = "TitleDisplayText")
    private String _titleDisplayText;

    @c_2(value = "HasPcpNotified")
    private boolean _hasPcpNotified;

    @c_2(value = "HasClinicNotified")
    private boolean _hasClinicNotified;

    public String getAddedTasksText() {
        return _addedTasksText;
    }

    public String getContactedText() {
        return _contactedText;
    }

    public String getTitleDisplayText() {
        return _titleDisplayText;
    }

    public boolean isPcpNotified() {
        return _hasPcpNotified;
    }

    public boolean isClinicNotified() {
        return _hasClinicNotified;
    }

    @Override
    public int getViewHolderLayoutId() {
        return R.layout.wp_hmp_feed_todo_changes;
    }
}
