/*
 * Builds a non-aggregated onboarding alert whose message names the session brand, falling back to
 * the app name, and whose intent opens the web screen for managing linked accounts. It does not
 * use the backing record's patient: the index is set to -1, and getPatient returns the session's
 * patient at index 0.
 */
package springboard.alerts;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import androidx.annotation.DrawableRes;

import epic.mychart.android.library.R;
import epic.mychart.android.library.alerts.models.DummyAlert;
import epic.mychart.android.library.api.alerts.IWPNewCommunityConnectionAlert;
import epic.mychart.android.library.community.WebCommunityManageMyAccountsActivity;
import epic.mychart.android.library.general.PatientAccess;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.TextFormatter;

/**
 * An {@link IWPNewCommunityConnectionAlert} that wraps the response data of the alerts service and provides supplemental utility methods.
 */
public class CommunityConnectionAlert extends BaseAlert implements IWPNewCommunityConnectionAlert {

    public CommunityConnectionAlert(Context context, DummyAlert dummyAlert) {
        super(dummyAlert);
        // This runs after the base constructor, so it replaces whatever patient index that
        // constructor set.
        patientIndex = -1;
    }

    @Override
    public String getDisplayString(Context context) {
        String brandName;
        // A null or empty session brand name falls back to the app_name string resource.
        if (!TextFormatter.isNullOrEmpty(Session.getBrandName())) {
            brandName = Session.getBrandName();
        } else {
            brandName = context.getString(R.string.app_name);
        }
        return context.getString(R.string.wp_alert_happy_together_onboarding, brandName);
    }

    @Override
    public Intent createIntent(Context context) {
        return WebCommunityManageMyAccountsActivity.createCloseToastIntent(context, true);
    }

    @Override
    public Bitmap getBitmap() {
        return null;
    }

    @Override
    public @DrawableRes int getIconRes() {
        return R.drawable.wp_colored_external_data_icon;
    }

    @Override
    public PatientAccess getPatient() {
        // Index 0 is used whatever patientIndex holds, and the constructor set that field to -1.
        return Session.getPatientAccess(0);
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
}
