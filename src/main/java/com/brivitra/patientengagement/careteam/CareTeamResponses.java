package com.brivitra.patientengagement.careteam;

import com.brivitra.patientengagement.careteam.provider.CareTeamProvider;
import com.brivitra.patientengagement.careteam.provider.OutpatientCareTeamProvider;
import com.google.gson.annotations.SerializedName;

/**
 * The answers of the care team web services (CareTeamManager).
 */
public class CareTeamResponses {

    private CareTeamResponses() {
    }

    /**
     * The treatment team of a hospital stay.
     */
    public static class EncounterCareTeamResponse {
        @SerializedName("Providers")
        private CareTeamProvider[] providers;

        public CareTeamProvider[] getProviders() {
            return providers;
        }
    }

    /**
     * The treatment team of a hospital stay, from servers without the 2019 treatment team.
     */
    public static class LegacyEncounterCareTeamResponse {
        @SerializedName("Providers")
        private CareTeamProvider[] providers;

        public CareTeamProvider[] getProviders() {
            return providers;
        }
    }

    /**
     * The patient's outpatient care team.
     */
    public static class PatientCareTeamResponse {
        @SerializedName("Providers")
        private OutpatientCareTeamProvider[] providers;

        public OutpatientCareTeamProvider[] getProviders() {
            return providers;
        }
    }

    /**
     * The answer to hiding or showing a provider.
     */
    public static class ProviderUpdateResponse {
        @SerializedName("Success")
        private boolean success;

        public boolean isSuccess() {
            return success;
        }
    }
}
