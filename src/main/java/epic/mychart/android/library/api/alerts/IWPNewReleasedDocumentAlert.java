package epic.mychart.android.library.api.alerts;

/**
 * The ReleasedDocument alert, as the host application sees it.
 */
public interface IWPNewReleasedDocumentAlert extends IWPAlert {
}
