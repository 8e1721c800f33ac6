/*
 * Serves the bedside stay dashboard to other components through several services: an access check
 * from the patient's context ID, fragment factories, deep-link building, and activity lists and
 * titles taken from the stay's onboarding. loadOnboarding builds a JSON request to the
 * Interconnect service. On success it stores the reply in a map keyed by organization website name
 * and patient identifier, then calls the caller's listener. Title lookups read that map first and
 * make a request only on a miss, while invalidateFeatureBadge and onPatientContextChanged remove
 * entries so the next lookup goes back to the server. Every read and write of the map synchronizes
 * on the map itself.
 */
package com.brivitra.patientengagement.mychartnow;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.component.ComponentAccessResult;
import com.brivitra.patientengagement.core.component.IMyChartNowComponentAPI;
import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.session.IPEPatientIndex;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.webservice.IWebService;
import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener;
import com.brivitra.patientengagement.core.webservice.OnWebServiceErrorListener;
import com.brivitra.patientengagement.core.webservice.UrlProvider;
import com.brivitra.patientengagement.core.webservice.UserAgentProvider;
import com.brivitra.patientengagement.core.webservice.WebProcessorProvider;
import com.brivitra.patientengagement.core.webservice.WebService;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;
import com.brivitra.patientengagement.core.webservice.annotation.RequestFormat;
import com.brivitra.patientengagement.core.webservice.annotation.ResponseFormat;
import com.brivitra.patientengagement.core.webservice.annotation.TokenType;
import com.brivitra.patientengagement.core.webservice.annotation.UrlType;
import com.brivitra.patientengagement.mychartnow.fragments.MyChartNowFragment;
import com.brivitra.patientengagement.mychartnow.fragments.MyChartNowHeaderFragment;
import com.brivitra.patientengagement.mychartnow.fragments.MyChartNowSwitcherFragment;
import com.brivitra.patientengagement.mychartnow.models.FeatureActivity;
import com.brivitra.patientengagement.mychartnow.models.NowContext;
import com.brivitra.patientengagement.mychartnow.models.NowFeature;
import com.brivitra.patientengagement.mychartnow.models.NowOnboarding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The MyChart Now component (ComponentAPIKey.MyChartNow): the bedside dashboard of a patient's current stay.
 * It loads the stay's onboarding (encounter, features, welcome message) from the server, keeps the last one
 * per patient for activity lists and titles, and hands out the dashboard fragments. State is kept
 * process-wide, so every instance (MyChartNowFragment may create its own) sees the same values.
 */
public class MyChartNowComponentAPI implements IMyChartNowComponentAPI {
    /**
     * The launch URI of MyChart Now deep links; the parameters follow as query parameters.
     */
    public static final String DEEP_LINK_BASE = "epichttp://mychartnow";

    /**
     * {PatientIndex} is replaced with the numeric index, or with -1 when the patient is missing or
     * not an IPEPatientIndex, giving for example "-1/MyChartNow/GetOnboarding".
     */
    private static final String ONBOARDING_PATH = "{PatientIndex}/MyChartNow/GetOnboarding";

    /**
     * Only stored and returned by the onboarding URL setter and getter; createOnboardingService
     * builds its URL from ONBOARDING_PATH instead.
     */
    private static String onboardingUrl;
    /**
     * Set through setMyChartNowHasShownForCurrPatient and reset to false when the patient context
     * changes.
     */
    private static boolean hasShownForCurrPatient;
    /**
     * Holds at most one onboarding per organization and patient pair; only non-null replies are
     * ever put in.
     */
    private static final Map<String, NowOnboarding> onboardingCache = new HashMap<>();

    public MyChartNowComponentAPI() {
    }

