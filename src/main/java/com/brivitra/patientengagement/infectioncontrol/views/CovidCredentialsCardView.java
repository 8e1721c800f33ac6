/*
 * Fills an InfoBannerView card for the health-card credentials. The subtext names which health
 * cards exist, and the vaccination banner type from the status picks an optional informational
 * banner.
 */
package com.brivitra.patientengagement.infectioncontrol.views;

import android.content.Context;
import android.graphics.Color;

import androidx.annotation.Nullable;

import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.infectioncontrol.R;
import com.brivitra.patientengagement.infectioncontrol.model.BannerType;
import com.brivitra.patientengagement.infectioncontrol.model.CovidStatus;

/**
 * Card naming the health cards (credentials) the patient can show or export, with a banner when
 * some of the vaccinations cannot be part of them.
 */
public class CovidCredentialsCardView extends InfoBannerView {

    public CovidCredentialsCardView(Context context) {
        super(context);
    }

    public void setup(CovidStatus covidStatus, @Nullable IPETheme theme) {
        Context context = getContext();
        // The theme is set first because the banner color is read from it when the banner is
        // shown.
        super.setTheme(theme);

        String subtext;
        // Both flags give the combined text, and the vaccination flag alone gives the vaccination
        // text. Every other case, including both flags false, gives the test-result text.
        if (covidStatus.getVaccinationHealthCardAvailable() && covidStatus.getTestResultHealthCardAvailable()) {
            subtext = context.getString(R.string.wp_infection_control_credentials_card_vaccination_and_test_result);
        } else if (covidStatus.getVaccinationHealthCardAvailable()) {
            subtext = context.getString(R.string.wp_infection_control_credentials_card_vaccination);
        } else {
            subtext = context.getString(R.string.wp_infection_control_credentials_card_test_result);
        }
        // The card has no subtitle, no click action and no top padding.
        super.setCardContent(context.getString(R.string.wp_infection_control_credentials_card_title), null, subtext,
                R.drawable.qr_code, null, false);

        // 0 means no banner here, which works because Android never assigns 0 as a resource ID.
        // The banner is then hidden, so a banner from an earlier setup does not linger.
        int bannerText = getBannerText(covidStatus.getVaccinationHealthCardBanner());
        if (bannerText != 0) {
            super.showInfoBannerMessage(context.getString(bannerText), BannerStyle.INFORMATIONAL);
        } else {
            super.hideInfoBanner();
        }
    }

    /**
     * Before login the card sits on a plain white sheet.
     */
    public void applyPreloginStyle() {
        setBackgroundColor(Color.WHITE);
    }

    /**
     * Maps a banner type to a string resource. Organization-unsupported and all-unavailable share
     * one message, and null or any type not listed gives 0.
     */
    private static int getBannerText(@Nullable BannerType bannerType) {
        if (bannerType == null) {
            return 0;
        }
        switch (bannerType) {
            case OrgUnsupportedBanner:
            case AllUnavailableBanner:
                return R.string.wp_infection_control_vaccination_all_unsupported_banner_title;
            case SomeUnavailableBanner:
                return R.string.wp_infection_control_vaccination_partial_unsupported_banner_title;
            case AllUnreconciledBanner:
                return R.string.wp_infection_control_vaccination_all_unreconciled_banner_title;
            case SomeUnreconciledBanner:
                return R.string.wp_infection_control_vaccination_partial_unreconciled_banner_title;
            default:
                return 0;
        }
    }
}
