/*
 * Gives components the current user and patient contexts, whether the session is fully
 * authenticated, what kind of build and branding the app has, its application id and key, and
 * control of the idle timer.
 */
package com.brivitra.patientengagement.core.component;

import android.content.Context;

import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.session.UserContext;

/**
 * What the hosting application tells the components about the session and the app.
 */
public interface IApplicationComponentAPI extends IComponentAPI {
    UserContext getCurrentUserContext();

    PatientContext getCurrentPatientContext();

    boolean isFullyAuthenticated();

    boolean isTestLibraryExpired();

    boolean isEpicSubmittedApp();

    boolean isSelfSubmittedApp();

    boolean isBrandedApp();

    boolean isInternalBuild();

    boolean isWebSessionToolOn();

    String getApplicationId();

    String getApplicationKey();

    /**
     * The branding values take a Context, unlike the other getters here.
     */
    String getBrandedAppOrgId(Context context);

    String getBrandingLaunchScheme(Context context);

    /**
     * Start, stop and reset all act on the one idle timer of the hosting application.
     */
    void startIdleTimer();

    void stopIdleTimer();

    void resetIdleTimer();
}
