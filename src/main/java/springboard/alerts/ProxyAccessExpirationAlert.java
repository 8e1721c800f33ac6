/*
 * Built locally rather than from a server alert, it tells the user that proxy access to a patient
 * expires on a given date. The constructor passes null to the base class, then sets the patient
 * index, a count of one, the alert type and the expiration date itself. createIntent returns null,
 * so the alert has no destination; its text combines the patient's nickname with the date.
 */
package springboard.alerts;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import epic.mychart.android.library.R;
import epic.mychart.android.library.alerts.AlertType;
import epic.mychart.android.library.alerts.FormattedAlertDate;
import epic.mychart.android.library.api.alerts.IWPFormattedDate;
import epic.mychart.android.library.api.alerts.IWPProxyAccessExpirationAlert;

public class ProxyAccessExpirationAlert extends BaseAlert implements IWPProxyAccessExpirationAlert {
    public FormattedAlertDate expirationDate;

    // Constructor for locally generated items
    public ProxyAccessExpirationAlert(int patientIndex, String formattedDate) {
        // No server alert backs this object, so the base fields are assigned directly after
        // calling super(null).
        super(null);
        this.patientIndex = patientIndex;
        itemCount = 1;
        alertType = AlertType.PROXY_ACCESS_EXPIRATION;
        // Built from text the caller has already formatted, rather than from alert options.
        expirationDate = FormattedAlertDate.ofFormattedDate(formattedDate);
    }

    @Override
    public boolean isNavigable() {
        return true;
    }

    @Override
    public Intent createIntent(Context parentContext) {
        return null;
    }

    @Override
    public boolean isAggregated() {
        return false;
    }

    @Override
    public String getDisplayString(Context context) {
        // Relies on getPatient resolving the index set in the constructor, and on expirationDate,
        // which the only constructor always assigns.
        return context.getString(R.string.wp_alert_proxyaccessexpiration, getPatient().getNickname(), getExpirationDate().getFormattedDate());
    }

    @Override
    public Bitmap getBitmap() {
        return null;
    }

    @Override
    public int getIconRes() {
        return R.drawable.wp_alert_access_expiry;
    }

    @Override
    public boolean isHidden() {
        return false;
    }

    @Override
    public IWPFormattedDate getExpirationDate() {
        return expirationDate;
    }
}
