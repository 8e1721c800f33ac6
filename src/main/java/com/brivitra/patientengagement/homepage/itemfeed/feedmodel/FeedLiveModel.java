/*
 * Keeps a per-person item feed in an observable list, loads it through a data source, and keeps it
 * current after feed-invalidation broadcasts. observeFeed registers the broadcast receiver and
 * creates the LiveData, and loadFeed fetches a mixed feed whose result passes through updateFeed.
 * updateFeed reorders the subjects by person, publishes them and audits the leading subject's
 * explore-more items. A shared loading status inherited from LiveModel guards against overlapping
 * loads and makes late callbacks after cancelLoad do nothing. When an invalidation arrives while
 * nobody observes the feed, the refresh is deferred until onActivated.
 */
package com.brivitra.patientengagement.homepage.itemfeed.feedmodel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.ComponentAccessResult;
import com.brivitra.patientengagement.core.component.IMessagingComponentAPI;
import com.brivitra.patientengagement.core.component.IMyChartNowComponentAPI;
import com.brivitra.patientengagement.core.component.IMyChartRefComponentAPI;
import com.brivitra.patientengagement.core.model.LiveModel;
import com.brivitra.patientengagement.core.model.PEOrganizationInfo;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPEPatient;
import com.brivitra.patientengagement.core.session.IPEPerson;
import com.brivitra.patientengagement.core.session.IPEUser;
import com.brivitra.patientengagement.core.session.OrganizationContext;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.session.SupportedFeature;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.webservice.IWebService;
import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener;
import com.brivitra.patientengagement.core.webservice.OnWebServiceErrorListener;
import com.brivitra.patientengagement.core.webservice.WebService;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;
import com.brivitra.patientengagement.homepage.itemfeed.audit.ExploreMoreGroup;
import com.brivitra.patientengagement.homepage.itemfeed.audit.ExploreMoreItem;
import com.brivitra.patientengagement.homepage.itemfeed.audit.ExploreMoreServiceFactory;
import com.brivitra.patientengagement.homepage.itemfeed.webservice.items.ErrorFeedItem;
import com.brivitra.patientengagement.homepage.itemfeed.webservice.items.FeedItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Receives onActivated from the feed LiveData so a refresh deferred while the feed was unobserved
 * runs once an observer attaches.
 */
public class FeedLiveModel extends LiveModel implements ActivationAwareLiveData.ActivationListener {

    private static final String MY_CHART_REF_FEED_INVALIDATED = "FeedLiveModel.Feed_Invalidated";

    /**
     * Created lazily by loadFeedData or updateFeed; loadFeed assumes it already exists because it
     * calls setValue on it directly.
     */
    private ActivationAwareLiveData<List<FeedSubject>> feedData;
    /**
     * Set by the broadcast receiver when the feed is invalidated with no active observers, and
     * cleared at the start of every load.
     */
    private boolean refreshPending;
    /**
     * Holds the user context only while a refresh is pending; loadFeed resets it to null.
     */
    private UserContext userContext;
    /**
     * Holds the broadcast's Context only while a refresh is pending, and loadFeed nulls it so the
     * model does not keep it afterwards.
     */
    private Context context;

    private IPEPerson person;
    /**
     * Linked accounts whose order decides the subject order in orderByPerson; both people fields
     * null leaves the order as received.
     */
    private List<IPEPerson> linkedPeople;

    private LocalBroadcastManager broadcastManager;
    private BroadcastReceiver feedReceiver;
    /**
     * Written by outside callers through setFeedLoaded and reset to false by a feed load when the
     * returned organizations are not all among the stored ones.
     */
    private boolean feedLoaded = false;
    /**
     * Organizations last reported as failed by the feed web service, replaced on every feed
     * response that arrives before a cancel.
     */
    private List<PEOrganizationInfo> organizations;

    /**
     * Notified with the organizations reported as failed by the feed request
     */
    public interface OrganizationsCallback {
        void onOrganizationsLoaded(List<PEOrganizationInfo> organizations);
    }

    /**
     * Source of the feed and of item actions
     */
    public interface FeedDataSource {
        void loadItemPage(IPEPerson person, String payloadId, OnWebServiceCompleteListener<ItemActionResponse> completeListener, OnWebServiceErrorListener errorListener);

        void loadFeedPage(UserContext userContext, MixedFeedRequest mixedFeedRequest, OnWebServiceCompleteListener<MixedFeedResponse> completeListener, OnWebServiceErrorListener errorListener, OrganizationsCallback callback);
    }

