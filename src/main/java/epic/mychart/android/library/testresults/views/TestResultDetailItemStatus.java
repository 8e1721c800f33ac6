package epic.mychart.android.library.testresults.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import epic.mychart.android.library.R;

/**
 * View that holds the status text for a test detail page.
 */
public class TestResultDetailItemStatus extends FrameLayout
{
    public TextView statusText;

    private int getItemLayoutId()
    {
        return R.layout.wp_tes_test_detail_item_status;
    }

    public TestResultDetailItemStatus(Context context)
    {
        super(context);
        initViews();
    }

    public TestResultDetailItemStatus(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initViews();
    }

    public final void initViews()
    {
        // The layout is attached to this FrameLayout, and statusText must exist in it.
        View view = inflate(getContext(), getItemLayoutId(), this);
        statusText = (TextView) view.findViewById(R.id.wp_testdetail_status);
    }

    /**
     * Updates the view with a status value.
     *
     * @param status The status value.
     */
    public void setStatus(String status)
    {
        // Shows the status text as given, with no formatting.
        statusText.setText(status);
    }
}
