package epic.mychart.android.library.api.alerts;

/**
 * The BillingStatements alert, as the host application sees it.
 */
public interface IWPNewBillingStatementsAlert extends IWPAlert {
    String getAccountId();

    Integer getGuarantorCount();

    IWPFormattedDate getStatementDate();
}
