/*
 * Represents an alert for content reachable only on the web. It is built directly from a URL, an
 * entry count and a patient index rather than from an alert model. Its message picks jump or
 * non-jump resource variants from a session feature flag. Session state then decides between a
 * pluralized message carrying the URL and a fixed string. It has no intent or bitmap.
 */
package springboard.alerts;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import androidx.annotation.DrawableRes;

import epic.mychart.android.library.R;
import epic.mychart.android.library.alerts.AlertType;
import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.utilities.Session;

/**
 * A web-only alert.
 */
public class WebOnlyAlert extends BaseAlert {
    public String url;
    public int entryCount;

    public WebOnlyAlert(String url, int entryCount, int patientIndex) {
        // With no source alert, the inherited patient index, an item count of 1 and the WEB_ONLY
        // type are set directly after the base constructor.
        super(null);
        this.patientIndex = patientIndex;
        this.itemCount = 1;
        this.alertType = AlertType.WEB_ONLY;

        this.url = url;
        this.entryCount = entryCount;
    }

    @Override
    public String getDisplayString(Context context) {
        int displayStringId = R.string.wp_alert_webonly;
        int quantityStringId = R.plurals.wp_alert_webonly_pt;

        // Use the jump variants when the WEB_ONLY_ALERT_JUMP feature is available.
        boolean isAppRealTimeJumpShown = Session.hasFeature2018(AuthenticateResponse.Available2018Features.WEB_ONLY_ALERT_JUMP);

        // The flag swaps both resource ids together, so the plural and fixed strings always come
        // from the same variant.
        if (isAppRealTimeJumpShown) {
            displayStringId = R.string.wp_alert_webonly_jump;
            quantityStringId = R.plurals.wp_alert_webonly_pt_jump;
        }

        String displayString;
        // More than one patient access, or an active login, selects the pluralized message; a
        // single patient with no active login gets the fixed string. entryCount picks the plural
        // form and the URL is the only format argument, so with entryCount 3 the form for 3 is
        // chosen and the URL fills it.
        if (Session.getPatientAccessCount() > 1 || Session.hasActiveLogin()) {
            displayString = context.getResources().getQuantityString(quantityStringId, getEntryCount(), getUrl());
        } else {
            displayString = context.getResources().getString(displayStringId);
        }
        return displayString;
    }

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
        return R.drawable.wp_alert_jump;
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
        return false;
    }

    public String getUrl() {
        return this.url;
    }

    public int getEntryCount() {
        return this.entryCount;
    }
}
