/*
 * Onboarding host with a single page. newInstance stores the patient context under the host's user
 * context key, and addFragmentsToViewPager passes the host's _userContext on to the page through
 * OnboardingPageFragment.putArgs. The page takes its image, title, description and action label
 * from resources. Tapping its action asks the listener to dismiss the pager with true.
 */
package com.brivitra.patientengagement.infectioncontrol.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.onboarding.OnboardingHostFragment;
import com.brivitra.patientengagement.core.onboarding.OnboardingPageFragment;
import com.brivitra.patientengagement.core.onboarding.OnboardingView;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.infectioncontrol.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Onboarding that explains the covid status before login. Finishing it reports
 * ONBOARDING_ACTION_COMPLETE to the hosting screen, which then turns the feature on.
 */
public class CovidPreloginOnboardingFragment extends OnboardingHostFragment {

    public static CovidPreloginOnboardingFragment newInstance(PatientContext patientContext) {
        CovidPreloginOnboardingFragment fragment = new CovidPreloginOnboardingFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_USER_CONTEXT, patientContext);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void addFragmentsToViewPager(final OnboardingView onboardingView) {
        // The list holds exactly one page, so the pager has nothing to swipe to.
        List<Fragment> pages = new ArrayList<>();
        PreloginCovidPageFragment page = new PreloginCovidPageFragment();
        // _userContext must already hold the context from the arguments when the host builds its
        // pages; putArgs hands it on to the page.
        page.setArguments(OnboardingPageFragment.putArgs(_userContext, false, true));
        pages.add(page);
        onboardingView.setAdapterFragmentList(pages);
    }

    /**
     * The one page of this onboarding.
     */
    public static class PreloginCovidPageFragment extends OnboardingPageFragment {

        @Nullable
        @Override
        public Drawable getImage() {
            // A null theme loads the drawable without theme attributes.
            return ResourcesCompat.getDrawable(getResources(), R.drawable.branding_springboard_covidstatus, null);
        }

        @NonNull
        @Override
        public String getTitle() {
            // Fragment.getResources needs the page to be attached and throws IllegalStateException
            // otherwise, so these getters are only valid while it is attached.
            return getResources().getString(R.string.wp_infection_control_prelogin_onboarding_title);
        }

        @NonNull
        @Override
        public String getDescription() {
            return getResources().getString(R.string.wp_infection_control_prelogin_onboarding_description);
        }

        @NonNull
        @Override
        public String getActionButtonString() {
            return getResources().getString(R.string.wp_infection_control_prelogin_onboarding_action);
        }

        /**
         * The action ("Turn on") ends the onboarding as completed, so the hosting screen turns the feature on.
         */
        @Override
        public void actionTapped() {
            // With no listener set, the tap does nothing.
            if (_listener != null) {
                _listener.dismissPager(true);
            }
        }
    }
}
