package com.brivitra.patientengagement.homepage;

import android.content.Context;

import com.brivitra.patientengagement.homepage.search.MenuFeature;

/**
 * The quick links of the home page header: besides the person's own links from the server, the default link in
 * the middle, which opens the whole menu.
 */
public final class HomepageQuickLinks {

    private HomepageQuickLinks() {
    }

    public static MenuFeature getDefaultQuickLink(Context context) {
        return MenuFeatureProvider.getViewAllMenuFeature(context);
    }
}
