/*
 * Shows one flowsheet row in a FlowsheetRowDetailFragment inside a single container, and puts four
 * day/week/month/year buttons in the action bar that set the fragment's period. onCreate reads the
 * flowsheet and row ID from the extras written by createIntent and looks the row up in the
 * session's readings map. setupScreen then sets the title, reuses or adds the fragment, and sets
 * the container's bottom margin to the app bar height; onOffsetChanged keeps that margin current.
 * A button click goes through onPeriodChanged, which forwards the period to the fragment, saves
 * the chosen index and repaints the buttons. Date picker callbacks reach the fragment only while
 * it is added.
 */
package epic.mychart.android.library.trackmyhealth;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.google.android.material.appbar.AppBarLayout;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.TitledMyChartActivity;
import epic.mychart.android.library.customobjects.DayWeekMonthYear;
import epic.mychart.android.library.fragments.DatePickerFragment;
import epic.mychart.android.library.fragments.DayWeekMonthYearFragment;
import epic.mychart.android.library.utilities.DeviceUtil;
import epic.mychart.android.library.utilities.LocaleUtil;
import epic.mychart.android.library.utilities.SessionManager;
import epic.mychart.android.library.utilities.UiStyleUtil;
import epic.mychart.android.library.utilities.ViewUtil;
import epic.mychart.android.library.utilities.ViewUtils;

import java.util.Calendar;

/**
 * A Track My Health activity that displays the details of a row in a {@link Flowsheet}.
 */

public class FlowsheetRowDetailActivity extends TitledMyChartActivity implements DayWeekMonthYearFragment.DayWeekMonthYearListener, DatePickerFragment.DatePickerListener {
    private static final String EXTRA_FLOWSHEET = "epic.mychart.android.library.trackmyhealth.FlowsheetRowDetailActivity#EXTRA_FLOWSHEET";
    private static final String EXTRA_FLOWSHEET_ROW_ID = "epic.mychart.android.library.trackmyhealth.FlowsheetRowDetailActivity#EXTRA_FLOWSHEET_ROW_ID";
    public Flowsheet flowsheet;
    public String rowId;
    public LinearLayout actionBarContainer;
    /**
     * Indexed by on-screen slot, not by period. initToolbar fills all four slots, and the
     * highlight methods index into it directly, so its length must match the four labels from
     * getPeriodLabels.
     */
    public Button[] periodButtons = new Button[4];
    public FlowsheetRowWithReadings row;
    public boolean rightToLeft;
    public boolean isLandscape;
    public FlowsheetRowDetailFragment detailFragment;
    public FrameLayout fragmentContainer;

    /**
     * Create an intent for this activity.
     * @param context The object that will launch this activity.
     * @param flowsheet The {@link Flowsheet} which contains the item that was selected.
     * @param flowsheetRowId The ID of the row of the {@link Flowsheet} to display in this activity.
     * @return The intent that can be used to begin this activity.
     */
    public static Intent createIntent(@NonNull Context context, @NonNull Flowsheet flowsheet, @NonNull String flowsheetRowId) {
        Intent intent = new Intent(context, FlowsheetRowDetailActivity.class);
        // Written as a Parcelable extra; onCreate reads it back under the same key.
        intent.putExtra(EXTRA_FLOWSHEET, flowsheet);
        intent.putExtra(EXTRA_FLOWSHEET_ROW_ID, flowsheetRowId);
        return intent;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig){
        super.onConfigurationChanged(newConfig);
        // Only called when the activity handles orientation changes itself; the flag is refreshed
        // here so the period buttons can be shown or hidden without recreating the screen.
        this.isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        updateActionBarVisibility();
    }

