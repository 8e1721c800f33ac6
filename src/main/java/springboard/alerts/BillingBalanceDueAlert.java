/*
 * Carries a billing balance-due alert: the constructor reads the amount due, account id and an
 * overdue flag from the alert options, and the overrides choose icon, visibility, text and
 * destination. The text comes from a plural pattern that switches to overdue wording when the flag
 * is set. The balance, account id and count are passed to an RTL-aware formatter. The destination
 * intent is built by BillingUtils with this alert, whatever the billing setting.
 */
package springboard.alerts;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import epic.mychart.android.library.R;
import epic.mychart.android.library.alerts.AlertInfo;
import epic.mychart.android.library.alerts.models.DummyAlert;
import epic.mychart.android.library.api.alerts.IWPBillingBalanceDueAlert;
import epic.mychart.android.library.billing.BillingUtils;
import epic.mychart.android.library.springboard.BaseFeatureType;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.TextFormatter;

/**
 * Custom BillingBalanceDue class
 */
public class BillingBalanceDueAlert extends BaseAlert implements IWPBillingBalanceDueAlert
{
    public String amountDue;
    public String accountId;
    public Boolean isOverdue;

    /**
     * Constructor
     * @param dummyAlert
     */
    public BillingBalanceDueAlert(DummyAlert dummyAlert)
    {
        super(dummyAlert);
        amountDue = dummyAlert.getOptions().getValue(AlertInfo.AlertInfoKey.AMOUNT_DUE);
        accountId = dummyAlert.getOptions().getValue(AlertInfo.AlertInfoKey.ACCOUNT);
        // Any non-empty value counts as overdue; the text itself is not parsed, so a missing or
        // empty value means not overdue.
        isOverdue = !TextFormatter.isNullOrEmpty(dummyAlert.getOptions().getValue(AlertInfo.AlertInfoKey.IS_OVERDUE));
    }

    @Override
    public boolean isAggregated()
    {
        return true;
    }

    @Override
    public boolean isHidden()
    {
        if (Session.hasActiveLogin())
        {
            return true;
        }

        // Without an active login, the alert is hidden only when billing is off and the patient
        // index is accessible; e.g. billing off with an inaccessible index returns false and the
        // alert shows.
        return !BillingUtils.isBillingEnabled() && Session.isIndexAccessible(getPatientIndex());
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
        // If no account ID or balance and singular, hide the message.
        if (count == 1 && (TextFormatter.isNullOrEmpty(getAccountId()) || TextFormatter.isNullOrEmpty(getBalanceDue())))
        {
            return "";
        }
        // Only a count of exactly 1 is screened above; a count of 0 or more than one still reaches
        // the pattern, with the count choosing the plural form.
        int resource = getIsOverdue() ? R.plurals.wp_alert_billingbalancedue_overdue : R.plurals.wp_alert_billingbalancedue;
        return TextFormatter.getPluralStringRtl(context, resource, count, getBalanceDue(), getAccountId(), count);
    }

    @Override
    public Intent createIntent(Context context)
    {
        return BillingUtils.getAlertIntent(context, this);
    }

    @Override
    public String getAccountId()
    {
        return accountId;
    }

    @Override
    public String getBalanceDue()
    {
        return amountDue;
    }

    @Override
    public boolean getIsOverdue()
    {
        return isOverdue;
    }
}
