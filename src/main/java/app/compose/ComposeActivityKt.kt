package app.compose

import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.n0_2
import androidx.lifecycle.o0_2
import androidx.savedstate.ViewTreeSavedStateRegistryOwner
import d0.m_2

fun ComponentActivity.setContent(
    parent: m_2? = null,
    content: @Composable () -> Unit,
) {
    // An existing ComposeView as the first child of the content frame is reused instead of adding
    // a second one.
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
    // Only missing owners are filled in, so owners set earlier are kept.
    if (n0_2.a(decorView) == null) {
        n0_2.b(decorView, activity)
    }
    if (o0_2.a(decorView) == null) {
        o0_2.b(decorView, activity)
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
