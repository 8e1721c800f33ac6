package epic.mychart.android.library.api.alerts;

/**
 * The NoEmailOnFile alert, as the host application sees it.
 */
public interface IWPNoEmailOnFileAlert extends IWPAlert {
}
