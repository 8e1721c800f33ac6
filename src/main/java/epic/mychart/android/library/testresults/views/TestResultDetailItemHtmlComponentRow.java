package epic.mychart.android.library.testresults.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customviews.InlineWebViewContainer;

/**
 * View that holds static HTML content for a test's detail page.
 */
public class TestResultDetailItemHtmlComponentRow extends RelativeLayout
{
    public TextView headerText;
    public FrameLayout container;

    public TestResultDetailItemHtmlComponentRow(Context context)
    {
        super(context);
        initViews();
    }

    public TestResultDetailItemHtmlComponentRow(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initViews();
    }

    private int getItemLayoutId()
    {
        return R.layout.wp_tes_test_detail_item_html_component_row;
    }

    public final void initViews()
    {
        // Inflates into this layout. The header and container views must exist in it.
        View view = inflate(getContext(), getItemLayoutId(), this);
        headerText = (TextView) view.findViewById(R.id.wp_testdetail_header);
        container = (FrameLayout) view.findViewById(R.id.wp_testdetail_container);
    }

    /**
     * Updates the view with a new header and body text.
     *
     * @param header The header of the component.
     * @param body  The text or html.
     * @param isHtml Whether we're dealing with HTML
     */
    public void setContent(CharSequence header, String body, boolean isHtml)
    {
        headerText.setText(header);
        // isHtml picks the child type: a web view container for HTML, a TextView otherwise. Each
        // call adds another child to container.
        if (isHtml)
        {
            addWebContent(body);
        }
        else
        {
            addPlainText(body);
        }
    }

    /**
     * Updates the view with new header and body text. Shorthand method to pass the body as plain text.
     *
     * @param header The header of the component.
     * @param html  The body text.
     *
     * @see #setContent(CharSequence, String, boolean)
     */
    public void setHeaderAndBody(CharSequence header, String html)
    {
        // The body is passed with isHtml false, so any markup in it shows as literal text.
        setContent(header, html, false);
    }

    /**
     * Add the text as plain body content.
     *
     * @param text The text to display.
     */
    public final void addPlainText(String text)
    {
        TextView textView = new TextView(getContext());
        textView.setTextAppearance(getContext(), R.style.WP_Text_Body);
        // Aligning to the view start makes the text follow right-to-left layouts.
        textView.setTextAlignment(TEXT_ALIGNMENT_VIEW_START);
        textView.setText(text);
        container.addView(textView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Add the HTML text as body content.
     *
     * @param html The HTML text to display.
     */
    public final void addWebContent(String html)
    {
        InlineWebViewContainer webView = new InlineWebViewContainer(getContext());
        container.addView(webView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        webView.loadHtml(html);
    }
}
