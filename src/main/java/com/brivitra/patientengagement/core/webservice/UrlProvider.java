/*
 * Keeps one shared map from UrlType to base URL, created lazily by getInstance. getUrlString
 * returns null for a type never set, and setUrl replaces any earlier value for the same type.
 */
package com.brivitra.patientengagement.core.webservice;

import com.brivitra.patientengagement.core.webservice.annotation.UrlType;

import java.util.HashMap;
import java.util.Map;

/**
 * App-wide base URLs of the web services, used when the session gives none.
 */
public class UrlProvider {
    private static UrlProvider sInstance;
    private final Map<UrlType, String> _urls = new HashMap<>();

    private UrlProvider() {
    }

    public static synchronized UrlProvider getInstance() {
        if (sInstance == null) {
            sInstance = new UrlProvider();
        }
        return sInstance;
    }

    public void setUrl(UrlType type, String url) {
        _urls.put(type, url);
    }

    public String getUrlString(UrlType type) {
        return _urls.get(type);
    }
}
