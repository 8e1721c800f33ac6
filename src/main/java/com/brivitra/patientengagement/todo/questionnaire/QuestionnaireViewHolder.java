/*
 * Holds one questionnaire row: it shows a title and turns a tap anywhere on the row into an index
 * passed to the adapter's click listener.
 */
package com.brivitra.patientengagement.todo.questionnaire;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.todo.R;

public class QuestionnaireViewHolder extends RecyclerView.ViewHolder {
    private TextView titleText;

    public QuestionnaireViewHolder(View questionnaireCell, QuestionnaireAdapter.ItemClickListener listener) {
        super(questionnaireCell);
        titleText = questionnaireCell.findViewById(R.id.wp_todo_questionnaires_list_task_title_text);

        questionnaireCell.setOnClickListener(v -> dispatchClick(listener, v));
    }

    /**
     * Uses the holder's position at tap time rather than at bind time, and ignores the tap while
     * that position is NO_POSITION.
     */
    private void dispatchClick(QuestionnaireAdapter.ItemClickListener listener, View v) {
        int position = getAdapterPosition();
        if (position != RecyclerView.NO_POSITION) {
            listener.onItemClick(position);
        }
    }

    /**
     * onBindViewHolder calls this each time the holder is bound to a row.
     */
    public void bindTitle(String title) {
        titleText.setText(title);
    }
}
