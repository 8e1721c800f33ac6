package com.brivitra.patientengagement.core.onboarding;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.R;
import com.brivitra.patientengagement.core.component.IComponentFragment;
import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.session.UserContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Onboarding Fragment
 */
public class OnboardingHostFragment extends Fragment implements IOnboardingListener, IComponentFragment {

    /**
     * Key for the intent used to signify that Onboarding flow has finished.
     */
    public static final String ONBOARDING_ACTION_COMPLETE_INTENT_KEY = "ONBOARDING_ACTION_COMPLETE";

    /**
     * Key for the UserContext.
     */
    public static final String KEY_USER_CONTEXT = "ONBOARDING.KEY_USER_CONTEXT";

    public OnboardingView _onboardingView;
    public IComponentHost _componentHost;
    public List<IOnboardingListener> _additionalListeners = new ArrayList<>();
    public UserContext _userContext;


    /**
     * Create a new instance of the onboarding host fragment
     * @param userContext UserContext to pass into the OnboardingHostFragment
     * @return A new instance of the OnboardingHostFragment
     */
    public static OnboardingHostFragment newInstance(UserContext userContext){
        OnboardingHostFragment onboardingFragment = new OnboardingHostFragment();
        Bundle argBundle = new Bundle();
        // The UserContext goes into the arguments bundle as a Parcelable, so onCreate can read it
        // back even after the fragment is recreated.
        argBundle.putParcelable(KEY_USER_CONTEXT, userContext);
        onboardingFragment.setArguments(argBundle);
        return onboardingFragment;
    }
    public OnboardingHostFragment() {
        // Required public empty constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Use the context as the component host if it supports it.
        if (context instanceof IComponentHost) {
            // The host must implement IComponentHost. onCreateView and onboardingDismissed use
            // _componentHost without a null check.
            _componentHost = (IComponentHost) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() !=null){
            if(getArguments().containsKey(KEY_USER_CONTEXT)){
                // Without this argument _userContext stays null, and the header and navigation
                // views then skip theming.
                _userContext = getArguments().getParcelable(KEY_USER_CONTEXT);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        _onboardingView = (OnboardingView) inflater.inflate(R.layout.wp_core_onboarding_activity, container, false);
        // Only an AppCompatActivity host with a support action bar gets this action bar call.
        if(getContext() instanceof AppCompatActivity) {
            AppCompatActivity activity = (AppCompatActivity) getContext();
            if(activity != null && activity.getSupportActionBar() != null) {
                activity.getSupportActionBar().hide();
            }
        }
        _componentHost.setToolBarExpanded(false);
        return _onboardingView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The target fragment is registered before the loop below, so it is passed to the view
        // along with any other extra listeners.
        if(getTargetFragment() != null && getTargetFragment() instanceof IOnboardingListener){
            _additionalListeners.add((IOnboardingListener)getTargetFragment());
        }
        // Prepare child fragments
        addFragmentsToViewPager(_onboardingView);
        _onboardingView.setUpView(_userContext, this, getChildFragmentManager());

        for (IOnboardingListener listener: _additionalListeners){
            _onboardingView.addAdditionalListener(listener);
        }
    }

    /**
     * Adds all the fragments we need to add to the view
     * Inheriting classes need to override this method to add new fragments for each new onboarding flow
     * @param onboardingView View whose adapter receives the fragments
     */
    public void addFragmentsToViewPager(final OnboardingView onboardingView) {
        // The base implementation supplies an empty list, so it shows no pages. Subclasses
        // override this to supply their pages.
        List<Fragment> themeInfoList = new ArrayList<>();
        onboardingView.setAdapterFragmentList(themeInfoList);
    }

    @Override
    public void onboardingDismissed(boolean onboardingCompleted) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra(ONBOARDING_ACTION_COMPLETE_INTENT_KEY, onboardingCompleted);
        // The result is RESULT_OK whether onboarding was completed or skipped. Only the boolean
        // extra tells them apart. This needs the fragment to be attached to an activity.
        getActivity().setResult(Activity.RESULT_OK, returnIntent);
        _componentHost.closeComponentFragment(getId());
    }

    //Access for Child Fragments

    public IOnboardingPageFragmentListener getOnboardingPageListener() {
        return _onboardingView;
    }

    //Component Fragment Methods

    @Override
    public void onRetainedConfigurationChange() {
        // Do nothing
    }

    @Override
    public boolean handleBackNavigation() {
        // Back handling is decided entirely by the onboarding view's result.
        return _onboardingView.handleBackButton();
    }


}
