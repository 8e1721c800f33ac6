/*
 * Groups the banner, wait-times and availability pollers so callers can start, stop or clear them
 * together.
 */
package app.polling

import kotlinx.coroutines.CoroutineScope

class PollingCoordinator(
    availabilityPollingHelper: AvailabilityFetcher,
    bannerPollingHelper: BannerFetcher,
    waitTimesPollingHelper: WaitTimesPollingHelper
) {

    /**
     * This order, not the constructor's, sets the order in which each bulk call reaches the
     * helpers.
     */
    private val pollingHelpers: List<PollingHelper<*>> =
        listOf(bannerPollingHelper, waitTimesPollingHelper, availabilityPollingHelper)

    fun clearAll() {
        pollingHelpers.forEach { it.clearValue() }
    }

    fun startAll(coroutineScope: CoroutineScope) {
        pollingHelpers.forEach { it.start(coroutineScope) }
    }

    fun stopAll() {
        pollingHelpers.forEach { it.stop() }
    }
}
