package epic.mychart.android.library.springboard;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import epic.mychart.android.library.utilities.Session;

/**
 * Pages through a fixed number of fragments
 */
public class PatientGoalsPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

    //The number of pages
    public int mGoalCount;

    /**
     * Constructor that takes the number of pages
     */
    public PatientGoalsPagerAdapter(int count, FragmentManager manager) {
        super(manager);
        // Nothing in this class changes the count after construction, so the number of pages stays
        // fixed.
        mGoalCount = count;
    }

    @Override
    public int getCount() {
        return mGoalCount;
    }

    @Override
    public Fragment getItem (int position) {
        // Each page is a new fragment built from the patient access at the same index as the page.
        return WPPatientFragment.newInstance(Session.getPatientAccess(position));
    }
}
