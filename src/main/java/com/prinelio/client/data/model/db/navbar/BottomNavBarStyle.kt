/*
 * Holds the bottom navigation bar's three color strings, copied one-to-one from a
 * CMBottomNavigationBar.
 */
package com.prinelio.client.data.model.db.navbar

import com.prinelio.client.data.model.cm.navbar.CMBottomNavigationBar

data class BottomNavBarStyle(
    val backgroundColor: String,
    val tabTintColor: String,
    val selectedTabTintColor: String
) {

    /**
     * It sits outside the primary constructor, so equals, hashCode and copy ignore it. It starts
     * at 0.
     */
    var id: Int = 0

    constructor(cmBottomNavigationBar: CMBottomNavigationBar) : this(
        backgroundColor = cmBottomNavigationBar.backgroundColor,
        tabTintColor = cmBottomNavigationBar.tabTintColor,
        selectedTabTintColor = cmBottomNavigationBar.selectedTabTintColor
    )
}
