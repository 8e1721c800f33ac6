package epic.mychart.android.library.medications;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import epic.mychart.android.library.sharedmodel.OrganizationInfo;

import java.util.List;

/**
 * Extends {@link FragmentPagerAdapter} to supply a medications page for each community organization.
 */
public class CommunityMedicationsPagerAdapter extends FragmentPagerAdapter {
    /**
     * Supplies one medications page per community. Both lists are kept by reference, not copied.
     */
    public List<CommunityMedication> communities;
    public List<OrganizationInfo> failedOrgs;

    /**
     * The {@link FragmentPagerAdapter} that takes care of creating the fragments when one is swiped to.
     *
     * @param fragmentManager The fragmentManager that is used to commit fragment transactions.
     */
    public CommunityMedicationsPagerAdapter(FragmentManager fragmentManager, List<CommunityMedication> communities, List<OrganizationInfo> failedOrgs) {
        super(fragmentManager);
        this.communities = communities;
        this.failedOrgs = failedOrgs;
    }

    @Override
    public int getCount() {
        return communities.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Each page gets the total page count as its tab size, so the community empty wording
        // appears only when there are several pages.
        return MedicationsFragment2.newInstance(communities.get(position), getCount(), failedOrgs);
    }
}
