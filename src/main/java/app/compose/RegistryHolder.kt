/*
 * Composition local for the activity result registry owner, which reads null where nothing
 * provides it; registryFor pairs an owner with it for providing to a subtree.
 */
package app.compose

import androidx.activity.result.ActivityResultRegistryOwner
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.ProvidedValue
import androidx.compose.runtime.compositionLocalOf

object RegistryHolder {
    val registryProvider: ProvidableCompositionLocal<ActivityResultRegistryOwner?> = compositionLocalOf { null }

    fun registryFor(registryOwner: ActivityResultRegistryOwner): ProvidedValue<ActivityResultRegistryOwner?> = registryProvider.provides(registryOwner)
}
