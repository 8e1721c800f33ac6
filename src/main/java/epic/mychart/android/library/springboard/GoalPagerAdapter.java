/*
 * Pages through a list of goals, creating a WPPatientGoalFragment for each position, with the page
 * count taken from the list size. The list is kept by reference, so the pager sees changes to it
 * only after notifyDataSetChanged.
 */
package epic.mychart.android.library.springboard;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import epic.mychart.android.library.clinical.Goal;

import java.util.List;

/**
 * A pager adapter that displays a list of goals in {@link WPPatientGoalFragment}s.
 */
public class GoalPagerAdapter extends FragmentStatePagerAdapter {
    public final List<Goal> goals;

    public GoalPagerAdapter(FragmentManager fm, List<Goal> goals) {
        super(fm);
        this.goals = goals;
    }

    @Override
    public Fragment getItem(int position) {
        return WPPatientGoalFragment.newInstance(goals.get(position));
    }

    @Override
    public int getCount() {
        return goals.size();
    }
}
