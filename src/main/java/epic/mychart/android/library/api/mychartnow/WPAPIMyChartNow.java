/*
 * Exposes the MyChart Now component to host code through static methods that keep no state between
 * calls. Each method looks up the component in the ComponentAPIProvider registry under the
 * MyChartNow key and, except for the deep link, builds a PatientContext from the current Session's
 * server, authentication response and patient access. The access check, feature list, widget
 * fragment and deep link intent all delegate to that component. Its answers are turned into a
 * WPAccessResult, a WPError sent to a listener, or null.
 */
package epic.mychart.android.library.api.mychartnow;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.ComponentAccessResult;
import com.brivitra.patientengagement.core.component.IMyChartNowComponentAPI;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.PatientContext;

import epic.mychart.android.library.api.general.WPAccessResult;
import epic.mychart.android.library.api.general.WPError;
import epic.mychart.android.library.springboard.BaseFeatureType;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import fragments.FragmentFactory;

public class WPAPIMyChartNow {
    /**
     * Activities a caller can name; getMyChartNowFeatureNameForActivity maps each one to a
     * BaseFeatureType descriptor.
     */
    public enum WPAPIMyChartNowActivity {
        CARE_TEAM,
        MEDICATIONS,
        EDUCATION,
        QUESTIONNAIRES,
        TEST_RESULTS
    }

    /**
     * Both the component and the patient context are fetched before any check, so each call
     * reflects the session as it is right then.
     */
    public static WPAccessResult accessResultForMyChartNow() {
        IMyChartNowComponentAPI componentAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.MyChartNow, IMyChartNowComponentAPI.class);
        PatientContext patientContext = ContextProvider.get().getContext(Session.getServer(), Session.getAuthenticateResponse(), Session.getCurrentPatientAccess());
        // Authentication is tested before the component's presence, so a signed-out user gets
        // NOT_AUTHENTICATED even when no component is registered.
        if (!ViewUtils.isAuthenticated() || patientContext == null) {
            return WPAccessResult.NOT_AUTHENTICATED;
        }

        if (componentAPI == null) {
            return WPAccessResult.MISSING_CLIENT_COMPONENT;
        }

        ComponentAccessResult componentAccessResult = componentAPI.hasAccessForMyChartNow(patientContext);

        if (componentAccessResult == ComponentAccessResult.MISSING_SERVER_UPDATE) {
            return WPAccessResult.MISSING_SERVER_UPDATE;
        }
        if (componentAccessResult == ComponentAccessResult.MISSING_SECURITY){
            return WPAccessResult.MISSING_SECURITY;
        }

        // Any component result other than the three named ones, including values added later,
        // becomes UNKNOWN_ERROR.
        if (componentAccessResult != ComponentAccessResult.ACCESS_ALLOWED){
            return WPAccessResult.UNKNOWN_ERROR;
        }

