package app.compose

import androidx.activity.OnBackPressedDispatcherOwner
import d0.r0_2
import d0.r_2
import d0.s0_2

object DispatcherHolder {
    /**
     * The factory returns null, so readers must handle a missing owner.
     */
    val dispatcherProvider: r0_2<OnBackPressedDispatcherOwner?> = r_2.c { null }

    fun dispatcherFor(dispatcherOwner: OnBackPressedDispatcherOwner): s0_2<OnBackPressedDispatcherOwner?> = dispatcherProvider.c(dispatcherOwner)
}
