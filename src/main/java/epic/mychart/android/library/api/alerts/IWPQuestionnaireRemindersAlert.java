package epic.mychart.android.library.api.alerts;

/**
 * The Questionnaire alert, as the host application sees it.
 */
public interface IWPQuestionnaireRemindersAlert extends IWPAlert {
}
