/*
 * Shows a patient's or an encounter's test results in a paged RecyclerView, fetching them in pages
 * from web services and appending each page to an in-memory list. onCreate reads the context and
 * title from the arguments, onCreateView builds the views and adapter, and onViewCreated may
 * install a context switcher before it starts the first load. loadResults picks one of three fetch
 * paths: encounter, patient with per-organization lab entries, or patient by next-page URL. Every
 * reply goes through handleResponse, which drops stale replies by comparing its captured request
 * number with requestCounter. The shared fields testResults, labMaps, nextPage and loadState
 * decide whether onLoadMore fetches more, and a local broadcast receiver, registered in onCreate
 * and removed in onDestroy, reloads the list or redraws the refresh banner.
 */
package com.brivitra.patientengagement.testresults.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.component.IH2GManageMyAccountComponentAPI;
import com.brivitra.patientengagement.core.component.IH2GOrgPopupComponentAPI;
import com.brivitra.patientengagement.core.component.IMyChartNowComponentAPI;
import com.brivitra.patientengagement.core.model.PEOrganizationInfo;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.session.IPEEncounter;
import com.brivitra.patientengagement.core.session.IPEOrganization;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.OrganizationContext;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.session.SupportedFeature;
import com.brivitra.patientengagement.core.ui.CommunityDataSourceRefreshView;
import com.brivitra.patientengagement.core.ui.H2GDataSourceFragment;
import com.brivitra.patientengagement.core.utilities.AlertUtil;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.ToastUtil;
import com.brivitra.patientengagement.core.webservice.IWebService;
import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener;
import com.brivitra.patientengagement.core.webservice.OnWebServiceErrorListener;
import com.brivitra.patientengagement.core.webservice.WebService;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;
import com.brivitra.patientengagement.core.webservice.annotation.UrlType;
import com.brivitra.patientengagement.testresults.R;
import com.brivitra.patientengagement.testresults.TestResultsServiceProvider;
import com.brivitra.patientengagement.testresults.adapter.TestResultsAdapter;
import com.brivitra.patientengagement.testresults.listener.TestResultsListener;
import com.brivitra.patientengagement.testresults.model.NextLabEntry;
import com.brivitra.patientengagement.testresults.model.TestResult;
import com.brivitra.patientengagement.testresults.model.TestResultList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * Fragment that loads and displays recent Patient Test Results.
 */
public class TestResultsFragment extends Fragment implements IMyChartNowComponentAPI.OnMyChartNowContextSwitchListener, TestResultsListener {
    /**
     * Key used for storing/retrieving {@link EncounterContext} contextual data in the fragment arguments.
     */
    protected static final String KEY_ENCOUNTER_CONTEXT = "com.brivitra.patientengagement.testresults.fragments.TestResultsFragment.KEY_ENCOUNTER_CONTEXT";

    /**
     * Key used for storing/retrieving {@link PatientContext} contextual data in the fragment arguments.
     */
    protected static final String KEY_PATIENT_CONTEXT = "com.brivitra.patientengagement.testresults.fragments.TestResultsFragment.KEY_PATIENT_CONTEXT";
    /**
     * Key used for storing/retrieving {@link String} custom title for the component.
     */
    private static final String KEY_ACTIVITY_TITLE = "com.brivitra.patientengagement.testresults.fragments.TestResultsFragment.KEY_ACTIVITY_TITLE";

    /**
     * Looked up in onCreateView; setupList configures this list and must run only after it is
     * assigned there.
     */
    private RecyclerView recyclerView;
    private TextView emptyView;
    private View loadingView;
    private TestResultsAdapter adapter;
    private View switcherContainer;
    private View h2gErrorBanner;
    /**
     * Set in onAttach only when the host context implements IComponentHost; while it is null,
     * updateTitle sets the activity title instead.
     */
    private IComponentHost componentHost;
    private CommunityDataSourceRefreshView refreshBanner;

    /**
     * Created in onViewCreated only for fragments built with an encounter context and only when
     * the component API returns one; otherwise it stays null.
     */
    private IMyChartNowComponentAPI.IMyChartNowSwitcher switcher;
    /**
     * Read lazily from the arguments by getCurrentContext; whenever it is non-null it is returned
     * in preference to patientContext.
     */
    private EncounterContext encounterContext;
    private PatientContext patientContext;
    /**
     * Chooses the encounter or patient data path; set in onCreate from the context's runtime type
     * and changed later by onSwitchContext.
     */
    private boolean isEncounter;
    /**
     * Turned on by handleResponse for patient replies that report a refreshable organization link,
     * and cleared by resets in loadResults unless a context switch lands in the patient view.
     */
    private boolean showRefreshBanner;
    private String activityTitle;
    /**
     * Organization custom strings passed to the adapter; updateAdapter passes postText only once
     * loadState is DONE.
     */
    private String preText;
    private String postText;

