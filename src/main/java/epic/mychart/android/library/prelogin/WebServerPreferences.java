package epic.mychart.android.library.prelogin;

import android.content.Context;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.general.TermsConditionsEnum;
import epic.mychart.android.library.utilities.PreferenceStore;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.TextFormatter;

import java.util.List;

/**
 * <p>WebServerPreferences contains methods to help access user preferences relative to webserver data on the device.</p>
 */
public final class WebServerPreferences {

    /**
     * Overwrites the whole stored list with each org id followed by '^', so ids "A" and "B" are
     * stored as "A^B^". Duplicates in the input are kept as they are.
     */
    public static void saveWebServers(List<WebServer> webServers) {
        StringBuilder orgIdListBuilder = new StringBuilder();
        for (WebServer webServer : webServers) {
            orgIdListBuilder.append(webServer.getOrgId()).append('^');
        }
        PreferenceStore.saveString("Preference_Webservers", orgIdListBuilder.toString());
    }

    /**
     * Stores the enum's int value, which getSecondaryLoginMethod maps back to the enum.
     */
    public static void setSecondaryLoginMethod(LoginActivity.SecondaryLoginMethod loginMethod) {
        PreferenceStore.saveInt("secondaryLoginMethod", loginMethod.getIntValue());
    }

    /**
     * Gets the secondary login method most recently set by the user
     * @return Enum representing secondary login method
     */
    public static LoginActivity.SecondaryLoginMethod getSecondaryLoginMethod() {
        // Falls back to 0 when nothing is stored or after clearSecondaryLoginMethod.
        return LoginActivity.SecondaryLoginMethod.toSecondaryLoginMethod(PreferenceStore.getInt("secondaryLoginMethod", 0));
    }

    public static void addWebServer(WebServer webServer) {
        if (webServer != null) {
            addOrgId(webServer.getOrgId());
        }
    }

    /**
     * Appends one org id to the stored '^'-delimited list, keeping the trailing '^' format. Null
     * or empty ids leave the preference unchanged.
     */
    public static void addOrgId(String orgId) {
        if (!TextFormatter.isNullOrEmpty(orgId)) {
            // Add the web server to the list
            String webServerPref = getSavedWebServers(null);

            // Avoid duplicates
            if (!TextFormatter.containsSplitItem(webServerPref, "^", orgId, true)) {
                // The trailing '^' lets later appends be simple concatenation: "A^" plus "B" gives
                // "A^B^".
                webServerPref += orgId + "^";
            }

            PreferenceStore.saveString("Preference_Webservers", webServerPref);
        }
    }

    /**
     * Get list of organization id's of web server list preference
     * @param context Not used
     * @return String with delimeter ^ containing organization id's
     */
    public static String getSavedWebServers(Context context) {
        // Returns "" when no servers have ever been saved.
        return PreferenceStore.getString("Preference_Webservers", "");
    }

    /**
     * Splits the stored list on '^', the same delimiter the save methods write.
     */
    public static List<String> getWebServerIds(Context context) {
        String webServerList = getSavedWebServers(context);
        return StringUtils.parseDelimited(webServerList, "^".charAt(0));
    }

    public static void clearSecondaryLoginMethod() {
        PreferenceStore.removePreference("secondaryLoginMethod");
    }

    /**
     * Only these three terms states need acceptance. Every other state returns false.
     */
    public static boolean requiresTermsAcceptance() {
        TermsConditionsEnum termsConditions = Session.getTermsConditions();
        switch (termsConditions) {
            case NEWTERMS:
            case PROXYDISCLAIMERONLY:
            case UPDATEDTERMS:
                return true;
            default:
                return false;
        }
    }
}
