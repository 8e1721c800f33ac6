package epic.mychart.android.library.testresults.views;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;

import epic.mychart.android.library.R;

import java.lang.ref.WeakReference;

import app.testresult.listeners.DetailActionListener;

/**
 * Simple view to set up a section header
 */
public class TestResultDetailSectionHeader extends LinearLayout {
    public ImageView abnormalIcon;
    public TextView sectionNameView;
    /**
     * Held weakly so the header does not keep the listener alive. It is null until a listener is
     * passed in or setListener is called, and taps are ignored while it is null.
     */
    public WeakReference<DetailActionListener> listener;

    /**
     * Constructor
     * @param context The context
     * @param listener The listener to set
     */
    public TestResultDetailSectionHeader(Context context, DetailActionListener listener) {
        super(context);

        // A null listener leaves the field null, so taps on the header report nothing.
        if (listener != null) {
            this.listener = new WeakReference<>(listener);
        }

        initViews();
    }

    /**
     * Constructor
     * @param context The context
     * @param attrs The attributes
     */
    public TestResultDetailSectionHeader(Context context, AttributeSet attrs) {
        // The XML constructor sets no listener; setListener must be called before taps are
        // reported.
        super(context, attrs);

        initViews();
    }

    /**
     * Initialize the views
     */
    public final void initViews() {
        View rootView = inflate(getContext(), getLayoutId(), this);

        // Set up member fields
        abnormalIcon = rootView.findViewById(R.id.wp_testdetail_abnormal_icon);
        sectionNameView = rootView.findViewById(R.id.wp_testdetail_section_name);

        // The whole header is the tap target. It passes itself so the listener can tell which
        // section was tapped.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DetailActionListener actionListener = listener != null ? listener.get() : null;
                if (actionListener != null) {
                    actionListener.onSectionHeaderTapped(TestResultDetailSectionHeader.this);
                }
            }
        });
    }

    /**
     * Set the spannable name for the section header
     *
     * @param name The name
     * @param hasAbnormal Whether the component section has an abnormal or not
     */
    public void setSpannableName(SpannableStringBuilder name, boolean hasAbnormal) {
        // The icon is only ever hidden here, so when hasAbnormal is true it keeps the visibility
        // from the layout.
        if (!hasAbnormal) {
            abnormalIcon.setVisibility(View.GONE);
        }

        // Unlike setName, this applies no text appearance and no branded color. The text is stored
        // as spannable.
        sectionNameView.setText(name, TextView.BufferType.SPANNABLE);
    }

    /**
     * Sets the section name plus whether or not it has an abnormal for it
     * @param name The component section name
     * @param hasAbnormal Whether the component section has an abnormal or not
     */
    public void setName(CharSequence name, boolean hasAbnormal) {
        if (!hasAbnormal) {
            abnormalIcon.setVisibility(View.GONE);
        }

        // Set the text appearance
        sectionNameView.setTextAppearance(getContext(), R.style.WP_Text_Callout_Header);

        // Set the section header text to the appropriate branding color
        IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
        // The branded color is set after the text appearance so the style's own color does not
        // replace it.
        if (theme != null) {
            sectionNameView.setTextColor(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.HEADER_TEXT_COLOR));
        }

        sectionNameView.setText(name);
    }

    /**
     * Sets the listener
     * @param listener sets the listener
     */
    public void setListener(DetailActionListener listener) {
        // This replaces any listener given earlier, including one from the constructor.
        this.listener = new WeakReference<>(listener);
    }

    public void setMaxLines(int maxLines){
        sectionNameView.setMaxLines(maxLines);
    }


    /**
     * Returns GONE once a section without an abnormal has been set. Otherwise it returns the
     * visibility given in the layout.
     */
    public int getAbnormalVisibility(){
        return abnormalIcon.getVisibility();
    }

    public CharSequence getSectionName(){
        return sectionNameView.getText();
    }

    /**
     * Get the layout id
     * @return The layout id
     */
    private int getLayoutId() {
        return R.layout.wp_tes_test_detail_section_header;
    }
}
