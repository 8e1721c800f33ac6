package com.brivitra.patientengagement.core.onboarding;

/**
 * What an onboarding page asks of its pager.
 */
public interface IOnboardingPageFragmentListener {
    void back();

    void next();

    void dismissPager(boolean isEarlyExit);
}
