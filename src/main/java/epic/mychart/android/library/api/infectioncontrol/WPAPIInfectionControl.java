/*
 * Exposes the COVID status feature in two ways: an access check and Intent for signed-in users,
 * and a prelogin widget gated by a restricted access token for the branded organization. Signed-in
 * calls get the InfectionControl component from ComponentAPIProvider and a PatientContext from the
 * Session's server, authentication response and current patient access. Prelogin calls read the
 * organization from MyChartManager. If none is stored, they resolve it with
 * WebServer.getBrandedServer and write it back, so the first prelogin call sets shared state that
 * later calls read.
 */
package epic.mychart.android.library.api.infectioncontrol;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.ComponentAccessResult;
import com.brivitra.patientengagement.core.component.IAuthenticationComponentAPI;
import com.brivitra.patientengagement.core.component.IInfectionControlComponentAPI;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.PatientContext;

import epic.mychart.android.library.api.general.WPAccessResult;
import epic.mychart.android.library.customobjects.MyChartManager;
import epic.mychart.android.library.prelogin.WebServer;
import epic.mychart.android.library.springboard.BaseFeatureType;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.ViewUtils;

public class WPAPIInfectionControl {

    /**
     * Gets the WPAccessResult for CovidFeatureType.COVID_STATUS.
     *
     * @return WPAccessResult
     */
    @Deprecated
    @NonNull
    public static WPAccessResult accessResultForCovidStatus()
    {
        // The component and patient context are fetched before any check; either may be null and
        // is tested below.
        IInfectionControlComponentAPI component = ComponentAPIProvider.getComponentAPIProvider()
                .get(ComponentAPIKey.InfectionControl, IInfectionControlComponentAPI.class);
        PatientContext patientContext = ContextProvider.get().getContext(
                Session.getServer(),
                Session.getAuthenticateResponse(),
                Session.getCurrentPatientAccess()
        );

        // A null patient context is treated the same as not being signed in.
        if (!ViewUtils.isAuthenticated() || patientContext == null) {
            return WPAccessResult.NOT_AUTHENTICATED;
        }

        // The component is checked only after authentication, so a signed-out user sees
        // NOT_AUTHENTICATED even when the component is absent.
        if (component == null) {
            return WPAccessResult.MISSING_CLIENT_COMPONENT;
        }

        // The component's verdict is mapped: MISSING_SERVER_UPDATE and MISSING_SECURITY pass
        // through, any other value that is not ACCESS_ALLOWED becomes UNKNOWN_ERROR.
        ComponentAccessResult componentAccessResult = component.hasAccessForCovidStatus(patientContext);
        if (componentAccessResult == ComponentAccessResult.MISSING_SERVER_UPDATE) {
            return WPAccessResult.MISSING_SERVER_UPDATE;
        } else if (componentAccessResult == ComponentAccessResult.MISSING_SECURITY) {
            return WPAccessResult.MISSING_SECURITY;
        } else if (componentAccessResult != ComponentAccessResult.ACCESS_ALLOWED) {
            return WPAccessResult.UNKNOWN_ERROR;
        } else {
            return WPAccessResult.ACCESS_ALLOWED;
        }
    }

    /**
     * Get value result of whether the user can see the prelogin Covid status widget
     * @param context A context to be used to retrieve a brand or, if one hasn't been found yet, figure out what brand to load
     * @return true if the user can see the prelogin Covid Status prelogin container view
     * @see #makePreloginCovidStatusWidget(Context, Fragment)
     * @see #makePreloginCovidStatusWidget(Context, FragmentActivity)
     */
    public static boolean isPreloginCovidStatusEnabled(@NonNull Context context) {
        IAuthenticationComponentAPI authenticationComponentAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.Authentication, IAuthenticationComponentAPI.class);
        WebServer brandedServer = MyChartManager.getOrganization();
        // With no stored organization, the branded server is resolved from the context and stored
        // whatever the lookup returns, null included.
        if (brandedServer == null) {
            brandedServer = WebServer.getBrandedServer(context);
            MyChartManager.setOrganization(brandedServer);
        }

