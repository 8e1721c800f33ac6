package epic.mychart.android.library.scheduling;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.api.general.IWPProvider;
import epic.mychart.android.library.appointments.AppointmentListFragment;
import epic.mychart.android.library.customactivities.TitledMyChartActivity;
import epic.mychart.android.library.customobjects.Category;
import epic.mychart.android.library.customobjects.MyChartManager;
import epic.mychart.android.library.customobjects.NetworkCallResult;
import epic.mychart.android.library.customviews.CustomButton;
import epic.mychart.android.library.customviews.ProviderImageView;
import epic.mychart.android.library.general.CustomStrings;
import epic.mychart.android.library.sharedmodel.Department;
import epic.mychart.android.library.sharedmodel.Provider;
import epic.mychart.android.library.springboard.BaseFeatureType;
import epic.mychart.android.library.utilities.AsyncCallback;
import epic.mychart.android.library.utilities.CustomAsyncTask;
import epic.mychart.android.library.utilities.PreferenceStore;

import app.adapters.SectionedAdapter;
import app.adapters.SingleChoiceListAdapter;
import app.scheduling.CategoryComparator;
import app.scheduling.ProviderListAdapter;
import app.scheduling.ReasonsForVisitParser;
import app.scheduling.SchedulingOptionsParser;
import app.scheduling.SchedulingPreferencesParser;

import provider.photo.PhotoFeatures;

import java.util.ArrayList;
import java.util.Date;
import java.util.Collections;
import java.util.HashMap;
import java.util.TreeMap;

public class ScheduleStartActivity extends TitledMyChartActivity
{
    private static final String EXTRA_ORIGIN = "epic.mychart.android.library.scheduling.library.EXTRA_ORIGIN";
    private static final String EXTRA_CSN = "epic.mychart.android.library.scheduling.library.EXTRA_CSN";

    public enum Origin
    {
        APPOINTMENTS_ACTIVITY,
        MAIN_ACTIVITY,
        MESSAGE_BODY,
        LIBRARY
    }

    public class ScheduleState
    {
        public SchedulingOptionsParser schedulingInfo;
        public SchedulingPreferencesParser visitTypes;
        public ReasonsForVisitParser information;
        public final ArrayList<Category> reasons = new ArrayList<>();
        public Provider selectedProvider;

        public boolean isComplete()
        {
            return schedulingInfo != null && visitTypes != null && information != null && reasons.size() > 0;
        }
    }

    public ScheduleState state = new ScheduleState();

    public Origin origin;

    public TextView reasonForVisitValue;
    public View reasonForVisitLoading;

    public TextView providerNameValue;
    public TextView providerLocationValue;
    public View providerContainer;
    public ProviderImageView providerImageView;
    public View providerImageLoading;
    public CustomButton findTimesButton;

    public AlertDialog reasonDialog;
    public AlertDialog locationDialog;

    // Providers grouped by location, shown in the location dialog
    public final TreeMap<Category, ArrayList<Provider>> providersByLocation = new TreeMap<>(new CategoryComparator());

    // These values are needed for state
    public boolean buttonEnabled;
    /**
     * Kept non-null. findMatchingProviders calls serId.equals directly.
     */
    public String serId = ""; // Provider id
    public String centerId = ""; // Center id
    /**
     * -1 means no reason chosen yet. updateReasonForVisit then loads the stored preference or
     * falls back to the first reason.
     */
    public int reasonIndex = -1;

    public final void setFindTimesEnabled(boolean value)
    {
        this.buttonEnabled = value;
        this.findTimesButton.setPseudoEnabled(value);
    }

    /**
     * Creates an Intent used to start the Schedule scheduleStartActivity if not already started.
     * @param context context that this Intent will be used in
     * @param origin the parent activity that started this one
     * @return intent
     */
    public static Intent createStartIntent(Context context, Origin origin)
    {
        return createStartIntent(context, origin, null);
    }

    /**
     * Creates an Intent used to start the Schedule scheduleStartActivity if not already started.
     * @param context context that this Intent will be used in
     * @param origin the parent activity that started this one
     * @param provider not used
     * @return intent
     */
    public static Intent createStartIntent(Context context, Origin origin, IWPProvider provider)
    {
        Intent intent =  new Intent(context, ScheduleStartActivity.class);

        intent.setAction("epic.mychart.android.library.scheduling.library.ACTION_START");
        intent.putExtra(EXTRA_ORIGIN, origin);

        return intent;
    }

