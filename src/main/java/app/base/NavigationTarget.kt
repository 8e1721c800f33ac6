/*
 * Five kinds of navigation request: going back, or opening a fragment, activity, web view or
 * browser tab.
 */
package app.base

import androidx.annotation.IdRes
import androidx.annotation.StringRes

sealed class NavigationTarget {
    /**
     * Every target starts false; it is declared in the body, so data-class equality and copy
     * ignore it.
     */
    var consumed = false

    class Back : NavigationTarget()
    data class Fragment(val fragment: BaseFragment, @IdRes val transitionNameRes: Int? = null) : NavigationTarget()
    data class Activity(val activityClass: Class<*>) : NavigationTarget()
    data class WebView(val url: String, @StringRes val titleRes: Int? = null, val interceptClicks: Boolean = false) : NavigationTarget()
    data class ChromeTab(val url: String) : NavigationTarget()
}
