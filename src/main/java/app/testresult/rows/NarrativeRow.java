/*
 * Supplies the titled narrative section of a test result detail, showing the plain narrative text
 * in one item row. It is hidden whenever an HTML narrative impression exists, the same rule the
 * impression section applies.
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

public class NarrativeRow extends TestResultSection<TestResultDetail>
{
    public NarrativeRow(@NonNull TestResultDetail data, DetailActionListener actionListener)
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
        return context.getString(R.string.wp_testdetail_narrativetitle);
    }

    @Override
    public boolean shouldShow()
    {
        // Checked first so that a non-blank HTML narrative impression returns false even when a
        // plain narrative is present. For example, a blank HTML value with narrative "See report"
        // gives true.
        if (!StringUtils.isNullOrWhiteSpace(data.getHtmlNarrativeImpression()))
        {
            return false;
        }
        return !StringUtils.isNullOrWhiteSpace(data.getNarrative());
    }

    @NonNull
    @Override
    public View createContent(@NonNull Context context)
    {
        TestResultDetailItemRow itemRow = new TestResultDetailItemRow(context);
        itemRow.setPlainRowText(data.getNarrative());
        return itemRow;
    }
}
