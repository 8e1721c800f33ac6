/*
 * A feed item listing changes to to-do tasks. It holds Gson-filled text for added tasks, contacts
 * and a title, plus two flags for whether a primary care provider or a clinic was notified. All
 * values are returned unchanged.
 */
package com.brivitra.patientengagement.homepage.itemfeed.webservice.items;

import com.brivitra.patientengagement.homepage.R;

import com.google.gson.annotations.SerializedName;

public class ToDoChangesFeedItem extends FeedItem {

    @SerializedName(value = "AddedTasksText")
    private String _addedTasksText;

    @SerializedName(value = "ContactedText")
    private String _contactedText;

    @SerializedName(value = "TitleDisplayText")
    private String _titleDisplayText;

    /**
     * The primitive booleans default to false when HasPcpNotified or HasClinicNotified is absent.
     */
    @SerializedName(value = "HasPcpNotified")
    private boolean _hasPcpNotified;

    @SerializedName(value = "HasClinicNotified")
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
