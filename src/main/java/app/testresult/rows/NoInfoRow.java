/*
 * Supplies a headerless, centered message stating there is no information for a test result. It
 * shows when its Integer data is zero and is built without an action listener.
 */
package app.testresult.rows;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import epic.mychart.android.library.R;

public class NoInfoRow extends TestResultSection<Integer>
{
    public NoInfoRow(@NonNull Integer data)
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
        // The Integer is unboxed for the comparison, so data 0 shows the message and 3 hides it.
        return data == 0;
    }

    @NonNull
    @Override
    public View createContent(@NonNull Context context)
    {
        TextView itemRow = new TextView(context);
        itemRow.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        itemRow.setGravity(Gravity.CENTER);
        itemRow.setTextAppearance(context, R.style.WP_Text_Subhead_Secondary);
        itemRow.setText(context.getText(R.string.wp_testdetail_no_information));
        // Focusable in both modes and marked important for accessibility, so a screen reader can
        // land on the message and read it even though it has no click action.
        itemRow.setFocusable(true);
        itemRow.setFocusableInTouchMode(true);
        itemRow.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        return itemRow;
    }
}
