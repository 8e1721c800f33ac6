package com.prinelio.client.data.repository

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication

/**
 * Location and positioning: the app starts the positioning engine, the engine asks for fused location, and each fix
 * the app hands it comes back positioned on the site's map (or off site), announced on the event bus. On a site with
 * beacons the engine has the app scan BLE, and a beacon heard places the fix.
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
        val locations = run.component.locationRepository()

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

    @Test
    fun onASiteWithBeaconsABleScanStartsAndABeaconHeardPlacesTheFix() {
        // The device's Bluetooth is on and the app may scan.
        shadowOf(RuntimeEnvironment.getApplication())
            .grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        val adapter = BluetoothAdapter.getDefaultAdapter()
        shadowOf(adapter).setEnabled(true)
        run.startMain()

        run.deliverLocation(LOBBY_LAT, LOBBY_LON)
        val scanner = shadowOf(adapter.bluetoothLeScanner)
        assertEquals(1, scanner.activeScans.size)

        // Radiology's beacon (address c0ffee000002, on level 2) heard: its advertisement as the scanner reports it.
        val record = byteArrayOf(2, 1, 6, 0x0D, 0xFF.toByte(), 0xFA.toByte(), 1, 2, 0, 0, 0xEE.toByte(), 0xFF.toByte(),
            0xC0.toByte(), 0, 0, 1, 30)
        scanner.scanCallbacks.single().onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES,
            ScanResult(adapter.getRemoteDevice("00:11:22:33:44:55"), ScanRecord.parseFromBytes(record), -60, 0))
        val located = run.waitFor("the beacon's fix") {
            run.component.locationRepository().getCurrentLocationValue().takeIf { it.floorId == 2 }
        }
        assertEquals(1, located.buildingId)
        assertEquals(50f, located.x, 0.5f)
        assertEquals(200f, located.y, 0.5f)
    }
}
