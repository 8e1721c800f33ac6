package com.brivitra.patientengagement.infectioncontrol.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivitra.patientengagement.core.utilities.UiUtil;
import com.brivitra.patientengagement.infectioncontrol.R;

/**
 * Widget designed to be a banner card.
 * It includes an icon, title, subtext, and optional background color.
 */
public class BannerCardView extends LinearLayout {

    private ImageView iconView;
    private TextView titleView;
    private TextView subtextView;
    private LinearLayout rootLayout;

    public BannerCardView(Context context) {
        super(context);
        initViews();
    }

    public BannerCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public BannerCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Passing this as the root attaches the layout to this view, so the returned root is this
        // view and the lookups below search inside it.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.wp_banner_card, this);
        rootLayout = root.findViewById(R.id.wp_banner_root);
        iconView = root.findViewById(R.id.wp_banner_icon);
        titleView = root.findViewById(R.id.wp_banner_title);
        subtextView = root.findViewById(R.id.wp_banner_subtext);
    }

    /**
     * Hide the title field.
     */
    public void hideTitle() {
        titleView.setVisibility(View.GONE);
    }

    /**
     * Set custom colors for the title text and background.
     * @param backgroundColor The background color to use
     * @param textColor The text color to use
     */
    public void setColors(int backgroundColor, int textColor) {
        titleView.setTextColor(textColor);
        Drawable b = rootLayout.getBackground();
        // Only a GradientDrawable background can be recolored; with any other background only the
        // title color changes.
        if (b instanceof GradientDrawable) {
            ((GradientDrawable)b.mutate()).setColor(backgroundColor);
        }
    }

    /**
     * Set the subtext and icon.
     * @param subtext The subtext to display in the banner
     * @param icon The icon to display in the banner
     */
    public void setSubtextAndIcon(String subtext, Drawable icon) {
        subtextView.setText(subtext);
        iconView.setImageDrawable(icon);
    }

    /**
     * Set the title, subtext, and icon.
     * @param title title to use as a header
     * @param subtext message to display below the title
     * @param icon icon to display in the banner
     */
    public void setTitleSubtextAndIcon(String title, String subtext, Drawable icon) {
        titleView.setText(title);
        setSubtextAndIcon(subtext, icon);
    }

    /**
     * Set the banner to be a normal size or thinner.
     * @param bannerSize Normal or Small
     */
    public void setBannerSize(BannerSize bannerSize) {
        int iconSize;
        float titleFont;
        float subtextFont;

        // Any size other than Small gets the normal values. A null size throws
        // NullPointerException at the switch.
        switch (bannerSize) {
            case Small:
                titleFont = 13;
                subtextFont = 11;
                iconSize = 24;
                break;
            default: // Normal
                titleFont = 16;
                subtextFont = 13;
                iconSize = 30;
                break;
        }
        // Scaled pixels, so the text follows the user's font size setting.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleFont);
        subtextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, subtextFont);

        // The icon size is given in dp and rounded to whole pixels; width and height get the same
        // value, so the icon stays square.
        int px = Math.round(UiUtil.convertDPtoPX(getContext(), iconSize));
        // The existing layout params are edited in place rather than replaced.
        iconView.getLayoutParams().height = px;
        iconView.getLayoutParams().width = px;
    }

    /**
     * Setup the accessibility text for the icon.
     * @param contentDescription The accessibility text for the icon
     */
    public void setupIconAx(String contentDescription) {
        iconView.setContentDescription(contentDescription);
    }

    public enum BannerSize {
        Small,
        Normal
    }
}
