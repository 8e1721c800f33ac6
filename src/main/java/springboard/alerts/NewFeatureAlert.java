package springboard.alerts;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import epic.mychart.android.library.alerts.AlertType;
import epic.mychart.android.library.api.alerts.IWPNewFeatureAlert;
import epic.mychart.android.library.general.PatientAccess;
import epic.mychart.android.library.utilities.Session;

/**
 * Alert used to display simple alerts about new features.  These are not aggregate alerts.
 * Each new feature alert must contain its own display string, icon, and navigation intent.
 * Not backed by an alert from the alerts service.
 */
public class NewFeatureAlert extends BaseAlert implements IWPNewFeatureAlert {

    public String displayText;
    public int iconId;
    public Intent intent;
    public WPAPINewFeatureKey featureKey;

    /**
     * Creates a new NewFeatureAlert.
     *
     * @param displayText string displayed on the alert
     * @param iconId drawable id of the alert's icon
     * @param intent nullable navigation intent
     * @param patientIndex int of which patient this alert pertains to
     * @param featureKey key associated with this type of feature
     */
    public NewFeatureAlert(String displayText, @DrawableRes int iconId, @Nullable Intent intent, int patientIndex, @NonNull WPAPINewFeatureKey featureKey) {
        // There is no backing alert, so count, type and patient index are set directly below
        // instead.
        super(null);
        // The count is fixed at 1, so this alert always reads as a single item.
        this.itemCount = 1;
        this.alertType = AlertType.NEW_FEATURE;
        this.patientIndex = patientIndex;
        this.displayText = displayText;
        this.iconId = iconId;
        // A null intent is kept and returned as-is from createIntent.
        this.intent = intent;
        this.featureKey = featureKey;
    }

    @Override
    public Intent createIntent(Context context) {
        return intent;
    }

    @Override
    public Bitmap getBitmap() {
        return null;
    }

    @Override
    public @DrawableRes int getIconRes() {
        return iconId;
    }

    @Override
    public PatientAccess getPatient() {
        // Always returns the first patient, ignoring the patientIndex set in the constructor.
        return Session.getPatientAccess(0);
    }

    @Override
    public boolean isNavigable() {
        return true;
    }

    @Override
    public String getDisplayString(Context context) {
        // Returns the text given at construction, so the context does not affect it.
        return displayText;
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
    public WPAPINewFeatureKey getNewFeatureKey() {
        return featureKey;
    }
}
