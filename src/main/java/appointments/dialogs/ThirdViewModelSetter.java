package appointments.dialogs;

import epic.mychart.android.library.appointments.ViewModels.QuestionnaireListSource;

/**
 * Lets a view receive a QuestionnaireListSource without callers knowing its concrete class.
 */
public interface ThirdViewModelSetter {
    void setViewModel(QuestionnaireListSource viewModel);
}
