/*
 * Shows one test component as stacked rows: name and units, an abnormal icon, the value, the
 * reference range and an optional comment. Each constructor calls initViews, which inflates the
 * layout and keeps the child views in fields. bindComponent then fills those views from a
 * TestComponent. TestResultFormatter builds the description, name and value text. An optional row
 * is set to GONE when its text is null or whitespace. Comments use a web view for HTML or a
 * TextView for plain text, and HTML takes precedence.
 */
package epic.mychart.android.library.testresults.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customviews.InlineWebViewContainer;
import epic.mychart.android.library.testresults.TestComponent;

import testresults.helpers.TestResultFormatter;

/**
 * Layout for a test result component with simple stacked rows with information.
 */
public class TestResultDetailItemPlainComponent extends LinearLayout
{
    public ImageView abnormalIcon;
    public TextView nameUnitsText;
    public TextView valueText;
    public RelativeLayout valueContainer;
    public RelativeLayout stdRangeContainer;
    public TextView stdRangeText;
    public FrameLayout commentsContainer;

    public TestResultDetailItemPlainComponent(Context context)
    {
        super(context);
        initViews();
    }

    public TestResultDetailItemPlainComponent(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initViews();
    }

    private int getItemLayoutId()
    {
        return R.layout.wp_tes_test_detail_item_component_stack;
    }

    public final void initViews()
    {
        View view = inflate(getContext(), getItemLayoutId(), this);
        // Focusable so the whole component can take focus as one item, described by the content
        // description set in bindComponent.
        setFocusable(true);
        abnormalIcon = (ImageView) view.findViewById(R.id.wp_testdetail_abnormal_icon);
        nameUnitsText = (TextView) view.findViewById(R.id.wp_testdetail_component_name_units);
        valueText = (TextView) view.findViewById(R.id.wp_testdetail_component_value);
        TextView stdRangeLabel = (TextView) view.findViewById(R.id.wp_testdetail_component_stdrange_label);
        stdRangeText = (TextView) view.findViewById(R.id.wp_testdetail_component_stdrange);
        commentsContainer = (FrameLayout) view.findViewById(R.id.wp_testdetail_commentscontainer);
        valueContainer = (RelativeLayout) view.findViewById(R.id.wp_testdetail_value_container);
        stdRangeContainer = (RelativeLayout) view.findViewById(R.id.wp_testdetail_stdrange_container);
    }

    /**
     * Updates the view with a new test component.
     *
     * @param component The test component.
     */
    public void bindComponent(TestComponent component)
    {

        // The description is built from the whole component rather than from any single row.
        setContentDescription(TestResultFormatter.buildComponentDescription(getContext(), component));
        abnormalIcon.setVisibility(component.isAbnormal() ? VISIBLE : GONE);
        nameUnitsText.setText(TestResultFormatter.buildNameText(getContext(), component));


        // A null or whitespace value hides the whole value container rather than leaving an empty
        // row.
        if (!StringUtils.isNullOrWhiteSpace(component.getValue()))
        {
            // The shown value text comes from the formatter, which receives the whole component,
            // not just the raw value string.
            valueText.setText(TestResultFormatter.buildValueText(getContext(), component));
        }
        else
        {
            valueContainer.setVisibility(GONE);
        }

        // getReferenceRange needs a Context and is called twice here, once for the blank check and
        // once for the text that is shown.
        if (!StringUtils.isNullOrWhiteSpace(component.getReferenceRange(getContext())))
        {
            stdRangeText.setText(component.getReferenceRange(getContext()));
        }
        else
        {
            stdRangeContainer.setVisibility(GONE);
        }

        // Only one comment is shown: the HTML comment if it is present, otherwise the plain
        // comment text. With neither, the comments container is hidden.
        if (!StringUtils.isNullOrWhiteSpace(component.getHtmlComments()))
        {
            addCommentWebView(component.getHtmlComments());
        }
        else if (!StringUtils.isNullOrWhiteSpace(component.getComponentComments()))
        {
            addCommentText(component.getComponentComments());
        }
        else
        {
            commentsContainer.setVisibility(GONE);
        }
    }

    /**
     * Add the text as a comment.
     *
     * @param text The text to display.
     */
    public final void addCommentText(String text)
    {
        // The plain comment uses the tertiary body style and is aligned to the view's start edge,
        // so it follows the layout direction.
        TextView textView = new TextView(getContext());
        textView.setTextAppearance(getContext(), R.style.WP_Text_Body_Tertiary);
        textView.setTextAlignment(TEXT_ALIGNMENT_VIEW_START);
        textView.setText(text);
        commentsContainer.addView(textView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Add the HTML text as a comment.
     *
     * @param html The HTML text to display.
     */
    public final void addCommentWebView(String html)
    {
        // The web view is added to the container before its HTML is loaded, taking the container's
        // full width and wrapping its height.
        InlineWebViewContainer webView = new InlineWebViewContainer(getContext());
        commentsContainer.addView(webView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        webView.loadHtml(html);
    }
}