    /**
     * Paging link used only by the plain patient path; an empty string means no further page, and
     * resetState puts it back to empty.
     */
    private String nextPage;
    /**
     * Per-organization continuation entries from the last reply on the data-source paths; sent
     * back with the next request so each organization resumes where it stopped.
     */
    private List<NextLabEntry> labMaps = new ArrayList<>();
    /**
     * All results received so far, in arrival order; resets replace the list with a new one rather
     * than clearing it.
     */
    private List<TestResult> testResults = new ArrayList<>();
    /**
     * Set in onCreate from the organization's HAPPY_TOGETHER feature flag; the method of the same
     * name tests instead whether no results are stored yet.
     */
    private boolean hasHappyTogether;
    private LoadState loadState = LoadState.NOT_LOADED;

    //Used to prevent multiple requests that may come out of order from populating the list in the wrong order.
    private int requestCounter = 1;
    /**
     * Listens only between registration in onCreate and unregistration in onDestroy.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent or null action becomes the empty string, so the string switch below
            // cannot throw and falls to the default case.
            String action = intent != null ? intent.getAction() : "";
            if (action == null) {
                action = "";
            }

            switch (action) {
                case "epic.mychart.android.library.utilities.COMMUNITY_CONNECTION_UPDATE":
                    // A connection change invalidates everything loaded, so the list is emptied
                    // and reloaded from the first page.
                    TestResultsFragment.this.resetAndLoad();
                    break;
                case "epic.mychart.android.library.utilities.COMMUNITY_REFRESH_BANNER_NEED_UPDATE":
                    CommunityDataSourceRefreshView.CommunityDataRefreshStatus refreshStatus = (CommunityDataSourceRefreshView.CommunityDataRefreshStatus)
                            intent.getSerializableExtra("epic.mychart.android.library.utilities.COMMUNITY_NOTIFICATION_REFRESH_BANNER_UPDATE_KEY");
                    // Only redraws when the banner is already meant to be shown, so a status
                    // broadcast never makes a hidden banner appear.
                    if (showRefreshBanner) {
                        refreshBanner.updateBannerText(TestResultsFragment.this.getString(R.string.wp_test_results_activity_title).toLowerCase(),
                                R.string.wp_community_organization_out_of_date_warning_testresult, refreshStatus);
                        refreshBanner.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Enum used for tracking the loading state of the Test Results list
     */
    public enum LoadState {
        /**
         * loadResults refuses to start while IN_PROGRESS or after DONE unless it resets first;
         * PARTIALLY_DONE and ERROR let onLoadMore start another request.
         */
        NOT_LOADED, ERROR, IN_PROGRESS, DONE, PARTIALLY_DONE
    }

