package com.brivitra.patientengagement.homepage.itemfeed.webservice.items;

import com.brivitra.patientengagement.homepage.R;

import ma.c_2;

/**
 * Pregnancy progress row. Due date and gestation age are display strings only and are never parsed
 * here.
 */
public class PregnancyHubProgressFeedItem extends FeedItem {

    @c_2(value = "GestationAgeDisplayText")
    private String _gestationAgeDisplayText;

    @c_2(value = "DueDateFormattedDisplayText")
    private String _dueDateFormattedDisplayText;

    @c_2(value = "SizeComparisonDisplayText")
    private String _sizeComparisonDisplayText;

    @c_2(value = "SizeComparisonIconKey")
    private String _sizeComparisonIconKey;

    @c_2(value = "HasSelfEnrolledInCarePlan")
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

    /**
     * False when the flag was never set, since a boolean field defaults to false.
     */
    public boolean getHasSelfEnrolledInCarePlan() {
        return _hasSelfEnrolledInCarePlan;
    }

    @Override
    public int getViewHolderLayoutId() {
        return R.layout.wp_hmp_feed_pregnancy_hub_progress;
    }
}
