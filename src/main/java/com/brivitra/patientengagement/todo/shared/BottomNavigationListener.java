package com.brivitra.patientengagement.todo.shared;

/**
 * Told when a tab of the to-do bottom navigation is selected.
 */
public interface BottomNavigationListener {
    void onTabSelected(int tabId);
}
