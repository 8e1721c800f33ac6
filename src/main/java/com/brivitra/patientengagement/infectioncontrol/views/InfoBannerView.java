/*
 * Builds a reusable card from one inflated layout, which subclasses fill through setCardContent
 * and the banner methods. Every show method funnels into showBanner, which rewrites all banner
 * parts so nothing is left over from an earlier banner. Banner visibility comes from three flags
 * (bannerShown, hideInfoBannerWhenCollapsed and fullBanner), and only updateBannerVisibility turns
 * them into the banner's state. The theme stored by setTheme colors the buttons, the rail and the
 * banner background, with fixed colors used when it is null, so it has to be set before those are
 * shown.
 */
package com.brivitra.patientengagement.infectioncontrol.views;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.brivitra.patientengagement.core.model.PEOrganizationInfo;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.ui.ActionButton;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.UiUtil;
import com.brivitra.patientengagement.infectioncontrol.R;

/**
 * Card with an icon, title, subtitle and subtext (or a custom subtext view), the organization the
 * data comes from, a rail along its side that marks items needing attention, and an information
 * banner under the card. The banner has a title, a message, an optional progress indicator and up
 * to two buttons, and is colored by its style.
 */
public class InfoBannerView extends LinearLayout {

    /**
     * Picks the banner background: the positive color for SUCCESS, the warning color for WARNING
     * and the informational color for INFORMATIONAL, each with a fixed fallback.
     */
    public enum BannerStyle {
        INFORMATIONAL,
        SUCCESS,
        WARNING
    }

    protected ImageView iconView;
    protected TextView titleView;
    protected TextView subtitleView;
    protected TextView subtextView;
    protected FrameLayout customSubtextHolder;
    protected TextView orgView;
    protected View railView;
    protected LinearLayout bannerView;
    private LinearLayout cardRoot;
    private TextView bannerTitleView;
    private TextView bannerMessageView;
    private ProgressBar bannerProgress;
    private ActionButton bannerPrimaryButton;
    private ActionButton bannerSecondaryButton;

    private IPETheme theme;
    /**
     * hideInfoBannerWhenCollapsed and fullBanner together can keep a shown banner hidden, while
     * bannerShown records whether a banner has content to show.
     */
    private boolean hideInfoBannerWhenCollapsed = false;
    private boolean fullBanner = false;
    private boolean bannerShown = false;

