/*
 * Shows the organization's HTML text in the row above the result list, with a null text shown as
 * empty. Each link in it becomes a tap that reports the link's URL to the list's listener instead
 * of being handled by the span itself.
 */
package com.brivitra.patientengagement.testresults.viewholder;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.text.HtmlCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.testresults.R;
import com.brivitra.patientengagement.testresults.listener.TestResultsListener;

/**
 * The organization's text above the result list. Its links are handed to the list's listener.
 */
public class PreTextViewHolder extends RecyclerView.ViewHolder {
    private final TextView preText;

    public PreTextViewHolder(@NonNull View itemView) {
        super(itemView);
        preText = itemView.findViewById(R.id.wp_testresults_pretext);
    }

    public void setPreText(String text, final TestResultsListener listener) {
        Spanned html = HtmlCompat.fromHtml(text == null ? "" : text, HtmlCompat.FROM_HTML_MODE_COMPACT);
        SpannableStringBuilder builder = new SpannableStringBuilder(html);
        // getSpans returns an array, so spans can be removed and added while the loop runs.
        for (final URLSpan span : builder.getSpans(0, builder.length(), URLSpan.class)) {
            // The bounds are read before removeSpan, after which the span no longer has a start or
            // end in the text.
            int start = builder.getSpanStart(span);
            int end = builder.getSpanEnd(span);
            builder.removeSpan(span);
            // A ClickableSpan takes the URLSpan's place so a tap goes to the listener rather than
            // to the URLSpan's own open action. With a null listener, a tap does nothing.
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    if (listener != null) {
                        listener.onLinkSelected(span.getURL());
                    }
                }
            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        preText.setText(builder);
        // Without LinkMovementMethod the TextView would not pass taps on to the clickable spans.
        preText.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
