package epic.mychart.android.library.api.alerts;

/**
 * The BillingBalanceDue alert, as the host application sees it.
 */
public interface IWPBillingBalanceDueAlert extends IWPAlert {
    String getAccountId();

    String getBalanceDue();

    boolean getIsOverdue();
}
