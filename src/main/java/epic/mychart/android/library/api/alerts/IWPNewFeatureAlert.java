package epic.mychart.android.library.api.alerts;

/**
 * The NewFeature alert, as the host application sees it.
 */
public interface IWPNewFeatureAlert extends IWPAlert {

    /**
     * The new features an alert can announce.
     */
    enum WPAPINewFeatureKey {
        HappyTogether,
        FamilyAccess
    }

    WPAPINewFeatureKey getNewFeatureKey();
}
