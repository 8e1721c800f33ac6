/*
 * Onboarding welcome page with a fixed title, description and image taken from resources, built
 * through the shared putArgs helper.
 */
package com.brivitra.patientengagement.homepage.onboarding;

import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.brivitra.patientengagement.core.onboarding.OnboardingPageFragment;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.homepage.R;

public class WelcomeOnboardingFragment extends OnboardingPageFragment {

    public static WelcomeOnboardingFragment newInstance(UserContext userContext, boolean scrollEnabled, boolean isestablishedUser) {
        WelcomeOnboardingFragment fragment = new WelcomeOnboardingFragment();
        // Unlike the other onboarding pages here, it passes a fourth, string argument to putArgs
        // along with the user context and the two flags.
        Bundle args = OnboardingPageFragment.putArgs(userContext, scrollEnabled, isestablishedUser, "OnboardingVideoWelcomeMobile");
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getTitle() {
        return getResources().getString(R.string.wp_home_onboarding_welcome_title);
    }

    @Override
    public String getDescription() {
        return getResources().getString(R.string.wp_home_onboarding_welcome_description);
    }

    @Override
    public Drawable getImage() {
        return getResources().getDrawable(R.drawable.onboarding_welcome);
    }
}
