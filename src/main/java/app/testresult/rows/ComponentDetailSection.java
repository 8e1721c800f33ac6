package app.testresult.rows;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import androidx.cardview.widget.CardView;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import app.testresult.listeners.DetailActionListener;
import epic.mychart.android.library.R;
import epic.mychart.android.library.customviews.InlineWebViewContainer;
import epic.mychart.android.library.testresults.TestComponent;
import epic.mychart.android.library.testresults.views.TestResultDetailItemHtmlComponentRow;
import epic.mychart.android.library.testresults.views.TestResultDetailSectionHeader;

/**
 * Section for a single component, shown only when it has an HTML value. Its title is the component
 * name, and the header is inset for abnormal components.
 */
public class ComponentDetailSection extends TestResultSection<TestComponent> {

    public ComponentDetailSection(TestComponent data, DetailActionListener listener) {
        super(data,listener);
    }

    @Override
    public boolean hasHeader() {
        return true;
    }

    @Override
    public String getTitle(Context c) {
        return data.getName();
    }

    @Override
    public boolean shouldShow() {
        // The section is hidden when the HTML value is null or blank.
        return !StringUtils.isNullOrWhiteSpace(data.getHtmlValue());
    }

    @Override
    public View createContent(Context c) {

        LinearLayout layout = createDividerLayout(c);

        //create the default width and height for this view
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);

        //add the value webview container
        InlineWebViewContainer web = new InlineWebViewContainer(c);
        layout.addView(web,params);
        web.loadHtml(data.getHtmlValue());

        //add some padding to the value webview
        int pad = (int) c.getResources().getDimension(R.dimen.wp_general_margin);
        web.setPadding(pad,pad,pad,pad);

        //use the component range
        final String range = data.getReferenceRange(c);
        // A range row appears only when the range is not blank.
        if (!StringUtils.isNullOrWhiteSpace(range)) {
            TestResultDetailItemHtmlComponentRow rangeComp = new TestResultDetailItemHtmlComponentRow(c);
            rangeComp.setHeaderAndBody(c.getString(R.string.wp_testdetail_rangeheader),range);
            layout.addView(rangeComp,params);
        }

        //compute html vs text comments to display
        boolean html = false;
        String comments = null;
        // HTML comments win over text comments. If both are blank, comments stays null and no
        // comment row is added.
        if (!StringUtils.isNullOrWhiteSpace(data.getHtmlComments())) {
            //use the html comments if they exist
            html = true;
            comments = data.getHtmlComments();
        } else if (!StringUtils.isNullOrWhiteSpace(data.getComponentComments())) {
            //otherwise fall-back to the regular text comments
            html = false;
            comments = data.getComponentComments();
        }

        //add component comments if there are any
        if (comments != null) {
            TestResultDetailItemHtmlComponentRow commentComp = new TestResultDetailItemHtmlComponentRow(c);
            commentComp.setContent(c.getString(R.string.wp_testdetail_commentsheader),comments,html);
            layout.addView(commentComp,params);
        }

        //wrap our view in a flat card without rounded corners
        CardView cardWrapper = new CardView(c);
        // Same flat card styling as ComponentListSection, so component cards look alike.
        cardWrapper.setRadius(0);
        cardWrapper.setUseCompatPadding(true);
        cardWrapper.setPreventCornerOverlap(true);
        cardWrapper.addView(layout,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);

        //return the wrapped layout
        return cardWrapper;

    }

    /**
     * Builds the same header as the base class. When a unit is present, it is appended after the
     * name with its own style, and only the name gets the theme color.
     */
    @Override
    public TestResultDetailSectionHeader createHeader(Context c) {

        //create the header as normal
        TestResultDetailSectionHeader header = new TestResultDetailSectionHeader(c,getListener());

        //use the component name
        String name = getTitle(c);

        //use the component unit
        final String unit = data.getUnit();

        final boolean inset = isHeaderInset();

        //apply the unit only if it isn't blank
        if (StringUtils.isNullOrWhiteSpace(unit)) {

            header.setName(name,inset);

        } else {

            //build the component name and units string
            String nameAndUnit = name + " " + unit;

            //create a builder
            SpannableStringBuilder builder = new SpannableStringBuilder(nameAndUnit);

            //create text style for the name
            TextAppearanceSpan appearanceName = new TextAppearanceSpan(c, R.style.WP_Text_Callout_Header);

            //create text style for the unit
            TextAppearanceSpan appearanceUnit = new TextAppearanceSpan(c, R.style.WP_Text_Subhead_Secondary);

            //create text color for the name
            final int color = ContextProvider.getThemeForCurrentOrganization().getBrandedColor(c, IPETheme.BrandedColor.HEADER_TEXT_COLOR);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);

            //apply style and color spans
            builder.setSpan(appearanceName,0,name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(colorSpan,0,name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(appearanceUnit,name.length(),nameAndUnit.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            //set the header name
            header.setSpannableName(builder,inset);

        }

        //return the header
        return header;

    }

    @Override
    public boolean isHeaderInset() {
        // Abnormal components get an inset header, which both createHeader versions pass through.
        return data.isAbnormal();
    }

    public String getUnit() {
        return data.getUnit();
    }
}
