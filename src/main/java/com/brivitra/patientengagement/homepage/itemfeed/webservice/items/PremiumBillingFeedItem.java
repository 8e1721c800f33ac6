/*
 * A feed item whose coverage, amount due, due date, invoice and account status arrive from Gson as
 * ready-to-show text and are returned unchanged. Missing keys leave their fields null, and the
 * layout id selects the billing card.
 */
package com.brivitra.patientengagement.homepage.itemfeed.webservice.items;

import com.brivitra.patientengagement.homepage.R;

import com.google.gson.annotations.SerializedName;

public class PremiumBillingFeedItem extends FeedItem {
    @SerializedName(value = "CoverageDisplayText")
    private String _coverageDisplayText;

    /**
     * Kept as a display string, so no currency parsing or arithmetic happens in this class.
     */
    @SerializedName(value = "AmountDueDisplayText")
    private String _amountDueDisplayText;

    @SerializedName(value = "DueDateDisplayText")
    private String _dueDateDisplayText;

    @SerializedName(value = "InvoiceDisplayText")
    private String _invoiceDisplayText;

    @SerializedName(value = "AccountStatusDisplayText")
    private String _accountStatusDisplayText;

    public String getCoverageDisplayText() {
        return _coverageDisplayText;
    }

    public String getAmountDueDisplayText() {
        return _amountDueDisplayText;
    }

    public String getDueDateDisplayText() {
        return _dueDateDisplayText;
    }

    public String getInvoiceDisplayText() {
        return _invoiceDisplayText;
    }

    public String getAccountStatusDisplayText() {
        return _accountStatusDisplayText;
    }

    @Override
    public int getViewHolderLayoutId() {
        return R.layout.wp_hmp_feed_premium_billing;
    }
}
