/*
 * Shows one test component as a stacked item: a name-and-units line, an abnormal icon, a
 * TestResultComponentView graph and an optional comment. Each constructor calls initViews, which
 * inflates the layout once and keeps the child views in fields. bindComponent then fills those
 * views and can be called again with another component. The isBound flag carries over between
 * binds, so only the first bind animates the graph. Comments go into a FrameLayout that is cleared
 * on each bind and holds either a web view for HTML or a plain TextView.
 */
package epic.mychart.android.library.testresults.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customviews.InlineWebViewContainer;
import epic.mychart.android.library.testresults.TestComponent;

import testresults.helpers.TestResultFormatter;

/**
 * View for the stacked detailed information of a test result component.
 */
public class TestResultDetailItemGraphableComponent extends RelativeLayout
{
    /**
     * False until the first bindComponent call. It decides whether the graph animates, so a view
     * bound a second time shows its graph at once.
     */
    public boolean isBound;

    public TestResultComponentView graphView;
    public ImageView abnormalIcon;
    public TextView nameUnitsText;
    public FrameLayout commentsContainer;

    public TestResultDetailItemGraphableComponent(Context context)
    {
        super(context);
        initViews();
    }

    public TestResultDetailItemGraphableComponent(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initViews();
    }

    private int getItemLayoutId()
    {
        return R.layout.wp_tes_test_detail_item_component_graph;
    }

    public final void initViews()
    {
        View view = inflate(getContext(), getItemLayoutId(), this);
        setFocusable(true);
        graphView = (TestResultComponentView) view.findViewById(R.id.wp_testdetail_component_graph);
        commentsContainer = (FrameLayout) view.findViewById(R.id.wp_testdetail_commentscontainer);
        abnormalIcon = (ImageView) view.findViewById(R.id.wp_testdetail_abnormal_icon);
        nameUnitsText = (TextView) view.findViewById(R.id.wp_testdetail_component_name_units);
        isBound = false;
    }

    /**
     * Updates the view with a new test component.
     *
     * @param component The test component.
     */
    public void bindComponent(TestComponent component)
    {
        setContentDescription(TestResultFormatter.buildComponentDescription(getContext(), component));
        // Passing !isBound before setting it to true means the first bind animates, and every
        // later bind sets the graph's animation progress straight to full.
        graphView.bindComponent(component, !isBound);
        isBound = true;
        abnormalIcon.setVisibility(component.isAbnormal() ? VISIBLE : GONE);
        nameUnitsText.setText(TestResultFormatter.buildNameText(getContext(), component));

        // Clearing first keeps a rebind from stacking old comments under new ones. Resetting to
        // VISIBLE undoes a GONE left by an earlier bind that had no comments.
        commentsContainer.removeAllViews();
        commentsContainer.setVisibility(VISIBLE);
        // HTML comments win: plain component comments show only when the HTML text is null or
        // whitespace, and the container is hidden when both are.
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
        InlineWebViewContainer webView = new InlineWebViewContainer(getContext());
        // The web view is attached to the container before its HTML is loaded, sized to the
        // container's full width with a height that wraps its content.
        commentsContainer.addView(webView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        webView.loadHtml(html);
    }
}