    //region loading
    /**
     * Loads the onboarding of the patient's current stay; the answer also refreshes the cached one.
     */
    public void loadOnboarding(final PatientContext patientContext, final OnWebServiceCompleteListener<NowOnboarding> completeListener, final OnWebServiceErrorListener errorListener) {
        // The user and organization are required because createOnboardingService reads both
        // without checks. If either is missing, the error listener gets a null exception, no
        // request is made and the completion listener is never called.
        if (patientContext == null || patientContext.getUser() == null || patientContext.getOrganization() == null) {
            if (errorListener != null) {
                errorListener.onWebServiceError(null);
            }
            return;
        }
        // The key string is computed now, so the reply is stored under the organization and
        // patient the request was made for.
        final String cacheKey = getCacheKey(patientContext);
        IWebService<NowOnboarding> service = createOnboardingService(patientContext);
        // On an error the cache is left as it was, and only the caller's error listener runs.
        service.setCompleteListener(new OnWebServiceCompleteListener<NowOnboarding>() {
            @Override
            public void onWebServiceComplete(NowOnboarding data) {
                // A null reply removes the entry instead of storing null, so a null from the map
                // always means nothing is cached; the cache is updated before the caller's
                // listener runs, so that listener already sees the new value.
                synchronized (onboardingCache) {
                    if (data != null) {
                        onboardingCache.put(cacheKey, data);
                    } else {
                        onboardingCache.remove(cacheKey);
                    }
                }
                if (completeListener != null) {
                    completeListener.onWebServiceComplete(data);
                }
            }
        }).setErrorListener(errorListener).run();
    }

    private static IWebService<NowOnboarding> createOnboardingService(PatientContext context) {
        IWebService<NowOnboarding> service = new WebService<>(true);
        // getUser needs no check here: loadOnboarding, the only caller, has already rejected a
        // context without a user or organization.
        String baseUrl = context.getPatient() != null ? context.getPatient().getWebServiceUrl(UrlType.Interconnect) : null;
        if (StringUtils.isNullOrWhiteSpace(baseUrl)) {
            baseUrl = context.getUser().getWebServiceUrl(UrlType.Interconnect);
        }
        if (StringUtils.isNullOrWhiteSpace(baseUrl)) {
            baseUrl = UrlProvider.getInstance().getUrlString(UrlType.Interconnect);
        }
        int patientIndex = context.getPatient() instanceof IPEPatientIndex ? ((IPEPatientIndex) context.getPatient()).getPatientIndex() : -1;
        Uri.Builder builder = new Uri.Builder();
        // No slash is added between the base and the version segment, so the base is expected to
        // end in one; appendEncodedPath then supplies the slash before the index, giving B +
        // "_2019/3/MyChartNow/GetOnboarding" for index 3.
        builder.encodedPath(baseUrl + "_2019");
        builder.appendEncodedPath(ONBOARDING_PATH.replace("{PatientIndex}", String.valueOf(patientIndex)));
        service.setUrl(builder.build().toString());
        service.setUserAgent(UserAgentProvider.getInstance().getUserAgentString());
        service.setAuthorization("MyChart " + context.getUser().getToken(TokenType.MyChart));
        service.addHeader("X-Epic-Locale", context.getUser().getLocaleString());
        service.addHeader("X-Epic-DeviceID", context.getUser().getDeviceID());
        service.addHeader("X-Epic-WebsiteName", context.getOrganization().getWebsiteName());
        service.setRequestProcessor(WebProcessorProvider.getRequestProcessor(RequestFormat.JSON));
        service.setResponseProcessor(WebProcessorProvider.getResponseProcessor(ResponseFormat.JSON, NowOnboarding.class, context));
        return service;
    }

    /**
     * A missing organization or patient becomes an empty part; for example website ABC without a
     * patient gives "ABC|", which every patient-less context of that organization shares.
     */
    private static String getCacheKey(PatientContext patientContext) {
        String org = patientContext.getOrganization() != null ? patientContext.getOrganization().getWebsiteName() : "";
        String patient = patientContext.getPatient() != null ? patientContext.getPatient().getIdentifier() : "";
        return org + "|" + patient;
    }

    private static NowOnboarding getCachedOnboarding(PatientContext patientContext) {
        synchronized (onboardingCache) {
            return onboardingCache.get(getCacheKey(patientContext));
        }
    }

    /**
     * @return the features of the stay whose activity is known and that are valid
     */
    private static List<NowFeature> getFeatures(NowOnboarding onboarding) {
        List<NowFeature> features = new ArrayList<>();
        // A null onboarding, encounter or feature list yields an empty list, so callers can
        // iterate without null checks; null features are skipped one by one.
        if (onboarding != null && onboarding.getEncounter() != null && onboarding.getEncounter().getFeatures() != null) {
            for (NowFeature feature : onboarding.getEncounter().getFeatures()) {
                if (feature != null && feature.getActivity() != null && feature.isValid()) {
                    features.add(feature);
                }
            }
        }
        return features;
    }
    //endregion

