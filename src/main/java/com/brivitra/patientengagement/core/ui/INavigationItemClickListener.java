package com.brivitra.patientengagement.core.ui;

/**
 * Told which item of a BottomNavigationView was tapped.
 */
public interface INavigationItemClickListener {
    void onNavItemClicked(int navItemID);
}
