/*
 * Shows the organization's HTML text in the row below the result list; a null text shows as empty.
 */
package com.brivitra.patientengagement.testresults.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.text.HtmlCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.testresults.R;

/**
 * The organization's text below the result list.
 */
public class PostTextViewHolder extends RecyclerView.ViewHolder {
    private final TextView postText;

    public PostTextViewHolder(@NonNull View itemView) {
        super(itemView);
        postText = itemView.findViewById(R.id.wp_testresults_posttext);
    }

    public void setPostText(String text) {
        // Compact mode separates block elements with single line breaks rather than blank lines.
        postText.setText(HtmlCompat.fromHtml(text == null ? "" : text, HtmlCompat.FROM_HTML_MODE_COMPACT));
    }
}
