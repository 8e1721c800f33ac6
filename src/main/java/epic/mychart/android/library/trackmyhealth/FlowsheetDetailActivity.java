/*
 * Hosts one FlowsheetDetailFragment for a flowsheet handed over in the launching intent, and
 * forwards period and date picker callbacks to that fragment. makeIntent stores the flowsheet
 * under a fixed key that onCreate reads back. setupScreen then titles the screen from the
 * flowsheet and attaches the fragment, reusing one the fragment manager already holds after
 * recreation. Each callback checks that the fragment exists and is added before calling it, and
 * onPause removes the fragment once the activity is finishing. The activity itself saves no state
 * and loads no data.
 */
package epic.mychart.android.library.trackmyhealth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.appbar.AppBarLayout;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.TitledMyChartActivity;
import epic.mychart.android.library.customobjects.DayWeekMonthYear;
import epic.mychart.android.library.fragments.DatePickerFragment;
import epic.mychart.android.library.fragments.DayWeekMonthYearFragment;
import epic.mychart.android.library.utilities.LocaleUtil;

import java.util.Calendar;

/**
 * An activity that displays the flowsheet detail fragment for a flowsheet passed
 * as a parcelable extra in the intent.
 */
public class FlowsheetDetailActivity extends TitledMyChartActivity implements DayWeekMonthYearFragment.DayWeekMonthYearListener, DatePickerFragment.DatePickerListener
{
    /**
     * Creates an intent to launch a FlowsheetDetailActivity.
     *
     * @param context The context to use to create the intent.
     * @param flowsheet The flowsheet object to display in this activity.
     */
    public static Intent makeIntent(Context context, Flowsheet flowsheet)
    {
        Intent intent = new Intent(context, FlowsheetDetailActivity.class);
        // This key must match the one read in onCreate; the two are separate literal copies of the
        // same string.
        intent.putExtra("epic.mychart.android.library.trackmyhealth.FlowsheetDetailActivity#MakeIntent", flowsheet);
        return intent;
    }

    //Views
    public FrameLayout fragmentContainer;

    //Persisted state
    public Flowsheet flowsheet;
    /**
     * Assigned in setupScreen. Callbacks can arrive before that or after the fragment is removed,
     * hence the null and isAdded checks in each one.
     */
    public FlowsheetDetailFragment flowsheetFragment;

    @Override
    public boolean onDateSelected(DatePickerFragment datePickerFragment, int year, int month, int day)
    {
        Fragment fragment = flowsheetFragment;
        boolean fragIsAdded = fragment != null && fragment.isAdded();
        // Calendar months are zero-based, so month 0 is accepted, while year and day must be
        // positive. An invalid date skips the fragment update, but the orientation is still
        // restored below.
        if (year > 0 && month >= 0 && day > 0 && fragIsAdded)
        {
            //Call method on fragment alerting it to the date change
            Calendar calendar = Calendar.getInstance(LocaleUtil.getCurrentLocale());
            // set leaves the hour, minute and second from getInstance, so the Date passed on
            // carries the current time of day.
            calendar.set(year, month, day);
            flowsheetFragment.onDateSelected(calendar.getTime());
        }

        //Return the orientation to normal
        if (fragIsAdded)
        {
            flowsheetFragment.restoreOrientation();
        }
        // Reports the selection as handled in every case, including an invalid date or a missing
        // fragment.
        return true;
    }

    @Override
    public void onPeriodChanged(DayWeekMonthYear dwmy)
    {
        //Check to make sure fragment exists and is still added
        Fragment fragment = flowsheetFragment;
        if (fragment != null && fragment.isAdded())
        {
            flowsheetFragment.onDateRangeChanged(dwmy);
        }
    }

    @Override
    public void onDatePickerCancelled()
    {
        Fragment fragment = flowsheetFragment;
        if (fragment != null && fragment.isAdded())
        {
            flowsheetFragment.restoreOrientation();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        flowsheet = getIntent().getParcelableExtra("epic.mychart.android.library.trackmyhealth.FlowsheetDetailActivity#MakeIntent");
    }

    @Override
    public int getLayoutResId()
    {
        return R.layout.wp_general_fragment_container;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset)
    {
        super.onOffsetChanged(appBarLayout, verticalOffset);

        if (fragmentContainer != null && appBarLayout != null)
        {
            ((ViewGroup.MarginLayoutParams)fragmentContainer.getLayoutParams())
                    .setMargins(0, 0, 0, appBarLayout.getMeasuredHeight() + verticalOffset);
            fragmentContainer.requestLayout();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // remove the flowsheet fragment when the activity is finishing
        if (isFinishing() && flowsheetFragment != null) {
            getSupportFragmentManager().beginTransaction()
                    .remove(flowsheetFragment)
                    .commit();
        }
    }

    @Override
    public void setupScreen()
    {
        fragmentContainer = (FrameLayout)findViewById(R.id.wp_general_fragment_container);
        // Dereferences flowsheet, so the launching intent must have carried the extra.
        setTitle(flowsheet.getName());

        FragmentManager fm = getSupportFragmentManager();
        // After recreation the fragment manager restores the earlier fragment into this container;
        // looking it up first avoids adding a second copy.
        flowsheetFragment = (FlowsheetDetailFragment)fm.findFragmentById(R.id.wp_general_fragment_container);
        if (flowsheetFragment == null)
        {
            // Only the flowsheet is supplied; the other arguments are passed as null and false.
            flowsheetFragment = FlowsheetDetailFragment.newInstance(flowsheet, null,
                    null, null, null, false);
        }

        // A reused fragment is usually already attached, so only a new or detached one is added.
        if (!flowsheetFragment.isAdded())
        {
            fm.beginTransaction().add(R.id.wp_general_fragment_container, flowsheetFragment).commit();
        }
    }

    /*-------------------------------*/
    /*----- Activity Lifecycle ------*/
    /*-------------------------------*/
    @Override
    public void saveState(Bundle outState)
    {
        //No persisted state at this level.
    }

    @Override
    public boolean restoreCustomState(Object state)
    {
        return false;
    }


    @Override
    public void restoreState(Bundle savedInstanceState)
    {
        //No persisted state at this level.
    }

    @Override
    public Object getRetainedState()
    {
        return null;
    }

    @Override
    public void showData()
    {
    }

    @Override
    public void fetchData()
    {
    }

    @Override
    public boolean isDataShown()
    {
        return false;
    }

    @Override
    public boolean isDataLoaded()
    {
        return false;
    }
}
