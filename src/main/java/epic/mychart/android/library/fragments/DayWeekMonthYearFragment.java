/*
 * Shows a row of four period tabs (day, week, month, year) above a line of text giving the date
 * range the selected period covers, and reports each new selection to the hosting context. The
 * host must implement DayWeekMonthYearListener: onAttach enforces this, and the reference is
 * dropped on detach. newInstance stores the default period as a tab position, onCreate turns it
 * back into a period and fixes the direction flag and the range end date, and onCreateView builds
 * the views, the tabs and the selection listener. Tab order is reversed for right-to-left layouts,
 * so each conversion between a position and a period takes a direction flag.
 */
package epic.mychart.android.library.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.utilities.LocaleUtil;
import com.google.android.material.tabs.TabLayout;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customobjects.DayWeekMonthYear;
import epic.mychart.android.library.utilities.DateUtil;
import epic.mychart.android.library.utilities.UiStyleUtil;
import epic.mychart.android.library.utilities.ViewUtil;

import java.util.Date;

/**
 * Generic fragment for having tabs of Day, Week, Month and Year
 */
public class DayWeekMonthYearFragment extends MyChartFragment {
    /**
     * Bundle key for the default period, which is stored as a tab position rather than as the enum
     * value.
     */
    private static final String ARG_DEFAULT_WHICH = "epic.mychart.android.library.fragments.DayWeekMonthYearFragment#ARG_DEFAULT_WHICH";


    /**
     * Filled by updateRangeText; null until onCreateView runs.
     */
    public TextView rangeText;
    public TabLayout tabLayout;
    /**
     * Kept so that onDestroyView can remove the same listener instance that setupTabs added.
     */
    public TabLayout.OnTabSelectedListener tabSelectedListener;

    /**
     * Fixed in onCreate; true puts YEAR at position 0 and DAY at position 3, false the reverse.
     */
    public boolean rightToLeft;

    /**
     * Captured once in onCreate and used as the end of every range, so the text stays relative to
     * when the fragment was created, even when its views are rebuilt.
     */
    public Date currentDate;
    /**
     * Only set when arguments exist, and setupTabs dereferences it, so the fragment needs the
     * arguments that newInstance writes.
     */
    public DayWeekMonthYear defaultPeriod;

    /**
     * The host cast in onAttach; it is null outside attach and detach.
     */
    public DayWeekMonthYearListener listener;

    public DayWeekMonthYearFragment() {
        // Required empty public constructor
    }


    /**
     * Interface for callback of DayWeekMonth Change
     */
    public interface DayWeekMonthYearListener {
        /**
         * Called when the day/week/month/year seletion is changed
         *
         * @param period the newly selected period
         */
        void onPeriodChanged(DayWeekMonthYear period);
    }

    /**
     * Factory method for creating new DayWeekMonthYearFragments.
     *
     * @param defaultPeriod The default period to select
     * @return the new fragment
     */
    public static DayWeekMonthYearFragment newInstance(DayWeekMonthYear defaultPeriod) {
        DayWeekMonthYearFragment fragment = new DayWeekMonthYearFragment();
        Bundle args = new Bundle();
        // The period is saved as its position under the direction LocaleUtil reports at this
        // point; onCreate maps the int back with DayWeekMonthYear.get using its own flag.
        args.putInt(ARG_DEFAULT_WHICH, defaultPeriod.getPosition(LocaleUtil.isRightToLeft(fragment.getContext())));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that does not implement the listener fails here with
        // ClassCastException rather than later, at dispatch.
        if (!(context instanceof DayWeekMonthYearListener)) {
            throw new ClassCastException(context.toString() + " must implement " + DayWeekMonthYearListener.class.getName());
        }
        listener = (DayWeekMonthYearListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps currentDate, defaultPeriod and the direction flag across
        // configuration changes; only the views are rebuilt.
        setRetainInstance(true);
        rightToLeft = LocaleUtil.isRightToLeft(getContext());

        Bundle args = getArguments();
        if (args != null) {
            defaultPeriod = DayWeekMonthYear.get(args.getInt(ARG_DEFAULT_WHICH), rightToLeft);
        }
        currentDate = new Date();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.wp_day_week_month_year, container, false);
        rangeText = (TextView) root.findViewById(R.id.wp_day_week_month_year_text);
        // Prefills the text for the tab at position 0 (YEAR when right-to-left, DAY otherwise),
        // which TabLayout selects by itself when the first tab is added. If the default is also
        // position 0, selecting it again only fires onTabReselected, which does nothing, so the
        // text would not be set otherwise.
        updateRangeText(rightToLeft ? DayWeekMonthYear.YEAR : DayWeekMonthYear.DAY);

        tabLayout = (TabLayout) root.findViewById(R.id.wp_day_week_month_year_tablayout);
        setupTabs();

        // Uses the theme's selected-tab color for the range text, so it matches the selected tab
        // label.
        IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
        if (theme != null) {
            rangeText.setTextColor(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.TAB_BAR_SELECTED_ITEM_COLOR));
        }

