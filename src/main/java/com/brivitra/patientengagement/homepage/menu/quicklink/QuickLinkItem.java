/*
 * Holds a menu feature together with the circle and icon colors that QuickLinkView applies when it
 * binds the item; none of these change after construction.
 */
package com.brivitra.patientengagement.homepage.menu.quicklink;

import com.brivitra.patientengagement.homepage.search.MenuFeature;

/**
 * Item to be displayed in a quicklink menu.
 */

public class QuickLinkItem {
    private MenuFeature feature;
    /**
     * Both colors are Android color ints, used as tints for the circle background and the icon
     * bitmap.
     */
    private int circleColor;
    private int iconColor;

    public QuickLinkItem(MenuFeature feature, int circleColor, int iconColor) {
        this.feature = feature;
        this.circleColor = circleColor;
        this.iconColor = iconColor;
    }

    public int getCircleColor() {
        return circleColor;
    }

    public MenuFeature getFeature() {
        return feature;
    }

    public int getIconColor() {
        return iconColor;
    }
}
