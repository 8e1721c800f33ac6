package insurancemodel;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import epic.mychart.android.library.insurance.IdCardFragment;

/**
 * Pages of one coverage's details: its ID card.
 */
public class CoverageDetailsPagerAdapter extends FragmentPagerAdapter {
    public final String coverageId;
    public final String idCardHtml;

    /**
     * A null idCardHtml makes the ID card page fetch the card itself.
     */
    public CoverageDetailsPagerAdapter(FragmentManager fragmentManager, String coverageId, String idCardHtml) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.coverageId = coverageId;
        this.idCardHtml = idCardHtml;
    }

    @Override
    public Fragment getItem(int position) {
        return IdCardFragment.newInstance(coverageId, idCardHtml);
    }

    @Override
    public int getCount() {
        return 1;
    }
}