    //region IMyChartNowComponentAPI
    /**
     * Allowed for a patient who is in a MyChart Now stay (their NowContextId names a context other than None).
     */
    @Override
    public ComponentAccessResult hasAccessForMyChartNow(PatientContext patientContext) {
        // A context whose patient is missing passes this first check and then gets
        // MISSING_SECURITY. So does an ID that getValueFromString cannot map (null), or one that
        // maps to None.
        if (patientContext == null || patientContext.getUser() == null) {
            return ComponentAccessResult.NOT_AUTHENTICATED;
        }
        NowContext nowContext = patientContext.getPatient() == null ? null
                : NowContext.getValueFromString(patientContext.getPatient().getNowContextId());
        return nowContext != null && nowContext != NowContext.None ? ComponentAccessResult.ACCESS_ALLOWED
                : ComponentAccessResult.MISSING_SECURITY;
    }

    @Override
    public Fragment getMyChartNowFullscreenFragment(PatientContext patientContext) {
        return MyChartNowFragment.newInstance(patientContext);
    }

    @Override
    public Fragment getMyChartNowFullscreenFragment(PatientContext patientContext, String deepLinkUrl, boolean showWelcome) {
        return MyChartNowFragment.newInstance(patientContext);
    }

    @Override
    public Fragment getMyChartNowClassicFragment(PatientContext patientContext) {
        return MyChartNowFragment.newInstance(patientContext);
    }

    /**
     * @return the stay's header (encounter, dates, problems) as a widget for other screens
     */
    @Override
    public Fragment getMyChartNowWidgetFragment(PatientContext patientContext) {
        return MyChartNowHeaderFragment.newInstance(patientContext);
    }

    @Override
    public IMyChartNowSwitcher getMyChartNowSwitcherFragment(EncounterContext encounterContext, String activityId) {
        // Without an encounter the caller gets null instead of a switcher; with one, only the
        // activity ID is passed on.
        if (encounterContext == null || encounterContext.getEncounter() == null) {
            return null;
        }
        return MyChartNowSwitcherFragment.newInstance(activityId);
    }

    /**
     * Loads the stay and reports the IDs of its activities (e.g. "WB_RESULTS"), or the generic server error.
     */
    @Override
    public void getMyChartNowActivities(PatientContext patientContext, final OnMyChartNowActivitiesLoaded listener) {
        // IDs follow the order of the server's feature list, skipping invalid features; a null
        // reply gives an empty list, not an error. An incomplete context ends in the error branch
        // below.
        loadOnboarding(patientContext, new OnWebServiceCompleteListener<NowOnboarding>() {
            @Override
            public void onWebServiceComplete(NowOnboarding data) {
                List<String> activities = new ArrayList<>();
                for (NowFeature feature : getFeatures(data)) {
                    activities.add(feature.getActivity().getActivityId());
                }
                listener.myChartNowActivitiesLoaded(activities);
            }
        }, new OnWebServiceErrorListener() {
            @Override
            public void onWebServiceError(WebServiceFailedException exception) {
                // The exception is not passed on; the listener only receives the generic server
                // error string resource.
                listener.myChartNowActivitiesError(R.string.wp_generic_servererror);
            }
        });
    }

    /**
     * @return the server IDs of every context MyChart Now can show (all but None)
     */
    @Override
    public List<String> getMyChartNowAvailableContexts() {
        // The order follows the declaration order of NowContext.values().
        List<String> contexts = new ArrayList<>();
        for (NowContext nowContext : NowContext.values()) {
            if (nowContext != NowContext.None) {
                contexts.add(NowContext.getStringFromValue(nowContext));
            }
        }
        return contexts;
    }

    @Override
    public Intent getMyChartNowDeepLinkIntent(Context context, Map<String, String> params) {
        // setPackage limits resolution to this app's own package, so the view intent is not
        // offered to other apps that handle the same scheme.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getMyChartNowDeepLinkURL(params)));
        intent.setPackage(context.getPackageName());
        return intent;
    }

