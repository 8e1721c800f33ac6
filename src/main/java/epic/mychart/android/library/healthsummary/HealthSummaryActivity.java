/*
 * Shows the health summary as a tab bar above a view pager whose pages come from
 * HealthSummaryPagerAdapter. onCreate reads an optional "tab" query parameter into selectedType
 * and registers a local broadcast receiver. setupScreen builds the tabs first and then the pager,
 * because the pager's page-change listener is given tabLayout. Tab and page order is reversed for
 * right-to-left layouts, so the initial index is mirrored when the first page is set. Fragments
 * implementing HealthSummaryRefreshable are refreshed after a successful result with request code
 * 1 and on community connection update broadcasts. Many of the host and state callbacks are empty
 * or return fixed values.
 */
package epic.mychart.android.library.healthsummary;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.component.NavigationType;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.utilities.UiUtil;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import epic.mychart.android.library.R;
import epic.mychart.android.library.components.ComponentActivity;
import epic.mychart.android.library.customactivities.TitledMyChartActivity;
import epic.mychart.android.library.customviews.LockingViewPager;
import epic.mychart.android.library.springboard.BaseFeatureType;
import epic.mychart.android.library.utilities.TextFormatter;
import epic.mychart.android.library.utilities.UiStyleUtil;
import epic.mychart.android.library.utilities.ViewUtil;
import com.brivitra.patientengagement.core.mychartweb.Parameter;

import java.util.List;

/**
 * Activity for the Health Summary and its tabs.
 */
public class HealthSummaryActivity extends TitledMyChartActivity implements IComponentHost {
    /**
     * The tab requested through the intent's query parameters. It is null when none is given.
     * getInitialTabIndex ignores it when it is null or its type is disabled.
     */
    public HealthSummaryType selectedType;
    public HealthSummaryPagerAdapter pagerAdapter;
    public LockingViewPager viewPager;
    public TabLayout tabLayout;
    public LinearLayout container;
    /**
     * Read from a boolean resource in onCreate. It decides tab order, which tab is first
     * highlighted, and how the initial page index is mirrored.
     */
    public boolean rightToLeft;

    @Override
    public int getLayoutResId() {
        return R.layout.wp_hsu_health_summary;
    }

    @Override
    public Object getRetainedState() {
        return null;
    }

    @Override
    public boolean isDataShown() {
        return false;
    }

    @Override
    public boolean isDataLoaded() {
        return false;
    }

    @Override
    public void saveState(Bundle outState) {
        // no state to save
    }

    @Override
    public void restoreState(Bundle savedBundle) {
        // no state to restore
    }

    @Override
    public boolean restoreCustomState(Object customState) {
        return false;
    }

    @Override
    public void setComponentTitle(String title) {
        // no op
    }

    @Override
    public void setAllowPopUpInterruptions(boolean allowInterruptions) {
        // no op
    }

