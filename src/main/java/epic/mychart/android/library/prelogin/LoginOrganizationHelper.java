package epic.mychart.android.library.prelogin;

import android.content.Context;
import android.text.TextUtils;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.customobjects.MyChartManager;
import epic.mychart.android.library.customobjects.NetworkCallResult;
import epic.mychart.android.library.customobjects.ObjectList;
import epic.mychart.android.library.general.CustomStrings;
import epic.mychart.android.library.utilities.CustomAsyncTask;
import epic.mychart.android.library.utilities.AsyncCallback;
import epic.mychart.android.library.utilities.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper class used to store organization IDs and fetch WebServers from the phonebook
 */
public final class LoginOrganizationHelper {

    public interface ServerListCallback {
        void onServersLoaded(ObjectList<WebServer> legacyServers);

        void onFailure(NetworkCallResult result);
    }

    /**
     * This list is process-wide and ordered oldest to newest. It is filled once by
     * loadOrganizationIds.
     */
    public static final List<String> organizationIds = new ArrayList<>();
    public static boolean loaded = false;

    /**
     * Finds the cached matching Org ID for a specific org ID
     * Will return the last cached org Id if there are more than 1 orgs that match the given org ID
     */
    public static String findOrganizationId(String matchingOrgId) {
        String matchingId = "";
        boolean found = false;
        String prefix = matchingOrgId + "-";

        for (int i = organizationIds.size() - 1; i >= 0 && !found; i--) {
            String id = organizationIds.get(i);
            if (id.equals(matchingOrgId) || id.startsWith(prefix)) {
                found = true;
                matchingId = id;
            }
        }

        return matchingId;
    }

    /**
     * Updates the most recent Org ID list, using the current org ID at the last index. This avoids
     * duplicate entries
     */
    public static void saveCurrentOrganization() {
        String currentOrgId = CustomStrings.getOrgId();
        // Removing before adding moves an existing id to the end. For example, [A, B, C] becomes
        // [A, C, B] when B is saved.
        organizationIds.remove(currentOrgId); //Can't have any duplicates

        organizationIds.add(currentOrgId);

        String separator = "^";

        // Ids are joined with "^", so an id containing "^" would be split into parts when loaded.
        String serializedIds = TextUtils.join(separator, organizationIds);

        //Save the string in our PreferenceStore
        PreferenceStore.saveString("KeyLoginOrganizationIdList", serializedIds);
    }

    /**
     * Async fetches web servers from the Phonebook or provides the branded server
     * @param context Used to look up the branded server and the login page setting
     */
    public static void fetchServers(final Context context, final ServerListCallback callback) {
        // For a branded, non-phonebook server, the callback runs synchronously with one server and
        // no network call. The callback must be non-null on this path.
        final WebServer defaultServer = WebServer.getBrandedServer(context);
        //If it's a branded app, then there's exactly one WebServer that will be used
        if (defaultServer != null && WebServer.getCustomServerType() != WebServer.CustomServerType.CUSTOM_SERVER_PHONEBOOK) {
            ObjectList<WebServer> servers = new ObjectList<>(1);
            servers.getObjectList().add(defaultServer);
            callback.onServersLoaded(servers);
            return;
        }

        CustomAsyncTask<ObjectList<WebServer>> serverFetchTask = new CustomAsyncTask<>( new AsyncCallback<ObjectList<WebServer>>() {
            @Override
            public void onSuccess(ObjectList<WebServer> result) {
                if (callback != null) {
                    try {
                        // The branded server is appended to the phonebook results only when the
                        // new login is enabled. Any exception here is logged so the callback still
                        // runs.
                        if (defaultServer != null && MyChartManager.getMyChartManager() != null && MyChartManager.getMyChartManager().shouldUseNewLogin(context)) {
                            result.getObjectList().add(defaultServer);
                        }
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                    callback.onServersLoaded(result);
                }
                // The setting is saved after the callback, so it affects the next fetch, not this
                // one. Any value other than "true" (in any case) is stored as false.
                if(result.getExtraElements().containsKey("UseNewLoginPage")){
                    try{
                        boolean useNewLogin = Boolean.parseBoolean(result.getExtraElements().get("UseNewLoginPage"));
                        if (MyChartManager.getMyChartManager() != null) {
                            MyChartManager.getMyChartManager().setShouldUseNewLogin(context, useNewLogin);
                        }

                    }catch(Exception ignored){

                    }
                }
            }

            @Override
            public void onError(NetworkCallResult result) {
                if (callback != null) {
                    callback.onFailure(result);
                }
            }
        });
        //Actually kick off the task
        serverFetchTask.getPhoneBook();

    }

    /**
     * Loads the organization IDs
     */
    public static void loadOrganizationIds() {
        // Loading happens only once per process. Loaded ids are appended after any already in the
        // list, and blank entries are skipped.
        if (!loaded) {
            String serializedIds = PreferenceStore.getString("KeyLoginOrganizationIdList", "");
            if (!StringUtils.isNullOrWhiteSpace(serializedIds)) {
                // The "^" is escaped because split takes a regular expression, where "^" is an
                // anchor.
                String[] orgIds = serializedIds.split("\\^");
                for (String orgId : orgIds) {
                    if (!StringUtils.isNullOrWhiteSpace(orgId)) {
                        organizationIds.add(orgId);
                    }
                }
            }
            loaded = true;
        }
    }
}
