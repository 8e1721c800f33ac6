/*
 * Shows a spoken comment on a test result's detail page: the comment's trimmed text, a footer
 * telling when it was viewed and the provider's image. Each constructor calls initViews, which
 * inflates the layout and keeps the three child views in fields. bindComment then fills them from
 * a TestComment. The footer is built only when the comment has a viewed date, and is hidden
 * otherwise.
 */
package epic.mychart.android.library.testresults.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customviews.ProviderImageView;
import epic.mychart.android.library.testresults.TestComment;
import epic.mychart.android.library.utilities.DateUtil;
import epic.mychart.android.library.utilities.TextFormatter;

/**
 * View that holds a spoken comment on a test result's detail page.
 */
public class TestResultDetailItemSpoken extends RelativeLayout
{
    public TextView bodyText;
    public TextView footerText;
    public ProviderImageView providerImage;

    public TestResultDetailItemSpoken(Context context)
    {
        super(context);
        initViews(context);
    }

    public TestResultDetailItemSpoken(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initViews(context);
    }

    private int getItemLayoutId()
    {
        return R.layout.wp_tes_test_detail_item_spoken_text;
    }

    public final void initViews(Context context)
    {
        View view = inflate(context, getItemLayoutId(), this);
        bodyText = (TextView) view.findViewById(R.id.wp_testdetail_body);
        footerText = (TextView) view.findViewById(R.id.wp_testdetail_footer);
        providerImage = (ProviderImageView) view.findViewById(R.id.wp_testdetail_provider_image);
    }

    /**
     * Updates the view with a new test comment.
     *
     * @param comment The test comment.
     */
    public void bindComment(TestComment comment)
    {
        // Starts empty so that, when there is no viewed date, the blank check below hides the
        // footer.
        String footer = "";
        bodyText.setText(comment.getTrimmedText());

        if(comment.getViewedDate() != null)
        {
            // The date and the time are formatted separately and both go into one string resource
            // through TextFormatter.getStringRtl.
            String date = DateUtil.formatDateOnly(getContext(), comment.getViewedDate());
            String time = DateUtil.formatDateOfType(getContext(), comment.getViewedDate(), DateUtil.DateFormatType.TIME);
            footer = TextFormatter.getStringRtl(getContext(), R.string.wp_testdetail_commmentviewed, date, time);
        }

        if (!StringUtils.isNullOrWhiteSpace(footer))
        {
            footerText.setText(footer);
        }
        else
        {
            footerText.setVisibility(GONE);
        }

        // The image is loaded from the comment together with the provider's name.
        providerImage.loadImage(comment, comment.getProviderName());
    }
}
