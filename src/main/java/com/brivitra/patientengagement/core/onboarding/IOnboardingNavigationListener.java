package com.brivitra.patientengagement.core.onboarding;

/**
 * Told which button of an onboarding page's navigation control was tapped.
 */
public interface IOnboardingNavigationListener {
    void backTapped();

    void nextTapped();

    void actionTapped();

    void playTapped();
}
