package com.prinelio.client.testsupport

import android.Manifest
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import androidx.browser.customtabs.CustomTabsService
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import com.brivitra.patientengagement.testsupport.PortalLogin
import com.google.firebase.FirebaseApp
import io.branch.referral.Branch
import com.google.firebase.provider.FirebaseInitProvider
import org.greenrobot.eventbus.EventBus
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowApplication
import org.robolectric.shadows.ShadowNetworkCapabilities
import stubs.data.DataServer
import java.io.File
import java.time.Duration
import java.time.Instant

/**
 * The wayfinding app as the launcher starts it, for tests marked
 * `@LazyApplication(LazyApplication.LazyLoad.ON)`: call [start] in @Before and [stop] in @After.
 */
object AppStart {

    /** The stub of the current test; one whose test failed before its @After is stopped by the next start. */
    private var running: DataServer? = null

    /**
     * Drops what an earlier test of this sandbox left in per-process state (GZApplication installs the default
     * EventBus, the portal library and Branch once per process), starts the data stub and points discovery at it,
     * then creates the application with Firebase started, location granted, no Custom Tabs browser on the device and
     * the device online with a front camera and a microphone.
     */
    fun start(dataDir: File = File("stubs/data-files")): DataServer {
        running?.let { stop(it) }
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
        // WorkManager keeps one instance per process, made with the first application's WorkerFactory (that
        // application's object graph, database and access token): the new application makes its own on first use.
        resetWorkManager()
        // Branch keeps its instance, request queue and "lifecycle callbacks registered" flag per process; its own
        // reset lets the new application register them again.
        Branch::class.java.getDeclaredMethod("shutDown").apply { isAccessible = true }.invoke(null)
        // The shipped environments point at 127.0.0.1:8787; discovery follows the setting.
        val stub = startOnSharedPort(dataDir).also { running = it }
        System.setProperty("discovery.url", stub.baseUrl())
        // Google's directions and geocoding (NetworkServices.mapsService) are the stub's too.
        System.setProperty("maps.url", stub.baseUrl() + "/maps/api/")
        // On a device the manifest's FirebaseInitProvider starts Firebase with the process; Robolectric
        // creates manifest providers only when asked.
        FirebaseApp.clearInstancesForTest()
        // The portal library's per-process state; its reset may create the application (here, where creating
        // the Firebase provider would), so it comes after the resets and settings above.
        PortalLogin.resetLibrary()
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "com.prinelio.client.firebaseinitprovider")
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // The app runs in its own default process, as on a device: WorkManager schedules work only there.
        ShadowApplication.setProcessName("com.prinelio.client")
        RuntimeEnvironment.getApplication().applicationInfo.processName = "com.prinelio.client"
        app.grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        app.declareActionUnbindable(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION)
        // The device is on the internet and has a front camera and a microphone (video visits need both), as a phone has.
        online()
        shadowOf(RuntimeEnvironment.getApplication().packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_FRONT, true)
        shadowOf(RuntimeEnvironment.getApplication().packageManager).setSystemFeature(PackageManager.FEATURE_MICROPHONE, true)
        // Threads an earlier test's application left running may have made the process's WorkManager since the
        // reset above, for THAT application (its worker factory, files and settings): this application's is made now.
        val application = RuntimeEnvironment.getApplication()
        synchronized(WorkManagerImpl::class.java.getDeclaredField("sLock").apply { isAccessible = true }.get(null)!!) {
            if (WorkManagerImpl.getInstance()?.applicationContext !== application) resetWorkManager()
            WorkManager.getInstance(application)
        }
        return stub
    }

    private fun resetWorkManager() {
        for (name in listOf("sDelegatedInstance", "sDefaultInstance")) {
            WorkManagerImpl::class.java.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
        }
    }

    /** The port is fixed by the data; test runs in parallel on one machine take turns on it. */
    private fun startOnSharedPort(dataDir: File): DataServer {
        val end = System.currentTimeMillis() + 300_000
        while (true) {
            try {
                return DataServer.start(8787, dataDir)
            } catch (busy: java.net.BindException) {
                if (System.currentTimeMillis() > end) throw busy
                Thread.sleep(500)
            }
        }
    }

    /**
     * Runs the main looper until [done] gives a value or [seconds] pass (a first start in a busy JVM is slow).
     * The looper's clock moves 100 ms a step (the app's coroutines wait with delay) while real time passes
     * for its IO threads and the stub.
     */
    fun <T> waitFor(seconds: Int = 60, done: () -> T?): T? {
        // Real time: System.currentTimeMillis in test code follows the looper's clock under Robolectric.
        val end = Instant.now().plusSeconds(seconds.toLong())
        while (Instant.now().isBefore(end)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            done()?.let { return it }
            Thread.sleep(20)
        }
        return null
    }

    /**
     * The device's mobile network as one on the internet reports it (validated). Robolectric's is connected but not
     * validated, and WorkManager (API 26+) holds work that needs NetworkType.CONNECTED until it is validated.
     */
    fun online() {
        val manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)!!
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, capabilities)
    }

    fun stop(stub: DataServer) {
        running = null
        stub.stop()
        System.clearProperty("discovery.url")
        System.clearProperty("maps.url")
    }
}
