/*
 * Lists the titles of one type of questionnaire taken from a host fragment's task list; on a tap
 * it hands the chosen task to the host and goes back. onAttach finds the host by tag in the
 * fragment manager. onCreate reads the patient context and series type from the arguments, asks
 * the host's store for matching tasks, and builds a title list in the same order. onCreateView
 * binds that list to a RecyclerView, shows the empty message when there are no tasks, and applies
 * organisation colours. Adapter positions are indexes into questionnaires, so the two lists must
 * stay in step.
 */
package com.brivitra.patientengagement.todo.questionnaire;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.todo.R;
import com.brivitra.patientengagement.todo.cells.ToDoComponentHostFragment;
import com.brivitra.patientengagement.todo.models.QuestionnaireSeries;
import com.brivitra.patientengagement.todo.models.TaskList;
import com.brivitra.patientengagement.todo.models.ToDoTask;

import java.util.ArrayList;
import java.util.List;

/**
 * List all the questionnaires that are available to display.
 */
public class QuestionnaireListFragment extends Fragment implements QuestionnaireAdapter.ItemClickListener {

    /**
     * Host of the questionnaire list should be able to provide the complete questionnaire list and handle selection.
     */
    public interface QuestionnaireListHost {
        /**
         * Filtered by series type in onCreate.
         */
        TaskList getQuestionnaireStore();

        /**
         * Called with the tapped task before this fragment pops the back stack.
         */
        void onQuestionnaireSelected(ToDoTask questionnaire);
    }

    /**
     * Tasks of the chosen type; index i matches row i of the adapter's titles.
     */
    private List<ToDoTask> questionnaires;
    private QuestionnaireAdapter questionnaireAdapter;
    /**
     * Holds the host found in onAttach, not a RecyclerView adapter. onCreate and onItemClick both
     * call it, so onAttach must have set it.
     */
    private QuestionnaireListHost adapter;
    private PatientContext patientContext;
    private QuestionnaireSeries.SeriesType questionnaireType;

    public QuestionnaireListFragment() {
    }

    /**
     * The keys written here are the ones onCreate reads; the series type decides which tasks are
     * listed.
     */
    public static QuestionnaireListFragment newInstance(PatientContext patientContext, QuestionnaireSeries.SeriesType seriesType) {
        QuestionnaireListFragment questionnaireListFragment = new QuestionnaireListFragment();

        Bundle arguments = new Bundle();
        arguments.putParcelable("ARG_PATIENT_CONTEXT", patientContext);
        arguments.putSerializable("ARG_PERSISTENT_QUESTIONNAIRE_TYPE", seriesType);
        questionnaireListFragment.setArguments(arguments);

        return questionnaireListFragment;
    }

    @Override
    public void onItemClick(int i) {
        adapter.onQuestionnaireSelected(questionnaires.get(i));
        FragmentManager fm = getFragmentManager();
        if (fm != null) {
            fm.popBackStack();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Activity activity = getActivity();
        Context context = getContext();
        if (activity != null && context != null) {
            activity.setTitle(context.getString(R.string.wp_todo_questionnaires_list_activity_title));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null) {
            Fragment parentFrag = fragmentManager.findFragmentByTag("ToDo.tasks.ToDoHostFragment");
            if (parentFrag instanceof QuestionnaireListHost) {
                adapter = (QuestionnaireListHost) parentFrag;
            } else {
                throw new IllegalArgumentException(ToDoComponentHostFragment.class.getName() + " must implement " + QuestionnaireListHost.class.getName());
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, the patient context and the type both stay null.
        if (getArguments() != null) {
            patientContext = getArguments().getParcelable("ARG_PATIENT_CONTEXT");
            questionnaireType = (QuestionnaireSeries.SeriesType) getArguments().getSerializable("ARG_PERSISTENT_QUESTIONNAIRE_TYPE");
        }

        // onAttach runs before onCreate, so the host is set here. Titles are collected in task
        // order, so adapter positions index questionnaires directly.
        TaskList questionnaireStore = adapter.getQuestionnaireStore();
        questionnaires = questionnaireStore.getQuestionnaireTasksByType(questionnaireType);
        List<String> questionnaireTitles = new ArrayList<>();
        for (ToDoTask task : questionnaires) {
            questionnaireTitles.add(task.getTitle());
        }
        questionnaireAdapter = new QuestionnaireAdapter(questionnaireTitles, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wp_todo_questionnaires_list_fragment, container, false);

        Context context = getContext();
        RecyclerView questionnaireList = view.findViewById(R.id.wp_todo_questionnaires_list_recycler_view);
        questionnaireList.setLayoutManager(new LinearLayoutManager(getContext()));
        questionnaireList.setAdapter(questionnaireAdapter);
        if (context != null) {
            questionnaireList.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        }

        // The empty message is only ever made visible here; its starting visibility comes from the
        // layout.
        TextView emptyText = view.findViewById(R.id.wp_todo_questionnaires_list_empty_text);
        if (questionnaires.size() == 0) {
            emptyText.setVisibility(View.VISIBLE);
        }

        // Theme colours for the background and the empty text are applied only when the patient
        // context has an organisation.
        if (patientContext.getOrganization() != null) {
            IPETheme idmMytheme = patientContext.getOrganization().getTheme();
            view.setBackgroundColor(idmMytheme.getBrandedColor(getContext(), IPETheme.BrandedColor.BACKGROUND_COLOR));
            emptyText.setTextColor(idmMytheme.getBrandedColor(getContext(), IPETheme.BrandedColor.TINT_COLOR));
        }

        return view;
    }
}
