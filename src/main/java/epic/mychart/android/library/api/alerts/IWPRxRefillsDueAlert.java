package epic.mychart.android.library.api.alerts;

/**
 * The RxRefillsDue alert, as the host application sees it.
 */
public interface IWPRxRefillsDueAlert extends IWPAlert {
    Integer getNumberOfDays();

    String getRxName();
}
