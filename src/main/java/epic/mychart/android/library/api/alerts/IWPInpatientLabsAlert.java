package epic.mychart.android.library.api.alerts;

/**
 * The InpatientLabs alert, as the host application sees it.
 */
public interface IWPInpatientLabsAlert extends IWPAlert {
    int getEncounterAlertCount();

    String getEncounterCSN();

    IWPFormattedDate getLabDate();

    String getLabId();

    String getLabName();
}
