/*
 * A feed item that holds Gson-filled, preformatted text about an encounter: its reason, start and
 * end dates, department and what's-new summary, plus a context id. Each getter returns its value
 * unchanged, and dates stay display strings with no parsing. A key missing from the JSON leaves
 * its field null. The layout id picks the card that renders these values.
 */
package com.brivitra.patientengagement.homepage.itemfeed.webservice.items;

import com.brivitra.patientengagement.homepage.R;

import com.google.gson.annotations.SerializedName;

public class MyChartNowFeedItem extends FeedItem {
    @SerializedName(value = "EncounterReasonDisplayText")
    private String _encounterReasonDisplayText;

    @SerializedName(value = "StartDateDisplayText")
    private String _startDateDisplayText;

    @SerializedName(value = "EndDateDisplayText")
    private String _endDateDisplayText;

    @SerializedName(value = "DepartmentDisplayText")
    private String _departmentDisplayText;

    @SerializedName(value = "WhatsNewDisplayText")
    private String _whatsNewDisplayText;

    @SerializedName(value = "NowContextId")
    private String _nowContextId;

    public String getEncounterReasonDisplayText() {
        return _encounterReasonDisplayText;
    }

    public String getStartDateDisplayText() {
        return _startDateDisplayText;
    }

    public String getEndDateDisplayText() {
        return _endDateDisplayText;
    }

    public String getDepartmentDisplayText() {
        return _departmentDisplayText;
    }

    public String getWhatsNewDisplayText() {
        return _whatsNewDisplayText;
    }

    /**
     * Returned exactly as deserialized; it is null when the payload omits NowContextId.
     */
    public String getNowContextId() {
        return _nowContextId;
    }

    @Override
    public int getViewHolderLayoutId() {
        return R.layout.wp_hmp_feed_mychart_now;
    }
}