        return root;
    }

    @Override
    public void onDestroyView() {
        // Removes the listener added by setupTabs. Because the fragment is retained, each new view
        // gets its own listener from a fresh setupTabs call.
        tabLayout.removeOnTabSelectedListener(tabSelectedListener);
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // From here on, dispatchPeriodChanged must not be called, because there is no listener to
        // receive it.
        listener = null;
    }

    /**
     * Labels in position order. They are reversed for right-to-left layouts, in step with the
     * rightToLeft flag that is passed to DayWeekMonthYear.get and getPosition.
     */
    public final int[] getTabTitleIds() {
        if (rightToLeft) {
            return new int[]{
                    R.string.wp_day_week_month_year_tab_year,
                    R.string.wp_day_week_month_year_tab_month,
                    R.string.wp_day_week_month_year_tab_week,
                    R.string.wp_day_week_month_year_tab_day,
            };
        }

        return new int[]{
                R.string.wp_day_week_month_year_tab_day,
                R.string.wp_day_week_month_year_tab_week,
                R.string.wp_day_week_month_year_tab_month,
                R.string.wp_day_week_month_year_tab_year,
        };
    }

    /**
     * Accessibility descriptions parallel to getTabTitleIds. setupTabs reads both arrays at the
     * same index, so they must keep the same length and order.
     */
    public final int[] getContentDescriptions() {
        if (rightToLeft) {
            return new int[]{
                    R.string.wp_trackmyhealth_acc_display_year,
                    R.string.wp_trackmyhealth_acc_display_month,
                    R.string.wp_trackmyhealth_acc_display_week,
                    R.string.wp_trackmyhealth_acc_display_today
            };
        }

        return new int[]{
                R.string.wp_trackmyhealth_acc_display_today,
                R.string.wp_trackmyhealth_acc_display_week,
                R.string.wp_trackmyhealth_acc_display_month,
                R.string.wp_trackmyhealth_acc_display_year
        };
    }

    public final void setupTabs() {
        // Unselected text uses the tab bar item color and selected text defaults to black. A
        // theme, when present, replaces only the selected color, which also colors the indicator.
        int textColor = ViewUtil.getColorOrDefault(getContext(), R.color.wp_TabBarItemColor);
        int selectedTextColor = ViewUtil.getColorOrDefault(getContext(), R.color.wp_Black);

        IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
        if (theme != null) {
            selectedTextColor = theme.getBrandedColor(getContext(),
                    IPETheme.BrandedColor.TAB_BAR_SELECTED_ITEM_COLOR);
        }

        tabLayout.setBackground(UiStyleUtil.getBackgroundDrawable(getContext()));
        tabLayout.setSelectedTabIndicatorColor(selectedTextColor);
        tabLayout.setTabTextColors(textColor, selectedTextColor);

        //add tabs and listeners
        int[] tabTitleIds = getTabTitleIds();
        int[] contentDescriptions = getContentDescriptions();

        // Tabs are added before the listener is attached, so the automatic selection of the first
        // added tab reports nothing to the host.
        for (int ndx = 0; ndx < tabTitleIds.length; ndx++) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText(tabTitleIds[ndx]);
            tab.setContentDescription(contentDescriptions[ndx]);
            tabLayout.addTab(tab);
        }

        tabSelectedListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Reads the position from the TabLayout and converts it with the direction flag;
                // for example, position 0 is DAY left-to-right but YEAR right-to-left. The text is
                // updated before the host is told.
                DayWeekMonthYear chosenPeriod = DayWeekMonthYear.get(tabLayout.getSelectedTabPosition(), rightToLeft);
                updateRangeText(chosenPeriod);
                dispatchPeriodChanged(chosenPeriod);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
        };

        tabLayout.addOnTabSelectedListener(tabSelectedListener);
        // Runs after the listener is attached, so a default at a non-zero position fires
        // onTabSelected, which sets the text and notifies the host. A default at position 0 is
        // already selected and relies on the prefilled text.
        selectTab(defaultPeriod.getPosition(rightToLeft));
    }

    /**
     * Selects the tab (should only be done after fragment is created
     *
     * @param index the position of the tab to select
     */
    public void selectTab(int index) {
        // Does nothing before onCreateView has set tabLayout. The index must be 0 to 3, because
        // getTabAt returns null for any other index.
        if (tabLayout != null) {
            tabLayout.getTabAt(index).select();
        }
    }

    public final void updateRangeText(DayWeekMonthYear chosenPeriod) {
        String text;
        switch (chosenPeriod) {
            case DAY:
                // DAY shows only the saved current date, without the year.
                text = DateUtil.formatDateOfType(getContext(), currentDate, DateUtil.DateFormatType.LONG_WITHOUT_YEAR);
                rangeText.setContentDescription(
                        getString(R.string.wp_trackmyhealth_acc_display_range_today,
                                text));
                break;

            case WEEK:
                DateUtil.DateFormatType formatType = DateUtil.DateFormatType.LONG_WITHOUT_YEAR;
                Date oneWeekAgo = DateUtil.getDateOneWeekAgo();
                // When the start date falls outside the current year, both ends switch to the long
                // format with the year. For example, a week ending 3 January starts on 27 December
                // of the year before, so both dates show a year.
                if (!DateUtil.isInCurrentYear(oneWeekAgo)) {
                    formatType = DateUtil.DateFormatType.LONG;
                }

                String from = DateUtil.formatDateOfType(getContext(), oneWeekAgo, formatType);
                String to = DateUtil.formatDateOfType(getContext(), currentDate, formatType);
                text = getString(R.string.wp_day_week_month_year_from_to, from, to);
                rangeText.setContentDescription(
                        getString(R.string.wp_trackmyhealth_acc_display_range,
                                from, to
                        )
                );
                break;

            case MONTH:
                formatType = DateUtil.DateFormatType.LONG_WITHOUT_YEAR;
                // Same rule as WEEK, with the start one month back.
                Date oneMonthAgo = DateUtil.getDateOneMonthAgo();
                if (!DateUtil.isInCurrentYear(oneMonthAgo)) {
                    formatType = DateUtil.DateFormatType.LONG;
                }

                from = DateUtil.formatDateOfType(getContext(), oneMonthAgo, formatType);
                to = DateUtil.formatDateOfType(getContext(), currentDate, formatType);
                text = getString(R.string.wp_day_week_month_year_from_to, from, to);
                rangeText.setContentDescription(
                        getString(R.string.wp_trackmyhealth_acc_display_range,
                                from, to
                        )
                );
                break;

            case YEAR:
            default:
                // YEAR, and any case not named above, always uses the long format with the year
                // for both ends.
                DateUtil.DateFormatType formatType1 = DateUtil.DateFormatType.LONG;
                Date oneYearAgoDate = DateUtil.getDateOneYearAgo();
                String from1 = DateUtil.formatDateOfType(getContext(), oneYearAgoDate, formatType1);
                String to1 = DateUtil.formatDateOfType(getContext(), currentDate, formatType1);
                text = getString(R.string.wp_day_week_month_year_from_to, from1, to1);
                rangeText.setContentDescription(
                        getString(R.string.wp_trackmyhealth_acc_display_range,
                                from1, to1
                        )
                );
                break;
        }
        rangeText.setText(text);
        // The text is made visible only once it has been set for a period.
        rangeText.setVisibility(View.VISIBLE);
    }

    /**
     * listener is null while the fragment is detached, so this must only run between onAttach and
     * onDetach.
     */
    public final void dispatchPeriodChanged(DayWeekMonthYear chosenPeriod) {
        // Notify the listener of the newly chosen period.
        listener.onPeriodChanged(chosenPeriod);
    }
}
