/*
 * Adds a headerless action row whose click is forwarded to the listener's onActionClicked. The row
 * shows only when three checks pass in order: medical advice is enabled, the details are not
 * hidden unless Session.hasH2GActions() is true, and there is at least one recipient.
 */
package app.testresult.rows;

import android.content.Context;
import android.view.View;

import app.testresult.listeners.DetailActionListener;
import epic.mychart.android.library.messages.ComposeActivity;
import epic.mychart.android.library.testresults.TestResultDetail;
import epic.mychart.android.library.testresults.views.TestResultDetailItemAction;
import epic.mychart.android.library.utilities.Session;

public class MessageActionSection extends TestResultSection<TestResultDetail> {

    public MessageActionSection(TestResultDetail data, DetailActionListener listener) {
        super(data, listener);
    }

    @Override
    public boolean hasHeader() {
        return false;
    }

    @Override
    public String getTitle(Context c) {
        // Never used for display, because hasHeader is false and getView then skips createHeader.
        return null;
    }

    @Override
    public boolean shouldShow() {
        // bail if not medical advice enabled
        if (!ComposeActivity.isMedicalAdviceEnabled()) {
            return false;
        }

        // bail if test result is hidden and we have no h2g actions
        if (data.isHideDetails() && !Session.hasH2GActions()) {
            // Hidden details alone do not hide the row; it is suppressed only when
            // Session.hasH2GActions() is also false.
            return false;
        }

        // don't show if we have no  providers to send to
        return data.getRecipients() != null && data.getRecipients().hasObjects();
    }

    @Override
    public View createContent(Context c) {
        TestResultDetailItemAction itemAction = new TestResultDetailItemAction(c);
        itemAction.setActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is held weakly, so it can be null when the click happens; the click
                // then does nothing.
                if (getListener() != null) {
                    getListener().onActionClicked();
                }

            }
        });

        return itemAction;
    }
}