        // Enabled only when a branded server exists and the authentication component holds a
        // PreloginCovidStatus restricted token for that server's org id; a null server
        // short-circuits before the token query.
        return brandedServer != null && authenticationComponentAPI.hasRestrictedAccessToken(IAuthenticationComponentAPI.RestrictedAccessTokenType.PreloginCovidStatus, brandedServer.getOrgId());
    }

    /**
     * Creates an Intent that starts the Covid Status page.
     *
     * @param context The context in which to start the activity.
     *
     * @return Intent
     */
    @Deprecated
    @Nullable
    public static Intent makeCovidStatusIntent(@NonNull Context context)
    {
        // This reuses the access check, which builds its own patient context; a second one is
        // built below for the Intent itself.
        if(accessResultForCovidStatus() != WPAccessResult.ACCESS_ALLOWED)
            return null;

        PatientContext patientContext = ContextProvider.get().getContext(
                Session.getServer(),
                Session.getAuthenticateResponse(),
                Session.getCurrentPatientAccess()
        );
        // COVID_STATUS is always opened as a component Intent, with no plain activity fallback.
        return BaseFeatureType.COVID_STATUS.getComponentIntent(context, patientContext);
    }


    // region Prelogin Covid Status Widget

    public static @Nullable View makePreloginCovidStatusWidget(@NonNull Context context, @NonNull Fragment responseHandler) {
        // This Fragment overload applies the same gating as isPreloginCovidStatusEnabled and also
        // requires the InfectionControl component.
        IInfectionControlComponentAPI component = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.InfectionControl, IInfectionControlComponentAPI.class);
        IAuthenticationComponentAPI authenticationComponentAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.Authentication, IAuthenticationComponentAPI.class);
        WebServer brandedServer = MyChartManager.getOrganization();

        if (brandedServer == null) {
            brandedServer = WebServer.getBrandedServer(context);
            MyChartManager.setOrganization(brandedServer);
        }

        // Conditions run left to right, so a missing component or server skips the token query
        // entirely.
        if (component != null && brandedServer != null && authenticationComponentAPI.hasRestrictedAccessToken(IAuthenticationComponentAPI.RestrictedAccessTokenType.PreloginCovidStatus, brandedServer.getOrgId())) {
            // The branded server gives the phonebook entry and the theme
            return component.makePreloginCovidStatusWidget(context, responseHandler, brandedServer, brandedServer.getTheme());
        }
        // Null tells the caller not to show the widget.
        return null;
    }

    /**
     * This FragmentActivity overload repeats the Fragment version; only the response handler type
     * passed to the component differs.
     */
    public static @Nullable View makePreloginCovidStatusWidget(@NonNull Context context, @NonNull FragmentActivity responseHandler) {
        IInfectionControlComponentAPI component = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.InfectionControl, IInfectionControlComponentAPI.class);
        IAuthenticationComponentAPI authenticationComponentAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.Authentication, IAuthenticationComponentAPI.class);
        WebServer brandedServer = MyChartManager.getOrganization();

        if (brandedServer == null) {
            brandedServer = WebServer.getBrandedServer(context);
            MyChartManager.setOrganization(brandedServer);
        }

        if (component != null && brandedServer != null && authenticationComponentAPI.hasRestrictedAccessToken(IAuthenticationComponentAPI.RestrictedAccessTokenType.PreloginCovidStatus, brandedServer.getOrgId())) {
            // The branded server gives the phonebook entry and the theme
            return component.makePreloginCovidStatusWidget(context, responseHandler, brandedServer, brandedServer.getTheme());
        }
        // Returned when the component, the branded server or the restricted token is missing.
        return null;
    }

    // endregion

}
