package epic.mychart.android.library.springboard;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.session.PatientContext;
import epic.mychart.android.library.alerts.AlertType;
import epic.mychart.android.library.api.patient.IWPPatient;
import epic.mychart.android.library.api.shared.IWPPerson;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.TextFormatter;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * An enumeration of all known standard Springboard features.
 */
public enum BaseFeatureType {
    ;

    /**
     * Shared by all constants and filled per feature at run time; putWebIcon replaces any earlier
     * bitmap, and resetAllFeatures empties it.
     */
    private static final Map<BaseFeatureType, Bitmap> WEB_ICON_MAP = new EnumMap<>(BaseFeatureType.class);
    private static final EnumSet<BaseFeatureType> ALL_FEATURES = EnumSet.allOf(BaseFeatureType.class);

    /**
     * Reference to the Icon to represent this Springboard feature.
     *
     * @param context The {@link Context}.
     *
     * @return A Drawable.
     */
    public abstract Drawable getDefaultIcon(Context context);

    /**
     * @param context The {@link Context} of the activity in which this object was created.
     *
     * @return The name of the feature.
     */
    public abstract String getName(Context context);

    /**
     * Sets the customized name of this feature.
     *
     * @param name The customized name of this feature. A null value means that this feature has not been
     *             customized.
     */
    public abstract void setName(String name);

    /**
     * Returns the URI string used to customize this feature.
     *
     * @return The URI string used to customize this feature. Returns null if the feature should not be customized
     * by name.
     */
    @Nullable
    public abstract String customizeFeatureString();

    /**
     * @return Whether this feature is supported by the server.
     */
    public abstract boolean isServerSupported();

    /**
     * A feature is enabled when the server supports it and the current person has access to it.
     *
     * @return true if the feature is enabled in the mobile app
     */
    public boolean isFeatureEnabled() {
        // Uses the person currently held by Session.
        return isFeatureEnabled(Session.getCurrentPerson());
    }

    /**
     * Returns whether or not the feature should be enabled or not given the {@link IWPPerson}
     *
     * @param person The {@link IWPPerson}
     * @return true if the feature is enabled
     */
    public boolean isFeatureEnabled(IWPPerson person) {
        // Server support is checked first, so the person's security keys are only consulted when
        // the server offers the feature.
        return isServerSupported() && isSecurityEnabled(person);
    }

    /**
     * @return A list of all possible alert types that might be applicable to this feature.
     */
    public abstract AlertType[] getAlertTypes();

    /**
     * @return The security points that grant access - any one of which will enable a user to use
     * the feature.  If the security point set is empty, no security checks will be performed.
     */
    public abstract Set<String> getSecurityPointStrings();

    /**
     * @return The class of the activity for this feature.
     */
    public abstract Class<? extends AppCompatActivity> getActivityClass();

    public boolean isSecurityEnabled() {
        return isSecurityEnabled(Session.getCurrentPerson());
    }

    /**
     * One matching key is enough. With points {"A", "B"} and a person holding only "B", this
     * returns true. An empty set means no restriction, so it also returns true.
     */
    public boolean isSecurityEnabled(IWPPerson person) {
        Set<String> securityPoints = getSecurityPointStrings();

        // If any of the security points are unlocked, this is a go.
        for (String securityPoint : securityPoints) {
            if (Session.personHasKey(securityPoint, person)) {
                return true;
            }
        }

        // If there were no security points, we return true.
        return securityPoints.isEmpty();
    }

    /**
     * Subclasses (or anonymous classes) should implement this method so that they can add themselves to the springboard.
     */
    public abstract void addToSpringboard(String name, List<SpringboardEntry> springboardEntries, Map<String, Integer> counts, Set<BaseFeatureType> optOutFeatures);