    public static Intent createCompleteIntent(Context context, String csn, Origin origin)
    {
        Intent intent = new Intent(context, ScheduleStartActivity.class);

        intent.setAction("epic.mychart.android.library.scheduling.library.ACTION_COMPLETE");
        intent.putExtra(EXTRA_CSN, csn);
        intent.putExtra(EXTRA_ORIGIN, origin);

        return intent;
    }

    @Override
    public boolean isDataShown()
    {
        return false;
    }

    @Override
    public boolean isDataLoaded()
    {
        // Reports authenticated only once all three parsers and at least one reason are loaded.
        // fetchData is the path that loads them.
        return state != null && state.isComplete();
    }

    /**
     * Restores the retained state object
     * @param savedInstanceState
     * @return false to indicate that layout needs to be drawn (no temp data from Intent)
     */
    @Override
    public boolean restoreCustomState(Object savedInstanceState)
    {
        // The retained object replaces the fresh state, so loaded parsers survive a configuration
        // change without new requests.
        if (savedInstanceState != null)
        {
            state = (ScheduleState)savedInstanceState;
        }

        // Returning false will call prepareActivity()
        return false;
    }

    /**
     * Saves state to a bundle
     * @param bundle
     */
    @Override
    public void saveState(Bundle bundle)
    {
        // These keys must match the ones read in restoreState.
        bundle.putBoolean("is_button_enabled", this.buttonEnabled);
        bundle.putInt("reason_for_visit_index", this.reasonIndex);
        bundle.putString("ser_id", this.serId);
        bundle.putString("center_id", this.centerId);
    }

    /**
     * Restores state from a bundle
     * @param bundle
     */
    @Override
    public void restoreState(Bundle bundle)
    {
        this.buttonEnabled = bundle.getBoolean("is_button_enabled");
        this.reasonIndex = bundle.getInt("reason_for_visit_index");
        this.serId = bundle.getString("ser_id");
        this.centerId = bundle.getString("center_id");
    }

    @Override
    public Object getRetainedState()
    {
        return state;
    }

    @Override
    public int getLayoutResId()
    {
        return R.layout.wp_sch_schedule_start;
    }

    /**
     * Resets displays to loading.
     */
    public final void showLoading()
    {
        // Clearing the selection makes the next restoreProviderSelection look the provider up
        // again. providerLoaded set to false blocks the location dialog until loading finishes.
        state.selectedProvider = null;
        providerNameValue.setText(R.string.wp_loadingdialog_general);
        providerLocationValue.setText("");
        providerImageLoading.setVisibility(View.VISIBLE);
        providerImageView.setVisibility(View.GONE);

        providerLoaded = false;
        setFindTimesEnabled(false);
    }

    /**
     * Saves reasons and linked provider.
     */
    public final void savePreferences()
    {
        // Requires a valid reasonIndex and a selected provider. It is called only when the button
        // is enabled, which restoreProviderSelection sets only when both exist.
        Category r = state.reasons.get(reasonIndex);
        PreferenceStore.saveString(PreferenceStore.buildSessionKey() + "Preference_Scheduling_Reason", r.getValue());

        // The provider preference is keyed per reason index. Each reason remembers its own
        // location and provider, so the key changes whenever reasonIndex changes.
        String key = PreferenceStore.buildSessionKey() + Integer.toString(reasonIndex) + "^";
        String value = state.selectedProvider.getId();
        // Saved as "centerId|providerId^". restoreProviderSelection parses exactly this shape, so
        // the separators must stay in step with it.
        PreferenceStore.saveString(key + "Preference_Scheduling_Provider", centerId + "|" + value + "^");
    }

    /**
     * Updates the provider view based on the reason for visit. If there is no provider, the view should display an error message.
     */
    public void updateProviderView()
    {
        // Hide loading image
        providerImageLoading.setVisibility(View.GONE);

        // The provider picker is enabled only when the scheduling options list at least one
        // provider.
        boolean found = state.schedulingInfo != null && state.schedulingInfo.getSchedulingProviders().getObjectList().size() != 0;
        if (found)
        {
            restoreProviderSelection();
            providerContainer.setFocusable(true);
            providerContainer.setClickable(true);
        }
        else
        {
            providerNameValue.setText(R.string.wp_locationandprovider_cannotscheduleforreason);
            providerLocationValue.setText("");
            providerContainer.setFocusable(false);
            providerContainer.setClickable(false);
        }
    }

