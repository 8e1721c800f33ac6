package epic.mychart.android.library.api.alerts;

/**
 * The BillingLetters alert, as the host application sees it.
 */
public interface IWPNewBillingLettersAlert extends IWPAlert {
    String getAccountId();

    Integer getGuarantorCount();
}
