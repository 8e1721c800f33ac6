/*
 * Represents refills that are ready, following the same rules as the other medication alerts:
 * hidden when the session shows medications only, not aggregated, and using the medications icon.
 * Its text ignores the count and is a fixed string, with the patient's nickname added when
 * ViewUtils says to show it. The intent opens one medication's page for a count of one and the
 * refill list otherwise.
 */
package springboard.alerts;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import epic.mychart.android.library.R;
import epic.mychart.android.library.alerts.models.DummyAlert;
import epic.mychart.android.library.api.alerts.IWPRxRefillsReadyAlert;
import epic.mychart.android.library.medications.MedicationBodyActivity;
import epic.mychart.android.library.medications.MedicationsActivity;
import epic.mychart.android.library.springboard.BaseFeatureType;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.ViewUtils;

/**
 * Alert concrete class for Rx Refills Ready
 */
public class RxRefillsReadyAlert extends BaseAlert implements IWPRxRefillsReadyAlert
{
    /**
     * Constructor
     * @param dummyAlert
     */
    public RxRefillsReadyAlert(DummyAlert dummyAlert)
    {
        super(dummyAlert);
    }

    public boolean isHidden()
    {
        return Session.shouldShowMedicationsOnly();
    }

    public boolean isAggregated()
    {
        return false;
    }

    @Override
    public Bitmap getBitmap()
    {
        return BaseFeatureType.MEDICATIONS_LIST.getBitmap();
    }

    @Override
    public int getIconRes()
    {
        return R.drawable.branding_springboard_medications;
    }

    @Override
    public boolean isNavigable()
    {
        return true;
    }

    @Override
    public String getDisplayString(Context context)
    {
        // Unlike the delivered and due alerts, the count plays no part in the wording.
        if (ViewUtils.shouldShowPatientName(getPatient()))
        {
            return context.getString(R.string.wp_alert_rxrrefill_pt, getPatient().getNickname());
        }
        else
        {
            return context.getString(R.string.wp_alert_rxrefill);
        }
    }

    @Override
    public Intent createIntent(Context context)
    {
        // Navigate directly to medication detail page if only one medication
        Intent intent = null;
        int count = getCount();
        if (count == 1)
        {
            // Passes no medication id, only the patient index; a null result falls through to the
            // list intent below.
            intent = MedicationBodyActivity.createIntent(context, null, getPatientIndex());
        }

        if (intent == null)
        {
            // Otherwise open the medications list
            intent = MedicationsActivity.createRefillIntent(context, this);
        }

        return intent;
    }

}
