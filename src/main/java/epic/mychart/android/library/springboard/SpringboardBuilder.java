package epic.mychart.android.library.springboard;

import android.content.Context;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.api.patient.IWPPatient;
import epic.mychart.android.library.customobjects.MyChartManager;
import epic.mychart.android.library.utilities.TextFormatter;

import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

// This class assumes that its methods will be be called in a specific order.
//   (addCustomFeatures should be called before addStandardFeatures)
// Calling the methods in a different order may produce different results then expected
public class SpringboardBuilder {

    /**
     * Both sets are cleared at the start of addCustomFeatures. addStandardFeatures skips any type
     * in either set, so calling it first would let custom entries duplicate standard ones.
     */
    public final Set<BaseFeatureType> addedFeatures = EnumSet.noneOf(BaseFeatureType.class);
    public final Set<BaseFeatureType> filteredFeatures = EnumSet.noneOf(BaseFeatureType.class);
    public IWPPatient patient;

    /**
     * Adds the standard features that were not already added or filtered to the list of springboard entries
     *
     * @param context The current context
     * @param springboardEntries The list of springboard entries to add to
     * @param badgeCounts The badge counts to associate with the features
     * @param filteredTypeNames The names of the feature types that should be filtered out
     */
    public void addStandardFeatures(Context context, List<SpringboardEntry> springboardEntries, Map<String, Integer> badgeCounts, List<String> filteredTypeNames) {
        // Enabled features are computed for the patient from setPatient, so that must be called
        // first.
        Set<BaseFeatureType> featureSet = BaseFeatureType.getFeatureSet();
        Set<BaseFeatureType> enabledFeatureSet = BaseFeatureType.filterEnabledFeatures(patient, featureSet);
        // Standard features are appended after any custom entries, in getAllTypesInOrder order.
        for (BaseFeatureType type : BaseFeatureType.getAllTypesInOrder()) {
            if (!isFeatureAdded(type) && !BaseFeatureType.isFeatureFiltered(type, filteredTypeNames)) {
                String label = type.getName(context);
                type.addToSpringboard(label, springboardEntries, badgeCounts, enabledFeatureSet);
            }
        }
    }

    /**
     * Adds the (enabled) custom features to the list of springboard entries
     * This call updates (but does not clear) the list
     * @param context The current context
     * @param springboardEntries The list of springboard entries to add to; this list will be
     *                           updated, but not cleared.
     * @param badgeCounts The badge counts to associate with the features
     * @param customFeatures The list of features to add
     * @param filteredTypeNames The names of the feature types that should be filtered out
     */
    public void addCustomFeatures(Context context, List<SpringboardEntry> springboardEntries, Map<String, Integer> badgeCounts, List<? extends PatientSpringboardEntry> customFeatures, List<String> filteredTypeNames) {
        // Reset the added and filtered feature types
        addedFeatures.clear();
        filteredFeatures.clear();
        Set<BaseFeatureType> enabledFeatureSet = BaseFeatureType.filterEnabledFeatures(patient, BaseFeatureType.getFeatureSet());

        for (PatientSpringboardEntry feature : customFeatures) {
            // INTERNAL custom features appear only in branded apps.
            if (feature instanceof CustomFeature &&
                    ((CustomFeature)feature).getFeatureType() == CustomFeature.WPFeatureType.INTERNAL &&
                    !MyChartManager.isBrandedApp()) {
                continue; // Skip
            }
            if (feature instanceof CustomFeature && ((CustomFeature)feature).getFeatureType() == CustomFeature.WPFeatureType.STANDARD) {
                BaseFeatureType type = ((CustomFeature)feature).getBaseFeatureType();
                if (type != null) {
                    String customLabel = ((CustomFeature) feature).getLabel();
                    // The fallback label is written back onto the feature itself.
                    if (StringUtils.isNullOrWhiteSpace(customLabel)) {
                        // If a custom label was not set, use the feature name instead
                        customLabel = type.getName(context);
                        ((CustomFeature) feature).setLabel(customLabel);
                    }
                    boolean featureFiltered = BaseFeatureType.isFeatureFiltered(type, filteredTypeNames);
                    // Hidden or filtered types go into filteredFeatures so addStandardFeatures
                    // does not add them either.
                    if (!((CustomFeature) feature).isHidden() && !featureFiltered) {
                        addCustomFeature(context, springboardEntries, badgeCounts, enabledFeatureSet, (CustomFeature) feature);
                        // Recorded as added even if addToSpringboard places no entry, so the type
                        // is not retried as a standard feature.
                        addedFeatures.add(((CustomFeature) feature).getBaseFeatureType());
                    } else {
                        filteredFeatures.add(((CustomFeature) feature).getBaseFeatureType());
                    }
                }
            } else if (feature.isAvailableFor(patient)) {
                springboardEntries.add(feature);
            }
        }
    }

    /**
     * Adds the given entry
     * This call does not completely update the list
     *
     * @param context The current context
     * @param springboardEntries the list to add to
     * @param badgeCounts The badge counts to associate with the item
     * @param feature The custom feature to add
     */
    public final void addCustomFeature(Context context, List<SpringboardEntry> springboardEntries, Map<String, Integer> badgeCounts, Set<BaseFeatureType> enabledFeatures, CustomFeature feature) {
        BaseFeatureType type = feature.getBaseFeatureType();
        if (type == null) {
            return; // Invalid type; do not add.
        }
        String customLabel = feature.getLabel();
        if(!TextFormatter.isNullOrEmpty(customLabel)) {
            // Store the custom label as the type's name
            type.setName(customLabel);
        }
        else {
            customLabel = type.getName(context);
        }
        type.addToSpringboard(customLabel, springboardEntries, badgeCounts, enabledFeatures);
    }

    /**
     * Adds any additional springboard entries that are not a standard feature
     *
     * @param context The current context
     * @param springboardEntries the list of springboard entries to append to
     * @param badgeCounts the badge counts that accompany the entries
     */
    public void addExtraItems(Context context, List<SpringboardEntry> springboardEntries, Map<String, Integer> badgeCounts) {

    }

    /**
     * Sets the patient that the springboard builder will use to build features
     * @param patient The patient to set
     */
    public void setPatient(IWPPatient patient) {
        this.patient = patient;
    }

    public final boolean isFeatureAdded(BaseFeatureType feature) {
        return addedFeatures.contains(feature) || filteredFeatures.contains(feature);
    }

}
