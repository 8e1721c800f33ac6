package epic.mychart.android.library.api.alerts;

/**
 * The InsuranceInvoices alert, as the host application sees it.
 */
public interface IWPNewInsuranceInvoicesAlert extends IWPAlert {
    String getAccountId();
}
