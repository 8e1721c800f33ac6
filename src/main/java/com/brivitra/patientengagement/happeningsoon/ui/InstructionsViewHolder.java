/*
 * Holder for an instructions row that shows either plain text or HTML, never both. Each bind
 * method hides the other view before showing its own. HTML is rendered through a new
 * HtmlInstructionsView placed in a container.
 */
package com.brivitra.patientengagement.happeningsoon.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.happeningsoon.R;

public class InstructionsViewHolder extends RecyclerView.ViewHolder {
    /**
     * Kept as the root for looking up child views and for the Context passed to the HTML view.
     */
    private View rootView;
    private TextView plainTextView;
    private FrameLayout htmlContainer;

    public InstructionsViewHolder(View rootView) {
        super(rootView);

        this.rootView = rootView;

        this.bindViews();
    }

    private void bindViews() {
        this.plainTextView = rootView.findViewById(R.id.wp_event_details_plain_text_instructions);
        this.htmlContainer = rootView.findViewById(R.id.wp_event_details_html_instructions_container);
    }

    /**
     * The text is set as given, with no HTML interpretation.
     */
    public void bindPlainText(String plainTextInstructions) {
        this.htmlContainer.setVisibility(View.GONE);

        this.plainTextView.setVisibility(View.VISIBLE);
        this.plainTextView.setText(plainTextInstructions);
    }

    /**
     * Each call builds a new HtmlInstructionsView and puts it in the container in place of any
     * earlier one.
     */
    public void bindHtml(String html, EncounterContext encounterContext) {
        // create html view
        HtmlInstructionsView instructionsView = new HtmlInstructionsView(this.rootView.getContext());
        instructionsView.showHtml(html, encounterContext);

        // add html view to container
        this.plainTextView.setVisibility(View.GONE);
        htmlContainer.setVisibility(View.VISIBLE);
        htmlContainer.removeAllViews();
        htmlContainer.addView(instructionsView);
    }
}
