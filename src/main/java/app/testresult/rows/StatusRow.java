/*
 * Supplies a headerless status line for a test result. The status is rendered by the dedicated
 * status view rather than a text row, and the section is built without an action listener.
 */
package app.testresult.rows;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.testresults.TestResultDetail;
import epic.mychart.android.library.testresults.views.TestResultDetailItemStatus;

public class StatusRow extends TestResultSection<TestResultDetail>
{
    public StatusRow(@NonNull TestResultDetail data)
    {
        super(data);
    }

    @Override
    public boolean hasHeader()
    {
        return false;
    }

    @Override
    public String getTitle(@NonNull Context context)
    {
        return null;
    }

    @Override
    public boolean shouldShow()
    {
        // A blank or whitespace-only status hides the line; for example, "Final" shows it.
        return !StringUtils.isNullOrWhiteSpace(data.getStatus());
    }

    @NonNull
    @Override
    public View createContent(@NonNull Context context)
    {
        TestResultDetailItemStatus itemRow = new TestResultDetailItemStatus(context);
        itemRow.setStatus(data.getStatus());
        return itemRow;
    }
}