    @Override
    public void launchComponentFragment(Fragment prevFragment, NavigationType navigationType) {
        switch (navigationType) {
            case DRILLDOWN:
                Intent intent = ComponentActivity.createDefaultFragmentIntent(this, prevFragment);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void launchComponentFragment(Fragment prevFragment, NavigationType navigationType, Pair<View, String>[] transitionEls) {
        // no op
    }

    @Override
    public void closeComponentFragment(int iterationsToClose) {
        // no op
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 with RESULT_OK refreshes the open fragments in place. Every other result
        // is passed to the superclass.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            refreshFragments();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        rightToLeft = getResources().getBoolean(R.bool.wp_is_right_to_left);

        // The "queryparameters" extra is optional. If several "tab" parameters are present, the
        // last one wins.
        List<Parameter> queryParams = getIntent().getParcelableArrayListExtra("queryparameters");
        if (queryParams != null) {
            for (Parameter queryParam : queryParams) {
                if (queryParam != null && "tab".equals(queryParam.getName())) {
                    selectedType = HealthSummaryType.getFromQueryParameter(queryParam.getValue());
                }
            }
        }

        // The receiver is registered here and unregistered in onDestroy, which ties its lifetime
        // to the activity.
        LocalBroadcastManager.getInstance(this).registerReceiver(communityReceiver, new IntentFilter("epic.mychart.android.library.utilities.COMMUNITY_CONNECTION_UPDATE"));
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(communityReceiver);
        super.onDestroy();
    }

    @Override
    public void onOffsetChanged(AppBarLayout layout, int verticalOffset) {
        super.onOffsetChanged(layout, verticalOffset);
        if (container != null && layout != null) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
            // The bottom margin equals the app bar's measured height plus its offset, which is 0
            // when fully expanded and negative as it scrolls away. Example: a height of 200 with
            // an offset of -50 gives a margin of 150, and full collapse at -200 gives 0.
            params.setMargins(0, 0, 0, layout.getMeasuredHeight() + verticalOffset);
            container.requestLayout();
        }
    }

    @Override
    public void showData() {
        // no op method
    }

    @Override
    public void setupScreen() {
        // setupViewPager passes tabLayout to the pager's page-change listener, so the tabs must be
        // created first.
        setupTabs();
        setupViewPager();
        container = (LinearLayout) findViewById(R.id.wp_health_summary_container);

        // Setup the title
        String title = BaseFeatureType.HEALTH_SUMMARY.getName(this);
        // With a single page the tab bar is hidden. The title becomes the text of the first
        // enabled type in values() order, and the feature name is kept only if that text is empty.
        if (pagerAdapter.getCount() == 1) {
            tabLayout.setVisibility(View.GONE);
            String tabTitle = "";
            for (HealthSummaryType tabType : HealthSummaryType.values()) {
                if (!tabType.isEnabled()) {
                    continue;
                }

                tabTitle = tabType.getText(this);
                break;
            }
            if (!TextFormatter.isNullOrEmpty(tabTitle)) {
                title = tabTitle;
            }
        }
        setTitle(title);

    }

    @Override
    public void setToolBarExpanded(boolean expand) {
        // don't do anything if the view hasn't been created yet, or if the toolbar is already in the requested state
        if (appBarLayout == null || expand == appBarExpanded) {
            return;
        }

        // Only the first call that gets past the guard changes the toolbar. Once initialFlag is
        // set, later calls do nothing, even for a different expand value.
        if (!initialFlag) {
            initialFlag = true;
            setToolBarVisibility(true);
            appBarLayout.setExpanded(expand, true);
        }
    }

    @Override
    public void setToolBarVisibility(boolean visible) {
        if (appBarLayout != null) {
            if (visible) {
                appBarLayout.setVisibility(View.VISIBLE);
            } else {
                appBarLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean handleWebServiceTaskFailed(WebServiceFailedException e) {
        return false;
    }

    @Override
    public boolean handleWebServiceTaskFailedAndClose(WebServiceFailedException e) {
        return false;
    }

    @Override
    public boolean canCommitFragmentTransactions() {
        // Fragment transactions are refused once the fragment manager has saved state, because
        // committing after that point throws an IllegalStateException.
        return !getSupportFragmentManager().isStateSaved();
    }

    @Override
    public void fetchData() {
        //no op
    }


    public final void setupTabs() {
        // The unselected color comes from a resource. The selected color defaults to black unless
        // the current organization's theme provides a branded tab color.
        int color = ViewUtil.getColorOrDefault(this, R.color.wp_TabBarItemColor);
        int selectColor = ViewUtil.getColorOrDefault(this, R.color.wp_Black);
        IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
        if (theme != null) {
            selectColor = theme.getBrandedColor(this, IPETheme.BrandedColor.TAB_BAR_SELECTED_ITEM_COLOR);
        }

        tabLayout = (TabLayout) findViewById(R.id.wp_healthsummary_tab_layout);
        tabLayout.setBackground(UiStyleUtil.getBackgroundDrawable(this));
        tabLayout.setSelectedTabIndicatorColor(selectColor);

        final HealthSummaryType[] selectableTypes = HealthSummaryType.getOrderedValues(rightToLeft);
        // Disabled types get no tab. selectedIndex starts at the first slot in reading order and
        // moves one step for each disabled type passed. Left-to-right example: if the first type
        // is disabled, the index moves from 0 to 1 and the second type's tab is highlighted.
        int selectedIndex = rightToLeft ? selectableTypes.length - 1 : 0;
        for (int i = 0; i < selectableTypes.length; i++) {
            if (!selectableTypes[i].isEnabled()) {
                selectedIndex += rightToLeft ? -1 : 1;
                continue;
            }

            TabLayout.Tab tab = tabLayout.newTab();
            View tabBarView = LayoutInflater.from(this).inflate(R.layout.wp_hsu_tab_bar, null);
            TextView tv = (TextView) tabBarView.findViewById(R.id.wp_healthsumamry_tabbar_textview);
            ImageView icon = (ImageView) tabBarView.findViewById(R.id.wp_healthsumamry_tabbar_icon);
            tv.setText(selectableTypes[i].getText(this));
            icon.setImageResource(selectableTypes[i].getIcon());
            tab.setCustomView(tabBarView);
            if (i == selectedIndex) {
                UiUtil.colorifyDrawable(icon.getDrawable(), selectColor);
                tv.setTextColor(selectColor);
            } else {
                UiUtil.colorifyDrawable(icon.getDrawable(), color);
                tv.setTextColor(color);
            }
            tabLayout.addTab(tab);
        }

        // The anonymous listener needs an effectively final copy, because selectColor is
        // reassigned above.
        final int finalSelectColor = selectColor;
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View tabView = tab.getCustomView();
                ImageView icon = (ImageView) tabView.findViewById(R.id.wp_healthsumamry_tabbar_icon);
                TextView text = (TextView) tabView.findViewById(R.id.wp_healthsumamry_tabbar_textview);
                UiUtil.colorifyDrawable(icon.getDrawable(), finalSelectColor);
                text.setTextColor(finalSelectColor);
                // The tapped tab's position is used directly as the pager item.
                int pos = tab.getPosition();
                if (viewPager != null) {
                    viewPager.setCurrentItem(pos);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View tabCustomView = tab.getCustomView();
                ImageView icon = (ImageView) tabCustomView.findViewById(R.id.wp_healthsumamry_tabbar_icon);
                TextView text = (TextView) tabCustomView.findViewById(R.id.wp_healthsumamry_tabbar_textview);
                // The unselected color is read again on each call rather than captured from
                // setupTabs.
                int unselectedColor = ViewUtil.getColorOrDefault(HealthSummaryActivity.this, R.color.wp_TabBarItemColor);
                UiUtil.colorifyDrawable(icon.getDrawable(), unselectedColor);
                text.setTextColor(unselectedColor);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }
    public final void setupViewPager() {
        pagerAdapter = new HealthSummaryPagerAdapter(getSupportFragmentManager(), rightToLeft);
        viewPager = (LockingViewPager) findViewById(R.id.wp_healthsummary_pager);
        viewPager.setAdapter(pagerAdapter);
        // Pages within two positions of the current page stay alive rather than being torn down.
        viewPager.setOffscreenPageLimit(2);
        // Page changes in the pager are pushed back to the tab layout, which keeps the highlighted
        // tab in step.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        viewPager.setLocked(true);
        IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
        if (theme != null) {
            viewPager.setBackgroundColor(theme.getBrandedColor(this, IPETheme.BrandedColor.BACKGROUND_COLOR));
        }

        int initialIndex = getInitialTabIndex();
        if (rightToLeft) {
            // initialIndex is counted in left-to-right order, so in right-to-left it is mirrored.
            // Example: 3 pages and index 0 give item 2.
            viewPager.setCurrentItem(pagerAdapter.getCount() - 1 - initialIndex);
        } else {
            viewPager.setCurrentItem(initialIndex);
        }
    }

    /**
     * Falls back in order: the requested type if enabled, then Allergies, then Immunizations.
     * Otherwise it uses HealthIssues without checking whether that type is enabled.
     */
    public final int getInitialTabIndex() {
        HealthSummaryType type;

        // filter restricted Health Summary tabs
        if (selectedType != null && selectedType.isEnabled()) {
            type = selectedType;
        } else if (HealthSummaryType.Allergies.isEnabled()) {
            type = HealthSummaryType.Allergies;
        } else if (HealthSummaryType.Immunizations.isEnabled()) {
            type = HealthSummaryType.Immunizations;
        } else {
            type = HealthSummaryType.HealthIssues;
        }

        return getTabIndex(type);
    }

    /**
     * Counts how many enabled tabs come before the given type, in the order Allergies,
     * Immunizations, then any other type. Example: Allergies disabled, Immunizations enabled and
     * HealthIssues requested give 1.
     */
    private int getTabIndex(HealthSummaryType type) {
        // filter restricted Health Summary tabs
        if (type == HealthSummaryType.Allergies) {
            return 0;
        }

        if (type == HealthSummaryType.Immunizations) {
            if (HealthSummaryType.Allergies.isEnabled()) {
                return 1;
            } else {
                return 0;
            }
        }

        if (HealthSummaryType.Allergies.isEnabled() && (HealthSummaryType.Immunizations.isEnabled())) {
            return 2;
        } else if (HealthSummaryType.Allergies.isEnabled() || HealthSummaryType.Immunizations.isEnabled()) {
            return 1;
        }

        return 0;
    }

    /**
     * Refreshes all the {@link Fragment}s in the {@link Activity} that are
     * also {@link HealthSummaryRefreshable}.
     *
     */
    public final void refreshFragments() {
        // Only fragments still attached to a context are refreshed, so detached instances left in
        // the manager are skipped.
        List<Fragment> visibleFragments = getSupportFragmentManager().getFragments();
        if (visibleFragments != null) {
            for (Fragment fragment : visibleFragments) {
                if (fragment != null && (fragment instanceof HealthSummaryRefreshable) && fragment.getContext() != null) {
                    ((HealthSummaryRefreshable) fragment).refresh();
                }
            }
        }
    }

    public final BroadcastReceiver communityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null action becomes an empty string, because a switch on a null String throws a
            // NullPointerException.
            String action = (intent.getAction() == null ? "" : intent.getAction());
            switch (action) {
                case "epic.mychart.android.library.utilities.COMMUNITY_CONNECTION_UPDATE":
                    refreshFragments();
                    break;
            }
        }
    };
}
