package epic.mychart.android.library.springboard;

import android.util.SparseArray;

import epic.mychart.android.library.campaigns.CampaignCard;
import epic.mychart.android.library.campaigns.CampaignsService;
import epic.mychart.android.library.clinical.ClinicalInfoRequests;
import epic.mychart.android.library.clinical.Goal;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.sharedmodel.Provider;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.ViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Manages data retrieved for the springboard to avoid unnecessary retrieval.
 * To use the cache, register a listener for in-context data changes.  It will then:
 *  1. If current context is cached, return the currently cached data immediately
 *  2. If the requested data is at least partially uncached, fetch the missing data
 *  3. Notify the listener and any other registered listeners with the in-context data
 * If the cache has been updated at any point, any registered listeners
 *  can be notified automatically and immediately.
 */

public final class SpringboardCache {

    /**
     * A key being present means that data was loaded for the context, even if the list is empty.
     * An absent key means not loaded yet.
     */
    public static final SparseArray<List<Provider>> providersByContext = new SparseArray<>();
    public static final SparseArray<List<Goal>> goalsByContext = new SparseArray<>();
    public static final SparseArray<List<CampaignCard>> campaignsByContext = new SparseArray<>();
    /**
     * Listeners waiting for a context to become fully cached. They are removed as a group once
     * providers, goals and campaigns are all present.
     */
    public static final Map<Integer, List<CacheListener>> pendingListeners = new ConcurrentHashMap<>();
    public static final SparseArray<List<OrganizationInfo>> organizationsByContext = new SparseArray<>();

    public static void clearCampaigns(int context) {
        if (hasCampaigns(context))
        {
            campaignsByContext.remove(context);
        }
    }

    /**
     * Async request to get data relevant to chosen context from the cache.
     * @param context the context to get data for
     * @param filteredFeatureTypes A List<String> of feature types that are filtered out
     * @param listener listener that gives data callbacks upon data completion
     */
    public static void requestData(int context, List<String> filteredFeatureTypes, CacheListener listener) {
        // A filtered-out care team is cached as empty lists, so it counts as loaded and is never
        // fetched.
        if (BaseFeatureType.isFeatureFiltered(BaseFeatureType.CARE_TEAM, filteredFeatureTypes)) {
            putCareTeam(context, Collections.<Provider>emptyList(), Collections.<OrganizationInfo>emptyList());
        }

        // Data is already available, skip the request
        if (hasProviders(context) && hasGoals(context) && hasCampaigns(context)) {
            // Served straight from the cache with isCompleted false. The listener is not
            // registered, so it gets no later callback from this request.
            listener.onDataReady(getGoals(context),    getProviders(context), getCampaigns(context), getOrganizations(context), false);
        } else if (registerListener(context, listener)) {
            // Only a newly registered listener starts loading the missing data
            if(!hasProviders(context)) {loadCareTeam(context);}
            if(!hasGoals(context) ) { loadGoals(context);}
            if(!hasCampaigns(context) ) { loadCampaigns(context);}
        }
    }

    /**
     * Registers a listener for the context, creating the list on first use. Duplicates are
     * detected with equals; a duplicate returns false and is not added again.
     */
    public static boolean registerListener(int context, CacheListener listener)
    {
        if (pendingListeners.get(context) == null) {
            pendingListeners.put(context, new ArrayList<CacheListener>());
        }

        for (CacheListener pendingListener : pendingListeners.get(context)) {
            if (listener.equals(pendingListener)) {
                return false;
            }
        }

        pendingListeners.get(context).add(listener);
        return true;
    }

    public static List<CampaignCard> getCampaigns(int context) {
        if(! hasCampaigns(context))
        {
            return null;
        }

        return campaignsByContext.get(context);
    }

    /**
     * Pending listeners are kept, so they are still notified once the context is fully reloaded.
     */
    public static void clearAll() {
        providersByContext.clear();
        goalsByContext.clear();
        campaignsByContext.clear();
        organizationsByContext.clear();
    }

    /**
     * The put methods synchronize on the class. Without a ready session nothing is stored,
     * no listeners are notified and the pending listeners for the context are dropped.
     */
    public static synchronized void putCampaigns(int context, List<CampaignCard> campaigns) {
        if (ViewUtils.isReady())
        {
            campaignsByContext.put(context, campaigns);
            notifyListeners(context);
        } else {
            pendingListeners.remove(context);
        }
    }

    public static synchronized void putCareTeam(int context, List<Provider> providers, List<OrganizationInfo> organizations) {
        if (ViewUtils.isReady()) {
            // Providers and failed organizations are always stored together for a context.
            providersByContext.put(context, providers);
            organizationsByContext.put(context, organizations);
            notifyListeners(context);
        } else {
            pendingListeners.remove(context);
        }

    }

    public static synchronized void putGoals(int context, List<Goal> goals, boolean hasMoreData) {
        if (ViewUtils.isReady()) {
            goalsByContext.put(context, goals);
            notifyListeners(context);
        } else {
            pendingListeners.remove(context);
        }
    }

    public static List<Provider> getProviders(int context) {
        if(hasProviders(context) == false)
        {
            return null;
        }

        return providersByContext.get(context);
    }

    public static List<OrganizationInfo> getOrganizations(int context) {
        if(hasOrganizations(context) == false)
        {
            return null;
        }
        return organizationsByContext.get(context);
    }

