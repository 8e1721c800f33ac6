package app.compose

import androidx.activity.result.ActivityResultRegistryOwner
import d0.r0_2
import d0.r_2
import d0.s0_2

object RegistryHolder {
    /**
     * The factory returns null, so readers must handle a missing owner.
     */
    val registryProvider: r0_2<ActivityResultRegistryOwner?> = r_2.c { null }

    fun registryFor(registryOwner: ActivityResultRegistryOwner): s0_2<ActivityResultRegistryOwner?> = registryProvider.c(registryOwner)
}
