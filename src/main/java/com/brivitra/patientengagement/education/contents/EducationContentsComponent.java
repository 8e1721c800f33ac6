/*
 * Shows one education title's points in a list and lets the table of contents jump to a point. The
 * arguments carry either an encounter or a patient context. The view model loads the chapter for
 * that context and feeds it back through onChanged, and load errors come back through onError. A
 * StatusBatcher is made only with an encounter; it gates both the done/question buttons and status
 * recording, and onPause flushes it. TableOfContentsFragment reads the title and chapter back
 * through getHeader and getDataSource.
 */
package com.brivitra.patientengagement.education.contents;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;
import com.brivitra.patientengagement.education.R;
import com.brivitra.patientengagement.education.enums.CompletionStatus;
import com.brivitra.patientengagement.education.models.EducationChapter;
import com.brivitra.patientengagement.education.models.EducationElement;
import com.brivitra.patientengagement.education.models.EducationTitle;

import java.util.ArrayList;
import java.util.List;

/**
 * One education title: its points, loaded from the server, with the table of contents to jump between them.
 * In a hospital stay (encounter) the patient marks each point done or asks a question about it; the statuses go
 * to the server in batches.
 */
public class EducationContentsComponent extends Fragment implements TableOfContentsFragment.TableOfContentsHost,
        Observer<EducationChapter>, EducationContentViewModel.OnLoadErrorListener {

    /**
     * Bundle keys. Each factory writes exactly one of the two context keys, plus the activity
     * title and the serialized title.
     */
    private static final String KEY_PATIENT_CONTEXT = ".education.contents.EducationContentsComponent._patientContext";
    private static final String KEY_ENCOUNTER_CONTEXT = ".education.contents.EducationContentsComponent._encounterContext";
    private static final String KEY_ACTIVITY_TITLE = ".education.contents.EducationContentsComponent._activityTitle";
    private static final String KEY_TITLE = ".education.contents.EducationContentsComponent._title";

    private EducationTitle title;
    private PatientContext patientContext;
    private EncounterContext encounterContext;
    private String activityTitle;

    /**
     * Null until the first load result arrives; the table-of-contents button does nothing while it
     * is null.
     */
    private EducationChapter chapter;
    /**
     * Non-null only when an encounter context was given; whether it exists decides whether
     * statuses can be recorded at all.
     */
    private StatusBatcher statusBatcher;
    /**
     * Backing list for PointAdapter. It is refilled in place on each load result, so the adapter
     * keeps reading the same list.
     */
    private final List<EducationElement> points = new ArrayList<>();
    private RecyclerView recyclerView;
    private View loadingView;

    public static EducationContentsComponent newInstance(EducationTitle title, EncounterContext context, String activityTitle) {
        EducationContentsComponent fragment = new EducationContentsComponent();
        Bundle args = new Bundle();
        args.putParcelable(KEY_ENCOUNTER_CONTEXT, context);
        args.putString(KEY_ACTIVITY_TITLE, activityTitle);
        args.putSerializable(KEY_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    public static EducationContentsComponent newInstance(EducationTitle title, PatientContext context, String activityTitle) {
        EducationContentsComponent fragment = new EducationContentsComponent();
        Bundle args = new Bundle();
        args.putParcelable(KEY_PATIENT_CONTEXT, context);
        args.putString(KEY_ACTIVITY_TITLE, activityTitle);
        args.putSerializable(KEY_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // The encounter is read first and, when present, also serves as the patient context,
            // so a bundle holding both keys uses the encounter. Missing arguments leave every
            // field null, and load then does nothing.
            encounterContext = args.getParcelable(KEY_ENCOUNTER_CONTEXT);
            patientContext = encounterContext != null ? encounterContext : args.<PatientContext>getParcelable(KEY_PATIENT_CONTEXT);
            activityTitle = args.getString(KEY_ACTIVITY_TITLE);
            title = (EducationTitle) args.getSerializable(KEY_TITLE);
        }
        if (encounterContext != null) {
            statusBatcher = new StatusBatcher(encounterContext);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wp_education_contents_component, container, false);
        TextView titleView = view.findViewById(R.id.wp_education_contents_title);
        titleView.setText(title != null ? title.getDisplayName() : "");
        recyclerView = view.findViewById(R.id.wp_education_contents_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(new PointAdapter());
        loadingView = view.findViewById(R.id.wp_education_contents_loading);
        Button tocButton = view.findViewById(R.id.wp_education_contents_toc_button);
        tocButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The table of contents reads the chapter through getDataSource, so it opens only
                // once a chapter has loaded; the boolean tells it whether this is an encounter.
                if (chapter != null) {
                    TableOfContentsFragment.newInstance(patientContext, encounterContext != null)
                            .show(getChildFragmentManager(), TableOfContentsFragment.class.getName());
                }
            }
        });
        if (getActivity() != null && activityTitle != null) {
            getActivity().setTitle(activityTitle);
        }
        // Called on every view creation. The observer is bound to the view lifecycle, so a
        // recreated view observes afresh and the old observer is removed when its view is
        // destroyed.
        load();
        return view;
    }

    private void load() {
        // Without a title or a context nothing is requested, and the loading view is left as the
        // layout set it.
        if (title == null || patientContext == null) {
            return;
        }
        loadingView.setVisibility(View.VISIBLE);
        // Scoped to this fragment, so the same view model instance is returned across
        // configuration changes and view recreation.
        EducationContentViewModel viewModel = ViewModelProviders.of(this).get(EducationContentViewModel.class);
        viewModel.setErrorListener2(this);
        if (encounterContext != null) {
            viewModel.loadForEncounter(title.getElementId(), encounterContext).observe(getViewLifecycleOwner(), this);
        } else {
            viewModel.loadForPatient(title.getElementId(), patientContext).observe(getViewLifecycleOwner(), this);
        }
    }

    @Override
    public void onChanged(EducationChapter educationChapter) {
        // A null chapter empties the list rather than keeping the old points. In either case the
        // loading view is hidden and the whole list rebinds.
        chapter = educationChapter;
        loadingView.setVisibility(View.GONE);
        points.clear();
        if (educationChapter != null) {
            points.addAll(educationChapter.getPoints());
        }
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onError(WebServiceFailedException error) {
        // loadingView is assigned only in onCreateView, so an error reported when no view exists
        // skips it.
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        // The host activity gets the first chance to handle the failure. The toast appears only
        // when the activity declines or is not a host, and only while the fragment is attached to
        // a context.
        boolean handled = getActivity() instanceof IComponentHost && ((IComponentHost) getActivity()).handleWebServiceTaskFailed(error);
        if (!handled && getContext() != null) {
            Toast.makeText(getContext(), R.string.wp_generic_servererror, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Without an encounter there is no batcher and nothing to flush. Otherwise the batcher's
        // immediate flush is called, so recorded statuses are not held back while the screen is
        // away.
        if (statusBatcher != null) {
            statusBatcher.flushImmediately();
        }
    }

    @Override
    public EducationTitle getHeader() {
        return title;
    }

    @Override
    public void onPageSelected(String key) {
        // Linear scan by element key, where the first match wins; a null key or no match leaves
        // the scroll position as it is.
        for (int i = 0; i < points.size(); i++) {
            if (key != null && key.equals(points.get(i).getElementKey())) {
                recyclerView.scrollToPosition(i);
                return;
            }
        }
    }

    @Override
    public EducationChapter getDataSource() {
        return chapter;
    }

    /**
     * Clicks are ignored without a batcher, though bind already hides the buttons in that case.
     */
    private void recordStatus(CompletionStatus status, EducationElement point) {
        if (statusBatcher != null) {
            statusBatcher.recordStatus(status, point);
        }
    }

    private class PointAdapter extends RecyclerView.Adapter<PointViewHolder> {
        @NonNull
        @Override
        public PointViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new PointViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.wp_education_contents_point, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull PointViewHolder holder, int position) {
            holder.bind(points.get(position));
        }

        @Override
        public int getItemCount() {
            return points.size();
        }
    }

    private class PointViewHolder extends RecyclerView.ViewHolder {
        private final TextView nameView;
        private final Button doneButton;
        private final Button questionButton;

        PointViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.wp_education_point_name);
            doneButton = itemView.findViewById(R.id.wp_education_point_done_button);
            questionButton = itemView.findViewById(R.id.wp_education_point_question_button);
        }

        /**
         * Sets the text, visibility and both listeners on every call because holders are recycled.
         * The listeners capture this bind's point, so a reused holder reports its current point.
         */
        void bind(final EducationElement point) {
            nameView.setText(point.getDisplayName());
            // Statuses are kept for a hospital stay only.
            int visibility = statusBatcher != null ? View.VISIBLE : View.GONE;
            doneButton.setVisibility(visibility);
            questionButton.setVisibility(visibility);
            doneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    recordStatus(CompletionStatus.Done, point);
                }
            });
            questionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    recordStatus(CompletionStatus.Question, point);
                }
            });
        }
    }
}
