package com.brivitra.patientengagement.core.onboarding;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Custom Adapter for Viewpager
 */
public class OnboardingAdapter extends FragmentStatePagerAdapter {
    /**
     * Pages appear in insertion order and getItem maps a position straight to this list. A
     * position outside 0..getCount()-1 throws IndexOutOfBoundsException.
     */
    private final List<Fragment> _fragmentList;

    public OnboardingAdapter(FragmentManager fm) {
        super(fm);
        _fragmentList = new ArrayList<>();
    }

    /**
     * Add a fragment to the adapter list
     * @param fragment Instance of a Fragment
     */
    public void addFragment(Fragment fragment) {
        _fragmentList.add(fragment);
    }

    /**
     * Get the current size of fragmentlist
     * @return Size of the list
     */
    @Override
    public int getCount() {
        return _fragmentList.size();
    }

    /**
     * Retrieve an specific fragment instance in the fragmentlist
     * @param position Index of the list
     * @return Instance of the fragmentlist
     */
    @Override
    public Fragment getItem(int position) {
        return _fragmentList.get(position);
    }
}
