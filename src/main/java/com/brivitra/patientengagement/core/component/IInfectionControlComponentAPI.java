/*
 * Declares what a COVID status component offers: access checks for signed-in and pre-login status,
 * fragments for onboarding and for status, and a pre-login widget view.
 */
package com.brivitra.patientengagement.core.component;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.session.UserContext;

/**
 * The COVID status screens, also before login.
 */
public interface IInfectionControlComponentAPI extends IComponentAPI {
    /**
     * Takes a UserContext rather than a PatientContext, so it answers across the user's patients
     * instead of for one.
     */
    boolean canAnyPatientAccessCovidStatusAndHealthWallet(UserContext userContext);

    ComponentAccessResult hasAccessForCovidStatus(PatientContext patientContext);

    ComponentAccessResult hasAccessForPreloginCovidStatus(PatientContext patientContext);

    Fragment makeCovidPreloginOnboardingFragment(PatientContext patientContext);

    Fragment makeCovidStatusFragment(PatientContext patientContext, String authCode);

    /**
     * The two widget overloads differ only in whether the host is a Fragment or a
     * FragmentActivity.
     */
    View makePreloginCovidStatusWidget(Context context, Fragment parentFragment, IAuthenticationComponentAPI.IPhonebookEntry phonebookEntry, IPETheme theme);

    View makePreloginCovidStatusWidget(Context context, FragmentActivity parentActivity, IAuthenticationComponentAPI.IPhonebookEntry phonebookEntry, IPETheme theme);
}
