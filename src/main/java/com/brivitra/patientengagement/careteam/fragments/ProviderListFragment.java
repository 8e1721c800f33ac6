/*
 * Shows a patient's care team in a RecyclerView grid, loading a CareTeamList from an
 * activity-scoped CareTeamViewModel and redrawing through onChanged each time the LiveData emits
 * or the user changes a filter or sort. Filter and sort controls come from in-layout views (a
 * spinner and two checkboxes inside a menu container) when the layout has that container, and from
 * the options menu when it does not. Both paths change the shared CareTeamList in place and then
 * call onChanged. Tapping a member opens a drilldown through the component host for inpatient
 * providers, or a detail dialog for outpatient providers. For an EncounterContext, a switcher
 * child fragment toggles between encounter-specific and whole-patient data, which rebuilds the
 * adapter, updates the title and reloads the list. The lifecycle order matters: onCreate reads the
 * arguments and requires a host, onCreateView binds the views and adapter, and onViewCreated sets
 * up the switcher before it loads data.
 */
package com.brivitra.patientengagement.careteam.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.careteam.R;
import com.brivitra.patientengagement.careteam.adapter.ProviderListAdapter;
import com.brivitra.patientengagement.careteam.provider.CareTeamList;
import com.brivitra.patientengagement.careteam.provider.CareTeamMember;
import com.brivitra.patientengagement.careteam.provider.CareTeamProvider;
import com.brivitra.patientengagement.careteam.provider.CareTeamViewModel;
import com.brivitra.patientengagement.careteam.provider.OutpatientCareTeamProvider;
import com.brivitra.patientengagement.careteam.provider.ProviderBio;
import com.brivitra.patientengagement.careteam.provider.ProviderProfile;
import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.component.IH2GOrgPopupComponentAPI;
import com.brivitra.patientengagement.core.component.IMyChartNowComponentAPI;
import com.brivitra.patientengagement.core.component.NavigationType;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.ui.H2GErrorBannerView;
import com.brivitra.patientengagement.core.ui.tutorials.PETutorialController;
import com.brivitra.patientengagement.core.ui.tutorials.PETutorialUIModel;
import com.brivitra.patientengagement.core.utilities.ToastUtil;
import com.brivitra.patientengagement.core.utilities.UiUtil;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;

import java.util.ArrayList;
import java.util.List;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Fragment to display a list of care team providers for a user
 */
