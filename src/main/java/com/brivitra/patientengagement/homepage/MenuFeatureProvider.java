package com.brivitra.patientengagement.homepage;

import android.content.Context;

import com.brivitra.patientengagement.core.images.IImageDataSource;
import com.brivitra.patientengagement.core.images.LocalImageDataSource;
import com.brivitra.patientengagement.homepage.search.MenuFeature;

/**
 * The menu features the app itself adds to the home page: "view all", which opens the whole menu.
 */
public final class MenuFeatureProvider {
    /**
     * The launch URI of "view all"; the home page opens its menu for it.
     */
    public static final String VIEW_ALL_LAUNCH_URI = "epichttp://homepage/menu";

    private MenuFeatureProvider() {
    }

    public static MenuFeature getViewAllMenuFeature(final Context context) {
        final String text = context.getString(R.string.wp_homepage_accessibility_view_all_menu_options);
        return new MenuFeature() {
            @Override
            public CharSequence getDisplayText() {
                return text;
            }

            @Override
            public IImageDataSource getIcon(Context context) {
                return new LocalImageDataSource(context, R.drawable.onboarding_ms_menu_bars);
            }

            @Override
            public String getId() {
                return "VIEW_ALL";
            }

            @Override
            public String getLaunchUri() {
                return VIEW_ALL_LAUNCH_URI;
            }

            @Override
            public String[] getSynonyms() {
                return null;
            }
        };
    }
}
