/*
 * Decides whether a patient, or any patient of a signed-in user, may see COVID status, and builds
 * the COVID screens and prelogin widget. The base check, hasAccessForCovidStatus, reads
 * organization feature flags and patient security points. The prelogin check and both fragment
 * factories reuse it, so a change to it changes all of them. The factories return null instead of
 * a fragment when access is not ACCESS_ALLOWED. Each widget factory gives the widget a
 * CovidStatusViewModel scoped to the host it is given.
 */
package com.brivitra.patientengagement.infectioncontrol;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.brivitra.patientengagement.core.component.ComponentAccessResult;
import com.brivitra.patientengagement.core.component.IAuthenticationComponentAPI;
import com.brivitra.patientengagement.core.component.IInfectionControlComponentAPI;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPEOrganization;
import com.brivitra.patientengagement.core.session.IPEPatient;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.IPEUser;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.session.SupportedFeature;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.infectioncontrol.model.CovidStatusViewModel;
import com.brivitra.patientengagement.infectioncontrol.ui.CovidPreloginOnboardingFragment;
import com.brivitra.patientengagement.infectioncontrol.ui.CovidStatusFragment;
import com.brivitra.patientengagement.infectioncontrol.views.PreloginCovidStatusWidget;

import java.util.List;

public class InfectionControlComponentAPI implements IInfectionControlComponentAPI {

    /**
     * Returns true as soon as one patient has COVID status access and also the COVIDHEALTHWALLET
     * security point. It returns false if no patient qualifies, so a user whose first patient
     * fails but whose second passes still gets true.
     */
    @Override
    public boolean canAnyPatientAccessCovidStatusAndHealthWallet(@NonNull UserContext userContext) {
        List<? extends IPEPatient> allPatients = userContext.getPatients();
        IPEOrganization organization = userContext.getOrganization();
        IPEUser user = userContext.getUser();

        // Without a patient list, organization or user there is no context to build, so the answer
        // is false rather than an error. An empty list also lands here.
        if (allPatients == null || allPatients.size() == 0 || organization == null || user == null) {
            return false;
        }

        boolean returnValue = false;

        for (IPEPatient patient : allPatients) {
            // A patient whose context comes back null is skipped, not treated as a failure of the
            // whole check.
            PatientContext patientContext = ContextProvider.get().getContext(organization, user, patient);
            if (patientContext != null && hasAccessForCovidStatus(patientContext) == ComponentAccessResult.ACCESS_ALLOWED &&
                    patientContext.getPatient() != null && patientContext.getPatient().hasSecurityPoint("COVIDHEALTHWALLET")) {
                returnValue = true;
                break;
            }
        }

        return returnValue;
    }

    /**
     * COVID_STATUS_ALWAYS_ON grants access even to a patient with DENYINFECTIOUSDISEASESTATUS.
     * Without it, the organization needs COVID_STATUS, or the result is MISSING_SERVER_UPDATE.
     * With COVID_STATUS but not ALWAYS_ON, the deny point gives MISSING_SECURITY.
     */
    @Override
    public ComponentAccessResult hasAccessForCovidStatus(@NonNull PatientContext patientContext) {
        IPEPatient patient = patientContext.getPatient();
        IPEOrganization organization = patientContext.getOrganization();
        if (patient == null || organization == null) {
            return ComponentAccessResult.NOT_AUTHENTICATED;
        }

        if (!organization.isFeatureAvailable(SupportedFeature.COVID_STATUS_ALWAYS_ON)) {
            if (organization.isFeatureAvailable(SupportedFeature.COVID_STATUS)) {
                if (patient.hasSecurityPoint("DENYINFECTIOUSDISEASESTATUS")) {
                    return ComponentAccessResult.MISSING_SECURITY;
                }
            } else {
                return ComponentAccessResult.MISSING_SERVER_UPDATE;
            }
        }

        return ComponentAccessResult.ACCESS_ALLOWED;
    }

    /**
     * Adds two prelogin rules on top of the base check, and any base failure is returned
     * unchanged. A proxy context is always refused with MISSING_SECURITY, and the organization
     * must also offer PRELOGIN_COVID_STATUS.
     */
    @Override
    public ComponentAccessResult hasAccessForPreloginCovidStatus(@NonNull PatientContext patientContext) {
        ComponentAccessResult accessResult = hasAccessForCovidStatus(patientContext);

        if (accessResult != ComponentAccessResult.ACCESS_ALLOWED) {
            return accessResult;
        }

        if (patientContext.isPatientProxy()) {
            return ComponentAccessResult.MISSING_SECURITY;
        }

        // This line is reached only after the base check found a non-null organization on this
        // context.
        if (patientContext.getOrganization().isFeatureAvailable(SupportedFeature.PRELOGIN_COVID_STATUS)) {
            return ComponentAccessResult.ACCESS_ALLOWED;
        }
        return ComponentAccessResult.MISSING_SERVER_UPDATE;
    }

    /**
     * A null result means no access or no context, and callers must handle it rather than add it
     * to a screen.
     */
    @Override
    public Fragment makeCovidPreloginOnboardingFragment(@Nullable PatientContext patientContext) {
        if (patientContext == null || hasAccessForPreloginCovidStatus(patientContext) != ComponentAccessResult.ACCESS_ALLOWED) {
            return null;
        }
        return CovidPreloginOnboardingFragment.newInstance(patientContext);
    }

    /**
     * Uses only the base check, not the prelogin one, so proxies can get this fragment. The auth
     * code is passed on as given, null included.
     */
    @Override
    public Fragment makeCovidStatusFragment(@Nullable PatientContext patientContext, @Nullable String authCode) {
        if (patientContext == null || hasAccessForCovidStatus(patientContext) != ComponentAccessResult.ACCESS_ALLOWED) {
            return null;
        }

        return CovidStatusFragment.newInstance(patientContext, authCode);
    }

    @Override
    public View makePreloginCovidStatusWidget(@NonNull Context context, @NonNull Fragment parentFragment, IAuthenticationComponentAPI.IPhonebookEntry phonebookEntry, IPETheme theme) {
        PreloginCovidStatusWidget preloginCovidStatusWidget = new PreloginCovidStatusWidget(context);
        // The view model is scoped to parentFragment, so widgets made for the same fragment get
        // the same CovidStatusViewModel instance.
        CovidStatusViewModel viewModel = ViewModelProviders.of(parentFragment).get(CovidStatusViewModel.class);

        preloginCovidStatusWidget.setup(parentFragment, viewModel, phonebookEntry, theme);
        return preloginCovidStatusWidget;
    }
    /**
     * Same as the fragment overload, but the view model is scoped to the activity and is shared by
     * everything that asks that activity for it.
     */
    @Override
    public View makePreloginCovidStatusWidget(@NonNull Context context, @NonNull FragmentActivity parentActivity, IAuthenticationComponentAPI.IPhonebookEntry phonebookEntry, IPETheme theme) {
        PreloginCovidStatusWidget preloginCovidStatusWidget = new PreloginCovidStatusWidget(context);
        CovidStatusViewModel viewModel = ViewModelProviders.of(parentActivity).get(CovidStatusViewModel.class);
        preloginCovidStatusWidget.setup(parentActivity, viewModel, phonebookEntry, theme);
        return preloginCovidStatusWidget;
    }
}
