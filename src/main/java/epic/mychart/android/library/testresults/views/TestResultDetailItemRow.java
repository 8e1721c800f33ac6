package epic.mychart.android.library.testresults.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customviews.InlineWebViewContainer;

/**
 * View that holds a row on a test result's detail page.
 */
public class TestResultDetailItemRow extends CardView
{
    public LinearLayout rowLayout;

    public TestResultDetailItemRow(Context context)
    {
        super(context);
        initViews();
    }

    public TestResultDetailItemRow(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initViews();
    }

    private int getItemLayoutId()
    {
        return R.layout.wp_tes_test_detail_item_row;
    }

    public final void initViews()
    {
        View view = inflate(getContext(), getItemLayoutId(), this);
        rowLayout = (LinearLayout)view.findViewById(R.id.wp_testdetail_row_linearlayout);
        // Square corners. Compat padding reserves room for the card shadow on all API levels, and
        // preventing corner overlap pads content away from the corners.
        setRadius(0);
        setUseCompatPadding(true);
        setPreventCornerOverlap(true);
    }

    /**
     * Updates the view with a new row string.
     *
     * @param text The text.
     * @param isHtml Whether the "text" param is HTML or plain text
     */
    public void setRowText(String text, boolean isHtml)
    {
        // A null sub text adds nothing, because setRowDetails skips blank sub text.
        setRowTextWithSubtext(text, isHtml, null);
    }

    /**
     * Updates the view with a new plain text row string.
     * @param text The plain text for this row.
     */
    public void setPlainRowText(String text)
    {
        setRowText(text, false);
    }

    /**
     * Updates the view with a new row string and a sub text shown below it.
     * @param text The text for this row.
     * @param isHtml Whether "text" is HTML or plain text
     * @param dateTime The sub text to display below the text.
     */
    public void setRowTextWithSubtext(String text, boolean isHtml, String dateTime)
    {
        setRowDetails(text, isHtml, dateTime, null);
    }

    /**
     * Sets the view's details
     * @param text The text for this row.
     * @param isHtml Whether "text" is HTML or plain text
     * @param subText The sub text to display with the row.
     * @param header The header to display with the row.
     */
    public void setRowDetails(String text, boolean isHtml, String subText, String header)
    {
        // Children are added in order: header, body, sub text. A blank header or sub text adds
        // nothing, but the body is always added.
        if(!StringUtils.isNullOrWhiteSpace(header))
        {
            addTextView(header, R.style.WP_Text_Subhead_Secondary);
        }

        if(isHtml)
        {
            addWebContent(text);
        }
        else
        {
            addTextView(text, R.style.WP_Text_Body);
        }

        if(!StringUtils.isNullOrWhiteSpace(subText))
        {
            addTextView(subText, R.style.WP_Text_Subhead_Secondary);
        }
    }

    /**
     * Adds a view to the current row.
     * @param compactView The view to add.
     */
    public void addCompactView(View compactView)
    {
        // Wrap width and full height, suited to rows switched to side by side with makeHorizontal.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        rowLayout.addView(compactView, params);
    }

    /**
     * Adds a view to the current row.
     * @param view The view to add.
     */
    public void addRowView(View view)
    {
        // Full width, so stacked children fill the card.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        rowLayout.addView(view, params);
    }

    /**
     * Add the HTML text to the row.
     *
     * @param html The HTML text to display.
     */
    public final void addWebContent(String html)
    {
        InlineWebViewContainer webView = new InlineWebViewContainer(getContext());
        addRowView(webView);
        webView.loadHtml(html);
    }

    /**
     * Add the text to the row.
     *
     * @param text The text to display.
     * @param styleResId The text appearance style.
     */
    public final void addTextView(String text, int styleResId)
    {
        TextView textView = new TextView(getContext());
        textView.setTextAppearance(getContext(), styleResId);
        // Aligning to the view start makes the text follow right-to-left layouts.
        textView.setTextAlignment(TEXT_ALIGNMENT_VIEW_START);
        textView.setText(text);
        addRowView(textView);
    }

    /**
     * Sets the Linear Layout containers orientation to horizontal.
     */
    public void makeHorizontal()
    {
        // Lays the children out side by side instead of stacked. Views already added are laid out
        // the new way too.
        rowLayout.setOrientation(LinearLayout.HORIZONTAL);
    }
}
