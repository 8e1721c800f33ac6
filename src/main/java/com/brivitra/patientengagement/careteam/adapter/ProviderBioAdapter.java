package com.brivitra.patientengagement.careteam.adapter;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.careteam.R;
import com.brivitra.patientengagement.careteam.provider.ProviderBio;
import com.brivitra.patientengagement.careteam.providerview.ProviderBioHeaderViewHolder;
import com.brivitra.patientengagement.careteam.providerview.ProviderBioQuestionViewHolder;
import com.brivitra.patientengagement.core.session.PatientContext;

import java.util.ArrayList;

/**
 * An adapter for providing the views in the provider details view
 */
public class ProviderBioAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final PatientContext patientContext;
    private ProviderBio bio;
    private ArrayList<Pair<String, String>> questions;
    private boolean expanded;

    /**
     * The constructor to tie this to the provided context
     * @param patientContext the PatientContext to use
     */
    public ProviderBioAdapter(PatientContext patientContext) {
        this.patientContext = patientContext;
    }

    /**
     * Update the data used by this adapter
     *
     * @param context The current context
     * @param bio The ProviderBio to store
     * @param expanded Should the header be expanded?
     */
    public void updateBio(Context context, ProviderBio bio, boolean expanded) {
        this.bio = bio;
        // bio must not be null here; the question rows are rebuilt from it on every update.
        this.questions = bio.getBioDetails(context, patientContext);
        this.expanded = expanded;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // One header row when a bio is set, followed by one row per question. For example, a bio
        // with 3 questions gives 4 rows.
        int count = this.bio != null ? 1 : 0;
        if (this.questions != null) {
            count += this.questions.size();
        }
        return count;
    }

    /**
     * Types 0 and 1 must match the cases in onCreateViewHolder; question i sits at position i + 1.
     */
    @Override
    public int getItemViewType(int pos) {
        // the first item is the header, the others are bio questions
        return pos == 0 ? 0 : 1;
    }

    /**
     * Inflates the particular view holders
     *
     * @param parent  The ViewGroup that the view will eventually be in
     * @param viewType The type
     * @return A view holder for an item at the given index
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0: {
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.wp_careteam_providerbio_header,
                                parent, false);
                return new ProviderBioHeaderViewHolder(v);
            }
            default: {
                View v = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.wp_careteam_providerbio_question,
                                    parent, false);
                return new ProviderBioQuestionViewHolder(v);
            }
        }
    }

    /**
     * Dispatches to the binder for the particular view type
     *
     * @param vh the holder to bind to the model
     * @param position the position
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        // The header is told whether any question rows follow it.
        boolean hasQuestions = this.questions != null && this.questions.size() > 0;

        // Rows are offset by the header, so the index is position - 1. For example, position 3
        // with 3 questions reads index 2, and the guard keeps the index within the list.
        if (vh instanceof ProviderBioHeaderViewHolder && this.bio != null) {
            ((ProviderBioHeaderViewHolder)vh).bind(this.bio, this.expanded, hasQuestions, this.patientContext);
        } else if (vh instanceof ProviderBioQuestionViewHolder &&
                this.questions != null &&
                position <= this.questions.size()) {
            ((ProviderBioQuestionViewHolder)vh).bind(this.questions.get(position - 1));

        }
    }

}
