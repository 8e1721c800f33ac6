/*
 * Composition local for the back-press dispatcher owner, which reads null where nothing provides
 * it; dispatcherFor pairs an owner with it for providing to a subtree.
 */
package app.compose

import androidx.activity.OnBackPressedDispatcherOwner
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.ProvidedValue
import androidx.compose.runtime.compositionLocalOf

object DispatcherHolder {
    val dispatcherProvider: ProvidableCompositionLocal<OnBackPressedDispatcherOwner?> = compositionLocalOf { null }

    fun dispatcherFor(dispatcherOwner: OnBackPressedDispatcherOwner): ProvidedValue<OnBackPressedDispatcherOwner?> = dispatcherProvider.provides(dispatcherOwner)
}
