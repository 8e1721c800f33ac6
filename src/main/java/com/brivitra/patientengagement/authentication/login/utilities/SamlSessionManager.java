package com.brivitra.patientengagement.authentication.login.utilities;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import com.brivitra.patientengagement.core.session.IPEOrganization;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps what a SAML (identity provider) login leaves behind: the identity provider's cookies, which
 * the login web view drops for privacy, the domains that tried a SAML login, the organization the
 * SAML session belongs to and an external logout URL. Logging out of the SAML session puts the
 * cached cookies back and loads the portal's SAML logout page, so the identity provider ends its
 * session too.
 */
public final class SamlSessionManager {

    /**
     * Told when a SAML logout has finished.
     */
    public interface ISamlLogoutListener {
        default void onSamlLogoutComplete() {
        }
    }

    private static final String SAML_LOGOUT_PATH = "/authentication/saml/logout";

    private static final Set<String> sDomainsTriedLogin = new HashSet<>();
    // cookie URL -> cookie string ("name=value; name2=value2") as the cookie manager gave it
    private static final Map<String, String> sCachedCookies = new HashMap<>();
    @Nullable
    private static String sPortalUrl;
    @Nullable
    private static String sExternalLogoutUrl;
    @Nullable
    private static String sIdpName;

    private SamlSessionManager() {
    }

    public static synchronized void addDomainTriedLogin(String domain) {
        sDomainsTriedLogin.add(domain);
    }

    public static synchronized void removeDomainTriedLogin(String domain) {
        sDomainsTriedLogin.remove(domain);
    }

    public static synchronized boolean domainDidTryLogin(String domain) {
        return sDomainsTriedLogin.contains(domain);
    }

    public static synchronized void cacheExternalLogoutUrl(String url) {
        sExternalLogoutUrl = url;
    }

    @Nullable
    public static synchronized String getExternalLogoutUrl() {
        return sExternalLogoutUrl;
    }

    public static synchronized void clearExternalLogoutUrl() {
        sExternalLogoutUrl = null;
    }

    public static synchronized void setIdpNameForSAMLSession(String idpName) {
        sIdpName = idpName;
    }

    @Nullable
    public static synchronized String getIdpNameForSAMLSession() {
        return sIdpName;
    }

    /**
     * Stores the cookies of the pages the SAML login went through (pendingCookieUrls) and of the
     * identity provider's domain, before the login web view clears them; cookieUrl is the portal
     * address the SAML pages hang under.
     */
    public static synchronized void cacheSamlCookies(Context context, List<String> pendingCookieUrls, String samlDomain,
                                                     String cookieUrl, IPEOrganization server) {
        CookieManager manager = CookieManager.getInstance();
        for (String url : pendingCookieUrls) {
            cacheCookies(manager, url);
        }
        cacheCookies(manager, samlDomain);
        cacheCookies(manager, cookieUrl);
        sPortalUrl = cookieUrl;
    }

    private static void cacheCookies(CookieManager manager, String url) {
        if (url == null || url.isEmpty()) {
            return;
        }
        String cookies = manager.getCookie(url);
        if (cookies != null && !cookies.isEmpty()) {
            sCachedCookies.put(url, cookies);
        }
    }

    public static synchronized boolean hasSessionToClear() {
        return !sCachedCookies.isEmpty();
    }

    /**
     * Ends the SAML session. With loadLogoutPage, the cached cookies are put back and the portal's
     * SAML logout page is loaded in a hidden web view; the cookies are dropped again when the page
     * it forwards to (the identity provider's) has loaded. Without it (the page showing is already
     * the logout page), only what was kept is forgotten. The listener, if any, is told when this is
     * done.
     */
    public static void logoutOfSamlSession(Context context, @Nullable ISamlLogoutListener listener, boolean loadLogoutPage) {
        final Map<String, String> cookies;
        final String portalUrl;
        synchronized (SamlSessionManager.class) {
            cookies = new HashMap<>(sCachedCookies);
            portalUrl = sPortalUrl;
            sCachedCookies.clear();
            sDomainsTriedLogin.clear();
            sPortalUrl = null;
            sIdpName = null;
        }

        if (!loadLogoutPage || portalUrl == null || cookies.isEmpty()) {
            if (listener != null) {
                listener.onSamlLogoutComplete();
            }
            return;
        }

        final CookieManager manager = CookieManager.getInstance();
        for (Map.Entry<String, String> entry : cookies.entrySet()) {
            for (String cookie : entry.getValue().split(";")) {
                manager.setCookie(entry.getKey(), cookie.trim());
            }
        }
        manager.flush();

        WebView webView = new WebView(context.getApplicationContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            private boolean done;

            @Override
            public void onPageFinished(WebView view, String url) {
                // The portal's logout page forwards to the identity provider by script or form,
                // so the view is kept until a page after it has finished.
                if (done || url.equals(portalUrl + SAML_LOGOUT_PATH)) {
                    return;
                }
                done = true;
                for (Map.Entry<String, String> entry : cookies.entrySet()) {
                    for (String cookie : entry.getValue().split(";")) {
                        String[] nameValue = cookie.split("=");
                        if (nameValue.length > 1) {
                            manager.setCookie(entry.getKey(), nameValue[0].trim() + "=; expires=Wed, 30 Dec 2015 23:59:59 GMT;");
                        }
                    }
                }
                manager.flush();
                view.destroy();
                if (listener != null) {
                    listener.onSamlLogoutComplete();
                }
            }
        });
        webView.loadUrl(portalUrl + SAML_LOGOUT_PATH);
    }
}
