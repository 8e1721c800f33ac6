/*
 * A feed item that Gson fills with preformatted pregnancy-progress text: gestation age, due date
 * and size comparison with its icon key, plus a care-plan enrollment flag. Every value is returned
 * unchanged, and no date or age is computed here. String fields are null when their key is absent.
 */
package com.brivitra.patientengagement.homepage.itemfeed.webservice.items;

import com.brivitra.patientengagement.homepage.R;

import com.google.gson.annotations.SerializedName;

public class PregnancyHubProgressFeedItem extends FeedItem {

    @SerializedName(value = "GestationAgeDisplayText")
    private String _gestationAgeDisplayText;

    @SerializedName(value = "DueDateFormattedDisplayText")
    private String _dueDateFormattedDisplayText;

    @SerializedName(value = "SizeComparisonDisplayText")
    private String _sizeComparisonDisplayText;

    @SerializedName(value = "SizeComparisonIconKey")
    private String _sizeComparisonIconKey;

    /**
     * A primitive boolean, so Gson leaves it false when HasSelfEnrolledInCarePlan is missing from
     * the JSON.
     */
    @SerializedName(value = "HasSelfEnrolledInCarePlan")
    private boolean _hasSelfEnrolledInCarePlan;

    public String getGestationAgeDisplayText() {
        return _gestationAgeDisplayText;
    }

    public String getDueDateFormattedDisplayText() {
        return _dueDateFormattedDisplayText;
    }

    public String getSizeComparisonDisplayText() {
        return _sizeComparisonDisplayText;
    }

    public String getSizeComparisonIconKey() {
        return _sizeComparisonIconKey;
    }

    public boolean getHasSelfEnrolledInCarePlan() {
        return _hasSelfEnrolledInCarePlan;
    }

    @Override
    public int getViewHolderLayoutId() {
        return R.layout.wp_hmp_feed_pregnancy_hub_progress;
    }
}
