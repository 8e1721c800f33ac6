/*
 * Hides or shows the status and navigation bars, using WindowInsetsController on API 30 and newer
 * and system UI flags on older versions.
 */
package app.ui2

import android.os.Build
import android.view.View
import android.view.WindowInsets
import android.view.WindowInsetsController

fun View.hideSystemBars() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        // The controller is null when the view is not attached to a window, and then nothing
        // changes. Hidden bars reappear briefly when the user swipes.
        windowInsetsController?.let { controller ->
            controller.systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            controller.hide(WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars())
        }
    } else {
        // The layout flags keep content laid out as if the bars were hidden, so it does not jump.
        // IMMERSIVE keeps the bars hidden until the user swipes.
        @Suppress("DEPRECATION")
        systemUiVisibility = (
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_IMMERSIVE)
    }
}

fun View.showSystemBars() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        windowInsetsController?.let { controller ->
            controller.show(WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars())
        }
    } else {
        // VISIBLE clears every flag that hideSystemBars set.
        @Suppress("DEPRECATION")
        systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
    }
}
