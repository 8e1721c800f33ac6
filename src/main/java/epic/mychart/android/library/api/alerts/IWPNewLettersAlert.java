package epic.mychart.android.library.api.alerts;

/**
 * The Letters alert, as the host application sees it.
 */
public interface IWPNewLettersAlert extends IWPAlert {
}
