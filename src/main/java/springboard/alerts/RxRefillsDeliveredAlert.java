/*
 * Represents delivered prescription refills: hidden when the session says to show medications
 * only, shown with the medications icon, and never aggregated. The text is a plural pattern
 * counting deliveries, with the patient's nickname when ViewUtils says to show it. The intent
 * opens a single medication's page for a count of one and the refill list otherwise.
 */
package springboard.alerts;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import epic.mychart.android.library.R;
import epic.mychart.android.library.alerts.models.DummyAlert;
import epic.mychart.android.library.api.alerts.IWPRxRefillsDeliveredAlert;
import epic.mychart.android.library.medications.MedicationBodyActivity;
import epic.mychart.android.library.medications.MedicationsActivity;
import epic.mychart.android.library.springboard.BaseFeatureType;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.ViewUtils;

/**
 * Alert concrete class for Rx Refill Delivered
 */
public class RxRefillsDeliveredAlert extends BaseAlert implements IWPRxRefillsDeliveredAlert
{
    /**
     * Constructor
     * @param dummyAlert
     */
    public RxRefillsDeliveredAlert(DummyAlert dummyAlert)
    {
        super(dummyAlert);
    }

    @Override
    public boolean isHidden()
    {
        // Visibility depends only on this session flag; count and patient index are not checked
        // here, though the base isHiddenOrEmpty also hides a zero count.
        return Session.shouldShowMedicationsOnly();
    }

    @Override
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
        int count = getCount();
        if (ViewUtils.shouldShowPatientName(getPatient()))
        {
            return context.getResources().getQuantityString(R.plurals.wp_alert_rxrefilldelivered_pt, count, getPatient().getNickname(), count);
        }
        else
        {
            return context.getResources().getQuantityString(R.plurals.wp_alert_rxrefilldelivered, count, count);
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
            // No medication id is passed, only the patient index.
            intent = MedicationBodyActivity.createIntent(context, null, getPatientIndex());
        }

        // Reached for any count other than one, and also when the detail call returned null, so
        // the refill list intent is the fallback in both cases.
        if (intent == null)
        {
            // Otherwise open the medications list
            intent = MedicationsActivity.createRefillIntent(context, this);
        }

        return intent;
    }
}
