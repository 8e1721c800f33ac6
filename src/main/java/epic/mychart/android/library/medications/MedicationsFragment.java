/*
 * Loads the patient's medications over the network and shows them in a ViewPager, with one tab per
 * entry when there is more than one entry. onCreate reads the right-to-left setting and the
 * session feature flags, and onViewCreated binds the views and calls loadMedications. That method
 * picks one of four request paths by the newest feature the session offers. Each success callback
 * stores medicationResponse, sets loaded, fills communityMedications and calls onLoadFinished,
 * which hides the spinner and builds the tabs and then the pager. communityMedications and
 * organizations are shared by the callbacks, the tab code and the pager adapter.
 */
package epic.mychart.android.library.medications;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.brivitra.patientengagement.core.model.PEOrganizationInfo;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.google.android.material.tabs.TabLayout;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.MyChartActivity;
import epic.mychart.android.library.customobjects.NetworkCallResult;
import epic.mychart.android.library.customobjects.ObjectList;
import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.sharedmodel.ServiceResponse;
import epic.mychart.android.library.utilities.AsyncCallback;
import epic.mychart.android.library.utilities.CommunityUtil;
import epic.mychart.android.library.utilities.CustomAsyncTask;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.UiStyleUtil;
import epic.mychart.android.library.utilities.ViewUtil;
import epic.mychart.android.library.utilities.XmlUtils;
import epic.mychart.android.library.utilities.XmlWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

// Displays a list of medications and relevant information to each medication in a listview format.
public class MedicationsFragment extends Fragment {
    /**
     * Set in onCreate by casting the host activity; it is the task context and receives every load
     * error.
     */
    public MyChartActivity activity;
    /**
     * This and the next three view fields are set in onViewCreated and stay null before it runs.
     */
    public FragmentManager childFragmentManager;
    public ViewPager viewPager;
    public TabLayout tabLayout;
    public View loadingView;
    /**
     * Set to true only inside the success callbacks of loadMedications and read back through
     * isLoaded.
     */
    public boolean loaded;
    /**
     * When true, setupTabs reverses communityMedications in place and both the tabs and the pager
     * start on the last position.
     */
    public boolean rightToLeft;
    /**
     * Both flags are read from the session in onCreate; h2gEnabled is checked first in
     * loadMedications, so it wins when both are true.
     */
    public boolean getMedicationsSupported;
    public boolean h2gEnabled;
    /**
     * Replaced by each successful load; the two oldest paths build it locally instead of parsing
     * XML.
     */
    public MedicationListParser medicationResponse;
    /**
     * Backs both the tabs and the pager. On the H2G path it holds the response's entries followed
     * by one empty entry per non-Dxr organization; on every other path it holds exactly one entry.
     */
    public List<CommunityMedication> communityMedications = new ArrayList<>();
    /**
     * Filled only on the H2G path from the service response, and otherwise stays an empty list.
     */
    public List<OrganizationInfo> organizations = new ArrayList<>();

    /**
     * Builds the medication request XML string
     * @param includeH2G True if the Medications request should include external medications
     * @return The medication request XML string
     * @throws IOException
     */
    public static String buildMedicationsRequest(boolean includeH2G) throws IOException {
        // Uses the 2017 namespace; the request adds a showExternal element to the legacy form.
        XmlWriter writer = new XmlWriter(CustomAsyncTask.Namespace.MyChart_2017_Service);
        writer.startDocumentUtf8();
        writer.startDefaultNamespaceTag("GetMedicationsRequest");

        // addPatientEntered is always sent as "0", in this request and in the legacy one.
        writer.writeDefaultElementSimple("addPatientEntered", "0");

        // Boolean.toString writes "true" or "false", so showExternal mirrors the includeH2G
        // argument.
        writer.writeDefaultElementSimple("showExternal", Boolean.toString(includeH2G));

        writer.endDefaultNamespaceTag("GetMedicationsRequest");
        writer.endDocument();

        return writer.toString();
    }

