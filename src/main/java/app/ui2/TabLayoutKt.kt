/*
 * Connects a TabLayout to a fragment container so that each tab shows one fragment, tagged with
 * the tab's position, and sets tab labels to a medium font weight. When a tab is selected, the
 * fragment in the container is detached. The tab's fragment is then reattached by its tag, or, if
 * none exists, built through getFragment and added with fade-through transitions. The transaction
 * is committed, and onTabChanged receives the position.
 */
package app.ui2

import android.graphics.Typeface
import android.os.Build
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import app.base.BaseFragment
import com.google.android.material.transition.MaterialFadeThrough
import com.google.android.material.tabs.TabLayout

fun TabLayout.setupWithFragments(
    fragmentManager: FragmentManager,
    containerId: Int,
    getFragment: (Int) -> BaseFragment?,
    onTabChanged: ((Int) -> Unit)?
) {
    addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
        override fun onTabReselected(tab: TabLayout.Tab) {
            // Reselecting a tab whose tagged fragment no longer exists rebuilds it through the
            // normal selection path.
            val currentFragment = fragmentManager.findFragmentByTag(tab.position.toString())
            if (currentFragment == null) onTabSelected(tab)
        }

        override fun onTabUnselected(tab: TabLayout.Tab) {}

        override fun onTabSelected(tab: TabLayout.Tab) {
            val tag = tab.position.toString()

            val ft = fragmentManager.beginTransaction()
            val currentFragment = fragmentManager.findFragmentById(containerId)
            if (currentFragment != null) {
                // Detaching keeps the fragment in the manager, so its tag can be found and
                // reattached later.
                ft.detach(currentFragment)
            }

            val savedFragment = fragmentManager.findFragmentByTag(tag)
            if (savedFragment == null || ft.attach(savedFragment) == null) {
                val fragment = getFragment(tab.position)
                // When getFragment returns null the container is left empty, but the commit and
                // onTabChanged still run.
                if (fragment != null) {
                    fragment.enterTransition = MaterialFadeThrough()
                    fragment.exitTransition = MaterialFadeThrough()
                    ft.add(containerId, fragment, tag)
                }
            }
            // commit schedules the transaction rather than running it at once.
            ft.commit()
            onTabChanged?.invoke(tab.position)
        }
    })
}

fun TabLayout.setMediumTabFonts() {
    try {
        // Assumes the first child is the tab strip, that each strip child is a tab view, and that
        // the labels are TextViews inside the tab views.
        val mTabStrip = getChildAt(0) as ViewGroup
        for (j in 0 until mTabStrip.childCount) {
            val tabView = mTabStrip.getChildAt(j) as ViewGroup
            for (i in 0 until tabView.childCount) {
                val tabViewChild = tabView.getChildAt(i)
                if (tabViewChild is TextView) {
                    // API 28 and newer can request weight 500 directly; older versions fall back
                    // to the medium sans-serif family.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        tabViewChild.typeface = Typeface.create(Typeface.DEFAULT, 500, false)
                    } else {
                        tabViewChild.typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
                    }
                }
            }
        }
    } catch (e: Exception) {
        // Unexpected tab layout structure: keep the default fonts
    }
}
