package epic.mychart.android.library.api.alerts;

/**
 * The RxRefillsReady alert, as the host application sees it.
 */
public interface IWPRxRefillsReadyAlert extends IWPAlert {
}
