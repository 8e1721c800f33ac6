package springboard.alerts;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import androidx.annotation.DrawableRes;

import com.brivitra.patientengagement.core.session.SupportedFeature;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.accountsettings.AccountSettingsApi;
import epic.mychart.android.library.accountsettings.NotificationPreferencesActivity;
import epic.mychart.android.library.alerts.AlertInfo;
import epic.mychart.android.library.alerts.models.DummyAlert;
import epic.mychart.android.library.api.alerts.IWPUpdateNotificationPreferencesAlert;
import epic.mychart.android.library.general.DeepLinkManager;
import epic.mychart.android.library.utilities.Session;

import java.util.Arrays;
import java.util.List;

/**
 * Alert to tell the user to set their notification preferences.
 * This is not an aggregate alert.
 */
public class NotificationPreferencesAlert extends BaseAlert implements IWPUpdateNotificationPreferencesAlert {

    public String email;
    public String phoneNumber;

    /**
     * Both flags stay false unless the causes string names them.
     */
    public boolean contactInfoChanged;
    public boolean commPrefsChanged;

    /**
     * Creates a new NotificationPreferencesAlert
     * @param dummyAlert The backing alert object
     */
    public NotificationPreferencesAlert(DummyAlert dummyAlert) {
        super(dummyAlert);
        email = dummyAlert.getOptions().getValue(AlertInfo.AlertInfoKey.EMAIL);
        phoneNumber = dummyAlert.getOptions().getValue(AlertInfo.AlertInfoKey.PHONE);

        String causes = dummyAlert.getOptions().getValue(AlertInfo.AlertInfoKey.NotificationPreferencesCauses);
        // parseNotificationCauses is final, so a subclass cannot change it while this constructor
        // runs.
        parseNotificationCauses(causes);
    }

    @Override
    public Intent createIntent(Context context) {
        // Servers with the personal information feature get the web deep link. All others get the
        // native preferences screen, built from this alert's email and phone.
        if (Session.getServer().isFeatureAvailable(SupportedFeature.MO_PERSONAL_INFORMATION)) {
            String url = DeepLinkManager.buildEpicHttpUrl("personalinformation", null);
            return DeepLinkManager.createIntentForUrl(context, url);
        }
        return NotificationPreferencesActivity.createIntentFromContact(context, this);
    }

    @Override
    public Bitmap getBitmap() {
        return null;
    }

    @Override
    public @DrawableRes int getIconRes() {
        return R.drawable.branding_springboard_accountsettings;
    }

    @Override
    public boolean isNavigable() {
        return true;
    }

    @Override
    public String getDisplayString(Context context) {
        return context.getString(R.string.wp_alert_update_notification_preferences);
    }

    @Override
    public boolean isAggregated() {
        return false;
    }

    @Override
    public boolean isHidden() {
        // Hide the springboard item if the preferences can't be retrieved.
        if (!AccountSettingsApi.canGetPreferences()) {
            // Being unable to load preferences overrides both cause flags.
            return true;
        }

        // Show the springboard item if the contact info changed
        if (contactInfoChanged) {
            // A contact info change shows the item even when the comm prefs also changed.
            return false;
        }

        // Otherwise hide it only if the comm prefs changed
        return commPrefsChanged;
    }

    @Override
    public String getEmail() {
        return email;
    }

    @Override
    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * Parses the notification preference causes and stores which causes apply in class variables.
     * @param notificationCauses The caret-separated notification causes from the alerts service.
     */
    public final void parseNotificationCauses(String notificationCauses) {
        // A null or blank string leaves both flags unchanged.
        if (StringUtils.isNullOrWhiteSpace(notificationCauses)) {
            return;
        }

        // split takes a regex, so the caret must be escaped. For example, "contactInfo^commPrefs"
        // sets both flags. Tokens must match exactly, so surrounding spaces or different case will
        // not match.
        String[] split = notificationCauses.split("\\^");
        List<String> causesList = Arrays.asList(split);

        contactInfoChanged = causesList.contains("contactInfo");
        commPrefsChanged = causesList.contains("commPrefs");
    }
}