    public InfoBannerView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // Inflating with this as the parent attaches the layout's views to this card, so the
        // lookups below search this card's own children.
        View root = LayoutInflater.from(context).inflate(R.layout.wp_info_banner_view, this);
        cardRoot = root.findViewById(R.id.wp_ic_info_card_root);
        railView = root.findViewById(R.id.wp_ic_info_rail);
        iconView = root.findViewById(R.id.wp_ic_info_icon);
        titleView = root.findViewById(R.id.wp_ic_info_title);
        subtitleView = root.findViewById(R.id.wp_ic_info_subtitle);
        subtextView = root.findViewById(R.id.wp_ic_info_subtext);
        customSubtextHolder = root.findViewById(R.id.wp_ic_info_custom_subtext);
        orgView = root.findViewById(R.id.wp_ic_info_org);
        bannerView = root.findViewById(R.id.wp_ic_info_banner);
        bannerTitleView = root.findViewById(R.id.wp_ic_info_banner_title);
        bannerMessageView = root.findViewById(R.id.wp_ic_info_banner_message);
        bannerProgress = root.findViewById(R.id.wp_ic_info_banner_progress);
        bannerPrimaryButton = root.findViewById(R.id.wp_ic_info_banner_primary_button);
        bannerSecondaryButton = root.findViewById(R.id.wp_ic_info_banner_secondary_button);
    }

    public void setTheme(@Nullable IPETheme theme) {
        // The stored theme is read later, by showRail and by each banner. A banner already shown
        // keeps the color it was given.
        this.theme = theme;
        bannerPrimaryButton.setTheme(theme);
        bannerSecondaryButton.setTheme(theme);
    }

    /**
     * Fills the card.
     * @param title the card title
     * @param subtitle shown under the title, hidden when empty
     * @param subtext shown under the subtitle, hidden when empty
     * @param iconRes the card icon, none when 0
     * @param cardClickListener what a tap on the card does, nothing when null
     * @param applyTopPadding whether the card keeps space above it
     */
    public void setCardContent(@Nullable String title, @Nullable String subtitle, @Nullable String subtext, int iconRes,
                               @Nullable OnClickListener cardClickListener, boolean applyTopPadding) {
        // Blank text hides its view, so a card can drop its subtitle or subtext by passing null.
        setTextOrHide(titleView, title);
        setTextOrHide(subtitleView, subtitle);
        setTextOrHide(subtextView, subtext);
        if (iconRes != 0) {
            iconView.setImageResource(iconRes);
            iconView.setVisibility(VISIBLE);
        } else {
            iconView.setVisibility(GONE);
        }
        // A null listener clears an earlier card action.
        cardRoot.setOnClickListener(cardClickListener);
        // With top padding, the card keeps 16dp, converted to pixels, above it. The other three
        // paddings are kept as they are.
        int topPadding = applyTopPadding ? Math.round(UiUtil.convertDPtoPX(getContext(), 16)) : 0;
        setPadding(getPaddingLeft(), topPadding, getPaddingRight(), getPaddingBottom());
    }

    /**
     * Replaces the subtext with the given view.
     */
    public void setCustomSubtext(View view) {
        // Only one custom view is held at a time. setCardContent leaves the holder alone, so the
        // custom view stays until it is replaced.
        customSubtextHolder.removeAllViews();
        customSubtextHolder.addView(view);
        customSubtextHolder.setVisibility(VISIBLE);
        subtextView.setVisibility(GONE);
    }

    /**
     * Names the organization the card's data comes from; hidden without one.
     */
    public void setOrg(@Nullable PEOrganizationInfo org) {
        setTextOrHide(orgView, org == null ? null : org.getOrganizationName());
    }

    /**
     * Shows the rail that marks the card as needing the patient's attention.
     */
    public void showRail() {
        // The rail takes the theme's tint color, or a fixed fallback when there is no theme.
        // Nothing in this class hides it again.
        int color = theme != null
                ? theme.getBrandedColor(getContext(), IPETheme.BrandedColor.TINT_COLOR)
                : Color.rgb(0xC7, 0x7C, 0x02);
        railView.setBackgroundColor(color);
        railView.setVisibility(VISIBLE);
    }

    /**
     * When set, the banner stays hidden until showFullBanner is called.
     */
    public void setHideInfoBannerWhenCollapsed(boolean hideWhenCollapsed) {
        hideInfoBannerWhenCollapsed = hideWhenCollapsed;
        // Visibility is recomputed at once, so the flag works whether it is set before or after a
        // banner is shown.
        updateBannerVisibility();
    }

    /**
     * Expands the card so that its banner shows even when it is set to hide while collapsed.
     */
    public void showFullBanner() {
        // fullBanner is never cleared here, so once expanded, the banner follows only bannerShown.
        fullBanner = true;
        updateBannerVisibility();
    }

    /**
     * Shows a message-only banner, with no title, progress or buttons.
     */
    public void showInfoBannerMessage(String message, BannerStyle style) {
        showBanner(null, message, false, null, null, null, null, style);
    }

    public void showInfoBanner(@Nullable String title, @Nullable String message, @Nullable String buttonText,
                               @Nullable OnClickListener buttonAction, BannerStyle style) {
        showBanner(title, message, false, buttonText, buttonAction, null, null, style);
    }

    public void showProgressInfoBanner(@Nullable String title, @Nullable String message, @Nullable String buttonText,
                                       @Nullable OnClickListener buttonAction, BannerStyle style, boolean showProgress) {
        showBanner(title, message, showProgress, buttonText, buttonAction, null, null, style);
    }

    public void showTwoButtonInfoBanner(@Nullable String title, @Nullable String message,
                                        @Nullable String primaryButtonText, @Nullable OnClickListener primaryButtonAction,
                                        @Nullable String secondaryButtonText, @Nullable OnClickListener secondaryButtonAction,
                                        BannerStyle style) {
        showBanner(title, message, false, primaryButtonText, primaryButtonAction, secondaryButtonText, secondaryButtonAction, style);
    }

    /**
     * Only hides the banner; its text, buttons and color stay set until the next show call
     * replaces them.
     */
    public void hideInfoBanner() {
        bannerShown = false;
        updateBannerVisibility();
    }

    private void showBanner(@Nullable String title, @Nullable String message, boolean showProgress,
                            @Nullable String primaryButtonText, @Nullable OnClickListener primaryButtonAction,
                            @Nullable String secondaryButtonText, @Nullable OnClickListener secondaryButtonAction,
                            BannerStyle style) {
        setTextOrHide(bannerTitleView, title);
        setTextOrHide(bannerMessageView, message);
        // Each part is set on every call, so a banner shown after a two-button one does not keep
        // the old second button.
        bannerProgress.setVisibility(showProgress ? VISIBLE : GONE);
        setupButton(bannerPrimaryButton, primaryButtonText, primaryButtonAction, ActionButton.ButtonStyle.PRIMARY);
        setupButton(bannerSecondaryButton, secondaryButtonText, secondaryButtonAction, ActionButton.ButtonStyle.SECONDARY);
        bannerView.setBackgroundColor(getBannerColor(style));
        bannerShown = true;
        updateBannerVisibility();
    }

    private void setupButton(ActionButton button, @Nullable String text, @Nullable OnClickListener action, ActionButton.ButtonStyle style) {
        // Blank text hides the button and drops its listener, so a hidden button keeps no action
        // from an earlier banner.
        if (StringUtils.isNullOrWhiteSpace(text)) {
            button.setVisibility(GONE);
            button.setOnClickListener(null);
            return;
        }
        button.setText(text);
        button.setStyle(style);
        button.setOnClickListener(action);
        button.setVisibility(VISIBLE);
    }

    private int getBannerColor(BannerStyle style) {
        IPETheme.BrandedColor brandedColor;
        int defaultColor;
        // INFORMATIONAL takes the default branch.
        switch (style) {
            case SUCCESS:
                brandedColor = IPETheme.BrandedColor.POSITIVE_BACKGROUND_COLOR;
                defaultColor = Color.rgb(0xE3, 0xF4, 0xE5);
                break;
            case WARNING:
                brandedColor = IPETheme.BrandedColor.WARNING_BACKGROUND_COLOR;
                defaultColor = Color.rgb(0xFF, 0xF3, 0xD6);
                break;
            default:
                brandedColor = IPETheme.BrandedColor.INFORMATIONAL_BACKGROUND_COLOR;
                defaultColor = Color.rgb(0xE5, 0xF0, 0xFA);
                break;
        }
        // The branded color wins whenever a theme is set; the fixed color is used only without
        // one.
        return theme != null ? theme.getBrandedColor(getContext(), brandedColor) : defaultColor;
    }

    private void updateBannerVisibility() {
        // For example, bannerShown true with hideInfoBannerWhenCollapsed true keeps the banner
        // GONE until showFullBanner sets fullBanner. With hideInfoBannerWhenCollapsed false, it
        // shows right away.
        boolean visible = bannerShown && (!hideInfoBannerWhenCollapsed || fullBanner);
        bannerView.setVisibility(visible ? VISIBLE : GONE);
    }

    private static void setTextOrHide(TextView view, @Nullable String text) {
        // Whitespace-only text counts as empty, and the old text is cleared as well as hidden.
        if (StringUtils.isNullOrWhiteSpace(text)) {
            view.setText(null);
            view.setVisibility(GONE);
        } else {
            view.setText(text);
            view.setVisibility(VISIBLE);
        }
    }
}
