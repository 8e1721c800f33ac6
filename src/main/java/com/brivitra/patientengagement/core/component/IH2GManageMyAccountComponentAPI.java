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
        ALLERGIES("clinical/allergies"),
        APPOINTMENTS("appointments"),
        HEALTHISSUES("healthissues"),
        MANAGEMYACCOUNT("communitymanage"),
        MEDICATION("medslist"),
        TESTRESULT("labs");

        private final String _value;

        CommunityUpdateContext(String value) {
            _value = value;
        }

        /**
         * @return the deep link of the feature to come back to once the accounts are updated
         */
        public String getValue() {
            return _value;
        }
    }

    boolean canAsynLoadingExternalData();

    void setFeatureIsCurrentlyCheckingStatus(String featureIdentifier);

    void launchCommunityLoadingStatusRequest(Context context);

    Intent getCommunityRefreshActivityIntent(PatientContext patientContext, Context context, CommunityUpdateContext communityContext);
}
