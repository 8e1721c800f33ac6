/*
 * Derives the bar tint, status bar tint and login background colors from a server's login
 * background color, or from branding resources with defaults when the server gave none. Both tints
 * keep the server color's hue and saturation and only cap its HUSL lightness, with the status bar
 * a step darker than the bar.
 */
package epic.mychart.android.library.general;

import android.content.Context;
import android.content.res.Resources;

import com.brivitra.patientengagement.core.utilities.color.ColorConverter;
import com.brivitra.patientengagement.core.utilities.color.HuslColor;

import epic.mychart.android.library.R;
import epic.mychart.android.library.prelogin.WebServer;
import epic.mychart.android.library.utilities.ViewUtil;

/**
 * Utility class for storing/laying out colors returned from the server.
 */
public class ServerColors {
    public int barTintColor;
    public int statusBarTintColor;
    public int loginBackgroundColor;

    /**
     * The only theme there is, so getTheme always returns LIGHT.
     */
    public final Theme theme = Theme.LIGHT;

    public enum Theme {
        LIGHT {
            @Override public int getThemeResource() {
                return R.style.MyChartTheme_Light;
            }
        };

        public abstract int getThemeResource();
    }

    public ServerColors(Context context, WebServer server) {
        int backgroundColor = server.getLoginBgColor();
        // Without a login background color from the server, resource colors are used. White is
        // also -1, so the flag is checked rather than the value.
        if (server.isLoginBgColorGiven()) {
            // Both tints come from one HUSL conversion, while the login background keeps the
            // server color unchanged.
            HuslColor hsl = ColorConverter.convertColorToHUSLColor(backgroundColor);
            setBarTintFromHusl(hsl);
            setStatusBarTintFromHusl(hsl);
            setLoginBackgroundColor(backgroundColor);
        } else {
            setBarTintColor(getColorOrDefault(context, R.color.Branding_BarTintColor, R.color.wp_DefaultLoginBarTint));
            setStatusBarTintColor(getColorOrDefault(context, R.color.Branding_StatusBarTintColor, R.color.wp_DefaultLoginBarTint));
            setLoginBackgroundColor(getColorOrDefault(context, R.color.Branding_LoginBackground, R.color.wp_White));
        }
    }

    /**
     * Uses the primary color resource, or the default one when the primary is not found; the
     * default lookup sits outside the try, so an exception from it is not caught here.
     */
    public static int getColorOrDefault(Context context, int colorResourceId, int defaultResourceID) {
        int color;
        try {
            color = ViewUtil.getColorOrDefault(context, colorResourceId);
        } catch (Resources.NotFoundException e) {
            color = ViewUtil.getColorOrDefault(context, defaultResourceID);
        }
        return color;
    }

    public final void setBarTintFromHusl(HuslColor hsl) {
        double hue = hsl.getHue();
        double saturation = hsl.getSaturation();
        double lightness = hsl.getLightness();
        // Caps lightness at 76 so the bar is never lighter than that: a lightness of 90 becomes
        // 76, while 40 stays 40.
        lightness = Math.min(lightness, 76);
        HuslColor resultColor = new HuslColor(hue, saturation, lightness);
        int colorInt = ColorConverter.convertHUSLColorToColor(resultColor);
        setBarTintColor(colorInt);
    }

    public final void setStatusBarTintFromHusl(HuslColor hsl) {
        double hue = hsl.getHue();
        double saturation = hsl.getSaturation();
        double lightness = hsl.getLightness();
        // Darkens by 15 and then caps at 61: a lightness of 90 gives 61, 70 gives 55, and 40 gives
        // 25.
        lightness = Math.min(lightness - 15, 61);
        HuslColor resultColor = new HuslColor(hue, saturation, lightness);
        int colorInt = ColorConverter.convertHUSLColorToColor(resultColor);
        setStatusBarTintColor(colorInt);
    }

    public int getBarTintColor() {
        return barTintColor;
    }
    public final void setBarTintColor(int barTintColor) {
        this.barTintColor = barTintColor;
    }

    public int getLoginBackgroundColor() {
        return loginBackgroundColor;
    }
    public final void setLoginBackgroundColor(int loginBackgroundColor) {
        this.loginBackgroundColor = loginBackgroundColor;
    }

    public int getStatusBarTintColor() {
        return statusBarTintColor;
    }

    public final void setStatusBarTintColor(int statusBarTintColor) {
        this.statusBarTintColor = statusBarTintColor;
    }

    public Theme getTheme() {
        return this.theme;
    }

}
