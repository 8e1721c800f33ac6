package com.brivitra.patientengagement.core.mychartweb;

import java.util.HashSet;
import java.util.Set;

/**
 * Names of cookies the hosting application wants kept when a portal web page clears the
 * website's cookies.
 */
public class CookieAllowListManager {
    private static CookieAllowListManager sInstance;
    private final Set<String> _cookies = new HashSet<>();

    private CookieAllowListManager() {
    }

    public static synchronized CookieAllowListManager getInstance() {
        if (sInstance == null) {
            sInstance = new CookieAllowListManager();
        }
        return sInstance;
    }

    public synchronized void addCookieToAllowList(String cookie) {
        if (cookie != null) {
            _cookies.add(cookie);
        }
    }

    public synchronized void removeCookieFromAllowList(String cookie) {
        _cookies.remove(cookie);
    }

    public synchronized void clearAllCookiesFromAllowList() {
        _cookies.clear();
    }

    /**
     * A copy of the allowed cookie names.
     */
    public synchronized Set<String> getCookiesInAllowList() {
        return new HashSet<>(_cookies);
    }
}
