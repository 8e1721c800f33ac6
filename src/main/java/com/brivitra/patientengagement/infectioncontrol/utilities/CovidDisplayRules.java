package com.brivitra.patientengagement.infectioncontrol.utilities;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.ComponentAccessResult;
import com.brivitra.patientengagement.core.component.IInfectionControlComponentAPI;
import com.brivitra.patientengagement.core.component.IMyChartRefComponentAPI;
import com.brivitra.patientengagement.core.session.IPEOrganization;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.session.SupportedFeature;
import com.brivitra.patientengagement.infectioncontrol.InfectionControlComponentAPI;
import com.brivitra.patientengagement.infectioncontrol.R;
import com.brivitra.patientengagement.infectioncontrol.model.CovidStatus;
import com.brivitra.patientengagement.infectioncontrol.views.BannerCardView;

/**
 * What the covid status screens show, decided from the status and the organization's features.
 */
public class CovidDisplayRules {

    /** Text color of a good result (a completed green-light vaccination). */
    public static final int successTextColor = Color.rgb(0x1E, 0x7D, 0x32);

    /** Text color of a critical result (a detected test). */
    public static final int criticalTextColor = Color.rgb(0xC6, 0x28, 0x28);

    /**
     * The kinds of health card (SMART Health Card) a patient can export to a wallet.
     */
    public enum HealthCardType {
        VACCINE,
        TEST_RESULT
    }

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
     * Barcodes (health cards) can be shown when the credentials can: the server has one for the
     * vaccinations or the test results, and the patient may use the health wallet.
     */
    public static boolean shouldShowBarcodes(CovidStatus covidStatus, PatientContext patientContext) {
        return shouldShowCredentials(covidStatus, patientContext);
    }

    /**
     * The credentials (health cards) card shows when the patient has the COVIDHEALTHWALLET security
     * point and the server has a health card for the vaccinations or the test results.
     */
    public static boolean shouldShowCredentials(CovidStatus covidStatus, PatientContext patientContext) {
        return patientContext != null && patientContext.getOrganization() != null && patientContext.getPatient() != null
                && patientContext.getPatient().hasSecurityPoint("COVIDHEALTHWALLET")
                && (covidStatus.getVaccinationHealthCardAvailable() || covidStatus.getTestResultHealthCardAvailable());
    }

    public static boolean hasCovidStatusAccess(PatientContext patientContext) {
        return patientContext != null
                && getComponentAPI().hasAccessForCovidStatus(patientContext) == ComponentAccessResult.ACCESS_ALLOWED;
    }

    /**
     * The banner that offers the covid status before login shows when the patient may have it there
     * and it is not turned on yet.
     */
    public static boolean shouldShowPreloginBanner(PatientContext patientContext, CovidStatus covidStatus) {
        if (patientContext == null || covidStatus == null
                || getComponentAPI().hasAccessForPreloginCovidStatus(patientContext) != ComponentAccessResult.ACCESS_ALLOWED) {
            return false;
        }
        IMyChartRefComponentAPI refComponentAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.MyChartRef, IMyChartRefComponentAPI.class);
        return refComponentAPI != null && !refComponentAPI.hasPreloginCovidStatusToken();
    }

    /**
     * Shows an information banner with a title and a description, colored by the theme when there
     * is one.
     */
    public static void applyBanner(Context context, BannerCardView bannerCardView, String title, String description, IPETheme theme) {
        bannerCardView.setTitleSubtextAndIcon(title, description,
                ResourcesCompat.getDrawable(context.getResources(), R.drawable.info_button, null));
        bannerCardView.setupIconAx(context.getString(R.string.wp_infection_control_information_banner_icon_accessibility_text));
        if (theme != null) {
            bannerCardView.setColors(theme.getBrandedColor(context, IPETheme.BrandedColor.INFORMATIONAL_BACKGROUND_COLOR),
                    theme.getBrandedColor(context, IPETheme.BrandedColor.HEADER_TEXT_COLOR));
        }
        bannerCardView.setVisibility(View.VISIBLE);
    }

    private static IInfectionControlComponentAPI getComponentAPI() {
        return new InfectionControlComponentAPI();
    }
}