    /**
     * Creates TestResultsFragment based on encounter context
     * @param context The encounter context
     * @return a TestResultsFragment
     */
    public static TestResultsFragment newInstance(EncounterContext context, String activitytTitle) {
        TestResultsFragment fragment = new TestResultsFragment();
        Bundle arguments = new Bundle();

        // Only the encounter key is stored, so getCurrentContext later returns the encounter and
        // also uses it as the patient context.
        arguments.putParcelable(KEY_ENCOUNTER_CONTEXT, context);
        arguments.putString(KEY_ACTIVITY_TITLE, activitytTitle);

        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Returns an instance of TestResultsFragment based on the patient context
     * @param context The patient context
     * @param activityTitle The Custom title
     * @return a TestResultsFragment
     */
    public static TestResultsFragment newInstance(PatientContext context, String activityTitle) {
        TestResultsFragment fragment = new TestResultsFragment();
        Bundle arguments = new Bundle();

        // Only the patient key is stored, so onCreate leaves isEncounter false and loadResults
        // takes a patient path.
        arguments.putParcelable(KEY_PATIENT_CONTEXT, context);
        arguments.putString(KEY_ACTIVITY_TITLE, activityTitle);

        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Call the INTENT to launch community refresh activity
     */
    private void launchCommunityRefresh(IH2GManageMyAccountComponentAPI iH2GManageMyAccountComponentAPI){
        // Nothing happens when the component API is absent or when it returns no intent.
        if(iH2GManageMyAccountComponentAPI != null){
            // Passes the current patient or encounter context and the TESTRESULT update kind to
            // the component API.
            Intent intent = iH2GManageMyAccountComponentAPI.getCommunityRefreshActivityIntent(getCurrentContext(),getContext(), IH2GManageMyAccountComponentAPI.CommunityUpdateContext.TESTRESULT);
            if (intent != null) {
                startActivity(intent);
            }
        }
    }

    /////////////////////////////////////////////////
    ///////////////////Make Web Services /////////////////////
    /////////////////////////////////////////////////
    private void fetchEncounterResults(EncounterContext context, NextLabEntry[] nextLabEntries, final OnWebServiceCompleteListener<TestResultList> listener, OnWebServiceErrorListener errorListener) {
        // CSN and UCI stay null when the context has no encounter; both are passed to the service
        // factory and again as named request parameters.
        IPEEncounter encounter = context.getEncounter();
        String CSN = null;
        String UCI = null;
        if (encounter != null) {
            CSN = encounter.getIdentifier();
            UCI = encounter.getUniversalIdentifier();
        }
        // The cast to WebService is what lets parameters be added and failed organizations be read
        // back after the call.
        final WebService service = (WebService) TestResultsServiceProvider.getInstance().createEncounterService(context, nextLabEntries, true, CSN, UCI, true);
        service.addParameter("NowEncounterCSN", CSN).addParameter("NowEncounterUCI", UCI).addParameter("nextLabMaps", nextLabEntries).addParameter("showExternal", true);
        service.setCompleteListener(new OnWebServiceCompleteListener<TestResultList>() {
            @Override
            public void onWebServiceComplete(TestResultList result) {
                // Failed organizations are copied from the service onto the result before the
                // caller sees it, so handleResponse can build the error banner from the reply
                // alone.
                result.setFailedOrgs(service.getFailedOrganizations());
                listener.onWebServiceComplete(result);
            }
        }).setErrorListener(errorListener).run();
    }

    /**
     * Runs once from onCreateView; when there is no Android context or no patient context it does
     * nothing and adapter stays null, which updateAdapter tolerates.
     */
    private void setupList(IPETheme theme) {
        if(getContext() != null && getCurrentContext() != null) {
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            String baseResultUrl = "";
            // The base result URL for the adapter comes only from the encounter; patient views get
            // theirs later in updateAdapter.
            if (isEncounter && encounterContext.getEncounter() != null) {
                baseResultUrl = encounterContext.getEncounter().getWebServiceUrl(UrlType.Interconnect);
            }
            // Viewing result details depends on the patient's LABDETAILS security point; with no
            // patient it is false.
            boolean canViewDetails = getCurrentContext().getPatient() != null ? getCurrentContext().getPatient().hasSecurityPoint("LABDETAILS") : false;
            // The adapter starts with an empty list; items arrive later through updateAdapter.
            adapter = new TestResultsAdapter(getCurrentContext(), encounterContext, new ArrayList<TestResult>(), baseResultUrl, canViewDetails, activityTitle, isEncounter);
            recyclerView.setAdapter(adapter);
            recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
            // The fragment receives the adapter's load-more, result-selected and link-selected
            // callbacks.
            adapter.setListener(this);
            if (theme != null) {
                recyclerView.setBackgroundColor(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.BACKGROUND_COLOR));
            }
        }
    }

    /**
     * Serves the plain patient path: the next-page link is appended to the service's base URL, and
     * an empty or whitespace link is replaced by the literal text (null), which is what the first
     * request after a reset sends because resetState sets nextPage to empty.
     */
    private void fetchResultsByUrl(PatientContext context, String nextLink, final OnWebServiceCompleteListener<TestResultList> listener, OnWebServiceErrorListener onWebServiceErrorListener) {
        IWebService<TestResultList> service = TestResultsServiceProvider.getInstance().createService(context)
                .setCompleteListener(listener)
                .setErrorListener(onWebServiceErrorListener);
        // Only a concrete WebService exposes its URL; any other implementation runs with its URL
        // unchanged.
        if (service instanceof WebService) {
            String url = ((WebService)service).getUrl();
            ((WebService) service).setUrl(url + ((StringUtils.isNullOrWhiteSpace(nextLink)) ?
                    "(null)" : nextLink));
        }
        service.run();
    }

    private void fetchPatientResults(PatientContext context, NextLabEntry[] nextLabEntries, final OnWebServiceCompleteListener<TestResultList> listener, OnWebServiceErrorListener errorListener) {
        // Same as the encounter fetch but without encounter identifiers, and it also copies
        // whether any organization link can be refreshed, which handleResponse uses to switch the
        // refresh banner on.
        final WebService service = (WebService) TestResultsServiceProvider.getInstance().createPatientService(context, nextLabEntries, true, true);
        service.addParameter("nextLabMaps", nextLabEntries).addParameter("showExternal", true);
        service.setCompleteListener(new OnWebServiceCompleteListener<TestResultList>() {
            @Override
            public void onWebServiceComplete(TestResultList result) {
                result.setFailedOrgs(service.getFailedOrganizations());
                result.setHasRefreshableOrganizationLink(service.hasRefreshableOrganizationLink());
                listener.onWebServiceComplete(result);
            }
        }).setErrorListener(errorListener).run();
    }
    /////////////////////////////////////////////////////
    /////////////////END OF WEB CALLS //////////////////
    /////////////////////////////////////////////////////

    /**
     * Unregisters the local broadcast receiver.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregistering needs a context for LocalBroadcastManager, so it is skipped when the
        // fragment has none.
        Context context = getContext();
        if (context != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        }
    }

    /////////////////////////////////////////////////
    ///////////////////Process Web Data///////////////
    /////////////////////////////////////////////////

    /**
     * Called when a web response is returned, will check if the response should be applied,
     * if first items have been received yet, and if we have more we can load
     * @param response Test Results response from server
     * @param requestNumber the request number for this response
     */
    private void handleResponse(final TestResultList response, final int requestNumber) {
        //Discard out of date responses
        if (requestNumber != requestCounter || getContext() == null) {
            // Reached for stale or detached replies: e.g. after a reset issues request 3 while
            // request 2 is still pending, reply 2 compares 2 against 3 and returns here, leaving
            // the list untouched.
            return;
        }

        // Hides the full-screen loading view shown for the first page.
        this.showResultsList();
        // Stored on every path, though only the plain patient path sends it back.
        nextPage = response.getNextLabLink();
        // On data-source paths completion is judged from the per-organization entries; otherwise
        // from whether a next-page link remains.
        if (hasDataSource()) {
            // The returned entries replace the old ones and are sent with the next load;
            // Arrays.asList gives a fixed-size list backed by the response array.
            labMaps = Arrays.asList(response.getNextLabEntries());
            loadState = hasIncompleteOrgs() ? LoadState.PARTIALLY_DONE : LoadState.DONE;
        } else {
            labMaps = new ArrayList<>();
            // A non-empty link means another page exists, so onLoadMore may fetch again; an empty
            // link ends paging with DONE.
            loadState = !nextPage.equals("") ? LoadState.PARTIALLY_DONE : LoadState.DONE;
        }
        List<TestResult> retrievedItems = Arrays.asList(response.getTestResults());
        // This only switches the banner on, and only for patient views; switching it off is left
        // to the resets in loadResults.
        if (!isEncounter && !showRefreshBanner && response.hasRefreshableOrganizationLink()) {
            showRefreshBanner = true;
            updateRefreshBanner();
        }
        // New results are appended, so each page extends the list the adapter shows.
        testResults.addAll(retrievedItems);
        // The empty view appears only when nothing has arrived across all pages, not when just
        // this page is empty.
        if(testResults.isEmpty()){
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            // loadState is already set above, so the adapter's loading row and post text reflect
            // this reply.
            updateAdapter();
        }

        this.showH2GErrorBanner(response.getFailedOrgs());
    }

    /**
     * Show a banner if this call did not succesfully get data for orgs
     * @param allOrgs
     */
    private void showH2GErrorBanner(final List<PEOrganizationInfo> allOrgs){
        // Only organizations that failed and are not marked done in labMaps count; with none left
        // the banner keeps its current visibility.
        List<PEOrganizationInfo> unlinkedOrgs = filterUnlinkedOrgs(allOrgs);
        if (unlinkedOrgs.size() == 0){ return; }

        h2gErrorBanner.setVisibility(View.VISIBLE);
        final TextView h2gErrorTextView = h2gErrorBanner.findViewById(R.id.wp_testresults_h2g_error_banner);
        h2gErrorTextView.setText(getString(R.string.wp_test_results_h2g_error));
        h2gErrorBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup comes from the component API on each tap and lists every failed
                // organization passed in, not only the filtered ones.
                IH2GOrgPopupComponentAPI error = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.HappyTogetherOrgPopup, IH2GOrgPopupComponentAPI.class);
                DialogFragment alert = error.getH2gErrorPopup(allOrgs, getString(R.string.wp_test_results_h2g_error_popup_title));

                FragmentManager fragmentManager = getFragmentManager();
                // A detached fragment has no fragment manager, so the tap then shows nothing.
                if (fragmentManager != null) {
                    alert.show(fragmentManager, ".testresults.H2GErrorPopupFragment#TAG_FRAGMENT_TEST_RESULTS_H2G_ERROR_ALERT");
                }
            }
        });
        // For right-to-left resources the text is aligned to its end through gravity.
        if (getResources().getBoolean(R.bool.wp_is_right_to_left)) {
            h2gErrorTextView.setGravity(Gravity.END);
            h2gErrorTextView.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
        }
    }

    /**
     * Filters out orgs for which we were able to succesfully get data for (for this encounter)
     * @param failedOrgs
     * @return
     */
    private List<PEOrganizationInfo> filterUnlinkedOrgs(List<PEOrganizationInfo> failedOrgs){
        List<PEOrganizationInfo> unlinkedOrgs = new ArrayList<>();
        // With no failed organizations the result is empty.
        if(failedOrgs == null || failedOrgs.size() == 0){
            return unlinkedOrgs;
        }
        // labMaps is always empty on the plain patient path, so that path never shows this banner.
        if(labMaps.size() == 0) {
            return unlinkedOrgs;
        }
        // Example: entries for organization A done and B not done, with failed list [A, B], give
        // [B], since A's ID is in processedOrgs.
        HashSet<String> processedOrgs = new HashSet<>();
        for(NextLabEntry nextLab: labMaps){
            if(nextLab.isDone()){
                processedOrgs.add(nextLab.getOrganization().getOrganizationID());
            }
        }

        for(PEOrganizationInfo failedOrg: failedOrgs){
            if(!processedOrgs.contains(failedOrg.getOrganizationID())){
                unlinkedOrgs.add(failedOrg);
            }
        }
        return unlinkedOrgs;
    }

    /**
     * Load the result based on the org and token, will automatically set loading state to loading
     * @param shouldReset Signals if all results should be fetched and the existing responses should be replaces
     * @param isSwitchingContext Keep aggregated data's refresh banner when switching context
     */
    private void loadResults(boolean shouldReset, boolean isSwitchingContext) {
        // A reset clears paging state, the empty view and the error banner first, so the state
        // check below then lets this load proceed.
        if (shouldReset) {
            this.resetState();
            emptyView.setVisibility(View.GONE);
            // The refresh banner flag survives only a context switch into the patient view; plain
            // resets and any encounter view clear it.
            if (!isSwitchingContext || isEncounter) {
                showRefreshBanner = false;
            }
            updateRefreshBanner();
        }

        // Blocks overlapping loads and loads after the last page; e.g. onLoadMore while
        // IN_PROGRESS returns here without a request.
        if (loadState == LoadState.IN_PROGRESS || loadState == LoadState.DONE) { return; }
        loadState = LoadState.IN_PROGRESS;

        // The method is true only while testResults is empty, so the full-screen loading view
        // shows for the first page and later pages rely on the adapter's loading row.
        if (hasHappyTogether()) {
            this.showLoading();
        }

        // Pre-increment gives each request a fresh number that the callbacks capture and
        // handleResponse compares with requestCounter.
        int requestCount = ++requestCounter;
        // Uses the feature field, not the method: organizations with the feature page by lab
        // entries for both views.
        if (hasHappyTogether) {
            if (isEncounter) {
                // The current lab entries are sent as an array; it is empty on the first request
                // after a reset.
                fetchEncounterResults(encounterContext, labMaps.toArray(new NextLabEntry[labMaps.size()]), new OnWebServiceCompleteListener<TestResultList>() {
                    @Override
                    public void onWebServiceComplete(TestResultList result) {
                        handleResponse(result, requestCount);
                    }
                }, new OnWebServiceErrorListener() {
                    @Override
                    public void onWebServiceError(WebServiceFailedException e) {
                        // An error sets loadState to ERROR, which allows the next onLoadMore or
                        // reset to try again.
                        showServerError();
                    }
                });
            } else {
                // getCurrentContext returns the encounter when one exists, so after a switch to
                // the patient view this still sends the encounter context as a PatientContext.
                fetchPatientResults(getCurrentContext(), labMaps.toArray(new NextLabEntry[labMaps.size()]), new OnWebServiceCompleteListener<TestResultList>() {
                    @Override
                    public void onWebServiceComplete(TestResultList result) {
                        TestResultsFragment.this.handleResponse(result, requestCount);
                    }
                }, new OnWebServiceErrorListener() {
                    @Override
                    public void onWebServiceError(WebServiceFailedException e) {
                        showServerError();
                    }
                });
            }
        } else if (isEncounter) {
            // Without the feature, encounter views still take the lab-entry path, which is why
            // hasDataSource treats them as data-source replies.
            fetchEncounterResults(encounterContext, labMaps.toArray(new NextLabEntry[labMaps.size()]), new OnWebServiceCompleteListener<TestResultList>() {
                @Override
                public void onWebServiceComplete(TestResultList result) {
                    handleResponse(result, requestCount);
                }
            }, new OnWebServiceErrorListener() {
                @Override
                public void onWebServiceError(WebServiceFailedException e) {
                    showServerError();
                }
            });

        } else {
            // Only patient views without the feature page through nextPage links.
            fetchResultsByUrl(getCurrentContext(), nextPage, new OnWebServiceCompleteListener<TestResultList>() {
                @Override
                public void onWebServiceComplete(TestResultList result) {
                    handleResponse(result, requestCount);
                }
            }, new OnWebServiceErrorListener() {
                @Override
                public void onWebServiceError(WebServiceFailedException e) {
                    showServerError();
                }
            });
        }
    }

    /**
     * Every caller except onSwitchContext uses this, so their resets clear the refresh banner.
     */
    private void loadResults(boolean shouldReset) {
        loadResults(shouldReset, false);
    }

    /**
     * Shows the MyChart Now switcher fragment in its container
     */
    private void showSwitcherFragment() {
        // Replaces whatever the switcher container holds with the switcher's fragment in the child
        // fragment manager; switcher must be non-null here.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.wp_testresults_parent_fragment_switcher_layout, switcher.getFragment());
        transaction.commit();
    }

    private void resetState(){
        // Leaves testResults alone; callers that want an empty list replace it themselves before
        // calling loadResults(true).
        loadState = LoadState.NOT_LOADED;
        nextPage = "";
        labMaps = new ArrayList<>();
        h2gErrorBanner.setVisibility(View.GONE);
    }
    /**
     * Show error when server error occurred and set state to error
     */
    private void showServerError(){
        // Toasts and views need a context, so a detached fragment ignores the error.
        if (getContext() == null) { return; }
        this.showResultsList();
        // ERROR lets a later loadResults start a new request.
        loadState = TestResultsFragment.LoadState.ERROR;
        ToastUtil.makeGenericServerErrorText(getContext(), Toast.LENGTH_LONG).show();
    }

    private boolean hasDataSource(){
        // True for encounter views or when the feature flag is set, matching the loadResults
        // branches that send lab entries.
        return isEncounter || hasHappyTogether;
    }

    /**
     * Shows the results list and hides the loading icon
     */
    private void showResultsList(){
        loadingView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Gets the patient context that we are using to display results for. Will check for encounter
     * first and return that if it is set.
     * @return The patient context
     */
    private PatientContext getCurrentContext() {
        // Arguments are read lazily on the first call and cached in the fields; the method returns
        // null when neither key was supplied.
        if (encounterContext == null && getArguments() != null && getArguments().containsKey(KEY_ENCOUNTER_CONTEXT)) {
            encounterContext = getArguments().getParcelable(KEY_ENCOUNTER_CONTEXT);
        }
        if (patientContext == null && getArguments() != null && getArguments().containsKey(KEY_PATIENT_CONTEXT)) {
            patientContext = getArguments().getParcelable(KEY_PATIENT_CONTEXT);
        }

        // EncounterContext is assignable to PatientContext, so the encounter doubles as the
        // patient context.
        if (patientContext == null && encounterContext != null) {
            patientContext = encounterContext;
        }

        return encounterContext == null ? patientContext : encounterContext;
    }

    /**
     * @return true if we have not received any results yet
     */
    private boolean hasHappyTogether() {
        // Tests only whether no results are stored yet; loadResults uses it to choose the
        // full-screen loading view.
        return testResults.size() == 0;
    }

    /**
     * @return true if all of the orgs have not been successfully loaded
     */
    private boolean hasIncompleteOrgs() {
        // No entries counts as incomplete, so such a reply ends in PARTIALLY_DONE and allows
        // another load.
        if (labMaps.size() == 0) { return true; }
        // With a single organization the next item ID decides: a non-empty ID means more remain,
        // whatever the entry's done flag says.
        if (labMaps.size() == 1) { return !labMaps.get(0).getNextItemId().equals(""); }

        // With several organizations, any entry not done keeps loading open.
        for (NextLabEntry nextLabEntry : labMaps) { if (!nextLabEntry.isDone()) { return true; } }
        return false;
    }

    private void resetAndLoad(){
        // resetState keeps testResults, so the list is replaced and the adapter redrawn empty
        // before the reset load.
        testResults = new ArrayList<>();
        updateAdapter();
        loadResults(true);
    }

    /**
     * Updates the list adapter. Will pass in the current list or show the loading if empty.
     */
    private void updateAdapter() {
        recyclerView.setVisibility(View.VISIBLE);

        String baseResultUrl = "";
        // The base URL comes from the encounter in encounter views and from the patient otherwise,
        // staying empty when neither is available.
        if (isEncounter && encounterContext.getEncounter() != null) {
            baseResultUrl = encounterContext.getEncounter().getWebServiceUrl(UrlType.Interconnect);
        } else if (!isEncounter && getCurrentContext().getPatient() != null) {
            baseResultUrl = getCurrentContext().getPatient().getWebServiceUrl(UrlType.Interconnect);
        }
        // adapter is null when setupList found no context; then only the list's visibility
        // changes.
        if (adapter != null) {
            // The fourth argument asks for a loading row while a request runs or more data
            // remains.
            adapter.updateItems(preText,
                    loadState == LoadState.DONE ? postText : null,   //Only show the post text when done
                    testResults,
                    loadState == LoadState.IN_PROGRESS || loadState == LoadState.PARTIALLY_DONE,
                    baseResultUrl,
                    isEncounter);
        }
    }

    /**
     * Shows the loading view and hides the list
     */
    private void showLoading() {
        // Used only for the first page, when the list has nothing to show.
        recyclerView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    private void updateTitle() {
        // A host that implements IComponentHost takes the title; otherwise the activity's title is
        // set.
        if (componentHost != null) {
            componentHost.setComponentTitle(activityTitle);
        } else if (getActivity() != null){
            getActivity().setTitle(activityTitle);
        }
    }

    /*
     * Updates the refresh banner based on the status.
     */
    private void updateRefreshBanner() {
        // The API is looked up on each call and may be null; the banner tap then calls
        // launchCommunityRefresh with null, which does nothing.
        IH2GManageMyAccountComponentAPI happyTogetherAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.HappyTogether, IH2GManageMyAccountComponentAPI.class);
        // Banner setup is done once; later calls only change its text or visibility.
        if (!refreshBanner.isBannerSetup() ) {
            refreshBanner.setupBanner(getContext(), () -> launchCommunityRefresh(happyTogetherAPI));
        }

        if (showRefreshBanner) {
            // Without the API a request to show the banner leaves its visibility unchanged.
            if(happyTogetherAPI == null){
                return;
            }

            // When asynchronous loading is supported the banner is not shown here; a status
            // request is started, and the receiver's refresh-banner case is what shows it in this
            // class.
            if(happyTogetherAPI.canAsynLoadingExternalData()) {
                happyTogetherAPI.setFeatureIsCurrentlyCheckingStatus("47");
                happyTogetherAPI.launchCommunityLoadingStatusRequest(getContext());
            }else {
                // Otherwise the banner is shown at once with NORMAL status.
                refreshBanner.updateBannerText(getString(R.string.wp_test_results_activity_title).toLowerCase(),
                        R.string.wp_community_organization_out_of_date_warning_testresult, CommunityDataSourceRefreshView.CommunityDataRefreshStatus.NORMAL);
                refreshBanner.setVisibility(View.VISIBLE);
            }
        } else {
            refreshBanner.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Hosts that do not implement IComponentHost leave componentHost null.
        if (context instanceof IComponentHost) {
            componentHost = (IComponentHost)context;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Determine whether we are showing results for an encounter
        OrganizationContext currentContext = getCurrentContext();
        // Without a context in the arguments setup stops here, leaving isEncounter and the feature
        // flag false and the receiver unregistered.
        if (currentContext == null) {
            return;
        }
        // The runtime type of the context decides the initial data path.
        isEncounter = currentContext instanceof EncounterContext;
        if (getArguments() != null && getArguments().containsKey(KEY_ACTIVITY_TITLE)) {
            // For patient views this title may be replaced in onCreateView by the organization's
            // custom title.
            activityTitle = getArguments().getString(KEY_ACTIVITY_TITLE);
        }

        IPEOrganization currentOrg = currentContext.getOrganization();
        if (currentOrg != null) {
            // The feature flag stays false when the context has no organization.
            hasHappyTogether = currentOrg.isFeatureAvailable(SupportedFeature.HAPPY_TOGETHER);
        }

        if (getContext() != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("epic.mychart.android.library.utilities.COMMUNITY_CONNECTION_UPDATE");
            filter.addAction("epic.mychart.android.library.utilities.COMMUNITY_REFRESH_BANNER_NEED_UPDATE");
            // Both actions handled by receiver are registered here.
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver, filter);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, as onCreateView must return the view for the fragment
        // manager to attach.
        View view = inflater.inflate(R.layout.wp_testresults_list_fragment, container, false);

        IPETheme theme = null;
        if (getCurrentContext() != null && getCurrentContext().getOrganization() != null) {
            theme = getCurrentContext().getOrganization().getTheme();
            // The background takes the organization theme's branded color; with no organization
            // theme stays null and setupList leaves the list background alone.
            view.setBackgroundColor(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.BACKGROUND_COLOR));
        }

        this.recyclerView = view.findViewById(R.id.wp_testreults_recyclerview);
        // The list starts hidden; showResultsList or updateAdapter make it visible.
        this.recyclerView.setVisibility(View.GONE);
        // setupList needs recyclerView assigned just above.
        this.setupList(theme);

        this.emptyView = view.findViewById(R.id.wp_testresults_empty_view);
        this.emptyView.setText(R.string.wp_test_results_no_data);
        this.emptyView.setVisibility(View.GONE);
        this.loadingView = view.findViewById(R.id.wp_testresults_loading);

        switcherContainer = view.findViewById(R.id.wp_testresults_parent_fragment_switcher_layout);
        this.refreshBanner = view.findViewById(R.id.wp_h2g_refresh_banner);
        // showRefreshBanner is false on first creation, so this normally sets up the banner and
        // hides it.
        updateRefreshBanner();
        this.h2gErrorBanner =  view.findViewById(R.id.wp_testresults_h2g_error_banner_container);
        // Hidden until a reply reports failed organizations that are not done.
        h2gErrorBanner.setVisibility(View.GONE);

        // Unlike the check above, this assumes getCurrentContext returns a context.
        IPEOrganization org = getCurrentContext().getOrganization();
        if (org != null) {
            this.preText = org.getCustomString(getActivity(), IPEOrganization.OrganizationCustomString.TEST_RESULTS_PRE_TEXT);
            this.postText = org.getCustomString(getActivity(), IPEOrganization.OrganizationCustomString.TEST_RESULTS_POST_TEXT);

            // For patient views the organization's custom title replaces any argument title;
            // encounter views keep the argument title.
            if (!isEncounter) {
                this.activityTitle = org.getCustomString(getActivity(), IPEOrganization.OrganizationCustomString.TEST_RESULTS);
            }
        }
        // Falls back to the built-in title when no usable title was found.
        if (StringUtils.isNullOrWhiteSpace(activityTitle)) {
           this.activityTitle = getString(R.string.wp_test_results_activity_title);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reapplies the title and redraws the adapter from the current list and
        // loadState.
        updateTitle();
        updateAdapter();
    }

    @Override
    public void onSwitchContext(IMyChartNowComponentAPI.MyChartNowSwitcherContext context) {
        // Changes which path loadResults takes, empties the list and reloads, passing
        // isSwitchingContext true so the refresh banner is kept when landing in the patient view.
        isEncounter = context == IMyChartNowComponentAPI.MyChartNowSwitcherContext.Encounter;
        testResults = new ArrayList<>();
        updateAdapter();
        loadResults(true, true);
    }

    ///////////////////////////////////////////////////
    ///////////////////Link and Show Results ///////////////
    /////////////////////////////////////////////////
    /**
     * TestResultsFragment.LoadMore Listener callback, this will load more items on scroll. Overriding method from TestResultsListener
     */
    @Override
    public void onLoadMore() {
        //Load the next page if we have one, and are not already loading
        loadResults(false);
    }

    @Override
    public void onResultSelected(TestResult result) {
        List<PEOrganizationInfo> orgInfoList = new ArrayList<>();
        // Shows which organization a single result came from in a data-source popup.
        orgInfoList.add(result.getOrganization().toOrganizationInfo());
        DialogFragment alert = H2GDataSourceFragment.newInstance(orgInfoList, result.getName(), true);
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null) {
            alert.show(fragmentManager, ".testresults.H2GErrorPopupFragment#TAG_FRAGMENT_TEST_RESULTS_H2G_ORG_ALERT");
        }
    }

    @Override
    public void onLinkSelected(String url) {
        // The link URL is shown as the message of an alert with an OK button.
        AlertUtil.AlertDialogFragment alert = AlertUtil.makeAlertFragment(getContext(), ContextProvider.get().getContext(), null, url, true);
        alert.addOKButton(getContext(), null);
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null) {
            alert.show(fragmentManager, null);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // encounterContext is filled by getCurrentContext during onCreate, so the switcher is only
        // offered to fragments built with an encounter.
        if(encounterContext != null) {
            IMyChartNowComponentAPI api = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.MyChartNow, IMyChartNowComponentAPI.class);
            if (api != null) {
                switcher = api.getMyChartNowSwitcherFragment(encounterContext, "WB_RESULTS");
                if (switcher != null) {
                    showSwitcherFragment();
                    // Syncs isEncounter with the switcher's starting selection and starts a load
                    // for it.
                    onSwitchContext(switcher.getCurrentContext());
                }
            }
        } else {
            // Patient-only fragments have no switcher, so its container is hidden.
            switcherContainer.setVisibility(View.GONE);
        }
        // When onSwitchContext ran just above, this second reset raises requestCounter again and
        // clears the refresh banner flag, so the reply to that earlier request is dropped in
        // handleResponse and only this request fills the list.
        loadResults(true);
    }
}
