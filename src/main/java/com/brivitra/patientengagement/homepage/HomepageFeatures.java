package com.brivitra.patientengagement.homepage;

import android.content.Context;

import com.brivitra.patientengagement.core.images.IImageDataSource;
import com.brivitra.patientengagement.core.images.LocalImageDataSource;
import com.brivitra.patientengagement.homepage.search.MenuFeature;

/**
 * Features the home page shows on its own, outside the server's menus: the COVID status quick link in the
 * header.
 */
public final class HomepageFeatures {
    /**
     * The launch URI of the COVID status feature (the deep link the app opens it with).
     */
    public static final String COVID_STATUS_LAUNCH_URI = "epichttp://covidstatus";

    private static final String COVID_DISPLAY_TEXT = "COVID-19";

    private static final MenuFeature COVID_FEATURE = new MenuFeature() {
        @Override
        public CharSequence getDisplayText() {
            return COVID_DISPLAY_TEXT;
        }

        @Override
        public IImageDataSource getIcon(Context context) {
            return new LocalImageDataSource(context, R.drawable.branding_springboard_covidstatus);
        }

        @Override
        public String getId() {
            return "COVID_STATUS";
        }

        @Override
        public String getLaunchUri() {
            return COVID_STATUS_LAUNCH_URI;
        }

        @Override
        public String[] getSynonyms() {
            return null;
        }
    };

    private HomepageFeatures() {
    }

    public static MenuFeature getCovidFeature() {
        return COVID_FEATURE;
    }
}
