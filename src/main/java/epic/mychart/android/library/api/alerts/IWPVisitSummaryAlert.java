package epic.mychart.android.library.api.alerts;

/**
 * The VisitSummary alert, as the host application sees it.
 */
public interface IWPVisitSummaryAlert extends IWPAlert {
    IWPFormattedDate getVisitDate();

    String getVisitDAT();

    String getVisitType();

    String getProviderName();
}
