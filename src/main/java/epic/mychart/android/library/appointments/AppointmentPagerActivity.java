package epic.mychart.android.library.appointments;

import android.os.Bundle;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.TitledMyChartActivity;
import epic.mychart.android.library.springboard.BaseFeatureType;

/**
 * Parent class for activities showing appointments with a ViewPager
 */
public abstract class AppointmentPagerActivity extends TitledMyChartActivity
{
    /**
     * Stays null until setupScreen runs.
     */
    public ViewPager pager;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // initPager runs after the superclass onCreate, before setupScreen assigns the pager.
        initPager();
    }

    /**
     * Called from {@link #onCreate(Bundle)} to set up the subclass's pager content
     */
    public abstract void initPager();

    /**
     * @return  The {@link FragmentStatePagerAdapter} to use for the {@link ViewPager}
     */
    public abstract FragmentStatePagerAdapter createAdapter();

    /**
     * @return  The start position index for the {@link ViewPager}
     */
    public abstract int getStartPosition();

    @Override
    public void setupScreen()
    {
        setTitle(BaseFeatureType.APPOINTMENTS_LIST.getName(this));

        pager = (ViewPager) findViewById(R.id.wp_appointment_view_pager);
        // The adapter is set before the start position, so that setCurrentItem has pages to select
        // from.
        pager.setAdapter(createAdapter());
        pager.setCurrentItem(getStartPosition());
    }

    @Override
    public int getLayoutResId()
    {
        return R.layout.wp_apt_pager;
    }

    @Override
    public Object getRetainedState()
    {
        return null;
    }

    @Override
    public void restoreState(Bundle savedState)
    {

    }

    @Override
    public void saveState(Bundle outState)
    {

    }

    @Override
    public boolean restoreCustomState(Object customState)
    {
        return false;
    }

    @Override
    public void showData()
    {

    }

    @Override
    public void fetchData()
    {

    }

    /**
     * With no session setup or authentication to wait for, both checks report false and the
     * session callbacks are left empty.
     */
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
