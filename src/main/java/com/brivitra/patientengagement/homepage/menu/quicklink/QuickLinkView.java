/*
 * Draws one quick link as a tinted circle with an icon and a caption, and animates it between an
 * expanded start frame and a smaller collapsed end frame. bindItem or clear sets the item, icon
 * source and circle tint, then updatePosition pushes them into the child views. setSizes and
 * layoutCentered supply the start and end geometry that applyProgress reads. As progress rises the
 * circle and icon margins shrink, and the caption slides up and fades out within the first third
 * of the range. Taps on the circle go to the HomepageController given through
 * setFeatureSelectionListener.
 */
package com.brivitra.patientengagement.homepage.menu.quicklink;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Layout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.brivitra.patientengagement.core.images.IImageDataSource;
import com.brivitra.patientengagement.core.ui.ImageLoaderImageView;
import com.brivitra.patientengagement.core.utilities.UiUtil;
import com.brivitra.patientengagement.homepage.R;
import com.brivitra.patientengagement.homepage.HomepageController;
import com.brivitra.patientengagement.homepage.MenuFeatureProvider;

/**
 * The UiView associated with the QuickLinkItem.
 */
public class QuickLinkView extends QuickLinkItemView implements View.OnClickListener {

    /**
     * Stays null until setFeatureSelectionListener is called, and taps are ignored while it is
     * null.
     */
    private HomepageController featureSelectionListener;
    public QuickLinkItem item;
    private int frameMargin;
    public IImageDataSource iconSource;
    private int textWidth;
    public FrameLayout circle;
    public TextView text;
    public ImageLoaderImageView icon;
    /**
     * One drawable reused across binds: bindItem and clear retint it, and updatePosition sets it
     * as the circle background.
     */
    public Drawable circleBackground;

    public int iconMarginMax;
    public int iconMarginMin;

    private int textMarginHalf;

    /**
     * Circle diameters passed to interpolate for the start and end of the animation; loaded as
     * dimensions in onViewInflated, then replaced by setSizes and layoutCentered.
     */
    private int expandedSize;
    private int collapsedSize;

    // true when this quick link opens the full menu
    private boolean isCurrent;

    public QuickLinkView(Context context) {
        super(context);
    }

    @Deprecated
    public QuickLinkView() {
        super();
    }

    @Override
    public int getLayoutId() {
        return R.layout.wp_hmp_quicklink;
    }

    @Override
    public void onViewInflated(View view) {
        icon = view.findViewById(R.id.wp_quicklink_icon);
        text = view.findViewById(R.id.wp_quicklink_text);
        circle = view.findViewById(R.id.wp_quicklink_circle);

        // Starts white; bindItem and clear later retint it with the item color or light gray.
        circleBackground = getResources().getDrawable(R.drawable.wp_menu_circle_background);
        UiUtil.colorifyDrawable(circleBackground, getResources().getColor(R.color.wp_White));

        // Full hyphenation lets long captions break inside the fixed textWidth.
        text.setHyphenationFrequency(Layout.HYPHENATION_FREQUENCY_FULL);

        textWidth = getResources().getDimensionPixelSize(R.dimen.wp_quicklink_text_width);
        expandedSize = getResources().getDimensionPixelSize(R.dimen.wp_quicklink_menu_expanded);
        collapsedSize = getResources().getDimensionPixelSize(R.dimen.wp_quicklink_menu_small);
        frameMargin = getResources().getDimensionPixelSize(R.dimen.wp_general_margin);
        // The icon margin goes from a full general margin when expanded to half of one when
        // collapsed.
        iconMarginMax = getResources().getDimensionPixelSize(R.dimen.wp_general_margin);
        iconMarginMin = getResources().getDimensionPixelSize(R.dimen.wp_general_margin_half);
        textMarginHalf = getResources().getDimensionPixelSize(R.dimen.wp_general_margin_half);
    }

    public void bindItem(QuickLinkItem item) {
        // Case-sensitive match of launch URIs against the view-all feature; the item and its
        // feature must be non-null, and only a match makes setProgress animate shadow colors.
        isCurrent = item.getFeature().getLaunchUri().equals(MenuFeatureProvider.getViewAllMenuFeature(getContext()).getLaunchUri());
        UiUtil.colorifyDrawable(circleBackground, item.getCircleColor());
        this.item = item;
        iconSource = item.getFeature().getIcon(getContext());
        circle.setOnClickListener(this);
        // Refreshes caption, icon and content description from the new item.
        updatePosition();
    }

    @Override
    public void onClick(View v) {
        // Taps on an unbound or cleared view, or before a listener is set, do nothing.
        if (featureSelectionListener != null && item != null && item.getFeature() != null) {
            featureSelectionListener.openFeature(v.getContext(), null, item.getFeature());
        }
    }