    /**
     * Binds the provider image and hides the loading indicator.
     * If the provider photos feature is disabled, the image view is hidden as well.
     *
     * @param provider the provider to bind.
     * @param providerImageView Provider image imageview. Will have provider's image bound to it.
     * @param providerImageLoading Image loading view. Will be hidden afterwards.
     */
    public final void bindProviderImage(Provider provider, ProviderImageView providerImageView, View providerImageLoading)
    {
        providerImageLoading.setVisibility(View.GONE);
        if (PhotoFeatures.isProviderPhotosEnabled())
        {
            providerImageView.setVisibility(View.VISIBLE);
            providerImageView.loadImage(provider, provider.getName());
        }
        else
        {
            providerImageView.setVisibility(View.GONE);
        }
    }

    /**
     * Updates the UI for reason for visit based on state.
     * @return Boolean indicating whether or not state is valid to start loading the availability queries.
     */
    public boolean updateReasonForVisit()
    {
        // With reasons not allowed, or an empty reason list, nothing further loads. Callers check
        // the false return before requesting visit types.
        if (!state.information.isAllowed() || state.reasons.size() == 0)
        {
            showWarning(R.string.wp_reasonforvisit_empty);
            return false;
        }
        else if (reasonIndex < 0)  // Haven't loaded a reason yet
        {
            // Load stored reason preference
            String s = PreferenceStore.getString(PreferenceStore.buildSessionKey() + "Preference_Scheduling_Reason", "");
            // The reason is matched by building a Category with only its value set. indexOf finds
            // it only if Category equality goes by value. A miss yields -1, which falls through to
            // the first reason below.
            if (s.length() > 0)
            {
                Category r = new Category();
                r.setValue(s);
                this.reasonIndex = state.reasons.indexOf(r);
            }

            // No valid value was found, use the first reason
            if (this.reasonIndex < 0)
            {
                this.reasonIndex = 0;
            }
        }

        // Apply to label
        String label = state.reasons.get(this.reasonIndex).toString();
        this.reasonForVisitValue.setText(label);
        this.reasonForVisitLoading.setVisibility(View.GONE);

        reasonLoaded = true;
        return true;  // Continue past this point
    }

    /**
     * Loads the provider and place of service preferences, if they've been previously set.
     */
    public final void restoreProviderSelection()
    {
        // A provider is looked up only when none is selected. showLoading clears the selection
        // before each reload, so each load goes through this lookup again.
        if (state.selectedProvider == null)
        {
            // Look up the provider preference stored for this reason
            String key = PreferenceStore.buildSessionKey() + Integer.toString(reasonIndex) + "^";

            String service = PreferenceStore.getString(key + "Preference_Scheduling_Provider", "");
            if (service.length() > 0)
            {
                // The stored value has the form "centerId|serId^". For example, center "12" and
                // provider "345" are saved as "12|345^", and this parses back to centerId "12" and
                // serId "345". The "|" and the "^" must both be present, or substring gets a
                // negative index.
                centerId = service.substring(0, service.indexOf("|"));
                serId = service.substring(service.indexOf("|") + 1, service.indexOf("^"));

                if (serId.length() > 0 && centerId.length() > 0)
                {
                    @SuppressWarnings("MismatchedQueryAndUpdateOfCollection")
                    ArrayList<Provider> matchingProviders = findMatchingProviders();
                    if (matchingProviders != null && matchingProviders.size() > 0)
                    {
                        state.selectedProvider = matchingProviders.get(0);
                    }
                }
            }

            // Reset selection if a match wasn't found
            if (state.selectedProvider == null)
            {
                serId = "";
                centerId = "";
                ArrayList<Provider> matchingProviders = findMatchingProviders();
                if (matchingProviders != null && matchingProviders.size() > 0)
                {
                    state.selectedProvider = matchingProviders.get(0);
                }
            }
        }

        // Set selected values
        if (state.selectedProvider != null)
        {
            providerNameValue.setText(state.selectedProvider.getName());

            // The location label is set from the center whose value equals centerId. If no center
            // matches, the label is not changed here.
            for (Category category : state.schedulingInfo.getCenters().getObjectList())
            {
                if (centerId.equals(category.getValue()))
                {
                    providerLocationValue.setText(category.getName());
                }
            }

            bindProviderImage(state.selectedProvider, providerImageView, providerImageLoading);

            // Find Times is enabled only once both a provider and a reason are chosen.
            if (reasonIndex >= 0)
            {
                setFindTimesEnabled(true);
            }
        }
        else
        {
            // Reset center and service IDs
            serId = "";
            centerId = "";
            providerImageLoading.setVisibility(View.GONE);
            providerImageView.setVisibility(View.GONE);
            providerNameValue.setText(R.string.wp_locationandprovider_selectprovider);
            providerLocationValue.setText("");
            setFindTimesEnabled(false);
        }

        providerLoaded = true;
    }

