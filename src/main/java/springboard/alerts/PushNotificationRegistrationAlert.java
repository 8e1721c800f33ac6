/*
 * A locally created reminder to register for push notifications that leads to account settings.
 * Like the proxy expiration alert, it passes null to the base class and sets the count, type and
 * patient index itself. It shows one fixed message with the account settings icon and no bitmap.
 */
package springboard.alerts;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import epic.mychart.android.library.R;
import epic.mychart.android.library.accountsettings.AccountSettingsActivity;
import epic.mychart.android.library.alerts.AlertType;

public class PushNotificationRegistrationAlert extends BaseAlert {

    public PushNotificationRegistrationAlert(int patientIndex) {
        // No server alert backs this object, so the count is fixed at one and the type is set by
        // hand.
        super(null);
        itemCount = 1;
        alertType = AlertType.PUSH_NOTIFICATION_REGISTRATION;
        this.patientIndex = patientIndex;
    }

    @Override
    public boolean isNavigable() {
        return true;
    }

    @Override
    public Intent createIntent(Context parentContext) {
        // Opens the same account settings screen as the password expiration alert.
        return AccountSettingsActivity.createIntent(parentContext);
    }

    @Override
    public boolean isAggregated() {
        return false;
    }

    @Override
    public String getDisplayString(Context context) {
        return context.getString(R.string.wp_alert_pushnotifications);
    }

    @Override
    public Bitmap getBitmap() {
        return null;
    }

    @Override
    public int getIconRes() {
        return R.drawable.branding_springboard_accountsettings;
    }

    @Override
    public boolean isHidden() {
        return false;
    }
}