    public void clear() {
        item = null;
        text.setText("");
        iconSource = null;
        // Light gray marks an empty slot; with iconSource null, updatePosition hides the icon and
        // blanks the caption.
        UiUtil.colorifyDrawable(circleBackground, Color.LTGRAY);
        isCurrent = false;
        updatePosition();
    }

    public void setFeatureSelectionListener(HomepageController mainController) {
        featureSelectionListener = mainController;
    }

    @Override
    public void applyProgress(float progress) {
        super.applyProgress(progress);
        // apply corresponding size to the circle view
        int sizePx = interpolate(progress, expandedSize, collapsedSize);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) circle.getLayoutParams();
        params.height = sizePx;
        params.width = sizePx;
        circle.setLayoutParams(params);

        // apply corresponding margins to the icon view
        int paddingPx = interpolate(progress, iconMarginMax, iconMarginMin);
        ConstraintLayout.LayoutParams iconParams =
                (ConstraintLayout.LayoutParams) icon.getLayoutParams();
        iconParams.setMargins(paddingPx, paddingPx, paddingPx, paddingPx);
        icon.setLayoutParams(iconParams);

        // text is hidden earlier in the animation
        float maskedProgress = progress * 3;
        if (maskedProgress > 1) { maskedProgress = 1; }
        FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) text.getLayoutParams();
        // The caption top starts half a margin below the circle's current bottom and ends half a
        // margin above it, so it rises by one full margin while fading.
        int startTop = textMarginHalf + sizePx + params.topMargin;
        int endTop = -textMarginHalf + sizePx + params.topMargin;
        params1.width = textWidth;
        int newTop = interpolate(maskedProgress, startTop, endTop);
        params1.setMargins(params1.leftMargin, newTop, params1.rightMargin, params1.bottomMargin);
        text.setLayoutParams(params1);
        text.setAlpha(1 - maskedProgress);

    }


    /**
     * Derives the expanded circle from the caption width minus padding on both sides: width 120
     * with padding 10 gives expandedSize 100. These replace the values read in onViewInflated, so
     * they only last if set after it.
     */
    public void setSizes(float topMargin, float startLeft, float width) {
        textWidth = (int) width;
        setStartFrame((int) topMargin, (int) startLeft);
        expandedSize = textWidth - getResources().getDimensionPixelSize(R.dimen.wp_quicklink_text_padding) * 2;
    }

    public float getStartFrameHeight() {
        // Uses the caption's measured height, which is zero until the text has been laid out.
        return expandedSize + text.getHeight() + frameMargin;
    }

    public float getStartFrameBottom() {
        return getStartLocationFrameY() + getStartFrameHeight();
    }

    /**
     * Sets the collapsed frame and uses radius as the collapsed circle size: with centerX 200,
     * centerY 300, textWidth 120 and radius 40, left is 200 - 40 = 160 and top is 300 - 20 = 280.
     */
    public void layoutCentered(float centerX, float centerY, float radius) {
        int left = (int) centerX - (int) (textWidth - radius) / 2;
        int top = (int) centerY - (int) radius / 2;
        setEndFrame(left, top);
        collapsedSize = (int) radius;
    }

    @Override
    public void updatePosition() {
        super.updatePosition();

        text.setText(item != null && item.getFeature() != null ? item.getFeature().getDisplayText() : "");

        if (iconSource != null) {
            icon.setImage(iconSource, null, null, null, new ImageLoaderImageView.IImageProcessor() {
                @Override
                public Drawable processImage(BitmapDrawable image) {
                    // If item is null when the image is processed, the bitmap is returned
                    // untinted.
                    if (item != null && image != null) {
                        UiUtil.colorifyDrawable(image, item.getIconColor());
                    }
                    return image;
                }
            });
            icon.setVisibility(View.VISIBLE);
        } else {
            icon.setVisibility(View.GONE);
        }

        circle.setBackground(circleBackground);

        // Case-insensitive URI match; the view-all link gets a fixed spoken label, other links
        // read their caption.
        if (item != null && item.getFeature().getLaunchUri().equalsIgnoreCase(MenuFeatureProvider.getViewAllMenuFeature(getContext()).getLaunchUri())) {
            circle.setContentDescription(getResources().getString(R.string.wp_homepage_accessibility_view_all_menu_options));
        } else {
            circle.setContentDescription(text.getText());
        }
    }

    @Override
    public void setProgress(float progress) {
        super.setProgress(progress);
        // Only on API 28 and up, where outline shadow colors exist, and only for the view-all
        // link: the shadows blend from dark gray at progress 0 to white at 1, so 0.5 gives a gray
        // between them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && isCurrent) {
            int newColor = (int) (new ArgbEvaluator().evaluate(progress, Color.DKGRAY, Color.WHITE));
            circle.setOutlineAmbientShadowColor(newColor);
            circle.setOutlineSpotShadowColor(newColor);
        }
    }
}
