/*
 * Fills one menu row from a RowItem with a title, an optional subtitle, an icon tinted with the
 * person's color and a spacer. Child views are looked up on the first bind and reused by later
 * binds.
 */
package com.brivitra.patientengagement.homepage.menu.views;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivitra.patientengagement.core.images.IImageDataSource;
import com.brivitra.patientengagement.core.session.IPEPerson;
import com.brivitra.patientengagement.core.ui.ImageLoaderImageView;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.UiUtil;
import com.brivitra.patientengagement.homepage.R;
import com.brivitra.patientengagement.homepage.search.MenuFeature;

/**
 * The UiView for a RowItem.
 */

public class MenuRowView extends LinearLayout {

    private TextView titleText;
    private ImageLoaderImageView iconView;
    private View spacer;
    private TextView subtitleText;

    public MenuRowView(Context context) {
        super(context);
    }

    public MenuRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MenuRowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void initViews() {
        titleText = findViewById(R.id.wp_menu_row_text);
        iconView = findViewById(R.id.wp_menu_row_image);
        spacer = findViewById(R.id.wp_menu_row_spacer);
        subtitleText = findViewById(R.id.wp_menu_row_subtext);
    }

    public void bind(final RowItem item, boolean lastIndex, final IPEPerson person) {
        // A null titleText means the child views have not been looked up yet.
        if (titleText == null) {
            initViews();
        }

        titleText.setText(item.getDisplayText());
        // A null or blank subtitle is set to GONE, so it takes no space in the row.
        if (StringUtils.isNullOrWhiteSpace(item.getSubDisplayText())) {
            subtitleText.setVisibility(View.GONE);
        } else {
            subtitleText.setVisibility(View.VISIBLE);
            subtitleText.setText(item.getSubDisplayText());
        }

        IImageDataSource icon = item.getIcon(iconView.getContext());

        if (icon == null) {
            // INVISIBLE rather than GONE keeps the icon's space in the layout when a row has no
            // icon.
            iconView.setVisibility(View.INVISIBLE);
        } else {
            iconView.setVisibility(View.VISIBLE);
            iconView.setImage(icon, null, null, null, new ImageLoaderImageView.IImageProcessor() {
                @Override
                public Drawable processImage(BitmapDrawable image) {
                    // Tints each loaded bitmap with the person's color, so person must be non-null
                    // when the image is processed.
                    UiUtil.colorifyDrawable(image, person.getColor(getContext()));
                    return image;
                }
            });
        }

        // Only the last row hides its spacer.
        spacer.setVisibility(lastIndex ? View.GONE : View.VISIBLE);
    }

    /**
     * bind reads only the display text, sub text and icon; getFeature and getMatchedDescription
     * are not used here.
     */
    public interface RowItem {
        CharSequence getDisplayText();
        CharSequence getSubDisplayText();
        MenuFeature getFeature();
        IImageDataSource getIcon(Context context);
        String getMatchedDescription();
    }
}
