/*
 * Builds the user agent string sent with web service requests from a prefix, a fixed app version,
 * the device model and the OS release, all captured once in a lazily created shared instance.
 */
package com.brivitra.patientengagement.core.webservice;

import android.os.Build;

/**
 * Generator for user agent string
 */
public class UserAgentProvider {

    private static UserAgentProvider _instance;
    private static final String DEFAULT_USER_AGENT = "Epic";
    private String _userAgentPrefix;

    private UserAgentProvider(String appVersion, String modelName, String osVersion){
        _appVersion = appVersion;
        _modelName = modelName;
        _osVersion = osVersion;
        _userAgentPrefix = DEFAULT_USER_AGENT;
    }

    public static UserAgentProvider getInstance()
    {
        if (_instance == null) {
            // Whitespace is replaced with underscores so each value stays a single space-free
            // token, and a null value becomes empty.
            String modelName = Build.MODEL != null ? Build.MODEL.replaceAll("\\s", "_") : "";
            String osVersion = Build.VERSION.RELEASE != null ? Build.VERSION.RELEASE.replaceAll("\\s", "_") : "";
            _instance = new UserAgentProvider("9.9.5", modelName, osVersion);
        }

        return _instance;
    }

    private final String _appVersion;
    private final String _modelName;
    private final String _osVersion;

    public String getAppVersion(){ return _appVersion; }
    public String getUserAgentString(){
        // For example, model "Model A" and release 14 give "<prefix>/9.9.5 model/Model_A OS/14".
        return _userAgentPrefix + "/" + _appVersion + " model/" + _modelName + " OS/" + _osVersion;
    }

    /**
     * Affects only strings built after the call, and the prefix gets no whitespace replacement.
     */
    public void setUserAgentPrefix(String userAgentPrefix){_userAgentPrefix = userAgentPrefix; }
}
