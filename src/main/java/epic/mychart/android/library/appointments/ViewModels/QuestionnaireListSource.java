package epic.mychart.android.library.appointments.ViewModels;

/**
 * An interface that should be implemented by a questionnaire source.
 */
public interface QuestionnaireListSource {
    /**
     * Builds or replaces the questionnaire rows for the given selection.
     */
    public void loadQuestionnaires(AppointmentSelection appointment);

    /**
     * Takes an Object. An implementation may ignore listener types it does not handle.
     */
    public void setListener(Object listener);
}
