package epic.mychart.android.library.api.alerts;

/**
 * The NewFeature alert, as the host application sees it.
 */
public interface IWPNewFeatureAlert extends IWPAlert {
}