    /**
     * Populates a map that groups providers by location.  Each TreeMap key is the location's category.  Each value is a list of providers for that location.
     * @param providers
     * @return The position of the selected provider (-1 if not found).
     */
    public final int populateProviderMap(final TreeMap<Category, ArrayList<Provider>> providers)
    {
        // The map is rebuilt from scratch each time the dialog opens, so it always reflects the
        // current scheduling options.
        providers.clear();

        final ArrayList<Department> departments = state.schedulingInfo.getSchedulingDepartments().getObjectList();

        HashMap<String, Category> categoryHashMap = new HashMap<>();
        initCategories(categoryHashMap, providers);
        addProvidersToCategories(departments, categoryHashMap, providers);
        return computeSelectedPosition(providers);
    }

    /**
     * Initialize list of providers grouped by centers
     * @param categoryHashMap
     * @param providers
     */
    public final void initCategories(HashMap<String, Category> categoryHashMap, TreeMap<Category, ArrayList<Provider>> providers)
    {
        for (Category category : state.schedulingInfo.getCenters().getObjectList())
        {
            // Create a grouping for each location
            providers.put(category, new ArrayList<>());
            categoryHashMap.put(category.getValue(), category);
        }
    }

    /**
     * Sort providers into categories
     *
     * @param departments
     * @param categoryHashMap
     * @param providers
     */
    public final void addProvidersToCategories(ArrayList<Department> departments, HashMap<String, Category> categoryHashMap, TreeMap<Category, ArrayList<Provider>> providers)
    {
        // Sort providers into locations
        for (Provider provider : state.schedulingInfo.getSchedulingProviders().getObjectList())
        {
            for (String s : provider.getDepartmentIds())
            {
                // A Department built from just the id is used as a lookup probe. Ids not in the
                // departments list are skipped.
                int index = departments.indexOf(new Department(s));
                // Check that the department was found
                if (index < 0)
                {
                    continue;
                }
                Department department = departments.get(index);
                // Find the category for the provider
                Category category = categoryHashMap.get(department.getCenter().getValue());
                // Add provider if category was valid, avoiding adding dupes
                ArrayList<Provider> list = providers.get(category);
                // The list is null when a department's center is not one of the listed centers, so
                // that provider is not placed under any location.
                if (list != null && !list.contains(provider))
                {
                    list.add(provider);
                }
            }
        }
    }

    /**
     * Compute position in provider list
     *
     * @param providers
     * @return The list position of the selected provider, counting one header per location (-1 if not found).
     */
    public final int computeSelectedPosition(TreeMap<Category, ArrayList<Provider>> providers)
    {
        boolean found = false;
        // Figure out the selected position, and clear any empty locations
        int index = 0;
        ArrayList<Category> categoriesToRemove = new ArrayList<>();
        for (Category category : providers.keySet())
        {
            // Remove any locations that have no providers
            if (providers.get(category).size() == 0)
            {
                categoriesToRemove.add(category);
                continue;
            }

            // Sort providers within this location
            Collections.sort(providers.get(category));

            // Counts list rows the way the sectioned adapter lays them out: one header row per
            // location, then its providers. With location A holding 3 providers and the selection
            // being the 2nd provider of location B, A adds 3 + 1 = 4 and B adds header + 2 = 2,
            // giving 6.
            if (centerId.equals(category.getValue()))
            {
                int position = 0;
                for (Provider provider : providers.get(category))
                {
                    position++;
                    if (serId.equals(provider.getId()))
                    {
                        // Header plus the providers up to and including the selected one
                        index += position;
                        found = true;
                        break;
                    }
                }
            }

            // Once the selection is found, later locations no longer add to the index, but they
            // are still sorted and still checked for emptiness.
            if (!found)
            {
                // Add the location name and number of providers (each takes 1 index)
                index += providers.get(category).size() + 1;
            }
        }

        // Remove any location categories that have 0 providers.
        for (Category category : categoriesToRemove)
        {
            providers.remove(category);
        }

        return !found ? -1 : index;
    }

