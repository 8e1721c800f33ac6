/*
 * A menu group as Gson reads it from the menu response; its text also serves the menu header view
 * through the HeaderDisplayItem interface.
 */
package com.brivitra.patientengagement.homepage.menu.webservice.items;

import com.brivitra.patientengagement.homepage.menu.views.MenuHeaderView;
import com.google.gson.annotations.SerializedName;

/**
 * A titled group of the home page menu.
 */
public class MenuGroup implements MenuHeaderView.HeaderDisplayItem {

    @SerializedName("DisplayText")
    private String displayText;

    @SerializedName("MenuItems")
    private MenuItem[] menuItems;

    @Override
    public CharSequence getDisplayText() {
        return displayText;
    }

    /**
     * Null when the JSON has no MenuItems.
     */
    public MenuItem[] getMenuItems() {
        return menuItems;
    }
}
