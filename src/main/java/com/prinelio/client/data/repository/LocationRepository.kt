/*
 * Feeds fused platform locations and BLE scan results into a native positioning engine, polls that
 * engine, and turns its location callbacks into EventBus status events and site queries for the
 * rest of the app. The usual order is startNativeLocationService, which checks location
 * permission, initializes the engine once with site regions and analytics limits, starts it and
 * launches a 250 ms polling loop, and then stopNativeLocationService, which cancels the loop,
 * stops BLE, the engine and fused updates. Fused fixes go through rememberLocation into the
 * engine. Scans go through onBleScanResults into the engine. Engine output arrives in
 * onLocationEvent, which replaces the shared volatile currentLocation. The engine can also send
 * commands back through onIpsCmdEvent that change the fused request rate or toggle BLE. The
 * current engine mode lives in ipsMode and is changed only through applyIpsMode.
 */
package com.prinelio.client.data.repository

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.SharedPreferences
import android.location.Location
import android.os.Build
import android.os.Looper
import android.os.SystemClock
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.PolyUtil
import com.prinelio.client.app.GZApplication
import com.prinelio.client.data.model.db.place.Place
import com.prinelio.client.data.model.db.place.Poi
import com.prinelio.client.data.model.db.place.Site
import com.prinelio.client.data.model.google.directions.GDirection
import com.prinelio.client.data.model.local.place.MapLabel
import com.prinelio.ips.BleScanResult
import com.prinelio.ips.BleSensor
import com.prinelio.ips.GZMLocation
import com.prinelio.ips.GZMLocationServiceNative
import ips.model.LocationUpdateEvent
import ips.model.IpsValidity
import ips.model.OnsiteStatus
import app.ui4.getBluetoothManager
import kotlin.math.ceil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import timber.log.Timber
import analytics.AnalyticsManager
import analytics.DistanceFormatter
import analytics.PermissionUtils

/**
 * Implements both the engine listener and the BLE sensor listener, so one object receives engine
 * callbacks (locations, commands, analytics) and raw scans, and sends the scans back into the same
 * engine.
 */
