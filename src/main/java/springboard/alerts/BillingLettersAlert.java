/*
 * Turns an alerts-service record about new billing letters into a springboard alert. The
 * constructor copies the account id and guarantor count out of the record's options, and
 * getDisplayString later picks a message from those two values and the alert count. The alert
 * reports itself aggregated, navigable and hidden, builds no intent, has no icon resource and
 * shows the billing-accounts feature bitmap instead.
 */
package springboard.alerts;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import androidx.annotation.DrawableRes;

import epic.mychart.android.library.R;
import epic.mychart.android.library.alerts.AlertInfo;
import epic.mychart.android.library.alerts.models.DummyAlert;
import epic.mychart.android.library.api.alerts.IWPNewBillingLettersAlert;
import epic.mychart.android.library.springboard.BaseFeatureType;
import epic.mychart.android.library.utilities.TextFormatter;

/**
 * An {@link IWPNewBillingLettersAlert} that wraps the response data of the alerts service and provides supplemental utility methods.
 */
public class BillingLettersAlert extends BaseAlert implements IWPNewBillingLettersAlert {

    public String accountId;
    /**
     * Boxed so it can hold null, but the constructor sets it in both branches: to the parsed
     * option or to 1.
     */
    public Integer guarantorCount;

    /**
     * Create a new BillingLettersAlert
     * @param dummyAlert The backing alert object
     */
    public BillingLettersAlert(DummyAlert dummyAlert) {
        super(dummyAlert);
        accountId = dummyAlert.getOptions().getValue(AlertInfo.AlertInfoKey.ACCOUNT);

        // Defaults to a single guarantor when the alert has no guarantor count.
        if (dummyAlert.getOptions().getValue(AlertInfo.AlertInfoKey.GUARANTOR_COUNT) != null) {
            // Integer.valueOf throws NumberFormatException on non-numeric text, so such a record
            // fails construction instead of falling back to 1; an option of "3" gives 3.
            guarantorCount = Integer.valueOf(dummyAlert.getOptions().getValue(AlertInfo.AlertInfoKey.GUARANTOR_COUNT));
        } else {
            guarantorCount = 1;
        }

    }

    @Override
    public String getDisplayString(Context context) {
        int numAlerts = getCount();
        // A null or empty account id gives an empty string; the count check matters only if the
        // public field is set to null after construction.
        if (!TextFormatter.isNullOrEmpty(getAccountId()) && getGuarantorCount() != null) {
            if (getGuarantorCount() > 1) {
                // A count above 1 leaves out the account id: with 3 guarantors and 2 letters the
                // template gets "3" and "2".
                return context.getResources().getString(R.string.wp_alert_newbillingletter_multiguarantor, Integer.toString(getGuarantorCount()), Integer.toString(numAlerts));
            }
            // numAlerts both picks the plural form and fills the placeholder after the account id.
            return context.getResources().getQuantityString(R.plurals.wp_alert_newbillingletter, numAlerts, getAccountId(), numAlerts);
        }
        return "";
    }

    @Override
    public Intent createIntent(Context context) {
        return null;
    }

    @Override
    public Bitmap getBitmap() {
        return BaseFeatureType.BILLING_ACCOUNTS_LIST.getBitmap();
    }

    @Override
    public @DrawableRes int getIconRes() {
        return 0;
    }

    @Override
    public boolean isNavigable() {
        return true;
    }

    @Override
    public boolean isAggregated() {
        return true;
    }

    @Override
    public boolean isHidden() {
        return true;
    }

    @Override
    public String getAccountId() {
        return accountId;
    }

    @Override
    public Integer getGuarantorCount() {
        return guarantorCount;
    }
}
