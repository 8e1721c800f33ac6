/*
 * Wraps an alerts-service record about new billing statements. The constructor reads the account
 * id, a formatted statement date and the guarantor count. getDisplayString chooses among a generic
 * message, a multi-guarantor message and a plural message naming the date and account. isHidden
 * decides visibility from session and billing settings, and createIntent hands the alert itself to
 * BillingUtils to build the statements intent.
 */
package springboard.alerts;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import androidx.annotation.DrawableRes;

import epic.mychart.android.library.R;
import epic.mychart.android.library.alerts.AlertInfo;
import epic.mychart.android.library.alerts.FormattedAlertDate;
import epic.mychart.android.library.alerts.models.DummyAlert;
import epic.mychart.android.library.api.alerts.IWPNewBillingStatementsAlert;
import epic.mychart.android.library.billing.BillingUtils;
import epic.mychart.android.library.springboard.BaseFeatureType;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.TextFormatter;

/**
 * An {@link IWPNewBillingStatementsAlert} that wraps the response data of the alerts service and provides supplemental utility methods.
 */
public class BillingStatementsAlert extends BaseAlert implements IWPNewBillingStatementsAlert {

    public String accountId;
    public FormattedAlertDate statementDate;
    /**
     * Kept as a primitive int, so getGuarantorCount boxes it and never returns null; the
     * constructor sets it to the parsed option or 1.
     */
    public int guarantorCount;

    /**
     * Create a new BillingStatementsAlert
     * @param context   The context used to format the statement date
     * @param dummyAlert The backing alert object
     */
    public BillingStatementsAlert(Context context, DummyAlert dummyAlert) {
        super(dummyAlert);
        accountId = dummyAlert.getOptions().getValue(AlertInfo.AlertInfoKey.ACCOUNT);
        statementDate = FormattedAlertDate.create(context, dummyAlert);

        // Defaults to a single guarantor when the alert has no guarantor count.
        if (dummyAlert.getOptions().getValue(AlertInfo.AlertInfoKey.GUARANTOR_COUNT) != null) {
            // Non-numeric option text makes Integer.valueOf throw NumberFormatException, so
            // construction fails instead of defaulting to 1.
            guarantorCount = Integer.valueOf(dummyAlert.getOptions().getValue(AlertInfo.AlertInfoKey.GUARANTOR_COUNT));
        } else {
            guarantorCount = 1;
        }
    }

    @Override
    public String getDisplayString(Context context) {
        int numAlerts = getCount();

        // The generic text is used only when the account or date is missing and there is at most
        // one guarantor. With 3 guarantors and no account id the check fails and the
        // multi-guarantor text is used, since that text needs only the counts.
        if ((TextFormatter.isNullOrEmpty(getAccountId()) || getStatementDate() == null) && getGuarantorCount() <= 1) {
            return context.getResources().getString(R.string.wp_alerts_newstatement_2010);
        }

        if (getGuarantorCount() > 1) {
            return context.getResources().getString(R.string.wp_alerts_newstatement_multiguarantor, Integer.toString(getGuarantorCount()), Integer.toString(numAlerts));
        }

        // The FormattedAlertDate object itself is the first format argument, so the text shown for
        // it is whatever the template's format specifier renders from that object.
        return context.getResources().getQuantityString(R.plurals.wp_alerts_newstatement, numAlerts, getStatementDate(), getAccountId(), numAlerts);
    }

    @Override
    public boolean isHidden() {
        // The checks run in order and the first match wins: an active login hides the alert, the
        // billing setting can then show it, and only after that does the patient-index access
        // check decide.
        if (Session.hasActiveLogin()) {
            return true;
        }
        if (BillingUtils.shouldShowStatementAlerts()) {
            return false;
        }
        return Session.isIndexAccessible(getPatientIndex());
    }

    @Override
    public Intent createIntent(Context context) {
        return BillingUtils.createStatementsIntent(context, this);
    }

    @Override
    public Bitmap getBitmap() {
        return BaseFeatureType.BILLING_ACCOUNTS_LIST.getBitmap();
    }

    @Override
    public @DrawableRes int getIconRes() {
        return R.drawable.branding_springboard_billing;
    }

    @Override
    public boolean isNavigable() {
        return false;
    }

    @Override
    public boolean isAggregated() {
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

    @Override
    public FormattedAlertDate getStatementDate(){
        return statementDate;
    }
}
