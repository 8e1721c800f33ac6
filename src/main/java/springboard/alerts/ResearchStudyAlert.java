/*
 * Research study alert that supplies only text: a pluralized message whose form is chosen by the
 * count, with the count also passed as its format argument. It has no intent, bitmap or icon, and
 * isHidden returns true.
 */
package springboard.alerts;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import epic.mychart.android.library.R;
import epic.mychart.android.library.alerts.models.DummyAlert;
import epic.mychart.android.library.api.alerts.IWPJoinResearchStudiesAlert;

public class ResearchStudyAlert extends BaseAlert implements IWPJoinResearchStudiesAlert {

    public ResearchStudyAlert(DummyAlert alert) {
        super(alert);

    }

    @Nullable
    @Override
    public Intent createIntent(Context context) {
        return null;
    }

    @Override
    public Bitmap getBitmap() {
        return null;
    }

    @DrawableRes
    @Override
    public int getIconRes() {
        return 0;
    }

    @Override
    public String getDisplayString(Context context) {
        final int alertCount = getCount();
        // The plural form is picked for this count under the device locale's rules, and the same
        // count fills the message.
        return context.getResources().getQuantityString(R.plurals.wp_alerts_researchstudy, alertCount, alertCount);
    }

    @Override
    public boolean isNavigable() {
        return true;
    }

    @Override
    public boolean isAggregated() {
        return false;
    }

    @Override
    public boolean isHidden() {
        return true;
    }

}