    public SectionedAdapter providerAdapter; // Used for populating providers in the alert.
    public ListView providerListView; // Displays the location and provider options
    @SuppressLint("InflateParams")
    public void onProviderLocation(View view)
    {
        // The dialog opens only after restoreProviderSelection has run for the current load.
        if (providerLoaded)
        {
            int index = populateProviderMap(providersByLocation);

            // Don't recreate locationDialog if it already exists.
            if (locationDialog == null)
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                LayoutInflater inflater = getLayoutInflater();
                View v = inflater.inflate(R.layout.wp_sch_location_and_provider, null);
                builder.setInverseBackgroundForced(true);

                providerAdapter = new SectionedAdapter(this);

                providerListView = (ListView)v.findViewById(R.id.LocationAndProvider_List);
                providerListView.setAdapter(providerAdapter);
                providerListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
                {
                    @Override
                    public void onItemClick(AdapterView<?> av, View view, int i, long id)
                    {
                        // The adapter is expected to return a Provider for provider rows. Header
                        // rows are not Providers.
                        state.selectedProvider = (Provider)providerAdapter.getItem(i);
                        serId = state.selectedProvider.getId();

                        // Find corresponding name
                        int count = 0;
                        // Maps a clicked row back to its location using the same layout as
                        // computeSelectedPosition. If location A has 3 providers, the running
                        // count becomes 4 after A, so rows 0 to 3 belong to A and row 5 falls in
                        // the next location. This only works while providersByLocation has the
                        // same keys, in the same order, as the adapter's sections.
                        for (Category category : providersByLocation.keySet())
                        {

                            count += providersByLocation.get(category).size() + 1; // Number of providers plus One because of the header.
                            if (count > i)
                            {
                                centerId = category.getValue();
                                break;
                            }
                        }

                        updateProviderView();

                        locationDialog.dismiss();
                    }
                });
                builder.setView(v);
                locationDialog = builder.create();
            }
            // Sections are refilled on every open, even when the dialog itself is reused, because
            // the map was just rebuilt.
            providerAdapter.clearSections();
            for (Category category : providersByLocation.keySet())
            {
                providerAdapter.addSection(category.getName(), new ProviderListAdapter(this, providersByLocation.get(category)));
            }
            providerAdapter.notifyDataSetChanged();
            locationDialog.show();

