/*
 * Singleton theme handed to the core through IPETheme: it gives no background image, never turns
 * off the to-do theme, and resolves each branded color by asking its branding configuration.
 */
package epic.mychart.android.library.general;

import android.content.Context;

import com.brivitra.patientengagement.core.session.IPETheme;

public class BrandedTheme implements IPETheme {
    public static BrandedTheme sharedInstance = new BrandedTheme();
    public MyChartBrandingConfiguration brandingConfiguration = new MyChartBrandingConfiguration();

    public static BrandedTheme getInstance() { return sharedInstance;}

    @Override
    public String getBackgroundImageUrl() { return null; }

    @Override
    public boolean shouldTurnOffToDoTheme(Context context) {
        return false;
    }

    @Override
    public int getBrandedColor(Context context, IPETheme.BrandedColor brandedColor) {
        return brandingConfiguration.getBrandedColor(context, brandedColor);
    }
}
