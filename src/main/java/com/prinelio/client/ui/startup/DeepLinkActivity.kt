package com.prinelio.client.ui.startup

import dagger.hilt.android.AndroidEntryPoint

/**
 * Variant of [StartupActivity] that does not report Branch referring
 * params as deferred deep links.
 */
@AndroidEntryPoint
class DeepLinkActivity : Hilt_DeepLinkActivity() {

    /**
     * Passed to dispatchLink as deferredLinksAllowed, so links opened from this activity are never
     * reported as deferred.
     */
    override val directLaunch: Boolean = false
}
