package com.brivitra.patientengagement.core.mychartweb;

import com.brivitra.patientengagement.core.model.PEOrganizationInfo;
import com.brivitra.patientengagement.core.session.IPEOrganization;
import com.brivitra.patientengagement.core.session.IPEUser;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.webservice.IWebService;

import java.util.ArrayList;
import java.util.List;

/**
 * Class to assist in making Web Session API calls.
 */

public class WebSessionWebServiceAPIHelper {
    private static final String GENERIC_MO_VIEW_VERSION = "GenericMOViewVersion";
    private static final String LANG_KEY = "lang";
    private static final String LOGIN_TOKEN_ACCESS_TYPE_MOBILE = "2";
    private static final String LOGIN_TOKEN_ACCESS_TYPE_FULL_SITE = "4";
    private static final String LOGIN_TOKEN_ACCESS_TYPE_STANDARD = "7";

    /**
     * Gets a login token for the organization given in the organization context of the passed in MyChartWebArgs.
     * @param webArgs Arguments for making MyChart web API calls.
     * @return IWebService used to get the login token.
     */
    public static IWebService<GetLoginTokenResponse> getLoginToken(MyChartWebArgs webArgs) {
        // No organization info and both flags false, so this sends access type "2" (mobile), no
        // external link and an empty deeplink.
        return getLoginToken(webArgs, null, false, false);
    }

    /**
     * Gets a login token for the organization given in the organization context of the passed in MyChartWebArgs.
     * @param webArgs Arguments for making MyChart web API calls.
     * @param organizationInfo Information about the organization to get the login token for.
     * @param isFullSite True to request the full site access type.
     * @param supportsStandard True to request the standard access type when not requesting the full site; otherwise the mobile access type is used.
     * @return IWebService used to get the login token.
     */
    public static IWebService<GetLoginTokenResponse> getLoginToken(MyChartWebArgs webArgs, PEOrganizationInfo organizationInfo, boolean isFullSite, boolean supportsStandard) {
        IWebSessionWebServiceAPI service = GeneratedWebSessionWebServiceAPI.getApi();
        // The list from webArgs is appended to as is. A new list is used only when webArgs has
        // none.
        List<Parameter> loginTokenParameters = webArgs.getParameters();
        if (loginTokenParameters == null) {
            loginTokenParameters = new ArrayList<>();
        }

        // Include the Generic MO view version, defaulting to "1" if unavailable
        String genericMOViewFlag = "9.9.5";
        if (StringUtils.isNullOrWhiteSpace(genericMOViewFlag)) {
            genericMOViewFlag = "1";
        }
        loginTokenParameters.add(new Parameter(GENERIC_MO_VIEW_VERSION, genericMOViewFlag));

        // Include the locale for MyChart web views
        IPEUser user = webArgs.getUserContext().getUser();
        // Returns null, not a service, when there is no user, so callers must check the result. By
        // this point the version parameter has already been added to the list.
        if (user == null) {
            return null;
        }

        String localeString = user.getLocaleString();
        // Case-insensitive substring test on the whole locale string, so "MN" or any locale
        // containing "mn" anywhere is replaced.
        if (localeString.toLowerCase().contains("mn")) {
            // Locales containing "mn" are sent as "zz-Epic" instead.
            localeString = "zz-Epic";
        }
        loginTokenParameters.add(new Parameter(LANG_KEY, localeString));

        String accessType;
        // Full site takes precedence: isFullSite=true sends "4" whatever supportsStandard is.
        // Standard "7" is sent only when isFullSite is false, and "2" when both are false.
        if (isFullSite) {
            accessType = LOGIN_TOKEN_ACCESS_TYPE_FULL_SITE;
        } else if (supportsStandard) {
            accessType = LOGIN_TOKEN_ACCESS_TYPE_STANDARD;
        } else {
            accessType = LOGIN_TOKEN_ACCESS_TYPE_MOBILE;
        }
        // Website name of the user's organization, or empty when the user context has no
        // organization.
        String orgEna = webArgs.getUserContext().getOrganization() != null ? webArgs.getUserContext().getOrganization().getWebsiteName() : "";

        boolean externalLink = false;
        String deeplink = "";
        if (organizationInfo != null) {
            externalLink = organizationInfo.isExternal();
            deeplink = organizationInfo.getOrganizationID();
        }

        // The presence of a patient context picks the endpoint. Without one, the NPP variant is
        // called with the user context.
        if (webArgs.getPatientContext() == null) {
            return service.getLoginTokenForNPP(webArgs.getUserContext(), webArgs.getMode(), loginTokenParameters, accessType, orgEna, externalLink, deeplink);
        }
        return service.getLoginTokenForPatient(webArgs.getPatientContext(), webArgs.getMode(), loginTokenParameters, accessType, orgEna, externalLink, deeplink);
    }

    /**
     * Method to request to get a MyChart Url.
     * @param webArgs Args containing information necessary to make the web call.
     * @return Response returned from service call.
     */
    public static IWebService<GetMyChartUrlResponse> requestMyChartUrl(MyChartWebArgs webArgs) {
        IWebSessionWebServiceAPI service = GeneratedWebSessionWebServiceAPI.getApi();
        String orgEna = webArgs.getUserContext().getOrganization() != null ? webArgs.getUserContext().getOrganization().getWebsiteName() : "";
        List<Parameter> paramList = webArgs.getParameters();
        // The package value sent with every MyChart URL request is always "2".
        String pkg = "2";
        if (paramList == null) {
            paramList = new ArrayList<>();
        }

        // Include the Generic MO view version, defaulting to "1" if unavailable
        String genericMOViewFlag = "9.9.5";
        if (StringUtils.isNullOrWhiteSpace(genericMOViewFlag)) {
            genericMOViewFlag = "1";
        }
        paramList.add(new Parameter(GENERIC_MO_VIEW_VERSION, genericMOViewFlag));

        // Include the locale for MyChart web views
        IPEUser user = webArgs.getUserContext().getUser();
        // Same null return as in getLoginToken when no user is available.
        if (user == null) {
            return null;
        }

        String localeString = user.getLocaleString();
        if (localeString.toLowerCase().contains("mn")) {
            // Locales containing "mn" are sent as "zz-Epic" instead.
            localeString = "zz-Epic";
        }
        paramList.add(new Parameter(LANG_KEY, localeString));

        if (webArgs.getPatientContext() == null) {
            return service.requestMyChartUrlForUser(webArgs.getUserContext(), webArgs.getMode(), orgEna, pkg, paramList);
        } else {
            return service.requestMyChartUrlForPatient(webArgs.getPatientContext(), webArgs.getMode(), orgEna, pkg, paramList);
        }
    }
}
