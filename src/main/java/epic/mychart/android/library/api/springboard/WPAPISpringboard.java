package epic.mychart.android.library.api.springboard;

import android.content.Context;
import android.content.Intent;

import com.brivitra.patientengagement.core.component.IHomePageComponentAPI;

import epic.mychart.android.library.api.general.WPAccessResult;
import epic.mychart.android.library.customobjects.MyChartManager;
import epic.mychart.android.library.utilities.ViewUtils;

/**
 * API class for MyChart Android SDK's Springboard feature.
 *
 * @deprecated the Springboard API class is deprecated. Instead use the replacement Homepage API class {@link WPAPIHomepage}.
 */
@Deprecated
public final class WPAPISpringboard
{

    /**
     * Checks if the user is able to access the MyChart Springboard.
     * <p/>
     * <b>This is not a guarantee they will be able to actually view the contents</b>
     *
     * @return A WPAPIAccessResult as to whether the user has access or not.
     * @deprecated the Springboard API class is deprecated. Instead use the replacement Homepage API class {@link WPAPIHomepage#accessResultForHomepage()}.
     */
    @Deprecated
    public static WPAccessResult accessResultForSpringboard()
    {
        // Only login is checked, with no server or security check, so any logged-in user gets
        // ACCESS_ALLOWED.
        if (!ViewUtils.isLoggedIn())
        {
            return WPAccessResult.NOT_AUTHENTICATED;
        }
        return WPAccessResult.ACCESS_ALLOWED;
    }

    /**
     * Create an Intent to push an Activity that contains a Springboard Homepage interface.
     * <p/>
     *
     * @param context the context to use for creating the intent
     * @return the MainActivity intent for the homepage
     * @deprecated the Springboard API class is deprecated. Instead use the replacement Homepage API class {@link WPAPIHomepage#makeHomepageIntent(Context)}.
     */
    @Deprecated
    public static Intent makeSpringboardIntent(Context context)
    {
        Intent intent = null;
        WPAccessResult result = accessResultForSpringboard();
        if (result == WPAccessResult.ACCESS_ALLOWED)
        {
            // Uses the four-argument form with the USE_DEFAULT_LOGIC overlay, while
            // WPAPIHomepage.makeHomepageIntent uses the one-argument form.
            intent = MyChartManager.getMainActivityIntentInternal(context, false, IHomePageComponentAPI.HomepageOverlayType.USE_DEFAULT_LOGIC, null);
        }
        // Null whenever the user is not logged in.
        return intent;
    }

}
