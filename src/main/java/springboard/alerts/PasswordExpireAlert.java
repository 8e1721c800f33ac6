/*
 * Warns that the account password will expire. The constructor turns the alert's date into
 * expirationDate, getDisplayString puts that date into a message, and createIntent opens account
 * settings. The alert hides itself whenever AccountSettingsApi reports that password change is
 * unavailable.
 */
package springboard.alerts;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import epic.mychart.android.library.R;
import epic.mychart.android.library.accountsettings.AccountSettingsActivity;
import epic.mychart.android.library.accountsettings.AccountSettingsApi;
import epic.mychart.android.library.alerts.FormattedAlertDate;
import epic.mychart.android.library.alerts.models.DummyAlert;
import epic.mychart.android.library.api.alerts.IWPFormattedDate;
import epic.mychart.android.library.api.alerts.IWPPasswordExpireAlert;

/**
 * A class representing a password expiration alert
 */
public class PasswordExpireAlert extends BaseAlert implements IWPPasswordExpireAlert {
    /**
     * May be null; getDisplayString then returns an empty string instead of a message.
     */
    public FormattedAlertDate expirationDate;

    public PasswordExpireAlert(Context context, DummyAlert alert) {
        super(alert);
        this.expirationDate = FormattedAlertDate.create(context, alert);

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
    public String getDisplayString(Context context) {
        // Returns an empty string, never null, when there is no date; otherwise the formatted date
        // is the only format argument.
        return getExpirationDate() == null ? "" : context.getString(R.string.wp_alert_passwordexpire, getExpirationDate().getFormattedDate());
    }

    @Override
    public Intent createIntent(Context context) {
        return AccountSettingsActivity.createIntent(context);
    }

    @Override
    public Bitmap getBitmap() {
        // No bitmap is supplied; only getIconRes provides artwork for this alert.
        return null;
    }

    @Override
    public int getIconRes() {
        return R.drawable.branding_springboard_accountsettings;
    }

    @Override
    public boolean isHidden() {
        // Evaluated on each call, so visibility follows the current availability of password
        // change.
        return !AccountSettingsApi.isPasswordChangeAvailable();
    }

    @Override
    public IWPFormattedDate getExpirationDate(){
        return expirationDate;
    }
}
