/*
 * Lets the user pick an organization server from a downloaded list and returns the pick as the
 * activity result. fetchData starts a background location permission request and loads the
 * servers. When they arrive, the loaded list goes to the flat adapter, and showData builds a
 * region-grouped list of US servers, collects and sorts the country codes, and chooses a starting
 * country. Country picks, search text and reverse-geocoded locations all pass through
 * selectCountry, filterByCountry and filterBySearch, which switch between the flat list and the
 * sectioned US list. The initialized3 flag holds back text-change filtering and location lookup
 * until showData has run.
 */
package epic.mychart.android.library.prelogin;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Filter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.brivitra.patientengagement.core.utilities.AccessibilityUtil;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.UiUtil;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.PreLoginMyChartActivity;
import epic.mychart.android.library.customobjects.MyChartManager;
import epic.mychart.android.library.customobjects.NetworkCallResult;
import epic.mychart.android.library.customobjects.ObjectList;
import epic.mychart.android.library.utilities.LocaleUtil;
import epic.mychart.android.library.utilities.PermissionUtil;
import epic.mychart.android.library.utilities.TextFormatter;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import app.location.LocationTracker;

import listeners.SettingsResultListener;

/**
 * An activity for picking webservers from the global list of organizations.  The activity has 3 modes:
 *  * Using a sorted list (used when "United States" is selected in the country filter)
 *  * Using a filtered list (used when any country other than "United States" is selected in the filter)
 *  * Using a search result list (used whenever the search box has text)
 *
 */
