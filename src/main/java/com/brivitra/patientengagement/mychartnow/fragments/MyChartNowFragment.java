/*
 * Loads a patient's onboarding data and builds the screen from child fragments: a header, one
 * widget fragment per permitted widget feature, and one activity fragment. onCreate adds the
 * header. onViewCreated shows a loading view and starts the load. For organizations with how-to
 * videos, it may first fetch an onboarding video URL. Both paths end in showEncounter, which
 * registers the encounter with the ContextProvider, sorts its features, rebuilds the children,
 * commits now or defers the commit, and may launch a welcome screen. As an IComponentHost for its
 * children, it forwards most calls to its own parent host.
 */
package com.brivitra.patientengagement.mychartnow.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.component.NavigationType;
import com.brivitra.patientengagement.core.model.VideoResponse;
import com.brivitra.patientengagement.core.model.VideoResponseViewModel;
import com.brivitra.patientengagement.core.session.BedsideContext;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.session.SupportedFeature;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener;
import com.brivitra.patientengagement.core.webservice.OnWebServiceErrorListener;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;
import com.brivitra.patientengagement.mychartnow.MyChartNowComponentAPI;
import com.brivitra.patientengagement.mychartnow.R;
import com.brivitra.patientengagement.mychartnow.models.NowContext;
import com.brivitra.patientengagement.mychartnow.models.NowEncounter;
import com.brivitra.patientengagement.mychartnow.models.NowFeature;
import com.brivitra.patientengagement.mychartnow.models.NowOnboarding;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MyChartNowFragment extends Fragment implements IComponentHost{
    private static final String KEY_PATIENT_CONTEXT = "MyChartNowFragment.KEY_PATIENT_CONTEXT";
    private static final String KEY_IS_ANIMATED = "MyChartNowFragment.KEY_IS_ANIMATED";
    private static final String KEY_IS_SHOWING_WELCOME_MESSAGE = ".mychartnow.fragments.MyChartNowFragment._isShowingWelcomeMessage";
    /**
     * Passed to the welcome screen as its request code; onActivityResult matches on it to tell
     * welcome results from other results.
     */
    private static final int WELCOME_REQUEST_CODE = 1;
    private static final String SHARED_PREF_NOW_KEY = "MyChartNow";
    /**
     * Prefix only; the stored key appends the context type's uniqueIdentifier, "_" and the
     * encounter identifier. For example, "A" and "7" give prefix + "A_7", so each dismissal
     * applies to one context type within one encounter.
     */
    private static final String WELCOME_MESSAGE_DISMISSED_KEY = "com.brivitra.patientengagement.mychartnow.welcomeMessageDismissed_";


    /**
     * Set when the header is added in onCreate; showEncounter binds data to it only if it is
     * non-null.
     */
    private MyChartNowHeaderFragment headerFragment;
    /**
     * The last onboarding model passed to showEncounter with a patient context present; both
     * welcome-message checks and the activity header title read from it.
     */
    private NowOnboarding encounterModel;
    private View loadingView;
    /**
     * Holds a built but uncommitted transaction while the fragment is animated, until
     * commitPendingTransaction runs it.
     */
    private FragmentTransaction pendingTransaction;
    /**
     * Stops the welcome screen from launching twice. It is saved across recreation and cleared
     * when the welcome result returns.
     */
    private boolean isShowingWelcomeMessage;

    //region static methods
    public static Fragment newInstance(PatientContext patientContext) {
        // No animation flag is put in the arguments here, so isAnimated returns false for
        // fragments created this way.
        MyChartNowFragment f = new MyChartNowFragment();
        Bundle args = new Bundle();
        args.putParcelable(MyChartNowFragment.KEY_PATIENT_CONTEXT, patientContext);
        f.setArguments(args);
        return f;
    }
    //endregion

    //region private methods
    private void addHeaderFragment(@NonNull FragmentTransaction transaction) {
        MyChartNowHeaderFragment header = (MyChartNowHeaderFragment) MyChartNowHeaderFragment.newInstance(getPatientContext());
        // Uses replace on the holder, so a later call swaps the header instead of stacking a
        // second one.
        transaction.replace(R.id.header_fragment_holder, header);
        headerFragment = header;
    }

    private void addWidgetFragment(@NonNull FragmentTransaction transaction, @NonNull PatientContext patientContext, @NonNull EncounterContext context, NowFeature feature) {
        Fragment fragment = MyChartNowWidgetFragment.create(patientContext, context, feature);
        // The factory can return null for a feature; such features add nothing to the transaction.
        if (fragment != null) {
            transaction.add(R.id.widget_fragments, fragment);
        }
    }

    private void addActivityFragment(@NonNull FragmentTransaction transaction, @NonNull PatientContext patientContext, @NonNull EncounterContext context, ArrayList<NowFeature> features) {
        // Stays null, giving the activity fragment no header, unless the model, its encounter and
        // the encounter's context type are all present.
        CharSequence cdsTitle = null;
        if(encounterModel != null) {
            NowEncounter encounter = encounterModel.getEncounter();
            if(encounter != null) {
                NowContext contextType = encounter.getContextType();
                if(contextType != null) {
                    cdsTitle = contextType.getActivityHeader(getContext(), patientContext);
                }
            }
        }

        Fragment activityFragment = MyChartNowActivityFragment.newInstance(patientContext, context, features, cdsTitle);
        // Uses replace, so each showEncounter call leaves exactly one activity fragment in the
        // holder.
        transaction.replace(R.id.activity_fragment_holder, activityFragment);
    }

    private void showLoadError(@Nullable WebServiceFailedException e) {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        // The host gets the first chance to handle the failure. The toast is only a fallback when
        // there is no host or it declines.
        if (getComponentHost() != null
                && getComponentHost().handleWebServiceTaskFailed(e)) {
            return;
        }
        if (getActivity() != null) {
            Toast.makeText(getActivity(), R.string.wp_generic_servererror, Toast.LENGTH_SHORT).show();
        }
    }

    private void setPendingTransaction(FragmentTransaction transaction) {
        pendingTransaction = transaction;
    }

    private boolean shouldShowWelcomeMessage(NowContext contextType) {
        // When anything needed to build the preference key is missing, the answer defaults to
        // showing the welcome message.
        if (getContext() == null || contextType == null || encounterModel == null
                || encounterModel.getEncounter() == null) {
            return true;
        }

        SharedPreferences pref = getContext().getSharedPreferences(MyChartNowFragment.SHARED_PREF_NOW_KEY, Context.MODE_PRIVATE);
        // Defaults to false, so a key never written means the message has not been dismissed and
        // should show.
        return !pref.getBoolean(MyChartNowFragment.WELCOME_MESSAGE_DISMISSED_KEY + contextType.uniqueIdentifier() + "_" + encounterModel.getEncounter().getIdentifier(), false);
    }

    private MyChartNowComponentAPI getComponentApi() {
        MyChartNowComponentAPI api = ComponentAPIProvider.getComponentAPIProvider()
                .get(ComponentAPIKey.MyChartNow, MyChartNowComponentAPI.class);
        // When no API is registered under the MyChartNow key, a new default instance is used, so
        // callers never get null.
        return api != null ? api : new MyChartNowComponentAPI();
    }


    private boolean isAnimated() {
        if (getArguments() != null && getArguments().containsKey(KEY_IS_ANIMATED)) {
            return getArguments().getBoolean(KEY_IS_ANIMATED);
        }
        return false;
    }

    private void dismissWelcomeMessage() {
        // With missing data nothing is written, and the message will be offered again next time.
        if (getContext() == null || encounterModel == null || encounterModel.getEncounter() == null) {
            return;
        }
        NowContext contextType = encounterModel.getEncounter().getContextType();
        if (contextType == null) {
            return;
        }
        SharedPreferences.Editor prefEditor = getContext().getSharedPreferences(MyChartNowFragment.SHARED_PREF_NOW_KEY, Context.MODE_PRIVATE).edit();
        prefEditor.putBoolean(MyChartNowFragment.WELCOME_MESSAGE_DISMISSED_KEY + contextType.uniqueIdentifier() + "_" + encounterModel.getEncounter().getIdentifier(), true);
        // apply writes in the background. A read soon after in this process already sees the new
        // value.
        prefEditor.apply();
    }

    private void maybeShowWelcomeMessage(){
        // Returns early if the message is already up, no model is stored, or the stored preference
        // says it was dismissed.
        if (isShowingWelcomeMessage || encounterModel == null || !shouldShowWelcomeMessage(encounterModel.getContextType())){
            return;
        }
        // Set before launching, so another showEncounter call, such as a second LiveData emission,
        // does not start a second welcome screen.
        isShowingWelcomeMessage = true;
        MyChartNowWelcomeFragment.startWelcome(this, getPatientContext(), encounterModel, WELCOME_REQUEST_CODE);

    }
    //endregion

    //region public methods
    public void commitPendingTransaction() {
        if (pendingTransaction != null) {
            // commitAllowingStateLoss lets a deferred transaction run even after state was saved,
            // since the deferral can outlast that point.
            pendingTransaction.commitAllowingStateLoss();
        }
        // Cleared after committing, so a repeated call does nothing.
        pendingTransaction = null;
    }

    public void showEncounter(@NonNull NowOnboarding encounterModel) {
        // The loading view is hidden even when the method returns early below.
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        PatientContext patientContext = getPatientContext();
        NowEncounter nowEncounter = encounterModel.getEncounter();
        if (patientContext == null) {
            return;
        }

        // Stored before the view check, so the welcome-message logic can use the model even if the
        // view is gone now.
        this.encounterModel = encounterModel;

        if(getView() == null) {
            return;
        }

        //get the encounter's context from the context provider
        ContextProvider contextProvider = ContextProvider.get();
        // The encounter must be registered before the lookup below, or getContext could not find a
        // context for it.
        contextProvider.updateEncounters(patientContext.getOrganization(), patientContext.getUser(), patientContext.getPatient(), Collections.singletonList(nowEncounter));
        BedsideContext context = contextProvider.getContext(patientContext.getOrganization(), patientContext.getUser(), patientContext.getPatient(), nowEncounter);
        // Without a bedside context, no children are rebuilt and no welcome message is offered.
        if (context == null) {
            return;
        }

        //sort the features
        ArrayList<NowFeature> activityFeatures = new ArrayList<>();
        ArrayList<NowFeature> widgetFeatures = new ArrayList<>();
        ArrayList<NowFeature> plusFeatures = new ArrayList<>();
        for (NowFeature f : nowEncounter.getFeatures()) {
            // Widget is tested first, so a feature that is both a widget and a plus button goes to
            // the widget list. Features that are neither become activity features.
            if (f.getActivity().isWidget()) {
                widgetFeatures.add(f);
            } else if (f.getActivity().isButtonPlus()) {
                plusFeatures.add(f);
            } else {
                activityFeatures.add(f);
            }
        }

        //update the header fragment
        if (headerFragment != null) {
            headerFragment.bind(encounterModel, plusFeatures);
        }

        //update the desired fragments
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        //clear all the current widget fragments
        List<Fragment> currentFragments = getChildFragmentManager().getFragments();
        // Every existing widget fragment is removed in the same transaction that adds the new
        // ones. Repeated calls replace the widgets instead of duplicating them.
        for (Fragment f : currentFragments) {
            if (f instanceof MyChartNowWidgetFragment) {
                transaction.remove(f);
            }
        }
        //add all the current activity and widget features
        for (NowFeature f : widgetFeatures) {
            // Each widget is security-checked against the encounter context. Activity features are
            // passed on here without this check.
            if (f.getActivity().hasSecurityForEncounter(context)) {
                addWidgetFragment(transaction, patientContext, context, f);
            }
        }
        addActivityFragment(transaction, patientContext, context, activityFeatures);

        // An animated fragment defers the commit to commitPendingTransaction. Otherwise it commits
        // normally when state is not saved, and otherwise allows state loss.
        if (isAnimated()) {
            setPendingTransaction(transaction);
        } else if (canCommitFragmentTransactions()) {
            transaction.commit();
        } else {
            transaction.commitAllowingStateLoss();
        }

        // Runs after the children are committed or deferred, so the welcome screen opens over the
        // built screen.
        maybeShowWelcomeMessage();
    }

    @Nullable
    public IComponentHost getComponentHost() {
        IComponentHost componentHost = null;
        // A parent fragment that is a host takes precedence over a hosting activity. Returns null
        // when neither is a host.
        if (getParentFragment() instanceof IComponentHost) {
            componentHost = (IComponentHost) getParentFragment();
        } else if (getContext() instanceof IComponentHost){
            componentHost = (IComponentHost) getContext();
        }
        return componentHost;
    }

    @Nullable
    public PatientContext getPatientContext() {
        if (getArguments() != null && getArguments().containsKey(MyChartNowFragment.KEY_PATIENT_CONTEXT)) {
            return getArguments().getParcelable(MyChartNowFragment.KEY_PATIENT_CONTEXT);
        }
        return null;
    }

    @Override
    public boolean handleWebServiceTaskFailed(@Nullable WebServiceFailedException e) {
        // Returns false, meaning not handled, when there is no host.
        return getComponentHost() != null && getComponentHost().handleWebServiceTaskFailed(e);
    }

    @Override
    public boolean handleWebServiceTaskFailedAndClose(@Nullable WebServiceFailedException e) {
        return getComponentHost() != null && getComponentHost().handleWebServiceTaskFailedAndClose(e);
    }

    @Override
    public boolean canCommitFragmentTransactions() {
        // Also false before the fragment is attached, which avoids committing to a child manager
        // in an unusable state.
        return isAdded() && !getChildFragmentManager().isStateSaved();
    }

    @Override
    public void setAllowPopUpInterruptions(boolean allowPopUpInterruptions) {
        //ignore
    }

    @Override
    public void setComponentTitle(String title) {
        //ignore
    }

    @Override
    public void launchComponentFragment(Fragment fragment, NavigationType navigationType) {
        if (getComponentHost() != null) {
            getComponentHost().launchComponentFragment(fragment, navigationType);
        }
    }

    @Override
    public void launchComponentFragment(Fragment fragment, NavigationType navigationType, Pair<View, String> sharedElements[]) {
        if (getComponentHost() != null) {
            getComponentHost().launchComponentFragment(fragment, navigationType, sharedElements);
        }
    }

    @Override
    public void closeComponentFragment(int requestCode) {
        // The request code is used as the id to look up the child fragment to remove.
        Fragment frag = getChildFragmentManager().findFragmentById(requestCode);
        if (frag != null && frag.isAdded()) {
            getChildFragmentManager().beginTransaction().remove(frag).commit();
        }
    }

    public MyChartNowHeaderFragment getHeaderFragment(){
        return headerFragment;
    }
    //endregion

    //region androidLifeCycle
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that a recreated fragment does not launch the welcome screen again while it is
        // still showing.
        outState.putBoolean(MyChartNowFragment.KEY_IS_SHOWING_WELCOME_MESSAGE, isShowingWelcomeMessage);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //add the header fragment
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        addHeaderFragment(transaction);
        transaction.commit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.wp_mychart_now_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if(savedInstanceState != null){
            // Restores the flag written in onSaveInstanceState.
            isShowingWelcomeMessage = savedInstanceState.getBoolean(MyChartNowFragment.KEY_IS_SHOWING_WELCOME_MESSAGE);
        }
        final PatientContext patientContext = getPatientContext();

        // Set background to org's background color.
        if (patientContext != null && patientContext.getOrganization() != null) {
            view.setBackgroundColor(patientContext.getOrganization().getTheme().getBrandedColor(getContext(), IPETheme.BrandedColor.BACKGROUND_COLOR));
        }

        loadingView = view.findViewById(R.id.mychart_now_loading_view);
        // Remains visible until showEncounter or showLoadError hides it.
        loadingView.setVisibility(View.VISIBLE);

        final MyChartNowComponentAPI api = getComponentApi();
        api.loadOnboarding(patientContext, new OnWebServiceCompleteListener<NowOnboarding>() {
            @Override
            public void onWebServiceComplete(final NowOnboarding model) {
                // Once the activity is gone, the result is dropped and no UI is built.
                if (getActivity() == null) {
                    // Activity is dying; don't try to do anything with UI.
                    return;
                }

                // Orgs with how-to videos need their video onboarding URL loaded first
                final boolean isOrgThatNeedsVideoOnboardingURLLoaded = getPatientContext().getOrganization().isFeatureAvailable(SupportedFeature.HOW_TO_VIDEOS);
                // Organizations without how-to videos go straight to showing the encounter.
                if(!isOrgThatNeedsVideoOnboardingURLLoaded) {
                    showEncounter(model);
                    return;
                }

                // The LiveData comes from a view model scoped to the activity, so it is shared
                // with other fragments of that activity.
                LiveData<VideoResponse> ld = ViewModelProviders.of(getActivity()).get(VideoResponseViewModel.class).loadVideoLink(getPatientContext(), "OnboardingVideoBedsideMobile");

                Observer<VideoResponse> obs = new Observer<VideoResponse>() {
                    @Override
                    public void onChanged(VideoResponse videoResponse) {

                        // Without an onboarding video URL, loading the onboarding screen just continues
                        if (videoResponse != null && !StringUtils.isNullOrWhiteSpace(videoResponse.getVideoURL())
                        && StringUtils.isNullOrWhiteSpace(api.getMyChartNowOnboardingURL())) {
                            api.setMyChartNowOnboardingURL(videoResponse.getVideoURL());
                        }
                        showEncounter(model);
                    }
                };
                // If a URL is already stored, the LiveData is not observed and the encounter is
                // shown at once.
                if(!StringUtils.isNullOrWhiteSpace(api.getMyChartNowOnboardingURL())) {
                    // Only make a URL request if we don't have the URL loaded yet
                    showEncounter(model);
                    return;
                }
                
                // Without a view there is no view lifecycle owner to observe with, so nothing more
                // happens.
                if (getView() == null) {
                    return;
                }
                // The observation is tied to the view's lifecycle, so updates stop when the view
                // is destroyed. Each emission calls showEncounter again.
                ld.observe(getViewLifecycleOwner(), obs);
            }
        }, new OnWebServiceErrorListener() {
            @Override
            public void onWebServiceError(WebServiceFailedException exception) {
                MyChartNowFragment.this.showLoadError(exception);
            }
        });
        // Runs right after the request starts, whatever its outcome.
        api.setMyChartNowHasShownForCurrPatient(true);
    }
    //endregion

    //region callbacks
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == WELCOME_REQUEST_CODE) {
            // Only result codes 1 and 2 record a dismissal. Any other code leaves the message to
            // be offered again.
            if(resultCode == 1 || resultCode == 2){
                dismissWelcomeMessage();
            }
            // Cleared for every welcome result, so a later showEncounter may offer the message
            // again if it was not dismissed.
            isShowingWelcomeMessage = false;
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
    //endregion
}
