/*
 * Binds one question-and-answer pair of a provider bio into two text views: the pair's first value
 * is the question and the second is the answer.
 */
package com.brivitra.patientengagement.careteam.providerview;

import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.careteam.R;

public class ProviderBioQuestionViewHolder extends RecyclerView.ViewHolder {
    private final TextView questionView;
    private final TextView answerView;

    public ProviderBioQuestionViewHolder(View itemView) {
        super(itemView);

        questionView = itemView.findViewById(R.id.wp_careteam_providerbio_question_question);
        answerView = itemView.findViewById(R.id.wp_careteam_providerbio_question_answer);
    }

    /**
     * The pair must be non-null, and its two parts go to setText as they are.
     */
    public void bind(Pair<String, String> question) {
        questionView.setText(question.first);
        answerView.setText(question.second);
    }
}
