package epic.mychart.android.library.api.alerts;

/**
 * The BillingAutopayErrors alert, as the host application sees it.
 */
public interface IWPBillingAutopayErrorsAlert extends IWPAlert {
    String getAccountId();

    Integer getGuarantorCount();
}
