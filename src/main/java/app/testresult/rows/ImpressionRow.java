/*
 * Supplies the titled impression section of a test result detail, showing the plain impression
 * text in one item row. shouldShow decides from the detail's two impression fields, and
 * createContent wraps only the plain impression.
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

public class ImpressionRow extends TestResultSection<TestResultDetail>
{
    public ImpressionRow(@NonNull TestResultDetail data, DetailActionListener actionListener)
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
        return context.getString(R.string.wp_testdetail_impressiontitle);
    }

    @Override
    public boolean shouldShow()
    {
        // A non-blank HTML narrative impression hides this section even when a plain impression
        // exists. For example, a blank HTML value with impression "Normal" gives true, while any
        // HTML value gives false.
        if (!StringUtils.isNullOrWhiteSpace(data.getHtmlNarrativeImpression()))
        {
            return false;
        }
        return !StringUtils.isNullOrWhiteSpace(data.getImpression());
    }

    @NonNull
    @Override
    public View createContent(@NonNull Context context)
    {
        TestResultDetailItemRow itemRow = new TestResultDetailItemRow(context);
        itemRow.setPlainRowText(data.getImpression());
        return itemRow;
    }
}