    /**
     * Default data source that loads the feed and item actions through the item feed web services
     */
    public class FeedRequester implements FeedDataSource {
        /**
         * The private constructor means only this model creates requesters, always as new
         * FeedRequester() bound to this instance.
         */
        private FeedRequester() {
        }

        @Override
        public void loadItemPage(IPEPerson person, String payloadId, final OnWebServiceCompleteListener<ItemActionResponse> completeListener, final OnWebServiceErrorListener errorListener) {
            // The default context is the organization context's first user, so this needs at least
            // one user; the whole request is skipped, with neither listener called, when the
            // organization lacks the HOME_PAGE feature.
            UserContext defaultUserContext = ContextProvider.get().getContext(ContextProvider.get().getContext().getOrganization(), ContextProvider.get().getContext().getUsers().get(0));
            if(defaultUserContext.getOrganization() != null && defaultUserContext.getOrganization().isFeatureAvailable(SupportedFeature.HOME_PAGE)) {
                UserContext uc;
                // Patients get a patient-scoped context; any other person uses the default user
                // context as is.
                if(person instanceof IPEPatient) {
                    uc = ContextProvider.get().getContext(defaultUserContext.getOrganization(), defaultUserContext.getUser(), (IPEPatient) person);
                } else {
                    uc = defaultUserContext;
                }
                String itemPage = "";
                if(payloadId.startsWith("epichttp://")){
                    itemPage = payloadId.substring(11);
                }
                ((WebService) ItemFeedWebServices.getInstance().getFeedAction(uc, itemPage))
                        .setCompleteListener(completeListener)
                        .setErrorListener(errorListener)
                        .run();
            }
        }

        @Override
        public void loadFeedPage(UserContext userContext, MixedFeedRequest mixedFeedRequest, final OnWebServiceCompleteListener<MixedFeedResponse> completeListener, final OnWebServiceErrorListener errorListener, final OrganizationsCallback callback) {
            // Without an organization or the HOME_PAGE feature, the error listener is called with
            // a null exception, which loadFeed's handler accepts and turns into the error feed.
            if(userContext.getOrganization() != null && userContext.getOrganization().isFeatureAvailable(SupportedFeature.HOME_PAGE)) {
                final WebService webService = (WebService) ItemFeedWebServices.getInstance().getMixedFeed(userContext, mixedFeedRequest);
                webService.setCompleteListener(new OnWebServiceCompleteListener<MixedFeedResponse>() {
                    @Override
                    public void onWebServiceComplete(MixedFeedResponse data) {
                        // The organization callback runs before the complete listener, so stored
                        // organizations and feedLoaded are updated before the feed is published.
                        callback.onOrganizationsLoaded(webService.getFailedOrganizations());
                        completeListener.onWebServiceComplete(data);
                    }
                }).setErrorListener(errorListener).run();
            } else{
                errorListener.onWebServiceError(null);
            }

        }

        /**
         *  Audits the explore-more items of the given group when the organization supports explore-more auditing
         */
        public void auditItems(IPEPerson person, ExploreMoreGroup exploreMoreGroup) {
            // Nothing is sent when either argument is null or when no organization or user is
            // available; in that case the audit is skipped without notice.
            if (person != null && exploreMoreGroup != null) {
                OrganizationContext oc = ContextProvider.get().getContext();
                if (oc != null && oc.getOrganization() != null && oc.getUsers() != null && oc.getUsers().size() > 0) {
                    UserContext uc = ContextProvider.get().getContext(oc.getOrganization(), ContextProvider.get().getContext().getUsers().get(0));
                    if (uc != null && uc.getOrganization() != null && uc.getOrganization().isFeatureAvailable(SupportedFeature.EXPLORE_MORE_AUDITING)) {
                        // Only non-blank encrypted ids are collected; a group whose items all lack
                        // ids still sends a request, with an empty list.
                        ArrayList<String> cctIds = new ArrayList<>();
                        for (ExploreMoreItem item : exploreMoreGroup.getExploreMoreItems()) {
                            if (!StringUtils.isNullOrWhiteSpace(item.getEncryptedCctId())) {
                                cctIds.add(item.getEncryptedCctId());
                            }
                        }
                        CctIdsPayload cctIdsPayload = new CctIdsPayload(cctIds);
                        IWebService<AuditViewResponse> service;
                        // Users are audited under the default user context; any other person is
                        // cast to IPEPatient to build a patient context for the same audit call.
                        if (person instanceof IPEUser) {
                            service = ExploreMoreServiceFactory.getService().auditExploreMoreView(uc, cctIdsPayload);
                        } else {
                            PatientContext uc1 = ContextProvider.get().getContext(ContextProvider.get().getContext().getOrganization(), uc.getUser(), (IPEPatient) person);
                            service = ExploreMoreServiceFactory.getService().auditExploreMoreView(uc1, cctIdsPayload);
                        }
                        // The audit is fire-and-forget: no listeners are attached, so its result
                        // and errors are not seen here.
                        service.run();
                    }
                }
            }
        }
    }

