package epic.mychart.android.library.api.alerts;

/**
 * The ResearchStudy alert, as the host application sees it.
 */
public interface IWPJoinResearchStudiesAlert extends IWPAlert {
}
