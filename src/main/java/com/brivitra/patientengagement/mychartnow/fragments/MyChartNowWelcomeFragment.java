/*
 * Presents the welcome screen for a current encounter. startWelcome opens
 * MyChartNowWelcomePopupActivity for a result with a slide-in animation. newInstance places the
 * patient context and onboarding data in the arguments, and onCreateView reads them back. It shows
 * the greeting and header only when the encounter provides them, applies the organization theme
 * and shows the onboarding message. The done button reports to a WelcomeActionListener captured in
 * onAttach. The video button opens the onboarding video for the encounter, and the header
 * animation is released in onDestroy.
 */
package com.brivitra.patientengagement.mychartnow.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IMyChartNowComponentAPI;
import com.brivitra.patientengagement.core.session.BedsideContext;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.ui.BottomButton;
import com.brivitra.patientengagement.core.ui.EmbeddedVideoFragment;
import com.brivitra.patientengagement.core.ui.GifView;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.mychartnow.R;
import com.brivitra.patientengagement.mychartnow.activities.MyChartNowWelcomePopupActivity;
import com.brivitra.patientengagement.mychartnow.models.FeatureActivity;
import com.brivitra.patientengagement.mychartnow.models.NowEncounter;
import com.brivitra.patientengagement.mychartnow.models.NowOnboarding;