class LocationRepository(
    // dependencies
    private val context: Context,
    private val externalScope: CoroutineScope,
    private val configRepository: ConfigRepository,
    private val environmentDataStash: EnvironmentDataStash,
    private val placesRepository: PlacesRepository,
    private val sharedPreferencesStash: SharedPreferencesStash,
    // shared preferences
    private val sharedPreferences: SharedPreferences,
): GZMLocationServiceNative.GZMLocationListener, BleSensor.BleSensorListener {

    // external members
    private val bluetoothAdapter: BluetoothAdapter? by lazy {
        // Resolved on first use. It is null when there is no Bluetooth manager or adapter, and
        // startBle and stopBle then treat Bluetooth as disabled.
        context.getBluetoothManager()?.adapter
    }
    /**
     * Obtained from a static accessor. This repository registers itself on it in initBleSensor and
     * unregisters in releaseResources.
     */
    private val sensorManager: BleSensor = BleSensor.getSensorManager()

    // local members
    private val locationRequest = LocationRequest.create()
    /**
     * Every input goes into this one engine: core fixes, BLE scans, modes, site regions and
     * capture control. Its results come back only as listener callbacks while pollNativeUpdates
     * calls update().
     */
    private val nativeService = GZMLocationServiceNative()
    private var locationJob: Job? = null // polls the native service
    private var ipsModeJob: Job? = null // for IPS mode changes
    /**
     * Volatile because onLocationEvent writes previousLocation and currentLocation while other
     * threads read them, for example waitForLocation looping on Dispatchers.IO.
     */
    @Volatile
    private var previousLocation = GZMLocation("IPS")
    /**
     * Starts as a placeholder that init marks off site (siteId -1) with timeStamp 0, so the first
     * engine location with a real site id counts as an arrival.
     */
    @Volatile
    private var currentLocation = GZMLocation("IPS")
    /**
     * Starts at 1, the same value setNormalMode applies. It is pushed to the engine at
     * initialization, and setIpsModeWithCheck reads it to decide whether to wait before leaving
     * mode 2.
     */
    @Volatile
    private var ipsMode: Int = 1
    // flags passed to the native engine together with the mode
    private var nativeFlags: Int = 67109120

    // initialize
    init {
        Timber.d("LocationRepository initialized")
        currentLocation.apply {
            siteId = -1
            region = 0
            validCore = false
            validIPS = false
            timeStamp = 0L
        }
        // Defaults only. startLocationUpdates overwrites interval, fastest interval and priority
        // before every request.
        locationRequest.apply {
            setInterval(2000)
            setFastestInterval(1000)
        }
    }

    private val fusedLocationClient: FusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context)
    /**
     * stopLocationUpdates removes updates by this exact instance, so it must not be replaced while
     * updates are active.
     */
    private var locationCallback: LocationCallback = object : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult) {
            rememberLocation(locationResult.lastLocation)
        }
    }
    /**
     * Written only by rememberLocation. It keeps the latest fused fix, and nothing in this class
     * reads it back except for logging.
     */
    private var lastLocation: Location? = null

    // defined functions

    private fun rememberLocation(lastLocationValue: Location?) {
        // A null fix, for example when the provider has no last location, is ignored and nothing
        // reaches the engine.
        lastLocationValue?.let {
            Timber.d("Last known location visible")
            lastLocation = lastLocationValue
            Timber.v("Updated location to lat=${lastLocation?.latitude} lng=${lastLocation?.longitude}")
            val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
            // Age of the fix on the elapsed-realtime clock. A fix taken 3,000,000,000 ns ago is
            // sent below as 3,000,000 after the division by 1000, which gives microseconds, like
            // the timestamp.
            val nanos = elapsedRealtimeNanos - lastLocationValue.elapsedRealtimeNanos
            val vAccuracy: Float = when {
                // verticalAccuracyMeters exists only from API 26, so older devices send -1 in its
                // place.
                Build.VERSION.SDK_INT < 26 -> -1f
                else -> lastLocationValue.verticalAccuracyMeters
            }
            nativeService.updateCoreLocation(
                elapsedRealtimeNanos / 1000,
                lastLocationValue.latitude,
                lastLocationValue.longitude,
                lastLocationValue.accuracy,
                lastLocationValue.speed,
                lastLocationValue.bearing,
                lastLocationValue.altitude,
                vAccuracy,
                nanos / 1000
            )
        }
    }

    // local members
    private var pcapEofCallback: (() -> Unit)? = null


    /**
     * Compares against the engine's current siteId. A null mapSiteId never matches directly. The
     * redirect id is tried only when the direct match fails. For example, with current site 5, a
     * mapSiteId of 7 and a redirect of 5 give true, and a mapSiteId of 7 with a null redirect give
     * false.
     */
    fun matchesSite(mapSiteId: Int?, redirectPlaceId: Int?): Boolean {
        // Direct match with current site
        val directMatch = mapSiteId == getSiteId()

        // Redirected entity match if direct match failed
        val redirectedMatch = if (!directMatch && redirectPlaceId != null) {
            getSiteId() == redirectPlaceId
        } else false

        return directMatch || redirectedMatch
    }

    // TODO avoid DB access
    suspend fun isPlaceOnSite(placeId: Int): Boolean {
        // A place missing from the database yields false instead of an error.
        val place = placesRepository.loadPlace(placeId)
        return place != null && matchesPlaceSite(place)
    }

    /**
     * Each current field is used as the default, so a field changes only when its preference key
     * exists. Coordinates pass through Float storage and lose precision on the way.
     */
    private fun applyUiTestOverrides (currentLocation : GZMLocation) {
        currentLocation.apply {
            validIPS = sharedPreferences.getBoolean("uiTestOnsite", validIPS)
            siteId = sharedPreferences.getInt("uiTestSiteId", siteId)
            region = sharedPreferences.getInt("uiTestRegion", region)
            buildingId = sharedPreferences.getInt("uiTestBuildingId", buildingId)
            floorId = sharedPreferences.getInt("uiTestFloorId", floorId)
            coreLatitude = sharedPreferences.getFloat("uiTestLatitude", coreLatitude.toFloat()).toDouble()
            coreLongitude = sharedPreferences.getFloat("uiTestLongitude", coreLongitude.toFloat()).toDouble()
        }
    }

    /**
     * Unregisters from the BLE sensor and releases the engine. The engine listener added at
     * initialization is not removed here.
     */
    fun releaseResources() {
        sensorManager.removeListener(this)
        nativeService.release()
    }

    /**
     * Stores the mode before pushing it with nativeFlags to the engine. Analytics logs "nav" for 2
     * and "normal" for every other value, including 0 and 3.
     */
    private fun applyIpsMode(newMode : Int) {
        ipsMode = newMode
        nativeService.setMode(ipsMode, nativeFlags, 0)
        val nativeIPSMode = when (ipsMode) {
            2 -> "nav"
            else -> "normal"
        }
        AnalyticsManager.logEvent("IpsMode", hashMapOf("mode" to nativeIPSMode))
    }

    /**
     * Switching to nav mode is applied at once.
     * Any other mode is applied on the main thread, after a short wait when leaving nav mode.
     * */
    private fun setIpsModeWithCheck(
        coroutineScope: CoroutineScope,
        mode : Int
    ) {
        Timber.d("setIPSModeWithCheck: " + mode.toString())
        if (mode == 2) {
            // cancel a pending mode change before switching to nav
            ipsModeJob?.let { if (it.isActive) it.cancel() }
            // Nav is applied synchronously on the calling thread.
            applyIpsMode(mode)
        } else {
            // nav-off and normal-on processes
            ipsModeJob = coroutineScope.launch(Dispatchers.IO) {
                // ipsMode is read when the coroutine runs. If it is still 2, the change waits 1 s,
                // and a nav request arriving during that wait cancels this job, so nav stays in
                // effect.
                if (ipsMode == 2) {
                    delay(1000L)
                }
                // The mode itself is always applied on the main thread, even though the wait runs
                // on IO.
                withContext(Dispatchers.Main) {
                    applyIpsMode(mode)
                }
            }
        }
    }

    /**
     * With forceSet the mode is applied at once on the caller's thread and ipsModeJob is left
     * untouched. Otherwise it goes through setIpsModeWithCheck.
     */
    fun setNavigationMode(coroutineScope: CoroutineScope, forceSet : Boolean) {
        if (forceSet) {
            applyIpsMode(2)
        } else {
            setIpsModeWithCheck(coroutineScope, 2)
        }
    }

    /**
     * Same as setNavigationMode for mode 1. Without forceSet, leaving nav mode is delayed by 1 s.
     */
    fun setNormalMode(coroutineScope: CoroutineScope, forceSet : Boolean) {
        if (forceSet) {
            applyIpsMode(1)
        } else {
            setIpsModeWithCheck(coroutineScope, 1)
        }
    }

    private fun setCurrentLocation(value : GZMLocation) {
        val nativeLocDetails = value
        // Analytics receives every new engine location before it becomes the current one.
        AnalyticsManager.setLocation(nativeLocDetails)
        currentLocation = value
    }

    fun startBle() {
        // A missing adapter counts as disabled, so nothing is started.
        val bleAdapterEnabled = bluetoothAdapter?.isEnabled ?: false
        Timber.d("startBle: bleAdapterEnabled=$bleAdapterEnabled")
        if (bleAdapterEnabled)  sensorManager.startBle()
    }

    /**
     * Called only after startNativeLocationService has checked Bluetooth permissions. Without that
     * check passing, this repository never receives scan callbacks.
     */
    @SuppressLint("MissingPermission")
    private fun initBleSensor() {
        sensorManager.initialize(context)
        sensorManager.addListener(this)
    }

    fun startIpsEngine() {
        Timber.d("startIPSEngine")
        nativeService.start()
    }

    fun startNativeLocationService() {
        Timber.d("startNativeLocationService")

        if (!PermissionUtils.hasLocationPermission(context))
            return

        // Setup runs once per engine instance. Later calls skip straight to start(), the mode log
        // and a new polling job.
        if (!nativeService.isInitialized()) {
            nativeService.setInfo(
                Build.VERSION.SDK_INT,
                environmentDataStash.getAccessToken() + " - Model:" + sharedPreferencesStash.getDeviceModel()
            )
            // The manifest directory is passed with a trailing slash.
            nativeService.initialize(
                4,
                "${environmentDataStash.getManifestPath()}/"
            )
            // Blocks the calling thread until all site regions are added, BLE is configured and
            // analytics limits are set. Only after that is the engine listener registered and the
            // mode set.
            runBlocking {
                // Add site regions at once
                placesRepository.loadSiteRegions().forEach { site ->
                    nativeService.addSiteRegion(
                        site.mapSiteId,
                        true,
                        site.outdoorNavigationEnabled,
                        site.center.latitude,
                        site.center.longitude,
                        site.radius,
                        site.geoTranslation.mapRotation
                    )
                    // Sites without outdoor navigation get a region but no fiducial.
                    if (site.outdoorNavigationEnabled) {
                        nativeService.addSiteFiducial(
                            site.mapSiteId,
                            site.geoTranslation.lat,
                            site.geoTranslation.lon,
                            site.geoTranslation.x,
                            site.geoTranslation.y
                        )
                    }
                }
                nativeService.configureBle(
                    2.4415476f,
                    0.8652363f
                )
                if (PermissionUtils.hasBluetoothPermissions(context))
                    initBleSensor()
                configRepository.getIpsConfig().let {
                    Timber.i("Location Events limit = " + it.locationsEventLimit)
                    nativeService.enableLocationAnalytics(it.locationsEventLimit)
                    Timber.i("Beacon Events limit = " + it.beaconsEventLimit)
                    nativeService.enableBeaconAnalytics(it.beaconsEventLimit)
                }
            }
            nativeService.addListener(this)

            // Pushes whatever ipsMode holds at that moment, so a mode chosen before initialization
            // is carried into the engine.
            nativeService.setMode(ipsMode, nativeFlags, 0)
        }
        nativeService.start()

        val nativeIPSMode = when (ipsMode) {
            2 -> "nav"
            else -> "normal"
        }
        AnalyticsManager.logEvent("IpsMode", hashMapOf("mode" to nativeIPSMode))

        // Polling runs on Main inside externalScope until stopNativeLocationService cancels
        // locationJob.
        locationJob = externalScope.launch(Dispatchers.Main) { pollNativeUpdates() }

        Timber.d("Started native location service")
    }

    fun startReplay(
        filePath: String,
        forceRestart: Boolean
    ) {
        Timber.d("locationServiceNative.replayStart($filePath,$forceRestart)")
        nativeService.replayStart(
            filePath,
            forceRestart
        )
    }

    @SuppressLint("MissingPermission")
    fun startLocationUpdates(priority: Int, interval: Long, fastestInterval: Long) {
        // make sure to proceed only if permission is given
        if (!PermissionUtils.hasLocationPermission(context))
            // Without location permission, no request is made and no last location is forwarded.
            return

        locationRequest.setInterval(interval)
        locationRequest.setFastestInterval(fastestInterval)
        locationRequest.setPriority(priority)
        // Fixes arrive on the main looper through locationCallback and rememberLocation into the
        // engine.
        fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper())

        // also forward the last known location
        fusedLocationClient.lastLocation
            .addOnSuccessListener { location -> rememberLocation(location) }
    }

    fun stopBle() {
        // Reads the adapter state again at stop time. If Bluetooth is off by then, the sensor's
        // stopBle is not called.
        val bleAdapterEnabled = bluetoothAdapter?.isEnabled == true
        Timber.d("stopBle: bleAdapterEnabled=$bleAdapterEnabled")
        if (bleAdapterEnabled)
            sensorManager.stopBle()
    }

    fun stopIpsEngine() {
        Timber.d("stopIPSEngine")
        nativeService.stop()
    }

    fun stopNativeLocationService() {
        Timber.d("stopNativeLocationService")
        // A positive coreTimeStamp means the engine has produced a core fix. The three keys
        // written here are exactly the ones getLastKnownLocation requires on a cold start.
        if (currentLocation.coreTimeStamp > 0) {
            // We have a recent location, so remember it for cold start
            val editor = sharedPreferences.edit()
            editor.putFloat("lastLocationLatitude", currentLocation.coreLatitude.toFloat())
            editor.putFloat("lastLocationLongitude", currentLocation.coreLongitude.toFloat())
            editor.putFloat("lastLocationAccuracy", currentLocation.coreAccuracy)
            editor.apply()
        }
        try {
            locationJob?.cancel()
        } catch (nex: java.lang.Exception) {
            Timber.e("Exception while cancelling locationJob: $nex")
        }
        // Stops BLE, then the engine, then fused updates, and logs "off". The engine listener and
        // the engine instance stay alive for a later start.
        stopBle()
        nativeService.stop()
        stopLocationUpdates()
        AnalyticsManager.logEvent("IpsMode", mapOf("mode" to "off"))
    }

    private fun stopLocationUpdates() {
        Timber.d("Stopped location updates")
        fusedLocationClient.removeLocationUpdates(locationCallback)
    }

    fun stopReplay() {
        Timber.d("locationServiceNative.replayStop()")
        // The engine is stopped before replay is stopped.
        nativeService.stop()
        nativeService.replayStop()
    }

    override fun onStepEvent(timeStamp: Long) {}

    override fun onHeadingEvent(ts: Long, heading: Float, accuracy: Float) {}
    override fun onFusedHeadingEvent(ts: Long, heading: Float, accuracy: Float) {}

    /**
     * Only types 13 and 14 are forwarded, with their data string untouched. Every other type is
     * ignored.
     */
    override fun onAnalyticEvent(type: Int, data: String) {
        when (type) {
            13 -> {
                AnalyticsManager.logEvent("Locations", hashMapOf("data" to data))
            }
            14 -> {
                AnalyticsManager.logEvent("Beacons", hashMapOf("data" to data))
            }
        }
    }

    /**
     * Packs each result into BUFFER_SIZE bytes in little-endian order. Result i starts at offset
     * i*10, so three results make a 30-byte array.
     */
    override fun onBleScanResults(
        timeStamp: Long,
        bleScanResults: List<BleScanResult>
    ) {
        Timber.d("Obtained BL scans. Timestamp: $timeStamp")
        // per scan: 6 bytes MAC address, 2 bytes frequency, rssi, battery voltage
        val scans = ByteArray(bleScanResults.size * BUFFER_SIZE)
        for ((i, beacon) in bleScanResults.withIndex()) {
            // The MAC is taken least significant byte first. The shifts up to 40 cover only the
            // lower 48 bits.
            scans[i * BUFFER_SIZE + 0] = beacon.macAddress.toByte()
            scans[i * BUFFER_SIZE + 1] = (beacon.macAddress.ushr(8)).toByte()
            scans[i * BUFFER_SIZE + 2] = (beacon.macAddress.ushr(16)).toByte()
            scans[i * BUFFER_SIZE + 3] = (beacon.macAddress.ushr(24)).toByte()
            scans[i * BUFFER_SIZE + 4] = (beacon.macAddress.ushr(32)).toByte()
            scans[i * BUFFER_SIZE + 5] = (beacon.macAddress.ushr(40)).toByte()
            // Frequency is written low byte first, then the high byte.
            scans[i * BUFFER_SIZE + 6] = beacon.frequency.toByte()
            scans[i * BUFFER_SIZE + 7] = (beacon.frequency.toLong().ushr(8)).toByte()
            // RSSI keeps only its low byte, so a negative value is stored in two's complement.
            scans[i * BUFFER_SIZE + 8] = beacon.rssi.toByte()
            // Battery voltage is truncated to an integer and masked to 8 bits, so any fraction is
            // dropped.
            scans[i * BUFFER_SIZE + 9] = (beacon.batteryVoltage.toInt() and 0xFF).toByte()
        }

        nativeService.updateBleScanResults(timeStamp, scans)
    }

    override fun onFirstBleScanResult(
        timestamp: Long,
        macAddress: Long,
        freq: Int,
        rssi: Int
    ) {
        // Forwarded to the engine unchanged, without packing.
        nativeService.firstBleScan(
            timestamp,
            macAddress,
            freq,
            rssi
        )
    }

    /**
     * Lets the engine control the fused request and BLE. Commands 9, 10 and 11 re-request fused
     * updates with priority 104 every 60 s, priority 100 at 2 s/1 s (the init defaults), and
     * priority 100 at 1 s. Command 12 stops fused updates, and commands 7 and 8 start and stop
     * BLE. Any other value is ignored.
     */
    override fun onIpsCmdEvent(command: Int) {
        Timber.d("Received IPS command: $command")
        when (command) {
            9 -> {
                startLocationUpdates(104, 60000, 60000)
            }
            10 -> {
                startLocationUpdates(100, 2000, 1000)
            }
            11 -> {
                startLocationUpdates(100, 1000, 1000)
            }
            12 -> {
                stopLocationUpdates()
            }
            7 -> {
                startBle()
            }
            8 -> {
                stopBle()
            }
        }
    }

    override fun onParticleEvent(timeStamp: Long, particles: FloatArray?) {}
    override fun onLocationDebugEvent(timeStamp: Long, type: Int, values: FloatArray?) {}

    override fun onLocationEvent(location: GZMLocation) {
        Timber.v("On Location Event called. location=$location " + "")
        // In the test environment, the overrides are applied before the location is stored, so
        // every later reader and event sees the overridden values.
        if ((context as GZApplication).isTestEnvironment)
            applyUiTestOverrides(location)

        // The old reference is kept before the replacement, because all the comparisons below use
        // it.
        previousLocation = currentLocation
        setCurrentLocation(location)

        // A change of siteId takes precedence. siteId -1 means off site, which is also the value
        // set in init. At most one status event is posted per update, and LocationUpdateEvent is always
        // posted.
        if (previousLocation.siteId != location.siteId) {
            if (location.siteId == -1 ) {
                Timber.d("Headed off site.")
                EventBus.getDefault().post(OnsiteStatus(false))
            } else {
                Timber.d("Arrived on site.")
                EventBus.getDefault().post(OnsiteStatus(true))
            }
        } else {
            // With an unchanged site id, leaving a mapped site wins over a region change. A region
            // change alone posts IpsValidity.
            if (previousLocation.onMappedSite() && location.isOffSite()) {
                // Onsite status has changed
                Timber.d("Left site.")
                EventBus.getDefault().post(OnsiteStatus(false))
            } else if (previousLocation.region != location.region) {
                // IPS Region has changed
                Timber.d("IPS region has changed. IPS valid: " + location.validIPS)
                EventBus.getDefault().post(IpsValidity(location.validIPS))
            }
        }
        EventBus.getDefault().post(LocationUpdateEvent(location))
    }

    override fun onPcapEofEvent(ts: Long) {
        // Nothing happens when no callback has been set.
        pcapEofCallback?.invoke()
    }

    companion object {
        /**
         * Bytes per packed scan result in onBleScanResults.
         */
        private const val BUFFER_SIZE = 10
    }

    /**
     * Measures to the site's external navigation coordinates, not to the place itself. It returns
     * null when the place has no site.
     */
    suspend fun computeNavDistance(latLng: LatLng, place: Place): Float? {
        val site = placesRepository.findSite(place)
        if (site == null) {
            Timber.d("No site")
            return null
        }
        return DistanceFormatter.distanceMiles(latLng, site.externalNavCoordinates)
    }

    fun getLastKnownLocation(): GZMLocation? {
        // A live core fix takes precedence. Otherwise all three stored keys must exist, and the
        // rebuilt location then carries only core latitude, longitude and accuracy.
        return if (currentLocation.coreTimeStamp > 0) {
            // We have a recent location, so return that one
            currentLocation
        } else if (sharedPreferences.contains("lastLocationLatitude")
             && sharedPreferences.contains("lastLocationLongitude")
             && sharedPreferences.contains("lastLocationAccuracy")) {
            // On cold-start the user might not have a location yet, so then provide the last known location
            GZMLocation("IPS").apply {
                coreLatitude = sharedPreferences.getFloat("lastLocationLatitude", 0.0F).toDouble()
                coreLongitude = sharedPreferences.getFloat("lastLocationLongitude", 0.0F).toDouble()
                coreAccuracy = sharedPreferences.getFloat("lastLocationAccuracy", -1.0F)
            }
        } else {
            // We do not have a location and didn't have a previous location either
            null
        }
    }

    fun getCurrentLatLng(): LatLng {
        // In availability debug mode, a stored debug location wins and the current core
        // coordinates are the fallback. Outside that mode, only the core coordinates are used.
        return if (sharedPreferencesStash.isAvailabilityDebug()) {
            sharedPreferencesStash.getAvailabilityLocation() ?: LatLng(
                currentLocation.coreLatitude,
                currentLocation.coreLongitude
            )
        } else {
            LatLng(currentLocation.coreLatitude, currentLocation.coreLongitude)
        }
    }

    fun decodeRoutePoints(gDirection: GDirection): List<LatLng> {
        // Only the first route's first leg is used. Missing routes, legs or steps give an empty
        // list.
        val steps = gDirection.routes.getOrNull(0)?.legs?.getOrNull(0)?.steps

        // Decoded step polylines are concatenated in step order.
        return steps?.flatMap { step ->
            PolyUtil.decode(step.polyline.points)
        }.orEmpty()
    }

    fun formatWalkingTime(walkingDistance: Int): String {
        // The distance is divided by 4.4 and by 60, then rounded up. For example, 1000 gives 3.79,
        // which becomes "4 mins", and 264 gives exactly "1 min". From 60 minutes on, the hours are
        // whole-number division, so 150 minutes shows as "2 hours".
        val mins = ceil(walkingDistance / 4.4f / 60.0).toInt()
        return if (mins < 60) "$mins${if (mins == 1) " min" else " mins"}"
        else "${mins/60}${if (mins/60 == 1) " hour" else " hours"}"
    }

    fun isReplaying(): Boolean {
        val replaying = nativeService.replaying()
        Timber.d("locationServiceNative.replaying() - $replaying")
        return replaying
    }

    // Helper functions
    fun isPlaceOnMappedSite(place: Place): Boolean {
        // Requires being on a mapped site as well as a site match.
        return isOnMappedSite() && matchesPlaceSite(place)
    }
    fun isLabelOnMappedSite(mapLabel: MapLabel): Boolean {
        return isOnMappedSite() && matchesLabelSite(mapLabel)
    }
    private fun matchesPlaceSite(place: Place): Boolean {
        // Only a Poi supplies a redirect id. Any other place is matched on mapSiteId alone.
        return matchesSite(place.mapSiteId, (place as? Poi)?.redirectPlaceId)
    }
    private fun matchesLabelSite(mapLabel: MapLabel): Boolean {
        // A label without mapLocation can match only through its redirect id.
        return matchesSite(mapLabel.mapLocation?.mapSiteId, mapLabel.redirectPlaceId)
    }
    fun setPcapEofCallback(callback: () -> Unit) {
        pcapEofCallback = callback
    }

    fun setReplayMode()
    {
        // Applied at once, without cancelling a pending ipsModeJob.
        applyIpsMode(3)
    }

    fun setOffMode() {
        // Applied at once, without cancelling a pending ipsModeJob.
        applyIpsMode(0)
    }

    fun startPcapCapture(pcapAbsoluteFilePath: String, pcapFlags: Int) {
        nativeService.startCapture(pcapAbsoluteFilePath, pcapFlags)
    }

    fun stopPcapCapture() {
        nativeService.stopCapture()
    }

    fun getSiteId(): Int {
        // Returns -1 until the first engine location, because of init.
        return currentLocation.siteId
    }

    suspend fun getSite(): Site? {
        // Database lookup keyed by the engine's current siteId.
        return placesRepository.loadSiteByMapSiteId(currentLocation.siteId)
    }
    suspend fun getSiteIdOrNull(): Int? {
        // Returns the database id of the loaded site, which can differ from getSiteId's map site
        // id. It is null when no site row matches.
        return getSite()?.id
    }

    /**
     * Each update(0) call on Main lets the engine deliver its callbacks. The loop ends only by
     * cancellation at delay.
     */
    private suspend fun pollNativeUpdates() {
        while (true) {
            delay(250L)
            nativeService.update(0)
        }
    }

    /**
     * Returns null only without location permission. Otherwise it polls every 100 ms until either
     * timestamp is non-zero or 20 s pass, then returns currentLocation even if it is still the
     * placeholder.
     */
    suspend fun waitForLocation(): GZMLocation?
    {
        return withContext(Dispatchers.IO) {

            if (!PermissionUtils.hasLocationPermission(context))
                return@withContext null

            val startMs = System.currentTimeMillis()
            while ((currentLocation.coreTimeStamp == 0L && currentLocation.timeStamp == 0L) && (System.currentTimeMillis() - startMs < 20000L)) {
                delay(100)
            }
            Timber.d("Location update wait: " + ((System.currentTimeMillis() - startMs) / 1000) + "s")
            currentLocation
        }
    }

    fun getRegionName(regionId : Int) : String {
        // Region 0, which init sets, reads as "UNKNOWN". Codes outside 0 to 11 give
        // "NOT_DETERMINED".
        return when(regionId) {
            0 -> "UNKNOWN"
            1 -> "OFF_SITE"
            2 -> "NO_IPS"
            3 -> "IPS"
            4 -> "OUTDOOR_DECOY"
            5 -> "PARKING_LEVEL"
            6 -> "PARKING_SPOT"
            7 -> "AT_NO_IPS_SITE"
            8 -> "PARKING_SPOT_OUTDOOR"
            9 -> "IPS_OUTDOOR"
            10 -> "IPS_OUTDOOR_NO_CORE"
            11 -> "INDOOR_DECOY"
            else -> "NOT_DETERMINED"
        }
    }

    fun getCurrentLocationValue() : GZMLocation {
        // Returns the live shared reference, not a snapshot.
        return currentLocation
    }

    /** The same location for callers that read it as a property. */
    @get:JvmName("currentLocationProperty")
    val currentLocationValue: GZMLocation get() = currentLocation

    suspend fun isPlaceOnSiteIfMapped(placeId: Int): Boolean {
        // The database is touched only while on a mapped site.
        return if (isOnMappedSite())
            isPlaceOnSite(placeId)
        else false
    }

    fun isOnMappedSite(): Boolean {
        // All the *OnMappedSite helpers depend on this check.
        return currentLocation.onMappedSite()
    }
}