    /**
     * Returns an Intent for the activity that implements this feature's UI.
     *
     * @param context The Context of the component setting up the Intent.
     */
    public Intent getComponentIntent(Context context, PatientContext patientContext) {
        // Returns null unless a feature overrides it to open a component.
        return null;
    }

    /**
     * Returns an Intent for the activity that implements this feature's UI.
     *
     * @param context The Context of the component setting up the Intent.
     * @param patientContext The patient context under which the intent will be opened.
     * @param nowEncounterCSN Optional now encounter CSN.
     */
    @Nullable
    public Intent getComponentIntent(@NonNull Context context, @NonNull PatientContext patientContext, @Nullable String nowEncounterCSN) {
        return null;
    }


    /**
     * False unless a feature overrides it.
     */
    public boolean isComponentFeature() {
        return false;
    }

    /**
     * Can be overridden to modify the intent during creation.
     */
    public void modifyIntent(Intent intent, Context context) {}

    public void putWebIcon(Bitmap bitmap) {
        WEB_ICON_MAP.put(this, bitmap);
    }

    public Bitmap getBitmap() {
        return WEB_ICON_MAP.get(this);
    }

    /**
     * Returns the Drawable associated with this feature for display on the springboard.
     *
     * @param context Context for loading the drawable.
     *
     * @return Drawable version of the feature's icon.
     */
    public Drawable getIcon(Context context) {
        Bitmap bitmap = getBitmap();
        if (bitmap != null) {
            // A web icon set through putWebIcon takes precedence over the built-in default icon.
            return new BitmapDrawable(context.getResources(), bitmap);
        } else {
            return getDefaultIcon(context);
        }
    }

    /**
     * Adds up the counts of this feature's alert types. Null entries, NONE and types absent from
     * the map are skipped, and a null count adds zero. For example, types A and B with counts {A:
     * 2, B: 3} give a badge of 5.
     */
    public int makeBadgeNum(Map<String, Integer> counts) {
        int num = 0;
        if (getAlertTypes() != null) {
            for (AlertType type : getAlertTypes()) {
                if (type != null && !type.equals(AlertType.NONE) && counts.containsKey(type.getTypeString())) {
                    Integer count = counts.get(type.getTypeString());
                    num += (count == null) ? 0 : count;
                }
            }
        }
        return num;
    }

    public String getActivityDescriptor() {
        return null;
    }

    public static boolean isFeatureFiltered(BaseFeatureType type, List<String> excludeFromSpringboard) {
        // With no exclusion list, or no activity descriptor, a feature is never filtered out.
        if (excludeFromSpringboard == null || type.getActivityDescriptor() == null) {
            return false;
        }
        return excludeFromSpringboard.contains(type.getActivityDescriptor());
    }

    /**
     * Creates an {@link EncounterContext} for the given patient context and encounter.
     * @param patientContext The {@link PatientContext}.
     * @param encounterCSN The CSN for the encounter.
     * @return An {@link EncounterContext}.
     */
    private static EncounterContext getEncounterContext(PatientContext patientContext, String encounterCSN) {
        // The encounter context reuses the organization, user and patient of the given patient
        // context.
        return ContextProvider.get().getContext(patientContext.getOrganization(), patientContext.getUser(), patientContext.getPatient(), encounterCSN);
    }

    public static List<BaseFeatureType> getAllTypesInOrder() {
        // Springboard order follows this list, and the list holds only the features named here
        // rather than every constant.
        return Arrays.asList(TEST_RESULTS_LIST, MESSAGES_LIST, APPOINTMENTS_LIST, COVID_STATUS,
                SCHEDULE_APPOINTMENT, WEB_SCHEDULE_APPOINTMENT, MEDICATIONS_LIST, TODO, ONMYWAY, DOCUMENT_CENTER,
                HEALTH_REMINDERS_LIST, HEALTH_SUMMARY, BILLING_ACCOUNTS_LIST, PREMIUM_BILLING, PATIENT_ESTIMATES,
                LETTERS, QUESTIONNAIRES, TRACK_MY_HEALTH, SHARE_EVERYWHERE, INSURANCE_LEGACY, QUICKSCHEDULE, EVISIT,
                SYMPTOMCHECKER, EDUCATION);
    }