public class MyChartNowWelcomeFragment extends Fragment {
    //region args and initialization
    private static final String KEY_PATIENT_CONTEXT = "com.brivitra.patientengagement.mychartnow.fragments.MyChartNowWelcomeFragment.KEY_PATIENT_CONTEXT";
    private static final String KEY_NOW_INFO = "com.brivitra.patientengagement.mychartnow.fragments.MyChartNowWelcomeFragment.KEY_NOW_INFO";
    /**
     * Both values go into the arguments; getPatientContext, getNowInfo and getNowEncounter read
     * only from there.
     */
    public static Fragment newInstance(PatientContext patientContext, NowOnboarding onboarding) {
        Fragment frag = new MyChartNowWelcomeFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_PATIENT_CONTEXT, patientContext);
        args.putParcelable(KEY_NOW_INFO, onboarding);
        frag.setArguments(args);
        return frag;
    }

    /**
     * Does nothing when the fragment, the patient context or its user is null. The request code
     * returns to the given fragment's result callback, and the calling activity uses slide_in for
     * the incoming screen and no exit animation.
     */
    public static void startWelcome(Fragment fragment, PatientContext context, NowOnboarding nowOnboarding, int requestCode) {
        if(fragment != null && context != null && context.getUser() != null) {
            Intent launchWelcomeIntent = MyChartNowWelcomePopupActivity.makeIntent(fragment.getContext(), context, nowOnboarding);
            fragment.startActivityForResult(launchWelcomeIntent, requestCode);
            if(fragment.getActivity() != null) {
                fragment.getActivity().overridePendingTransition(R.anim.slide_in, 0);
            }
        }
    }
    //endregion

    //region interfaces
    public interface WelcomeActionListener {
        void onDone();
    }
    //endregion

    //region UI components
    private TextView greetingLabel;
    private TextView welcomeLabel;
    private GifView headerAnimation;

    private WelcomeActionListener listener;
    //endregion

    //region Fragment lifecycle callbacks

    //Gotta attach to our listener
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener is set only when the host context implements WelcomeActionListener;
        // otherwise the done button has no effect.
        if(context instanceof WelcomeActionListener) {
            listener = (WelcomeActionListener)context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.wp_mychart_now_welcome_fragment, container, false);

        greetingLabel = (TextView)fragmentView.findViewById(R.id.greetingLabel);
        welcomeLabel = (TextView)fragmentView.findViewById(R.id.welcomeLabel);
        TextView onboardingLabel = (TextView)fragmentView.findViewById(R.id.onboardingLabel);
        BottomButton doneButton = (BottomButton)fragmentView.findViewById(R.id.doneButton);
        BottomButton videoButton = (BottomButton)fragmentView.findViewById(R.id.videoButton);

        NowOnboarding nowInfo = getNowInfo();
        NowEncounter nowEncounter = getNowEncounter();
        PatientContext patientContext = getPatientContext();

        // If the encounter, patient context or onboarding data is missing, the view keeps its
        // layout text and neither button is wired.
        if(nowEncounter == null || patientContext == null || nowInfo == null) {
            return fragmentView;
        }

        CharSequence greeting = nowEncounter.getWelcomeGreeting(getContext(), patientContext);
        if(greeting != null) {
            greetingLabel.setText(greeting);
            greetingLabel.setVisibility(View.VISIBLE);
        } else {
            greetingLabel.setVisibility(View.GONE);
        }

        CharSequence welcomeHeader = nowEncounter.getWelcomeHeader(getContext(), patientContext);
        if(welcomeHeader != null) {
            welcomeLabel.setText(welcomeHeader);
            welcomeLabel.setVisibility(View.VISIBLE);
        } else {
            welcomeLabel.setVisibility(View.GONE);
        }

        // applyTheme has to run after greetingLabel and welcomeLabel are assigned above, since it
        // sets their colors.
        applyTheme(patientContext, fragmentView);

        onboardingLabel.setText(nowInfo.getOnboardingMessage());
        doneButton.setOnClickListener(this::onDoneClicked);

        IMyChartNowComponentAPI componentAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.MyChartNow, IMyChartNowComponentAPI.class);
        assert(componentAPI != null);
        // The video button is hidden when no onboarding URL is configured; its click listener is
        // still attached below.
        if(StringUtils.isNullOrWhiteSpace(componentAPI.getMyChartNowOnboardingURL())) {
            videoButton.setVisibility(View.GONE);
        }
        videoButton.setOnClickListener(sender -> onVideoClicked(patientContext, sender));

        // The reveal animation comes from the onboarding context type and is preloaded before it
        // plays.
        int headerAnimationResource = nowInfo.getContextType().getWelcomeHeaderAnimation();
        headerAnimation = (GifView)fragmentView.findViewById(R.id.headerRevealAnimation);
        headerAnimation.preloadGifResources(new int[]{headerAnimationResource});
        headerAnimation.playGifResource(headerAnimationResource, 0);

        return fragmentView;
    }

    @Override
    public void onDestroy() {
        // The animation is released before the superclass teardown.
        if(headerAnimation != null) {
            headerAnimation.release();
        }

        super.onDestroy();
    }

    //Detach from our listener
    @Override
    public void onDetach() {
        // Clearing the listener stops the fragment from keeping a reference to the host after
        // detach.
        listener = null;
        super.onDetach();
    }

    //endregion

    //region style and data
    private PatientContext getPatientContext() {
        if(getArguments() != null && getArguments().containsKey(KEY_PATIENT_CONTEXT)) {
            return getArguments().getParcelable(KEY_PATIENT_CONTEXT);
        } else {
            return null;
        }
    }

    private void applyTheme(PatientContext context, View rootView) {
        // Without an organization theme the method returns, leaving the background and label
        // colors from the layout.
        IPETheme theme = context.getOrganization() != null ? context.getOrganization().getTheme() : null;
        if(theme == null) {
            return;
        }

        rootView.setBackgroundColor(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.BACKGROUND_COLOR));
        greetingLabel.setTextColor(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.HEADER_TEXT_COLOR));
        welcomeLabel.setTextColor(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.HEADER_TEXT_COLOR));
    }

    private NowOnboarding getNowInfo() {
        if(getArguments() != null && getArguments().containsKey(KEY_NOW_INFO)) {
            return getArguments().getParcelable(KEY_NOW_INFO);
        } else {
            return null;
        }
    }

    /**
     * Reads the onboarding arguments twice; null when they or their encounter are absent.
     */
    private NowEncounter getNowEncounter() {
        if(getNowInfo() != null) {
            return getNowInfo().getEncounter();
        }

        return null;
    }

    //endregion

    //region actions
    private void onDoneClicked(View sender) {
        if(listener != null) {
            listener.onDone();
        }
    }

    /**
     * Needs an organization and an encounter identifier. It builds a BedsideContext from the
     * argument patient context and the identifier, then casts the OnboardingVideo launch fragment
     * to EmbeddedVideoFragment and shows it through the fragment manager with an empty tag. The
     * argument patient context is reached only after onCreateView has checked it is non-null.
     */
    private void onVideoClicked(PatientContext patientContext, View sender) {
        if(getPatientContext().getOrganization() != null && getNowEncounter() != null && getNowEncounter().getIdentifier() != null) {
            BedsideContext bedsideContext = ContextProvider.get().getContext(getPatientContext().getOrganization(), getPatientContext().getUser(), getPatientContext().getPatient(), getNowEncounter().getIdentifier());
            Fragment launchFragment = FeatureActivity.OnboardingVideo.getLaunchFragment(patientContext, bedsideContext, null, null);
            FragmentManager manager = getFragmentManager();
            if(manager != null) {
                ((EmbeddedVideoFragment)launchFragment).show(manager, "");
            }
        }
    }
    //endregion
}
