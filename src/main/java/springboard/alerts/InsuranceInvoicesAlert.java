/*
 * Wraps an alert for new insurance invoices. The constructor reads the account id from the alert
 * options, and visibility follows whether the server supports premium billing. The intent opens
 * the web premium-billing page with this alert passed in. Unlike the billing alerts, an active
 * login does not hide it.
 */
package springboard.alerts;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.alerts.AlertInfo;
import epic.mychart.android.library.alerts.models.DummyAlert;
import epic.mychart.android.library.api.alerts.IWPNewInsuranceInvoicesAlert;
import epic.mychart.android.library.premiumbilling.WebPremiumBillingActivity;
import epic.mychart.android.library.springboard.BaseFeatureType;

public class InsuranceInvoicesAlert extends BaseAlert implements IWPNewInsuranceInvoicesAlert
{
    public String accountId;

    /**
     * Constructor
     * @param dummyAlert
     */
    public InsuranceInvoicesAlert(DummyAlert dummyAlert)
    {
        super(dummyAlert);
        accountId = dummyAlert.getOptions().getValue(AlertInfo.AlertInfoKey.ACCOUNT);
    }

    @Override
    public boolean isHidden()
    {
        // Depends only on server support for premium billing; patient and login state are not
        // consulted.
        return !BaseFeatureType.PREMIUM_BILLING.isServerSupported();
    }

    @Override
    public boolean isAggregated()
    {
        return true;
    }

    @Override
    public Bitmap getBitmap()
    {
        return BaseFeatureType.PREMIUM_BILLING.getBitmap();
    }

    @Override
    public int getIconRes()
    {
        return R.drawable.branding_springboard_premium_billing;
    }

    @Override
    public boolean isNavigable()
    {
        return true;
    }

    @Override
    public String getDisplayString(Context context)
    {
        // If no account ID and singular, hide the message.
        if (getCount() == 1 && StringUtils.isNullOrWhiteSpace(getAccountId()))
        {
            return "";
        }
        // Arguments fill the plural pattern as account id, then count. With a count of 1 the
        // account id is known to be non-blank here, while other counts pass it as is.
        return context.getResources().getQuantityString(R.plurals.wp_alert_newinsuranceinvoice, getCount(), getAccountId(), getCount());
    }

    @Override
    public Intent createIntent(Context context)
    {
        return WebPremiumBillingActivity.makeIntent(context, this);
    }

    @Override
    public String getAccountId()
    {
        return accountId;
    }
}
