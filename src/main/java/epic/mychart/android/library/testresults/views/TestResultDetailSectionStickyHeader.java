package epic.mychart.android.library.testresults.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;

import java.lang.ref.WeakReference;

import app.testresult.listeners.DetailActionListener;

/**
 * Simple view to set up a section header
 */
public class TestResultDetailSectionStickyHeader extends LinearLayout {
    public ImageView abnormalIcon;
    public TextView sectionNameView;
    public TextView unitsView;
    /**
     * Null until setListener is called, since the only constructor takes no listener. Taps are
     * ignored while it is null.
     */
    public WeakReference<DetailActionListener> listener;

    /**
     * Constructor
     * @param context The context
     * @param attrs The attributes
     */
    public TestResultDetailSectionStickyHeader(Context context, AttributeSet attrs) {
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
        unitsView = rootView.findViewById(R.id.wp_testdetail_section_units);

        // Set the section header text to the appropriate branding color
        IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
        // The branded color is applied once at inflation; setSectionInfo changes only the text.
        if (theme != null) {
            sectionNameView.setTextColor(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.HEADER_TEXT_COLOR));
        }

        // Taps go through notifyTapped, which is public, so the same callback can also be raised
        // without a touch.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyTapped();
            }
        });
    }

    /**
     * Sets the section name plus whether or not it has an abnormal for it
     * @param name The component section name
     * @param units The text for units of measurement to display in the header
     * @param hasAbnormal Whether the component section has an abnormal or not
     */
    public void setSectionInfo(String name, String units, boolean hasAbnormal) {
        // Visibility is set in both directions, so a header that is reused for another section
        // reflects the latest one.
        if (!hasAbnormal) {
            abnormalIcon.setVisibility(View.GONE);
        }
        else {
            abnormalIcon.setVisibility(View.VISIBLE);
        }

        sectionNameView.setText(name);
        // Null or blank units hide the units view rather than showing empty text.
        if (!StringUtils.isNullOrWhiteSpace(units)) {
            unitsView.setText(units);
            unitsView.setVisibility(View.VISIBLE);
        }
        else {
            unitsView.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the name the section name plus whether or not it has an abnormal for it
     * @param name The component section name
     * @param hasAbnormal Whether the component section has an abnormal or not
     */
    public void setName(String name, boolean hasAbnormal) {
        // Passing null units hides the units view.
        setSectionInfo(name, null, hasAbnormal);
    }

    /**
     * Sets the listener
     * @param listener sets the listener
     */
    public void setListener(DetailActionListener listener) {
        this.listener = new WeakReference<>(listener);
    }

    /**
     * Get the layout
     * @return Layout
     */
    private int getLayoutId() {
        return R.layout.wp_tes_test_detail_section_sticky_header;
    }

    public final void notifyTapped() {
        if (listener != null) {
            // Passes this header so the listener can tell which sticky header was tapped.
            DetailActionListener detailActionListener = listener.get();
            if (detailActionListener != null) {
                detailActionListener.onSectionHeaderTapped(TestResultDetailSectionStickyHeader.this);
            }
        }
    }
}
