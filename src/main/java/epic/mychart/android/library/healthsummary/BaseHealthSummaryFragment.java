/*
 * Shared base for the health summary list pages. It inflates one layout that holds a loading view,
 * a list, an empty-state text, a refresh banner and an error banner, and switches among them as a
 * subclass's items load. A subclass starts fetching in loadItems, stores the result with setItems
 * (and setOrganizations), then calls updateView. updateView either builds a fresh adapter from
 * createAdapter or shows the empty message. Loading starts from whichever of setUserVisibleHint or
 * onViewCreated finds both a created view and a visible page, and a local broadcast receiver
 * updates the refresh banner text when a status arrives.
 */
package epic.mychart.android.library.healthsummary;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.component.IH2GManageMyAccountComponentAPI;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.ui.CommunityDataSourceRefreshView;

import community.CommunityUpdateManager;
import epic.mychart.android.library.R;
import epic.mychart.android.library.fragments.MyChartFragment;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.utilities.CommunityUtil;
import dialogs.OrganizationInfoDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class for all Health Summary fragments
 */
public abstract class BaseHealthSummaryFragment<T> extends MyChartFragment
        implements HealthSummaryRefreshable, CommunityDataSourceRefreshView.IOnRefreshBannerTappedDelegate {
    /**
     * Null until a subclass supplies a list. Null means not yet loaded, which triggers loadItems,
     * while an empty list means loaded with nothing to show.
     */
    public List<T> items; //The items to display
    /**
     * Organizations reported for the section; a non-empty list makes showErrorBanner show the
     * error banner. setOrganizations may set it to null, which showErrorBanner tolerates.
     */
    public List<OrganizationInfo> organizations = new ArrayList<>();
    public View loadingView;
    public RecyclerView recyclerView;
    public TextView emptyView;
    public CommunityDataSourceRefreshView refreshBanner;
    /**
     * Picks the section name, the update feature and the account update context, and only Allergy,
     * HealthIssue and Immunization are recognized. It must be set before updateView, the receiver
     * or launchRefreshView run, because it is dereferenced there.
     */
    public Class<T> itemClass;
    /**
     * Set false in onCreate and true in onCreateView, so setUserVisibleHint never touches view
     * fields before they are looked up.
     */
    public boolean viewCreated;
    /**
     * Gates the refresh banner both in updateBanner and in refreshReceiver.
     */
    public boolean bannerEnabled;
    public View errorBanner;
    public TextView errorText;

    /** {@inheritDoc} */
    @Override
    public void refresh() {
        // Only a list that is already loaded gets cleared and reloaded; while items is still null
        // this does nothing, and loading is left to the visibility and view-creation paths. The
        // list is cleared in place, so the same list object stays in items while loadItems runs.
        if (items != null) {
            //Clear out the old values
            items.clear();
            //Show the loading view
            recyclerView.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
            loadItems();
        }
    }

    /**
     * Sets whether  the Community Data Source Refresh Banner should be visible or not.
     *
     * @param isVisible The boolean representing if the banner will be visible or not.
     */
    public void setBannerEnabled(boolean isVisible) {
        bannerEnabled = isVisible;
    }

    /**
     * Initiate the task to load the desired items.
     */
    public abstract void loadItems();

    /**
     * Creates the adapter class to attach to the content view.
     *
     * @return The adapter instance.
     */
    public abstract HealthSummaryAdapter<T> createAdapter();

    /**
     * Update the content view.  This should be called when the data is loaded.
     */
    public void updateView() {
        // Requires items to be non-null, since isEmpty is called on it. Each call sets a new
        // layout manager and a new adapter from createAdapter, so the list shows the items as they
        // are at this call.
        loadingView.setVisibility(View.GONE);
        if (!items.isEmpty()) {
            emptyView.setVisibility(View.GONE);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.setAdapter(createAdapter());
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyView.setText(getEmptyMessageId());
            emptyView.setVisibility(View.VISIBLE);
        }
        // Banner state is redone on every update, after the list or empty view has been settled.
        updateBanner();
        showErrorBanner();
    }

    @StringRes
    public abstract int getEmptyMessageId();

    /**
     * Sets the banner up once, then does one of three things: hides it, asks
     * CommunityUpdateManager to refresh in asynchronous mode, or shows it at once with NORMAL
     * status and the lowercased section name.
     */
    public final void updateBanner() {
        //Set up the refresh banner if not already
        if (!refreshBanner.isBannerSetup()) {
            refreshBanner.setupBanner(getContext(), this);
        }
        if (bannerEnabled) {
            // In asynchronous mode the banner is not made visible here; in this class only
            // refreshReceiver shows it, once a status broadcast arrives. A feature string is set
            // only for Allergy and HealthIssue, so other item classes leave whatever
            // CommunityUpdateManager already held.
            if (CommunityUtil.isAsyncLoadingEnabled()) {
                if (itemClass.equals(Allergy.class)) {
                    CommunityUpdateManager.getInstance().setFeature("9");
                } else if (itemClass.equals(HealthIssue.class)) {
                    CommunityUpdateManager.getInstance().setFeature("37");
                }

                CommunityUpdateManager.refresh(getContext());
            } else {
                refreshBanner.updateBannerText(getSectionName().toLowerCase(), CommunityDataSourceRefreshView.CommunityDataRefreshStatus.NORMAL);
                refreshBanner.setVisibility(View.VISIBLE);
            }

        } else {
            refreshBanner.setVisibility(View.GONE);
        }
    }

    /**
     * A null or empty organization list returns early and leaves the banner's visibility
     * unchanged. Otherwise the banner text names the section, and a tap opens the organization
     * popup.
     */
    public final void showErrorBanner() {
        if (organizations == null) {
            return;
        }

        if (organizations.size() == 0) {
            return;
        }

        errorBanner.setVisibility(View.VISIBLE);
        errorText.setText(getString(R.string.wp_community_hsu_error, getSectionName()));
        errorBanner.setOnClickListener(this::showOrganizationPopup);
    }

    /**
     * Lists the organizations in a dialog titled with the section name. The fragment must be
     * attached to an activity, since getActivity is dereferenced.
     */
    private void showOrganizationPopup(View v) {
        String title = getString(R.string.wp_community_hsu_popup_title, getSectionName());
        OrganizationInfoDialog.newInstance(organizations, title)
                .show(getActivity().getSupportFragmentManager(), "OrganizationInfoPopup");
    }

    /**
     * Maps itemClass to a localized section label; for example, HealthIssue.class gives the health
     * issue string. Any other class gives an empty string, so the banner and popup texts are
     * formatted with an empty name.
     */
    public final String getSectionName() {
        if (itemClass.equals(Allergy.class)) {
            return getString(R.string.wp_community_hsu_allergy);
        } else if (itemClass.equals(HealthIssue.class)) {
            return getString(R.string.wp_community_hsu_healthissue);
        } else if (itemClass.equals(Immunization.class)) {
            return getString(R.string.wp_community_hsu_immunization);
        }
        return "";
    }

    /**
     * Sets the class that each item will be
     *
     * @param itemClass The class of the items.  Must match the generic.
     */
    public final void setItemClass(Class<T> itemClass) {
        this.itemClass = itemClass;
    }

    /**
     * Gets the items that will be used in the content view
     */
    public final List<T> getItems() {
        return items;
    }

    /**
     * Sets the items that will be used in the content view
     *
     * @param items The items.  Must match the generic.
     */
    public final void setItems(List<T> items) {
        this.items = items;
    }

    public final void setOrganizations(List<OrganizationInfo> organizations) {
        this.organizations = organizations;
    }

    /** {@inheritDoc} */
    @Override
    public void launchRefreshView() {
        // Immunization and any unrecognized class fall through to the general manage-account
        // context. If CommunityUtil returns a null intent, no activity is started.
        Intent updateAccountsIntent;
        if (itemClass.equals(Allergy.class)) {
            updateAccountsIntent = CommunityUtil.getUpdateAccountsIntent(getContext(), IH2GManageMyAccountComponentAPI.CommunityUpdateContext.ALLERGIES);
        } else if (itemClass.equals(HealthIssue.class)) {
            updateAccountsIntent = CommunityUtil.getUpdateAccountsIntent(getContext(), IH2GManageMyAccountComponentAPI.CommunityUpdateContext.HEALTHISSUES);
        } else {
            updateAccountsIntent = CommunityUtil.getUpdateAccountsIntent(getContext(), IH2GManageMyAccountComponentAPI.CommunityUpdateContext.MANAGEMYACCOUNT);
        }
        if (updateAccountsIntent != null) {
            startActivity(updateAccountsIntent);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Hiding a page does nothing. On becoming visible, work is done only if the view already
        // exists, because before onCreateView the view fields are still null.
        if (!isVisibleToUser) {
            return;
        }

        if (viewCreated) {
            // The first display starts a load, while a returning page whose items are already
            // loaded just redraws them.
            if (items == null) {
                //Show the loading wheel
                loadingView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                loadItems();
            } else {
                updateView();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A new instance starts with no view, so setUserVisibleHint waits for onCreateView.
        viewCreated = false;
        if (getContext() != null) {
            // Registered here and unregistered in onDestroy, so the receiver lives as long as the
            // fragment instance; it is skipped when no context is available.
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(getContext()).registerReceiver(refreshReceiver, new IntentFilter("epic.mychart.android.library.utilities.COMMUNITY_REFRESH_BANNER_NEED_UPDATE"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wp_hsu_item, container, false);
        loadingView = view.findViewById(R.id.wp_healthsummary_loading);
        recyclerView = view.findViewById(R.id.wp_HealthSummary_List);
        emptyView = view.findViewById(R.id.wp_Healthsummary_EmptyView);
        refreshBanner = view.findViewById(R.id.wp_h2g_refresh_banner);
        errorBanner = view.findViewById(R.id.wp_hsu_h2g_error_banner_container);
        errorText = view.findViewById(R.id.wp_hsu_h2g_error_banner);
        viewCreated = true;
        // Paints the root view with the current organization's background color when a theme
        // exists; otherwise the layout's own background stays.
        IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
        if (theme != null) {
            view.setBackgroundColor(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.BACKGROUND_COLOR));
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Context context = getContext();
        if (context != null) {
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).unregisterReceiver(refreshReceiver);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Covers the case where the page was already visible when its view was created, which
        // setUserVisibleHint would have skipped because viewCreated was still false then.
        if (getUserVisibleHint()) {
            if (items == null) {
                //Show the loading wheel
                loadingView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                loadItems();
            } else {
                updateView();
            }
        }
    }

    public final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent or action becomes an empty string, so the switch on a String cannot
            // throw, and the empty string matches no case.
            String action = (intent != null && intent.getAction() != null) ? intent.getAction() : "";
            switch (action) {
                case "epic.mychart.android.library.utilities.COMMUNITY_REFRESH_BANNER_NEED_UPDATE": {
                    // The status from the extra is passed to the banner as is, even if the extra
                    // is absent, and the banner is touched only when bannerEnabled is set.
                    final CommunityDataSourceRefreshView.CommunityDataRefreshStatus status = (CommunityDataSourceRefreshView.CommunityDataRefreshStatus) intent.getSerializableExtra("epic.mychart.android.library.utilities.COMMUNITY_NOTIFICATION_REFRESH_BANNER_UPDATE_KEY");
                    if (bannerEnabled) {
                        refreshBanner.updateBannerText(getSectionName().toLowerCase(), status);
                        refreshBanner.setVisibility(View.VISIBLE);
                    }
                    break;
                }
            }
        }
    };
}
