/*
 * Stands in for an alert with no behaviour of its own. It has no intent, no bitmap, icon id 0 and
 * empty text, and isHidden returns true. Its constructor only passes the source alert on to the
 * base class.
 */
package springboard.alerts;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import epic.mychart.android.library.alerts.models.DummyAlert;

public class PlaceholderAlert extends BaseAlert {

    public PlaceholderAlert(DummyAlert alert) {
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
    public boolean isNavigable() {
        return true;
    }

    @Override
    public String getDisplayString(Context context) {
        return "";
    }

    @Override
    public boolean isAggregated() {
        return false;
    }

    @Override
    public boolean isHidden() {
        // Hiding it matches the empty display string and zero icon id returned above.
        return true;
    }
}
