package com.brivitra.patientengagement.authentication.access;

import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IAuthenticationComponentAPI;

/**
 * Whether a restricted access (a feature open without a full login, e.g. the COVID status before login) may be
 * used for an organization: the device must hold a restricted access token of that type for it.
 */
public class RestrictedAccessChecker {

    private RestrictedAccessChecker() {
    }

    public static boolean isAccessAllowed(IAuthenticationComponentAPI.RestrictedAccessTokenType tokenType, String orgId) {
        IAuthenticationComponentAPI authentication = ComponentAPIProvider.getComponentAPIProvider()
                .get(ComponentAPIKey.Authentication, IAuthenticationComponentAPI.class);
        return authentication != null && authentication.hasRestrictedAccessToken(tokenType, orgId);
    }
}
