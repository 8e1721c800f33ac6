package epic.mychart.android.library.springboard;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.PatientContext;

import epic.mychart.android.library.utilities.Session;

import java.util.Map;

/**
 * This class is an entry in the springboard
 */
public class FeatureItem extends BaseSpringboardEntry {
    /**
     * The type of feature this springboard entry represents
     */
    public final BaseFeatureType featureType;

    /**
     * Creates a new FeatureItem with the given label, featureType and badge counts
     * @param label the label for the item
     * @param featureType the type the item
     * @param badgeCounts the badge counts used to compute this item's badge number
     */
    public FeatureItem(String label, BaseFeatureType featureType, Map<String, Integer> badgeCounts) {
        // The badge number is computed once here from badgeCounts. The adapter reads it back
        // through getSortOrder and overwrites it in updateBadge.
        super(label, featureType.makeBadgeNum(badgeCounts));
        this.featureType = featureType;
    }

    /**
     * Gets an intent for the given feature type. For component features, the intent for the given
     * caller is used, falling back to the default component intent; for standard features, the
     * intent to the feature activity is used.
     * @param context the context
     * @param featureType the feature type key for which we want an intent
     * @param routeCaller the caller to make the intent, may be null for the default
     * @return the constructed intent
     */
    public static Intent getIntent(Context context, BaseFeatureType featureType, String routeCaller) {
        Intent intent;

        // Component features try the caller-specific intent first and fall back to the default
        // component intent. The result can still be null.
        if (featureType.isComponentFeature()) {
            PatientContext patientContext = ContextProvider.get().getContext(Session.getServer(), Session.getAuthenticateResponse(), Session.getCurrentPatientAccess());
            intent = featureType.getComponentIntent(context, patientContext, routeCaller);

            if(intent == null) {
                intent = featureType.getComponentIntent(context, patientContext);
            }
        } else {
            // Standard features use an explicit intent to the type's activity, which the type may
            // then adjust.
            intent = new Intent(context, featureType.getActivityClass());
            featureType.modifyIntent(intent, context);
        }

        return intent;
    }

    /**
     * Gets the default intent for the given feature type:
     *    For component features, this is the default component intent.
     *    For non-component features, this is the intent to the main feature activity
     * @param context the context
     * @param featureType the feature type key for which we want an intent
     * @return the constructed intent
     */
    public static Intent getDefaultIntent(Context context, BaseFeatureType featureType) {
        // A null route caller selects the default intent for component features.
        return getIntent(context, featureType, null);
    }

    @Override
    public Drawable getIcon(Context context) {
        return featureType.getIcon(context);
    }

    @Override
    public Intent getIntent(Context context) {
        return getDefaultIntent(context, featureType);
    }

    /**
     * @return the type of feature that this springboard entry represents
     */
    public BaseFeatureType getFeatureType() {
        return featureType;
    }
}
