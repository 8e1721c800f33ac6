/*
 * Hosts Compose content in a ComponentActivity. It reuses a ComposeView already placed as the
 * first child of the activity's content frame, or else creates one, and in both cases sets the
 * parent composition context before the content. A new view gets the activity installed as its
 * decor view's lifecycle, view model store and saved-state owner where none exists, and is then
 * attached with wrap-content size.
 */
package app.compose

import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.ViewTreeLifecycleOwner
import androidx.lifecycle.ViewTreeViewModelStoreOwner
import androidx.savedstate.ViewTreeSavedStateRegistryOwner
import androidx.compose.runtime.CompositionContext

fun ComponentActivity.setContent(
    parent: CompositionContext? = null,
    content: @Composable () -> Unit,
) {
    // A missing first child, or one that is not a ComposeView, gives null here, and a new view is
    // then created.
    val existingComposeView =
        window.decorView
            .findViewById<ViewGroup>(android.R.id.content)
            .getChildAt(0) as? ComposeView

    if (existingComposeView != null) {
        with(existingComposeView) {
            setParentCompositionContext(parent)
            setContent(content)
        }
    } else {
        ComposeView(this).apply {
            // Set content and parent before setContentView
            setParentCompositionContext(parent)
            setContent(content)
            // Set the view tree owners before setting the content view
            ensureViewTreeOwners(this@setContent)
            setContentView(this, wrapContentParams)
        }
    }
}

/**
 * Sets [activity] as the decor view's view tree owners where none is set yet.
 */
internal fun ensureViewTreeOwners(activity: ComponentActivity) {
    val decorView = activity.window.decorView
    if (ViewTreeLifecycleOwner.get(decorView) == null) {
        ViewTreeLifecycleOwner.set(decorView, activity)
    }
    if (ViewTreeViewModelStoreOwner.get(decorView) == null) {
        ViewTreeViewModelStoreOwner.set(decorView, activity)
    }
    if (ViewTreeSavedStateRegistryOwner.get(decorView) == null) {
        ViewTreeSavedStateRegistryOwner.set(decorView, activity)
    }
}

internal val wrapContentParams =
    ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT,
    )
