/*
 * Represents released-document alerts as placeholders. isHidden always returns true, so the base
 * isHiddenOrEmpty is true too. The remaining overrides return empty values: an empty display
 * string, no bitmap, icon resource 0, and a null intent, which the base class documents as no
 * destination page.
 */
package springboard.alerts;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import epic.mychart.android.library.alerts.models.DummyAlert;
import epic.mychart.android.library.api.alerts.IWPNewReleasedDocumentAlert;

/**
 * ReleasedDocumentAlert is an alert class for released documents
 */
public class ReleasedDocumentAlert extends BaseAlert implements IWPNewReleasedDocumentAlert
{
    /**
     * Creator
     *
     * @param newAlert The alert data.
     */
    public ReleasedDocumentAlert(DummyAlert newAlert)
    {
        super(newAlert);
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
    public String getDisplayString(Context context)
    {
        return "";
    }

    @Override
    public boolean isHidden()
    {
        // Released document alerts are always hidden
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
        return 0;
    }

    @Override
    public Intent createIntent(Context context)
    {
        return null;
    }
}
