/*
 * Wraps a health reminder alert for the springboard. The constructor reads the reminder's name
 * from the alert options. createIntent decides where a tap leads, and getDisplayString builds a
 * pluralized message from the base alert's count and patient. A tap opens the To Do component when
 * that component API is registered and grants access for the current patient; otherwise it opens
 * the health advisories screen with this alert. The message wording depends on two independent
 * choices: whether a reminder name is present, and whether the patient is a proxy patient.
 */
package springboard.alerts;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.ComponentAccessResult;
import com.brivitra.patientengagement.core.component.IToDoComponentAPI;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.alerts.AlertInfo;
import epic.mychart.android.library.alerts.models.DummyAlert;
import epic.mychart.android.library.api.alerts.IWPHealthRemindersAlert;
import epic.mychart.android.library.healthadvisories.HealthAdvisoriesActivity;
import epic.mychart.android.library.springboard.BaseFeatureType;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.ViewUtils;

/**
 * Health reminders alert.
 */
public class HealthReminderAlert extends BaseAlert implements IWPHealthRemindersAlert {
    /**
     * Reminder name taken from the NAME option. It may be null or blank, in which case
     * getDisplayString uses the generic wording.
     */
    public String healthReminderName;

    public HealthReminderAlert(DummyAlert alert) {
        super(alert);
        healthReminderName = alert.getOptions().getValue(AlertInfo.AlertInfoKey.NAME);
    }

    @Nullable
    @Override
    public Intent createIntent(Context context) {
        // Open To Do when it is accessible, otherwise fall back to HealthAdvisories
        Intent launchIntent;
        IToDoComponentAPI toDoApi = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.ToDo, IToDoComponentAPI.class);
        // Both a registered To Do API and an ACCESS_ALLOWED result are required; a missing API or
        // any other access result falls through to the health advisories screen. The patient
        // context comes from the session's server, authentication response and the patient access
        // at this alert's index.
        if (toDoApi != null && toDoApi.hasAccessForToDo(ContextProvider.get().getContext(Session.getServer(), Session.getAuthenticateResponse(), Session.getPatientAccess(getPatientIndex()))) == ComponentAccessResult.ACCESS_ALLOWED) {
            launchIntent = BaseFeatureType.TODO.getComponentIntent(context, ContextProvider.get().getContext(Session.getServer(), Session.getAuthenticateResponse(), Session.getPatientAccess(getPatientIndex())));
        } else {
            // The advisories screen is handed this alert itself instead of a patient context.
            launchIntent = HealthAdvisoriesActivity.createIntent(context, this);
        }

        return launchIntent;
    }

    @Override
    public Bitmap getBitmap() {
        return BaseFeatureType.HEALTH_REMINDERS_LIST.getBitmap();
    }

    @DrawableRes
    @Override
    public int getIconRes() {
        return R.drawable.branding_springboard_healthadvisories;
    }

    @Override
    public boolean isNavigable() {
        return false;
    }

    @Override
    public String getDisplayString(Context context) {
        final int alertCount = getCount();
        String displayString;
        // Whitespace-only names count as absent, so a name of "  " takes the generic branch.
        if (!StringUtils.isNullOrWhiteSpace(getHealthReminderName())) // Get display string for specific Health Reminder
        {
            if (ViewUtils.isProxyPatient(getPatient())) {
                // The count is both the plural selector and the last format argument, so with a
                // count of 3 the form for 3 is chosen and 3 also appears in the text. The nickname
                // comes first so the proxy wording can name the patient.
                displayString = context.getResources().getQuantityString(R.plurals.wp_alert_healthadvisory_pt, alertCount, getPatient().getNickname(), getHealthReminderName(), alertCount);
            } else {
                displayString = context.getResources().getQuantityString(R.plurals.wp_alert_healthadvisory, alertCount, getHealthReminderName(), alertCount);
            }
        } else // Get display string for generic Health Reminders.
        {
            if (ViewUtils.isProxyPatient(getPatient())) {
                displayString = context.getResources().getQuantityString(R.plurals.wp_alert_healthadvisory_pt_2010, alertCount, getPatient().getNickname(), alertCount);
            } else {
                // Generic wording for the logged-in patient needs only the count, which again both
                // selects the plural form and fills the text.
                displayString = context.getResources().getQuantityString(R.plurals.wp_alert_healthadvisory_2010, alertCount, alertCount);
            }
        }
        return displayString;
    }

    @Override
    public boolean isAggregated() {
        return false;
    }

    @Override
    public boolean isHidden() {
        return false;
    }

    @Override
    public String getHealthReminderName() {
        return healthReminderName;
    }
}
