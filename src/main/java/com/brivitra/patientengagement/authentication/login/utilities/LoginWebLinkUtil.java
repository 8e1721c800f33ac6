package com.brivitra.patientengagement.authentication.login.utilities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.brivitra.patientengagement.authentication.login.activities.PreloginInternalWebViewActivity;
import com.brivitra.patientengagement.authentication.login.fragments.LongTextFragment;
import com.brivitra.patientengagement.authentication.login.models.OrganizationLogin;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import java.util.Collection;

/**
 * Opens the links of an organization's login card. epichttp links name what to do:
 * "epichttp://internalwebview?url=X" opens X in the prelogin web view (limited to the organization's
 * allowed hosts), "epichttp://nativeapp?androidappuri=Y" hands Y to the app that handles it (dialer, mail,
 * SMS) and "epichttp://longtext" shows the long text of the organization's information banner. A plain
 * http(s) link opens in the prelogin web view; any other link goes to the app that handles it.
 */
public class LoginWebLinkUtil {

    public static final String LONG_TEXT_LINK = "epichttp://longtext";

    public static void openLink(Context context, OrganizationLogin org, String link) {
        if (context == null || StringUtils.isNullOrWhiteSpace(link)) {
            return;
        }
        Uri uri = Uri.parse(link);
        String scheme = uri.getScheme();
        String[] allowedHosts = getAllowedHosts(org);
        if ("epichttp".equalsIgnoreCase(scheme)) {
            String host = uri.getHost();
            if ("internalwebview".equalsIgnoreCase(host)) {
                openInWebView(context, uri.getQueryParameter("url"), allowedHosts);
            } else if ("nativeapp".equalsIgnoreCase(host)) {
                // The app URI is taken as written after "androidappuri=", so a mailto with its own
                // query (subject, body) stays whole.
                int start = link.indexOf("androidappuri=");
                if (start >= 0) {
                    openExternal(context, link.substring(start + "androidappuri=".length()));
                }
            } else if ("longtext".equalsIgnoreCase(host) && context instanceof FragmentActivity && org != null) {
                LongTextFragment.newInstance(org.getInfoBannerLongText(), allowedHosts)
                        .show(((FragmentActivity) context).getSupportFragmentManager(), null);
            }
        } else if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            openInWebView(context, link, allowedHosts);
        } else {
            openExternal(context, link);
        }
    }

    private static void openInWebView(Context context, String url, String[] allowedHosts) {
        if (StringUtils.isNullOrWhiteSpace(url)) {
            return;
        }
        Intent intent = PreloginInternalWebViewActivity.createIntent(context, url, allowedHosts, false);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static void openExternal(Context context, String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No app on the device handles this link.
        }
    }

    private static String[] getAllowedHosts(OrganizationLogin org) {
        if (org == null || org.getPhonebookEntry() == null || org.getPhonebookEntry().getAllowedHosts() == null) {
            return new String[0];
        }
        Collection<? extends String> hosts = org.getPhonebookEntry().getAllowedHosts();
        return hosts.toArray(new String[0]);
    }
}
