/*
 * Supplies the titled note section of a test result, showing the detail's result note as plain
 * text in a single item row. It appears only when that note is non-blank, and no other field of
 * the detail is read.
 */
package app.testresult.rows;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.testresults.TestResultDetail;
import epic.mychart.android.library.testresults.views.TestResultDetailItemRow;

import app.testresult.listeners.DetailActionListener;

public class NoteRow extends TestResultSection<TestResultDetail>
{
    public NoteRow(@NonNull TestResultDetail data, DetailActionListener actionListener)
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
        return context.getString(R.string.wp_testdetail_notetitle);
    }

    @Override
    public boolean shouldShow()
    {
        // Whitespace-only notes count as empty, so a note of "  " hides the section.
        return !StringUtils.isNullOrWhiteSpace(data.getResultNote());
    }

    @NonNull
    @Override
    public View createContent(@NonNull Context context)
    {
        TestResultDetailItemRow itemRow = new TestResultDetailItemRow(context);
        itemRow.setPlainRowText(data.getResultNote());
        return itemRow;
    }
}
