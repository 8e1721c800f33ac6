/*
 * Backs a ViewPager2 with one page per organization passed to setOrgs, plus a trailing
 * add-organization page when the constructor's flag is set. setOrgs replaces a private copy of the
 * list and makes the pager rebind. Every position-based method reads that copy, so any position at
 * or past its size is the add page. getItemId and containsItem derive page IDs from org IDs, which
 * lets FragmentStateAdapter keep or drop saved fragments as the list changes.
 */
package com.brivitra.patientengagement.authentication.login.utilities;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.brivitra.patientengagement.authentication.login.fragments.AddOrgFragment;
import com.brivitra.patientengagement.authentication.login.fragments.OrgFragment;
import com.brivitra.patientengagement.authentication.login.models.OrganizationLogin;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of the login screen's organization pager: one OrgFragment a saved organization, then, when
 * the user may manage organizations, the AddOrgFragment page.
 */
public class OrgPagerAdapter extends FragmentStateAdapter {

    /**
     * Int hash codes stop at -2^31, so this long ID never equals an organization page's ID.
     */
    private static final long ADD_ORG_ITEM_ID = Long.MIN_VALUE;

    private final boolean _includeManageOrgs;
    private List<OrganizationLogin> _orgs = new ArrayList<>();

    public OrgPagerAdapter(@NonNull Fragment fragment, boolean includeManageOrgs) {
        super(fragment);
        _includeManageOrgs = includeManageOrgs;
    }

    public void setOrgs(List<OrganizationLogin> orgs) {
        // Copied so that later edits to the caller's list cannot change the pages without a
        // notify; null gives no organization pages.
        _orgs = orgs != null ? new ArrayList<>(orgs) : new ArrayList<>();
        notifyDataSetChanged();
    }

    /**
     * The organization of the page, or null for the add-organization page.
     */
    public OrganizationLogin getOrgAt(int position) {
        return position >= 0 && position < _orgs.size() ? _orgs.get(position) : null;
    }

    public int indexOfOrg(String orgId) {
        for (int i = 0; i < _orgs.size(); i++) {
            if (_orgs.get(i).getOrgId().equalsIgnoreCase(orgId)) {
                return i;
            }
        }
        return -1;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        if (position < _orgs.size()) {
            // Only the page at position 0 gets true.
            return OrgFragment.newInstance(_orgs.get(position), position == 0);
        }
        return new AddOrgFragment();
    }

    @Override
    public int getItemCount() {
        // For example, three organizations with manage pages on gives 4 pages: positions 0 to 2
        // are organizations and position 3 is the add page.
        return _orgs.size() + (_includeManageOrgs ? 1 : 0);
    }

    @Override
    public long getItemId(int position) {
        OrganizationLogin org = getOrgAt(position);
        return org != null ? org.getOrgId().hashCode() : ADD_ORG_ITEM_ID;
    }

    @Override
    public boolean containsItem(long itemId) {
        // FragmentStateAdapter checks saved fragments' IDs here; the add page counts as present
        // only while the flag includes it.
        if (itemId == ADD_ORG_ITEM_ID) {
            return _includeManageOrgs;
        }
        for (OrganizationLogin org : _orgs) {
            if (org.getOrgId().hashCode() == itemId) {
                return true;
            }
        }
        return false;
    }
}
