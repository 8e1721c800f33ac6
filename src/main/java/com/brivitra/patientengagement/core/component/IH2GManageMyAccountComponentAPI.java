package com.brivitra.patientengagement.core.component;

import android.content.Context;
import android.content.Intent;

import com.brivitra.patientengagement.core.session.PatientContext;

/**
 * Loading and refreshing of linked (Happy Together) organizations' data.
 */
public interface IH2GManageMyAccountComponentAPI extends IComponentAPI {

    /**
     * The feature from which linked accounts are managed or refreshed.
     */
    enum CommunityUpdateContext {
        ALLERGIES,
        APPOINTMENTS,
        HEALTHISSUES,
        MANAGEMYACCOUNT,
        MEDICATION,
        TESTRESULT
    }

    boolean canAsynLoadingExternalData();

    void setFeatureIsCurrentlyCheckingStatus(String featureIdentifier);

    void launchCommunityLoadingStatusRequest(Context context);

    Intent getCommunityRefreshActivityIntent(PatientContext patientContext, Context context, CommunityUpdateContext communityContext);
}