    /**
     * Observer that is also told about single removals; onItemRemoved receives the whole current
     * list plus the item that was taken out of it.
     */
    public interface FeedObserver<T, I> extends Observer<T> {
        void onItemRemoved(T observable, I item);

        @Override
        void onChanged(T observable);
    }

    //Returns the feed LiveData and registers for feed invalidation broadcasts
    public LiveData<List<FeedSubject>> observeFeed(final Context context, final UserContext userContext) {
        // The receiver is registered only once, so it keeps the context and user context captured
        // on the first call even when later calls pass others.
        if (feedReceiver == null) { //register for feed invalidation
            feedReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // With no active observer the refresh is deferred, and the receiver's context
                    // and user context are stored for onActivated to use.
                    if (feedData != null && feedData.hasActiveObservers()) { // if the feed is observed, refresh immediately
                        loadFeed(context, userContext, new FeedRequester());
                    } else { //otherwise, only refresh the next time it is observed
                        refreshPending = true;
                        FeedLiveModel.this.userContext = userContext;
                        FeedLiveModel.this.context = context;
                    }
                }
            };
            broadcastManager = LocalBroadcastManager.getInstance(context);
            broadcastManager.registerReceiver(feedReceiver, new IntentFilter(MY_CHART_REF_FEED_INVALIDATED));
        }
        // A LiveData that already exists is returned without reloading; later refreshes come only
        // from broadcasts.
        return loadFeedData(context, userContext, new FeedRequester());
    }

    //Creates the feed LiveData and loads it on first use
    public LiveData<List<FeedSubject>> loadFeedData(Context context, UserContext userContext, FeedDataSource feedRequester) {
        // Only the first call creates the LiveData and triggers a load, so a data source passed on
        // later calls is ignored.
        if (feedData == null) {
            feedData = new ActivationAwareLiveData<>(this);
            loadFeed(context, userContext, feedRequester);
        }
        return feedData;
    }

    //The feed LiveData is being observed
    @Override
    public void onActivated() {
        // Uses the context and user context stored by the receiver, which loadFeed then clears.
        if (refreshPending) { // loadFeed if the feed was invalidated while it was not being observed
            loadFeed(context, userContext, new FeedRequester());
        }
    }

    public void setPeople(IPEPerson person, List<IPEPerson> linkedPeople) {
        // The people are kept only when both are non-null and getIdentifier() returns equal
        // strings. A null on either side always replaces them and reorders
        // any current feed.
        if (!(this.person != null && person != null && TextUtils.equals(this.person.getIdentifier(), person.getIdentifier()))) {
            this.person = person;
            this.linkedPeople = linkedPeople;
            // An existing feed is republished so the new person and linked accounts reorder it at
            // once; with no feed yet the order applies to the next load.
            if (feedData != null && feedData.getValue() != null) {
                updateFeed(feedData.getValue());
            }
        }
    }

    /**
     * Removes the item from the first subject whose list contains it and tells every live
     * observer; the action is sent only when a subject held the item and actionType is not blank.
     */
    public void removeItem(FeedItem item, String actionType) {
        if (item != null && feedData != null && feedData.getValue() != null) {
            FeedSubject foundSubject = null;
            for (FeedSubject subject : feedData.getValue()) {
                if (subject.getFeedItems() != null && subject.getFeedItems().remove(item)) {
                    foundSubject = subject;
                    break;
                }
            }
            if (foundSubject != null) {
                // Observers are weakly held, so ones already collected return null and are
                // skipped.
                for (WeakReference<FeedObserver> observerRef : feedData.getObservers()) {
                    FeedObserver observer = observerRef.get();
                    if (observer != null) {
                        observer.onItemRemoved(feedData.getValue(), item);
                    }
                }
                if (!StringUtils.isNullOrWhiteSpace(actionType)) {
                    // The acting person is resolved from the subject using the organization
                    // context's first user.
                    UserContext defaultUserContext = ContextProvider.get().getContext(ContextProvider.get().getContext().getOrganization(), ContextProvider.get().getContext().getUsers().get(0));
                    handleItemAction(foundSubject.findPerson(defaultUserContext), item, actionType, new FeedRequester());
                }
            }
        }
    }

    /**
     * Every publish path, including load results, error feeds and setPeople, goes through here, so
     * ordering by person always happens before observers see the list.
     */
    public void updateFeed(List<FeedSubject> feedSubjects) {
        if (feedData == null) {
            feedData = new ActivationAwareLiveData<>(this);
        }
        feedSubjects = orderByPerson(person, linkedPeople, feedSubjects);
        feedData.setValue(feedSubjects);
        // Auditing needs a successful load, so the error feed shown after a failure or cancel
        // never triggers it; the audited group belongs to the subject placed first by
        // orderByPerson.
        if (feedData.getValue().size() > 0 && _loadingStatus == LoadingStatus.SUCCESS) {
            new FeedRequester().auditItems(person, feedSubjects.get(0).getExploreMoreGroupItem());
        }
    }

    public void setFeedLoaded(boolean feedLoaded) {
        this.feedLoaded = feedLoaded;
    }

    /**
     * Marking the load canceled first makes the pending success, error and organization callbacks
     * return early, so the error feed shown here is not replaced.
     */
    public void cancelLoad(){
        _loadingStatus = LoadingStatus.CANCELED;
        showErrorFeed();
    }

    public boolean isFeedLoaded(){
        return feedLoaded;
    }

    public List<PEOrganizationInfo> getOrganizations() {
        return organizations;
    }

    public IPEPerson getPerson() {
        return person;
    }

    //Loads the feed from the given data source unless a load is already running
    private void loadFeed(Context context, UserContext userContext, FeedDataSource feedRequester) {
        // Requests while a load is running are dropped rather than queued; a refresh arriving then
        // is lost unless it sets refreshPending after this load.
        if (_loadingStatus == LoadingStatus.LOADING) {
            return;
        }
        refreshPending = false;
        this.userContext = null;
        this.context = null;
        _loadingStatus = LoadingStatus.LOADING;
        // Observers get an empty list right away, so the old items disappear while the request is
        // in flight.
        feedData.setValue(new LinkedList<FeedSubject>()); //sets the current list of items in the observable liveData to an empty list
        MixedFeedRequest request = createRequestParams(context, userContext);
        feedRequester.loadFeedPage(userContext, request, new OnWebServiceCompleteListener<MixedFeedResponse>() {
            @Override
            public void onWebServiceComplete(MixedFeedResponse data) {
                if (_loadingStatus == LoadingStatus.CANCELED) return;
                _loadingStatus = LoadingStatus.SUCCESS;
                // The response list is cleaned in place: null subjects are removed, then null
                // items inside each remaining subject, walking backwards so removals do not shift
                // indices still to be visited.
                List<FeedSubject> data2 = data.getSubjects();
                if (data2 != null) {
                    for (int i = data2.size() - 1; i >= 0; i--) {
                        if (data2.get(i) == null) {
                            data2.remove(i);
                        } else if (data2.get(i).getFeedItems() != null) { //drop null items in feed subjects
                            for (int ii = data2.get(i).getFeedItems().size() - 1; ii >= 0; ii--) {
                                if (data2.get(i).getFeedItems().get(ii) == null) {
                                    data2.get(i).getFeedItems().remove(ii);
                                }
                            }
                        }
                    }
                } else {
                    // A missing subject list becomes an empty list, so a successful load publishes
                    // an empty feed rather than null.
                    data2 = new ArrayList<>();
                }
                updateFeed(data2);
            }
        }, new OnWebServiceErrorListener() {
            @Override
            public void onWebServiceError(WebServiceFailedException error) {
                if (_loadingStatus == LoadingStatus.CANCELED) return;
                _loadingStatus = LoadingStatus.FAILURE;
                if (error != null && error.getSourceException() != null) {
                    error.getSourceException().printStackTrace();
                }
                showErrorFeed();
            }
        }, new OrganizationsCallback(){
            @Override
            public void onOrganizationsLoaded(List<PEOrganizationInfo> organizations){
                // Ignore results after the load was canceled
                if (_loadingStatus == LoadingStatus.CANCELED) {
                    return;
                }
                // Mark the feed as not loaded when the organizations changed
                boolean markUnloaded = false;
                // Only checks that each returned organization is among the stored ones: stored
                // {A,B} with new {A} keeps feedLoaded, new {A,C} clears it, and a null on either
                // side always clears it.
                if(organizations != null && FeedLiveModel.this.organizations != null) {
                    for (PEOrganizationInfo org : organizations) {
                        boolean orgMatch = false;
                        for (PEOrganizationInfo orgStored : FeedLiveModel.this.organizations) {
                            if (orgStored.getOrganizationID().equals(org.getOrganizationID()))
                                orgMatch = true;
                        }
                        if (!orgMatch) {
                            markUnloaded = true;
                            break;
                        }
                    }
                } else {
                    markUnloaded = true;
                }
                if(markUnloaded){
                    feedLoaded = false;
                }
                // Stored even when null, so a null report forces the next comparison to clear
                // feedLoaded as well.
                FeedLiveModel.this.organizations = organizations;
            }
        });
    }

    /**
     * Builds the feed request from optional component APIs; an absent component leaves its
     * defaults, giving false for both login flags, an empty display name, a null appointment CSN
     * and no monitoring card.
     */
    private MixedFeedRequest createRequestParams(Context context, UserContext userContext) {
        List<IMyChartRefComponentAPI.SecondaryLoginMethod> availableSecondaryLoginTypes = new ArrayList<>();
        String appDisplayName = "";
        String monitoredAppointmentCSN = null;
        boolean displayMonitoringCard = false;

        //get passcode/biometrics availability
        IMyChartRefComponentAPI myChartRefComponentAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.MyChartRef, IMyChartRefComponentAPI.class);
        if (myChartRefComponentAPI != null) {
            availableSecondaryLoginTypes = myChartRefComponentAPI.getAvailableSecondaryLoginMethodsToSetUp(context);
            monitoredAppointmentCSN = myChartRefComponentAPI.getMonitoredAppointmentCSN(context);
            displayMonitoringCard = myChartRefComponentAPI.shouldDisplayAppReviewCard();
            appDisplayName = myChartRefComponentAPI.getAppDisplayName(context);
        }

        //get MyChart Now feed parameter
        IMyChartNowComponentAPI myChartNowAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.MyChartNow, IMyChartNowComponentAPI.class);
        // Available contexts are joined with commas, so ["a","b"] becomes "a,b"; without the
        // component the parameter is empty.
        String contexts = myChartNowAPI == null ? "" : TextUtils.join(",", myChartNowAPI.getMyChartNowAvailableContexts());

        //get the primary organization that is loaded
        String primaryOrg = userContext == null || userContext.getOrganization() == null ? "" : userContext.getOrganization().getWebsiteName();

        IMessagingComponentAPI messagesComponent = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.Messages, IMessagingComponentAPI.class);
        boolean disableMOFeedItem = false;
        PatientContext patientContext = null;
        // Access is checked for the first patient of the user context only; with no patients the
        // feed item stays enabled.
        if (userContext != null) {
            if (userContext.getPatients() != null && userContext.getPatients().size() > 0) {
                patientContext = ContextProvider.get().getContext(userContext.getOrganization(), userContext.getUser(), userContext.getPatients().get(0));
            }
        }
        if (messagesComponent != null && patientContext != null) {
            // Any result other than ACCESS_ALLOWED disables the item, including results that are
            // not outright denials.
            disableMOFeedItem = messagesComponent.hasAccessForMOMessages(patientContext) != ComponentAccessResult.ACCESS_ALLOWED;
        }

        return new MixedFeedRequest(context,
                availableSecondaryLoginTypes.contains(IMyChartRefComponentAPI.SecondaryLoginMethod.PASSCODE),
                availableSecondaryLoginTypes.contains(IMyChartRefComponentAPI.SecondaryLoginMethod.BIOMETRIC),
                contexts, primaryOrg, monitoredAppointmentCSN, displayMonitoringCard, disableMOFeedItem,
                appDisplayName);
    }

    /**
     * Two topic ids are handled locally through the component API, with no web call, and are
     * skipped when the component is missing; every other topic sends actionType as the item page
     * to the data source.
     */
    private void handleItemAction(IPEPerson person, FeedItem itemToRemove, String actionType, FeedDataSource feedRequester) {
        int topic = itemToRemove.getTopicId();
        switch (topic) {
            case 43:
                IMyChartRefComponentAPI myChartRefComponentAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.MyChartRef, IMyChartRefComponentAPI.class);
                if(myChartRefComponentAPI != null) {
                    myChartRefComponentAPI.setAppReviewCardDismiss(true);
                }
                break;
            case 701:
                IMyChartRefComponentAPI myChartRefComponentAPI1 = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.MyChartRef, IMyChartRefComponentAPI.class);
                if(myChartRefComponentAPI1 != null) {
                    myChartRefComponentAPI1.setPreventSecondaryLoginAlert();
                }
                break;
            default:
                // Both listeners are empty, so the action's outcome and any error are discarded
                // and the feed is not changed again.
                feedRequester.loadItemPage(person, actionType, new OnWebServiceCompleteListener<ItemActionResponse>() {
                    @Override
                    public void onWebServiceComplete(ItemActionResponse obj) {
                    }
                }, new OnWebServiceErrorListener() {
                    @Override
                    public void onWebServiceError(WebServiceFailedException error) {

                    }
                });
                break;
        }
    }

    /**
     * The error feed is a single subject with no account id holding one ErrorFeedItem; because it
     * goes through updateFeed, it is ordered like any feed but never audited.
     */
    private void showErrorFeed() {
        List<FeedItem> errorFeed = new ArrayList<>();
        ErrorFeedItem item = new ErrorFeedItem();
        errorFeed.add(item);
        FeedSubject mockSubject = new FeedSubject(null, errorFeed);
        List<FeedSubject> subjectList = new ArrayList<>();
        subjectList.add(mockSubject);
        updateFeed(subjectList);
    }

    /**
     * Static and pure apart from mutating the input: matched subjects are removed from subjects,
     * so callers should not reuse that list. With a null person or null linked accounts, the list
     * comes back unchanged.
     */
    public static List<FeedSubject> orderByPerson(IPEPerson person, List<IPEPerson> linkedAccounts, List<FeedSubject> subjects) {
        if (person != null && linkedAccounts != null) {
            List<FeedSubject> orderedSubjects = new ArrayList<>();
            List<IPEPerson> orderedAccounts = linkedAccounts;
            // Each linked account takes at most one subject, the first whose account id matches
            // its identifier ignoring case; the break also stops iterating right after the
            // removal, which avoids a concurrent-modification failure.
            for (IPEPerson account : orderedAccounts) {
                for (FeedSubject subject : subjects) {
                    if (subject.getAccountId() != null && subject.getAccountId().equalsIgnoreCase(account.getIdentifier())) {
                        orderedSubjects.add(subject);
                        subjects.remove(subject);
                        break;
                    }
                }
            }
            // For linked [P1,P2] and subjects [S(P2),S(X),S(P1)], this pass gives [S(P1),S(P2)]
            // and the unmatched S(X) goes last, giving [S(P1),S(P2),S(X)].
            if (subjects.size() > 0) { //append subjects without a linked account to the end
                orderedSubjects.addAll(subjects);
            }
            //move the current person's subject to the front
            int patientIndex = -1;
            for (int i = 0; i < orderedSubjects.size(); i++) {
                if (orderedSubjects.get(i).getAccountId() != null && orderedSubjects.get(i).getAccountId().equalsIgnoreCase(person.getIdentifier())) {
                    patientIndex = i;
                    break;
                }
            }
            // Continuing the example with person P2, index 1 moves to the front, giving
            // [S(P2),S(P1),S(X)]; index 0 or not found (-1) leaves the order alone.
            if (patientIndex > 0) { //if index was found and not already first
                FeedSubject patient = orderedSubjects.get(patientIndex);
                orderedSubjects.remove(patientIndex);
                orderedSubjects.add(0, patient);
            }
            subjects = orderedSubjects;
        }
        return subjects;
    }

    @Override
    public void onCleared() {
        super.onCleared();
        // Unregistering here stops broadcasts from reaching a cleared model; the null checks make
        // a second call, or a model never observed, do nothing.
        if (feedReceiver != null && broadcastManager != null) {
            broadcastManager.unregisterReceiver(feedReceiver);
            feedReceiver = null;
            broadcastManager = null;
        }
    }
}
