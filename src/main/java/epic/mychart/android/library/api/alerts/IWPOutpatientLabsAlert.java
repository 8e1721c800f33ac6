package epic.mychart.android.library.api.alerts;

/**
 * The OutpatientLabs alert, as the host application sees it.
 */
public interface IWPOutpatientLabsAlert extends IWPAlert {
    IWPFormattedDate getLabDate();

    String getLabId();

    String getLabName();
}
