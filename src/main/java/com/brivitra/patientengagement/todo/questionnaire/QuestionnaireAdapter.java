/*
 * Shows one row per string in list order. Each row gets the click listener, so a tap reports that
 * row's index back.
 */
package com.brivitra.patientengagement.todo.questionnaire;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.todo.R;

import java.util.List;

public class QuestionnaireAdapter extends RecyclerView.Adapter<QuestionnaireViewHolder> {

    public interface ItemClickListener {
        void onItemClick(int itemIndex);
    }

    private List<String> items;
    private ItemClickListener listener;

    /**
     * Keeps the caller's list object itself, so reported indexes match positions in that list.
     */
    public QuestionnaireAdapter(List<String> questionnaireTitles, ItemClickListener clickListener) {
        items = questionnaireTitles;
        listener = clickListener;
    }

    @NonNull
    @Override
    public QuestionnaireViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View cell = inflater.inflate(R.layout.wp_todo_questionnaires_list_link_item, viewGroup, false);
        return new QuestionnaireViewHolder(cell, listener);
    }

    @Override
    public void onBindViewHolder(@NonNull QuestionnaireViewHolder questionnaireViewHolder, int i) {
        questionnaireViewHolder.bindTitle(items.get(i));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