    /**
     * @return the MyChart Now deep link with the given parameters as its query (in name order)
     */
    @Override
    public String getMyChartNowDeepLinkURL(Map<String, String> params) {
        Uri.Builder builder = Uri.parse(DEEP_LINK_BASE).buildUpon();
        if (params != null) {
            // Copying into a TreeMap sorts the keys, so the same parameters always produce the
            // same string, and pairs with a null value are skipped. For example {page=2, id=1}
            // gives the base followed by ?id=1&page=2, with each value encoded by
            // appendQueryParameter.
            for (Map.Entry<String, String> param : new TreeMap<>(params).entrySet()) {
                if (param.getKey() != null && param.getValue() != null) {
                    builder.appendQueryParameter(param.getKey(), param.getValue());
                }
            }
        }
        return builder.build().toString();
    }

    @Override
    public int getMyChartNowIcon(String nowContextId) {
        NowContext nowContext = NowContext.getValueFromString(nowContextId);
        // 0 is returned in place of an icon resource when the ID is missing, unknown or None.
        return nowContext == null || nowContext == NowContext.None ? 0 : nowContext.getIcon();
    }

    public void setMyChartNowOnboardingURL(String url) {
        onboardingUrl = url;
    }

    @Override
    public String getMyChartNowOnboardingURL() {
        return onboardingUrl;
    }

    @Override
    public String getMyChartNowOtherActivityListTitle(Context context, String nowContextId) {
        NowContext nowContext = NowContext.getValueFromString(nowContextId);
        // A null or unknown ID uses the None context's header instead of failing; the result is
        // null only when that header is null.
        CharSequence header = (nowContext == null ? NowContext.None : nowContext).getActivityHeader(context, null);
        return header == null ? null : header.toString();
    }

    /**
     * Names an activity as the stay names its feature; without one (or before the stay has loaded), by the
     * activity's default name.
     */
    @Override
    public void getTitleForMyChartNowActivity(final Context context, final PatientContext patientContext, final String activityId, final OnMyChartNowActivityTitleLoaded listener) {
        // A cached stay answers at once with no request. Only a miss calls loadOnboarding, whose
        // reply also fills the cache for the next lookup.
        NowOnboarding cached = getCachedOnboarding(patientContext);
        if (cached != null) {
            listener.onTitleLoaded(getTitle(context, patientContext, cached, activityId));
            return;
        }
        loadOnboarding(patientContext, new OnWebServiceCompleteListener<NowOnboarding>() {
            @Override
            public void onWebServiceComplete(NowOnboarding data) {
                listener.onTitleLoaded(getTitle(context, patientContext, data, activityId));
            }
        }, new OnWebServiceErrorListener() {
            @Override
            public void onWebServiceError(WebServiceFailedException exception) {
                // Failures still produce a title: with no onboarding, getTitle finds no features
                // and falls back to the activity's default name.
                listener.onTitleLoaded(getTitle(context, patientContext, null, activityId));
            }
        });
    }

    private static String getTitle(Context context, PatientContext patientContext, NowOnboarding onboarding, String activityId) {
        // An unknown activity ID gives a null title; otherwise the first valid feature with this
        // activity supplies its display name.
        FeatureActivity activity = FeatureActivity.getValueFromActivityId(activityId);
        if (activity == null) {
            return null;
        }
        for (NowFeature feature : getFeatures(onboarding)) {
            if (feature.getActivity() == activity) {
                return feature.getDisplayName(context, patientContext);
            }
        }
        return activity.getDefaultName(context, patientContext);
    }

    /**
     * The stay's badge counts are out of date (the user has seen what an activity counted): the cached stay
     * is dropped, so the next load asks the server for fresh counts.
     */
    @Override
    public void invalidateFeatureBadge(Context context, EncounterContext encounterContext, String activityId) {
        // The whole stay is dropped for the encounter's organization and patient, whatever
        // activityId names, so the next cached lookup has to request it again.
        if (encounterContext != null) {
            synchronized (onboardingCache) {
                onboardingCache.remove(getCacheKey(encounterContext));
            }
        }
    }

    /**
     * Another patient is shown: the cached stays and the "shown" flag are reset.
     */
    @Override
    public void onPatientContextChanged() {
        synchronized (onboardingCache) {
            // Entries for every patient are removed, not only those of the previous patient.
            onboardingCache.clear();
        }
        hasShownForCurrPatient = false;
    }

    @Override
    public void setMyChartNowHasShownForCurrPatient(boolean hasShown) {
        hasShownForCurrPatient = hasShown;
    }
    //endregion
}
