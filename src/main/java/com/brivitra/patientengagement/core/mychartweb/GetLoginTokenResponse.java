/*
 * Holds the Gson-mapped reply to a login-token request: SSO parameters, a redirect URL, the hosts
 * allowed for it and two boolean flags. One helper turns the SSO parameters into a form-encoded
 * string.
 */
package com.brivitra.patientengagement.core.mychartweb;

import android.net.Uri;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class GetLoginTokenResponse {

    @SerializedName("SSOParams")
    private List<Parameter> _ssoParams;

    @SerializedName("RedirectURL")
    private String _redirectURL;

    @SerializedName("AllowedHosts")
    private List<String> _allowedHosts;

    @SerializedName("IsSSOPost")
    private boolean _isSSOPost;

    /**
     * Stays false when the reply has no LaunchOutsideApp key.
     */
    @SerializedName("LaunchOutsideApp")
    private boolean _launchOutsideApp = false;

    public GetLoginTokenResponse() {
    }

    /**
     * Returns an empty string when the list is null or empty. Otherwise each name and value is
     * percent-encoded and the pairs are joined, so a=1 and b=x y give a=1&b=x%20y.
     */
    public String getUriEncodedSsoPostData() {
        String returnValue = "";

        if (_ssoParams != null && !_ssoParams.isEmpty()) {
            Uri.Builder uriBuilder = new Uri.Builder();
            for (Parameter ssoParam : _ssoParams) {
                uriBuilder.appendQueryParameter(ssoParam.getName(), ssoParam.getValue());
            }

            returnValue = uriBuilder.build().getEncodedQuery();
        }

        return returnValue;
    }

    /**
     * @return the list of allowed hosts from this response.
     */
    public List<String> getAllowedHosts() {
        return _allowedHosts;
    }

    public String getRedirectURL() {
        return _redirectURL;
    }

    public boolean isSSOPost() {
        return _isSSOPost;
    }

    /**
     * @return <code>true</code> if the redirect should be opened outside the app (e.g. redirecting to a browser).
     */
    public boolean shouldLaunchOutsideApp() {
        return _launchOutsideApp;
    }
}
