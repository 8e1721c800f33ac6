/*
 * Supplies a titled section holding a fixed notice that more data exists. Its content never reads
 * the detail; only shouldShow looks at the detail's flags.
 */
package app.testresult.rows;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import epic.mychart.android.library.R;
import epic.mychart.android.library.testresults.TestResultDetail;
import epic.mychart.android.library.testresults.views.TestResultDetailItemRow;

import app.testresult.listeners.DetailActionListener;

public class MoreDataRow extends TestResultSection<TestResultDetail>
{
    public MoreDataRow(@NonNull TestResultDetail data, DetailActionListener actionListener)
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
        return context.getString(R.string.wp_testdetail_moredatatitle);
    }

    @Override
    public boolean shouldShow()
    {
        // True in three cases: plain transcriptions with no HTML ones (HTML ones go to the
        // transcription section), an ECG result, or a detail flagged as having scans whose scan
        // list is null or empty, which is the case the images section's scan check rejects.
        return (data.hasTranscriptions() && !data.hasHtmlTranscriptions())
                || (data.isEcg() || (data.hasScans() && (data.getScans() == null ||
                data.getScans().getObjectList().isEmpty())));
    }

    @NonNull
    @Override
    public View createContent(@NonNull Context context)
    {
        TestResultDetailItemRow itemRow = new TestResultDetailItemRow(context);
        itemRow.setPlainRowText(context.getString(R.string.wp_testdetail_moredata));
        return itemRow;
    }
}
