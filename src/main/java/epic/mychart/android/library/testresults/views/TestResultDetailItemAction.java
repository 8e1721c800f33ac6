package epic.mychart.android.library.testresults.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import epic.mychart.android.library.R;

/**
 * View for an action button in test result details view.
 */
public class TestResultDetailItemAction extends FrameLayout
{
    public Button button;

    public TestResultDetailItemAction(Context context)
    {
        super(context);
        initViews();
    }

    public TestResultDetailItemAction(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initViews();
    }

    private int getItemLayoutId()
    {
        return R.layout.wp_tes_test_detail_item_action;
    }

    public final void initViews()
    {
        // Inflating with this as root attaches the layout inside this FrameLayout.
        View view = inflate(getContext(), getItemLayoutId(), this);
        button = (Button) view.findViewById(R.id.wp_testdetail_action_button);
    }

    /**
     * Sets the OnClickListener for the action button.
     * @param l The button's new OnClickListener.
     */
    public void setActionClickListener(OnClickListener l)
    {
        // Requires wp_testdetail_action_button to exist in the layout. Otherwise button is null
        // and this call throws.
        button.setOnClickListener(l);
    }
}
