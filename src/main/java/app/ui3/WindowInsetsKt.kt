package app.ui3

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.annotation.DimenRes
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.recyclerview.widget.RecyclerView

/*
 * Edge-to-edge helpers: views take the window's system-bar insets as padding, on top of the
 * padding they already have.
 */

private fun View.dimen(@DimenRes res: Int): Int = if (res == 0) 0 else resources.getDimensionPixelSize(res)

/**
 * Calls [listener] with (status bar top, bottom inset with the keyboard, navigation bar bottom)
 * each time the window insets of this view change.
 */
fun View.setInsetsListener(listener: (top: Int, bottom: Int, systemBottom: Int) -> Unit) {
    ViewCompat.setOnApplyWindowInsetsListener(this) { _, insets ->
        val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        val ime = insets.getInsets(WindowInsetsCompat.Type.ime())
        listener(bars.top, maxOf(bars.bottom, ime.bottom), bars.bottom)
        insets
    }
    ViewCompat.requestApplyInsets(this)
}

@JvmName("setInsetsListenerOf")
fun setInsetsListener(view: View, listener: (top: Int, bottom: Int, systemBottom: Int) -> Unit) =
    view.setInsetsListener(listener)

/**
 * Pads this view's top by the status bar. The navigation bar's height pads the bottom of
 * [bottomView] when one is given, else this view's bottom when [bottom] is true. The dimension
 * resources add fixed space: [topResDimen] on top, [dimenBottom] at the bottom,
 * [verticalPaddingRes] on both, [extraPaddingRes] on all four sides.
 */
fun View.addInsetPadding(
    bottomView: View? = null,
    bottom: Boolean = false,
    @DimenRes verticalPaddingRes: Int = 0,
    @DimenRes topResDimen: Int = 0,
    @DimenRes extraPaddingRes: Int = 0,
    @DimenRes dimenBottom: Int = 0,
) {
    val extra = dimen(extraPaddingRes)
    val vertical = dimen(verticalPaddingRes)
    val start = paddingStart + extra
    val end = paddingEnd + extra
    val top = paddingTop + extra + vertical + dimen(topResDimen)
    val bottomPadding = paddingBottom + extra + vertical + dimen(dimenBottom)
    val otherBottom = bottomView?.paddingBottom ?: 0
    setInsetsListener { statusBar, _, navigationBar ->
        setPaddingRelative(start, top + statusBar, end, bottomPadding + if (bottom && bottomView == null) navigationBar else 0)
        bottomView?.updatePadding(bottom = otherBottom + navigationBar)
    }
}

@JvmName("addInsetPaddingOf")
fun addInsetPadding(view: View, bottom: Boolean = false) = view.addInsetPadding(bottom = bottom)

/**
 * Pads the bottom by the navigation bar. Inside a screen with a bottom navigation bar
 * ([forBottomNav]) that bar already takes the inset, so the padding stays as it is.
 */
fun View.addBottomPadding(forBottomNav: Boolean = false) {
    val base = paddingBottom
    setInsetsListener { _, _, navigationBar -> updatePadding(bottom = base + if (forBottomNav) 0 else navigationBar) }
}

fun View.addTopPadding() {
    val base = paddingTop
    setInsetsListener { statusBar, _, _ -> updatePadding(top = base + statusBar) }
}

/** Lets a list scroll under the navigation bar: its last item ends above it. */
fun RecyclerView.addListPadding() {
    clipToPadding = false
    addBottomPadding()
}

/** The root view of a screen: status bar on top, navigation bar at the bottom. */
fun setUpRootView(view: View) = view.addInsetPadding(bottom = true)

val Activity.windowWidth: Int get() = resources.displayMetrics.widthPixels
val Activity.windowHeight: Int get() = resources.displayMetrics.heightPixels

fun Activity.windowWidth(): Int = windowWidth
fun Activity.windowHeight(): Int = windowHeight

@JvmName("windowWidthOf")
fun windowWidth(activity: Activity): Int = activity.windowWidth

@JvmName("windowHeightOf")
fun windowHeight(activity: Activity): Int = activity.windowHeight

/** Sets the height from [width] so that width : height is [ratioWidth] : [ratioHeight]. */
fun View.applyAspectRatioHeight(width: Int, ratioWidth: Int, ratioHeight: Int) {
    layoutParams = layoutParams.also { it.height = width * ratioHeight / ratioWidth }
}

fun View.focusAndShowKeyboard() {
    requestFocus()
    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
        .showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
}

fun View.clearFocusAndHideKeyboard() {
    clearFocus()
    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
        .hideSoftInputFromWindow(windowToken, 0)
}

@JvmName("clearFocusAndHideKeyboardOf")
fun clearFocusAndHideKeyboard(view: View) = view.clearFocusAndHideKeyboard()
