/*
 * Questionnaire row in the future appointment details that adds opening the questionnaire to the
 * base item view's action click.
 */
package epic.mychart.android.library.appointments.Views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Keep;

import epic.mychart.android.library.appointments.ViewModels.FutureDetailItemViewModel;
import epic.mychart.android.library.appointments.ViewModels.QuestionnaireViewModel;

/**
 * View for a questionnaire item in the future appointment details.
 */
public class QuestionnaireDetailView extends FutureDetailItemView {
    public QuestionnaireViewModel m_viewModel;

    @Keep
    public QuestionnaireDetailView(Context context) {
        super(context);
    }

    public QuestionnaireDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuestionnaireDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Runs the base click handling first, then opens the questionnaire if a QuestionnaireViewModel
     * was bound. Otherwise only the base handling runs.
     */
    @Override
    public void onActionClick() {
        super.onActionClick();
        if (m_viewModel != null) {
            m_viewModel.openQuestionnaire();
        }
    }

    /**
     * The base class receives every model, but the field is replaced only for a
     * QuestionnaireViewModel. Any other type leaves an earlier questionnaire bound for clicks.
     */
    @Override
    public void setViewModel(FutureDetailItemViewModel viewModel) {
        super.setViewModel(viewModel);
        if (viewModel instanceof QuestionnaireViewModel) {
            m_viewModel = (QuestionnaireViewModel) viewModel;
        }
    }
}
