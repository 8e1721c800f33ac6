package epic.mychart.android.library.api.shareeverywhere;

import android.content.Context;
import android.content.Intent;

import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.ComponentAccessResult;
import com.brivitra.patientengagement.core.component.IShareEverywhereComponentAPI;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.PatientContext;

import epic.mychart.android.library.api.general.WPAccessResult;
import epic.mychart.android.library.springboard.BaseFeatureType;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.ViewUtils;

/**
 * API class for MyChart Android SDK's Share Everywhere feature.<p/>
 * <p/>
 * Determine if your server version supports the feature by calling {@link #accessResultForShareEverywhere()}.
 * If the result is {@link WPAccessResult#MISSING_SERVER_UPDATE MISSING_SERVER_UPDATE}, then the feature is not supported.
 */
public final class WPAPIShareEverywhere
{

    /**
     * Checks to see if the MyChart Server at the currently-connected organization supports the Share Everywhere feature
     * as well as whether or not the feature is enabled for the current user.
     *
     * @return A {@link WPAccessResult} describing the access to the Share Everywhere feature.
     */
    @Deprecated
    public static WPAccessResult accessResultForShareEverywhere()
    {
        // Both the component and the patient context are looked up before the login check, so
        // these lookups run even for a logged-out user.
        IShareEverywhereComponentAPI api = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.ShareEverywhere, IShareEverywhereComponentAPI.class);
        PatientContext patientContext = ContextProvider.get().getContext(Session.getServer(), Session.getAuthenticateResponse(), Session.getCurrentPatientAccess());
        // Login and patient context are checked before the component. A logged-out user gets
        // NOT_AUTHENTICATED even when the component is absent.
        if (ViewUtils.isLoggedIn() && patientContext != null)
        {
            if (api != null)
            {
                ComponentAccessResult accessResult = api.hasAccessForShareEverywhere(patientContext);
                if (accessResult == ComponentAccessResult.MISSING_SERVER_UPDATE)
                {
                    return WPAccessResult.MISSING_SERVER_UPDATE;
                }
                else if (accessResult == ComponentAccessResult.MISSING_SECURITY)
                {
                    return WPAccessResult.MISSING_SECURITY;
                }
                else if (accessResult == ComponentAccessResult.ACCESS_ALLOWED)
                {
                    return WPAccessResult.ACCESS_ALLOWED;
                }
                else
                {
                    // Any other ComponentAccessResult value maps to UNKNOWN_ERROR, so a value not
                    // listed here is never treated as allowed.
                    return WPAccessResult.UNKNOWN_ERROR;
                }
            }
            // Reached only when logged in with a patient context but no ShareEverywhere component
            // is registered.
            return WPAccessResult.MISSING_CLIENT_COMPONENT;
        }
        return WPAccessResult.NOT_AUTHENTICATED;
    }

    /**
     * Create an Intent to push an Activity that contains a Share Everywhere interface.<p/>
     * <p/>
     * <strong>Note: This will only succeed if the Share Everywhere feature is accessible.</strong>
     *
     * @param context the context to use for creating the intent.
     *
     * @return The Activity intent, or null if Share Everywhere is not accessible.
     *
     * @see #accessResultForShareEverywhere()
     */
    @Deprecated
    public static Intent makeShareEverywhereIntent(Context context)
    {
        Intent intent = null;
        WPAccessResult result = accessResultForShareEverywhere();
        // Callers must handle a null return for every result other than ACCESS_ALLOWED.
        if (result == WPAccessResult.ACCESS_ALLOWED)
        {
            // The patient context is fetched a second time from the same Session values rather
            // than reused from the access check.
            intent = BaseFeatureType.SHARE_EVERYWHERE.getComponentIntent(context
                    , ContextProvider.get().getContext(Session.getServer(), Session.getAuthenticateResponse()
                            , Session.getCurrentPatientAccess()));
        }
        return intent;
    }
}
