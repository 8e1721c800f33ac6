package com.brivitra.patientengagement.authentication.login.utilities;

import android.content.Context;

import androidx.core.graphics.ColorUtils;

import com.brivitra.patientengagement.authentication.login.models.OrganizationLogin;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import java.util.Arrays;
import java.util.List;

/**
 * Helpers for the organizations on the login screen. The user's saved organizations are the hosting
 * application's preferred web servers: the org IDs it keeps, in order and '^'-delimited, under
 * "Preference_Webservers" in its "_sys" preferences.
 */
public class OrgLoginHelper {

    private static final String HOST_PREFERENCES = "_sys";
    private static final String KEY_SAVED_WEB_SERVERS = "Preference_Webservers";

    public interface OnOrgUpdatedListener {
        void onOrgUpdated(OrganizationLogin org);
    }

    /**
     * The position of the organization in the saved organizations, or -1 when the user has not saved it.
     */
    public static int getWebserverIndex(Context context, OrganizationLogin org) {
        if (context == null || org == null || StringUtils.isNullOrEmpty(org.getOrgId())) {
            return -1;
        }
        String saved = context.getSharedPreferences(HOST_PREFERENCES, Context.MODE_PRIVATE).getString(KEY_SAVED_WEB_SERVERS, "");
        List<String> orgIds = Arrays.asList(saved.split("\\^"));
        for (int i = 0; i < orgIds.size(); i++) {
            if (org.getOrgId().equalsIgnoreCase(orgIds.get(i).trim())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The color with the given opacity, in percent.
     */
    public static int withAlpha(int color, int alphaPercent) {
        return ColorUtils.setAlphaComponent(color, Math.round(255 * alphaPercent / 100f));
    }
}
