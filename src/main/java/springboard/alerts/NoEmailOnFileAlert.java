/*
 * Represents a missing e-mail address alert whose overrides fix every answer: it is always hidden,
 * not aggregated, and has no bitmap and no destination intent. Its text is a single fixed string
 * with no count or patient name. Because isHidden is always true, the base isHiddenOrEmpty also
 * always returns true for it.
 */
package springboard.alerts;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import epic.mychart.android.library.R;
import epic.mychart.android.library.alerts.models.DummyAlert;
import epic.mychart.android.library.api.alerts.IWPNoEmailOnFileAlert;

/**
 * NoEmailOnFileAlert is an alert for when no e-mail address is on file.
 */
public class NoEmailOnFileAlert extends BaseAlert implements IWPNoEmailOnFileAlert
{
    /**
     * Creator.
     *
     * @param newAlert Alert info.
     */
    public NoEmailOnFileAlert(DummyAlert newAlert)
    {
        super(newAlert);
    }

    @Override
    public boolean isHidden()
    {
        return true;
    }

    @Override
    public boolean isAggregated()
    {
        return false;
    }

    @Override
    public boolean isNavigable()
    {
        return true;
    }

    @Override
    public Bitmap getBitmap()
    {
        return null;
    }

    @Override
    public int getIconRes()
    {
        return R.drawable.branding_springboard_messages;
    }

    @Override
    public Intent createIntent(Context context)
    {
        return null;
    }

    @Override
    public String getDisplayString(Context context)
    {
        return context.getString(R.string.wp_alert_noemail);
    }

}
