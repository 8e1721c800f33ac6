/*
 * Shows one patient's springboard page and fills it with child fragments for goals, care team,
 * activities, campaigns and a now-context section. When the page is both resumed and visible,
 * refreshContent starts the load. If the patient has a now-context id, the activity list is
 * fetched first. Then showActivitiesSection either asks SpringboardCache for goals, care team and
 * campaigns while the loading view shows, or adds the activities section at once. Results come
 * back through static callbacks that hold the fragment weakly. loadSpringboardData then builds a
 * single child transaction, finding existing children by tags that carry the patient index.
 * Scrolling the page marks the campaign cards as viewed.
 */
package epic.mychart.android.library.springboard;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IMyChartNowComponentAPI;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.ToastUtil;

import epic.mychart.android.library.R;
import epic.mychart.android.library.campaigns.CampaignCard;
import epic.mychart.android.library.campaigns.CampaignsListFragment;
import epic.mychart.android.library.campaigns.CampaignsService;
import epic.mychart.android.library.clinical.ClinicalInfoRequests;
import epic.mychart.android.library.clinical.Goal;
import epic.mychart.android.library.fragments.MyChartFragment;
import epic.mychart.android.library.general.PatientAccess;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.sharedmodel.Provider;
import epic.mychart.android.library.utilities.TextFormatter;
import epic.mychart.android.library.utilities.Session;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.List;

/**
 * A Fragment that displays one patient's springboard sections: goals, care team, activities, campaigns and MyChart Now.
 */
public class WPPatientFragment extends MyChartFragment implements CampaignsListFragment.CampaignsListener  {

    /**
     * Read from the arguments in onCreate, and used by every section method for its patient index,
     * now-context id and the child fragments it creates.
     */
    public PatientAccess patientAccess;
    public LinearLayout contentLayout;
    public View loadingContainer;
    public ViewGroup rootView;
    public ScrollView scrollView;
    /**
     * The child section fields cache fragments between loads; each show method first looks in the
     * field, then in the child manager by tag, and only then creates a new instance.
     */
    public CareTeamFragment careTeamFragment;
    public PatientActivitiesFragment activitiesFragment;
    public PatientGoalsFragment goalsFragment;
    public CampaignsListFragment campaignsFragment;
    public Fragment myChartNowFragment;

    private static final String FRAG_PATIENT = ".springboard.WPPatientFragment#_patient";
    /**
     * Child tags get the patient index appended, so a lookup by tag finds only the section created
     * for this patient.
     */
    private static final String FRAG_CAREMEMBER = ".springboard.WPPatientFragment#_careTeamFragment";
    private static final String FRAG_GOALS = ".springboard.WPPatientFragment#_goalsFragment";
    private static final String FRAG_CAMPAIGNS = ".springboard.WPPatientFragment#_campaignsFragment";
    private static final String FRAG_ACTIVITIES = ".springboard.WPPatientFragment#_activitiesFragment";
    private static final String FRAG_MYCHARTNOW = ".springboard.WPPatientFragment#_myChartNowFragment";

