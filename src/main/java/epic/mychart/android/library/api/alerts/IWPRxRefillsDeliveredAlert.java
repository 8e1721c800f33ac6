package epic.mychart.android.library.api.alerts;

/**
 * The RxRefillsDelivered alert, as the host application sees it.
 */
public interface IWPRxRefillsDeliveredAlert extends IWPAlert {
}
