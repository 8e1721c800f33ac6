/*
 * An upcoming-visit feed item that Gson fills with a Csn, visit type text and monitoring text,
 * along with a nested VisitDisplayDetails holding date, time and place strings. Getters return
 * values unchanged, and the layout id chooses the appointment card.
 */
package com.brivitra.patientengagement.homepage.itemfeed.webservice.items;

import com.brivitra.patientengagement.homepage.R;

import com.google.gson.annotations.SerializedName;

public class UpcomingVisitFeedItem extends FeedItem {

    @SerializedName(value = "Csn")
    private String _csn;

    @SerializedName(value = "VisitTypeDisplayText")
    private String _visitTypeDisplayText;

    @SerializedName(value = "ECheckInStatusDisplayText")
    private String _eCheckInStatusDisplayText;

    @SerializedName(value = "VisitBeingMonitoredDisplayText")
    private String _visitBeingMonitoredDisplayText;

    /**
     * Gson builds this object from the nested VisitDetails JSON object. It stays null when that
     * key is absent, so callers of getVisitDetails must allow for null.
     */
    @SerializedName(value = "VisitDetails")
    private VisitDisplayDetails _visitDetails;

    public String getCsn() {
        return _csn;
    }

    public String getVisitTypeDisplayText() {
        return _visitTypeDisplayText;
    }

    public String getVisitBeingMonitoredDisplayText() {
        return _visitBeingMonitoredDisplayText;
    }

    public VisitDisplayDetails getVisitDetails() {
        return _visitDetails;
    }

    @Override
    public int getViewHolderLayoutId() {
        return R.layout.wp_hmp_feed_upcoming_appointment;
    }
}
