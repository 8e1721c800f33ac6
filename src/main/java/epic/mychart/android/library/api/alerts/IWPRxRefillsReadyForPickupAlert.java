package epic.mychart.android.library.api.alerts;

/**
 * The RxRefillPickup alert, as the host application sees it.
 */
public interface IWPRxRefillsReadyForPickupAlert extends IWPAlert {
}