        return WPAccessResult.ACCESS_ALLOWED;
    }

    /**
     * On the early exits of getMyChartNowFeatureList, exactly one of these methods is called
     * before it returns; otherwise the call comes later, from the component's load callback.
     */
    public interface IWPAPIMyChartNowFeatureListListener {
        void onGetMyChartNowFeatures(List<String> activitySpecifiers);
        void onNotGetMyChartNowFeaturesWithError(WPError error);
    }

    /**
     * Returns a list of features that are available for MyChart Now through the given listener, or an error if the component, the patient context or the activities are not available.
     *
     */
    public static void getMyChartNowFeatureList(final IWPAPIMyChartNowFeatureListListener listener) {
        IMyChartNowComponentAPI componentAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.MyChartNow, IMyChartNowComponentAPI.class);
        PatientContext patientContext = ContextProvider.get().getContext(Session.getServer(), Session.getAuthenticateResponse(), Session.getCurrentPatientAccess());
        // Unlike accessResultForMyChartNow, this method never checks authentication; a missing
        // component is reported before a missing patient context.
        if (componentAPI == null) {
            listener.onNotGetMyChartNowFeaturesWithError(new WPError("MyChart Now component is not registered.", WPError.WPErrorType.GENERIC_FAILURE));
            return;
        } else if (patientContext == null) {
            listener.onNotGetMyChartNowFeaturesWithError(new WPError("Patient context was not available.", WPError.WPErrorType.GENERIC_FAILURE));
            return;
        }

        componentAPI.getMyChartNowActivities(patientContext, new IMyChartNowComponentAPI.OnMyChartNowActivitiesLoaded() {
            @Override
            public void myChartNowActivitiesLoaded(List<String> availableActivities) {
                // An empty list counts as failure, just like null, so onGetMyChartNowFeatures
                // always receives at least one entry. The listener gets a new ArrayList rather
                // than the component's own list.
                if (availableActivities != null && availableActivities.size() > 0) {
                    listener.onGetMyChartNowFeatures(new ArrayList<>(availableActivities));
                } else {
                    listener.onNotGetMyChartNowFeaturesWithError(new WPError("MyChart Now activities are not available.", WPError.WPErrorType.GENERIC_FAILURE));
                }
            }

            @Override
            public void myChartNowActivitiesError(int resultCode) {
                // The component's resultCode is dropped; the listener sees the same message as for
                // an empty list.
                listener.onNotGetMyChartNowFeaturesWithError(new WPError("MyChart Now activities are not available.", WPError.WPErrorType.GENERIC_FAILURE));
            }
        });
    }

    /**
     * Returns the activity descriptor for the requested feature. Activities without a matching feature use the descriptor of the unsupported feature type.
     * @param activity the MyChartNow activity to get the identifier for.
     */
    public static String getMyChartNowFeatureNameForActivity(WPAPIMyChartNowActivity activity) {
        // UNSUPPORTED is the fallback, but the switch covers all five current constants. It is
        // only reached if a constant is added without a case here. A null activity throws
        // NullPointerException at the switch.
        BaseFeatureType featureType = BaseFeatureType.UNSUPPORTED;
        switch(activity) {
            case CARE_TEAM:
                featureType = BaseFeatureType.CARE_TEAM;
                break;
            case EDUCATION:
                featureType = BaseFeatureType.EDUCATION;
                break;
            case MEDICATIONS:
                // MEDICATIONS and TEST_RESULTS map to the list variants of their feature types,
                // not to same-named constants.
                featureType = BaseFeatureType.MEDICATIONS_LIST;
                break;
            case QUESTIONNAIRES:
                featureType = BaseFeatureType.QUESTIONNAIRES;
                break;
            case TEST_RESULTS:
                featureType = BaseFeatureType.TEST_RESULTS_LIST;
                break;
        }
        return featureType.getActivityDescriptor();
    }

    /**
     * Returns the MyChart Now Widget fragment, if it is available.<br/><br/>If it is not available, null is returned.
     */
    public static Fragment getMyChartNowFragment() {
        IMyChartNowComponentAPI componentAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.MyChartNow, IMyChartNowComponentAPI.class);
        PatientContext patientContext = ContextProvider.get().getContext(Session.getServer(), Session.getAuthenticateResponse(), Session.getCurrentPatientAccess());
        // A missing patient context and a missing component give the same null result, so a caller
        // cannot tell them apart.
        if (patientContext == null || componentAPI == null) {
            return null;
        }

        Fragment fragment = componentAPI.getMyChartNowWidgetFragment(patientContext);
        if (fragment == null) {
            return null;
        }

        // The component's fragment is passed to FragmentFactory.create rather than returned
        // directly.
        return FragmentFactory.create(fragment);
    }

    /**
     * Returns an intent to launch the MyChartNow flow. This method will return null if the Android component is not registered.
     * @param context The context to use to create the launch intent.
     * @param activityDetails The details passed to the MyChartNow component to build the intent.
     */
    public static Intent makeMyChartNowDeepLinkIntent(Context context, Map<String, String> activityDetails) {
        // No authentication or patient context check is made here; whatever the component builds
        // from activityDetails is returned unchanged.
        IMyChartNowComponentAPI componentAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.MyChartNow, IMyChartNowComponentAPI.class);
        if (componentAPI != null) {
            return componentAPI.getMyChartNowDeepLinkIntent(context, activityDetails);
        }

        return null;
    }
}
