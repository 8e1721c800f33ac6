/*
 * Builds the addenda section of a test result detail screen, with one row for each addendum whose
 * text is not blank. When HTML addenda exist, only they are listed and every row renders its text
 * as HTML. Otherwise the plain addenda are used. Each row can carry a detail block made of a
 * signed-by line and a signed date and time line.
 */
package app.testresult.rows;

import android.content.Context;
import android.view.View;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import app.testresult.listeners.DetailActionListener;
import epic.mychart.android.library.R;
import epic.mychart.android.library.testresults.TestResultAddenda;
import epic.mychart.android.library.testresults.TestResultDetail;
import epic.mychart.android.library.testresults.views.TestResultDetailItemRow;
import epic.mychart.android.library.testresults.views.TestResultDetailMultipleItemContainerView;
import epic.mychart.android.library.utilities.DateUtil;
import epic.mychart.android.library.utilities.TextFormatter;

public class AddendaSection extends TestResultSection<TestResultDetail> {

    public AddendaSection(TestResultDetail data, DetailActionListener listener) {
        super(data, listener);
    }

    @Override
    public boolean hasHeader() {
        return true;
    }

    @Override
    public String getTitle(Context c) {
        return c.getString(R.string.wp_testdetail_addendatitle);
    }

    @Override
    public boolean shouldShow() {
        // Either kind makes the section visible, but createContent reads only the HTML collection
        // whenever it exists, so plain addenda never show next to HTML ones.
        return data.hasHtmlAddenda() || data.hasAddenda();
    }

    @Override
    public View createContent(Context c) {

        TestResultDetailMultipleItemContainerView container = new TestResultDetailMultipleItemContainerView(c);

        // Computed once so the collection iterated below and the flag passed to every row always
        // agree.
        boolean html = data.hasHtmlAddenda();

        //generate our list items
        for (TestResultAddenda addenda : (html ? data.getHtmlAddenda() : data.getAddenda()).getObjectList()) {

            String text = addenda.getText();
            // An addendum with null or whitespace-only text gets no row at all, even if it has a
            // signer or a date.
            if (StringUtils.isNullOrWhiteSpace(text)) {
                continue;
            }

            // Stays empty when an addendum has neither a name nor a date, which picks the
            // detail-less branch below.
            StringBuilder details = new StringBuilder();

            //format name details
            if (!TextFormatter.isNullOrEmpty(addenda.getName())) {
                details.append(c.getString(R.string.wp_testdetail_addendumsignedby, addenda.getName()));
            }

            //format date details
            if (addenda.getDateTime() != null) {
                String date = DateUtil.formatDateOnly(c, addenda.getDateTime());
                String time = DateUtil.formatDateOfType(c, addenda.getDateTime(), DateUtil.DateFormatType.TIME);
                // Date and time are formatted separately and filled into one template; with a
                // signer present the details read as the signer line, a newline, then this line,
                // and without a signer there is no leading newline.
                String signedDateTime = c.getString(R.string.wp_testdetail_addendumsigneddatetime, date, time);
                //append with newline if our builder is not empty
                if (details.length() > 0) {
                    details.append("\n");
                }
                details.append(signedDateTime);
            }

            TestResultDetailItemRow row = new TestResultDetailItemRow(c);
            // Passes null rather than an empty string when there are no details, so the row gets
            // no detail text.
            if (details.length() > 0) {
                row.setRowDetails(text, html, null, details.toString());
            } else {
                //just set the text if no details exist
                row.setRowDetails(text, html, null, null);
            }

            // Rows keep the order of the source collection.
            container.addItem(row);

        }

        return container;
    }
}
