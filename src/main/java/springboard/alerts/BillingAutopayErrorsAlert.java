/*
 * Wraps a billing autopay-error alert. The constructor copies the account id and guarantor count
 * out of the alert options, and the overrides tell the springboard how to show it. It is hidden
 * whenever a login is active, and otherwise whenever billing is off. It shows the billing icon and
 * bitmap. When billing is on, it builds its destination intent through BillingUtils with this
 * alert passed in, so that code can read the account id and guarantor count back.
 */
package springboard.alerts;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.alerts.AlertInfo;
import epic.mychart.android.library.alerts.models.DummyAlert;
import epic.mychart.android.library.api.alerts.IWPBillingAutopayErrorsAlert;
import epic.mychart.android.library.billing.BillingUtils;
import epic.mychart.android.library.springboard.BaseFeatureType;
import epic.mychart.android.library.utilities.Session;

/**
 * Custom BillingAutopayErrors class
 */
public class BillingAutopayErrorsAlert extends BaseAlert implements IWPBillingAutopayErrorsAlert
{
    public String accountId;
    public Integer guarantorCount;

    /**
     * Constructor
     * @param dummyAlert
     */
    public BillingAutopayErrorsAlert(DummyAlert dummyAlert)
    {
        super(dummyAlert);
        // Calls getOptions on the argument directly, so unlike the base constructor this one needs
        // a non-null DummyAlert.
        accountId = dummyAlert.getOptions().getValue(AlertInfo.AlertInfoKey.ACCOUNT);
        String guarantorCountValue = dummyAlert.getOptions().getValue(AlertInfo.AlertInfoKey.GUARANTOR_COUNT);
        // Defaults to a single guarantor when the value is missing or not a number
        try
        {
            // For example "3" gives 3; Integer.valueOf throws NumberFormatException for null as
            // well as for text such as "abc", so both end at 1.
            guarantorCount = Integer.valueOf(guarantorCountValue);
        }
        catch (NumberFormatException e)
        {
            guarantorCount = 1;
        }
    }

    @Override
    public boolean isAggregated()
    {
        return true;
    }

    @Override
    public boolean isHidden()
    {
        // An active login hides the alert whatever the billing setting; only without one does the
        // billing setting decide.
        if(Session.hasActiveLogin())
        {
            return true;
        }
        else
        {
            return !BillingUtils.isBillingEnabled();
        }
    }

    @Override
    public Bitmap getBitmap()
    {
        return BaseFeatureType.BILLING_ACCOUNTS_LIST.getBitmap();
    }

    @Override
    public int getIconRes()
    {
        return R.drawable.branding_springboard_billing;
    }

    @Override
    public boolean isNavigable()
    {
        return true;
    }

    @Override
    public String getDisplayString(Context context)
    {
        int count = getCount();
        // If no account ID and singular, hide the message.
        if (count <= 1 && StringUtils.isNullOrWhiteSpace(getAccountId()))
        {
            return "";
        }
        // Arguments fill the plural pattern in order: account id, then count. The count also picks
        // the plural form, so a count of 0 with an account id still produces text.
        return context.getResources().getQuantityString(R.plurals.wp_alert_billingautopayerror, count, getAccountId(), count);
    }

    @Override
    public Intent createIntent(Context context)
    {

        // With billing off there is no destination and null is returned, which the base class
        // documents as no destination page.
        if (BillingUtils.isBillingEnabled())
        {
            return BillingUtils.getAlertIntent(context, this);
        }

        return null;
    }

    @Override
    public String getAccountId()
    {
        return accountId;
    }

    @Override
    public Integer getGuarantorCount()
    {
        return guarantorCount;
    }
}
