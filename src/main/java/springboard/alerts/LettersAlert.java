/*
 * Represents new letters: visible when the server supports the letters feature, shown singly
 * rather than aggregated, and opening the web letters page for this alert. The text uses the
 * user's own wording only when the alert is for index 0 and the logged-in user is a patient;
 * otherwise it names the patient's nickname.
 */
package springboard.alerts;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import epic.mychart.android.library.R;
import epic.mychart.android.library.alerts.models.DummyAlert;
import epic.mychart.android.library.api.alerts.IWPNewLettersAlert;
import epic.mychart.android.library.letters.WebLettersActivity;
import epic.mychart.android.library.springboard.BaseFeatureType;
import epic.mychart.android.library.utilities.Session;

/**
 * Custom LettersAlert class
 */
public class LettersAlert extends BaseAlert implements IWPNewLettersAlert
{
    /**
     * Constructor
     * @param dummyAlert
     */
    public LettersAlert(DummyAlert dummyAlert)
    {
        super(dummyAlert);
    }

    @Override
    public boolean isAggregated()
    {
        return false;
    }

    @Override
    public boolean isHidden()
    {
        return !BaseFeatureType.LETTERS.isServerSupported();
    }

    @Override
    public Bitmap getBitmap()
    {
        return BaseFeatureType.LETTERS.getBitmap();
    }

    @Override
    public int getIconRes()
    {
        return R.drawable.branding_springboard_letters;
    }

    @Override
    public boolean isNavigable()
    {
        return true;
    }

    @Override
    public String getDisplayString(Context context)
    {
        // Both conditions are needed; e.g. index 0 for a non-patient user still falls to the
        // nickname wording. No zero-count check is made, so a count of 0 still yields text.
        final boolean isUserPatient = getPatientIndex() == 0 && Session.getAuthenticateResponse().isPatient();
        if (isUserPatient)
        {
            return context.getResources().getQuantityString(R.plurals.wp_alert_newletter, getCount(), getCount());
        }
        else
        {
            return context.getResources().getQuantityString(R.plurals.wp_alert_newletter_pt, getCount(), getPatient().getNickname(), getCount());
        }
    }

    @Override
    public Intent createIntent(Context context)
    {
        return WebLettersActivity.createIntent(context, this);
    }
}
