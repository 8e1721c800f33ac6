/*
 * Represents new financial-assistance letters for one patient, with the letter count taken from
 * the base alert. It is hidden whenever a login is active, and otherwise when billing is off. It
 * opens the web financial-assistance page for the alert's patient index. getDisplayString asks the
 * session whether the logged-in user is a patient and passes that, with the patient index, to
 * buildDisplayString, which picks between the user's own wording and wording that names the
 * patient's nickname.
 */
package springboard.alerts;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import epic.mychart.android.library.R;
import epic.mychart.android.library.alerts.models.DummyAlert;
import epic.mychart.android.library.api.alerts.IWPNewFinancialAssistanceLettersAlert;
import epic.mychart.android.library.billing.BillingUtils;
import epic.mychart.android.library.billing.WebFinancialAssistanceActivity;
import epic.mychart.android.library.springboard.BaseFeatureType;
import epic.mychart.android.library.utilities.Session;

/**
 * Custom FinancialAssistanceLettersAlert class
 */
public class FinancialAssistanceLettersAlert extends BaseAlert implements IWPNewFinancialAssistanceLettersAlert
{
    /**
     * Constructor
     * @param dummyAlert
     */
    public FinancialAssistanceLettersAlert(DummyAlert dummyAlert)
    {
        super(dummyAlert);
    }

    @Override
    public Intent createIntent(Context context)
    {
        return WebFinancialAssistanceActivity.newIntent(context, getPatientIndex());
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

        return !BillingUtils.isBillingEnabled();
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

    public String buildDisplayString(Context context, int patientIndex, boolean isUserPatient)
    {
        // No letters means no text, so a zero-count alert shows nothing.
        if (getCount() == 0)
        {
            return "";
        }

        // Own wording applies only to index 0 when the user is a patient; e.g. index 0 with a
        // non-patient user, or index 2, both take the nickname branch.
        if (patientIndex == 0 && isUserPatient)
        {
            return context.getResources().getQuantityString(R.plurals.wp_alert_newfaletter, getCount(), getCount());
        }
        else
        {
            // The nickname comes from getPatient, which looks up this alert's own patient index,
            // not the patientIndex argument.
            return context.getResources().getQuantityString(R.plurals.wp_alert_newfaletter_pt, getCount(), getPatient().getNickname(), getCount());
        }

    }

    @Override
    public String getDisplayString(Context context)
    {
        boolean isUserPatient = Session.getAuthenticateResponse().isPatient();
        return buildDisplayString(context, getPatientIndex(), isUserPatient);
    }

    @Override
    public int getLettersCount()
    {
        return getCount();
    }

}