    @Override
    public int getLayoutResId() { return R.layout.wp_general_fragment_container; }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starting orientation; onConfigurationChanged keeps it current afterwards.
        this.isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        flowsheet = getIntent().getParcelableExtra(EXTRA_FLOWSHEET);
        rowId = getIntent().getStringExtra(EXTRA_FLOWSHEET_ROW_ID);
        // rowId must be a key in the map built from the flowsheet's rows. row is used without a
        // null check in setupScreen and updateActionBarVisibility.
        row = SessionManager.getFullFlowsheetReadingsMap(flowsheet.getId()).get(rowId);
        // Decides the order in which the period buttons are stored and is passed to
        // DayWeekMonthYear so slot indexes and periods map the same way in both directions.
        rightToLeft = com.brivitra.patientengagement.core.utilities.LocaleUtil.isRightToLeft(getBaseContext());
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        super.onOffsetChanged(appBarLayout, offset);
        if (fragmentContainer != null) {
            if (appBarLayout != null) {
                ((ViewGroup.MarginLayoutParams)fragmentContainer.getLayoutParams()).setMargins(0, 0, 0, appBarLayout.getMeasuredHeight() + offset);
                fragmentContainer.requestLayout();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Removal happens only when the activity is really finishing. On recreation the fragment
        // stays with the fragment manager so setupScreen can find it again by container ID.
        if (isFinishing() && detailFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(detailFragment).commit();
        }
    }

    /**
     * No state is kept here. After recreation, setupScreen finds the existing fragment through
     * the fragment manager by container ID.
     */
    @Override
    public void saveState(@NonNull Bundle bundle) {
        // empty!
    }

    @Override
    public Object getRetainedState() {
        // Nothing is carried across recreation here, and restoreCustomState reports that no custom
        // state was restored.
        return null;
    }

    @Override
    public boolean restoreCustomState(Object state) {
        return false;
    }

    @Override
    public void restoreState(@Nullable Bundle savedInstanceState) {
        // empty!
    }

    @Override
    public void setupScreen() {
        fragmentContainer = findViewById(R.id.wp_general_fragment_container);
        fragmentContainer.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Until the app bar field is set, the listener stays registered; returning true
                // still lets the frame draw.
                if (appBarLayout == null) {
                    return true;
                }
                // The listener removes itself so the initial margin is applied once; later changes
                // come through onOffsetChanged.
                fragmentContainer.getViewTreeObserver().removeOnPreDrawListener(this);
                ((ViewGroup.MarginLayoutParams)fragmentContainer.getLayoutParams()).setMargins(0, 0, 0, appBarLayout.getMeasuredHeight());
                fragmentContainer.requestLayout();
                return true;
            }
        });

        String title = row.getName();
        String unit = row.getUnits();
        // The check matches the exact class, not subclasses. Insulin rows always get the fixed
        // units string in the title. Other rows get their own unit only when it is not blank, so a
        // blank unit leaves just the row name.
        if (row.getClass() == FlowsheetInsulinRowWithReadings.class) {
            title = getString(R.string.wp_flowsheet_row_detail_title_with_unit, title,
                    getString(R.string.wp_trackmyhealth_units));
        } else if (!StringUtils.isNullOrWhiteSpace(unit)) {
            title = getString(R.string.wp_flowsheet_row_detail_title_with_unit, title,
                    unit);
        }
        setTitle(title);

        int containerId = R.id.wp_general_fragment_container;
        FragmentManager fm = getSupportFragmentManager();
        // After recreation the fragment manager has already restored the fragment into the
        // container, so it is reused here instead of adding a second copy; newInstance runs only
        // when none is found.
        detailFragment = (FlowsheetRowDetailFragment)fm.findFragmentById(containerId);
        if (detailFragment == null) {
            detailFragment = FlowsheetRowDetailFragment.newInstance(flowsheet, rowId);
        }
        // A reused fragment is already added, and adding the same instance again would fail.
        if (!detailFragment.isAdded()) {
            fm.beginTransaction().add(containerId, detailFragment).commit();
        }
        // If initToolbar has not built the button container yet, this returns without doing
        // anything.
        updateActionBarVisibility();
    }

    @Override
    public void showData() {
        // empty!
    }

    @Override
    public void fetchData() {
        // empty!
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
    public void initToolbar() {
        // Without an action bar, or when buttons may not be shown, nothing is built and
        // actionBarContainer stays null, so updateActionBarVisibility does nothing.
        if (actionBar == null || !ViewUtils.canShowActionBarButtons()) {
            return;
        }
        actionBar.setBackgroundDrawable(UiStyleUtil.getBarTintDrawable(this));
        actionBarContainer = actionBar.getCustomView().findViewById(R.id.wp_actionbar_right_container);

        int[] periodLabels = getPeriodLabels();
        // Example with rightToLeft set: i = 0 (day) is stored in slot 3 and i = 3 (year) in slot
        // 0, while addView still adds them in day-to-year order.
        for (int i = 0; i < periodButtons.length; ++i) {
            Button button = createPeriodButton(periodLabels[i]);
            // In right-to-left layouts the buttons are stored in reverse order
            int position = rightToLeft ? periodLabels.length - i - 1 : i;
            periodButtons[position] = button;
            actionBarContainer.addView(button);
        }
        for (int buttonIndex = 0; buttonIndex < periodButtons.length; ++buttonIndex) {
            final int i = buttonIndex;
            periodButtons[buttonIndex].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The slot index goes back through DayWeekMonthYear.get with the same
                    // rightToLeft flag, which maps the slot to the period shown there.
                    onPeriodChanged(DayWeekMonthYear.get(i, rightToLeft));
                }
            });
        }

        // Restores the last range position saved by updatePeriodSelection, so the highlight
        // survives leaving and reopening the screen.
        highlightPeriodButton(FlowsheetUtils.getSavedRangePosition(rightToLeft));
    }

    public final void updateActionBarVisibility() {
        if (actionBarContainer == null) {
            return;
        }
        // The buttons show only when all three hold: landscape, DeviceUtil.isNotTablet returns
        // true, and the row supports period selection.
        if (!isLandscape || !DeviceUtil.isNotTablet(this) || !row.supportsPeriodSelection()) {
            actionBarContainer.setVisibility(View.GONE);
        } else {
            actionBarContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPeriodChanged(@NonNull DayWeekMonthYear dayWeekMonthYear) {
        // The fragment receives the period only while it is attached, but the button highlight and
        // the saved position update either way.
        if (detailFragment != null && detailFragment.isAdded()){
            detailFragment.onPeriodChanged(dayWeekMonthYear);
        }
        // getPosition turns the period into a slot index in the same layout direction that
        // initToolbar used to store the buttons.
        updatePeriodSelection(dayWeekMonthYear.getPosition(rightToLeft));
    }

    public final int[] getPeriodLabels() {
        return new int[] {R.string.wp_day_week_month_year_tab_day_lite, R.string.wp_day_week_month_year_tab_week_lite, R.string.wp_day_week_month_year_tab_month_lite, R.string.wp_day_week_month_year_tab_year_lite};
    }

    public final Button createPeriodButton(int labelId) {
        Button btn = (Button)getLayoutInflater().inflate(R.layout.wp_day_week_month_year_button, actionBarContainer, false);
        btn.setText(labelId);
        return btn;
    }

    public final void updatePeriodSelection(int activeIndex) {
        // Saves and highlights the active slot and unhighlights the rest. An index outside 0 to 3
        // unhighlights all four and saves nothing.
        for (int i = 0; i < periodButtons.length; ++i) {
            if (activeIndex == i) {
                FlowsheetUtils.saveRangePosition(i);
                highlightPeriodButton(i);
            }
            else {
                unhighlightPeriodButton(i);
            }
        }
    }

    public final void highlightPeriodButton(int index) {
        // The active button uses the organization's bar tint as its text color on white, the
        // reverse of the unhighlighted style below.
        periodButtons[index].setTextColor(ContextProvider.getThemeForCurrentOrganization().getBrandedColor(this, IPETheme.BrandedColor.BAR_TINT_COLOR));
        periodButtons[index].setBackgroundResource(R.color.wp_White);
    }

    public final void unhighlightPeriodButton(int index) {
        periodButtons[index].setTextColor(ViewUtil.getColorFromResources(getResources(), R.color.wp_White));
        periodButtons[index].setBackgroundResource(R.drawable.wp_day_week_month_year_background);
    }

    @Override
    public void onDatePickerCancelled() {
        if (detailFragment != null && detailFragment.isAdded()) {
            // Cancelling still restores the fragment's orientation and locale, the same as the end
            // of onDateSelected.
            detailFragment.restoreOrientationAndLocale();
        }
    }

    @Override
    public boolean onDateSelected(DatePickerFragment fragment, int year, int month, int day) {
        boolean detailFragmentExists = detailFragment != null && detailFragment.isAdded();
        // Month is zero-based, as Calendar expects, so 0 is accepted. Calendar.set changes only
        // year, month and day, so the time of day stays the current time from getInstance.
        if (year > 0 && month >= 0 && day >= 0 && detailFragmentExists) {
            Calendar cal = Calendar.getInstance(LocaleUtil.getCurrentLocale());
            cal.set(year, month, day);

            detailFragment.onDateChosen(cal.getTime());
        }
        if (detailFragmentExists) {
            detailFragment.restoreOrientationAndLocale();
        }
        // Returns true whether or not a date reached the fragment.
        return true;
    }
}
