package com.brivitra.patientengagement.core.utilities;

import android.content.Context;
import android.view.View;

import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IMyChartRefComponentAPI;

import java.util.Locale;

/**
 * The locales the app shows text and formats values in, as the hosting application sets them.
 */
public class LocaleUtil {
    private LocaleUtil() {
    }

    public static boolean isRightToLeft(Context context) {
        return context != null && context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * The language of the app's text; the device default without a hosting application.
     */
    public static Locale getLanguageLocale() {
        IMyChartRefComponentAPI api = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.MyChartRef, IMyChartRefComponentAPI.class);
        Locale locale = api != null ? api.getLanguageLocale() : null;
        return locale != null ? locale : Locale.getDefault();
    }

    /**
     * The locale dates and numbers are formatted in; the device default without a hosting
     * application.
     */
    public static Locale getFormatterLocale() {
        IMyChartRefComponentAPI api = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.MyChartRef, IMyChartRefComponentAPI.class);
        Locale locale = api != null ? api.getFormatterLocale() : null;
        return locale != null ? locale : Locale.getDefault();
    }
}
