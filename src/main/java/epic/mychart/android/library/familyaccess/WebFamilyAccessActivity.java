/*
 * Opens a JavaScript web view screen for family access with a close button and the family access
 * title, and starts the web view with the "familyaccess" key. After starting it, it marks the
 * family access new-feature alert as seen in device storage. setupScreen applies the stored title
 * to the screen.
 */
package epic.mychart.android.library.familyaccess;

import android.content.Context;
import android.content.Intent;

import epic.mychart.android.library.R;
import epic.mychart.android.library.api.alerts.IWPNewFeatureAlert;
import epic.mychart.android.library.customactivities.JavaScriptWebViewActivity;
import epic.mychart.android.library.utilities.DeviceStorage;

public class WebFamilyAccessActivity extends JavaScriptWebViewActivity
{
    @Override
    public boolean isProxyAccess()
    {
        return true;
    }

    @Override
    public void readIntentExtras(Intent intent)
    {
        this.buttonType = BUTTON_CLOSE;
        this.title = getString(R.string.wp_family_access_title);
        this.loadingView = findViewById(R.id.Loading_Container);
        this.launchWebViewDefault("familyaccess", null, true);
        
        // This runs after the launch call, so opening this screen is enough to clear the family
        // access new-feature alert.
        DeviceStorage.markNewFeatureAlertSeen(String.valueOf(IWPNewFeatureAlert.WPAPINewFeatureKey.FamilyAccess));
    }

    /**
     * Creates an intent that opens this activity.
     */
    public static Intent newIntent(Context context)
    {
        return new Intent(context, WebFamilyAccessActivity.class);
    }

    @Override
    public int getContextId()
    {
        return 0;
    }
    @Override
    public void setupScreen()
    {
        setTitle(this.title);
    }
}
