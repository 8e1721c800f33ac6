package com.brivitra.patientengagement.core.mychartweb;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * Unlike GetLoginTokenResponse, these fields start with non-null values: an empty host list, an
 * empty redirect URL and false.
 */
public class GetMyChartUrlResponse {

    @SerializedName("AllowedHosts")
    private final List<String> _allowedHosts = new ArrayList<>();

    @SerializedName("RedirectURL")
    private String _redirectURL = "";

    @SerializedName("LaunchOutsideApp")
    private boolean _launchOutsideApp = false;

    /**
     * @return the list of allowed hosts from this response.
     */
    public List<String> getAllowedHosts() {
        return _allowedHosts;
    }

    public String getRedirectURL() {
        return _redirectURL;
    }

    /**
     * @return <code>true</code> if the redirect should be opened outside the app (e.g. redirecting to a browser).
     */
    public boolean shouldLaunchOutsideApp() {
        return _launchOutsideApp;
    }

}
