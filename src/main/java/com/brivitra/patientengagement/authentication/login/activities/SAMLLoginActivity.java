package com.brivitra.patientengagement.authentication.login.activities;

import com.brivitra.patientengagement.authentication.login.models.options.LoginMethod;
import com.brivitra.patientengagement.core.utilities.StringUtils;

/**
 * SAML login of an organization's login card. A SAML login broadcasts its result locally on
 * ACTION_SAML_RESULT with the org ID, username and portal token under the EXTRA_* keys (OrgFragment logs in
 * with the token). The card shows the organization's login methods: a SAML method (its link under
 * /authentication/saml/) is the primary one; methods without a link, and the passcode and biometric links
 * (epicmychart://passcode, epicmychart://biologin) that the card offers with its own buttons, are left out.
 */
public class SAMLLoginActivity {

    public static final String ACTION_SAML_RESULT = "SAMLLoginActivity.ACTION_SAML_RESULT";
    public static final String EXTRA_ORG_ID = "SAMLLoginActivity.EXTRA_ORG_ID";
    public static final String EXTRA_USERNAME = "SAMLLoginActivity.EXTRA_USERNAME";
    public static final String EXTRA_PASSWORD = "SAMLLoginActivity.EXTRA_PASSWORD";

    public static boolean isExcludedMethod(LoginMethod method) {
        if (method == null || StringUtils.isNullOrWhiteSpace(method.getLink())) {
            return true;
        }
        String link = method.getLink().trim();
        return link.equalsIgnoreCase("epicmychart://passcode") || link.equalsIgnoreCase("epicmychart://biologin");
    }

    public static boolean isPrimaryMethod(LoginMethod method) {
        return method != null && method.getLink() != null && method.getLink().toLowerCase().contains("/authentication/saml/");
    }
}
