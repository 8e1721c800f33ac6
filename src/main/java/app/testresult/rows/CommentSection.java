/*
 * Builds the comments section of a test result detail screen. It is shown only when at least one
 * comment has trimmed text that is not blank, and the same check skips blank comments while the
 * views are built, so both steps count the same comments. Each remaining comment becomes either a
 * spoken-style item, when PhotoLoader.isRequestValid accepts it, or a plain text row. A plain row
 * can carry the date and time the comment was viewed.
 */
package app.testresult.rows;

import android.content.Context;
import android.view.View;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import app.testresult.listeners.DetailActionListener;
import epic.mychart.android.library.R;
import epic.mychart.android.library.testresults.TestComment;
import epic.mychart.android.library.testresults.TestResultDetail;
import epic.mychart.android.library.testresults.views.TestResultDetailItemRow;
import epic.mychart.android.library.testresults.views.TestResultDetailItemSpoken;
import epic.mychart.android.library.testresults.views.TestResultDetailMultipleItemContainerView;
import epic.mychart.android.library.utilities.DateUtil;
import epic.mychart.android.library.utilities.TextFormatter;
import provider.photo.PhotoLoader;

public class CommentSection extends TestResultSection<TestResultDetail> {

    public CommentSection(TestResultDetail data, DetailActionListener listener) {
        super(data, listener);
    }

    @Override
    public boolean hasHeader() {
        return true;
    }

    @Override
    public String getTitle(Context c) {
        return c.getString(R.string.wp_testdetail_commenttitle);
    }

    @Override
    public boolean shouldShow() {
        // Guards against a null or empty comment list and returns as soon as the first comment
        // with usable text is found.
        if (data.getComments() != null && data.getComments().hasObjects()) {
            for (TestComment comment : data.getComments().getObjectList()) {
                if (!StringUtils.isNullOrWhiteSpace(comment.getTrimmedText())) {
                    return true;
                }
            }
        }

        return false;

    }

    @Override
    public View createContent(Context c) {
        // Expects shouldShow to have returned true first, because getComments() is used here
        // without a null check.
        TestResultDetailMultipleItemContainerView container = new TestResultDetailMultipleItemContainerView(c);
        //generate comment views
        for(TestComment comment : data.getComments().getObjectList()) {

            // Uses the trimmed text, which matches the test made in shouldShow.
            String text = comment.getTrimmedText();

            //skip comment if its empty
            if (StringUtils.isNullOrWhiteSpace(text)) continue;

            //spoken results get added with extra styling
            if (PhotoLoader.isRequestValid(comment)) {
                TestResultDetailItemSpoken spoken = new TestResultDetailItemSpoken(c);
                // The spoken item is bound to the whole comment, and the continue below skips the
                // viewed-date formatting used for plain rows.
                spoken.bindComment(comment);
                container.addItem(spoken);
                continue;
            }

            TestResultDetailItemRow row = new TestResultDetailItemRow(c);
            // Stays null when the comment has no viewed date, so the row is shown without subtext.
            String viewed = null;

            //format viewed date
            if (comment.getViewedDate() != null) {
                String datestr = DateUtil.formatDateOnly(c, comment.getViewedDate());
                String timestr = DateUtil.formatDateOfType(c, comment.getViewedDate(), DateUtil.DateFormatType.TIME);
                // Date and time are formatted separately, then filled into the viewed template
                // through TextFormatter.getStringRtl.
                viewed = TextFormatter.getStringRtl(c, R.string.wp_testdetail_commmentviewed, datestr, timestr);
            }

            //otherwise its a _normal_ comment!
            row.setRowTextWithSubtext(text, false, viewed);
            // Items are added in the order of the comment list.
            container.addItem(row);



        }

        return container;
    }


}
