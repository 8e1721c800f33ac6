/*
 * Supplies the titled transcriptions section, shown whenever the detail has HTML transcriptions;
 * plain-only transcriptions are left to the more-data section. createContent adds one row per
 * transcription to a multiple-item container, in list order.
 */
package app.testresult.rows;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.testresults.TestResultDetail;
import epic.mychart.android.library.testresults.TestTranscription;
import epic.mychart.android.library.testresults.views.TestResultDetailItemRow;
import epic.mychart.android.library.testresults.views.TestResultDetailMultipleItemContainerView;

import app.testresult.listeners.DetailActionListener;

public class TranscriptionRow extends TestResultSection<TestResultDetail>
{
    public TranscriptionRow(@NonNull TestResultDetail data, DetailActionListener actionListener)
    {
        super(data, actionListener);
    }

    @Override
    public boolean hasHeader()
    {
        return true;
    }

    @Override
    public String getTitle(@NonNull Context context)
    {
        return context.getString(R.string.wp_testdetail_transcriptionstitle);
    }

    @Override
    public boolean shouldShow()
    {
        return data.hasHtmlTranscriptions();
    }

    @NonNull
    @Override
    public View createContent(@NonNull Context context)
    {
        TestResultDetailMultipleItemContainerView transcriptionsContainer = new TestResultDetailMultipleItemContainerView(context);
        // Assumes the HTML transcription list is present, which is the condition shouldShow
        // checks.
        for (TestTranscription transcription : data.getHtmlTranscriptions().getObjectList())
        {
            String text = transcription.getText();
            // Blank or whitespace-only entries are skipped, so if every entry is blank the
            // container is returned with no items.
            if (StringUtils.isNullOrWhiteSpace(text))
            {
                continue;
            }
            TestResultDetailItemRow transcriptionRow = new TestResultDetailItemRow(context);
            transcriptionRow.setRowText(text, true);
            transcriptionsContainer.addItem(transcriptionRow);
        }
        return transcriptionsContainer;
    }
}