    public static List<Goal> getGoals(int context) {
        if (hasGoals(context) == false) {
            return null;
        }

        return goalsByContext.get(context);
    }

    /**
     * Listeners are removed before being called, so each registration is notified at most once.
     * Until all three kinds of data are cached, nothing is delivered.
     */
    public static void notifyListeners(int context) {
        // Notify the pending listeners once all data is present
        if (hasProviders(context) && hasGoals(context) && hasCampaigns(context)) {
            List<CacheListener> listeners = pendingListeners.remove(context);
            if(listeners != null) {
                for (CacheListener handler : listeners) {
                    if (handler != null) {
                        try {
                            // An exception from one listener is swallowed so the remaining
                            // listeners are still notified.
                            handler.onDataReady(getGoals(context), getProviders(context), getCampaigns(context), getOrganizations(context), true);
                        } catch (Exception ex) {
                            // Ignore failures in a listener
                        }
                    }
                }
            }
        }
    }


    public static void loadCampaigns(final int context) {
        if (CampaignsService.isCampaignsFeatureAvailable()) {
            CampaignsService.loadCampaigns(context, new CampaignsService.CampaignsListCallback() {
                @Override
                public void onLoadCampaignsCompleted(List<CampaignCard> campaignCards) {
                    onCampaignsLoaded(context, campaignCards);
                }

                @Override
                public void onLoadCampaignsFailed() {
                    // A failed load is cached as an empty list so the context can still complete
                    // and pending listeners are released.
                    onCampaignsLoaded(context, Collections.<CampaignCard>emptyList());
                }
            });
        } else {
            putCampaigns(context, Collections.<CampaignCard>emptyList());
        }
    }


    public static void loadCareTeam(final int context) {
        // The context value is used as the patient index when checking whether the widget is
        // enabled.
        if (ClinicalInfoRequests.isProviderWidgetListEnabledFor(Session.getPatientAccess(context))) {
            ClinicalInfoRequests.fetchCareTeam(context, new ClinicalInfoRequests.CareTeamCallback()
            {
                @Override
                public void onGetCareTeam(List<Provider> providers, List<OrganizationInfo> failedOrgs)
                {
                    onCareTeamLoaded(context, providers, failedOrgs);
                }

                @Override
                public void onNotGetCareTeam()
                {
                    // A failed fetch is cached as empty, so it is not retried until the cache is
                    // cleared.
                    onCareTeamLoaded(context, Collections.<Provider>emptyList(), Collections.<OrganizationInfo>emptyList());
                }
            });
        } else {
            putCareTeam(context, Collections.<Provider>emptyList(), Collections.<OrganizationInfo>emptyList());
        }
    }

    /**
     * Helper to fetch goals when the cache is determined to be empty for those goals
     * @param context the context to fetch goals for
     */
    public static void loadGoals(final int context) {
        final boolean reviewEnabled = ClinicalInfoRequests.isGoalsReviewEnabledFor(Session.getPatientAccess(context));
        if (reviewEnabled) {
            ClinicalInfoRequests.fetchGoals(context, "", new ClinicalInfoRequests.GoalsCallback() {
                @Override
                public void onGetGoals(List<Goal> result, boolean hasMoreData)
                {
                    onGoalsLoaded(context, result, hasMoreData);
                }

                @Override
                public void onNotGetGoals()
                {
                    onGoalsLoaded(context, Collections.<Goal>emptyList(), false);
                }
            });
        } else {
            // When goal review is disabled, goals are cached as empty so the context can still
            // complete.
            putGoals(context, Collections.<Goal>emptyList(), false);
        }
    }

    /**
     * Helper to handle clearing out providers from our cache
     */
    public static void clearProviders() {
        // Only providers are cleared. Organizations stay cached, and the next request reloads the
        // care team because hasProviders is then false.
        providersByContext.clear();
    }

    public static void onCampaignsLoaded(int context, List campaigns) {
        putCampaigns(context, campaigns);
    }

    public static void onCareTeamLoaded(int context, List providers, List failedOrgs) {
        putCareTeam(context, providers, failedOrgs);
    }

    public static void onGoalsLoaded(int context, List goals, boolean hasMoreData) {
        putGoals(context, goals, hasMoreData);
    }

    /**
     * indexOfKey is non-negative only when the key is present, whatever list is stored under it.
     */
    public static boolean hasProviders(int context) { return providersByContext.indexOfKey(context) >= 0; }

    public static boolean hasCampaigns(int context) { return campaignsByContext.indexOfKey(context) >= 0; }

    public static boolean hasOrganizations(int context) {return organizationsByContext.indexOfKey(context) >= 0; }

    public static boolean hasGoals(int context) { return goalsByContext.indexOfKey(context) >= 0; }

    public interface CacheListener
    {
        /**
         * Callback for when data is available
         * @param goals the currently cached goals
         * @param providers  the currently cached providers
         * @param campaigns the currently cached campaigns
         * @param organizations the currently cached failed organizations, can be null if none are cached
         * @param isCompleted true when delivered after loading, false when served directly from the cache
         */
        void onDataReady(List<Goal> goals, List<Provider> providers, List<CampaignCard> campaigns, List<OrganizationInfo> organizations, boolean isCompleted);
    }
}
