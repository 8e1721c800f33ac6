/*
 * Shows the user's saved organizations, lets them pick one, add one through WebServerListActivity,
 * remove one, or reorder the list by dragging in edit mode. fetchData reads the saved org IDs. On
 * a first load with none saved, it opens the browser. Otherwise it fetches the servers, fills the
 * servers list and calls showData, which wires the list view. Most edits are stored and handed
 * back through returnSelectedServers, which sets a cancelled result carrying the list. Picking a
 * server sets RESULT_OK with its index and finishes. Dragging runs through the
 * ItemSelectionListener callbacks: isSelectable records the dragged row and onItemRemoved moves it
 * as the drop target changes.
 */
package epic.mychart.android.library.prelogin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewParent;
import android.widget.AdapterView;

import androidx.core.view.MenuItemCompat;
import app.callbacks.ItemSelectionListener;
import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.PreLoginMyChartActivity;
import epic.mychart.android.library.customobjects.MyChartManager;
import epic.mychart.android.library.customobjects.NetworkCallResult;
import epic.mychart.android.library.customobjects.ObjectList;
import epic.mychart.android.library.utilities.DeviceStorage;
import epic.mychart.android.library.utilities.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

/**
 * An activity that lets the user select from a list of preferred web servers, or add a new one.
 */
public class PreferredProvidersActivity extends PreLoginMyChartActivity implements ItemSelectionListener {

    /**
     * Backing list for the screen, passed to the adapter when it is created. It is kept across
     * recreation through saveState and restoreState, and its order is the order the user sees and
     * saves.
     */
    private final ArrayList<WebServer> servers = new ArrayList<>();
    private ReorderableOrganizationListView serverListView;
    private WebServerListAdapter serverAdapter;
    private View loadingView;
    /**
     * Index of the server last added or re-found from the browser. showData scrolls the list to
     * it.
     */
    private int scrollPosition = 0;
    private MenuItem editMenuItem;
    /**
     * Adapter position of the row being dragged. isSelectable sets it when a drag starts and
     * onItemRemoved updates it. It holds -1 until the first drag.
     */
    private int selectedPosition = -1;

    private boolean editMode = false;
    /**
     * Lets fetchData open the browser on its own at most once. It is saved in the state bundle so
     * a recreated activity remembers that this already happened.
     */
    private boolean firstLoad = true;

    @Override
    public void saveState(Bundle outState) {
        // These keys must match the ones read back in restoreState.
        outState.putParcelableArrayList("PreferredProvidersActivity#preferredList",servers);
        outState.putBoolean("PreferredProvidersActivity#isFirstLoad", firstLoad);
    }

    @Override
    public boolean restoreCustomState(Object customState) {
        return false;
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
        ArrayList<WebServer> myChartWebServers = savedInstanceState.getParcelableArrayList("PreferredProvidersActivity#preferredList");
        // A missing list leaves the current servers untouched. A present one replaces them
        // entirely.
        if (myChartWebServers != null) {
            servers.clear();
            servers.addAll(myChartWebServers);
        }
        firstLoad = savedInstanceState.getBoolean("PreferredProvidersActivity#isFirstLoad", true);
    }

    @Override
    public Object getRetainedState() {
        return null;
    }

    @Override
    public int getPreferencesRequestCode() {
        return 0;
    }

    @Override
    public boolean usesCustomActionBar() {
        return true;
    }

    @Override
    public boolean isDataShown() {
        return false;
    }

    @Override
    public boolean isDataLoaded() {
        // Counts as loaded as soon as any server is in the list, including servers restored from
        // saved state.
        return !servers.isEmpty();
    }

    @Override
    public boolean isSelectable(int position) {
        // The list view calls this from startDrag. In branded apps row 0 is fixed and cannot be
        // dragged, which matches the list view refusing drop position 0 in branded apps.
        if (MyChartManager.isBrandedApp() && position == 0) {
            return false;
        } else {
            // Pass the selected position to the adapter
            selectedPosition = position;
            serverAdapter.selectServer(position);
            return true;
        }
    }

    //Displays the server browser activity for the user to choose a new organization to add
    public void startAddServer() {
        Intent intent = new Intent(this, WebServerListActivity.class);
        // Request code 1 is the one onActivityResult checks for.
        startActivityForResult(intent, 1);
    }

    /**
     * Saves the current server list and sets it as the activity result
     */
    private void returnSelectedServers() {
        LoginActivity.reloadPending = true;
        WebServerPreferences.saveWebServers(servers);

        // Return selected servers even though a server is not selected because the list can be edited
        setResult(Activity.RESULT_CANCELED, LoginActivity.createSelectionIntent(this, -1, servers));
    }

