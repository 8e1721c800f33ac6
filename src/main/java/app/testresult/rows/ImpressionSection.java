/*
 * Shows the narrative impression of a test result as one row under a titled header. It is hidden
 * when the impression is null or whitespace-only.
 */
package app.testresult.rows;

import android.content.Context;
import android.view.View;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import app.testresult.listeners.DetailActionListener;
import epic.mychart.android.library.R;
import epic.mychart.android.library.testresults.TestResultDetail;
import epic.mychart.android.library.testresults.views.TestResultDetailItemRow;

public class ImpressionSection extends TestResultSection<TestResultDetail> {

    public ImpressionSection(TestResultDetail data, DetailActionListener listener) {
        super(data, listener);
    }

    @Override
    public boolean hasHeader() {
        return true;
    }

    @Override
    public String getTitle(Context c) {
        return c.getString(R.string.wp_testdetail_htmlnarrativeimpressiontitle);
    }

    @Override
    public boolean shouldShow() {
        return !StringUtils.isNullOrWhiteSpace(data.getHtmlNarrativeImpression());
    }

    @Override
    public View createContent(Context c) {
        //just return the html itself as text
        TestResultDetailItemRow row = new TestResultDetailItemRow(c);
        // The stored impression string is passed as-is with the flag set to true.
        row.setRowText(data.getHtmlNarrativeImpression(), true);
        return row;
    }
}
