/*
 * Onboarding page that introduces the proxy selector, with a fixed title, description and image
 * taken from resources.
 */
package com.brivitra.patientengagement.homepage.onboarding;

import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.brivitra.patientengagement.core.onboarding.OnboardingPageFragment;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.homepage.R;

public class ProxyOnboardingFragment extends OnboardingPageFragment {

    public static ProxyOnboardingFragment newInstance(UserContext userContext, boolean scrollEnabled, boolean isestablishedUser) {
        ProxyOnboardingFragment fragment = new ProxyOnboardingFragment();
        // Builds the argument bundle with the shared putArgs helper from the user context and the
        // two flags, and attaches it to the new fragment before returning it.
        Bundle args = OnboardingPageFragment.putArgs(userContext, scrollEnabled, isestablishedUser);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getTitle() {
        return getResources().getString(R.string.wp_home_onboarding_proxies_title);
    }

    @Override
    public String getDescription() {
        return getResources().getString(R.string.wp_home_onboarding_proxies_description);
    }

    @Override
    public Drawable getImage() {
        return getResources().getDrawable(R.drawable.onboarding_proxy_selector);
    }
}
