package com.brivitra.patientengagement.homepage;

import android.content.Context;
import android.util.TypedValue;

/**
 * The fixed sizes of the home page header (arc, profile and proxy photos, collapsed and expanded heights) and of
 * its quick links, in pixels of the device.
 */
public final class HomePageLayout {

    private HomePageLayout() {
    }

    /**
     * The menu opens as a sheet with rounded corners.
     */
    public static boolean usesRoundedMenu() {
        return true;
    }

    /**
     * Narrow screens may lay the quick links out in the compact form.
     */
    public static boolean allowCompactQuickLinks() {
        return true;
    }

    /**
     * The height of the system status bar, which the menu sheet starts below.
     */
    public static int getStatusBarOffset(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : dp(context, 24);
    }

    public static int getExpandedHeaderHeight(Context context) {
        return dp(context, 180);
    }

    public static int getCollapsedHeaderHeight(Context context) {
        return dp(context, 64);
    }

    public static int getCollapsedTopMargin(Context context) {
        return dp(context, 12);
    }

    public static int getProfileImageSize(Context context) {
        return dp(context, 96);
    }

    public static int getCollapsedProfileImageMargin(Context context) {
        return dp(context, 16);
    }

    public static int getProxyImageSize(Context context) {
        return dp(context, 40);
    }

    public static int getProxyStackOverlap(Context context) {
        return dp(context, 12);
    }

    public static int getProxySelectionSpacing(Context context) {
        return dp(context, 8);
    }

    public static int getArcHeight(Context context) {
        return dp(context, 48);
    }

    public static int getArcTopInset(Context context) {
        return dp(context, 24);
    }

    public static int getArcRadiusExtra(Context context) {
        return dp(context, 120);
    }

    public static int getQuickLinkSize(Context context) {
        return dp(context, 56);
    }

    public static int getQuickLinkCircleSize(Context context) {
        return dp(context, 48);
    }

    public static int getQuickLinkSpacing(Context context) {
        return dp(context, 8);
    }

    public static int getQuickLinkRowSpacing(Context context) {
        return dp(context, 16);
    }

    public static int getQuickLinkTextWidth(Context context) {
        return dp(context, 72);
    }

    private static int dp(Context context, float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics()));
    }
}
