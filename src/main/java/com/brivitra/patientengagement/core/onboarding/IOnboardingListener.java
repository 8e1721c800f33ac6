package com.brivitra.patientengagement.core.onboarding;

/**
 * Told when the onboarding pager is dismissed.
 */
public interface IOnboardingListener {
    void onboardingDismissed(boolean onboardingCompleted);
}