            // Scroll the list view to the selected item.
            if (index >= 0)
            {
                providerListView.setItemChecked(index, true);
                // Scrolls the checked row to 80 pixels below the top of the list. The row index
                // includes the header rows.
                providerListView.setSelectionFromTop(index, 80);
            }
            else
            {
                providerListView.clearChoices();
                providerListView.setSelectionFromTop(0, 0);
            }
        }
    }

    public final void reloadProviders()
    {
        loadProviders(false);
    }

    /**
     * Wrapper to load visit types whenever a provider location list is lacking required information
     */
    public final void reloadVisitTypes()
    {
        loadVisitTypes(false);
    }

    /**
     * Starts visit types active request.
     */
    public void loadVisitTypes(final boolean forceReload)
    {
        // This reads as reasonIndex < 0 || (visitTypes != null && !forceReload). With no reason
        // chosen, or with visit types already loaded and no forced reload, it goes straight to
        // providers.
        if (reasonIndex < 0 || state.visitTypes != null && !forceReload)
        {
            reloadProviders();
        }
        else
        {
            showLoading();

            CustomAsyncTask activeTask = new CustomAsyncTask<SchedulingPreferencesParser>(this, new AsyncCallback<SchedulingPreferencesParser>()
            {
                @Override
                public void onSuccess(SchedulingPreferencesParser result)
                {
                    state.visitTypes = result;
                    loadProviders(forceReload);
                }

                @Override
                public void onError(NetworkCallResult result)
                {
                    ScheduleStartActivity.this.onDeviceError(result, false);
                }
            });
            activeTask.setNamespace(CustomAsyncTask.Namespace.MyChart_2011_Service);
            activeTask.setShowDialog(false);
            String service = "scheduling/visitTypes";
            String[] parameterValues = {state.information.getReasonsForVisit().getObjectList().get(reasonIndex).getValue()};
            activeTask.getObjectDefault(service, parameterValues, SchedulingPreferencesParser.class, "VisitTypeInformation");
        }
    }

    public boolean providerLoaded;

    /**
     * Starts provider options requests and updates the provider view when available.
     */
    public void loadProviders(final boolean forceReload)
    {
        if (reasonIndex < 0)
        {
            updateProviderView();
        }
        else if (state.visitTypes == null || !state.visitTypes.getSchedulingPeriod().isCanSchedule())
        {
            providerImageLoading.setVisibility(View.GONE);

            showSimpleMessage(R.string.wp_locationandprovider_cannotscheduleforreason);
        }
        else
        {
            // Scheduling options are fetched only the first time or when forced. Otherwise the
            // cached options are shown again.
            if (state.schedulingInfo == null || forceReload)
            {
                showLoading();

                CustomAsyncTask activeTask = new CustomAsyncTask<SchedulingOptionsParser>(this, new AsyncCallback<SchedulingOptionsParser>()
                {
                    @Override
                    public void onSuccess(SchedulingOptionsParser result)
                    {
                        state.schedulingInfo = result;
                        updateProviderView();
                    }

                    @Override
                    public void onError(NetworkCallResult result)
                    {
                        ScheduleStartActivity.this.onDeviceError(result, false);
                    }
                });
                activeTask.setNamespace(CustomAsyncTask.Namespace.MyChart_2011_Service);
                activeTask.setShowDialog(false);
                String service = "scheduling/providers";
                String[] parameterValues = {state.information.getReasonsForVisit().getObjectList().get(reasonIndex).getValue()};
                activeTask.getObjectDefault(service, parameterValues, SchedulingOptionsParser.class, "SchedulingProvidersInformation");
            }
            else
            {
                updateProviderView();
            }
        }
    }

    public void onFindAvailableTimes(View view)
    {
        if (buttonEnabled)
        {
            savePreferences();

            HashMap<String, ArrayList<String>> providers = new HashMap<>(1);
            providers.put(state.selectedProvider.getId(), new ArrayList<>(state.selectedProvider.getDepartmentIds().size()));
            ArrayList<Department> departments = state.schedulingInfo.getSchedulingDepartments().getObjectList();

            // Only the selected provider's departments at the chosen center are sent on. Ids not
            // in the scheduling departments list are skipped.
            for (final String id : state.selectedProvider.getDepartmentIds())
            {
                int index = departments.indexOf(new Department(id));
                if (index < 0)
                {
                    continue;
                }
                Department d = departments.get(index);
                if (centerId.equals(d.getCenter().getValue()))
                {
                    providers.get(state.selectedProvider.getId()).add(id);
                }
            }

            // Scheduling period bounds for the selected visit type
            Date fc = state.visitTypes.getSchedulingPeriod().getAllowedStartDate();
            Date lc = state.visitTypes.getSchedulingPeriod().getAllowedEndDate();

            // The reason is passed by its numeric value, and the scheduling period start and end
            // are passed as fc and lc.
            Intent slotsActivityIntent = SlotsViewActivity.createIntent(ScheduleStartActivity.this, providers, fc, lc, state.information.getReasonsForVisit().getObjectList().get(reasonIndex).getNumericValue(), state.selectedProvider, origin);
            // SINGLE_TOP reuses an existing slots screen at the top of the stack instead of
            // starting a second one.
            slotsActivityIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(slotsActivityIntent);
        }
        else
        {
            showSimpleMessage(R.string.wp_locationandprovider_selectprovider);
        }
    }

    public boolean reasonLoaded;
    @SuppressLint("InflateParams")
    public void onReasonForVisit(View view)
    {
        if (reasonLoaded)
        {
            if (reasonDialog == null)
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setInverseBackgroundForced(true);

                builder.setTitle(R.string.wp_reasonforvisit_title);
                reasonDialog = builder.create();

                LayoutInflater inflater = reasonDialog.getLayoutInflater();
                View v = inflater.inflate(R.layout.wp_sch_reason_for_visit, null);
                TextView instructions = (TextView)v.findViewById(R.id.ReasonForVisit_Instructions);
                String labelString = CustomStrings.getString(this, CustomStrings.StringType.SCHEDULE_REASON_FOR_VISIT_NOTE);
                instructions.setText(labelString);

                SingleChoiceListAdapter adapter = new SingleChoiceListAdapter<>(this, state.reasons);
                ListView listView = (ListView)v.findViewById(R.id.ReasonForVisit_Reasons);
                listView.setAdapter(adapter);
                // Marks the current reason in the list. Rows line up with state.reasons.
                listView.setItemChecked(reasonIndex, true);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
                {
                    @Override
                    public void onItemClick(AdapterView<?> av, View view, int i, long id)
                    {
                        if (i != reasonIndex)
                        {
                            // The location dialog is rebuilt for the new reason
                            locationDialog = null;
                            reasonIndex = i;

                            // forceReload is true so that visit types and providers are fetched
                            // again for the new reason, not reused from the previous one.
                            if (updateReasonForVisit())
                            {
                                // Load the providers list
                                loadVisitTypes(true);
                            }
                        }

                        // If the reason changed and the reload started, showLoading has already
                        // set selectedProvider to null. So this re-enables the button only when
                        // the same reason was picked again or the reload did not start.
                        if (state.selectedProvider != null)
                        {
                            setFindTimesEnabled(true);
                        }

                        reasonDialog.dismiss();
                    }
                });

                reasonDialog.setView(v);
                reasonDialog.setOwnerActivity(this);
            }

            reasonDialog.show();
        }
    }

    @Override
    public void setupScreen()
    {
        // Set the title
        BaseFeatureType sURI = BaseFeatureType.SCHEDULE_APPOINTMENT;
        setTitle(sURI.getName(this));

        TextView header = (TextView)findViewById(R.id.ScheduleStart_Header);
        String headerString = CustomStrings.getString(this, CustomStrings.StringType.SCHEDULE_HEADER);
        header.setText(headerString);

        reasonForVisitValue = (TextView)findViewById(R.id.ScheduleStart_ReasonForVisitValue);
        providerNameValue = (TextView)findViewById(R.id.ScheduleStart_LocationProviderValue);
        providerLocationValue = (TextView)findViewById(R.id.ScheduleStart_LocationProviderLocation);

        findTimesButton = (CustomButton)findViewById(R.id.ScheduleStart_FindAvailableTimes);
        findTimesButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                onFindAvailableTimes(view);
            }
        });
        reasonForVisitLoading = findViewById(R.id.ScheduleStart_ReasonForVisitLoading);

        providerImageView = (ProviderImageView) findViewById(R.id.ScheduleStart_LocationProviderImage);
        providerImageLoading = findViewById(R.id.ScheduleStart_LocationProviderImageLoading);
        providerContainer = findViewById(R.id.ScheduleStart_LocationProviderContainer);

        // Begin loading reasons request
        reasonForVisitValue.setText(R.string.wp_loadingdialog_general);
        reasonForVisitLoading.setVisibility(View.VISIBLE);

        IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
        if (theme != null)
        {
            findViewById(R.id.ScheduleStart_Content).setBackgroundColor(theme.getBrandedColor(this, IPETheme.BrandedColor.BACKGROUND_COLOR));

            TextView reasonHeader = (TextView)findViewById(R.id.ScheduleStart_ReasonForVisitHeader);
            reasonHeader.setTextColor(theme.getBrandedColor(this, IPETheme.BrandedColor.HEADER_TEXT_COLOR));

            TextView providerHeader = (TextView)findViewById(R.id.ScheduleStart_LocationProviderHeader);
            providerHeader.setTextColor(theme.getBrandedColor(this, IPETheme.BrandedColor.HEADER_TEXT_COLOR));

            header.setBackgroundColor(theme.getBrandedColor(this, IPETheme.BrandedColor.WARNING_BACKGROUND_COLOR));
        }

        showLoading();
    }

    @Override
    public void showData()
    {
        updateReasonForVisit();

        // Also recomputes the provider selection and whether Find Times is enabled.
        updateProviderView(); // Determines whether or not to enable the provider picker
    }

    @Override
    public void fetchData()
    {
        if (state.information == null)
        {
            // Load reason for visits information to get codes
            CustomAsyncTask task = new CustomAsyncTask<ReasonsForVisitParser>(ScheduleStartActivity.this, new AsyncCallback<ReasonsForVisitParser>()
            {
                @Override
                public void onSuccess(ReasonsForVisitParser result)
                {
                    state.information = result;
                    state.reasons.clear();
                    // The reason list is replaced, not appended to, so a repeated load cannot
                    // duplicate entries.
                    state.reasons.addAll(state.information.getReasonsForVisit().getObjectList());

                    if (updateReasonForVisit())
                    {
                        // Load the providers list
                        loadVisitTypes(true);
                    }
                }

                @Override
                public void onError(NetworkCallResult result)
                {
                    ScheduleStartActivity.this.onDeviceError(result, true);
                }
            });
            task.setShowDialog(false);
            task.setNamespace(CustomAsyncTask.Namespace.MyChart_2011_Service);
            task.getObjectDefault("scheduling/information", null, ReasonsForVisitParser.class, "SchedulingInformation");
        }
        else if (updateReasonForVisit())
        {
            reloadVisitTypes();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    @Override
    public void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    public final void handleIntent(Intent intent)
    {
        origin = (Origin)intent.getSerializableExtra(EXTRA_ORIGIN);

        // An Intent without an origin is treated as coming from the main activity.
        if (origin == null)
        {
            origin = Origin.MAIN_ACTIVITY;
        }

        String action = intent.getAction();
        // ACTION_COMPLETE routes to the screen matching the origin and then always finishes this
        // activity. For LIBRARY, only RESULT_OK is set.
        if (action != null && action.equals("epic.mychart.android.library.scheduling.library.ACTION_COMPLETE"))
        {
            // Go to relevant activity based on origin
            switch (origin)
            {
                case APPOINTMENTS_ACTIVITY:
                    if (AppointmentListFragment.hasAppointmentsAccess())
                    {
                        String apptCSN = intent.getStringExtra(EXTRA_CSN);
                        Intent appointmentIntent = AppointmentListFragment.createIntentWithCsn(this, apptCSN, null);
                        if (appointmentIntent == null)
                            break;
                        // FLAG_ACTIVITY_CLEAR_TOP removes activities stacked above the target, so
                        // the scheduling screens are not left on the back stack.
                        appointmentIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(appointmentIntent);
                    }
                    break;
                case MAIN_ACTIVITY:
                    Intent mainIntent = MyChartManager.getMainActivityIntentInternal(this);
                    mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(mainIntent);
                    break;
                case LIBRARY:
                    this.setResult(Activity.RESULT_OK);
                    break;
                default:
                    break;
            }

            finish();
        }
    }

    /**
     * Finds provider by provider id, location ID, or PCP status. Returns null if the stored selection is inconsistent with the selected reason's list of providers.
     *
     * @return the matching providers, or null if the selection was reset
     */
    public final ArrayList<Provider> findMatchingProviders()
    {
        ArrayList<Department> matchingServices = new ArrayList<>();
        ArrayList<Provider> result = new ArrayList<>(1);

        boolean ignoreService = StringUtils.isNullOrWhiteSpace(serId); // Ignore provider id if serId is null or empty
        boolean ignoreLocation = StringUtils.isNullOrWhiteSpace(centerId); // Ignore location if centerId is null or empty

        Category matchSL = null; // Matches on best location

        // Iterate through actual providers list and return the first provider that matches the selected service or location ID.
        for (Provider provider : state.schedulingInfo.getSchedulingProviders().getObjectList())
        {
            // See if provider is PCP or matches a provider ID from state
            if (!((ignoreService && provider.isPcp()) || serId.equals(provider.getId())))
            {
                continue;
            }

            // A provider was already chosen while no provider id was given
            if (ignoreService && !StringUtils.isNullOrWhiteSpace(this.serId))
            {
                this.centerId = "";
                this.serId = "";
                return null; // Force state update
            }

            for (Department department : state.schedulingInfo.getSchedulingDepartments().getObjectList())
            {
                if (provider.getDepartmentIds().indexOf(department.getId()) >= 0)
                {
                    Category location = department.getCenter();
                    if (ignoreLocation)
                    {
                        // The first matching department fixes the location. Once set,
                        // this.centerId is not empty, but ignoreLocation was computed once at the
                        // start, so later departments still come through this branch.
                        if (matchSL == null || matchSL.equals(location))
                        {
                            matchSL = location;
                            // Save the best location matched
                            this.centerId = location.getValue();
                            matchingServices.add(department);
                        }
                        else
                        {
                            // Returned departments from 2 different locations
                            // Clear out the saved providers
                            this.centerId = "";
                            this.serId = "";
                            return null; // Force state update
                        }
                    }
                    else if (location.getValue().equals(centerId))
                    {
                        // This department is at the selected location
                        matchingServices.add(department);
                    }
                }
            }

            // With an explicit provider id, only the first provider with that id is considered. It
            // is returned only if one of its departments is at the selected center (or at the
            // single center found).
            if (!ignoreService)
            {
                // Only capture 1 best match
                if (matchingServices.size() > 0)
                {
                    result.add(provider);
                }
                break;
            }

            // Provider was found and state is consistent
            if (matchingServices.size() > 0)
            {
                serId = provider.getId();
                result.add(provider);

                // Continue looping to make sure there weren't multiple locations or PCPs
            }
        }

        return result;
    }
}