    /**
     * Builds the legacy medication request XML string
     * @return The medication request XML string
     * @throws IOException
     */
    public static String buildLegacyMedicationsRequest() throws IOException {
        // Same root element as the 2017 request, but in the 2016 namespace and with no
        // showExternal element.
        XmlWriter writer = new XmlWriter(CustomAsyncTask.Namespace.MyChart_2016_Service);
        writer.startDocumentUtf8();
        writer.startDefaultNamespaceTag("GetMedicationsRequest");

        writer.writeDefaultElementSimple("addPatientEntered", "0");

        writer.endDefaultNamespaceTag("GetMedicationsRequest");
        writer.endDocument();

        return writer.toString();
    }

    /**
     * Shows and tints the given imageview if the given organization is in the loaded organization list
     * @param org OrganizationInfo
     * @param iv The ImageView to modify
     */
    public final void tintIfSelectedOrganization(OrganizationInfo org, ImageView iv){
        // Compares organization ids ignoring case, and the break stops at the first match. With no
        // match the view keeps whatever visibility it was inflated with.
        for(OrganizationInfo o : organizations){
            if(o.getOrganizationId().equalsIgnoreCase(org.getOrganizationId())){
                iv.setVisibility(View.VISIBLE);
                IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
                // Without a current theme the icon is still shown, just untinted.
                if (theme!=null)
                {
                    iv.setColorFilter(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.TAB_BAR_SELECTED_ITEM_COLOR));
                }
                break;
            }
        }
    }

    /**
     * Populate community medications based on medication response
     */
    public final void populateCommunityMedications(List<CommunityMedication> communityMedications, MedicationListParser medicationResponse){
        // Clears the list it is given, so a repeated load leaves exactly one entry rather than
        // adding another.
        communityMedications.clear();

        // The single entry carries every medication and the response's possibly-filtered flag,
        // with a new blank OrganizationInfo marked as not external.
        CommunityMedication communityMedication = new CommunityMedication(medicationResponse.getMedications().getObjectList(), medicationResponse.isPossiblyFiltered(), new OrganizationInfo());
        communityMedication.getOrganizationInfo().setExternal("false");
        // Every medication is pointed at that same OrganizationInfo object, so changing it later
        // affects all of them.
        for (Medication m : medicationResponse.getMedications().getObjectList()) {
            m.setOrganization(communityMedication.getOrganizationInfo());
        }
        communityMedications.add(communityMedication);
    }


    public final void resizeTabs(){
        if (tabLayout == null) {
            return;
        }
        // Posted so the widths are applied on a later pass of the UI thread. By then the fragment
        // may be detached, which is why the context is checked for null.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                if (getContext() == null) return;
                float tabResponsiveSize = UiStyleUtil.dpToPx(getContext(), 104.0F);
                // The width comes from the screen width, a 104dp responsive size and the number of
                // entries in communityMedications. That number matches the tab count when the tabs
                // were built by setupTabs.
                int tabSize = Math.round(UiStyleUtil.computeSize(getResources().getDisplayMetrics().widthPixels, tabResponsiveSize, communityMedications.size(), true));
                for (int i = 0; i < tabLayout.getTabCount(); i++) {
                    TabLayout.Tab tab = tabLayout.getTabAt(i);
                    // Only tabs with a custom view that already has layout params are resized;
                    // others keep their width.
                    if (tab != null && tab.getCustomView() != null && tab.getCustomView().getLayoutParams() != null) {
                        tab.getCustomView().getLayoutParams().width = tabSize;
                    }
                }
                // Picks the tab mode from the total width. For example, three 300px tabs make
                // 900px, which fits a 1080px screen, so the mode is fixed; four make 1200px, so
                // the mode is scrollable.
                int totalTabWidth = tabLayout.getTabCount() * tabSize;
                if (totalTabWidth <= getResources().getDisplayMetrics().widthPixels) {
                    tabLayout.setTabMode(TabLayout.MODE_FIXED);
                } else {
                    tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                }
            }
        });
    }

    // If there are community medications and medications are loaded, show the appropriate tabs and fragments
    public void onLoadFinished() {
        // The loading view is hidden even when there is nothing to show, so an empty result leaves
        // a blank screen instead of a spinner.
        loadingView.setVisibility(View.GONE);
        // Every success callback sets loaded before calling this, so in practice the size check
        // decides whether tabs and pager are built.
        if (communityMedications.size() > 0 && isLoaded()) {
            setupTabs();
            setupViewPager();
        }
    }

    // Load medications from the service version the server supports
    public void loadMedications(){
        // Checks the newest service first: H2G (2017), then the 2016 friendly-name feature, then
        // the 2014 GetMedications feature, and finally the 2012 list call.
        if (h2gEnabled) {
            CustomAsyncTask<ServiceResponse> task = new CustomAsyncTask<ServiceResponse>(activity, new AsyncCallback<ServiceResponse>(){

                @Override
                public void onSuccess(ServiceResponse serviceResponse) {
                    // The body is an XML string with a MedicationListResponse root; the
                    // organizations travel beside it on the ServiceResponse.
                    medicationResponse = XmlUtils.parseObject(serviceResponse.getBody(), "MedicationListResponse", MedicationListParser.class);
                    organizations = serviceResponse.getOrganizations();

                    loaded = true;

                    // Refresh medications list
                    communityMedications.clear();
                    // The list is cleared and refilled from the response, then
                    // buildCommunityMedicationList appends the organization entries, so response
                    // entries always come first.
                    communityMedications.addAll(medicationResponse.getCommunityMedications());
                    buildCommunityMedicationList();
                    onLoadFinished();
                }

                @Override
                public void onError(final NetworkCallResult e) {
                    // All four paths send network errors to the activity the same way, with true
                    // as the second argument.
                    activity.onDeviceError(e, true);
                }
            });
            try {
                task.setNamespace(CustomAsyncTask.Namespace.MyChart_2017_Service);
                task.setShowDialog(false);
                // Sets the result class so the task hands a parsed ServiceResponse to onSuccess
                // rather than a raw string.
                task.setResultClass(ServiceResponse.class);
                // Posted to the medications endpoint with the local user index, and the spinner
                // dialog is turned off because the fragment has its own loading view.
                task.postWithCount("ClinicalInfo/medications",
                        buildMedicationsRequest(true), Session.getLocalUserIndex());
            } catch (Exception ex) {
                // buildMedicationsRequest can throw IOException. Any exception here is wrapped in
                // a NetworkCallResult so it takes the same error path as a failed call.
                NetworkCallResult result = new NetworkCallResult();
                result.setException(ex);
                activity.onDeviceError(result, true);
            }
        } else if (Session.hasFeature2016(AuthenticateResponse.Available2016Features.PATIENT_FRIENDLY_NAME)) {
            CustomAsyncTask<String> task = new CustomAsyncTask<String>(activity, new AsyncCallback<String>() {
                @Override
                public void onSuccess(final String response) {
                    // On this path the task returns the raw string, so it is parsed here into the
                    // same parser type the H2G path uses.
                    medicationResponse = XmlUtils.parseObject(response, "MedicationListResponse", MedicationListParser.class);
                    loaded = true;
                    populateCommunityMedications(communityMedications, medicationResponse);
                    onLoadFinished();
                }

                @Override
                public void onError(final NetworkCallResult e) {
                    activity.onDeviceError(e, true);
                }
            });

            try {
                task.setNamespace(CustomAsyncTask.Namespace.MyChart_2016_Service);
                task.setShowDialog(false);
                // The legacy request has no showExternal element, so only local medications are
                // asked for.
                task.postWithCount("ClinicalInfo/medications",
                        buildLegacyMedicationsRequest(), Session.getLocalUserIndex());
            } catch (Exception ex) {
                NetworkCallResult result = new NetworkCallResult();
                result.setException(ex);
                activity.onDeviceError(result, true);
            }
        } else if (getMedicationsSupported) {
            // No result class is set here: getObjectDefault parses the MedicationListResponse root
            // into a MedicationListParser and passes it straight to onSuccess.
            CustomAsyncTask<MedicationListParser> task = new CustomAsyncTask<>(activity, new AsyncCallback<MedicationListParser>() {
                @Override
                public void onSuccess(final MedicationListParser response) {
                    medicationResponse = response;
                    loaded = true;
                    populateCommunityMedications(communityMedications, medicationResponse);
                    onLoadFinished();
                }

                @Override
                public void onError(final NetworkCallResult e) {
                    activity.onDeviceError(e, true);
                }
            });

            task.setNamespace(CustomAsyncTask.Namespace.MyChart_2014_Service);
            task.setShowDialog(false);
            // A default GET of the medications resource, so there is no request body and no try
            // block.
            task.getObjectDefault("medications", null, MedicationListParser.class, "MedicationListResponse");
        } else {
            CustomAsyncTask<ObjectList<Medication>> task = new CustomAsyncTask<ObjectList<Medication>>(activity, new AsyncCallback<ObjectList<Medication>>() {
                @Override
                public void onSuccess(final ObjectList<Medication> response) {
                    // The 2012 service returns only a list of Medication elements, so a parser is
                    // built around it. Possibly-filtered is forced to false because this service
                    // gives no such flag.
                    medicationResponse = new MedicationListParser();
                    medicationResponse.setMedications(response);
                    medicationResponse.setPossiblyFiltered(false);
                    loaded = true;
                    populateCommunityMedications(communityMedications, medicationResponse);
                    onLoadFinished();
                }

                @Override
                public void onError(final NetworkCallResult e) {
                    activity.onDeviceError(e, true);
                }
            });

            task.setNamespace(CustomAsyncTask.Namespace.MyChart_2012_Service);
            task.setShowDialog(false);
            task.getListDefault("medications", null, Medication.class, "Medication");
        }
    }

    /**
     * Build community medications based on organizations
     */
    public final void buildCommunityMedicationList(){
        // Adds one empty entry per organization, holding only its OrganizationInfo, and skips
        // Dxr-linked ones. It appends without clearing, so callers must clear the list first.
        for (OrganizationInfo org : organizations) {
            PEOrganizationInfo.OrganizationLinkType type = org.getLinkType();

            // DXR organizations are skipped
            if (type == PEOrganizationInfo.OrganizationLinkType.Dxr) {
                continue;
            }

            CommunityMedication newMedication = new CommunityMedication();
            newMedication.setOrganizationInfo(org);
            communityMedications.add(newMedication);
        }
    }

    // Display a tab for each organization and listen to changes on each tab
    public final void setupTabs() {
        //set the default tab color of the text
        int tabColor = ViewUtil.getColorOrDefault(getContext(), R.color.wp_Black);

        // A current theme overrides the default black as the selected-tab color.
        IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
        if (theme!=null) {
            tabColor = theme.getBrandedColor(getContext(), IPETheme.BrandedColor.TAB_BAR_SELECTED_ITEM_COLOR);
        }

        // Only do H2G stuff if the host site supports it
        if (h2gEnabled && communityMedications.size() > 1) {
            // Removes old tabs first so a repeated call does not duplicate them.
            tabLayout.removeAllTabs();
            tabLayout.setBackground(UiStyleUtil.getBackgroundDrawable(activity));
            tabLayout.setSelectedTabIndicatorColor(tabColor);
            int selectTabPos = 0;

            if (rightToLeft) {
                // Reverses the shared list in place, so the pager adapter built afterwards sees
                // the same order. With three entries the first tab selected is index 2, which held
                // the first entry before the reversal.
                Collections.reverse(communityMedications);
                selectTabPos = communityMedications.size() - 1;
            }

            for (int i = 0; i < communityMedications.size(); i++) {
                TabLayout.Tab newTab = tabLayout.newTab();
                // Inflated with the tab layout as parent but not attached, so it gets the layout
                // params that resizeTabs later changes.
                LinearLayout tab = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.wp_med_medications_tab, tabLayout, false);

                TextView tabText = (TextView) tab.findViewById(R.id.wp_medications_tabbar_text);
                ImageView tabIcon = (ImageView) tab.findViewById(R.id.wp_medications_tabbar_icon);
                ImageView errorIcon = (ImageView) tab.findViewById(R.id.wp_medications_tabbar_h2g_error);
                CommunityMedication communityMedication = communityMedications.get(i);
                tabText.setText(communityMedication.getOrganizationInfo().getOrganizationName());

                CommunityUtil.loadOrganizationIcon(getContext(), communityMedication.getOrganizationInfo(), tabIcon);
                // The error icon is shown and tinted only for an organization found in the loaded
                // organizations list.
                tintIfSelectedOrganization(communityMedication.getOrganizationInfo(), errorIcon);

                newTab.setCustomView(tab);
                tabLayout.addTab(newTab);
            }

            TabLayout finalTabLayout = tabLayout;
            if (finalTabLayout != null) {
                View selectedTab = null;
                // Colors the text of the first selected tab by hand, since the listener below is
                // only added afterwards.
                TabLayout.Tab selected = finalTabLayout.getTabAt(selectTabPos);
                if (selected != null) {
                    selectedTab = selected.getCustomView();
                }
                TextView text = null;
                if (selectedTab != null) {
                    text = (TextView) selectedTab.findViewById(R.id.wp_medications_tabbar_text);
                }
                if(text != null){
                    text.setTextColor(tabColor);
                }
                resizeTabs();
            }

            // Copied into a final local so the listener can read it.
            final int finalTabColor = tabColor;
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // This function must perform two responsibilities.
                    // 1) Change color of selected tab
                    View tabView = tab.getCustomView();
                    // Tabs without a custom view are skipped, so their text color and the page
                    // position are left alone.
                    if (tabView == null) {
                        return;
                    }
                    TextView tv = (TextView) tabView.findViewById(R.id.wp_medications_tabbar_text);
                    tv.setTextColor(finalTabColor);

                    // 2) Slide the page to the proper position
                    int position = tab.getPosition();
                    if (viewPager != null) {
                        viewPager.setCurrentItem(position);
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    View tabView = tab.getCustomView();
                    if (tabView == null) {
                        return;
                    }
                    TextView text = (TextView) tabView.findViewById(R.id.wp_medications_tabbar_text);
                    // The text of an unselected tab goes back to the default tab item color, not
                    // to black.
                    text.setTextColor(ViewUtil.getColorOrDefault(getContext(), (R.color.wp_TabBarItemColor)));
                }
            });
        } else {
            // With H2G off or a single entry, the tab strip is hidden and only the pager is shown.
            tabLayout.setVisibility(View.GONE);
        }
    }

    // Set up view pager and add fragments
    public final void setupViewPager() {
        // Built after setupTabs, so the adapter receives the list in its final order, reversed for
        // right-to-left.
        CommunityMedicationsPagerAdapter pagerAdapter = new CommunityMedicationsPagerAdapter(childFragmentManager, communityMedications, organizations);

        viewPager.setAdapter(pagerAdapter);
        // Keeps up to two pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(2);
        IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
        if (theme!=null)
        {
            viewPager.setBackgroundColor(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.BACKGROUND_COLOR));
        }
        viewPager.setVisibility(View.VISIBLE);
        // Swiping the pager moves the tab selection, and the tab listener above moves the pager,
        // so the two stay in step.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        int currentItem = 0;
        // For right-to-left the pager starts on its last page, matching the last tab selected in
        // setupTabs.
        if (rightToLeft) {
            currentItem = pagerAdapter.getCount() - 1;
        }
        viewPager.setCurrentItem(currentItem);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Tab widths depend on screen width, so they are recomputed after a rotation or resize.
        resizeTabs();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Flags are read once here; a change in session features after creation does not change
        // the load path.
        rightToLeft = getResources().getBoolean(R.bool.wp_is_right_to_left);
        getMedicationsSupported = Session.hasFeature2014(AuthenticateResponse.Available2014Features.GetMedications);
        h2gEnabled = Session.hasFeature2017(AuthenticateResponse.Available2017Features.H2G_ENABLED);
        // The cast assumes the host is a MyChartActivity.
        activity = (MyChartActivity)getActivity();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // All views are bound before loadMedications, because its callbacks use loadingView,
        // tabLayout and viewPager.
        childFragmentManager = getChildFragmentManager();
        loadingView = view.findViewById(R.id.Medications_Loading);
        tabLayout = (TabLayout) view.findViewById(R.id.wp_medications_tab_layout);
        viewPager = (ViewPager) view.findViewById(R.id.wp_medications_viewpager);
        loadMedications();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout must contain the loading view, tab layout and view pager that
        // onViewCreated looks up.
        return inflater.inflate(R.layout.wp_med_medications_viewpager, container, false);
    }

    public static MedicationsFragment newInstance() {
        return new MedicationsFragment();
    }

    /**
     * Returns whether or not the fragment is loaded
     * @return boolean
     */
    public boolean isLoaded() {
        // True after any successful load and never reset to false by this class.
        return loaded;
    }
}
