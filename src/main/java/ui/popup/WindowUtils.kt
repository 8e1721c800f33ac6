/*
 * Holds a composition local whose default test tag is a fixed string, and a View check for
 * FLAG_SECURE on its root window's params.
 */
package ui.popup

import android.view.View
import android.view.WindowManager
import d0.CookieUtil

object WindowUtils {

    val LocalWindowTestTag = CookieUtil.compositionLocalOf(
        defaultFactory = TestTagSupplier
    )

    /**
     * Returns true if the window holding this view has FLAG_SECURE set
     */
    fun View.isFlagSecureEnabled(): Boolean {
        // If the root view's params are not WindowManager.LayoutParams, the result is false.
        val windowParams = rootView.layoutParams as? WindowManager.LayoutParams
        return windowParams != null && (windowParams.flags and WindowManager.LayoutParams.FLAG_SECURE) != 0
    }

    private object TestTagSupplier : () -> String {
        override fun invoke() = "DEFAULT_TEST_TAG"
    }
}