    /**
    * Creates a new instance of the fragment with the necessary patient argument.
    * @param patient the patient to display
    */
    public static WPPatientFragment newInstance(PatientAccess patient) {
        WPPatientFragment fragment = new WPPatientFragment();
        Bundle args = new Bundle();
        args.putParcelable(FRAG_PATIENT, patient);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on the arguments bundle set by newInstance, so the fragment must be built through
        // that factory.
        patientAccess = getArguments().getParcelable(FRAG_PATIENT);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // The view starts with content shown by showContent below; showLoading hides it again once
        // a load begins.
        rootView = (ViewGroup) inflater.inflate(R.layout.wp_spr_patient_fragment, container, false);
        contentLayout = (LinearLayout) rootView.findViewById(R.id.wp_fragment_pt_linearlayout);
        loadingContainer = rootView.findViewById(R.id.Loading_Container);
        scrollView = (ScrollView) rootView.findViewById(R.id.wp_fragment_pt_scrollview);
        // Every scroll event marks the campaign cards as viewed. The listener sits on the window's
        // observer only while this view is attached, so views recreated later do not pile up.
        final ViewTreeObserver.OnScrollChangedListener scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                refreshCampaigns();
            }
        };
        scrollView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.getViewTreeObserver().addOnScrollChangedListener(scrollListener);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                v.getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
            }
        });

        IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
        if (theme != null) {
            rootView.setBackgroundColor(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.BACKGROUND_COLOR));
        }

        showContent();

        // Passes the container the view is being created for, so the delayed check below can
        // attach the root view to it.
        addLoadingViewDelayed(container);

        return rootView;
    }

    /**
     * After a 100 ms delay, adds rootView to the container, but only while the container is
     * non-null, rootView is still this fragment's current view and the container does not already
     * hold it.
     */
    public final void addLoadingViewDelayed(final ViewGroup container) {
        final View loading = rootView;

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (container != null && getView() == loading && container.indexOfChild(loading) < 0) {
                    container.addView(loading);
                }
            }
        }, 100);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Loading needs the fragment to be both resumed and visible. This check covers the case
        // where visibility was set before resuming, and setUserVisibleHint covers the reverse
        // order.
        if (getUserVisibleHint()) {
            refreshContent();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Fragment is made visible while already being resumed.
        if (isVisibleToUser && isResumed()) {
            refreshContent();
        }
    }

    /**
     * Loads the content when the fragment is visible; the fragment may be kept in memory while not visible.
     */
    public final void refreshContent() {
        // Skips the refresh when no view has been built yet. A non-blank now-context id first
        // fetches the activity list, whose callback then calls showActivitiesSection; otherwise
        // that method runs at once with no activities.
        if (contentLayout != null) {
            if (!StringUtils.isNullOrWhiteSpace(patientAccess.getNowContextId())) {
                loadMyChartNowActivities (contentLayout);
            } else {
                showActivitiesSection(contentLayout,null);
            }
        }
    }

    public final void loadMyChartNowActivities (LinearLayout contentLayout) {
        // When the component API is not registered, the page falls back to the sections without a
        // fetched activity list.
        IMyChartNowComponentAPI myChartNowAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.MyChartNow,IMyChartNowComponentAPI.class);
        if (myChartNowAPI == null) {
            showActivitiesSection(contentLayout, null);
        } else {
            // Show the loading view while the activities are requested.
            showLoading();
            myChartNowAPI.getMyChartNowActivities(ContextProvider.get().getContext(Session.getServer(), Session.getAuthenticateResponse(), patientAccess), new MyChartNowActivitiesCallback(WPPatientFragment.this));
        }
    }

    /**
     * A callback for requesting MyChart Now Activities
     */
    public static class MyChartNowActivitiesCallback implements IMyChartNowComponentAPI.OnMyChartNowActivitiesLoaded {
        /**
         * A weak reference, so a pending request does not keep a destroyed fragment in memory.
         * Results that arrive after the fragment is gone or no longer added are dropped.
         */
        public final WeakReference<WPPatientFragment> fragmentRef;

        public MyChartNowActivitiesCallback(WPPatientFragment fragment) { this.fragmentRef = new WeakReference<>(fragment) ; }

        @Override
        public void myChartNowActivitiesError(int errorMessageResId) {
            final WPPatientFragment fragment = fragmentRef.get();
            if (fragment != null && fragment.isAdded()) { showActivitiesErrorFor(fragment,errorMessageResId); }
        }

        @Override
        public void myChartNowActivitiesLoaded(List<String> activities) {
            final WPPatientFragment fragment = fragmentRef.get();
            if (fragment != null && fragment.isAdded()) { showActivitiesLoadedFor(fragment,activities); }
        }
    }

    /**
     * The branch depends on whether clinical info or campaigns are available. If either is, the
     * cached data is requested and the sections are built later in loadSpringboardData. If neither
     * is, only the now-context and activities sections are added, in one transaction committed
     * here.
     */
    public final void showActivitiesSection(LinearLayout contentLayout, List<String> activityList) {
        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        if (ClinicalInfoRequests.isClinicalInfoAvailable() || CampaignsService.isCampaignsFeatureAvailable()) {
            // Load the goals, care team and campaigns data. When it is loaded,
            // SpringboardDataCallback's onDataReady method will be called.
            // Before the data is loaded, the loading hud should be displayed.
            showLoading();
            // The callback carries activityList, so the activities fetched earlier reach
            // showActivitiesFragment once the cache answers.
            SpringboardCache.requestData(patientAccess.getPatientIndex(), activityList, new SpringboardDataCallback(WPPatientFragment.this, activityList));
        } else {
            //If NONE of these are available, show the activities section immediately.
            // The MyChart Now path showed the loading view; its section shows with the activities.
            showContent();
            if (!TextFormatter.isNullOrEmpty(patientAccess.getNowContextId())) {
                showMyChartNowFragment(manager, transaction);
            }
            showActivitiesFragment(contentLayout, manager, transaction, activityList);
            transaction.commit();
        }
    }

    /**
     * Collects every section into the caller's transaction. Goals and care team are shown only
     * when both of their lists are non-null, and campaigns only when their list is non-null.
     */
    public final void showAllSections(List<Goal> goalList,
                                 List<Provider> careTeam,
                                 List<CampaignCard> campaignCardList,
                                 List<OrganizationInfo> careTeamOrgs,
                                 final FragmentManager manager,
                                 FragmentTransaction transaction,
                                 LinearLayout contentLayout,
                                 List<String> activityList, boolean isResuming) {

        if (Session.shouldShowNonProductionWarning()) {
            showNonPrdWarning();
        }

        if (!TextFormatter.isNullOrEmpty(patientAccess.getNowContextId())) {
            showMyChartNowFragment(manager, transaction);
        }

        if (goalList != null && careTeam != null) {
            showGoalsFragment(goalList, contentLayout, manager, transaction);
            showCareTeamFragment(careTeam, careTeamOrgs, contentLayout, manager, transaction, isResuming);
        }

        showActivitiesFragment(contentLayout, manager, transaction, activityList);

        if (campaignCardList != null) {
            showCampaignsFragment(campaignCardList, contentLayout, manager, transaction, isResuming);
        }

        // Runs from an asynchronous callback, possibly after the activity has saved its state,
        // where a plain commit would throw. It allows state loss instead, then executes the
        // transaction at once so the sections appear immediately.
        if (!transaction.isEmpty()) {
            transaction.commitAllowingStateLoss();
            manager.executePendingTransactions(); // Force immediate commit
        }
    }

    public void showNonPrdWarning() {
        // Can be reached from a data callback, so the view may not exist yet; then nothing is
        // shown.
        if (getView() == null) { return; }
        View warningBar = getView().findViewById(R.id.wp_spr_non_prd_warning);
        if (warningBar != null) {
            warningBar.setVisibility(View.VISIBLE);
            IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
            if (theme != null) {
                warningBar.setBackgroundColor(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.NEGATIVE_BACKGROUND_COLOR));
            }
        }
    }

    public final void showMyChartNowFragment(final FragmentManager manager, FragmentTransaction transaction) {

        if (myChartNowFragment == null) {
            myChartNowFragment = manager.findFragmentByTag(FRAG_MYCHARTNOW + patientAccess.getPatientIndex());
        }
        // A new now-context fragment is created only when neither the field nor the tag lookup
        // found one, and only if the component API is registered.
        if (myChartNowFragment == null) {
            IMyChartNowComponentAPI myChartNowAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.MyChartNow,IMyChartNowComponentAPI.class);
            if (myChartNowAPI != null) {
                myChartNowFragment = myChartNowAPI.getMyChartNowClassicFragment(ContextProvider.get().getContext(Session.getServer(), Session.getAuthenticateResponse(), patientAccess));
            }
        }

        // The fragment is missing when the MyChart Now component is not available.
        if (myChartNowFragment != null && !myChartNowFragment.isAdded()) {
            transaction.add(R.id.wp_fragment_mychart_now, myChartNowFragment, FRAG_MYCHARTNOW + patientAccess.getPatientIndex());
        }
    }

    /**
     * Shows this fragment's goals section.
     */
    public final void showGoalsFragment(Collection<Goal> goalList, LinearLayout contentLayout, final FragmentManager manager, FragmentTransaction transaction) {
        // If we have goals, display the goals section.
        if (goalList.size() > 0) {
            // goalList is passed only when a new instance is made; a fragment that is already
            // cached or tagged keeps its earlier goals.
            if (goalsFragment == null){
                goalsFragment = (PatientGoalsFragment) manager.findFragmentByTag(FRAG_GOALS + patientAccess.getPatientIndex());
            }
            if (goalsFragment == null) {
                goalsFragment = PatientGoalsFragment.newInstance(goalList);
            }
            if (!goalsFragment.isAdded()) {
                transaction.add(R.id.wp_fragment_pt_goals, goalsFragment, FRAG_GOALS + patientAccess.getPatientIndex());
            }
        }
    }

    /**
     * The isAnimating flag is the isResuming value from the cache callback. With the flag set and
     * a fragment already present, a fresh instance with the new care team replaces it. Otherwise
     * the existing or new fragment is added if needed, and an empty list removes any existing one.
     */
    public final void showCareTeamFragment(Collection<Provider> goalList, List<OrganizationInfo> careTeamOrgs, LinearLayout contentLayout, final FragmentManager manager, FragmentTransaction transaction, boolean isAnimating) {
        if (careTeamFragment == null) {
            careTeamFragment = (CareTeamFragment) manager.findFragmentByTag(FRAG_CAREMEMBER + patientAccess.getPatientIndex());
        }
        if (goalList.size() > 0) {
            if (careTeamFragment == null || !isAnimating) {
                if (careTeamFragment == null) {
                    careTeamFragment = CareTeamFragment.newInstance(goalList, careTeamOrgs);
                }
                if (!careTeamFragment.isAdded()) {
                    transaction.add(R.id.wp_fragment_pt_careteam, careTeamFragment, FRAG_CAREMEMBER + patientAccess.getPatientIndex());
                }
            } else {
                careTeamFragment = CareTeamFragment.newInstance(goalList, careTeamOrgs);
                transaction.replace(R.id.wp_fragment_pt_careteam, careTeamFragment, FRAG_CAREMEMBER + patientAccess.getPatientIndex());
            }
        } else if (careTeamFragment != null) {
            transaction.remove(careTeamFragment);
        }
    }

    public final void showActivitiesFragment(LinearLayout contentLayout, final FragmentManager manager, FragmentTransaction transaction, List<String> activityList) {
        // The activities section is always shown; like the goals, activityList reaches only a
        // newly created instance.
        if (activitiesFragment == null) {
            activitiesFragment = (PatientActivitiesFragment) manager.findFragmentByTag(FRAG_ACTIVITIES + patientAccess.getPatientIndex());
        }
        if (activitiesFragment == null) {
            activitiesFragment = PatientActivitiesFragment.newInstance(patientAccess, activityList);
        }
        if (!activitiesFragment.isAdded()) {
            transaction.add(R.id.wp_fragment_pt_activities, activitiesFragment, FRAG_ACTIVITIES + patientAccess.getPatientIndex());
        }
    }

    public final void showCampaignsFragment(List<CampaignCard> campaignCards, LinearLayout contentLayout, final FragmentManager manager, FragmentTransaction transaction, boolean isAnimating) {

        if (campaignCards.isEmpty()) { return; }

        final String tag = FRAG_CAMPAIGNS + patientAccess.getPatientIndex();

        // A fragment restored by the manager has no listener on it, so dismiss events would not
        // reach this page unless it is set again here.
        if (campaignsFragment == null) {
            //If the fragment already exists, is hidden, or has been "recreated", we need to set the listener again.
            campaignsFragment = (CampaignsListFragment)manager.findFragmentByTag(tag);
            if (campaignsFragment != null) { campaignsFragment.setListener(this); }
        }

        // With isAnimating set, any added campaigns fragment is removed and a new one built from
        // the current cards. Both operations go into the same transaction, so the old one is
        // replaced in one commit.
        if (campaignsFragment == null || isAnimating) {
            if (campaignsFragment != null && campaignsFragment.isAdded()) {
                transaction.remove(campaignsFragment);
            }
            campaignsFragment = CampaignsListFragment.newInstance(patientAccess, campaignCards);
            campaignsFragment.setListener(this);
        }

        if (!campaignsFragment.isAdded()) {
            transaction.add(R.id.wp_fragment_pt_campaigns, campaignsFragment, tag);
        }
    }

    public final void showContent() {
        contentLayout.setVisibility(View.VISIBLE);
        loadingContainer.setVisibility(View.GONE);
    }

    public final void showLoading() {
        contentLayout.setVisibility(View.GONE);
        loadingContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the error as a toast when a context is available, then still loads the remaining
     * sections without activities.
     */
    public final void onActivitiesError(int errorMessage) {
        Context context = getContext();
        if (context != null) {
            ToastUtil.makeErrorText(context, errorMessage,Toast.LENGTH_SHORT).show();
        }

        showActivitiesSection(contentLayout, null);
    }

    public final void onActivitiesLoaded(List<String> activities) {
        showActivitiesSection(contentLayout, activities);
    }

    // Marks the campaign cards as viewed; called whenever the springboard is scrolled.
    public final void refreshCampaigns() {
        // Called on every scroll event, so the isAdded check keeps it from reaching a fragment
        // that is not yet in the page.
        if (campaignsFragment != null && campaignsFragment.isAdded()) {
            campaignsFragment.markCardsViewed();
        }
    }

    @Override
    public void onAllCampaignsDismissed() {
        // Uses a plain commit, unlike showAllSections.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.remove(campaignsFragment);
        transaction.commit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    //region Callback Classes/Methods
    /**
     * Callback for cached Springboard data
     */
    public static class SpringboardDataCallback implements SpringboardCache.CacheListener {
        /**
         * Captured when the request is made and handed back unchanged with the cached data.
         */
        public final WeakReference<WPPatientFragment> fragmentRef;
        public final List<String> activityList;

        public SpringboardDataCallback(WPPatientFragment fragment, List<String> list) {
            this.fragmentRef = new WeakReference<>(fragment);
            this.activityList = list;
        }

        @Override
        public void onDataReady(List<Goal> goalList, List<Provider> careteamList, List<CampaignCard> campaignList, List<OrganizationInfo> careTeamOrgs, boolean isAnimating) {
            final WPPatientFragment fragment = fragmentRef.get();
            // Drops data for a fragment that was collected or is no longer added, so no
            // transaction runs on a detached fragment.
            if (fragment != null && fragment.isAdded()) { fragment.loadSpringboardData(goalList, careteamList, campaignList, careTeamOrgs, this.activityList, isAnimating); }
        }
    }

    public static void refreshCampaignsFromScroll(WPPatientFragment fragment) {
        fragment.refreshCampaigns();
    }
    /**
     * These static helpers let the static callback classes reach the instance methods.
     */
    public static void showActivitiesErrorFor(WPPatientFragment fragment, int errorResId) { fragment.onActivitiesError(errorResId); }
    public static void showActivitiesLoadedFor(WPPatientFragment fragment, List<String> activities) { fragment.onActivitiesLoaded(activities); }


    public void loadSpringboardData(List<Goal> goalList, List<Provider> careteamList, List<CampaignCard> campaignCards, List<OrganizationInfo> careTeamOrgs, List<String> activityList, boolean isAnimating) {
        // Hides the loading view that showActivitiesSection turned on before building the
        // sections.
        showContent();
        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        showAllSections(goalList, careteamList, campaignCards, careTeamOrgs, manager, transaction, contentLayout, activityList, isAnimating);
    }
    //endregion
}
