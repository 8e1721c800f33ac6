/*
 * Binds a medication section heading. bindText sets the text and, when a theme is given, the
 * branded header color; bind also sets the row's top padding, either to the doubled general
 * padding or to the value the layout had when the holder was built.
 */
package com.brivitra.patientengagement.medications.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.medications.R;

/**
 * The header text for a medication list section. The theme may be null.
 */
public class SectionHeaderViewHolder extends BaseMedicationViewHolder<String> {

    private final TextView textView;
    private final IPETheme theme;
    private final View view;
    private final Context context;
    /**
     * Read in the constructor before any bind changes it, so later binds can restore the layout's
     * own top padding.
     */
    private final int defaultPaddingTop;

    public SectionHeaderViewHolder(View view, IPETheme theme, Context context) {
        super(view);
        this.view = view;
        this.defaultPaddingTop = view.getPaddingTop();
        textView = (TextView) view.findViewById(R.id.wp_sectionheader_textview);
        this.theme = theme;
        this.context = context;
    }

    /**
     * Only the top padding changes, to wp_general_padding_double. Left, right and bottom keep
     * their layout values.
     */
    private void applyTopPadding() {
        // With no view, context or resources, the padding is left unchanged.
        if (view != null && context != null && context.getResources() != null) {
            int paddingTop = context.getResources().getDimensionPixelSize(R.dimen.wp_general_padding_double);
            view.setPadding(view.getPaddingLeft(), paddingTop, view.getPaddingRight(), view.getPaddingBottom());
        }
    }

    public void bindText(String sectionName) {
        textView.setText(sectionName);
        // With no theme, the text keeps the layout's color.
        if (theme != null) {
            textView.setTextColor(theme.getBrandedColor(itemView.getContext(), IPETheme.BrandedColor.HEADER_TEXT_COLOR));
        }
    }

    public void bind(String sectionName, boolean shouldApplyTopPadding) {
        bindText(sectionName);
        if (shouldApplyTopPadding) {
            applyTopPadding();
        } else {
            // Restored on every bind because the same holder can be bound again; a holder given
            // extra padding earlier would otherwise keep it.
            view.setPadding(view.getPaddingLeft(), defaultPaddingTop, view.getPaddingRight(), view.getPaddingBottom());
        }
    }
}
