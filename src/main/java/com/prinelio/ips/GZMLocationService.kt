/*
 * Feeds BLE scan results and fused location fixes into GZMLocationServiceNative, and lets the
 * native side drive both sources through command events. configure registers this object with the
 * BLE sensor and the native service, and initialize passes in device and map data. start sets the
 * mode and begins calling the native update every 250 ms on the handler; stop ends polling, BLE
 * scanning and location updates. The fused location request is one shared object whose interval
 * and priority each command rewrites before the same callback is registered again.
 */
package com.prinelio.ips

import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.location.Location
import android.os.Build
import android.os.Handler
import android.os.SystemClock
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationServices

open class GZMLocationService(private val context: Context): GZMLocationServiceNative.GZMLocationListener, BleSensor.BleSensorListener {

    private val bleSensor: BleSensor = BleSensor.getSensorManager()
    private val fusedLocationClient: FusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context)
    private val locationRequest: LocationRequest = LocationRequest.create()
    /**
     * The no-argument Handler binds to the looper of the thread that builds this service, so it
     * must be built on a looper thread. Native polling runs there.
     */
    private val handler = Handler()

    val nativeService = GZMLocationServiceNative()
    /**
     * mode and modeFlags are read only by start, which passes them to setMode.
     */
    @Volatile
    private var mode = 2
    private var modeFlags = 256

    init {
        // These defaults apply until a native command sets its own intervals: 2 s, with at most
        // one fix per second.
        locationRequest.setInterval(2000L)
        locationRequest.setFastestInterval(1000L)
    }

    private val locationCallback = object : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult) {
            locationResult.lastLocation?.let { handleLocation(it) }
        }
    }

    fun addSiteFiducial(siteId: Int, lat: Double, lon: Double, x: Float, y: Float) {
        nativeService.addSiteFiducial(siteId, lat, lon, x, y)
    }

    fun addSiteRegion(siteId: Int, hasIps: Boolean, hasOutdoorIps: Boolean, lat: Double,
                      lon: Double, radius: Float, siteRotation: Float) {
        nativeService.addSiteRegion(siteId, hasIps, hasOutdoorIps, lat, lon, radius, siteRotation)
    }

    fun clearRadioMapCache() {
        nativeService.clearRadioMapCache()
    }

    /**
     * The BLE sensor is initialized before this object is added as its listener, because
     * initialize clears the listener list. Registering with the native service lets it send
     * command events back to onIpsCmdEvent.
     */
    fun configure() {
        nativeService.configureBle(BLE_SIGMA_ANDROID_X, BLE_SIGMA_ANDROID_Y)
        BluetoothAdapter.getDefaultAdapter()?.enable()
        bleSensor.apply {
            initialize(this@GZMLocationService.context)
            addListener(this@GZMLocationService)
        }
        nativeService.addListener(this)
    }

    fun getIsInitialized(): Boolean {
        return nativeService.isInitialized()
    }

    /**
     * Takes a site number and an x, y coordinate of an indoor location to resolve a latitude/longitude.
     */
    fun getLatLon(site: Int, x: Double, y: Double) : GZMLocation {
        return nativeService.getLatLon(site, x, y)
    }

    fun initialize(deviceSerial: String, mapDataVersion: Int, manifestPath: String) {
        nativeService.apply {
            setInfo(android.os.Build.VERSION.SDK_INT, deviceSerial)
            initialize(mapDataVersion, manifestPath)
        }
    }

    override fun onAnalyticEvent(type: Int, data: String) {}

    override fun onBleScanResults(timeStamp: Long, bleScanResults: List<BleScanResult>) {
        nativeService.updateBleScanResults(timeStamp, bleScanResults)
    }

    override fun onFirstBleScanResult(timeStamp: Long, macAddress: Long, freq: Int, rssi: Int) {
        nativeService.firstBleScan(timeStamp, macAddress, freq, rssi)
    }

    override fun onFusedHeadingEvent(ts: Long, heading: Float, accuracy: Float) {}

    override fun onHeadingEvent(ts: Long, heading: Float, accuracy: Float) {}

    /**
     * Commands 7 and 8 start and stop BLE scanning. Commands 9 to 11 switch location updates to
     * the given priority and intervals in milliseconds, and 12 stops them; any other value is
     * ignored.
     */
    override fun onIpsCmdEvent(command: Int) {
        // Location priorities: 100 = high accuracy, 104 = low power
        when (command) {
            7 -> bleSensor.startBle()
            8 -> bleSensor.stopBle()
            9 -> requestLocationUpdates(
                104,
                60000L,
                60000L
            )
            10 -> requestLocationUpdates(
                100,
                2000L,
                1000L
            )
            11 -> requestLocationUpdates(
                100,
                1000L,
                1000L
            )
            12 -> removeLocationUpdates()
        }
    }

    override fun onLocationDebugEvent(ts: Long, type: Int, data: FloatArray) {}

    override fun onLocationEvent(location: GZMLocation) {}

    override fun onParticleEvent(ts: Long, data: FloatArray) {}

    /**
     * Registering the same callback again replaces its earlier request. The last known fix is
     * passed on at once, so the native side need not wait for the first update.
     */
    private fun requestLocationUpdates(priority: Int, interval: Long, fastestInterval: Long) {
        locationRequest.setInterval(interval).setFastestInterval(fastestInterval).setPriority(priority)

        fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, null)
        fusedLocationClient.lastLocation?.addOnSuccessListener { location: Location? ->
            if (location != null)
                handleLocation(location)
        }
    }

    /**
     * Both values come from elapsed-realtime nanoseconds and are passed in microseconds. Age is
     * how long ago the fix was taken, so a fix 0.5 s old gives 500000.
     */
    private fun handleLocation(lastLocation: Location) {
        val ts = SystemClock.elapsedRealtimeNanos()
        val age = ts - lastLocation.elapsedRealtimeNanos

        var verticalAccuracy = -1.0f // unknown
        if (Build.VERSION.SDK_INT >= 26) {
            verticalAccuracy = lastLocation.verticalAccuracyMeters
        }

        nativeService.updateCoreLocation(ts / 1000, lastLocation.latitude, lastLocation.longitude,
            lastLocation.accuracy, lastLocation.speed, lastLocation.bearing, lastLocation.altitude,
            verticalAccuracy, age / 1000)
    }

    private fun removeLocationUpdates() {
        fusedLocationClient.removeLocationUpdates(locationCallback)
    }

    /**
     * A running replay is stopped before a new one starts from filePath.
     */
    fun replayPathCapture(filePath: String) {
        if (nativeService.replaying())
            nativeService.replayStop()

        nativeService.replayStart(filePath, true)
    }

    fun start() {
        nativeService.apply {
            setMode(mode, modeFlags, 0)
            start()
        }

        scheduleNativeUpdate()
    }

    /**
     * Each run posts the next one, so the loop goes on until stop removes all handler callbacks.
     */
    private fun scheduleNativeUpdate() {
        handler.postDelayed(
            {
                nativeService.update(0)
                scheduleNativeUpdate()
            },
            NATIVE_LOCATION_UPDATE_FREQUENCY
        )
    }

    /**
     * Removing the callbacks first ends the native update loop before the native service is
     * stopped.
     */
    fun stop() {
        handler.removeCallbacksAndMessages(null)
        nativeService.stop()
        bleSensor.stopBle()
        removeLocationUpdates()
    }

    override fun onPcapEofEvent(ts: Long) {}

    override fun onStepEvent(ts: Long) {}

    companion object {
        /**
         * Milliseconds between calls to the native update.
         */
        const val NATIVE_LOCATION_UPDATE_FREQUENCY = 250L
        // BLE measurement sigmas passed to the native service
        const val BLE_SIGMA_ANDROID_X = 2.4415476f
        const val BLE_SIGMA_ANDROID_Y = 0.8652363f
    }
}
