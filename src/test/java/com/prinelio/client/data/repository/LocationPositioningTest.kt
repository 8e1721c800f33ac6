package com.prinelio.client.data.repository

import com.prinelio.client.testsupport.WayfindingRun
import com.prinelio.client.testsupport.WayfindingRun.Companion.LOBBY_LAT
import com.prinelio.client.testsupport.WayfindingRun.Companion.LOBBY_LON
import ips.model.OnsiteStatus
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication

/**
 * Location and positioning: the app starts the positioning engine, the engine asks for fused location, and each fix
 * the app hands it comes back positioned on the site's map (or off site), announced on the event bus.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class LocationPositioningTest {
    private val run = WayfindingRun()
    private val onsite = mutableListOf<Boolean>()

    @Subscribe
    fun onOnsite(status: OnsiteStatus) {
        onsite += status.isOnsite
    }

    @Before fun start() = run.start()
    @After fun stop() = run.stop()

    @Test
    fun fixesArePositionedOnTheMappedSiteAndOff() {
        run.startMain()
        EventBus.getDefault().register(this)
        val locations = run.component.mapRepository()

        run.deliverLocation(LOBBY_LAT, LOBBY_LON)
        val inLobby = locations.getCurrentLocationValue()
        assertEquals(1, inLobby.siteId)
        assertTrue(inLobby.validIPS)
        assertEquals(1, inLobby.buildingId)
        assertEquals(1, inLobby.floorId)
        assertEquals(0f, inLobby.x, 0.5f)
        assertEquals(0f, inLobby.y, 0.5f)
        assertTrue(locations.isOnMappedSite())

        // Two kilometres north: outside the site's 300 m geofence.
        run.deliverLocation(LOBBY_LAT + 0.018, LOBBY_LON)
        assertFalse(locations.isOnMappedSite())
        assertEquals(-1, locations.getSiteId())
        run.idle()
        assertEquals(listOf(true, false), onsite)
        EventBus.getDefault().unregister(this)
    }
}
