package epic.mychart.android.library.api.springboard;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.ComponentAccessResult;
import com.brivitra.patientengagement.core.component.IHomePageComponentAPI;
import com.brivitra.patientengagement.core.session.IPEPerson;
import com.brivitra.patientengagement.core.session.UserContext;

import epic.mychart.android.library.api.general.WPAccessResult;
import epic.mychart.android.library.api.shared.IWPPerson;
import epic.mychart.android.library.api.shared.WPAPIActivity;
import epic.mychart.android.library.api.user.WPAPIUserManager;
import epic.mychart.android.library.customobjects.MyChartManager;
import epic.mychart.android.library.utilities.Session;

/**
 * Entry points for the Homepage and its health feed. Each method looks up the HomePage component
 * again on every call.
 */
public class WPAPIHomepage {


    /**
     * Checks if the user is able to access the MyChart Homepage.
     * <p>
     * <b>This is not a guarantee they will be able to actually view the contents</b>
     *
     * @return A WPAPIAccessResult as to whether the user has access or not.
     */
    public static WPAccessResult accessResultForHomepage() {
        WPAccessResult accessResult;
        IHomePageComponentAPI homepageComponentAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.HomePage, IHomePageComponentAPI.class);
        // The component is checked before authentication. A missing component reports
        // MISSING_SERVER_UPDATE even for a user who is not logged in.
        if (homepageComponentAPI == null) {
            accessResult = WPAccessResult.MISSING_SERVER_UPDATE;
        } else if (WPAPIUserManager.getAuthenticationStatus() != WPAPIUserManager.AuthenticationStatus.FULLY_AUTHENTICATED) {
            accessResult = WPAccessResult.NOT_AUTHENTICATED;
        } else if (homepageComponentAPI.hasAccessForHomePage(Session.getCurrentUserContext()) != ComponentAccessResult.ACCESS_ALLOWED) {
            accessResult = WPAccessResult.MISSING_SECURITY;
        } else {
            accessResult = WPAccessResult.ACCESS_ALLOWED;
        }
        return accessResult;
    }

    /**
     * Create a health feed view for non activity use.
     *
     * @param context the context to use for creating the view
     * @return the health feed view, or null if it is not available
     */
    public static View makeHealthFeed(Context context, Fragment fragment) {
        IHomePageComponentAPI componentAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.HomePage, IHomePageComponentAPI.class);
        UserContext uc = Session.getCurrentUserContext();
        // There is no access check beyond these null checks. A missing component or user context
        // gives null rather than an error.
        if (componentAPI != null && uc != null) {
            return componentAPI.getHomePageFeed(context, fragment, uc);
        }
        return null;
    }

    /**
     * Sets the person context on a health feed view.
     *
     * @param healthItemFeedView the health feed view
     * @param person             is an object that implements the IWPPerson interface.
     */
    public static void setHealthFeedContext(View healthItemFeedView, IWPPerson person) {
        IHomePageComponentAPI componentAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.HomePage, IHomePageComponentAPI.class);
        UserContext uc = Session.getCurrentUserContext();
        // A person that is not an IPEPerson, including null, makes this call do nothing, with no
        // error reported.
        if (componentAPI != null && uc != null && person instanceof IPEPerson) {
            componentAPI.setItemFeedContext(healthItemFeedView, uc, (IPEPerson) person);
        }
    }

    /**
     * Create a health feed view for non activity use.
     *
     * @param context the context to use for creating the view
     * @return the health feed view, or null if it is not available
     */
    public static View makeHealthFeed(Context context, FragmentActivity fragmentActivity) {
        IHomePageComponentAPI componentAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.HomePage, IHomePageComponentAPI.class);
        UserContext uc = Session.getCurrentUserContext();
        // Same rules as the Fragment overload; only the host passed to the component differs.
        if (componentAPI != null && uc != null) {
            return componentAPI.getHomePageFeed(context, fragmentActivity, uc);
        }
        return null;
    }

    /**
     * Checks if the user is able to access the specified activity within Springboard
     * <p>
     * <b>This is not a guarantee they will be able to actually view the contents</b>
     *
     * @param activityIdentifier the key of the MyChartNow Item
     * @return A WPAccessResult as to whether the user has access or not.
     * @deprecated Instead use WPAPIActivity.accessResultForActivity
     */
    @Deprecated
    public static WPAccessResult accessResultForActivity(String activityIdentifier, IWPPerson person) {
        // Pure delegation, so behaviour is defined by WPAPIActivity.
        return WPAPIActivity.accessResultForActivity(activityIdentifier, person);
    }

    /**
     * Create an Intent to push an Activity that contains a Homepage interface.<p/>
     * <p/>
     *
     * @param context the context to use for creating the intent
     * @return the MainActivity intent for the homepage
     */
    public static Intent makeHomepageIntent(Context context) {
        // No access check is made here, unlike the intent makers of the individual features.
        return MyChartManager.getMainActivityIntentInternal(context);
    }

    /**
     * Create an Intent to push an Activity that contains a specific MyChartNow's component's interface.<p/>
     * <p/>
     *
     * @param activityIdentifier the key of the MyChartNow Item
     * @param context            the context to use for creating the intent
     * @return the intent for the activity
     * @deprecated Instead use WPAPIActivity.makeIntentForActivity
     */
    @Deprecated
    public static Intent makeIntentForActivity(String activityIdentifier, Context context) {
        return WPAPIActivity.makeIntentForActivity(activityIdentifier, context);
    }
}
