/*
 * Hosts the Track My Health screens in one fragment container, showing the list fragment first and
 * replacing it with the detail fragment when the list asks through showFlowsheetDetail. Both
 * fragments are looked up by tag, so a fragment the fragment manager restored after recreation is
 * reused instead of stacked. Period and date-picker callbacks reach the detail fragment only while
 * it is added. When the activity is finishing, onPause removes the fragments and onDestroy clears
 * the session's flowsheet cache; the base class's loading and state hooks are left empty.
 */
package epic.mychart.android.library.trackmyhealth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;

import com.google.android.material.appbar.AppBarLayout;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.TitledMyChartActivity;
import epic.mychart.android.library.customobjects.DayWeekMonthYear;
import epic.mychart.android.library.fragments.DatePickerFragment;
import epic.mychart.android.library.fragments.DayWeekMonthYearFragment;
import epic.mychart.android.library.googlefit.GoogleFitInfo;
import epic.mychart.android.library.springboard.BaseFeatureType;
import epic.mychart.android.library.utilities.LocaleUtil;
import epic.mychart.android.library.utilities.SessionManager;

import java.util.Calendar;
import java.util.HashMap;

/**
 * The parent activity for TrackMyHealth
 */
public class TrackMyHealthActivity extends TitledMyChartActivity
        implements FlowsheetListFragment.Host, DayWeekMonthYearFragment.DayWeekMonthYearListener, DatePickerFragment.DatePickerListener {

    /**
     * Tags used both when adding fragments and when finding them after recreation, so each must
     * stay identical in both places.
     */
    private static final String TAG_FLOWSHEET_LIST = "TrackMyHealthActivity#TAG_FLOWSHEET_LIST";
    private static final String TAG_FLOWSHEET_DETAIL = "TrackMyHealthActivity#TAG_FLOWSHEET_DETAIL";

    public FrameLayout fragmentContainer;
    public FlowsheetListFragment flowsheetListFragment;
    public FlowsheetDetailFragment flowsheetDetailFragment;

    /**
     * Returns null when the flowsheet web service is not available, so callers must check the
     * result before starting it.
     */
    public static Intent createIntent(Context context) {
        if (FlowsheetWebService.isAvailable()) {
            return new Intent(context, BaseFeatureType.TRACK_MY_HEALTH.getActivityClass());
        } else {
            return null;
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.wp_general_fragment_container;
    }

    @Override
    public boolean isDataLoaded() {
        return false;
    }

    @Override
    public void setupScreen() {
        this.fragmentContainer = findViewById(R.id.wp_general_fragment_container);
        setTitle(BaseFeatureType.TRACK_MY_HEALTH.getName(this));
        FragmentManager fm = getSupportFragmentManager();
        // A list fragment restored by the fragment manager is reused; a new one is made only if
        // none is registered under the tag.
        flowsheetListFragment = (FlowsheetListFragment) fm.findFragmentByTag(TAG_FLOWSHEET_LIST);
        if (flowsheetListFragment == null) {
            flowsheetListFragment = FlowsheetListFragment.newInstance();
        }
        // After recreation, whichever fragment was showing is already attached. The list is added
        // only when neither fragment is, so a restored detail screen is not covered by a second
        // list.
        if (!flowsheetListFragment.isAdded()) {
            flowsheetDetailFragment = (FlowsheetDetailFragment) fm.findFragmentByTag(TAG_FLOWSHEET_DETAIL);
            if (flowsheetDetailFragment == null || !flowsheetDetailFragment.isAdded()) {
                fm.beginTransaction().add(R.id.wp_general_fragment_container, flowsheetListFragment, TAG_FLOWSHEET_LIST).commit();
            }
        }
    }

    @Override
    public boolean isDataShown() { return false; }

    @Override
    public void showData() { }

    @Override
    public void fetchData() { }

    @Override
    public boolean restoreCustomState(Object state) { return false; }

    @Override
    public Object getRetainedState() { return null; }

    @Override
    public void saveState(Bundle b) { }

    @Override
    public void restoreState(Bundle b) { }

    @Override
    public void onDatePickerCancelled() { }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // isFinishing is false for a configuration change, so only a real exit drops the cached
        // flowsheets.
        if (isFinishing()) {
            SessionManager.clearFlowsheetCache();
        }
    }

    @Override
    public void showFlowsheetDetail(Flowsheet selectedFlowsheet,
                                    GoogleFitInfo googleFitInfo,
                                    HashMap<Integer, String> labels,
                                    HashMap<Integer, Integer> decimals,
                                    HashMap<Integer, String> units,
                                    boolean loadingDone) {
        setTitle(selectedFlowsheet.getName());
        FragmentManager fm = getSupportFragmentManager();
        // An existing detail fragment under the tag is reused with the arguments it was created
        // with; the flowsheet and maps passed here are used only for a new one.
        flowsheetDetailFragment = (FlowsheetDetailFragment) fm.findFragmentByTag(TAG_FLOWSHEET_DETAIL);
        if (flowsheetDetailFragment == null) {
            flowsheetDetailFragment = FlowsheetDetailFragment.newInstance(selectedFlowsheet,
                    googleFitInfo, labels, decimals, units, loadingDone);
        }
        if (!flowsheetDetailFragment.isAdded()) {
            // replace takes the list fragment out of the container, and no back stack entry is
            // added.
            fm.beginTransaction().replace(R.id.wp_general_fragment_container, flowsheetDetailFragment, TAG_FLOWSHEET_DETAIL).commit();
        }
        // Clearing the reference stops onPause from removing a list fragment that replace already
        // removed.
        flowsheetListFragment = null;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        super.onOffsetChanged(appBarLayout, offset);
        if (fragmentContainer != null && appBarLayout != null) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) fragmentContainer.getLayoutParams();
            // The bottom margin is the app bar's measured height plus its offset, which is zero or
            // negative; for example, a 168 px bar moved up by 100 gives a 68 px margin.
            params.setMargins(0, 0, 0, appBarLayout.getMeasuredHeight() + offset);
            fragmentContainer.requestLayout();
        }
    }

    @Override
    public void onPeriodChanged(DayWeekMonthYear dayWeekMonthYear) {
        if (flowsheetDetailFragment != null && flowsheetDetailFragment.isAdded()) {
            flowsheetDetailFragment.onDateRangeChanged(dayWeekMonthYear);
        }
    }

    @Override
    public boolean onDateSelected(DatePickerFragment dialog, int year, int month, int day) {
        // month is zero-based as Calendar.set expects, so 0 means January; non-positive years or
        // days are ignored.
        if (year > 0 && month >= 0 && day > 0) {
            if (flowsheetDetailFragment != null && flowsheetDetailFragment.isAdded()) {
                Calendar calendar = Calendar.getInstance(LocaleUtil.getCurrentLocale());
                // set changes only the date fields, so the time of day from getInstance is kept.
                calendar.set(year, month, day);
                flowsheetDetailFragment.onDateSelected(calendar.getTime());
            }
        }
        // Returns true whether or not the date was passed on.
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Fragments are removed only on a real finish, each in its own commit, and only if this
        // activity still holds a reference to them.
        if (isFinishing()) {
            if (flowsheetListFragment != null) {
                getSupportFragmentManager().beginTransaction().remove(flowsheetListFragment).commit();
            }
            if (flowsheetDetailFragment != null) {
                getSupportFragmentManager().beginTransaction().remove(flowsheetDetailFragment).commit();
            }
        }
    }
}