public class ProviderListFragment extends Fragment implements Observer<CareTeamList>,
        CareTeamViewModel.ErrorCallback,
        IMyChartNowComponentAPI.OnMyChartNowContextSwitchListener,
        View.OnClickListener,
        H2GErrorBannerView.IH2GErrorBannerListener,
        AdapterView.OnItemSelectedListener,
        OutpatientProviderDetailFragment.Callbacks {

    /**
     * Argument keys carry the class name as a prefix so they cannot collide with keys that other
     * code puts in the same Bundle.
     */
    private static final String KEY_PATIENT_CONTEXT = ProviderListFragment.class.getName() + ".KEY_PATIENT_CONTEXT";
    private static final String KEY_IS_ENCOUNTER_SPECIFIC = ProviderListFragment.class.getName() + ".KEY_IS_ENCOUNTER_SPECIFIC";
    private static final String KEY_ACTIVITY_TITLE = ProviderListFragment.class.getName() + ".KEY_ACTIVITY_TITLE";
    /**
     * Tag under which the outpatient provider detail dialog is shown through the fragment manager.
     */
    private static final String PROVIDER_DETAIL_FRAGMENT_TAG = ProviderListFragment.class.getName() + "#providerDetailFragment";

    /**
     * Set only in onCreateView when both a patient context and a Context exist; otherwise it stays
     * null, and onClick and onSwitchContext skip their list work.
     */
    private RecyclerView recyclerView;
    private View emptyListView;
    private View loadingView;
    /**
     * Hidden by setupMyChartNowSwitcher unless a switcher fragment can be placed in it.
     */
    private View switcherContainerView;
    private ProviderListAdapter adapter;
    private PatientContext patientContext;
    /**
     * Null when the inflated layout has no menu container. Its presence decides whether the
     * in-layout filter views or the options menu is used.
     */
    private View menuContainerView;
    /**
     * Looked up again on each updateFilterViews call, so this and the controls below stay null
     * until that runs with a menu container present.
     */
    private AppCompatSpinner filterSpinner;
    private TextView filterSpinnerLabel;
    private CheckBox inactiveMembersCheckBox;
    private CheckBox hiddenProvidersCheckBox;
    private H2GErrorBannerView errorBanner;

    /**
     * Replaced on every loadProviderData call, and the fragment observes only the current
     * instance. The filter handlers read its current value as the list to change.
     */
    private LiveData<CareTeamList> providerListLiveData;
    /**
     * Assigned in loadProviderData. onChanged and the banner handlers read it, so they depend on
     * data loading having run first.
     */
    private CareTeamViewModel viewModel;

    /**
     * Starts from the arguments and is changed by onSwitchContext. It selects encounter or patient
     * providers and the title.
     */
    private boolean isEncounterSpecific;
    private String activityTitle;
    /**
     * Either the parent fragment or the hosting Context, resolved in onCreate. It is never null
     * after onCreate returns.
     */
    private IComponentHost componentHost;

    /**
     * Loaded in onCreateView, registered in onResume and unregistered in onPause.
     */
    private PETutorialUIModel tutorialModel;


    /**
     * Instantiates a new instance for the {@link ProviderListFragment}.
     * @param patientContext the current patient context
     * @param isEncounterSpecific should encounter context be used by the switcher
     * @param activityTitle Activity title to be used
     * @return a new instance of {@link ProviderListFragment}
     */
    public static ProviderListFragment newInstance(@NonNull PatientContext patientContext,
                                                   boolean isEncounterSpecific, String activityTitle) {
        // The values travel in the arguments Bundle so they survive fragment recreation. onCreate
        // reads them back only when all three keys are present.
        ProviderListFragment fragment = new ProviderListFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_PATIENT_CONTEXT, patientContext);
        bundle.putBoolean(KEY_IS_ENCOUNTER_SPECIFIC, isEncounterSpecific);
        bundle.putString(KEY_ACTIVITY_TITLE, activityTitle);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Error callback from the view model after a provider status update fails. The Context check
     * matters because the fragment may be detached when the callback arrives.
     */
    @Override
    public void onUpdateFailed() {
        if (getContext() != null) {
            ToastUtil.makeErrorText(getContext(),R.string.wp_care_team_error_update_provider_status, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Central render step. The LiveData observer, the filter and sort handlers, and
     * onUpdateSucceeded all end here after the list changes.
     */
    @Override
    public void onChanged(@Nullable CareTeamList careTeamList) {
        if (adapter != null) {
            adapter.setCareTeamList(careTeamList);
        }
        if (emptyListView != null) {
            // The empty view shows for a null list, and also when filters hide every item. For
            // example, a list whose only members are inactive, with hide-unavailable on, has no
            // visible items, so the empty view shows.
            emptyListView.setVisibility((careTeamList == null || !careTeamList.hasVisibleItems()) ? View.VISIBLE : View.GONE);
        }
        Activity activity = getActivity();
        if(activity != null) {
            // Invalidating the menu makes onCreateOptionsMenu run again, and that rebuilds the
            // filter menu from the new list state.
            activity.invalidateOptionsMenu();
        }
        updateFilterViews();
        if(loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }

        // The banner appears only when at least one organization failed to load and the
        // whole-patient view is active. viewModel is set here because every caller needs
        // providerListLiveData, which loadProviderData assigns after viewModel.
        if(viewModel.getFailedOrganizations() != null && viewModel.getFailedOrganizations().size() > 0 && !isEncounterSpecific) {
            errorBanner.setVisibility(View.VISIBLE);
        } else {
            errorBanner.setVisibility(View.GONE);
        }
    }

    /**
     * Load failure from the view model. The host gets the first chance to handle the exception,
     * and the generic toast shows only when there is no host or the host declines and the fragment
     * still has a Context.
     */
    @Override
    public void onFailure(WebServiceFailedException e) {
        if(emptyListView != null) {
            emptyListView.setVisibility(View.VISIBLE);
        }
        if(loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        if((componentHost == null || !componentHost.handleWebServiceTaskFailed(e)) && getContext() != null) {
            Toast.makeText(getContext(), R.string.wp_generic_servererror, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs after a provider status update succeeds. The current list is refreshed in place and
     * redrawn. If no list has loaded there is nothing to refresh, so it returns without a toast.
     */
    @Override
    public void onUpdateSucceeded() {
        if(providerListLiveData == null || providerListLiveData.getValue() == null) {
            return;
        }
        CareTeamList careTeamList = providerListLiveData.getValue();
        careTeamList.refresh();
        onChanged(careTeamList);
        Toast.makeText(getContext(), R.string.wp_care_team_success_update_provider_status, Toast.LENGTH_SHORT).show();
    }

    /**
     * One listener serves both filter checkboxes and the list item views, because the adapter is
     * built with this fragment as its listener.
     */
    @Override
    public void onClick(View view) {
        // Special case for inactive members and hidden providers checkboxes
        if(view.getId() == R.id.wp_careteam_inactive_members_checkbox) {
            handleInactiveMembersClick((CheckBox)view);
            return;
        }
        if(view.getId() == R.id.wp_careteam_hidden_providers_checkbox) {
            handleHiddenProvidersClick((CheckBox)view);
            return;
        }
        // Open member details
        if (recyclerView != null && adapter != null && componentHost != null) {
            // The clicked view's adapter position is checked against the item list. Items that are
            // not CareTeamMember instances are ignored.
            int i = recyclerView.getChildLayoutPosition(view);
            List<Object> listItems = adapter.getItems();
            if (i < listItems.size()) {
                Object item = listItems.get(i);
                if (!(item instanceof CareTeamMember)) {
                    return;
                }

                CareTeamMember member = (CareTeamMember) item;
                Fragment nextFragment;
                // The inpatient path needs both a CareTeamProvider member and an EncounterContext.
                // A ProviderProfile member goes in wrapped as a ProviderBio, while other providers
                // pass only their ID, name and featured flag.
                if(member instanceof CareTeamProvider && patientContext instanceof EncounterContext) {
                    // Inpatient providers
                    CareTeamProvider provider = (CareTeamProvider)member;
                    if(member instanceof ProviderProfile) {
                        nextFragment = ProviderDrilldownFragment.newInstance((EncounterContext)patientContext, new ProviderBio((ProviderProfile)provider), provider.isFeatured());
                    } else {
                        nextFragment = ProviderDrilldownFragment.newInstance((EncounterContext)patientContext, provider.getProviderID(),
                                provider.getName(), provider.isFeatured());
                    }
                    componentHost.launchComponentFragment(nextFragment, NavigationType.DRILLDOWN);
                    return;
                }
                else if(member instanceof OutpatientCareTeamProvider && patientContext != null && getFragmentManager() != null) {
                    // Outpatient providers
                    boolean includeHidden = providerListLiveData != null && providerListLiveData.getValue() != null &&
                            providerListLiveData.getValue().hasSpecialItems();
                    OutpatientProviderDetailFragment fragment = OutpatientProviderDetailFragment.newInstance(patientContext, (OutpatientCareTeamProvider) member, includeHidden);
                    // Setting the target fragment lets the dialog report back through the
                    // Callbacks interface this class implements.
                    fragment.setTargetFragment(this, 0);
                    fragment.show(getFragmentManager(), PROVIDER_DETAIL_FRAGMENT_TAG);
                }
            }
        }
    }

    /**
     * If any argument key is absent, the fields keep their defaults: a null patient context, false
     * and a null title. Later code treats a null patient context as nothing to load.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null) {
            if(getArguments().containsKey(KEY_PATIENT_CONTEXT)
                    && getArguments().containsKey(KEY_IS_ENCOUNTER_SPECIFIC)
                    && getArguments().containsKey(KEY_ACTIVITY_TITLE)) {
                patientContext = getArguments().getParcelable(KEY_PATIENT_CONTEXT);
                isEncounterSpecific = getArguments().getBoolean(KEY_IS_ENCOUNTER_SPECIFIC);
                activityTitle = getArguments().getString(KEY_ACTIVITY_TITLE);
            }
        }
        // Fails fast with IllegalStateException when neither the parent fragment nor the Context
        // implements IComponentHost. That is why componentHost is non-null after this method.
        if(findComponentHost() == null) {
            throw new IllegalStateException("ProviderListFragment requires a component host");
        }
        componentHost = findComponentHost();
        // Without this call, onCreateOptionsMenu would never run for the options-menu path.
        setHasOptionsMenu(true);
    }

    /**
     * Runs on first menu creation and again after each invalidateOptionsMenu from onChanged.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if(menuContainerView != null) {
            // The in-layout filter views are used instead of the options menu.
            return;
        }
        // The menu may already hold the filter item when it is rebuilt, so the item is inflated
        // only when absent, which avoids a duplicate filter entry.
        MenuItem menuItem = menu.findItem(R.id.wp_careteam_providerlist_filter_menu);
        if (menuItem == null) {
            inflater.inflate(R.menu.wp_careteam_providerlist_filter_menu, menu);
            menuItem = menu.findItem(R.id.wp_careteam_providerlist_filter_menu);
        }
        updateFilterMenu(menuItem);

        // The current organization's theme is applied to every item in the menu, including the one
        // just inflated.
        IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
        UiUtil.applyThemeToMenuItems(getContext(), menu, theme);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * The views are bound here, and the adapter and grid sizing are set up only when a patient
     * context exists.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wp_careteam_providerlist_fragment, container, false);
        loadingView = view.findViewById(R.id.wp_careteam_providerlist_loadingview);
        emptyListView = view.findViewById(R.id.wp_careteam_providerlist_emptylist_textview);
        errorBanner = view.findViewById(R.id.wp_careteam_h2g_banner);
        switcherContainerView = view.findViewById(R.id.wp_careteam_providerlist_switchercontainerview);
        menuContainerView = view.findViewById(R.id.wp_careteam_providerlist_menucontainerview);
        // On first creation this returns early because no LiveData is set yet. When the view is
        // recreated while a list is already loaded, it restores the filter controls at once.
        updateFilterViews();

        errorBanner.setBannerText(getResources().getString(R.string.wp_careteam_retrieval_error_banner_text));
        // The banner stays hidden until onChanged or onSwitchContext finds failed organizations.
        errorBanner.setVisibility(View.GONE);
        errorBanner.setListener(this);

        if (patientContext != null && getContext() != null) {
            recyclerView = view.findViewById(R.id.wp_careteam_providerlist_recyclerview);
            recyclerView.setHasFixedSize(true);
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            adapter = new ProviderListAdapter(patientContext, this, layoutManager, getContext());
            recyclerView.setAdapter(adapter);
            if (layoutManager instanceof GridLayoutManager) {
                final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                // The span count is recomputed from the fragment root's width whenever its layout
                // changes, for example on rotation.
                view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        final int recyclerViewWidth = right - left;
                        // Layout passes that keep the same width skip the costly item inflation
                        // and measurement below.
                        if (recyclerViewWidth == (oldRight - oldLeft)) {
                            // Width hasn't actually changed.
                            return;
                        }
                        // A sample list item is inflated and measured with UNSPECIFIED specs to
                        // get its natural width.
                        View inflatedView = LayoutInflater.from(recyclerView.getContext())
                                .inflate(R.layout.wp_careteam_providerlist_item, recyclerView,
                                        false);
                        inflatedView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                        int width = inflatedView.getMeasuredWidth();

                        // span = (rootWidth − 2·margin) / (itemWidth + 2·(margin + halfMargin)),
                        // truncated and at least 1. Example: a width of 1080, margin 16, half
                        // margin 8 and item width 300 give 1048 / 348 = 3.01, so 3 columns. A root
                        // narrower than one item gives 0, which is clamped to 1.
                        final int newSpanCount = Math.max(1,
                                (int) ((((double) recyclerViewWidth - getResources().getDimension(R.dimen.wp_general_margin) * 2) /
                                        ((double) width + (getResources().getDimension(R.dimen.wp_general_margin) + getResources().getDimension(R.dimen.wp_general_margin_half)) * 2))));
                        // The adapter is rebound only when the column count really changes, not on
                        // every width change.
                        if (newSpanCount != gridLayoutManager.getSpanCount()) {
                            gridLayoutManager.setSpanCount(newSpanCount);
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }

            // The organization's branded background color is applied to both the root and the
            // list, so they match.
            if (patientContext.getOrganization() != null) {
                int backgroundColor = patientContext.getOrganization().getTheme().getBrandedColor(
                        getContext(), IPETheme.BrandedColor.BACKGROUND_COLOR);
                view.setBackgroundColor(backgroundColor);
                recyclerView.setBackgroundColor(backgroundColor);
            }
        }
        // The tutorial definition comes from a raw JSON resource for this patient context. It is
        // registered in onResume.
        tutorialModel = PETutorialController
        .loadTutorialFromJsonRes(getContext(),
                                 R.raw.care_team_tutorial,
                                 patientContext);
        return view;
    }

    /**
     * The banner can reappear on the next onChanged or onSwitchContext if organizations are still
     * failing.
     */
    @Override
    public void onDismissH2GErrorBanner() {
        errorBanner.setVisibility(View.GONE);
    }

    /**
     * Spinner positions index into the sort options after the same most-recently-visited removal
     * that updateFilterViews makes. This keeps position N pointing at the Nth label the spinner
     * adapter shows.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View selectedView, int position, long id) {
        if(providerListLiveData == null || getContext() == null) {
            return;
        }
        CareTeamList careTeamList = providerListLiveData.getValue();
        if (careTeamList == null) {
            return;
        }
        ArrayList<CareTeamList.SortOption> sortOptions = careTeamList.loadSortOptions(getContext());
        for (CareTeamList.SortOption option : sortOptions) {
            if (option.getId() == R.id.wp_careteam_providerlist_filter_menu_sortby_most_recently_visited_item && !careTeamList.hasActionableItems()) {
                // remove the option if there are no actionable providers, matching the spinner adapter
                sortOptions.remove(option);
                // Breaking right after the removal keeps the for-each loop from iterating again
                // over a list that has just been changed, which would throw
                // ConcurrentModificationException.
                break;
            }
        }
        if(position < sortOptions.size()) {
            CareTeamList.SortOption sortOption = sortOptions.get(position);
            // Comparing ids keeps a selection that already matches the current sort, such as one
            // set by updateFilterViews, from starting another onChanged pass.
            if(careTeamList.getSortOption().getId() != sortOption.getId()) {
                careTeamList.setSortOption(sortOptions.get(position));
                onChanged(careTeamList);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // We don't care, but interface requires override
    }

    /**
     * Returns true and consumes the item even when no list has loaded, so these ids never reach
     * super while data is missing.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if(providerListLiveData == null) {
            return true;
        }
        CareTeamList careTeamList = providerListLiveData.getValue();
        if (careTeamList == null || getContext() == null) {
            return true;
        }
        if(item.getItemId() == R.id.wp_careteam_providerlist_filter_menu_showinactive_item) {
            // Hide inactive providers
            item.setChecked(!item.isChecked());
            if(careTeamList.isHideUnavailable() != item.isChecked()) {
                careTeamList.setHideUnavailable(item.isChecked());
                onChanged(careTeamList);
            }
            return true;
        }
        if(item.getItemId() == R.id.wp_careteam_providerlist_filter_menu_showhidden_item) {
            // Show hidden providers
            item.setChecked(!item.isChecked());
            // A checked item turns on the special-item filter. The change is announced for
            // accessibility, since the menu gives no other spoken feedback.
            if(careTeamList.isFilterSpecial() != item.isChecked()) {
                careTeamList.setFilterSpecial(item.isChecked());
                if(getView() != null) {
                    getView().announceForAccessibility(getString(item.isChecked() ? R.string.wp_care_team_checkbox_checked_accessibility
                            : R.string.wp_care_team_checkbox_not_checked_accessibility));
                }
                onChanged(careTeamList);
            }
            return true;
        }
        // Sort items are matched by id against the list's sort options. An id that matches no
        // option goes to super.
        for(CareTeamList.SortOption option : careTeamList.loadSortOptions(getContext())) {
            if(item.getItemId() == option.getId()) {
                item.setChecked(true);
                if(careTeamList.getSortOption().getId() != option.getId()) {
                    careTeamList.setSortOption(option);
                    onChanged(careTeamList);
                }
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        PETutorialController.unregisterTutorial(tutorialModel);

        // Notify the Care Team widget that its list needs to be reloaded
        if (null != getContext())
        {
            Intent notifyCareTeamWidgetIntent = new Intent("epic.mychart.android.library.utilities.CARE_TEAM_WIDGET_NEED_RELOADED");
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(notifyCareTeamWidgetIntent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is set again on resume because the switcher may have changed
        // isEncounterSpecific while the fragment was paused.
        updateTitle();
        setHasOptionsMenu(true);
        PETutorialController.registerTutorial(tutorialModel, this);
    }

    @Override
    public void onSelectedH2GErrorBanner() {
        // Opens a popup listing the organizations that failed to load, taken from the view model.
        // It shows only when a fragment manager is available.
        DialogFragment popup = ComponentAPIProvider.getComponentAPIProvider()
        .get(ComponentAPIKey.HappyTogetherOrgPopup, IH2GOrgPopupComponentAPI.class)
        .getH2gErrorPopup(viewModel.getFailedOrganizations(), getString(R.string.wp_careteam_retrieval_error_popup_title));
        FragmentManager fragmentManager = getFragmentManager();
        if(fragmentManager != null) {
            popup.show(fragmentManager, "h2g_popup");
        }
    }

    /**
     * Called by the switcher and by setupMyChartNowSwitcher. The Encounter context means
     * encounter-specific data, and every other context means whole-patient data.
     */
    @Override
    public void onSwitchContext(IMyChartNowComponentAPI.MyChartNowSwitcherContext switcherContext) {
        // Update isEncounterSpecific if it's different
        boolean nowEncounterSpecific = switcherContext == IMyChartNowComponentAPI.MyChartNowSwitcherContext.Encounter;

        // When called from setupMyChartNowSwitcher, data loads here and then again in
        // onViewCreated. The second loadProviderData removes the observer from the first LiveData
        // before it observes the next.
        if (nowEncounterSpecific != isEncounterSpecific) {
            isEncounterSpecific = nowEncounterSpecific;
            // Update adapter
            if (patientContext != null && recyclerView != null && getContext() != null) {
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                // A fresh adapter replaces the old one before reloading, so the list starts empty
                // until the new LiveData emits.
                adapter = new ProviderListAdapter(patientContext, this, layoutManager,getContext());
                recyclerView.setAdapter(adapter);
            }
            // Update title
            updateTitle();
            // Load provider data for new context type
            loadProviderData();
        }
        // This runs even when the mode did not change, so a repeated switch callback still
        // reapplies the banner rule.
        if(isEncounterSpecific) {
            // Hide errorBanner while showing encounter-specific data
            errorBanner.setVisibility(View.GONE);
        } else {
            // Set H2G error banner if there is some error, but not when the encounter is in the foreground
            if(viewModel.getFailedOrganizations() != null && viewModel.getFailedOrganizations().size() > 0) {
                errorBanner.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The switcher is set up first so isEncounterSpecific matches the switcher's current context
     * before loadProviderData picks encounter or patient providers.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupMyChartNowSwitcher();
        loadProviderData();
    }

    /**
     * Hook up the MyChart Now switcher
     */
    private void setupMyChartNowSwitcher() {
        if (!(patientContext instanceof EncounterContext)) {
            switcherContainerView.setVisibility(View.GONE);
            return;
        }

        EncounterContext encounterContext = (EncounterContext) patientContext;
        IMyChartNowComponentAPI componentAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.MyChartNow, IMyChartNowComponentAPI.class);
        if (componentAPI == null) {
            switcherContainerView.setVisibility(View.GONE);
            return;
        }

        IMyChartNowComponentAPI.IMyChartNowSwitcher switcherFragment = componentAPI.getMyChartNowSwitcherFragment(encounterContext, "WB_CARETEAM");
        if (switcherFragment == null) {
            switcherContainerView.setVisibility(View.GONE);
            return;
        }

        //Run through switcher context now if it wouldn't be equal to isEncounterSpecific
        if (switcherFragment.getCurrentContext() == IMyChartNowComponentAPI.MyChartNowSwitcherContext.Encounter !=
                isEncounterSpecific) {
            onSwitchContext(switcherFragment.getCurrentContext());
        }

        // The switcher goes into the child fragment manager, so its lifecycle follows this
        // fragment's.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.wp_careteam_providerlist_switchercontainerview, switcherFragment.getFragment());
        transaction.commit();
    }

    /**
     * The parent fragment takes priority over the hosting Context. Null means neither implements
     * IComponentHost.
     */
    private IComponentHost findComponentHost() {
        if(getParentFragment() instanceof IComponentHost) {
            return (IComponentHost)getParentFragment();
        } else {
            if(getContext() instanceof IComponentHost) {
                return (IComponentHost)getContext();
            }
        }
        return null;
    }

    /**
     * Filter/sort click listener for inactive members
     * @param checkBox checkbox clicked
     */
    private void handleInactiveMembersClick(CheckBox checkBox) {
        if(providerListLiveData == null) {
            return;
        }
        CareTeamList careTeamList = providerListLiveData.getValue();
        if (careTeamList == null || getContext() == null) {
            return;
        }
        if(careTeamList.isHideUnavailable() != checkBox.isChecked()) {
            // Hide inactive providers
            careTeamList.setHideUnavailable(checkBox.isChecked());
            onChanged(careTeamList);
        }
    }

    /**
     * Filter/sort click listener for hidden providers
     * @param checkBox checkbox clicked
     */
    private void handleHiddenProvidersClick(CheckBox checkBox) {
        if(providerListLiveData == null) {
            return;
        }
        CareTeamList careTeamList = providerListLiveData.getValue();
        if (careTeamList == null || getContext() == null) {
            return;
        }
        checkBox.setContentDescription(checkBox.getText());
        if(careTeamList.isFilterSpecial() != checkBox.isChecked()) {
            careTeamList.setFilterSpecial(checkBox.isChecked());
            onChanged(careTeamList);
        }
    }

    /**
     * Loads provider data from the view model and updates the provider list views
     */
    private void loadProviderData() {
        if (getActivity() == null || getContext() == null || patientContext == null) {
            return;
        }
        if (emptyListView != null) {
            // Hide empty view until load is complete
            emptyListView.setVisibility(View.GONE);
        }
        if(loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
        // The filter controls are disabled or hidden during loading. updateFilterViews restores
        // them once onChanged delivers a list.
        if(menuContainerView != null) {
            // Disable menu while loading
            if(filterSpinner != null && filterSpinnerLabel != null) {
                filterSpinner.setEnabled(false);
                filterSpinner.setAlpha(0.5F);
                filterSpinnerLabel.setAlpha(0.5F);
            }
            if(inactiveMembersCheckBox != null) {
                inactiveMembersCheckBox.setVisibility(View.INVISIBLE);
            }
            if(hiddenProvidersCheckBox != null) {
                hiddenProvidersCheckBox.setVisibility(View.INVISIBLE);
            }
        }
        // Scoping the view model to the activity keeps the loaded list across fragment recreation
        // and shares it with other fragments in the same activity.
        viewModel = ViewModelProviders.of(getActivity()).get(CareTeamViewModel.class);
        // Detaching from the previous LiveData keeps an outdated encounter or patient source from
        // driving the UI after a context switch.
        if (providerListLiveData != null) {
            providerListLiveData.removeObserver(this);
        }
        if (isEncounterSpecific && patientContext instanceof EncounterContext) {
            providerListLiveData = viewModel.getEncounterProviders(getContext(), (EncounterContext) patientContext, this);
        } else {
            providerListLiveData = viewModel.getPatientProviders(getContext(), patientContext, this);
        }
        // A value the view model already holds is drawn at once, so the loading view is hidden
        // without waiting for the observer.
        CareTeamList currentList = providerListLiveData.getValue();
        if (currentList != null) {
            onChanged(currentList);
        }
        // The observer is bound to the fragment's own lifecycle, not the view's. It stops on
        // destroy, and onFailure receives load errors through the callback passed above.
        providerListLiveData.observe(this, this);
    }

    /**
     * Load the Widget menu views and update checked states
     */
    private void updateFilterViews() {
        if(menuContainerView == null || getContext() == null) {
            return;
        }
        filterSpinner = menuContainerView.findViewById(R.id.wp_careteam_filter_spinner);
        filterSpinnerLabel = menuContainerView.findViewById(R.id.wp_careteam_filter_spinner_label);
        inactiveMembersCheckBox = menuContainerView.findViewById(R.id.wp_careteam_inactive_members_checkbox);
        hiddenProvidersCheckBox = menuContainerView.findViewById(R.id.wp_careteam_hidden_providers_checkbox);

        if (filterSpinner == null || filterSpinnerLabel == null || inactiveMembersCheckBox == null || hiddenProvidersCheckBox == null) {
            return;
        }
        if(providerListLiveData == null) {
            return;
        }
        CareTeamList careTeamList = providerListLiveData.getValue();
        if (careTeamList == null) {
            return;
        }

        boolean showMenu = false;

        // The inactive-members checkbox applies only to a basic list. INVISIBLE, unlike GONE,
        // keeps its space in the layout.
        if(careTeamList.isBasicList()) {
            // Configure inactive members checkbox
            inactiveMembersCheckBox.setOnClickListener(this);
            inactiveMembersCheckBox.setChecked(careTeamList.isHideUnavailable());
            inactiveMembersCheckBox.setVisibility(View.VISIBLE);
            inactiveMembersCheckBox.setEnabled(true);
            inactiveMembersCheckBox.setAlpha(1F);
            // A resource flag marks right-to-left locales, and those force RTL text direction on
            // the checkbox label.
            if(getContext().getResources().getBoolean(R.bool.wp_is_right_to_left)) {
                inactiveMembersCheckBox.setTextDirection(View.TEXT_DIRECTION_RTL);
            }
            showMenu = true;
        } else {
            inactiveMembersCheckBox.setVisibility(View.INVISIBLE);
        }

        if(careTeamList.hasSpecialItems()) {
            // Configure hidden providers checkbox
            hiddenProvidersCheckBox.setOnClickListener(this);
            hiddenProvidersCheckBox.setChecked(careTeamList.isFilterSpecial());
            hiddenProvidersCheckBox.setVisibility(View.VISIBLE);
            hiddenProvidersCheckBox.setEnabled(true);
            hiddenProvidersCheckBox.setAlpha(1F);
            if(getContext().getResources().getBoolean(R.bool.wp_is_right_to_left)) {
                hiddenProvidersCheckBox.setTextDirection(View.TEXT_DIRECTION_RTL);
            }
            showMenu = true;
        } else {
            hiddenProvidersCheckBox.setVisibility(View.INVISIBLE);
        }

        // Sort options are reloaded on each call, so this list can be changed locally without
        // touching the CareTeamList.
        ArrayList<CareTeamList.SortOption> sortOptions = careTeamList.loadSortOptions(getContext());
        if (!sortOptions.isEmpty()) {
            // Configure sort spinner
            ArrayAdapter<CharSequence> adapter = new ArrayAdapter<>(getContext(),
                    R.layout.wp_careteam_spinner_item, careTeamList.getSortOptionLabels(getContext()));
            adapter.setDropDownViewResource(R.layout.wp_careteam_spinner_dropdown_item);
            CareTeamList.SortOption sortOption = careTeamList.getSortOption();
            for (CareTeamList.SortOption option : sortOptions) {
                // The most-recently-visited option is dropped from both the adapter and
                // sortOptions, so spinner positions match the list that onItemSelected rebuilds.
                // The break keeps the for-each from going on after the removal.
                if (option.getId() == R.id.wp_careteam_providerlist_filter_menu_sortby_most_recently_visited_item && !careTeamList.hasActionableItems()) {
                    // remove the option if there are no actionable providers, and remove from sortOptions list
                    adapter.remove(option.getLabel());
                    sortOptions.remove(option);
                    break;
                }
            }

            filterSpinner.setAdapter(adapter);
            filterSpinner.setOnItemSelectedListener(this);
            // Finds the position of the current sort option. If the current option was removed
            // above, the spinner keeps its default selection.
            for (int i = 0; i < sortOptions.size(); i++) {
                if (sortOptions.get(i).getId() == sortOption.getId()) {
                    filterSpinner.setSelection(i);
                }
            }
            filterSpinner.setVisibility(View.VISIBLE);
            filterSpinner.setEnabled(true);
            filterSpinner.setAlpha(1F);

            // Set content description for sort dropdown
            String contentDescriptionPrefix = getContext().getResources().getString(R.string.wp_care_team_sorting_sort_by_label) + " ";
            // The spoken description is the localized "sort by" prefix, a space, and the selected
            // label.
            filterSpinner.setContentDescription(contentDescriptionPrefix + filterSpinner.getSelectedItem());
            filterSpinnerLabel.setAlpha(1F);
            menuContainerView.findViewById(R.id.wp_careteam_filter_spinner_label).setVisibility(View.VISIBLE);
            showMenu = true;
        } else {
            filterSpinner.setVisibility(View.GONE);
            menuContainerView.findViewById(R.id.wp_careteam_filter_spinner_label).setVisibility(View.GONE);
        }


        // The whole container is hidden only when none of the checkboxes or the spinner applies to
        // this list.
        if (!showMenu) {
            menuContainerView.setVisibility(View.GONE);
        } else {
            menuContainerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Loads the appropriate list of sort/filter menu items and sets the item checked state.
     *
     * @param menuItem the item to load the sort/filter menu items in to
     */
    private void updateFilterMenu(MenuItem menuItem) {
        if (menuItem == null) {
            // Menu item missing
            return;
        }
        // The menu item starts disabled, so it stays disabled while no list has loaded. At the end
        // it is enabled only if a filter or sort option was shown.
        menuItem.setEnabled(false);
        if(providerListLiveData == null) {
            return;
        }
        CareTeamList careTeamList = providerListLiveData.getValue();
        if (careTeamList == null) {
            return;
        }

        if (providerListLiveData == null) {
            return;
        }

        boolean hasFilters = false;
        SubMenu subMenu = menuItem.getSubMenu();

        // A checked inactive item means unavailable members are hidden. This matches how
        // onOptionsItemSelected reads it.
        if (careTeamList.isBasicList()) {
            // Show the menu item to filter out inactive members
            MenuItem filterItem = subMenu.findItem(R.id.wp_careteam_providerlist_filter_menu_showinactive_item);
            filterItem.setVisible(true);
            filterItem.setChecked(careTeamList.isHideUnavailable());
            hasFilters = true;
        } else {
            MenuItem filterItem = subMenu.findItem(R.id.wp_careteam_providerlist_filter_menu_showinactive_item);
            filterItem.setVisible(false);
        }
        if (careTeamList.hasSpecialItems()) {
            // Show the menu item to filter hidden providers
            MenuItem filterItem = subMenu.findItem(R.id.wp_careteam_providerlist_filter_menu_showhidden_item);
            filterItem.setVisible(true);
            filterItem.setChecked(careTeamList.isFilterSpecial());
            hasFilters = true;
        } else {
            MenuItem filterItem = subMenu.findItem(R.id.wp_careteam_providerlist_filter_menu_showhidden_item);
            filterItem.setVisible(false);
        }
        ArrayList<CareTeamList.SortOption> sortOptions = null;
        if (getContext() != null) {
            sortOptions = careTeamList.loadSortOptions(getContext());
        }

        MenuItem sortByMenuItem = subMenu.findItem(
                R.id.wp_careteam_providerlist_filter_menu_sortby_item);

        // Clear any pre-existing sort group
        subMenu.removeGroup(R.id.wp_careteam_providerlist_filter_menu_sortby_group);
        if (sortOptions != null && !sortOptions.isEmpty()) {
            sortByMenuItem.setVisible(true);
            hasFilters = true;
            CareTeamList.SortOption sortOption = careTeamList.getSortOption();
            MenuItem leastRecentlySeenMenuItem;
            // Looping over a copy lets sortOptions be changed inside the loop. The continue skips
            // adding the most-recently-visited option when the list has no actionable items.
            for (CareTeamList.SortOption option : new ArrayList<>(sortOptions)) {
                if (option.getId() == R.id.wp_careteam_providerlist_filter_menu_sortby_most_recently_visited_item && !careTeamList.hasActionableItems()) {
                    // remove the option if there are no actionable providers, and remove from sortOptions list
                    sortOptions.remove(option);
                    continue;
                }
                // Each option's id becomes the menu item id, which is how onOptionsItemSelected
                // maps a tapped item back to its SortOption.
                leastRecentlySeenMenuItem = subMenu.add(R.id.wp_careteam_providerlist_filter_menu_sortby_group, option.getId(), Menu.NONE, option.getLabel());
                if (option.getId() == sortOption.getId()) {
                    leastRecentlySeenMenuItem.setChecked(true);
                }
            }
            // Set all sort by options to exclusive
            subMenu.setGroupCheckable(R.id.wp_careteam_providerlist_filter_menu_sortby_group, true, true);
        } else {
            sortByMenuItem.setVisible(false);
        }
        menuItem.setEnabled(hasFilters);
    }

    /**
     * Sets the title of the activity to reflect whether or not the data is encounter-specific.
     */
    private void updateTitle() {
        final String componentTitle = isEncounterSpecific ? activityTitle
                : getString(R.string.wp_care_team_activity_title);

        if(componentHost != null) {
            componentHost.setComponentTitle(componentTitle);
        } else if (getActivity() != null) {
            getActivity().setTitle(componentTitle);
        }
    }
}
