/*
 * Builds the page list once in the constructor from the ordered health summary types, keeping only
 * the enabled ones. getCount and getItem read that fixed list, so pager positions follow that
 * order.
 */
package epic.mychart.android.library.healthsummary;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the Health Summary pager
 */
public class HealthSummaryPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
    //The fragments to display
    public final List<Fragment> fragments = new ArrayList<>(3);

    public HealthSummaryPagerAdapter(FragmentManager fm, boolean isCommunityEnabled) {
        super(fm);
        // The order comes from getOrderedValues given the community flag, and a disabled type gets
        // no page.
        for (HealthSummaryType item : HealthSummaryType.getOrderedValues(isCommunityEnabled)) {
            if (item.isEnabled()) {
                fragments.add(item.makeFragment());
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    public int getCount() {
        return fragments.size();
    }

    /** {@inheritDoc} */
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
}
