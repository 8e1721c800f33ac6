/*
 * Builds a vertical list of questionnaire rows from a QuestionnaireListViewModel and rebuilds all
 * children whenever the model's questionnaires list changes. Each row is a new
 * QuestionnaireDetailView bound to one questionnaire, with a thin separator between consecutive
 * rows.
 */
package epic.mychart.android.library.appointments.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Keep;

import com.brivitra.patientengagement.core.mvvmObserver.IPEChangeEventListener;
import com.brivitra.patientengagement.core.mvvmObserver.PEBindingManager;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.ViewModels.GetReadyItemViewModel;
import epic.mychart.android.library.appointments.ViewModels.QuestionnaireListViewModel;
import epic.mychart.android.library.appointments.ViewModels.QuestionnaireViewModel;

import java.util.ArrayList;

import appointments.dialogs.GetReadyItemView;

/**
 * View that lists questionnaire detail views, separated by thin separators.
 */
public class QuestionnairesSectionView extends LinearLayout implements GetReadyItemView {

    @Keep
    public QuestionnairesSectionView(Context context) {
        super(context);
        initLayout();
    }

    public QuestionnairesSectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public QuestionnairesSectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    /**
     * Every constructor calls this so the rows stack top to bottom.
     */
    public final void initLayout() {
        setOrientation(VERTICAL);
    }

    @Override
    public void setViewModel(GetReadyItemViewModel source) {
        // Models of any other type are ignored, and the existing bindings and rows stay untouched.
        if (source instanceof QuestionnaireListViewModel) {
            final QuestionnaireListViewModel viewModel = (QuestionnaireListViewModel)source;

            // Clears bindings from an earlier model so that only the new list rebuilds the rows.
            PEBindingManager.removeBindingsFromObserver(this);

            viewModel.questionnaires.bindAndFire(this, new IPEChangeEventListener<QuestionnairesSectionView, ArrayList<QuestionnaireViewModel>>() {
                @Override
                public void onChange(QuestionnairesSectionView view, ArrayList<QuestionnaireViewModel> oldViewModelList, ArrayList<QuestionnaireViewModel> viewModelList) {
                    // Clears the old rows and separators first, so each change replaces the list
                    // rather than appending to it. A null or empty list leaves the section empty.
                    removeAllViews();
                    if (viewModelList != null && viewModelList.size() != 0) {
                        boolean first = true;
                        for (QuestionnaireViewModel questionnaire : viewModelList) {
                            // A separator goes before every row except the first. For example,
                            // three questionnaires give row, separator, row, separator, row, which
                            // is five children. The separator height is the separator dimension
                            // rounded to whole pixels.
                            if (!first) {
                                addView(View.inflate(getContext(), R.layout.wp_thin_separator, null), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                        Math.round(getContext().getResources().getDimension(R.dimen.wp_separator_height))));
                            }
                            QuestionnaireDetailView questionnaireView = new QuestionnaireDetailView(getContext());
                            questionnaireView.setViewModel(questionnaire);
                            addView(questionnaireView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                            first = false;
                        }
                    }
                }
            });
        }
    }
}
