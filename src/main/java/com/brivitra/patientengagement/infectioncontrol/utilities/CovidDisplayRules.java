package com.brivitra.patientengagement.infectioncontrol.utilities;

import android.graphics.Color;

import com.brivitra.patientengagement.core.session.IPEOrganization;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.session.SupportedFeature;
import com.brivitra.patientengagement.infectioncontrol.model.CovidStatus;

/**
 * What the covid status screens show, decided from the status and the organization's features.
 */
public class CovidDisplayRules {

    /** Text color of a good result (a completed green-light vaccination). */
    public static final int successTextColor = Color.rgb(0x1E, 0x7D, 0x32);

    /** Text color of a critical result (a detected test). */
    public static final int criticalTextColor = Color.rgb(0xC6, 0x28, 0x28);

    /**
     * What a dose row may offer.
     */
    public static class DoseDisplayOptions {
        private final boolean reconciliationEnabled;
        private final boolean canReconcileDirectly;

        public DoseDisplayOptions(boolean reconciliationEnabled, boolean canReconcileDirectly) {
            this.reconciliationEnabled = reconciliationEnabled;
            this.canReconcileDirectly = canReconcileDirectly;
        }

        /** The organization reconciles doses reported from outside, so their state is shown. */
        public boolean isReconciliationEnabled() {
            return reconciliationEnabled;
        }

        /** The patient may reconcile a dose from its row. */
        public boolean canReconcileDirectly() {
            return canReconcileDirectly;
        }
    }

    public static DoseDisplayOptions getDoseDisplayOptions(CovidStatus covidStatus, PatientContext patientContext) {
        IPEOrganization organization = patientContext == null ? null : patientContext.getOrganization();
        boolean reconciliationEnabled = organization != null && organization.isFeatureAvailable(SupportedFeature.COVID_VACCINE_RECONCILIATION);
        return new DoseDisplayOptions(reconciliationEnabled, reconciliationEnabled && covidStatus.getCanReconcileDirectly());
    }

    /**
     * Barcodes (health cards) can be shown when the server has one for the vaccinations or the
     * test results.
     */
    public static boolean shouldShowBarcodes(CovidStatus covidStatus, PatientContext patientContext) {
        return patientContext.getOrganization() != null
                && (covidStatus.getVaccinationHealthCardAvailable() || covidStatus.getTestResultHealthCardAvailable());
    }
}
