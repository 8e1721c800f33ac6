package com.brivitra.patientengagement.core.mychartweb;

/**
 * The portal web modes WebSessionManager loads in its hidden web view: the mode sent to the
 * server, the last path segments of the page that means the mode succeeded, and those of pages
 * on the way there. A mode can keep the direct URL the server gave it for reuse.
 */
public enum WebSessionModeEnum {
    /** Ends the web session. */
    LOGOUT("LOGOUT", new String[]{"Logout"}, null),
    /** Keeps the web session alive. */
    KEEP_ALIVE("KEEP_ALIVE", new String[]{"KeepAlive"}, null),
    /** Keeps the classic-page part of the web session alive. */
    KEEP_ALIVE_ASP("KEEP_ALIVE_ASP", new String[]{"KeepAlive.asp"}, null),
    /** Starts the web session: the login page redirects to the home page. */
    INIT_MODE("INIT_MODE", new String[]{"Home"}, new String[]{"Login"});

    private final String _mode;
    private final String[] _lastPathSegments;
    private final String[] _ignorePathSegments;
    private String _cachedRedirectUrl;

    WebSessionModeEnum(String mode, String[] lastPathSegments, String[] ignorePathSegments) {
        _mode = mode;
        _lastPathSegments = lastPathSegments;
        _ignorePathSegments = ignorePathSegments;
    }

    public String getMode() {
        return _mode;
    }

    public String[] getLastPathSegments() {
        return _lastPathSegments;
    }

    public String[] getIgnorePathSegments() {
        return _ignorePathSegments;
    }

    public boolean hasCachedDirectUrl() {
        return _cachedRedirectUrl != null;
    }

    public String getCachedRedirectURL() {
        return _cachedRedirectUrl;
    }

    public void cacheDirectUrl(String url) {
        _cachedRedirectUrl = url;
    }

    /**
     * Forgets every mode's direct URL (a new session needs new ones).
     */
    public static void clearCachedDirectUrls() {
        for (WebSessionModeEnum mode : values()) {
            mode._cachedRedirectUrl = null;
        }
    }
}
