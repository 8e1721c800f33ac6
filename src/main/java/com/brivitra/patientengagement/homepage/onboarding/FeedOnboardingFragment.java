/*
 * Onboarding page that introduces the feed. When the user context has proxy subjects, it shows a
 * mixed-feed description and image instead of the standard ones.
 */
package com.brivitra.patientengagement.homepage.onboarding;

import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.brivitra.patientengagement.core.onboarding.OnboardingPageFragment;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.homepage.R;

public class FeedOnboardingFragment extends OnboardingPageFragment {

    public static FeedOnboardingFragment newInstance(UserContext userContext, boolean scrollEnabled, boolean isestablishedUser) {
        FeedOnboardingFragment fragment = new FeedOnboardingFragment();
        // The arguments are built by the shared putArgs helper from the user context and both
        // flags, and are attached before the fragment is returned.
        Bundle args = OnboardingPageFragment.putArgs(userContext, scrollEnabled, isestablishedUser);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getTitle() {
        return getResources().getString(R.string.wp_home_onboarding_feed_title);
    }

    @Override
    public String getDescription() {
        if(_userContext.hasProxySubjects()) {
            return getResources().getString(R.string.wp_home_onboarding_feed_mixed_description);
        }
        else {
            return getResources().getString(R.string.wp_home_onboarding_feed_description);
        }
    }

    @Override
    public Drawable getImage() {
        // Uses the same proxy check as getDescription, so the text and the picture always agree.
        if(_userContext.hasProxySubjects()) {
            return getResources().getDrawable(R.drawable.onboarding_mixed_feed);
        }
        else {
            return getResources().getDrawable(R.drawable.onboarding_feed);
        }
    }
}
