package com.brivitra.patientengagement.homepage.menu.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivitra.patientengagement.core.session.IPEPerson;
import com.brivitra.patientengagement.homepage.R;

/**
 * The row of profile data at the top of the menu.
 */

public class MenuHeaderView extends LinearLayout {
    public MenuHeaderView(Context context) {
        super(context);
    }

    public MenuHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MenuHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private TextView titleText;
    private View headerView;

    private void initViews() {
        titleText = findViewById(R.id.wp_menu_header_text);
        headerView = findViewById(R.id.wp_content_header);
    }

    /**
     * Child views are looked up on the first bind, so the layout must already contain them; person
     * must not be null.
     */
    public void bind(HeaderDisplayItem displayItem, IPEPerson person) {
        if (titleText == null) { initViews(); }

        int color = person.getColor(getContext());
        // Uses the person's color at 30% opacity: 255 * 0.3 = 76.5, truncated to alpha 76.
        headerView.setBackgroundColor(
                Color.argb(
                        (int) (255 * .3),
                        Color.red(color),
                        Color.green(color),
                        Color.blue(color)));

        titleText.setText(displayItem.getDisplayText());
        titleText.setTextColor(
                titleText.getContext().getResources().getColor(R.color.wp_Black));
        // Reads the text just set, so it has to follow setText.
        titleText.setContentDescription(titleText.getContext().getResources().getString(R.string.wp_homepage_accessibility_menu_group, titleText.getText()));
    }

    public interface HeaderDisplayItem {
        CharSequence getDisplayText();
    }

    /**
     * Returns true if the two items have the same display texts
     * @param left The left item to compare
     * @param right The right item to compare.
     * @return True if they have the same text, false otherwise.
     */
    public static boolean haveSameDisplayText(HeaderDisplayItem left, HeaderDisplayItem right) {
        // A null item or null text yields false, even when both sides are null; the match ignores
        // case.
        return (left != null &&
                left.getDisplayText() != null &&
                right != null &&
                right.getDisplayText() != null &&
                right.getDisplayText().toString().equalsIgnoreCase(left.getDisplayText().toString()));
    }
}
