package epic.mychart.android.library.api.alerts;

/**
 * The Estimates alert, as the host application sees it.
 */
public interface IWPNewEstimatesAlert extends IWPAlert {
}