    @Override
    public void setupScreen() {
        serverListView = findViewById(R.id.PreferredProviders_List);
        loadingView = findViewById(R.id.PreferredProviders_Loading);

        // Inflated without a parent and added as a footer. It sits at the position just past the
        // adapter's last row, which onItemClick and onCreateContextMenu both test for.
        View footerView = getLayoutInflater().inflate(R.layout.wp_add_organization_list_item, null, false);
        serverListView.addFooterView(footerView, null, true);

        // Reuses an existing adapter, so calling setupScreen again keeps the same adapter and
        // list.
        if (serverAdapter == null) {
            serverAdapter = new WebServerListAdapter(this, servers, false);
        }

        setTitle(R.string.wp_prelogin_selected_organization_list_title);
    }

    @SuppressLint("NewApi")
    @Override
    public void showData() {
        serverListView.setEditMode(editMode);
        serverListView.setAdapter(serverAdapter);
        serverListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // Any position at or past the adapter count is the footer. For example, with 3
                // servers, positions 0–2 are servers and 3 is "Add Organization".
                if (position >= serverAdapter.getCount()) {
                    // Add Organization button at the footer was selected
                    startAddServer();
                } else if (!editMode) {
                    selectServer(serverAdapter.getItem(position), position);
                }
            }
        });

        loadingView.setVisibility(View.GONE);

        // Makes this activity receive isSelectable, onItemRemoved and onItemMoved from the list
        // view during drags.
        serverListView.setOnDragListener(PreferredProvidersActivity.this);

        // Puts row scrollPosition 10 pixels below the top of the list.
        serverListView.setSelectionFromTop(scrollPosition, 10);
        // Sets the result right away, so pressing back returns the freshly loaded list.
        returnSelectedServers();
    }

    @Override
    public void fetchData() {
        List<String> orgIds = WebServerPreferences.getWebServerIds(this);

        // Opens the browser automatically only on the first load with no saved IDs. Later loads
        // with no IDs still go through loadServersById and may show only a custom entry.
        if (orgIds.isEmpty() && firstLoad) {
            // Default to server browser; the user has no servers selected
            firstLoad = false;
            startAddServer();
        } else {
            firstLoad = false;
            loadServersById(orgIds);
        }
    }

    /**
     * Switches the list view and the adapter together, so touch handling and row drawing agree on
     * the mode. The passed item gets the new title and icon.
     */
    public void toggleEditMode(MenuItem item) {
        // Set edit mode status to the opposite boolean
        editMode = !editMode;
        serverListView.setEditMode(editMode);
        serverAdapter.setEditMode(editMode);

        if (!editMode) {
            item.setTitle(R.string.wp_generic_button_title_edit);
            MenuItemCompat.setContentDescription(editMenuItem, getString(R.string.wp_prelogin_edit_organization_accessibility_text));
            item.setIcon(R.drawable.wp_icon_action_edit);

            // Return the changes made to the org list
            returnSelectedServers();
        } else {
            // Set the Title String
            item.setTitle(R.string.wp_generic_button_title_done);
            MenuItemCompat.setContentDescription(editMenuItem, getString(R.string.wp_generic_button_title_done));
            item.setIcon(R.drawable.wp_icon_action_accept);
        }

        serverAdapter.notifyDataSetChanged();
    }

    private void selectServer(WebServer server, int index) {
        // Save selection and exit
        PreferenceStore.saveString("PrefOrgId", server.getOrgId());

        // index is the position in servers, handed back with the whole list and the org ID.
        Intent resultIntent = LoginActivity.createSelectionIntent(this, index, servers);
        resultIntent.putExtra("LoginFragment.Extras_Selected_Org_Id", server.getOrgId());
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // result from webServerListActivity
        if (requestCode == 1) {
            // Specifies the server that the user selected from the server list
            if (resultCode == Activity.RESULT_OK) {

                // If there exists a server
                WebServer server = data.getParcelableExtra("epic.mychart.android.library.prelogin.PreferredProvidersActivity.Extra_addorgid");

                if (server != null) {
                    boolean found = false;

                    // Check if the server already exists
                    for (int i = 0; i < servers.size(); i++) {
                        if (servers.get(i).getOrgId().equals(server.getOrgId())) {
                            scrollPosition = i;
                            found = true;
                            break;
                        }
                    }

                    // The server is new
                    if (!found) {
                        // A new server is appended, so its index is the old size. For example,
                        // with 3 servers it lands at index 3.
                        scrollPosition = servers.size();
                        servers.add(server);
                        serverAdapter.notifyDataSetChanged();
                        LoginActivity.reloadPending = true;
                    }

                    // selectServer finishes the activity, so any server picked in the browser is
                    // chosen at once.
                    selectServer(server, scrollPosition);
                }

                returnSelectedServers();
                supportInvalidateOptionsMenu();
            } else if (servers != null && servers.size() == 0) {
                startAddServer();
            }
        }
    }

    @Override
    public boolean onContextItemSelected(final MenuItem item) {
        final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

        switch (item.getItemId()) {
            // Item IDs 1 (remove) and 2 (select) match the IDs given in onCreateContextMenu.
            case 1:
                removeServer(info.position);
                // In a branded app, once only one row is left, edit mode is switched off since
                // nothing remains to reorder or delete.
                if (editMode && MyChartManager.isBrandedApp() &&
                        serverAdapter.getCount() == 1) {
                    toggleEditMode(editMenuItem);
                }
                return true;
            case 2:
                selectServer(serverAdapter.getItem(info.position), info.position);
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        //Use a list view
        setContentView(R.layout.wp_preferred_providers);

        // Register context menu for the serverlistview
        registerForContextMenu(this.findViewById(R.id.PreferredProviders_List));
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {

        //get the item that triggered the menu
        if (v.getId() == R.id.PreferredProviders_List) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
            // Skips the footer row, which has no server behind it.
            if (info.position >= serverListView.getCount() - serverListView.getFooterViewsCount()) {
                return;
            }

            WebServer server = serverAdapter.getItem(info.position);
            menu.setHeaderTitle(server.getOrganizationName());

            String strText = server.getOrgId();

            // Custom servers and the branded organization are not offered for removal
            boolean returnMessage, customServer;

            // Org IDs containing "custom" mark custom entries. These, like the branding
            // organization, get only the Select option.
            customServer = strText.contains("custom");
            returnMessage = customServer;

            if (MyChartManager.isBrandedApp() && strText.equals(
                    getResources().getString(R.string.Branding_OrganizationID)
            )) {
                returnMessage = true;
            }

            if (!returnMessage) {
                menu.add(0, 1, 1, R.string.wp_webserver_remove_from_defaults);
            }
            menu.add(0, 2, 2, R.string.wp_webserver_select);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates only once, so repeated calls add no duplicate items. It also caches
        // editMenuItem for toggleEditMode calls made from onStop and onDeleteItem.
        if (menu.findItem(R.id.myc_preferredprovidersmenu_edit) == null) {
            //Inflate the menu for use in the action bar
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.wp_preferred_providers, menu);
            editMenuItem = menu.findItem(R.id.myc_preferredprovidersmenu_edit);
            MenuItemCompat.setContentDescription(editMenuItem,
                    getString(R.string.wp_prelogin_edit_organization_accessibility_text));
        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Receives a view inside a list row. Its parent is the row, and getPositionForView maps that
     * row to a list position.
     */
    public void onDeleteItem(View view) {
        // After an item is clicked in the editMode,
        // get the position of the clicked checkbox item
        if(view != null) {
            ViewParent parent = view.getParent();
            if(parent != null && parent instanceof View) {
                View listItem = (View) parent;
                int selectedIndex = serverListView.getPositionForView(listItem);

                // An unresolved position (-1) falls outside removeServer's bounds check and is
                // ignored.
                removeServer(selectedIndex);
                if (MyChartManager.isBrandedApp() && serverAdapter.getCount() == 1) {
                    toggleEditMode(editMenuItem);
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.myc_preferredprovidersmenu_add) {
            startAddServer();
            return true;
        } else if (id == R.id.myc_preferredprovidersmenu_edit) {
            toggleEditMode(item);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemMoved(int startSelection, int endSelection) {
        // Reordering already happened step by step in onItemRemoved while dragging, so at drop
        // only the highlight is cleared.
        serverAdapter.clearSelection();
    }

    @Override
    public void onItemRemoved(int newSelectedPosition) {
        // Process the "dragging" selection
        if (newSelectedPosition != selectedPosition) {
            serverAdapter.moveServer(selectedPosition, newSelectedPosition);
            selectedPosition = newSelectedPosition;
        }
    }

    @Override
    public void onPause() {
        // Return the current list when leaving during edit mode
        if (editMode) {
            returnSelectedServers();
        }

        super.onPause();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu){
        // Hides Edit when the only row is the branding organization, since it can be neither moved
        // nor removed.
        if (MyChartManager.isBrandedApp() && serverAdapter.getCount() == 1 &&
                    ((WebServer) serverListView.getItemAtPosition(0)).getOrgId().equals(getString(
                            R.string.Branding_OrganizationID
                    ))) {
            menu.removeItem(R.id.myc_preferredprovidersmenu_edit);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onStart() {
        // Branded apps finish this activity unless the custom server type is the phonebook
        if (shouldFinishOnStart()) {
            // finish() only marks the activity to close; super.onStart still runs afterwards.
            finish();
        }
        super.onStart();
    }

    /**
     * Static so that other screens can make the same check before launching this one.
     */
    public static boolean shouldFinishOnStart() {
        return MyChartManager.isBrandedApp() &&
                WebServer.getCustomServerType() != WebServer.CustomServerType.CUSTOM_SERVER_PHONEBOOK;
    }

    @Override
    public void onStop() {
        if (editMode) {
            // Leaving edit mode here also saves the list and resets the menu item through
            // toggleEditMode.
            toggleEditMode(editMenuItem);
        }
        super.onStop();
    }

    /**
     * Displays an error to the user
     * @param errorResult NetworkCallResult object that holds the error
     */
    public void showServerError(NetworkCallResult errorResult) {
        handleNetworkError(false, errorResult, true);
    }

    private void removeServer(int selectedIndex) {
        // Guards against -1 from getPositionForView and against stale context-menu positions.
        if (selectedIndex < 0 || selectedIndex >= servers.size()) {
            return;
        }

        WebServer server = servers.get(selectedIndex);
        if (server != null) {
            // Clears the remembered-user setting and the per-organization passcode and device
            // state before the server is dropped.
            server.deleteRememberUserSetting();
            DeviceStorage.clearPasscodeState(PreferredProvidersActivity.this, server.getOrgId());
            DeviceStorage.clearDeviceState(PreferredProvidersActivity.this, server.getOrgId());

            servers.remove(selectedIndex);

            returnSelectedServers();
            serverAdapter.notifyDataSetChanged();
            LoginActivity.reloadPending = true;
            // The empty default lets the comparison run even when no organization was ever chosen.
            String lastSelectedServer = PreferenceStore.getString("PrefOrgId", "");
            if (lastSelectedServer.equals(server.getOrgId())) {
                PreferenceStore.saveString("PrefOrgId", "");
            }

            // Removing the last organization sends the user straight back to the browser.
            if (servers.size() == 0) {
                startAddServer();
            }
        }
    }

    /**
     * Loads an array of server objects from an array of strings.
     */
    private void loadServersById(final List<String> orgIds) {
        LoginOrganizationHelper.fetchServers(this, new LoginOrganizationHelper.ServerListCallback() {
            @Override
            public void onServersLoaded(ObjectList<WebServer> serverList) {
                // Each fetched server goes into slot s at the index of its saved ID, so the list
                // follows the saved order, not the fetch order. For example, saved IDs [B, A] with
                // fetched [A, B, C] give s = [B, A], and C is dropped.
                int nNumServers = orgIds.size();
                // Each server is placed at the index of its org ID to keep the saved order
                WebServer[] s = new WebServer[nNumServers];

                for (WebServer server : serverList.getObjectList()) {
                    int index = orgIds.indexOf(server.getOrgId());

                    if (index >= 0) {
                        s[index] = server;
                    }
                }

                // Add the custom server entry first where the app type allows it
                if (MyChartManager.isEpicSubmittedApp()) {
                    // The submitted-app or custom entry is added before the loop, so it becomes
                    // row 0.
                    servers.add(WebServer.createSubmittedAppServer(PreferredProvidersActivity.this));
                } else if (!MyChartManager.isBrandedApp() && WebServer.getCustomServerType() == WebServer.CustomServerType.CUSTOM_SERVER_WEBSERVER) {
                    servers.add(WebServer.createCustomServer(PreferredProvidersActivity.this, "Custom Server", "Username", "Password"));
                }

                // Put servers into the master list (custom server as first index if applicable)
                // The "s" array may have nulls in case a server was no longer available
                for (int i = 0; i < nNumServers; i++) {
                    WebServer server = s[i];

                    // Skips empty slots for saved IDs that no fetched server matched, and any
                    // server already in the list.
                    if (server != null && !servers.contains(server)) {
                        servers.add(server);
                    }
                }

                // The list is drawn only after it is fully built.
                showData();
            }


            @Override
            public void onFailure(NetworkCallResult errorResult) {
                // On a failed fetch the error is shown and the list stays as it was.
                showServerError(errorResult);
            }
        });
    }
}
