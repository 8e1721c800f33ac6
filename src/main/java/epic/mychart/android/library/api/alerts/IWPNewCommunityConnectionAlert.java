package epic.mychart.android.library.api.alerts;

/**
 * The CommunityConnection alert, as the host application sees it.
 */
public interface IWPNewCommunityConnectionAlert extends IWPAlert {
}
