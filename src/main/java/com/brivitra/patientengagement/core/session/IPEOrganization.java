/*
 * The contract the session code needs from an organization: identity, server address, website
 * name, theme, feature and custom-string lookups, brand logo, and login hints.
 */
package com.brivitra.patientengagement.core.session;

import android.content.Context;

import com.brivitra.patientengagement.core.images.IImageLoaderListener;

import java.util.Map;

/**
 * The organization (portal server) the user signs in to.
 */
public interface IPEOrganization {

    /**
     * Strings the organization may customize.
     */
    enum OrganizationCustomString {
        COVID_ACTIVITY_TITLE,
        EVISIT_NAME,
        LIST_SEPARATOR_PRIMARY,
        SWITCH_PATIENTS,
        TEST_RESULTS,
        TEST_RESULTS_POST_TEXT,
        TEST_RESULTS_PRE_TEXT,
        TODO
    }

    /**
     * OrganizationContext.isSame compares organizations by this value. ContextProvider drops its
     * kept users, patients and encounters when the value changes.
     */
    String getIdentifier();

    String getOrgId();

    String getUrl();

    String getWebsiteName();

    IPETheme getTheme();

    boolean isFeatureAvailable(SupportedFeature feature);

    String getCustomString(Context context, OrganizationCustomString customString);

    String getCustomString(Context context, OrganizationCustomString customString, Map<String, String> defaultStrings);

    String getMyChartBrandName();

    void getBrandLogo(Context context, IImageLoaderListener listener, boolean isDarkBackground);

    boolean isSecondaryLoginDisabled();

    String getUsernameHint();

    String getPasswordHint();
}