    /**
     * Returns whether or not the URL indicates that the title bar should show user info
     */
    private static boolean shouldShowUserInfoInTitleBar(String url) {
        if (url == null) {
            return false;
        }

        // Only the exact value "1" turns this on. A missing parameter, an empty one, "true" or "0"
        // all give false.
        String showTitleString = Uri.parse(url).getQueryParameter("showUserInfoInTitleBar");
        if (TextFormatter.isNullOrEmpty(showTitleString)) {
            return false;
        }

        return "1".equals(showTitleString);
    }

    private static String getNowEncounterCSN(String encodedLinkPath) {
        // The key is matched in any case, but the value is taken from the lowercased path. For
        // "x?NowEncounterCSN=12AB&y=1" this returns "12ab". Returns null when the key is absent.
        String lowerCasePath = encodedLinkPath.toLowerCase();
        int startIndex = lowerCasePath.indexOf("nowencountercsn");
        if (startIndex < 0) {
            return null;
        }
        String keyValue = lowerCasePath.substring(startIndex);
        String[] split = keyValue.split("=");
        // The value runs from the first "=" after the key up to the next "&" or the end of the
        // path.
        String value = split[1];
        String[] valueSplit = value.split("&");
        return valueSplit[0];
    }

    /**
     * @return set of security points
     */
    private static Set<String> getSecurityPoints(String... securityPoints) {
        // Duplicate security point strings collapse into a single entry.
        Set<String> set = new HashSet<>();
        Collections.addAll(set, securityPoints);
        return set;
    }

    /**
     * Clears the web icons and the customized names of all features so they can be re-initialized.
     */
    public static void resetAllFeatures() {
        // With the map empty, getIcon falls back to each feature's default icon.
        WEB_ICON_MAP.clear();

        EnumSet<BaseFeatureType> allFeatures = EnumSet.allOf(BaseFeatureType.class);
        for (BaseFeatureType type : allFeatures) {
            // A null name marks the feature as not customized.
            type.setName(null);
        }
    }

    public static Set<BaseFeatureType> filterAvailableFeatures(Set<BaseFeatureType> features) {
        // Builds a new set and leaves the caller's set unchanged.
        Set<BaseFeatureType> availableFeatures = new HashSet<>(features.size());
        for (BaseFeatureType feature : features) {
            if (feature.isServerSupported()) {
                availableFeatures.add(feature);
            }
        }
        return availableFeatures;
    }

    public static Set<BaseFeatureType> filterEnabledFeatures(IWPPatient patient, Set<BaseFeatureType> features) {
        // Each feature is checked against the given patient rather than the current session
        // person.
        Set<BaseFeatureType> enabledFeatures = new HashSet<>(features.size());
        for (BaseFeatureType feature : features) {
            if (feature.isFeatureEnabled(patient)) {
                enabledFeatures.add(feature);
            }
        }
        return enabledFeatures;
    }

    public static Set<BaseFeatureType> getFeatureSet() {
        // Hands back a copy so callers can add or remove features without changing ALL_FEATURES.
        return EnumSet.copyOf(ALL_FEATURES);
    }

    public static Map<String, BaseFeatureType> getAllCustomFeatureMap() {
        Map<String, BaseFeatureType> featureMap = new HashMap<>();
        for (BaseFeatureType feature : BaseFeatureType.values()) {
            String customizeFeatureString = feature.customizeFeatureString();
            if (!TextFormatter.isNullOrEmpty(customizeFeatureString)) {
                // If two features return the same string, the one later in values() order replaces
                // the earlier one.
                featureMap.put(customizeFeatureString, feature);
            }
        }
        return featureMap;
    }
}