public class WebServerListActivity extends PreLoginMyChartActivity implements TextWatcher, DialogInterface.OnClickListener, DialogInterface.OnCancelListener, SettingsResultListener {
    /**
     * Key shared by saveState and restoreState for the waitingForLocation flag.
     */
    private static final String SAVED_STATE_KEY = null;
    /**
     * Full loaded list, filled by loadServers and kept across recreation through getRetainedState
     * and restoreCustomState; the country list and the sectioned list are both built from it.
     */
    private final ArrayList<WebServer> servers = new ArrayList<>();
    /**
     * Distinct country codes from servers, sorted by display name, with the current selection
     * moved to index 0; while it is empty, the country picker refuses to open.
     */
    private final ArrayList<String> countries = new ArrayList<>();
    private ListView serverList;
    private ExpandableListView sectionedList;
    private EditText searchBox;
    private ImageButton countryButton;
    private LinearLayout errorLayout;
    private LinearLayout dataLayout;
    private boolean dataLoaded;
    /**
     * Set as the last step of showData; until then onTextChanged ignores edits and
     * onLocationUpdated only stores the fix.
     */
    private boolean initialized3;
    /**
     * True after the user asks to filter by location; it lets a geocode result replace text
     * already typed in the search box, and it is reset once the result is applied.
     */
    private boolean useLocation;
    /**
     * Last fix received, kept so showData can geocode a fix that arrived before the country list
     * existed.
     */
    private Location location;
    /**
     * True while a user-started lookup shows the progress dialog; it is saved so that showData can
     * show progress again after the activity is recreated.
     */
    private boolean waitingForLocation;
    /**
     * An empty value means no country, which makes filterByCountry show the error layout instead
     * of data.
     */
    private String selectedCountry = "";
    /**
     * Country restored from saved state under "cc"; showData applies it after choosing its own
     * default, so the restored choice wins.
     */
    private String savedCountry = "";
    /**
     * Set after the first successful server load; from then on isDataLoaded reports true and
     * onResume retries the location lookup.
     */
    private boolean resumeLocationCheck;
    private View noResultsView;
    private WebServerListAdapter serverAdapter;
    private WebServerExpandableListAdapter sectionedAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cancel is the default result, so leaving without picking a server reports
        // RESULT_CANCELED; finishWithServer replaces it with RESULT_OK.
        Intent result = new Intent();
        setResult(RESULT_CANCELED, result);
    }

    @Override
    public boolean usesCustomActionBar() {
        return true;
    }

    @Override
    public void setupScreen() {
        setContentView(R.layout.wp_web_servers);
        setTitle(R.string.wp_prelogin_organization_search_title);
        serverList = (ListView)findViewById(R.id.wp_WebServers_ServerList);
        sectionedList = (ExpandableListView)findViewById(R.id.wp_WebServers_SectionedList);

        // Takes a copy of servers, which is normally still empty at setup; loadServers hands the
        // real list to the adapter through setFilteredServers.
        serverAdapter = new WebServerListAdapter(this, new ArrayList<>(servers), true);

        //The search box lives in the custom action bar.  Wire up its accessibility text and change listener
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.wp_web_server_search);
            searchBox = (EditText)actionBar.getCustomView().findViewById(R.id.wp_webserversearch_searchbox);
            View.AccessibilityDelegate delegate = new View.AccessibilityDelegate() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    String text = getString(R.string.wp_webserver_searchbox_accessibilitytext);
                    // For example, with "Ohio" typed, TalkBack reads the current-text string
                    // formatted with "Ohio", followed by the base hint.
                    if (!TextFormatter.isNullOrEmpty(searchBox.getText())) {
                        text = getString(R.string.wp_webserver_searchbox_currenttext, searchBox.getText()) + text;
                    }
                    info.setText(text);
                }
            };

            searchBox.setAccessibilityDelegate(delegate);
            // The activity itself is the watcher, so every edit reaches onTextChanged and then
            // filterBySearch.
            searchBox.addTextChangedListener(this);
        }

        //These are the links that open the country picker or focus the search box
        LinearLayout countryLink = (LinearLayout)findViewById(R.id.wp_WebServers_countryLink);
        countryButton = (ImageButton)findViewById(R.id.wp_WebServers_countryButton);
        LinearLayout nameLink = (LinearLayout)findViewById(R.id.wp_WebServers_nameLink);
        errorLayout = findViewById(R.id.wp_WebServers_errorText);
        dataLayout = findViewById(R.id.wp_WebServers_Data);

        // The button always gets the listener; the layout may lack the two links, hence the null
        // checks below.
        countryButton.setOnClickListener(countryClickListener);

        if (countryLink != null) {
            // Update the color of the drawable to be the theme color
            ImageView countryImage = (ImageView)findViewById(R.id.wp_WebServers_countryImage);
            UiUtil.colorifyDrawable(countryImage.getDrawable(), UiUtil.getColorFromAttribute(this, R.attr.colorPrimary));
            countryLink.setOnClickListener(countryClickListener);
        }

        if (nameLink != null) {
            // Update the color of the drawable to be the theme color
            ImageView nameImage = (ImageView)findViewById(R.id.wp_WebServers_nameImage);
            UiUtil.colorifyDrawable(nameImage.getDrawable(), UiUtil.getColorFromAttribute(this, R.attr.colorPrimary));
            nameLink.setOnClickListener(searchClickListener);
        }
    }

    private final View.OnClickListener countryClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // countries is filled only in showData, so an empty list means servers are still
            // loading or failed to load.
            if (countries.size() == 0) {
                Toast.makeText(WebServerListActivity.this, R.string.wp_webservers_still_loading, Toast.LENGTH_SHORT).show();
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(WebServerListActivity.this);
            GridView gridView = new GridView(WebServerListActivity.this);
            // Country cells are laid out two per row.
            gridView.setNumColumns(2);
            builder.setTitle(R.string.wp_webserver_selectcountry);
            CountryListAdapter countryAdapter = new CountryListAdapter(WebServerListActivity.this, countries);
            gridView.setAdapter(countryAdapter);
            builder.setView(gridView);

            //Register the "Use Location" Button, this sets up useLocation and requests the location permission
            builder.setPositiveButton(R.string.wp_webserver_uselocation, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Setting this before the request lets the geocode result overwrite any typed
                    // search.
                    useLocation = true;
                    requestLocationPermission(true);
                    dialog.cancel();
                }
            });

            //So we don't force the user to pick a country.
            builder.setNegativeButton(R.string.wp_webserver_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });

            // Created before the item listener is set, so the listener can cancel this dialog
            // after a country is picked.
            final Dialog dialog = builder.create();

            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // selectCountry clears the search, refilters and moves the country to the
                    // front of the list.
                    selectCountry(countries.get(position));
                    dialog.cancel();
                }
            });
            dialog.show();
        }
    };

    private final View.OnClickListener searchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            searchBox.requestFocus();
            InputMethodManager keyboard = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            // Focuses the search box and asks for the soft keyboard, so the name link acts like
            // tapping the box.
            keyboard.showSoftInput(searchBox, InputMethodManager.SHOW_IMPLICIT);
        }
    };

    /**
     * @param country the country to use as the current selection
     */
    public void selectCountry(String country) {
        // clearSearch runs before the reorder and refilters through filterByCountry; the picked
        // code is still in countries, so the contains check there passes. For example, [CA, DE,
        // US] with "US" picked becomes [US, CA, DE] in English. A blank selection skips the
        // reorder.
        selectedCountry = country;
        clearSearch();
        if (!StringUtils.isNullOrWhiteSpace(selectedCountry)) {
            countries.remove(selectedCountry);
            Collections.sort(countries, new CountryComparator());
            countries.add(0, selectedCountry);
        }
    }

    /**
     * Filters the list of servers by a selected country
     *
     * @param selectedCountry the country code to show servers for
     */
    private void filterByCountry(String selectedCountry) {
        ArrayList<WebServer> filteredServers = new ArrayList<WebServer>();

        // An empty code, or one not in the loaded list, hides the data and shows the error layout.
        if (selectedCountry.equals("") || !countries.contains(selectedCountry)) {
            countryButton.setImageResource(R.drawable.wp_flag_icon_none);
            errorLayout.setVisibility(View.VISIBLE);
            dataLayout.setVisibility(View.GONE);
        } else {
            errorLayout.setVisibility(View.INVISIBLE);
            dataLayout.setVisibility(View.VISIBLE);
        }

        int resId = LocaleUtil.getFlagResource(selectedCountry);
        countryButton.setImageResource(resId);

        // US uses the sectioned region list. Any other code gets a flat list of servers whose
        // country exactly matches it; an unknown code gives an empty list.
        if (selectedCountry.equals("US")) {
            searchBox.setHint(R.string.wp_webserver_ushelptext);
            showSectionedList();
        } else {
            for (WebServer server : servers) {
                if (server.getCountry().equals(selectedCountry)) {
                    filteredServers.add(server);
                }
            }
            searchBox.setHint(R.string.wp_webserver_internationalhelptext);
            serverAdapter.replaceServers(filteredServers);
            showFlatList();
        }
    }

    private void filterBySearch(final String filter) {
        // Blank or whitespace-only text falls back to the current country view.
        if (StringUtils.isNullOrWhiteSpace(filter)) {
            filterByCountry(selectedCountry);
        } else {
            // Filtering runs asynchronously; the callback switches to the flat list and updates
            // the no-results footer only after the results are published.
            serverAdapter.getFilter().filter(filter, new Filter.FilterListener() {
                @Override
                public void onFilterComplete(int count) {
                    showFlatList();
                    updateNoResultsFooter(filter);
                }
            });
        }
    }

    private void updateNoResultsFooter(String filter) {
        // Removing it first means the footer is never added twice; it is added again only when a
        // non-empty search matched nothing.
        serverList.removeFooterView(noResultsView);
        
        if (serverAdapter.getCount() == 0 && !filter.isEmpty()) {
            serverList.addFooterView(noResultsView, null, false);
        }
    }

    /**
     * Orders country codes by their display names in the default language. For example, in English
     * "FR" (France) sorts before "DE" (Germany).
     */
    private class CountryComparator implements Comparator<String> {
        Collator collator = Collator.getInstance(Locale.getDefault());

        public CountryComparator() {
            // This is so that characters with accent marks will be sorted like other letters
            collator.setDecomposition(Collator.CANONICAL_DECOMPOSITION);
            // At SECONDARY strength, differences in case are ignored, while accent differences
            // still break ties between otherwise equal names.
            collator.setStrength(Collator.SECONDARY);
        }

        public int compare(String c1, String c2) {
            String country1 = new Locale(Locale.getDefault().getLanguage(), c1).getDisplayCountry();
            String country2 = new Locale(Locale.getDefault().getLanguage(), c2).getDisplayCountry();
            return collator.compare(country1, country2);
        }
    }

    @Override
    public boolean restoreCustomState(Object state) {
        // The state is the list handed out by getRetainedState; a non-null list marks the data as
        // loaded without fetching again.
        if (state != null) {
            servers.clear();
            servers.addAll((Collection<WebServer>)state);
            dataLoaded = true;
        }
        return dataLoaded;
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
        waitingForLocation = savedInstanceState.getBoolean(SAVED_STATE_KEY, false);
        // This is null when the key is absent; showData checks it with isNullOrEmpty.
        savedCountry = savedInstanceState.getString("cc");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 999 is the request code passed with the resolution in onResolutionRequired, so the
        // two must stay in step. RESULT_OK retries the location path without user prompts, and any
        // other result reports location as unavailable.
        if (requestCode == 999) {
            if (resultCode == RESULT_OK) {
                requestLocationPermission(false);
            } else {
                onLocationSettingsUnavailable();
            }
        }
    }

    @Override
    public Object getRetainedState() {
        // An empty list is not retained, so restoreCustomState will not mark data as loaded after
        // a recreation.
        if (servers.size() == 0) {
            return null;
        } else {
            return servers;
        }
    }

    @Override
    public void fetchData() {
        // Automatic request: a fix that arrives before showData is only stored in location.
        requestLocationPermission(false);
        loadServers();
    }

    @Override
    public void showData() {
        // Runs first because it sets the adapters and creates noResultsView, which the country
        // selection below uses through clearSearch and updateNoResultsFooter.
        buildSectionedList();
        for (WebServer server : servers) {
            if (!countries.contains(server.getCountry())) {
                countries.add(server.getCountry());
            }
        }

        // The country codes are collected from the servers, then sorted by display name.
        Collections.sort(countries, new CountryComparator());

        // A fix that arrived before setup is geocoded now. Otherwise, if the saved state says a
        // lookup was in flight, show progress again and take over the location updates.
        // Otherwise use the device locale.
        if (location != null) {
            lookupLocationCountry();
        } else if (waitingForLocation) {
            showProgress(getString(R.string.wp_webserver_findinglocation), this, true, this);
            LocationTracker.getInstance(this).attach(this);
        } else {
            selectDeviceCountry();
        }

        if (!TextFormatter.isNullOrEmpty(savedCountry)) {
            if (savedCountry.equals("empty")) {
                savedCountry = "";
            }
            selectCountry(savedCountry);
        }

        // Set last so that the search-box clearing done by selectCountry during setup does not
        // trigger search filtering.
        initialized3 = true;
    }

    @Override
    public boolean isDataShown() {
        return initialized3;
    }

    @Override
    public boolean isDataLoaded() {
        // Once a load has completed, this reports true even if the dataLoaded flag was never set.
        return dataLoaded || resumeLocationCheck;
    }

    @Override
    public void onStart() {
        // In a branded app this activity only stays open when the custom server type is the
        // phonebook type.
        if (MyChartManager.isBrandedApp() && WebServer.getCustomServerType() != WebServer.CustomServerType.CUSTOM_SERVER_PHONEBOOK) {
            finish();
        }
        super.onStart();
    }

    private void selectDeviceCountry() {
        String sysCountry = Locale.getDefault().getCountry();
        // The device locale's country is used only if some server has that code; otherwise "" is
        // selected and the error layout is shown.
        if (!countries.contains(sysCountry)) {
            sysCountry = "";
        }
        selectCountry(sysCountry);
    }

    private void clearSearch() {
        // After setup this fires onTextChanged, which shows the search icon; the filterByCountry
        // call below then sets the flag again.
        searchBox.setText("");
        serverList.removeFooterView(noResultsView);
        AccessibilityUtil.announceWithTalkBack(this, R.string.wp_webserver_clearsearch_update);
        filterByCountry(selectedCountry);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // intentionally left blank
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // intentionally left blank
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Edits made before showData finishes are ignored.
        if (!initialized3) {
            return;
        }
        //Changing the text changes the country flag to a search icon
        if (count != 0) {
            errorLayout.setVisibility(View.INVISIBLE);
            dataLayout.setVisibility(View.VISIBLE);
        }
        countryButton.setImageResource(R.drawable.wp_flag_icon_search);
        filterBySearch(s.toString());
    }

    /**
     * Groups US servers by region; a server with several regions appears under each one. For
     * example, regions {"Ohio","Kentucky"} puts the server in both groups, and a null regions
     * array puts it under "Other".
     */
    private void buildSectionedList() {
        // First, build a map of regions for the US servers
        HashMap<String, ArrayList<WebServer>> serverMap = new HashMap<>();
        for (WebServer server : servers) {
            if (!server.getCountry().equals("US"))
                continue;
            String[] regions = server.getRegions();
            if (regions == null) {
                regions = new String[]{"Other"};
            }
            for (String region : regions) {
                if (!serverMap.containsKey(region)) {
                    serverMap.put(region, new ArrayList<WebServer>());
                }
                serverMap.get(region).add(server);
            }
        }

        View serversLoading = findViewById(R.id.wp_WebServers_Loading);
        if (serversLoading != null) {
            serversLoading.setVisibility(View.GONE);
        }
        sectionedAdapter = new WebServerExpandableListAdapter(WebServerListActivity.this, serverMap);
        sectionedList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Picking a server from either list goes through finishWithServer.
                finishWithServer((WebServer) sectionedAdapter.getChild(groupPosition, childPosition));
                return true;
            }
        });

        serverList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                finishWithServer(serverAdapter.getItem(position));
            }
        });

        // Inflated against serverList for layout parameters but not attached;
        // updateNoResultsFooter adds it when needed.
        noResultsView = getLayoutInflater().inflate(R.layout.wp_no_org_results_found, serverList, false);
        sectionedList.setAdapter(sectionedAdapter);
        serverList.setAdapter(serverAdapter);
        // The list starts hidden; filterByCountry decides which list is shown.
        sectionedList.setVisibility(View.GONE);
    }

    private void finishWithServer(WebServer server) {
        // The pick is stored in preferences and sent back under the extra key with RESULT_OK.
        WebServerPreferences.addWebServer(server);
        Intent data = new Intent();
        data.putExtra("epic.mychart.android.library.prelogin.PreferredProvidersActivity.Extra_addorgid", server);
        setResult(RESULT_OK, data);
        finish();
    }

    private void showFlatList() {
        sectionedList.setVisibility(View.GONE);
        serverList.setVisibility(View.VISIBLE);
    }


    private void showSectionedList() {
        serverList.setVisibility(View.GONE);
        sectionedList.setVisibility(View.VISIBLE);
    }

    /**
     * Requests the location permission and, once it is granted, starts listening for the device location
     * @param userInitiated true if the request was kicked off by the user; false otherwise
     */
    private void requestLocationPermission(final boolean userInitiated) {
        // Unless the user asked for it, give up when only coarse location has been granted
        if (!userInitiated && PermissionUtil.isPermissionGranted(this, Manifest.permission.ACCESS_COARSE_LOCATION) &&
                !PermissionUtil.isPermissionGranted(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            // This early exit applies only to automatic requests where coarse location is granted
            // but fine location is not.
            onLocationUnavailable();
            return;
        }

        // A user-started request may show an error when the permission is permanently denied,
        // while an automatic one never does. On SDK levels above R, the message asks for precise
        // location.
        PermissionUtil.requestPermissionsSimple(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                userInitiated ? PermissionUtil.DeniedPermissionBehaviorEnum.SHOW_IF_NEVER_ASK_AGAIN : PermissionUtil.DeniedPermissionBehaviorEnum.NEVER_SHOW_ERROR,
                R.string.wp_permissions_location_error_title,
                Build.VERSION.SDK_INT > Build.VERSION_CODES.R ? R.string.wp_permissions_location_error_message_precise : R.string.wp_permissions_location_error_message,
                new PermissionUtil.PermissionCallback() {
                    @Override
                    public void onRationaleAccepted() {}
                    @Override
                    public void onRationaleDismissed() {}

                    @Override
                    public void onPermissionsGranted() {
                        // Progress is shown only for user-started requests after setup; the
                        // startup request attaches to the tracker silently.
                        if (initialized3 && userInitiated) {
                            waitingForLocation = true;
                            showProgress(getString(R.string.wp_webserver_findinglocation), WebServerListActivity.this, true, WebServerListActivity.this);
                        }
                        // The activity registers as the tracker's listener, and the location
                        // callbacks below receive its results.
                        LocationTracker.getInstance(WebServerListActivity.this).attach(WebServerListActivity.this);
                    }

                    @Override
                    public void onPermissionDenied() {}
                });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is inflated only when its filter item is not already present, so repeated calls
        // do not add duplicates.
        if (menu.findItem(R.id.wp_WebserverList_FilterByLocation) == null) {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.wp_web_server_list, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.wp_WebserverList_FilterByLocation) {
            // Same path as the "use location" button in the country dialog.
            useLocation = true;
            requestLocationPermission(true);
            AccessibilityUtil.announceWithTalkBack(this, R.string.wp_webserver_filterbylocation_update);
            return true;
        }
        if (itemId == R.id.wp_WebserverList_Clear) {
            clearSearch();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResolutionRequired(com.google.android.gms.common.api.ResolvableApiException result) {
        final com.google.android.gms.common.api.Status status = result.getStatus();
        try {
            // Show the dialog by calling startResolutionForResult(), and check the
            // result in onActivityResult().
            status.startResolutionForResult(this, 999);
        } catch (IntentSender.SendIntentException e) {
            // If the resolution cannot be launched, location is treated as unavailable.
            onLocationUnavailable();
        }
    }

    @Override
    public void onLocationSettingsUnavailable() {
        onLocationUnavailable();
    }

    @Override
    public void onLocationUpdated(Location location) {
        // The fix is stored even when it is null.
        this.location = location;
        // Before setup the fix is only stored. showData looks it up once the country list
        // exists.
        if (initialized3 && location != null) {
            lookupLocationCountry();
        } else if (location == null) {
            onLocationUnavailable();
        }
    }

    @Override
    public void onLocationSettingsSatisfied() {
        // do nothing
    }

    /**
     * Reverse geocodes the current location and selects its country, or its state for US locations
     */
    private void lookupLocationCountry() {
        // The wait ends here, whatever the outcome.
        waitingForLocation = false;
        if (!hasFineLocationPermission()) {
            onLocationUnavailable();
        }
        // Copied into a final local so the task reads a fixed value even if location changes
        // later.
        final Location loc = this.location;
        if (loc != null) {
            AsyncTask<Location, Void, Address> task = new AsyncTask<Location, Void, Address>() {

                @Override
                protected Address doInBackground(Location... params) {
                    try {
                        Location location = params[0];
                        Geocoder geocoder = new Geocoder(WebServerListActivity.this, Locale.getDefault());
                        // At most one result is requested. An empty list makes get(0) throw, and
                        // any I/O failure is caught too, so both cases give null and lead to the
                        // device country being selected.
                        List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                        return addresses.get(0);
                    } catch (Exception e) {
                        return null;
                    }
                }

                @Override
                protected void onPostExecute(Address address) {
                    // An automatic fix never replaces a search the user typed, unless they asked
                    // for location.
                    if (StringUtils.isNullOrWhiteSpace(searchBox.getText().toString()) || useLocation) {
                        if (address != null) {
                            searchBox.setText("");
                            String country = address.getCountryCode();
                            // For US addresses the state name is put into the search box instead
                            // of choosing a country; "District of Columbia" is replaced with
                            // "Maryland" before searching.
                            if ("US".equals(country)) {
                                String state = address.getAdminArea();
                                if (TextFormatter.isNullOrEmpty(state)) {
                                    selectCountry("US");
                                } else {
                                    if (state.equals("District of Columbia")) {
                                        state = "Maryland";
                                    }
                                    searchBox.setText(state);
                                    // Selecting the whole state name means anything the user types
                                    // replaces it.
                                    searchBox.setSelection(0, state.length());
                                    // The fields are set directly because selectCountry would
                                    // clear the search box. The US flag is set because the text
                                    // change switched the icon to search.
                                    selectedCountry = address.getCountryCode();
                                    countries.remove(selectedCountry);
                                    Collections.sort(countries, new CountryComparator());
                                    countries.add(0, selectedCountry);
                                    countryButton.setImageResource(R.drawable.wp_flag_icon_us);
                                }
                            } else {
                                // A non-US country with servers is selected; otherwise the device
                                // country is used.
                                if (countries.contains(country)) {
                                    selectCountry(country);
                                } else {
                                    selectDeviceCountry();
                                }
                            }
                        } else {
                            selectDeviceCountry();
                        }
                        useLocation = false;
                        serverList.removeFooterView(noResultsView);
                    }

                    // The dialog is dismissed on every outcome, including when the result is
                    // ignored because of typed text.
                    dismissProgressDialog();
                }
            };
            task.execute(loc);
        } else {
            dismissProgressDialog();
        }
    }

    /**
     * Checks location access permission
     */
    private boolean hasFineLocationPermission() {
        return PermissionUtil.isPermissionGranted(this, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * Generic error condition
     */
    private void onLocationUnavailable() {
        // Every failure path in the location flow ends here: toast, clear the fix, end the wait,
        // close the dialog.
        Toast.makeText(this, R.string.wp_webserver_nolocation, Toast.LENGTH_LONG).show();
        // Clearing the fix keeps a later showData from geocoding a stale location.
        location = null;
        waitingForLocation = false;
        dismissProgressDialog();
    }

    @Override
    public void saveState(Bundle outState) {
        outState.putBoolean(SAVED_STATE_KEY, waitingForLocation);
        if (TextFormatter.isNullOrEmpty(selectedCountry)) {
            // "empty" stands for a blank selection, so a saved blank can be told apart from a
            // missing key; showData turns it back into "".
            outState.putString("cc", "empty");
        } else {
            outState.putString("cc", selectedCountry);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only after servers have loaded once, for example when returning from the location
        // settings screen.
        if (resumeLocationCheck) {
            // Only retry the location lookup when a location provider is enabled
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            // Only enabled providers count; a null or blank result means none is on, so no retry
            // is made.
            String provider = locationManager.getBestProvider(new Criteria(), true);
            if (!StringUtils.isNullOrWhiteSpace(provider)) {
                requestLocationPermission(false);
            }
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The activity is passed as the cancel listener in showProgress, so dismissing progress
        // ends the lookup.
        onLocationUnavailable();
    }

    /**
     * On dialog click listener for the case where the user is prompted to enable
     * location services.
     */
    @Override
    public void onClick(final DialogInterface dialog, int which) {
        // Neutral and negative are treated as location unavailable. Positive opens the system
        // location settings; onResume retries the lookup when the user comes back.
        switch (which) {
            case Dialog.BUTTON_NEUTRAL:
            case Dialog.BUTTON_NEGATIVE:
                onLocationUnavailable();
                break;
            case Dialog.BUTTON_POSITIVE:
                Intent enableLocationSettingsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                enableLocationSettingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(enableLocationSettingsIntent);
                } catch (ActivityNotFoundException anfe) {
                    showSimpleMessage(R.string.wp_webserver_nosettings);
                }
                dialog.dismiss();
                break;
        }
    }

    private void loadServers() {
        LoginOrganizationHelper.fetchServers(this, new LoginOrganizationHelper.ServerListCallback() {
            @Override
            public void onServersLoaded(ObjectList<WebServer> webServers) {
                // Cleared first so a repeated callback does not add the servers twice.
                servers.clear();

                if (MyChartManager.isBrandedApp()) {
                    ArrayList<WebServer> localServers = webServers.getObjectList();
                    WebServer brandedServer = WebServer.getBrandedServer(WebServerListActivity.this);
                    for (WebServer server : localServers) {
                        // The entry whose org ID matches the branding ID is replaced by the
                        // branded server object, which stays in the same position.
                        if (server.getOrgId().equals(getString(R.string.Branding_OrganizationID))) {
                            //Using the special server from getBrandedServer
                            servers.add(brandedServer);
                        } else {
                            servers.add(server);
                        }
                    }
                } else {
                    servers.addAll(webServers.getObjectList());
                }

                // The adapter gets the loaded list before showData builds the lists and
                // selects a country.
                serverAdapter.setFilteredServers(servers);
                showData();
                // Set after showData, so onResume retries location only once a load has succeeded.
                resumeLocationCheck = true;
            }

            @Override
            public void onFailure(NetworkCallResult result) {
                // On failure showData never runs, so countries stays empty and the country picker
                // shows the still-loading toast.
                showServerError(result);
            }
        });
    }
}
