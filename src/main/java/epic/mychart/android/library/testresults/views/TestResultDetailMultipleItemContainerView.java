package epic.mychart.android.library.testresults.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import epic.mychart.android.library.utilities.UiStyleUtil;

/**
 * TestResultDetail Multiple Item Container View
 *
 */

public class TestResultDetailMultipleItemContainerView extends LinearLayout {
    public TestResultDetailMultipleItemContainerView(Context context) {
        super(context);

        initLayout();
    }

    public TestResultDetailMultipleItemContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initLayout();
    }

    /**
     * Items stack vertically in the order they are added.
     */
    public final void initLayout() {
        setOrientation(VERTICAL);
    }

    /**
     * Adds an item, spacing it from any items already added.
     */
    public void addItem(View item) {
        LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // Space the separate tests if there is more than one test.
        if (getChildCount() != 0) {
            // The first item gets no top margin. Each later item sits 8dp below the previous one,
            // converted to pixels for the screen density.
            params.topMargin = (int) UiStyleUtil.dpToPx(getContext(), 8.0F);
        }

        addView(item, params);
    }
}
